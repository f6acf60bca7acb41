package de.aldenor.dua.abfrpuffer;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataState;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.archive.ArchiveData;
import de.aldenor.dav.daf.main.archive.ArchiveDataKind;
import de.aldenor.dav.daf.main.archive.ArchiveDataKindCombination;
import de.aldenor.dav.daf.main.archive.ArchiveDataSpecification;
import de.aldenor.dav.daf.main.archive.ArchiveDataStream;
import de.aldenor.dav.daf.main.archive.ArchiveOrder;
import de.aldenor.dav.daf.main.archive.ArchiveQueryPriority;
import de.aldenor.dav.daf.main.archive.ArchiveRequestOption;
import de.aldenor.dav.daf.main.archive.ArchiveTimeSpecification;
import de.aldenor.dav.daf.main.archive.TimingType;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.dataIdentificationSettings.DataIdentification;
import de.aldenor.sys.funclib.debug.Debug;
import de.aldenor.sys.funclib.operatingMessage.MessageSender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Abfrage der Pufferdaten: fordert bei den Datenendgeraeten (Axl und Lve) der Steuermodule die Datensaetze
 * an, die seit dem letzten archivierten Datensatz fehlen. Empfaenger und Sender aller Anmeldungen der
 * DE-Verwaltungen.
 */
public class AbfragePufferdaten implements StandardApplication, ClientReceiverInterface, ClientSenderInterface {

	private static final Debug LOGGER = Debug.getLogger();

	/**
	 * Vorgabe des Abrufintervalls in ms
	 */
	private static final long ABRUF_INTERVALL = 3600000L;

	/**
	 * Stoerungszustand der DE, aus dem ihr Online-Status folgt
	 */
	private static final String ATG_DE_FEHLER = "atg.tlsGloDeFehler";

	/**
	 * Archiveinstellung einer Messstelle
	 */
	private static final String ATG_ARCHIV_EINSTELLUNG = "atg.archivEinstellung";

	/**
	 * Alle Abfragen und Zustandsaenderungen der Stationen laufen unter diesem Objekt
	 */
	private final Object mutex = new Object();

	/**
	 * Letzte Archiveinstellung je Messstelle
	 */
	private final Map<SystemObject, ResultData> einstellungen = new HashMap<SystemObject, ResultData>();

	private ClientDavInterface dav;

	/**
	 * Konfigurationsbereiche der Steuermodule, kommagetrennt, leer fuer alle
	 */
	private String kb;

	/**
	 * Abrufintervalle der Axl- und Lve-DE in ms
	 */
	private long abrufIntervallAxl;

	private long abrufIntervallLve;

	private AbstraktDeVerwaltung axlVerwaltung;

	private AbstraktDeVerwaltung lveVerwaltung;

	/**
	 * Startet die Applikation
	 * 
	 * @param argumente
	 *            Kommandozeilenargumente
	 */
	public static void main(String[] argumente) {
		StandardApplicationRunner.run(new AbfragePufferdaten(), argumente);
	}

	public void parseArguments(ArgumentList argumentList) throws Exception {
		this.kb = argumentList.fetchArgument("-kb=").asString();
		this.abrufIntervallAxl = Long.parseLong(argumentList.fetchArgument("-abrufIntervallAxl=" + ABRUF_INTERVALL).asString());
		this.abrufIntervallLve = Long.parseLong(argumentList.fetchArgument("-abrufIntervallLve=" + ABRUF_INTERVALL).asString());
		argumentList.fetchUnusedArguments();
	}

	/**
	 * Erzeugt die Stationen der Steuermodule und ihre Verwaltungen, meldet den Stoerungszustand der DE
	 * und die Archiveinstellungen der Messstellen an und startet die Abrufzyklen.
	 */
	public void initialize(ClientDavInterface connection) throws Exception {
		this.dav = connection;
		MessageSender.getInstance().setApplicationLabel("AbfragePufferdaten");
		DataModel modell = dav.getDataModel();

		List<String> bereiche = Arrays.asList(this.kb.split(","));
		Collection<Station> stationen = new ArrayList<Station>();
		for (SystemObject steuerModul : modell.getType("typ.steuerModul").getElements()) {
			if (this.kb.length() == 0 || bereiche.contains(steuerModul.getConfigurationArea().getPid())) {
				stationen.add(new Station(steuerModul, dav, mutex));
			}
		}

		synchronized (mutex) {
			axlVerwaltung = new AxlDeVerwaltung(this, stationen);
			lveVerwaltung = new LveDeVerwaltung(this, stationen);
			axlVerwaltung.ersteAnmeldung();
			lveVerwaltung.ersteAnmeldung();
		}

		Collection<SystemObject> des = Station.getAlleDEs(stationen);
		des.addAll(Station.getAlleAxlSystemDEs(stationen));
		des.addAll(Station.getAlleLveSystemDEs(stationen));
		dav.subscribeReceiver(this, des, erzeugeDatenBeschreibung(ATG_DE_FEHLER, "asp.tlsAntwort", (short)-1), ReceiveOptions.normal(),
				ReceiverRole.receiver());

		Collection<SystemObject> messStellen = new ArrayList<SystemObject>(modell.getType("typ.achsLastMessStelle").getElements());
		messStellen.addAll(modell.getType("typ.fahrStreifen").getElements());
		dav.subscribeReceiver(this, messStellen, erzeugeDatenBeschreibung(ATG_ARCHIV_EINSTELLUNG, "asp.parameterSoll", (short)-1),
				ReceiveOptions.normal(), ReceiverRole.receiver());

		Timer zyklen = new Timer("Abrufzyklus", true);
		zyklen.schedule(new AbrufZyklus(axlVerwaltung), abrufIntervallAxl, abrufIntervallAxl);
		zyklen.schedule(new AbrufZyklus(lveVerwaltung), abrufIntervallLve, abrufIntervallLve);

		Runtime.getRuntime().addShutdownHook(new Thread() {

			@Override
			public void run() {
				synchronized (mutex) {
					axlVerwaltung.abmeldung();
					lveVerwaltung.abmeldung();
				}
			}
		});
	}

