/*
 * Runs the buffer retrieval for Lve data terminals. Archive settings of lanes whose source is an
 * Lve terminal of a station are sorted into pending subscribe and unsubscribe lists; anmeldung
 * first reads each pending lane's last archived record and then subscribes its short-interval
 * data. Each station's system terminal has a status: not connected, not parametrised, query
 * possible or query running. aktualisiereStatus and generiereAbfrage move it between these states.
 * A query asks for at most 255 records. Incoming records and negative acknowledgements count down
 * the expected records until the station is free again. The main module calls these methods while
 * holding its shared lock.
 */
package de.aldenor.dua.abfrpuffer;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.DataState;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dua.abfrpuffer.SystemDatenEndgeraet.SystemDeStatus;
import de.aldenor.sys.funclib.dataIdentificationSettings.DataIdentification;
import de.aldenor.sys.funclib.debug.Debug;
import de.aldenor.sys.funclib.operatingMessage.MessageGrade;
import de.aldenor.sys.funclib.operatingMessage.MessageType;

import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;

/**
 * Verwaltung der Lve-Datenendgeraete: meldet ihre Betriebsparameter und negativen Quittungen an, sendet
 * Abrufe des Pufferinhalts ueber die Systemdatenendgeraete und meldet die Kurzzeitdaten der Fahrstreifen
 * an, deren Quelle (atg.fahrStreifen) ein Lve-DE einer Station ist.
 */
public class LveDeVerwaltung extends AbstraktDeVerwaltung {

	private static final Debug LOGGER = Debug.getLogger();

	/**
	 * Zuschlag auf den aeltesten Zeitstempel, damit der zuletzt empfangene Datensatz nicht erneut abgerufen
	 * wird
	 */
	private static final long ZUSCHLAG = 1000L;

	private final DataDescription ddLveParam;

	/**
	 * Sent to the system terminals; ersteAnmeldung subscribes this as sender.
	 */
	private final DataDescription ddLveAbrufSend;

	/**
	 * Subscribed per lane with delayed receive options and read from the archive with the same
	 * description.
	 */
	private final DataDescription ddLveDatenEmpfang;

	private final DataDescription ddLveNegQuit;

	/**
	 * Speichert die Zuordnung: Fahrstreifen-PID --> DatenEndgeraet-PID
	 */
	private final Map<String, String> mapMSzumDE = new Hashtable<String, String>();

	/**
	 * Fahrstreifen, fuer die der Datenempfang angemeldet ist
	 */
	private final Collection<SystemObject> archivierteMessStellen = new LinkedList<SystemObject>();

	/**
	 * Fahrstreifen, die zur Archivabfrage und zur Anmeldung des Datenempfangs vorgemerkt wurden
	 */
	private final Collection<SystemObject> zurAnmeldungMessStellen = new LinkedList<SystemObject>();

	/**
	 * Fahrstreifen, die zum Abmelden vorgemerkt wurden
	 */
	private final Collection<SystemObject> zurAbmeldungMessStellen = new LinkedList<SystemObject>();

	/**
	 * Wahr, wenn die Anmeldung als Sender der Abrufe gelungen ist
	 */
	private boolean deEmpfangVersandAngemeldet;

	/**
	 * The data descriptions come from the main module's connection, so that connection must be set
	 * before this object is built.
	 */
	public LveDeVerwaltung(final AbfragePufferdaten verwaltungHaupt, final Collection<Station> steuerModule) {
		super(verwaltungHaupt, steuerModule);

		ddLveParam = verwaltungHaupt.erzeugeDatenBeschreibung("atg.tlsLveBetriebsParameter", "asp.parameterSoll", (short)-1);
		ddLveAbrufSend = verwaltungHaupt.erzeugeDatenBeschreibung("atg.tlsLveAbrufPufferInhalt", "asp.tlsAbruf", (short)-1);
		ddLveDatenEmpfang = verwaltungHaupt.erzeugeDatenBeschreibung("atg.verkehrsDatenKurzZeitIntervall", "asp.externeErfassung",
				(short)-1);
		ddLveNegQuit = verwaltungHaupt.erzeugeDatenBeschreibung("atg.tlsLveNegativeQuittung", "asp.tlsAntwort", (short)-1);

		Station.setLveDeVerwaltung(this);
	}

