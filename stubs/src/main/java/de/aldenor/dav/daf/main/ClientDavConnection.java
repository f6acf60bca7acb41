/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main;

import de.aldenor.dav.daf.main.archive.ArchiveRequestManager;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;

import org.w3c.dom.Element;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Der ganze Datenverteiler für die Applikation, die ihn benutzt, im selben Prozess: Konfiguration und
 * Online-Daten der Welt-Datei (-welt=), Verteilung mit Sendesteuerung, Archiv und Ausgabe jedes gesendeten
 * Datensatzes als Zeile "DAV> ..." auf der Standardausgabe.
 */
public class ClientDavConnection implements ClientDavInterface {

	private final ClientDavParameters parameter;

	private Element welt;

	private DataModel modell;

	private Runnable closeHandler;

	/** Empfänger je Objekt und Datenbeschreibung. */
	private final Map<List<Object>, List<ClientReceiverInterface>> empfaenger = new HashMap<List<Object>, List<ClientReceiverInterface>>();

	/** Sender und Quellen je Objekt und Datenbeschreibung mit der zuletzt gemeldeten Sendesteuerung. */
	private final Map<List<Object>, Map<ClientSenderInterface, Byte>> sender = new HashMap<List<Object>, Map<ClientSenderInterface, Byte>>();

	private final Map<List<Object>, ClientSenderInterface> quellen = new HashMap<List<Object>, ClientSenderInterface>();

	private final Set<List<Object>> externeEmpfaenger = new HashSet<List<Object>>();

	private final Set<List<Object>> senken = new HashSet<List<Object>>();

	private final Map<List<Object>, ResultData> neueste = new HashMap<List<Object>, ResultData>();

	private final List<ArchiveRequestManager.Eintrag> archiv = new ArrayList<ArchiveRequestManager.Eintrag>();

	private final ExecutorService zustellung = Executors.newSingleThreadExecutor();

	private final ScheduledExecutorService zeitgeber = Executors.newSingleThreadScheduledExecutor();

	public ClientDavConnection(ClientDavParameters parameter) {
		this.parameter = parameter;
	}

	/**
	 * @param closeHandler läuft, wenn das Ende der Welt die Verbindung beendet
	 */
	public void setCloseHandler(Runnable closeHandler) {
		this.closeHandler = closeHandler;
	}

	/**
	 * Liest die Welt-Datei: Datenmodell, Objekte, externe Empfänger und Senken.
	 */
	public void connect() throws Exception {
		// Unlike the library's connection, which connects to a data distributor over the network,
		// this stub needs a readable world file given with -welt= and builds its whole data model
		// from that file.
		File datei = parameter.getWelt() == null ? null : new File(parameter.getWelt());
		if (datei == null || !datei.canRead()) {
			throw new IllegalStateException("Keine lesbare Welt-Datei: der Stand-in braucht -welt=DATEI (" + parameter.getWelt() + ")");
		}
		welt = DataModel.lies(new FileInputStream(datei));
		modell = new DataModel(welt);
		for (Element e : DataModel.elemente(welt, "empfaenger")) {
			externeEmpfaenger.add(kennung(e));
		}
		for (Element e : DataModel.elemente(welt, "senke")) {
			senken.add(kennung(e));
		}
	}

	/**
	 * Veröffentlicht die Datensätze der Welt (sofort oder "nach" später) und beendet die Verbindung zum
	 * "ende" der Welt.
	 */
	public void login() {
		final long start = System.currentTimeMillis();
		for (final Element e : DataModel.elemente(welt, "datensatz")) {
			final List<Object> k = kennung(e);
			final Data daten = DataModel.elemente(e, "wert").isEmpty() ? null : createData(beschreibung(k).getAttributeGroup());
			if (daten != null) {
				modell.setzeWerte(daten, e);
			}
			Runnable veroeffentlichen = new Runnable() {

				public void run() {
					long zeit = e.hasAttribute("zeit") ? Data.zeitpunkt(e.getAttribute("zeit"), start) : System.currentTimeMillis();
					veroeffentliche(new ResultData((SystemObject)k.get(0), beschreibung(k), zeit, daten), false);
				}
			};
			long nach = e.hasAttribute("nach") ? Data.dauer(e.getAttribute("nach")) : 0;
			if (nach == 0) {
				veroeffentlichen.run();
			}
			else {
				zeitgeber.schedule(veroeffentlichen, nach, TimeUnit.MILLISECONDS);
			}
		}
		if (welt.hasAttribute("ende")) {
			zeitgeber.schedule(new Runnable() {

				public void run() {
					disconnect(false, "Ende der Welt");
					if (closeHandler != null) {
						closeHandler.run();
					}
				}
			}, Data.dauer(welt.getAttribute("ende")), TimeUnit.MILLISECONDS);
		}
	}

