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
import de.aldenor.sys.funclib.operatingMessage.MessageGrade;
import de.aldenor.sys.funclib.operatingMessage.MessageType;

import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;

/**
 * Verwaltung Achslast Messstation
 */
public class AxlDeVerwaltung extends AbstraktDeVerwaltung {

	private static DataDescription DD_AXL_DATEN_EMPFANG = null;

	private static DataDescription DD_AXL_ABRUF_SEND = null;

	private Map<String, String> mapMSzumDE = null;

	private Collection<SystemObject> archivierteMessStellen = null;

	private Collection<SystemObject> zurAnmeldungMessStellen = null;

	private Collection<SystemObject> zurAbmeldungMessStellen = null;

	private static DataDescription DD_AXL_PARAM = null;

	private static DataDescription DD_AXL_NEGQUITT = null;

	private boolean deEmfangVersandAngemeldet = false;

	public AxlDeVerwaltung(AbfragePufferdaten verwaltungHaupt, Collection<Station> steuerModule) {
		super(verwaltungHaupt, steuerModule);
		mapMSzumDE = new Hashtable<String, String>();
		archivierteMessStellen = new LinkedList<SystemObject>();
		zurAbmeldungMessStellen = new LinkedList<SystemObject>();
		zurAnmeldungMessStellen = new LinkedList<SystemObject>();

		DD_AXL_PARAM = verwaltungHaupt.ErzeugeDatenBeschreibung(
				"atg.tlsAxlBetriebsParameter",
				"asp.parameterSoll",
				(short) 0);
		DD_AXL_ABRUF_SEND = verwaltungHaupt.ErzeugeDatenBeschreibung(
				"atg.tlsAxlAbrufPufferInhalt",
				"asp.tlsAbruf",
				(short) 0);
		DD_AXL_DATEN_EMPFANG = verwaltungHaupt.ErzeugeDatenBeschreibung(
				"atg.tlsAxlErgebnisMeldungAchsLastDatenVersion10",
				"asp.tlsAntwort",
				(short) 0);
		DD_AXL_NEGQUITT = verwaltungHaupt.ErzeugeDatenBeschreibung(
				"atg.tlsAxlNegativeQuittung",
				"asp.tlsAntwort",
				(short) 0);

		// Static descriptions and the Station back reference are overwritten by every new
		// instance.
		Station.setAxlDeVerwaltung(this);
	}

	@Override
	public void ErsteAnmeldung() {
		{			
			Collection<SystemObject> axlDEs = Station.getAlleAxlDEs(steuerModule);

			dav.subscribeReceiver(verwaltungHaupt, axlDEs, DD_AXL_PARAM,
					ReceiveOptions.normal(), ReceiverRole.receiver());
			dav.subscribeReceiver(verwaltungHaupt, axlDEs, DD_AXL_NEGQUITT,
					ReceiveOptions.normal(), ReceiverRole.receiver());

			axlDEs = Station.getAlleAxlSystemDEs(steuerModule);
			try {
				dav.subscribeSender(verwaltungHaupt, axlDEs,
						DD_AXL_ABRUF_SEND, SenderRole.sender());
				// Set only on a successful sender subscription; Abmeldung uses it to decide
				// whether to unsubscribe.
				deEmfangVersandAngemeldet = true;
			} catch (OneSubscriptionPerSendData e) {
				LOGGER
						.error("Anmeldung für Axl-Abrufe Sender unmöglich:"
								+ e.getMessage());
				verwaltungHaupt
						.getnachrichtenSender()
						.sendMessage(
								MessageType.SYSTEM_DOMAIN,
								MessageGrade.FATAL,
								"Anmeldung für Axl-Abrufe Sender unmöglich:"
										+ e.getMessage());
			}

		}

	}

