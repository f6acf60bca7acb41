/*
 * Stand-in (stubs/): Testhilfe für den Ersatz-Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main;

import de.aldenor.dav.daf.main.config.SystemObject;

import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Verbindet Tests mit einer Welt und tritt für sie als Quelle und Empfänger auf.
 */
public final class Testwelt implements ClientReceiverInterface, ClientSenderInterface {

	private final BlockingQueue<ResultData> empfangen = new LinkedBlockingQueue<ResultData>();

	private final ClientDavConnection verbindung;

	/**
	 * Verbindet sich mit der Welt und meldet sich an.
	 *
	 * @param welt Welt-Datei (Testressource)
	 */
	public Testwelt(URL welt) throws Exception {
		verbindung = new ClientDavConnection(new ClientDavParameters(new String[] {"-welt=" + welt.getPath()}));
		verbindung.connect();
		verbindung.login();
	}

	public ClientDavConnection getVerbindung() {
		return verbindung;
	}

	public SystemObject objekt(String pid) {
		return verbindung.getDataModel().getObject(pid);
	}

	public DataDescription beschreibung(String atg, String asp) {
		return new DataDescription(verbindung.getDataModel().getAttributeGroup(atg), verbindung.getDataModel().getAspect(asp));
	}

	public Data daten(String atg) {
		return verbindung.createData(verbindung.getDataModel().getAttributeGroup(atg));
	}

	/**
	 * Meldet den Test als Empfänger an.
	 */
	public void empfange(String objekt, String atg, String asp) {
		verbindung.subscribeReceiver(this, objekt(objekt), beschreibung(atg, asp), ReceiveOptions.normal(), ReceiverRole.receiver());
	}

	/**
	 * Sendet als Quelle (die erste Sendung meldet die Quelle an).
	 */
	public void sende(String objekt, String atg, String asp, long zeit, Data daten) throws Exception {
		try {
			verbindung.subscribeSender(this, objekt(objekt), beschreibung(atg, asp), SenderRole.source());
		}
		catch (OneSubscriptionPerSendData e) {
			// schon als Quelle angemeldet
		}
		verbindung.sendData(new ResultData(objekt(objekt), beschreibung(atg, asp), zeit, daten));
	}

	/**
	 * @return der nächste empfangene Datensatz oder null nach 5 s
	 */
	public ResultData naechster() throws InterruptedException {
		return empfangen.poll(5, TimeUnit.SECONDS);
	}

	/**
	 * @return der nächste empfangene Datensatz oder null, wenn in der Wartezeit keiner kommt
	 */
	public ResultData naechster(long wartezeit) throws InterruptedException {
		return empfangen.poll(wartezeit, TimeUnit.MILLISECONDS);
	}

	public void update(ResultData[] results) {
		for (ResultData r : results) {
			empfangen.add(r);
		}
	}

	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
	}

	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		return false;
	}
}