	public void disconnect(boolean fehler, String meldung) {
		System.err.println("Verbindung von " + parameter.getApplicationName() + " zum Datenverteiler beendet: " + meldung);
		zeitgeber.shutdownNow();
		zustellung.shutdown();
	}

	public DataModel getDataModel() {
		return modell;
	}

	public Data createData(AttributeGroup atg) {
		return new Data(atg);
	}

	public long getTime() {
		return System.currentTimeMillis();
	}

	public ArchiveRequestManager getArchive() {
		return new ArchiveRequestManager(archiv);
	}

	public synchronized void subscribeReceiver(ClientReceiverInterface receiver, SystemObject objekt, DataDescription beschreibung,
			ReceiveOptions optionen, ReceiverRole rolle) {
		List<Object> k = kennung(objekt, beschreibung);
		liste(empfaenger, k).add(receiver);
		if (neueste.containsKey(k)) {
			zustellen(receiver, neueste.get(k));
		}
		sendesteuerung(k);
	}

	public void subscribeReceiver(ClientReceiverInterface receiver, Collection<SystemObject> objekte, DataDescription beschreibung,
			ReceiveOptions optionen, ReceiverRole rolle) {
		for (SystemObject objekt : objekte) {
			subscribeReceiver(receiver, objekt, beschreibung, optionen, rolle);
		}
	}

	public synchronized void unsubscribeReceiver(ClientReceiverInterface receiver, Collection<SystemObject> objekte, DataDescription beschreibung) {
		for (SystemObject objekt : objekte) {
			List<Object> k = kennung(objekt, beschreibung);
			liste(empfaenger, k).remove(receiver);
			sendesteuerung(k);
		}
	}

	public synchronized void subscribeSender(ClientSenderInterface s, SystemObject objekt, DataDescription beschreibung, SenderRole rolle)
			throws OneSubscriptionPerSendData {
		List<Object> k = kennung(objekt, beschreibung);
		if (rolle == SenderRole.source()) {
			if (quellen.containsKey(k) || senken.contains(k)) {
				throw new OneSubscriptionPerSendData("Für " + text(k) + " ist schon eine Quelle oder Senke angemeldet");
			}
			quellen.put(k, s);
		}
		if (!sender.containsKey(k)) {
			sender.put(k, new LinkedHashMap<ClientSenderInterface, Byte>());
		}
		sender.get(k).put(s, null);
		sendesteuerung(k);
	}

	public void subscribeSender(ClientSenderInterface s, Collection<SystemObject> objekte, DataDescription beschreibung, SenderRole rolle)
			throws OneSubscriptionPerSendData {
		for (SystemObject objekt : objekte) {
			subscribeSender(s, objekt, beschreibung, rolle);
		}
	}

	public synchronized void unsubscribeSender(ClientSenderInterface s, SystemObject objekt, DataDescription beschreibung) {
		List<Object> k = kennung(objekt, beschreibung);
		if (sender.containsKey(k)) {
			sender.get(k).remove(s);
		}
		if (quellen.get(k) == s) {
			quellen.remove(k);
		}
	}

	public void unsubscribeSender(ClientSenderInterface s, Collection<SystemObject> objekte, DataDescription beschreibung) {
		for (SystemObject objekt : objekte) {
			unsubscribeSender(s, objekt, beschreibung);
		}
	}