	@Override
	public void Anmeldung() {

		// The archive query reads zurAnmeldungMessStellen, so it must run before the queues are
		// cleared below.
		streamBasierteArchivAbfrage();

		dav.subscribeReceiver(verwaltungHaupt, zurAnmeldungMessStellen,
				DD_AXL_DATEN_EMPFANG, ReceiveOptions.delayed(),
				ReceiverRole.receiver());

		dav.unsubscribeReceiver(verwaltungHaupt, zurAbmeldungMessStellen,
				DD_AXL_DATEN_EMPFANG);

		// archivierteMessStellen holds every station subscribed here, so Abmeldung can unsubscribe
		// exactly those.
		archivierteMessStellen.addAll(zurAnmeldungMessStellen);
		archivierteMessStellen.removeAll(zurAbmeldungMessStellen);

		// After unsubscribing, the status of each affected station is re-evaluated. Stations
		// without a known device are skipped.
		for (SystemObject fs : zurAbmeldungMessStellen) {
			DatenEndgeraet de1 = Station.getDatenEndgeraet(mapMSzumDE.get(fs
					.getPid()));
			if (de1 != null) {
				Station st = de1.getStation();
				aktualisiereStatus(st, "");
			}
		}
		zurAbmeldungMessStellen.clear();
		zurAnmeldungMessStellen.clear();

	}

	@Override
	public void aktualisiereStatus(Station st, String grund) {
		SystemDeStatus status = st.getSystemAxlDe().getStatus();
		// ABFRAGE_MOEGLICH always reports and triggers a request. The other states report only
		// when the status changed.
		if (st.istAxlOnline()) {
			if (st.istAxlParametriert()) {
				st.getSystemAxlDe().setStatus(SystemDeStatus.DE_STAT_ABFRAGE_MOEGLICH);
				StatusAktualisierungAusgabe(st, grund);
				generiereAbfrage(st);
			} else {
				st.getSystemAxlDe().setStatus(SystemDeStatus.DE_STAT_NICHT_PARAMETRIERT);
				if (status != st.getSystemAxlDe().getStatus()) {
					StatusAktualisierungAusgabe(st, grund);
				}
			}

		} else {
			st.getSystemAxlDe().setStatus(SystemDeStatus.DE_STAT_NICHT_VERBUNDEN);
			if (status != st.getSystemAxlDe().getStatus()) {
				StatusAktualisierungAusgabe(st, grund);
			}
		}
	}

	@Override
	public void Abmeldung() {
		dav.unsubscribeReceiver(verwaltungHaupt, archivierteMessStellen,
				DD_AXL_DATEN_EMPFANG);
		if (deEmfangVersandAngemeldet) {
			Collection<SystemObject> axlDEs = Station.getAlleAxlSystemDEs(steuerModule);
			dav.unsubscribeSender(verwaltungHaupt, axlDEs,
					DD_AXL_ABRUF_SEND);
			axlDEs = Station.getAlleAxlDEs(steuerModule);
			dav.unsubscribeReceiver(verwaltungHaupt, axlDEs,
					DD_AXL_PARAM);
			deEmfangVersandAngemeldet = false;
		}

	}

