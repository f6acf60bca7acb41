/*
 * Publishes analysis records for virtual cross-sections, computed from the analysis records of the
 * cross-sections they need. parseArguments must run before initialize, which splits the stored -kb
 * value to pick the virtual cross-sections, hands them to AnalyseVirtuell and subscribes from that
 * object's list of required PIDs. Each received record then passes through update: parameter
 * records only go into the shared Analyse, while analysis records are kept, update the interval
 * length of their object and trigger AnalyseVirtuell.berechnen, whose results publizieren stamps
 * with that length and sends. The one Gueteberechnung is shared by Analyse and handed out by
 * getGüteberechnung.
 */
package de.aldenor.dua.dalve.dalve;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dua.guete.guete.Gueteberechnung;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;
import de.aldenor.sys.funclib.operatingMessage.MessageSender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Datenaufbereitung LVE: berechnet die Analysedaten (atg.verkehrsDatenKurzZeitMq, asp.analyse) der
 * virtuellen Messquerschnitte aus den Analysedaten der Messquerschnitte, aus denen sie bestehen, und
 * publiziert sie als Quelle.
 */
public class DatenaufbereitungLVE implements StandardApplication, ClientReceiverInterface, ClientSenderInterface {

	private static final Debug m_debug = Debug.getLogger();

	/**
	 * Attribute group of the analysis records that are received from the source cross-sections and
	 * also sent for the virtual ones.
	 */
	private static final String ATG_ANALYSE = "atg.verkehrsDatenKurzZeitMq";

	/**
	 * update tells parameter records from analysis records only by comparing against this PID.
	 */
	private static final String ATG_PARAMETER = "atg.analyseParameterMq";

	private ClientDavConnection m_connection;

	/**
	 * Konfigurationsbereiche der virtuellen Messquerschnitte, kommagetrennt, leer für alle
	 */
	private String m_kb;

	private final Gueteberechnung m_gueteberechnung = new Gueteberechnung();

	/**
	 * Built with the same Gueteberechnung that getGüteberechnung returns, so both calculate
	 * quality with one instance.
	 */
	private final Analyse m_analyse = new Analyse(m_gueteberechnung);

	/**
	 * Neuester empfangener Analysedatensatz je Messquerschnitt (Objekt-ID)
	 */
	private final Map<Long, ResultData> m_datenAnalyseMq = new HashMap<Long, ResultData>();

	/**
	 * Intervalllänge der zuletzt empfangenen Analysedaten mit Daten in ms je Messquerschnitt (Objekt-ID)
	 */
	private final Map<Long, Long> m_intervallLaenge = new HashMap<Long, Long>();

	private AnalyseVirtuell m_analyseVirtuell;

	/**
	 * Startet die Applikation
	 *
	 * @param argumente Kommandozeilenargumente
	 */
	public static void main(String[] argumente) {
		StandardApplicationRunner.run(new DatenaufbereitungLVE(), argumente);
	}

	public void parseArguments(ArgumentList argumentList) throws Exception {
		m_kb = argumentList.fetchArgument("-kb=").asString();
		argumentList.fetchUnusedArguments();
	}