	@Override
	public void ersteAnmeldung() {
		// Receivers are registered on the main module, whose update routes these attribute groups
		// back to this object.
		Collection<SystemObject> lveDEs = Station.getAlleLveDEs(getSteuerModule());
		getDav().subscribeReceiver(getVerwaltungHaupt(), lveDEs, ddLveParam, ReceiveOptions.normal(), ReceiverRole.receiver());
		getDav().subscribeReceiver(getVerwaltungHaupt(), lveDEs, ddLveNegQuit, ReceiveOptions.normal(), ReceiverRole.receiver());

		try {
			getDav().subscribeSender(getVerwaltungHaupt(), Station.getAlleLveSystemDEs(getSteuerModule()), ddLveAbrufSend,
					SenderRole.sender());
			// Stays false if the sender subscription fails, and abmeldung then skips the sender
			// unsubscribe.
			deEmpfangVersandAngemeldet = true;
		}
		catch (OneSubscriptionPerSendData e) {
			LOGGER.error("Anmeldung für Lve-Abrufe Sender unmöglich:" + e.getMessage());
			getVerwaltungHaupt().getNachrichtenSender().sendMessage(MessageType.SYSTEM_DOMAIN, MessageGrade.FATAL,
					"Anmeldung für Lve-Abrufe Sender unmöglich:" + e.getMessage());
		}
	}

	@Override
	public void anmeldung() {
		// The archive query runs before the subscription, so each pending lane's terminal already
		// has its last archived timestamp when live data begins.
		streamBasierteArchivAbfrage();

		getDav().subscribeReceiver(getVerwaltungHaupt(), zurAnmeldungMessStellen, ddLveDatenEmpfang, ReceiveOptions.delayed(),
				ReceiverRole.receiver());
		getDav().unsubscribeReceiver(getVerwaltungHaupt(), zurAbmeldungMessStellen, ddLveDatenEmpfang);
		// addAll runs before removeAll, so a lane that is in both pending lists ends up outside
		// the subscribed set.
		archivierteMessStellen.addAll(zurAnmeldungMessStellen);
		archivierteMessStellen.removeAll(zurAbmeldungMessStellen);

		// Stations of lanes that were just unsubscribed are re-evaluated, since their terminals
		// are no longer archived.
		for (SystemObject fs : zurAbmeldungMessStellen) {
			DatenEndgeraet de1 = Station.getDatenEndgeraet(mapMSzumDE.get(fs.getPid()));
			if (de1 != null) {
				aktualisiereStatus(de1.getStation(), "");
			}
		}

		// Both lists are cleared so that the next call handles only later setting changes.
		zurAbmeldungMessStellen.clear();
		zurAnmeldungMessStellen.clear();
	}

	@Override
	public void aktualisiereStatus(final Station st, final String grund) {
		// Stations without an Lve system terminal have no status to keep.
		SystemDatenEndgeraet systemDe = st.getSystemLveDe();
		if (systemDe == null) {
			return;
		}
		SystemDeStatus status = systemDe.getStatus();

		// Online and parametrised leads to query possible and an immediate query attempt. Online
		// only leads to not parametrised, and offline leads to not connected; these two are logged
		// only when the status changed.
		if (st.istLveOnline()) {
			if (st.istLveParametriert()) {
				// eine laufende Abfrage behaelt ihren Status und Timeout
				if (status != SystemDeStatus.DE_STAT_ABFRAGE_LAEUFT) {
					systemDe.setStatus(SystemDeStatus.DE_STAT_ABFRAGE_MOEGLICH);
					statusAktualisierungAusgabe(st, grund);
					generiereAbfrage(st);
				}
				return;
			}
			systemDe.setStatus(SystemDeStatus.DE_STAT_NICHT_PARAMETRIERT);
		}
		else {
			systemDe.setStatus(SystemDeStatus.DE_STAT_NICHT_VERBUNDEN);
		}
		if (status != systemDe.getStatus()) {
			statusAktualisierungAusgabe(st, grund);
		}
	}

	@Override
	public void abmeldung() {
		getDav().unsubscribeReceiver(getVerwaltungHaupt(), archivierteMessStellen, ddLveDatenEmpfang);
		Collection<SystemObject> lveDEs = Station.getAlleLveDEs(getSteuerModule());
		getDav().unsubscribeReceiver(getVerwaltungHaupt(), lveDEs, ddLveParam);
		getDav().unsubscribeReceiver(getVerwaltungHaupt(), lveDEs, ddLveNegQuit);
		if (deEmpfangVersandAngemeldet) {
			getDav().unsubscribeSender(getVerwaltungHaupt(), Station.getAlleLveSystemDEs(getSteuerModule()), ddLveAbrufSend);
			deEmpfangVersandAngemeldet = false;
		}
	}