	/**
	 * Ein Abrufzyklus einer Verwaltung: setzt die negativen Quittungen der Stationen zurueck und fragt
	 * jede Station ab, wenn ihr Daten fehlen und die Abfrage moeglich ist.
	 */
	private class AbrufZyklus extends TimerTask {

		private final AbstraktDeVerwaltung verwaltung;

		AbrufZyklus(final AbstraktDeVerwaltung verwaltung) {
			this.verwaltung = verwaltung;
		}

		@Override
		public void run() {
			synchronized (mutex) {
				for (Station st : verwaltung.getSteuerModule()) {
					if (verwaltung == axlVerwaltung) {
						st.resetAxlNegativeQuittungen();
					}
					else {
						st.resetLveNegativeQuittungen();
					}
					verwaltung.generiereAbfrage(st);
				}
			}
		}
	}

	/**
	 * Verteilt die empfangenen Datensaetze nach Attributgruppe an die Verwaltung der Art des Objekts.
	 */
	public void update(ResultData[] results) {
		synchronized (mutex) {
			boolean einstellungGeaendert = false;
			for (ResultData rd : results) {
				String atg = rd.getDataDescription().getAttributeGroup().getPid();
				AbstraktDeVerwaltung verwaltung = rd.getObject().isOfType("typ.deAxl") || rd.getObject().isOfType("typ.achsLastMessStelle")
						? axlVerwaltung : lveVerwaltung;
				if (atg.equals(ATG_DE_FEHLER)) {
					setzeOnline(rd, verwaltung);
				}
				else if (atg.equals(ATG_ARCHIV_EINSTELLUNG)) {
					bearbeiteEinstellung(rd);
					einstellungGeaendert = true;
				}
				else if (atg.equals("atg.tlsAxlBetriebsParameter") || atg.equals("atg.tlsLveBetriebsParameter")) {
					verwaltung.setBetriebsParameter(rd);
				}
				else if (atg.equals("atg.tlsAxlNegativeQuittung") || atg.equals("atg.tlsLveNegativeQuittung")) {
					verwaltung.bearbeiteNegativeQuittung(rd);
				}
				else {
					verwaltung.aktualisiereDeZeitStempel(rd);
				}
			}
			if (einstellungGeaendert) {
				axlVerwaltung.anmeldung();
				lveVerwaltung.anmeldung();
			}
		}
	}

	/**
	 * Ein DE ist online, wenn es betriebsbereit ist; aendert sich das, wird seine Station neu bewertet.
	 */
	private void setzeOnline(ResultData rd, AbstraktDeVerwaltung verwaltung) {
		DatenEndgeraet de = Station.getDatenEndgeraet(rd.getObject().getPid());
		if (de == null) {
			return;
		}
		boolean online = rd.getData() != null && rd.getData().getUnscaledValue("DeFehlerStatus").getState().getValue() == 0;
		boolean warOnline = de.isOnline();
		de.setOnline(online, rd.getDataTime());
		if (online != warOnline) {
			verwaltung.aktualisiereStatus(de.getStation(), rd.getObject().getPid() + (online ? " online" : " offline"));
		}
	}

	/**
	 * Gibt eine Archiveinstellung als neue, geloeschte oder veraenderte Einstellung an beide Verwaltungen.
	 */
	private void bearbeiteEinstellung(ResultData neu) {
		ResultData alt = einstellungen.put(neu.getObject(), neu);
		DataIdentification altId = alt == null ? null : einstellungsKennung(alt);
		DataIdentification neuId = einstellungsKennung(neu);
		for (AbstraktDeVerwaltung verwaltung : new AbstraktDeVerwaltung[] {axlVerwaltung, lveVerwaltung}) {
			if (altId != null && altId.equals(neuId)) {
				verwaltung.bearbeiteVeraenderteEinstellung(neuId, alt.getData(), neu.getData());
				continue;
			}
			if (altId != null) {
				verwaltung.bearbeiteGeloeschteEinstellung(altId, alt.getData());
			}
			if (neuId != null) {
				verwaltung.bearbeiteNeueEinstellung(neuId, neu.getData());
			}
		}
	}