	/**
	 * Sucht die virtuellen Messquerschnitte der Konfigurationsbereiche, meldet sich als Quelle ihrer
	 * Analysedaten und als Empfänger ihrer Parameter und der Analysedaten der benötigten Messquerschnitte an.
	 */
	public void initialize(ClientDavInterface connection) throws Exception {
		m_connection = (ClientDavConnection)connection;
		DataModel dataModel = m_connection.getDataModel();
		MessageSender.getInstance().setApplicationLabel("DatenaufbereitungLVE");

		// split does not trim, so with "kb.a, kb.b" the second entry keeps its leading space and
		// matches no area PID; an empty value yields one empty entry, which the length check below
		// makes irrelevant.
		List<String> bereiche = Arrays.asList(m_kb.split(","));
		List<SystemObject> virtuelleMqs = new ArrayList<SystemObject>();
		for (SystemObject mq : dataModel.getType("typ.messQuerschnittVirtuell").getElements()) {
			if (m_kb.length() == 0 || bereiche.contains(mq.getConfigurationArea().getPid())) {
				virtuelleMqs.add(mq);
			}
		}
		// Must be built before the subscriptions, because the loop below reads its
		// m_pidBenoetigteMqs.
		m_analyseVirtuell = new AnalyseVirtuell(this, m_connection, virtuelleMqs);

		DataDescription analyse = new DataDescription(dataModel.getAttributeGroup(ATG_ANALYSE), dataModel.getAspect("asp.analyse"));
		for (SystemObject mq : virtuelleMqs) {
			try {
				m_connection.subscribeSender(this, mq, analyse, SenderRole.source());
			}
			catch (OneSubscriptionPerSendData e) {
				// A refused source registration is only logged; the loop continues with the
				// remaining virtual cross-sections.
				m_debug.error("Anmeldung als Quelle für " + mq.getPid() + " nicht möglich: " + e.getMessage());
			}
		}
		m_connection.subscribeReceiver(this, virtuelleMqs,
				new DataDescription(dataModel.getAttributeGroup(ATG_PARAMETER), dataModel.getAspect("asp.parameterSoll")), ReceiveOptions.normal(),
				ReceiverRole.receiver());
		List<SystemObject> quellen = new ArrayList<SystemObject>();
		for (String pid : m_analyseVirtuell.m_pidBenoetigteMqs) {
			quellen.add(dataModel.getObject(pid));
		}
		m_connection.subscribeReceiver(this, quellen, analyse, ReceiveOptions.normal(), ReceiverRole.receiver());
	}

	/**
	 * Speichert Parameter und Analysedaten und berechnet mit jedem Analysedatensatz die virtuellen
	 * Messquerschnitte, die ihn benötigen, mit der Intervalllänge seines Messquerschnitts.
	 */
	public void update(ResultData[] results) {
		for (ResultData result : results) {
			long id = result.getObject().getId();
			// Parameters are only stored and trigger no calculation; any other record is treated
			// as analysis data.
			if (result.getDataDescription().getAttributeGroup().getPid().equals(ATG_PARAMETER)) {
				m_analyse.parameterAnalyseMqSpeichern(id, result);
				continue;
			}
			// Stored even when it carries no data, so getDatenAnalyseMq returns the latest record,
			// empty or not.
			m_datenAnalyseMq.put(id, result);
			if (result.getData() != null) {
				// Only records with data update the length, so a record without data reuses the
				// last known one, e.g. 300000 ms after earlier five-minute intervals.
				m_intervallLaenge.put(id, result.getData().getTimeValue("T").getMillis());
			}
			// 0 until this object has sent a record with data.
			long intervallLaenge = m_intervallLaenge.containsKey(id) ? m_intervallLaenge.get(id) : 0;
			ResultData[] ergebnisse = m_analyseVirtuell.berechnen(result.getObject().getPid(), null, m_analyse, intervallLaenge);
			if (ergebnisse != null) {
				for (ResultData ergebnis : ergebnisse) {
					// Each result gets the interval length of the record that triggered it, not of
					// the other sources.
					publizieren(ergebnis, intervallLaenge);
				}
			}
		}
	}

	private void publizieren(ResultData ergebnis, long intervallLaenge) {
		if (ergebnis.getData() != null) {
			// Records without data are sent as they are.
			ergebnis.getData().getTimeValue("T").setMillis(intervallLaenge);
		}
		// Send errors are logged and not rethrown, so update goes on publishing the remaining
		// results.
		try {
			m_connection.sendData(ergebnis);
		}
		catch (DataNotSubscribedException e) {
			m_debug.error("Analysedaten von " + ergebnis.getObject().getPid() + " nicht gesendet: " + e.getMessage());
		}
		catch (SendSubscriptionNotConfirmed e) {
			m_debug.error("Analysedaten von " + ergebnis.getObject().getPid() + " nicht gesendet: " + e.getMessage());
		}
	}

	/**
	 * @return der neueste empfangene Analysedatensatz des Messquerschnitts oder null
	 */
	public ResultData getDatenAnalyseMq(long objektId) {
		return m_datenAnalyseMq.get(objektId);
	}

	public Gueteberechnung getGüteberechnung() {
		return m_gueteberechnung;
	}

	/**
	 * Als Quelle ohne Sendesteuerung
	 */
	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
	}

	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		return false;
	}
}