	@Override
	public void aktualisiereDeZeitStempel(final ResultData datensatz) {
		// Records without data or with a state other than DATA do not count towards a running
		// query.
		if (datensatz.getData() == null || !datensatz.getDataState().equals(DataState.DATA)) {
			return;
		}
		// The lane PID is mapped to its terminal through mapMSzumDE, which lveDePid fills from the
		// archive settings.
		DatenEndgeraet de1 = Station.getDatenEndgeraet(mapMSzumDE.get(datensatz.getObject().getPid()));
		Station st = de1.getStation();

		// A negative count means more records arrived than were requested.
		long anzahl = de1.decrementAnzahlErwarteteDatenSaetze();
		de1.updateLetzterDatensatzZeitStempel(datensatz.getDataTime());
		if (anzahl < 0) {
			LOGGER.warning("Unerwartetes Lve Datum von " + de1.getSoDE().getPid() + " eingekommen, fehlende DS:" + anzahl);
		}

		long jetzt = currentTimeMillis();
		// Once every terminal has delivered, the station is freed. Example: 300 records missing,
		// 255 requested; after those arrive 45 are still missing, so the next query starts at once
		// unless a negative acknowledgement came in.
		if (st.sindAlleLveDatenSaetzeGekommen(jetzt) && st.getSystemLveDe().getStatus() == SystemDeStatus.DE_STAT_ABFRAGE_LAEUFT) {
			st.getSystemLveDe().setStatus(SystemDeStatus.DE_STAT_ABFRAGE_MOEGLICH);
			// Fehlen noch Datensaetze (mehr als 255), wird gleich weiter abgefragt
			if (st.getLveMaxAnzahlFehlendenDatenSaetzen(jetzt) > 0 && !st.antwortLveNegQuittBekommen()) {
				generiereAbfrage(st);
			}
			else {
				st.lveTimeoutAbbrechen();
			}
		}
	}

	@Override
	public void bearbeiteNegativeQuittung(final ResultData datensatz) {
		// A negative acknowledgement from the system terminal ends the whole query. One from an
		// ordinary terminal only zeroes that terminal's expected count, and frees the station if
		// the others are complete.
		DatenEndgeraet de1 = Station.getDatenEndgeraet(datensatz.getObject().getPid());
		if (de1 instanceof SystemDatenEndgeraet) {
			SystemDatenEndgeraet sysDe = (SystemDatenEndgeraet)de1;
			sysDe.erwarteKeineAntwort(true);
			sysDe.getStation().lveTimeoutAbbrechen();
			if (sysDe.getStatus() == SystemDeStatus.DE_STAT_ABFRAGE_LAEUFT) {
				sysDe.setStatus(SystemDeStatus.DE_STAT_ABFRAGE_MOEGLICH);
			}
		}
		else if (de1 != null) {
			de1.setAnzahlErwarteteDatenSaetze(0);
			de1.setAntwortetNegQuitt(true);

			Station st = de1.getStation();
			if (st.sindAlleLveDatenSaetzeGekommen(currentTimeMillis())
					&& st.getSystemLveDe().getStatus() == SystemDeStatus.DE_STAT_ABFRAGE_LAEUFT) {
				st.getSystemLveDe().setStatus(SystemDeStatus.DE_STAT_ABFRAGE_MOEGLICH);
				st.lveTimeoutAbbrechen();
			}
		}
	}

	@Override
	public void setBetriebsParameter(final ResultData datensatz) {
		if (datensatz.getData() == null) {
			return;
		}
		DatenEndgeraet datenEndgeraet = Station.getDatenEndgeraet(datensatz.getObject().getPid());
		Station st = datenEndgeraet.getStation();
		boolean warParametriert = st.istLveParametriert();
		// The acquisition interval duration becomes the terminal's generation interval.
		datenEndgeraet.setErzeugungsIntervall(datensatz.getData().getTimeValue("Erfassungsintervalldauer").getMillis());
		// Status is re-evaluated only when the station's parametrised flag actually flips.
		if (warParametriert != st.istLveParametriert()) {
			aktualisiereStatus(st, "Betriebsparameter eingekommen");
		}
	}