	@Override
	public void aktualisiereDeZeitStemepel(ResultData datei) {
		SystemObject ms = datei.getObject();
		Data daten = datei.getData();
		DataState ds = datei.getDataState();
		long zeit = 0;
		// Records without data are ignored entirely, and the timestamp is left unchanged.
		if (daten == null)
			return;

		if (ds.equals(DataState.DATA)) {
			zeit = datei.getDataTime();
			// Records arrive only for stations subscribed in Anmeldung, and each of those got a
			// mapMSzumDE entry before it was queued.
			String pidDe = mapMSzumDE.get(ms.getPid());
			DatenEndgeraet de1 = Station.getDatenEndgeraet(pidDe);
			Station st = de1.getStation();
			// A negative count means more records arrived than were requested; this is only
			// logged.
			long anzahl = de1.decrementAnzahlErwarteteDatenSaetze();
			de1.updateLetzterDatensatzZeitStempel(zeit);
			if (anzahl < 0) {
				LOGGER.warning("Unerwartetes AXL Datum von "
								+ de1.getSoDE().getPid()
								+ " eingekommen, fehlende DS:" + anzahl);
			}
			long jetzt = currentTimeMillis();
			boolean allesGekommen = st
					.sindAlleAxlDatenSaetzeGekommen(jetzt);
			// Only a running request is finished here; records outside a request just update
			// timestamps.
			if (allesGekommen
					&& st.getSystemAxlDe().getStatus() == SystemDeStatus.DE_STAT_ABFRAGE_LAEUFT) {
				// Records are still missing without a negative acknowledgement, so a follow-up
				// request starts at once. The status must be reset to ABFRAGE_MOEGLICH first, or
				// generiereAbfrage would refuse.
				if (st.getAxlMaxAnzahlFehlendenDatenSaetzen(jetzt) > 0
						&& !st.antwortAxlNegQuittBekommen()) {
					st
							.getSystemAxlDe()
							.setStatus(
									SystemDeStatus.DE_STAT_ABFRAGE_MOEGLICH);
					generiereAbfrage(st);
				} else {
					st.getSystemAxlDe().setStatus(
							SystemDeStatus.DE_STAT_ABFRAGE_MOEGLICH);
					st.axlTimeoutAbbrechen();
				}
			}

		}

	}

	@Override
	public void bearbeiteNegativeQuittung(ResultData datei) {
		SystemObject axlDe = datei.getObject();
		DatenEndgeraet de1 = Station.getDatenEndgeraet(axlDe.getPid());
		// A negative acknowledgement from the system device ends the whole request. One from a
		// single device only zeroes that device's expectation.
		if (de1 instanceof SystemDatenEndgeraet) {
			SystemDatenEndgeraet sysDe = (SystemDatenEndgeraet) de1;
			sysDe.erwarteKeineAntwort(true);
			sysDe.getStation().axlTimeoutAbbrechen();
		} else if (de1 != null) {
			// Zeroing the expectation lets sindAlleAxlDatenSaetzeGekommen become true without the
			// missing records.
			de1.setAnzahlErwarteteDatenSaetze(0);
			de1.setAntwortetNegQuitt(true);
			Station st = de1.getStation();
			long jetzt = currentTimeMillis();
			boolean allesGekommen = st
					.sindAlleAxlDatenSaetzeGekommen(jetzt);
			if (allesGekommen
					&& st.getSystemAxlDe().getStatus() == SystemDeStatus.DE_STAT_ABFRAGE_LAEUFT) {
				st
						.getSystemAxlDe()
						.setStatus(
								SystemDeStatus.DE_STAT_ABFRAGE_MOEGLICH);
				st.axlTimeoutAbbrechen();
			}

		}

	}

	@Override
	public void setBetriebsParameter(ResultData datei) {

		SystemObject de1 = datei.getObject();
		Data daten = datei.getData();
		if (daten != null) {
			int zeitCode = daten.getUnscaledValue(
					"Erfassungsintervalldauer")
					.intValue();
			long zeit = AbfrPufferKonstanten
					.convertAxlZeitCodeZurZeit(zeitCode);

			DatenEndgeraet datenEndgeraet = Station.getDatenEndgeraet(de1
					.getPid());

			Station st = datenEndgeraet.getStation();
			boolean warParametriert = st.istAxlParametriert();

			datenEndgeraet.setErzeugungsIntervall(zeit);

			boolean istParametriert = st.istAxlParametriert();

			// The status is refreshed only when the parametrised state flips, not on every
			// parameter record.
			if (warParametriert != istParametriert) {
				aktualisiereStatus(st, "Betriebsparameter eingekommen");
			}

		}

	}

