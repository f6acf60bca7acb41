/*
 * Tests DataSender, which registers as sender for an object on its first sendData and then waits
 * for the data distributor's send control. All tests share one connection, so each uses its own DE
 * channel: de.lve.1 with a receiver, de.lve.2 without any, and de.lve.3 for releasing
 * registrations. The package-visible map _MapSubscribtions is read directly to count the
 * registrations the sender holds. Each test closes its sender at the end, except the one whose
 * sending is refused.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Senden mit Anmeldung beim ersten Senden und Sendesteuerung. Jeder Test benutzt eigene Objekte, weil die
 * Verbindung allen Tests gemeinsam ist.
 */
class DataSenderTest {

	private LogosClientDavConnection dav;

	private DataDescription fehler;

	@BeforeEach
	void verbinde() throws Exception {
		dav = Beispielwelt.verbindung();
		// TLS DE error message in the response aspect; every record sent in these tests uses this
		// description.
		fehler = new DataDescription(dav.getDataModel().getAttributeGroup("atg.tlsGloDeFehler"), dav.getDataModel().getAspect("asp.tlsAntwort"));
	}

	private ResultData datensatz(String objekt) {
		// Builds a record for the named object with the current time and fresh data of the
		// attribute group, which is enough for sending.
		return new ResultData(dav.getDataModel().getObject(objekt), fehler, System.currentTimeMillis(), dav.createData(fehler.getAttributeGroup()));
	}

	@Test
	void ersteSendungMeldetAnUndWartetAufDieSendesteuerung() throws Exception {
		final LinkedBlockingQueue<ResultData> empfangen = new LinkedBlockingQueue<ResultData>();
		SystemObject de = dav.getDataModel().getObject("de.lve.1");
		// A receiver is registered before sending, because without one the send is refused, as the
		// second test shows.
		dav.subscribeReceiver(new ClientReceiverInterface() {

			public void update(ResultData[] results) {
				empfangen.addAll(Arrays.asList(results));
			}
		}, de, fehler, ReceiveOptions.normal(), ReceiverRole.receiver());
		DataSender sender = new DataSender(dav, 0);
		sender.sendData(datensatz("de.lve.1"));
		// Two sends to the same object: both arrive at the receiver, but the map keeps a single
		// registration, so the second send reuses the first.
		sender.sendData(datensatz("de.lve.1"));
		// poll waits at most five seconds and returns null on timeout, in which case getObject
		// throws a NullPointerException and the test fails.
		assertEquals(de, empfangen.poll(5, TimeUnit.SECONDS).getObject());
		assertEquals(de, empfangen.poll(5, TimeUnit.SECONDS).getObject());
		assertEquals(1, sender._MapSubscribtions.size());
		sender.close();
	}

	@Test
	void ohneEmpfaengerWirdDasSendenAbgelehnt() {
		DataSender sender = new DataSender(dav, 0);
		// With no receiver the send is refused with SendSubscriptionNotConfirmed, and its message
		// names the state STOP_SENDING.
		SendSubscriptionNotConfirmed abgelehnt = assertThrows(SendSubscriptionNotConfirmed.class, () -> sender.sendData(datensatz("de.lve.2")));
		assertTrue(abgelehnt.getMessage().contains("STOP_SENDING"), abgelehnt.getMessage());
	}

	@Test
	void unbenutzteAnmeldungenWerdenFreigegeben() throws Exception {
		SystemObject de = dav.getDataModel().getObject("de.lve.3");
		dav.subscribeReceiver(new ClientReceiverInterface() {

			public void update(ResultData[] results) {
			}
		}, de, fehler, ReceiveOptions.normal(), ReceiverRole.receiver());
		DataSender sender = new DataSender(dav, 1);
		sender.sendData(datensatz("de.lve.3"));
		// This sender was created with 1 instead of 0; the short pause comes before
		// deleteOldSubscription, which then drops the registration.
		Thread.sleep(20);
		sender.deleteOldSubscription();
		assertTrue(sender._MapSubscribtions.isEmpty());
		// Sending directly on the connection now fails with DataNotSubscribedException, so the
		// registration was removed from the connection and not only from the map.
		assertThrows(DataNotSubscribedException.class, () -> dav.sendData(datensatz("de.lve.3")));
		sender.close();
	}
}