	/**
	 * Erzeugt eine Abfrage der fehlenden Lve Datensaetze fuer eine Station.
	 * 
	 * @param st
	 *            Station die eine Abfrage erhalten soll.
	 */
	@Override
	public void generiereAbfrage(final Station st) {
		if (st.getSystemLveDe() == null) {
			return;
		}
		// The extra second keeps the last received record out of the requested range.
		long zeitStempelLetzterDaten = st.getAeltesteLveZeitStempel() + ZUSCHLAG;
		long jetzt = currentTimeMillis();
		long anzahl = st.getLveMaxAnzahlFehlendenDatenSaetzen(jetzt);

		if (st.lveFlackert(jetzt)) {
			LOGGER.warning("Lve Station flackert, Abfrage nicht erlaubt");
			return;
		}
		if (!st.istLveParametriert() || !st.istLveOnline()) {
			LOGGER.error("Daten Abfrage nicht moeglich : Parametriert:" + st.istLveParametriert() + " Online:" + st.istLveOnline()
					+ " Status = " + st.getSystemLveDe().getStatus());
			return;
		}
		if (st.getSystemLveDe().getStatus() != SystemDeStatus.DE_STAT_ABFRAGE_MOEGLICH) {
			LOGGER.error("Daten Abfrage nicht moeglich : Fehlende DatenSaetze = " + anzahl + " Status = " + st.getSystemLveDe().getStatus());
			return;
		}
		// Example: with the default retrieval interval of 3600000 ms and a minimum generation
		// interval of 60000 ms, the query proceeds; a retrieval interval shorter than the
		// generation interval skips it.
		if (anzahl == 0 || getVerwaltungHaupt().getAbrufIntervallLve() < st.getLveLZDErzeugungsIntervallMinimum()) {
			LOGGER.warning("Lve Abfrage nicht noetig, daten aktuell: AbrufIntervall " + getVerwaltungHaupt().getAbrufIntervallLve()
					+ " Erzeugungsintervall: " + st.getLveLZDErzeugungsIntervallMinimum() + " Zeit " + new Date(jetzt));
			return;
		}

		// maximal 255 Datensaetze pro Abfrage
		if (anzahl > 255) {
			anzahl = 255;
		}
		// Expected counts are set before sending, so answers arriving quickly are already counted.
		st.setErwarteLveDatensaetze(anzahl);
		// Allows 500 ms per record and terminal. Example: 4 terminals and 255 records give 4 * 255
		// * 500 = 510000 ms.
		long timeout = st.getLveDeListe().size() * anzahl * 500L;

		// A failed send is only logged inside the called method. This method still sets the
		// running status and the timeout afterwards.
		generiereAbfrage(st.getSystemLveDe().getSoDE(), zeitStempelLetzterDaten, anzahl);

		st.getSystemLveDe().setStatus(SystemDeStatus.DE_STAT_ABFRAGE_LAEUFT);
		st.getSystemLveDe().setLetzterAbruf(zeitStempelLetzterDaten);
		st.setLveTimeoutWecker(timeout);

		abfrageAusgabe(st, anzahl, jetzt, timeout);
	}

	@Override
	public void generiereAbfrage(final SystemObject systemDe, final long zeitStempel, final long anzahl) {
		// The request holds the start time and the number of records for the system terminal to
		// return from its buffer.
		Data data = getDav().createData(getDav().getDataModel().getAttributeGroup("atg.tlsLveAbrufPufferInhalt"));
		data.getItem("Zeitpunkt").asTimeValue().setMillis(zeitStempel);
		data.getItem("Anzahl").asUnscaledValue().set(anzahl);

		try {
			getDav().sendData(new ResultData(systemDe, ddLveAbrufSend, currentTimeMillis(), data));
		}
		catch (DataNotSubscribedException e) {
			LOGGER.error(e.getMessage());
		}
		catch (SendSubscriptionNotConfirmed e) {
			LOGGER.error(e.getMessage());
		}
	}

	/**
	 * Liefert das Lve-DE eines Fahrstreifens, wenn die Datenidentifikation seine Kurzzeitdaten bezeichnet und
	 * das DE zu einer Station gehoert.
	 * 
	 * @param datenId
	 *            Datenidentifikation einer Archiveinstellung
	 * @return PID des DE oder null
	 */
	private String lveDePid(final DataIdentification datenId) {
		// Only lanes whose archive setting names this short-interval data description are handled
		// here.
		if (!datenId.getObject().isOfType("typ.fahrStreifen") || !datenId.getDataDescription().equals(ddLveDatenEmpfang)) {
			return null;
		}
		Data confDaten = datenId.getObject().getConfigurationData(getDav().getDataModel().getAttributeGroup("atg.fahrStreifen"));
		if (confDaten == null) {
			return null;
		}
		// The lane's configured source reference gives the terminal PID. Terminals that no station
		// knows are ignored.
		String dePid = confDaten.getReferenceValue("FahrStreifenQuelle").getValueText();
		if (!Station.enthaeltEndgeraet(dePid)) {
			return null;
		}
		// The first mapping found for a lane is kept, and later calls do not replace it.
		if (!mapMSzumDE.containsKey(datenId.getObject().getPid())) {
			mapMSzumDE.put(datenId.getObject().getPid(), dePid);
		}
		return dePid;
	}