	@Override
	public void generiereAbfrage(Station st) {
		if (st.getSystemAxlDe() == null)
			return;

		// Adds a fixed offset to the oldest AXL timestamp of the station, e.g. oldest 10000 gives
		// 10000 + 1000 + 3600 = 14600. The same value is sent and stored as the last poll time.
		long zeitStempelLetzterDaten = st.getAeltestenAxlZeitStempel() + 1000
				+ 3600L;

		long jetzt = currentTimeMillis();
		long anzahl = st.getAxlMaxAnzahlFehlendenDatenSaetzen(jetzt);
		// A flickering station blocks any request, checked before parametrisation and online
		// state.
		if (st.axlFlackert(jetzt)) {
			LOGGER.warning("Lve Station flackert, Abfrage nicht erlaubt");
			return;
		}
		if (st.istAxlParametriert() && st.istAxlOnline()) {
			// Only ABFRAGE_MOEGLICH allows a request, so a running request is never overlapped.
			if (st.getSystemAxlDe().getStatus() != SystemDeStatus.DE_STAT_ABFRAGE_MOEGLICH) {
				LOGGER.error("Daten Abfrage nicht moeglich : Fehlende "
								+ "DatenSaetze = " + anzahl + " Status = "
								+ st.getSystemAxlDe().getStatus());
				return;
			}
			// No request when nothing is missing, or when the poll interval is shorter than the
			// smallest generation interval of the station's devices.
			if (anzahl == 0
					|| (verwaltungHaupt.getAbrufIntervallAxl() < st
							.getAxlDatenErzeugungsIntervallMinimum())) {

				LOGGER
						.warning("Axl Abfrage nicht noetig, daten aktuell: AbrufINtervall"
								+ verwaltungHaupt.getAbrufIntervallAxl()
								+ " Erzuegungintervall: "
								+ st.getAxlDatenErzeugungsIntervallMinimum()
								+ " Zeit" + new Date(jetzt));
				return;
			}
			// Ein Abruf umfasst hoechstens 255 Datensaetze
			if (anzahl > 255)
				anzahl = 255;

			// Expected counts must be set before the request goes out, because each arriving
			// record decrements them in aktualisiereDeZeitStemepel.
			st.setErwarteAxlDatensaetze(anzahl);
			// The timeout grows with the number of end devices and the capped record count, e.g. 3
			// devices and 255 records give 3 * 255 * 500 = 382500 ms.
			long timeout = st.getAxlDeListe().size() * anzahl
					* 500L;

			generiereAbfrage(st.getSystemAxlDe().getSoDE(),
					zeitStempelLetzterDaten, anzahl);
			// The status switches to running even if sendData failed and only logged; the timeout
			// set below is then the only way out of this state.
			st.getSystemAxlDe().setStatus(SystemDeStatus.DE_STAT_ABFRAGE_LAEUFT);
			st.getSystemAxlDe().setLetzterAbruf(zeitStempelLetzterDaten);

			st.setAxlTimeoutWecker(timeout);
			AbfrageAusgabe(st, anzahl, jetzt, timeout);
		} else {
			LOGGER.error("Daten Abfrage nicht moeglich : Parametriert:"
							+ st.istAxlParametriert() + " Online:"
							+ st.istAxlOnline() + " Status = "
							+ st.getSystemAxlDe().getStatus());

		}

	}

	@Override
	public void generiereAbfrage(SystemObject systemDe, long zeitStempel,
			long anzahl) {

		Data data = dav.createData(dav.getDataModel().getAttributeGroup(
				"atg.tlsAxlAbrufPufferInhalt"));
		Data zeitData = data
				.getItem("Zeitpunkt");
		zeitData.asTimeValue().setMillis(zeitStempel);

		Data anzahlData = data.getItem("Anzahl");
		anzahlData.asUnscaledValue().set(anzahl);
		long zeit = currentTimeMillis();

		ResultData rd = new ResultData(systemDe, DD_AXL_ABRUF_SEND, zeit, data);

		try {
			// Send errors are only logged; the caller does not learn about them.
			dav.sendData(rd);
		} catch (DataNotSubscribedException e) {
			LOGGER.error(e.getMessage());

			e.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e) {
			LOGGER.error(e.getMessage());

			e.printStackTrace();
		}

	}

