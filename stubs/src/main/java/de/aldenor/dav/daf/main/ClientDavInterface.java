/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main;

import de.aldenor.dav.daf.main.archive.ArchiveRequestManager;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Collection;

/**
 * Verbindung einer Applikation zum Datenverteiler.
 */
public interface ClientDavInterface {

	Data createData(AttributeGroup atg);

	void disconnect(boolean fehler, String meldung);

	ArchiveRequestManager getArchive();

	DataModel getDataModel();

	void sendData(ResultData datensatz) throws SendSubscriptionNotConfirmed;

	void subscribeReceiver(ClientReceiverInterface empfaenger, Collection<SystemObject> objekte, DataDescription beschreibung,
			ReceiveOptions optionen, ReceiverRole rolle);

	void subscribeSender(ClientSenderInterface sender, SystemObject objekt, DataDescription beschreibung, SenderRole rolle)
			throws OneSubscriptionPerSendData;

	void subscribeSender(ClientSenderInterface sender, Collection<SystemObject> objekte, DataDescription beschreibung, SenderRole rolle)
			throws OneSubscriptionPerSendData;

	void unsubscribeReceiver(ClientReceiverInterface empfaenger, Collection<SystemObject> objekte, DataDescription beschreibung);

	void unsubscribeSender(ClientSenderInterface sender, SystemObject objekt, DataDescription beschreibung);

	void unsubscribeSender(ClientSenderInterface sender, Collection<SystemObject> objekte, DataDescription beschreibung);
}
