/*
 * Stand-in (stubs/): Testhilfe für den Ersatz-Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main;

import de.aldenor.dav.daf.main.config.SystemObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Verbindet Tests mit einer Welt und tritt für sie als Quelle und Empfänger auf.
 */
public final class Testwelt implements ClientReceiverInterface, ClientSenderInterface {

	private final List<ResultData> empfangen = new ArrayList<ResultData>();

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

	/**
	 * @param pfadeUndWerte abwechselnd Pfad und Wert wie in der Welt-Datei
	 * @return ein neuer Datensatz mit den Werten
	 */
	public Data daten(String atg, String... pfadeUndWerte) {
		Data daten = verbindung.createData(verbindung.getDataModel().getAttributeGroup(atg));
		for (int i = 0; i < pfadeUndWerte.length; i += 2) {
			daten.setzeText(pfadeUndWerte[i], pfadeUndWerte[i + 1], verbindung.getDataModel());
		}
		return daten;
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
	 * @return der nächste empfangene Datensatz des Objekts oder null nach 5 s
	 */
	public ResultData naechster(String objekt) throws InterruptedException {
		return naechster(objekt, 5000);
	}

	/**
	 * @return der nächste empfangene Datensatz des Objekts oder null, wenn in der Wartezeit keiner kommt
	 */
	public synchronized ResultData naechster(String objekt, long wartezeit) throws InterruptedException {
		long ende = System.currentTimeMillis() + wartezeit;
		while (true) {
			for (Iterator<ResultData> i = empfangen.iterator(); i.hasNext();) {
				ResultData r = i.next();
				if (r.getObject().getPid().equals(objekt)) {
					i.remove();
					return r;
				}
			}
			long rest = ende - System.currentTimeMillis();
			if (rest <= 0) {
				return null;
			}
			wait(rest);
		}
	}

	public synchronized void update(ResultData[] results) {
		for (ResultData r : results) {
			empfangen.add(r);
		}
		notifyAll();
	}

	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
	}

	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		return false;
	}
}