	@Override
	public void BearbeiteNeueEinstellung(DataIdentification dateiID,
			Data neueDatei) {

		if (dateiID.getObject().getType().getPid().equals(
				"typ.achsLastMessStelle")
				&& dateiID
						.getDataDescription()
						.getAttributeGroup()
						.getPid()
						.equals("atg.tlsAxlErgebnisMeldungAchsLastDatenVersion10")
				&& dateiID.getDataDescription().getAspect().getPid().equals(
						"asp.tlsAntwort")) {

			// Status Archivierung
			boolean archiviert = true;
			// Only an Archivieren state value of exactly 1 counts as archived.
			if (neueDatei.getUnscaledValue("Archivieren").getState()
					.getValue() != 1L) {
				archiviert = false;
			}
			// Daten Endgeraete
			Data confDaten = dateiID.getObject().getConfigurationData(
					dav.getDataModel().getAttributeGroup(
							"atg.achsLastMessStelle"),
					dav.getDataModel().getAspect(
							"asp.eigenschaften"));
			String dePid = confDaten
					.getItem(
							"AchsLastMessStellenQuelle")
					.asReferenceValue().getValueText();
			
			// Stations whose source device is not known to Station are ignored.
			if(!Station.enthaeltEndgeraet(dePid))
				return;

			// The first mapping for a station is kept; a later change of its source device does
			// not replace it.
			if (!mapMSzumDE.containsKey(dateiID.getObject().getPid())) {
				mapMSzumDE.put(dateiID.getObject().getPid(), dePid);
			}
			zurAnmeldungMessStellen.add(dateiID.getObject());

			DatenEndgeraet datenEndgeraet = Station.getDatenEndgeraet(dePid);
			datenEndgeraet.setArchiviert(archiviert);
			datenEndgeraet.setSoAssoziiert(dateiID.getObject());
			
			aktualisiereStatus(datenEndgeraet.getStation(),
							"Parametrierung");

		}

	}

	@Override
	public void BearbeiteGeloeschteEinstellung(DataIdentification dateiID,
			Data alteDatei) {
		if (dateiID.getObject().getType().getPid().equals(
				"typ.achsLastMessStelle")
				&& dateiID
						.getDataDescription()
						.getAttributeGroup()
						.getPid()
						.equals("atg.tlsAxlErgebnisMeldungAchsLastDatenVersion10")
				&& dateiID.getDataDescription().getAspect().getPid().equals(
						"asp.tlsAntwort")) {
			
			// Daten Endgeraete
			Data confDaten = dateiID.getObject().getConfigurationData(
					dav.getDataModel().getAttributeGroup(
							"atg.achsLastMessStelle"),
					dav.getDataModel().getAspect(
							"asp.eigenschaften"));
			String dePid = confDaten
					.getItem(
							"AchsLastMessStellenQuelle")
					.asReferenceValue().getValueText();
			
			if(!Station.enthaeltEndgeraet(dePid))
				return;

			if (!mapMSzumDE.containsKey(dateiID.getObject().getPid())) {
				mapMSzumDE.put(dateiID.getObject().getPid(), dePid);
			}

			// Deleted stations are only queued; the unsubscription happens in the next Anmeldung.
			zurAbmeldungMessStellen.add(dateiID.getObject());

			DatenEndgeraet datenEndgeraet = Station.getDatenEndgeraet(dePid);
			datenEndgeraet.setArchiviert(false);

			aktualisiereStatus(datenEndgeraet.getStation(),
					"Parametrierung");

		}

	}