	/**
	 * @return die Datenidentifikation, fuer die eine Archiveinstellung gilt, oder null ohne Einstellung
	 */
	private DataIdentification einstellungsKennung(ResultData einstellung) {
		Data daten = einstellung.getData();
		if (daten == null) {
			return null;
		}
		AttributeGroup atg = dav.getDataModel().getAttributeGroup(daten.getTextValue("Attributgruppe").getText());
		Aspect asp = dav.getDataModel().getAspect(daten.getTextValue("Aspekt").getText());
		if (atg == null || asp == null) {
			LOGGER.error("Unbekannte Daten in der Archiveinstellung von " + einstellung.getObject().getPid());
			return null;
		}
		return new DataIdentification(einstellung.getObject(), new DataDescription(atg, asp));
	}

	/**
	 * Erzeugt eine Datenbeschreibung.
	 * 
	 * @param atgPid
	 *            PID der Attributgruppe
	 * @param aspPid
	 *            PID des Aspekts
	 * @param simVariante
	 *            Simulationsvariante
	 * @return die Datenbeschreibung
	 */
	public DataDescription erzeugeDatenBeschreibung(String atgPid, String aspPid, short simVariante) {
		return new DataDescription(dav.getDataModel().getAttributeGroup(atgPid), dav.getDataModel().getAspect(aspPid), simVariante);
	}

	/**
	 * Fragt das Archiv fuer jedes Objekt ab und gibt jeden Datensatz und am Ende jedes Stroms
	 * {@link DataState#END_OF_ARCHIVE} an die Verwaltung.
	 * 
	 * @param verwaltung
	 *            Verwaltung, die die Archivdaten bearbeitet
	 * @param objekte
	 *            Objekte
	 * @param dd
	 *            Datenbeschreibung
	 * @param startRelativ
	 *            true: start ist die Anzahl der Datensaetze vor dem Ende
	 * @param start
	 *            Beginn des Zeitbereichs bzw. Anzahl der Datensaetze
	 * @param ende
	 *            Ende des Zeitbereichs (Datenzeit)
	 */
	public void streamAbfrage(AbstraktDeVerwaltung verwaltung, Collection<SystemObject> objekte, DataDescription dd, boolean startRelativ,
			int start, long ende) {
		List<SystemObject> liste = new ArrayList<SystemObject>(objekte);
		if (liste.isEmpty()) {
			return;
		}
		ArchiveTimeSpecification zeit = new ArchiveTimeSpecification(TimingType.DATA_TIME, startRelativ, start, ende);
		ArchiveDataKindCombination arten = new ArchiveDataKindCombination(ArchiveDataKind.ONLINE, ArchiveDataKind.ONLINE_DELAYED,
				ArchiveDataKind.REQUESTED, ArchiveDataKind.REQUESTED_DELAYED);
		List<ArchiveDataSpecification> spezifikationen = new ArrayList<ArchiveDataSpecification>();
		for (SystemObject objekt : liste) {
			spezifikationen.add(new ArchiveDataSpecification(zeit, arten, ArchiveOrder.BY_INDEX, ArchiveRequestOption.NORMAL, dd, objekt));
		}
		ArchiveDataStream[] stroeme = dav.getArchive().request(ArchiveQueryPriority.MEDIUM, spezifikationen).getStreams();
		for (int i = 0; i < stroeme.length; i++) {
			try {
				for (ArchiveData daten = stroeme[i].take(); daten != null; daten = stroeme[i].take()) {
					verwaltung.bearbeiteArchivDaten(liste.get(i), dd, daten.getData() != null ? DataState.DATA : DataState.NO_DATA,
							daten.getData(), daten.getDataTime());
				}
			}
			catch (InterruptedException e) {
				LOGGER.error("Archivabfrage von " + liste.get(i).getPid() + " unterbrochen: " + e.getMessage());
			}
			catch (IOException e) {
				LOGGER.error("Archivabfrage von " + liste.get(i).getPid() + " fehlgeschlagen: " + e.getMessage());
			}
			verwaltung.bearbeiteArchivDaten(liste.get(i), dd, DataState.END_OF_ARCHIVE, null, ende);
		}
	}

	public ClientDavInterface getDav() {
		return dav;
	}

	/**
	 * @return Sender der Betriebsmeldungen
	 */
	public MessageSender getNachrichtenSender() {
		return MessageSender.getInstance();
	}

	/**
	 * @return Abrufintervall der Axl-DE in ms
	 */
	public long getAbrufIntervallAxl() {
		return abrufIntervallAxl;
	}

	/**
	 * @return Abrufintervall der Lve-DE in ms
	 */
	public long getAbrufIntervallLve() {
		return abrufIntervallLve;
	}

	/**
	 * Abrufe werden ohne Sendesteuerung gesendet.
	 */
	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
	}

	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		return false;
	}
}