	/**
	 * Sendet einen Datensatz: ohne Sendeanmeldung DataNotSubscribedException, als Sender ohne Empfänger und
	 * Senke SendSubscriptionNotConfirmed; eine Quelle darf immer senden.
	 */
	public synchronized void sendData(ResultData datensatz) throws SendSubscriptionNotConfirmed {
		List<Object> k = kennung(datensatz.getObject(), datensatz.getDataDescription());
		if (!sender.containsKey(k) || sender.get(k).isEmpty()) {
			throw new DataNotSubscribedException("Keine Sendeanmeldung für " + text(k));
		}
		if (!quellen.containsKey(k) && !hatAbnehmer(k)) {
			throw new SendSubscriptionNotConfirmed("Kein Empfänger und keine Senke für " + text(k));
		}
		veroeffentliche(datensatz, true);
	}

	private synchronized void veroeffentliche(ResultData datensatz, boolean ausgeben) {
		List<Object> k = kennung(datensatz.getObject(), datensatz.getDataDescription());
		if (ausgeben) {
			System.out.println("DAV> " + text(k) + " " + new SimpleDateFormat(Data.DATUM).format(new Date(datensatz.getDataTime())) + " "
					+ (datensatz.getData() == null ? "keine Daten" : datensatz.getData().valueToString()));
		}
		synchronized (archiv) {
			archiv.add(new ArchiveRequestManager.Eintrag(datensatz, archiv.size() + 1));
		}
		neueste.put(k, datensatz);
		for (ClientReceiverInterface r : liste(empfaenger, k)) {
			zustellen(r, datensatz);
		}
	}

	private void zustellen(final ClientReceiverInterface r, final ResultData datensatz) {
		zustellung.execute(new Runnable() {

			public void run() {
				r.update(new ResultData[] {datensatz});
			}
		});
	}

	/**
	 * Meldet den Sendern, die Sendesteuerung wünschen, START_SENDING oder STOP_SENDING, wenn sich ihr Zustand
	 * ändert.
	 */
	private void sendesteuerung(final List<Object> k) {
		if (!sender.containsKey(k)) {
			return;
		}
		final byte zustand = hatAbnehmer(k) ? ClientSenderInterface.START_SENDING : ClientSenderInterface.STOP_SENDING;
		for (Map.Entry<ClientSenderInterface, Byte> e : sender.get(k).entrySet()) {
			if (e.getValue() == null || e.getValue() != zustand) {
				e.setValue(zustand);
				final ClientSenderInterface s = e.getKey();
				zustellung.execute(new Runnable() {

					public void run() {
						if (s.isRequestSupported((SystemObject)k.get(0), beschreibung(k))) {
							s.dataRequest((SystemObject)k.get(0), beschreibung(k), zustand);
						}
					}
				});
			}
		}
	}

	private boolean hatAbnehmer(List<Object> k) {
		return !liste(empfaenger, k).isEmpty() || externeEmpfaenger.contains(k) || senken.contains(k);
	}

	private static List<ClientReceiverInterface> liste(Map<List<Object>, List<ClientReceiverInterface>> map, List<Object> k) {
		if (!map.containsKey(k)) {
			map.put(k, new ArrayList<ClientReceiverInterface>());
		}
		return map.get(k);
	}

	private static List<Object> kennung(SystemObject objekt, DataDescription beschreibung) {
		if (objekt == null || beschreibung.getAttributeGroup() == null || beschreibung.getAspect() == null) {
			throw new IllegalArgumentException("Unvollständige Datenidentifikation: " + objekt + " " + beschreibung);
		}
		return Arrays.<Object>asList(objekt, beschreibung);
	}

	private List<Object> kennung(Element e) {
		SystemObject objekt = modell.getObject(e.getAttribute("objekt"));
		if (objekt == null) {
			throw new IllegalArgumentException("Unbekanntes Objekt " + e.getAttribute("objekt"));
		}
		return kennung(objekt, new DataDescription(modell.getAttributeGroup(e.getAttribute("atg")), modell.getAspect(e.getAttribute("asp"))));
	}

	private static DataDescription beschreibung(List<Object> k) {
		return (DataDescription)k.get(1);
	}

	private static String text(List<Object> k) {
		return ((SystemObject)k.get(0)).getPid() + " " + k.get(1);
	}
}