	@Override
	public void BearbeiteVeraenderteEinstellung(DataIdentification dateiID,
			Data alteDatei, Data neueDatei) {
		if (dateiID.getObject().getType().getPid().equals(
				"typ.achsLastMessStelle")
				&& dateiID
						.getDataDescription()
						.getAttributeGroup()
						.getPid()
						.equals("atg.tlsAxlErgebnisMeldungAchsLastDatenVersion10")
				&& dateiID.getDataDescription().getAspect().getPid().equals(
						"asp.tlsAntwort")) {
			// Status Archivierung
			boolean neuArchiviert = true;
			boolean altArchiviert = true;
			if (neueDatei.getUnscaledValue("Archivieren").getState()
					.getValue() != 1L) {
				neuArchiviert = false;
			}
			if (alteDatei.getUnscaledValue("Archivieren").getState().getValue() != 1L) {
				altArchiviert = false;
			}

			// Daten Endgeraete
			Data confDaten = dateiID.getObject().getConfigurationData(
					dav.getDataModel().getAttributeGroup(
							"atg.achsLastMessStelle"),
					dav.getDataModel().getAspect(
							"asp.eigenschaften"));
			String dePid = confDaten
					.getItem(
							"AchsLastMessStellenQuelle")
					.asReferenceValue().getValueText();
			
			if(!Station.enthaeltEndgeraet(dePid))
				return;

			if (!mapMSzumDE.containsKey(dateiID.getObject().getPid()))
				mapMSzumDE.put(dateiID.getObject().getPid(), dePid);

			DatenEndgeraet de1 = Station.getDatenEndgeraet(dePid);
			// A mismatch between the old setting and the device flag is only logged; the new
			// setting still applies.
			if (altArchiviert != de1.isArchiviert())
				LOGGER.error("Archivierung status nicht korrekt "
								+ de1.getSoDE().getPid());

			// Subscriptions are queued only when the archive flag actually changes.
			if (neuArchiviert != altArchiviert) {
				if (neuArchiviert) {
					zurAnmeldungMessStellen.add(dateiID.getObject());
				} else {
					zurAbmeldungMessStellen.add(dateiID.getObject());
				}

				DatenEndgeraet datenEndgeraet = Station
						.getDatenEndgeraet(dePid);
				datenEndgeraet.setArchiviert(neuArchiviert);

				aktualisiereStatus(datenEndgeraet.getStation(),
								"Parametrierung");

			}

		}

	}

	@Override
	public void streamBasierteArchivAbfrage() {
		DataDescription datenBeschreibung = verwaltungHaupt
				.ErzeugeDatenBeschreibung(
						"atg.tlsAxlErgebnisMeldungAchsLastDatenVersion10",
						"asp.tlsAntwort",
						(short) 0);
		long jetzt = currentTimeMillis();
		verwaltungHaupt.StreamAbfrage(this, zurAnmeldungMessStellen,
				datenBeschreibung, true, 1, jetzt);

	}

	public void bearbeiteArchivDaten(SystemObject objekt,
			DataDescription datenBeschreibung, DataState status, Data daten,
			long zeitStempel) {
		String depid = mapMSzumDE.get(objekt.getPid());
		DatenEndgeraet datenEndgeraet = Station.getDatenEndgeraet(depid);
		if (datenEndgeraet != null) {
			// At end of archive, a device that never had data gets ZEIT_BEGINN as its last
			// timestamp. Otherwise the status is refreshed only the first time the archive query
			// completes.
			if (status == DataState.END_OF_ARCHIVE) {
				if (datenEndgeraet.isNochNieDaten()) {
					datenEndgeraet
							.updateLetzterDatensatzZeitStempel(AbfrPufferKonstanten.ZEIT_BEGINN);
					datenEndgeraet.setArchivAbgefragt(true);
					Station st = datenEndgeraet.getStation();
					aktualisiereStatus(st, "Archiv Parametrierung");
				} else {
					boolean warArchivAngefragt = datenEndgeraet
							.isArchivAbgefragt();
					datenEndgeraet.setArchivAbgefragt(true);
					Station st = datenEndgeraet.getStation();
					if (!warArchivAngefragt)
						aktualisiereStatus(st, "Archiv Parametrierung");
				}
			} else
				datenEndgeraet.updateLetzterDatensatzZeitStempel(zeitStempel);

		}

	}

}
