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
 * Handles Axl data terminals: subscribes to their parameters and negative acknowledgements, sends
 * buffer fetch requests through the system DEs, and tracks which measuring points are registered
 * for data reception.
 */
public class AxlDeVerwaltung
		extends
			AbstraktDeVerwaltung {

	private static final Debug LOGGER = Debug.getLogger();

	/**
	 * Static descriptions are overwritten by every new instance, so all instances share the last
	 * ones set.
	 */
	private static DataDescription ddAxlDatenEmpfang;

	private static DataDescription ddAxlAbrufSend;

	/**
	 * Speichert die Zuordnung: MessstellenPid --> DatenEndgeraet PID
	 */
	private final Map<String, String> mapMSzumDE = new Hashtable<String, String>();

	/**
	 * Speichert alle Messstellen, fuer die der Datenempfang angemeldet ist.
	 */
	private final Collection<SystemObject> archivierteMessStellen = new LinkedList<SystemObject>();

	/**
	 * Speichert alle Messstellen, die zur Archivabfrage und zur Anmeldung
	 * des Datenempfangs vorgemerkt wurden.
	 */
	private final Collection<SystemObject> zurAnmeldungMessStellen = new LinkedList<SystemObject>();

	/**
	 * Speichert die Messstellen, die zum Abmelden von den Daten
	 * vorgemerkt wurden.
	 */
	private final Collection<SystemObject> zurAbmeldungMessStellen = new LinkedList<SystemObject>();

	private static DataDescription ddAxlParam;

	private static DataDescription ddAxlNegQuit;

	/**
	 * True only if the sender registration for fetch requests succeeded. abmeldung() uses it to
	 * decide whether the sender is undone.
	 */
	private boolean deEmpfangVersandAngemeldet;

	public AxlDeVerwaltung(final AbfragePufferdaten verwaltungHaupt,
			final Collection<Station> steuerModule) {
		super(verwaltungHaupt, steuerModule);

		ddAxlParam = verwaltungHaupt.erzeugeDatenBeschreibung(
				"atg.tlsAxlBetriebsParameter", "asp.parameterSoll", (short) -1);
		ddAxlAbrufSend = verwaltungHaupt
				.erzeugeDatenBeschreibung("atg.tlsAxlAbrufPufferInhalt",
						"asp.tlsAbruf", (short) -1);
		ddAxlDatenEmpfang = verwaltungHaupt
				.erzeugeDatenBeschreibung(
						"atg.tlsAxlErgebnisMeldungAchsLastDatenVersion10",
						"asp.tlsAntwort", (short) -1);
		ddAxlNegQuit = verwaltungHaupt.erzeugeDatenBeschreibung(
				"atg.tlsAxlNegativeQuittung", "asp.tlsAntwort", (short) -1);

		Station.setAxlDeVerwaltung(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void ersteAnmeldung() {
		Collection<SystemObject> axlDEs = Station.getAlleAxlDEs(getSteuerModule());
		
		getDav().subscribeReceiver(getVerwaltungHaupt(), axlDEs,
				ddAxlParam, ReceiveOptions.normal(), ReceiverRole.receiver());
		getDav().subscribeReceiver(getVerwaltungHaupt(), axlDEs,
				ddAxlNegQuit, ReceiveOptions.normal(), ReceiverRole.receiver());		
	
		axlDEs = Station.getAlleAxlSystemDEs(getSteuerModule());
		try {
			getDav().subscribeSender(getVerwaltungHaupt(), axlDEs, ddAxlAbrufSend,
					SenderRole.sender());
			deEmpfangVersandAngemeldet = true;
		} catch (OneSubscriptionPerSendData e) {
			LOGGER.error("Anmeldung für Axl-Abrufe Sender unmöglich:"
					+ e.getMessage());
			getVerwaltungHaupt().getNachrichtenSender().sendMessage(
					MessageType.SYSTEM_DOMAIN, MessageGrade.FATAL,
					"Anmeldung für Axl-Abrufe Sender unmöglich:"
							+ e.getMessage());
		}		
	}

	@Override
	public void anmeldung() {
		// Aktuelle Daten der vorgemerkten Messstellen aus dem Archiv anfragen

		streamBasierteArchivAbfrage();

		// Datenempfang der vorgemerkten Messstellen an- bzw. abmelden

		getDav().subscribeReceiver(getVerwaltungHaupt(),
				zurAnmeldungMessStellen, ddAxlDatenEmpfang,
				ReceiveOptions.delayed(), ReceiverRole.receiver());

		getDav().unsubscribeReceiver(getVerwaltungHaupt(),
				zurAbmeldungMessStellen, ddAxlDatenEmpfang);
		// Lokale Listen aktualisieren
		archivierteMessStellen.addAll(zurAnmeldungMessStellen);
		archivierteMessStellen.removeAll(zurAbmeldungMessStellen);

		// DEs " uberpr"ufen, ob sind / sind nicht angemeldet worden sind

		for (SystemObject fs : zurAbmeldungMessStellen) {

			// zur Abmeldung vorgemerkte Stationen
			DatenEndgeraet de1 = Station.getDatenEndgeraet(mapMSzumDE.get(fs
					.getPid()));
			if (de1 != null) {
				Station st = de1.getStation();
				aktualisiereStatus(st, "");
			}
		}

		// The lists may only be cleared here, after the archive query and the (un)subscriptions
		// have read them.
		zurAbmeldungMessStellen.clear();
		zurAnmeldungMessStellen.clear();
	}

	@Override
	public void aktualisiereStatus(final Station st, String grund) {
		SystemDeStatus status = st.getSystemAxlDe().getStatus();

		// When online and parametrised, the status becomes "query possible" and a query is
		// attempted, unless a query is running: that one keeps its status and timeout. The other
		// states are reported only when they change.
		if (st.istAxlOnline()) {
			if (st.istAxlParametriert()) {
				if (status != SystemDeStatus.DE_STAT_ABFRAGE_LAEUFT) {
					st.getSystemAxlDe().setStatus(
							SystemDeStatus.DE_STAT_ABFRAGE_MOEGLICH);
					statusAktualisierungAusgabe(st, grund);

					generiereAbfrage(st);
				}
			} else {
				st.getSystemAxlDe().setStatus(
						SystemDeStatus.DE_STAT_NICHT_PARAMETRIERT);
				if (status != st.getSystemAxlDe().getStatus()) {
					statusAktualisierungAusgabe(st, grund);

				}

			}

		} else {
			st.getSystemAxlDe().setStatus(SystemDeStatus.DE_STAT_NICHT_VERBUNDEN);
			if (status != st.getSystemAxlDe().getStatus()) {
				statusAktualisierungAusgabe(st, grund);
			}

		}

	}

	@Override
	public void abmeldung() {
		getDav().unsubscribeReceiver(getVerwaltungHaupt(),
				archivierteMessStellen, ddAxlDatenEmpfang);
		Collection<SystemObject> axlDEs = Station.getAlleAxlDEs(getSteuerModule());
		getDav().unsubscribeReceiver(getVerwaltungHaupt(), axlDEs, ddAxlParam);
		getDav().unsubscribeReceiver(getVerwaltungHaupt(), axlDEs, ddAxlNegQuit);
		// The sender is dropped only if it had been registered.
		if (deEmpfangVersandAngemeldet) {

			axlDEs = Station.getAlleAxlSystemDEs(getSteuerModule());
			getDav().unsubscribeSender(getVerwaltungHaupt(), axlDEs, ddAxlAbrufSend);
			deEmpfangVersandAngemeldet = false;
		}
	}

	@Override
	public void aktualisiereDeZeitStempel(final ResultData datensatz) {
		SystemObject ms = datensatz.getObject();
		Data daten = datensatz.getData();
		DataState ds = datensatz.getDataState();
		long zeit = 0;

		// Records without data are ignored; only the DATA state updates counters and timestamps.
		if (daten == null) {
			return;
		}

		if (ds.equals(DataState.DATA)) {
			zeit = datensatz.getDataTime();

			String pidDe = mapMSzumDE.get(ms.getPid());
			DatenEndgeraet de1 = Station.getDatenEndgeraet(pidDe);
			Station st = de1.getStation();

			long anzahl = de1.decrementAnzahlErwarteteDatenSaetze();
			de1.updateLetzterDatensatzZeitStempel(zeit);

			// A negative count means more records arrived than were requested.
			if (anzahl < 0) {
				LOGGER.warning("Unerwartetes AXL Datum von "
						+ de1.getSoDE().getPid() + " eingekommen, fehlende DS:"
						+ anzahl);
			}

			long jetzt = currentTimeMillis();
			boolean allesGekommen = st.sindAlleAxlDatenSaetzeGekommen(jetzt);

			// Wenn alle Daten gekommen sind, nur fuer Stationen die gerade im
			// Abfragestatus sind.

			if (allesGekommen
					&& st.getSystemAxlDe().getStatus() == SystemDeStatus.DE_STAT_ABFRAGE_LAEUFT) {

				// All records of this query have arrived, but the station still lacks records (for
				// example because of the 255 cap). A follow-up query is issued at once unless a
				// negative acknowledgement came in.
				if (st.getAxlMaxAnzahlFehlendenDatenSaetzen(jetzt) > 0
						&& !st.antwortAxlNegQuittBekommen()) {
					st.getSystemAxlDe().setStatus(
							SystemDeStatus.DE_STAT_ABFRAGE_MOEGLICH);
					generiereAbfrage(st);

				} else {

					// Es fehlen keine Daten mehr, deshalb wird Abfrage
					// moeglich
					st.getSystemAxlDe().setStatus(
							SystemDeStatus.DE_STAT_ABFRAGE_MOEGLICH);
					st.axlTimeoutAbbrechen();

				}
			}
		}

	}

	@Override
	public void bearbeiteNegativeQuittung(final ResultData datensatz) {
		SystemObject axlDe = datensatz.getObject();
		// Alle defekten Axl Systemmessstellen immer als negriert vermerken und
		// laufende Axl Abrufe abbrechen
		DatenEndgeraet de1 = Station.getDatenEndgeraet(axlDe.getPid());
		if (de1 instanceof SystemDatenEndgeraet) {
			SystemDatenEndgeraet sysDe = (SystemDatenEndgeraet) de1;

			// A negative acknowledgement for a system DE cancels the timeout and ends a running
			// query.
			sysDe.erwarteKeineAntwort(true);
			sysDe.getStation().axlTimeoutAbbrechen();
			if (sysDe.getStatus() == SystemDeStatus.DE_STAT_ABFRAGE_LAEUFT) {
				sysDe.setStatus(SystemDeStatus.DE_STAT_ABFRAGE_MOEGLICH);
			}
		} else if (de1 != null) {
			// Erwartete Saetze auf 0 setzen, wnen negquitt gekommen ist.
			de1.setAnzahlErwarteteDatenSaetze(0);
			de1.setAntwortetNegQuitt(true);

			Station st = de1.getStation();

			// Alle DatenSaetze gekommen ?
			long jetzt = currentTimeMillis();
			boolean allesGekommen = st.sindAlleAxlDatenSaetzeGekommen(jetzt);

			if (allesGekommen
					&& st.getSystemAxlDe().getStatus() == SystemDeStatus.DE_STAT_ABFRAGE_LAEUFT) {

				// Es fehlen keine Daten mehr, deshalb wird Abfrage moeglich
				st.getSystemAxlDe().setStatus(
						SystemDeStatus.DE_STAT_ABFRAGE_MOEGLICH);
				st.axlTimeoutAbbrechen();

			}

		}
	}

	@Override
	public void setBetriebsParameter(final ResultData datensatz) {
		SystemObject de1 = datensatz.getObject();
		Data daten = datensatz.getData();

		if (daten != null) {
			int zeitCode = daten.getUnscaledValue("Erfassungsintervalldauer").intValue();
			long zeit = AbfrPufferKonstanten.convertAxlZeitCodeZurZeit(zeitCode);

			DatenEndgeraet datenEndgeraet = Station.getDatenEndgeraet(de1
					.getPid());

			Station st = datenEndgeraet.getStation();
			boolean warParametriert = st.istAxlParametriert();
			datenEndgeraet.setErzeugungsIntervall(zeit);
			boolean istParametriert = st.istAxlParametriert();

			// Geänderter Status der Station
			if (warParametriert != istParametriert) {
				aktualisiereStatus(st, "Betriebsparameter eingekommen");
			}
			// Solange der Status nur die Parameter geändert hat, muss nicht
			// abgefragt werden

		}

	}

	/**
	 * Erzeugt eine Abfrage der fehlenden Axl Datensaetze fuer eine Station.
	 * 
	 * @param st
	 *            Station die eine Abfrage erhalten soll.
	 */
	@Override
	public void generiereAbfrage(final Station st) {
		// Stations without a system Axl DE cannot be queried.
		if (st.getSystemAxlDe() == null)
			return;
		// Zuschlag auf den aeltesten Zeitstempel der Axl Datenendgeraete
		long zeitStempelLetzterDaten = st.getAeltestenAxlZeitStempel()
				+ 1000L + 3600L;
		long jetzt = currentTimeMillis();
		long anzahl = st.getAxlMaxAnzahlFehlendenDatenSaetzen(jetzt);

		// No query while the station is flapping.
		if (st.axlFlackert(jetzt)) {
			LOGGER.warning("Axl Station flackert, Abfrage nicht erlaubt");
			return;
		}

		// nur bei parametrierten und Online Stationen Abfragen
		if (!(st.istAxlParametriert()) || !st.istAxlOnline()) {
			LOGGER.error("Daten Abfrage nicht moeglich : Parametriert:"
					+ st.istAxlParametriert() + " Online:" + st.istAxlOnline()
					+ " Status = " + st.getSystemAxlDe().getStatus());
			return;
		}

		// Sind zeitgleich mehrere Stationen in dieser Abfrage, muessen kann die
		// DUA nicht so schnell. => deshalb: Eine Abfrage an eine Station nur
		// moeglich, wenn Station alle Daten von vorher Abfrage bekommen hat
		// (außer fehlende DS sind erlaubt)
		if (st.getSystemAxlDe().getStatus() != SystemDeStatus.DE_STAT_ABFRAGE_MOEGLICH) {
			LOGGER.error("Daten Abfrage nicht moeglich : Fehlende DatenSaetze = "
					+ anzahl + " Status = " + st.getSystemAxlDe().getStatus());
			return;
		}

		// Sind keine Daten angefordert, so braucht nichts abgefragt zu werden
		// wenn sich innerhalb eines Intervalls, nichts geändert hat
		if (anzahl == 0
				|| getVerwaltungHaupt().getAbrufIntervallAxl() < st
						.getAxlDatenErzeugungsIntervallMinimum()) {
			LOGGER.warning("Axl Abfrage nicht noetig, daten aktuell: AbrufINtervall"
					+ getVerwaltungHaupt().getAbrufIntervallAxl()
					+ " Erzuegungintervall: "
					+ st.getAxlDatenErzeugungsIntervallMinimum()
					+ " Zeit"
					+ new Date(jetzt));
			return;
		}

		// maximal 255 Datensaetze pro Abfrage
		if (anzahl > 255) {
			anzahl = 255;
		}

		// Expected records are set before sending so that answers arriving quickly are counted
		// against this query.
		st.setErwarteAxlDatensaetze(anzahl);

		// als Sicherheit fuer Station Timeout, wird erstmal das schlimmste
		// durchgespielt, d.h.
		// wenn keine Antwort gekommen ist, wird Bezug auf anzahl der
		// erorderlichen Messstellen mal angenommen
		long timeout = st.getAxlDeListe().size() * anzahl * 500L;

		// Send failures are only logged by the overload. The status still becomes running and the
		// timeout is armed even if no telegram went out.
		generiereAbfrage(st.getSystemAxlDe().getSoDE(),
				zeitStempelLetzterDaten, anzahl);

		st
				.getSystemAxlDe()
				.setStatus(SystemDeStatus.DE_STAT_ABFRAGE_LAEUFT);
		st.getSystemAxlDe().setLetzterAbruf(zeitStempelLetzterDaten);

		st.setAxlTimeoutWecker(timeout);

		abfrageAusgabe(st, anzahl, jetzt, timeout);

	}

	/**
	 * Versendet ein Telegramm, um Daten abzufragen. In jedem Telegramm kann nur
	 * eine Anfrage an eine Station verschickt werden.
	 * 
	 * @param systemDe
	 *            Das Systemobjet, das die Anfrage verschicken soll.
	 * @param anzahl
	 *            Anzahl der Erwarteten DatenSaetze
	 * @param zeitStempel
	 *            ZeitStempel ueber die Abgefragt werden soll. Da die erzeugungs
	 *            Intervall bis 60 minuten haben koennen, und 1 Byte fueer die
	 *            Anzahl zur verfuegung Steht, wird nur Daten in Zeitstempeln
	 *            abgefragt, in denen alle Daten gekommen sind. Alle Axl
	 *            Messstellen muessen fuer eine Station die gleichen
	 *            Erzeugungsintervalle haben. (Dafuer sorgt DUA Interne Kontrol)
	 */
	@Override
	public void generiereAbfrage(SystemObject systemDe, long zeitStempel,
			long anzahl) {

		Data data = getDav().createData(
				getDav().getDataModel().getAttributeGroup(
						"atg.tlsAxlAbrufPufferInhalt"));

		Data zeitData = data.getItem("Zeitpunkt");
		zeitData.asTimeValue().setMillis(zeitStempel);

		Data anzahlData = data.getItem("Anzahl");
		anzahlData.asUnscaledValue().set(anzahl);

		long zeit = currentTimeMillis();

		// The data time is the send time, not the requested timestamp.
		ResultData rd = new ResultData(systemDe, ddAxlAbrufSend, zeit, data);

		try {
			getDav().sendData(rd);
		} catch (DataNotSubscribedException e) {
			LOGGER.error(e.getMessage());
			e.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e) {
			LOGGER.error(e.getMessage());
			e.printStackTrace();
		}

	}

	@Override
	public void bearbeiteNeueEinstellung(final DataIdentification datenId,
			final Data neueDaten) {
		// Bei einer Neuen Messquelle mit bestimmten Aspjarameter
		// MessStelle wird neu angemeldet.
		// vom Objekt/Typ abhaengig machen

		if (datenId.getObject().getType().getPid().equals(
				"typ.achsLastMessStelle")
				&& datenId.getDataDescription().getAttributeGroup().getPid()
						.equals(
								"atg.tlsAxlErgebnisMeldungAchsLastDatenVersion10")
				&& datenId.getDataDescription().getAspect().getPid().equals(
						"asp.tlsAntwort")) {
			boolean archiviert = true;
			// Only state value 1 counts as archived; every other value counts as not archived.
			if (neueDaten.getUnscaledValue("Archivieren").getState().getValue() != 1) {
				archiviert = false;
			}

			Data confDaten = datenId.getObject().getConfigurationData(
					getDav().getDataModel().getAttributeGroup(
							"atg.achsLastMessStelle"),
					getDav().getDataModel().getAspect("asp.eigenschaften"));
			String dePid = confDaten.getItem("AchsLastMessStellenQuelle")
					.asReferenceValue().getValueText();

			// Points whose source DE is not known to any station are ignored.
			if (!Station.enthaeltEndgeraet(dePid)) {
				return;
			}

			// Doppelte Eintreage vermeiden
			if (!mapMSzumDE.containsKey(datenId.getObject().getPid())) {
				// Only the first DE seen for a point is kept. A later different source for the
				// same point is not recorded.
				mapMSzumDE.put(datenId.getObject().getPid(), dePid);
			}

			// Only an archived point is queued for registration.
			if (archiviert) {
				zurAnmeldungMessStellen.add(datenId.getObject());
			}

			DatenEndgeraet datenEndgeraet = Station.getDatenEndgeraet(dePid);
			datenEndgeraet.setArchiviert(archiviert);
			datenEndgeraet.setSoAssoziiert(datenId.getObject());

			aktualisiereStatus(datenEndgeraet.getStation(), "Parametrierung");

		}

	}

	@Override
	public void bearbeiteGeloeschteEinstellung(final DataIdentification datenId,
			final Data alteDaten) {
		// Bei einer gelöschren  Messquelle mit bestimmten Aspjarameter
		// MessStelle wird neu abgemeldet.
		// vom Objekt/Typ abhaengig machen
		if (datenId.getObject().getType().getPid().equals(
				"typ.achsLastMessStelle")
				&& datenId.getDataDescription().getAttributeGroup().getPid()
						.equals(
								"atg.tlsAxlErgebnisMeldungAchsLastDatenVersion10")
				&& datenId.getDataDescription().getAspect().getPid().equals(
						"asp.tlsAntwort")) {

			Data confDaten = datenId.getObject().getConfigurationData(
					getDav().getDataModel().getAttributeGroup(
							"atg.achsLastMessStelle"),
					getDav().getDataModel().getAspect("asp.eigenschaften"));
			String dePid = confDaten.getItem("AchsLastMessStellenQuelle")
					.asReferenceValue().getValueText();

			// Points whose source DE is not known to any station are ignored.
			if (!Station.enthaeltEndgeraet(dePid)) {
				return;
			}

			// Der Vollstaendigkeit halber soll nur einmal etwas registriert
			// werden
			if (!mapMSzumDE.containsKey(datenId.getObject().getPid())) {
				// The mapping is kept even on deletion because anmeldung() looks up the DE of
				// deregistered points through it.
				mapMSzumDE.put(datenId.getObject().getPid(), dePid);
			}

			zurAbmeldungMessStellen.add(datenId.getObject());

			// Gerät als nicht archiviert kennzeichnen
			DatenEndgeraet datenEndgeraet = Station.getDatenEndgeraet(dePid);
			datenEndgeraet.setArchiviert(false);

			aktualisiereStatus(datenEndgeraet.getStation(), "Parametrierung");
		}

	}

	@Override
	public void bearbeiteVeraenderteEinstellung(final DataIdentification datenId,
			final Data alteDaten, final Data neueDaten) {
		if (datenId.getObject().getType().getPid().equals(
				"typ.achsLastMessStelle")
				&& datenId.getDataDescription().getAttributeGroup().getPid()
						.equals(
								"atg.tlsAxlErgebnisMeldungAchsLastDatenVersion10")
				&& datenId.getDataDescription().getAspect().getPid().equals(
						"asp.tlsAntwort")) {

			boolean neuArchiviert = true;
			boolean altArchiviert = true;
			if (neueDaten.getUnscaledValue("Archivieren").getState().getValue() != 1) {
				neuArchiviert = false;
			}

			if (alteDaten.getUnscaledValue("Archivieren").getState().getValue() != 1) {
				altArchiviert = false;
			}

			Data confDaten = datenId.getObject().getConfigurationData(
					getDav().getDataModel().getAttributeGroup(
							"atg.achsLastMessStelle"),
					getDav().getDataModel().getAspect("asp.eigenschaften"));
			String dePid = confDaten.getItem("AchsLastMessStellenQuelle")
					.asReferenceValue().getValueText();

			if (!Station.enthaeltEndgeraet(dePid)) {
				return;
			}

			// Doppelte Eintreage vermeiden
			if (!mapMSzumDE.containsKey(datenId.getObject().getPid())) {
				mapMSzumDE.put(datenId.getObject().getPid(), dePid);
			}
			DatenEndgeraet de1 = Station.getDatenEndgeraet(dePid);

			// A mismatch is only logged; processing continues with the new value.
			if (altArchiviert != de1.isArchiviert()) {
				LOGGER.error("Archivierung status nicht korrekt "
						+ de1.getSoDE().getPid());
			}

			// Only a change of the archive flag queues the point and updates the status.
			if (neuArchiviert != altArchiviert) {
				if (neuArchiviert) {
					// zur Anmeldung vormerken

					zurAnmeldungMessStellen.add(datenId.getObject());

				} else {
					zurAbmeldungMessStellen.add(datenId.getObject());

				}
				// Neuen Archivierungsstatus am Gerät setzen
				DatenEndgeraet datenEndgeraet = Station.getDatenEndgeraet(dePid);
				datenEndgeraet.setArchiviert(neuArchiviert);

				aktualisiereStatus(datenEndgeraet.getStation(), "Parametrierung");

			}

		}

	}

	@Override
	public void streamBasierteArchivAbfrage() {

		DataDescription datenBeschreibung = getVerwaltungHaupt()
				.erzeugeDatenBeschreibung(
						"atg.tlsAxlErgebnisMeldungAchsLastDatenVersion10",
						"asp.tlsAntwort", (short) -1);
		long jetzt = currentTimeMillis();
		getVerwaltungHaupt().streamAbfrage(this, zurAnmeldungMessStellen,
				datenBeschreibung, true, 1, jetzt);

	}

	@Override
	public void bearbeiteArchivDaten(final SystemObject objekt, final DataDescription datenBeschreibung,
			final DataState status, final Data daten, final long zeitStempel) {

		String depid = mapMSzumDE.get(objekt.getPid());
		DatenEndgeraet datenEndgeraet = Station.getDatenEndgeraet(depid);
		// Archive records of points with no known DE are dropped.
		if (datenEndgeraet != null) {

			if (status == DataState.END_OF_ARCHIVE) {
				// Ist nochNieDaten, dann hat es keine Daten im Archiv gegeben,
				// dann wird immer zu beginn gestartet
				if (datenEndgeraet.isNochNieDaten()) {
					datenEndgeraet
							.updateLetzterDatensatzZeitStempel(AbfrPufferKonstanten.ZEIT_BEGINN);

					datenEndgeraet.setArchivAbgefragt(true);

					Station st = datenEndgeraet.getStation();
					aktualisiereStatus(st, "Archiv Parametrierung");
					return;

				}

				// Wenn diese AXl Quelle bereits vollständig abgefragt wurde,
				// muss keine Statusänderung erfolgen
				boolean warArchivAngefragt = datenEndgeraet.isArchivAbgefragt();
				datenEndgeraet.setArchivAbgefragt(true);
				Station st = datenEndgeraet.getStation();

				if (!warArchivAngefragt) {
					aktualisiereStatus(st, "Archiv Parametrierung");
				}
			} else {
				// Muss sichergestellt werden, dass die Messwerte nach dem
				// Aktuellsten Datensatz liegen
				datenEndgeraet.updateLetzterDatensatzZeitStempel(zeitStempel);

			}

		}

	}

}