	@Override
	public void bearbeiteNeueEinstellung(final DataIdentification datenId, final Data neueDaten) {
		String dePid = lveDePid(datenId);
		if (dePid == null) {
			return;
		}
		// A value of 1 in Archivieren means archived. Only archived lanes are queued for
		// subscription, but the flag is stored in both cases.
		boolean archiviert = neueDaten.getUnscaledValue("Archivieren").getState().getValue() == 1;
		if (archiviert) {
			zurAnmeldungMessStellen.add(datenId.getObject());
		}

		DatenEndgeraet datenEndgeraet = Station.getDatenEndgeraet(dePid);
		datenEndgeraet.setArchiviert(archiviert);
		datenEndgeraet.setSoAssoziiert(datenId.getObject());
		aktualisiereStatus(datenEndgeraet.getStation(), "Parametrierung");
	}

	@Override
	public void bearbeiteGeloeschteEinstellung(final DataIdentification datenId, final Data alteDaten) {
		String dePid = lveDePid(datenId);
		if (dePid == null) {
			return;
		}
		// A deleted setting always queues the lane for unsubscribing, whatever its previous flag.
		zurAbmeldungMessStellen.add(datenId.getObject());

		DatenEndgeraet datenEndgeraet = Station.getDatenEndgeraet(dePid);
		datenEndgeraet.setArchiviert(false);
		aktualisiereStatus(datenEndgeraet.getStation(), "Parametrierung");
	}

	@Override
	public void bearbeiteVeraenderteEinstellung(final DataIdentification datenId, final Data alteDaten, final Data neueDaten) {
		String dePid = lveDePid(datenId);
		if (dePid == null) {
			return;
		}
		boolean neuArchiviert = neueDaten.getUnscaledValue("Archivieren").getState().getValue() == 1;
		boolean altArchiviert = alteDaten.getUnscaledValue("Archivieren").getState().getValue() == 1;
		DatenEndgeraet datenEndgeraet = Station.getDatenEndgeraet(dePid);
		// A mismatch between the stored flag and the old setting is only logged, and processing
		// continues.
		if (altArchiviert != datenEndgeraet.isArchiviert()) {
			LOGGER.error("Archivierung status nicht korrekt " + datenEndgeraet.getSoDE().getPid());
		}
		// Only a change of the Archivieren flag queues the lane or alters status.
		if (neuArchiviert != altArchiviert) {
			(neuArchiviert ? zurAnmeldungMessStellen : zurAbmeldungMessStellen).add(datenId.getObject());
			datenEndgeraet.setArchiviert(neuArchiviert);
			aktualisiereStatus(datenEndgeraet.getStation(), "Parametrierung");
		}
	}

	@Override
	public void streamBasierteArchivAbfrage() {
		// A relative start of 1 asks each stream for the single newest record up to now.
		getVerwaltungHaupt().streamAbfrage(this, zurAnmeldungMessStellen, ddLveDatenEmpfang, true, 1, currentTimeMillis());
	}

	@Override
	public void bearbeiteArchivDaten(final SystemObject objekt, final DataDescription datenBeschreibung, final DataState status,
			final Data daten, final long zeitStempel) {
		DatenEndgeraet datenEndgeraet = Station.getDatenEndgeraet(mapMSzumDE.get(objekt.getPid()));
		if (datenEndgeraet == null) {
			return;
		}
		// Every archived record advances the terminal's last timestamp. The end-of-stream marker
		// carries no data.
		if (status != DataState.END_OF_ARCHIVE) {
			datenEndgeraet.updateLetzterDatensatzZeitStempel(zeitStempel);
			return;
		}
		// Ohne Daten im Archiv wird von Beginn an abgefragt
		if (datenEndgeraet.isNochNieDaten()) {
			// ZEIT_BEGINN is 0, so the next query starts from the beginning of time.
			datenEndgeraet.updateLetzterDatensatzZeitStempel(AbfrPufferKonstanten.ZEIT_BEGINN);
		}
		boolean warArchivAngefragt = datenEndgeraet.isArchivAbgefragt();
		datenEndgeraet.setArchivAbgefragt(true);
		// The station is re-evaluated only the first time a terminal's archive query finishes.
		// Later archive reads only update timestamps.
		if (!warArchivAngefragt) {
			aktualisiereStatus(datenEndgeraet.getStation(), "Archiv Parametrierung");
		}
	}
}
