package de.aldenor.dua.glm;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataNotSubscribedException;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ReceiveOptions;
import de.aldenor.dav.daf.main.ReceiverRole;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Passiviert die Attribute des Fahrstreifens
 * 
 *
 */
public class PassivierungFs implements ClientReceiverInterface, ClientSenderInterface {

	/**
	 * Static, so shared by every instance; each constructor call overwrites the logger, connection
	 * and data model for all instances.
	 */
	private static Debug m_debug;

	private static ClientDavConnection m_connection;

	private static DataModel m_dataModel;
	
	/**
	 * Fahrstreifen, für den die Passivierungsdaten als Quelle publiziert werden
	 */
	private SystemObject m_fahrStreifen;

	/**
	 * Objekt, von dem die Passivierungsdaten empfangen werden
	 */
	private SystemObject m_fahrStreifenQuelle;
	
	/**
	 * One attribute group/aspect pair, used at index 0 both to receive from the source object and
	 * to publish for the lane.
	 */
	private final String[][] m_atgAsp = new String[][] {
			{"atg.passivierungFs",		"asp.zustand"}
	};
	
	/**
	 * Subscribes as receiver for the source object and as source for the lane, both with the same
	 * attribute group and aspect. The boolean results of both subscriptions are ignored.
	 */
	public PassivierungFs(ClientDavInterface cdi, SystemObject fahrStreifen, SystemObject fahrStreifenQuelle){
		m_debug = Debug.getLogger();
		
		m_connection = (ClientDavConnection)cdi;
		m_dataModel = m_connection.getDataModel();

		m_fahrStreifen = fahrStreifen;
		m_fahrStreifenQuelle = fahrStreifenQuelle;
				
		// The receiver is subscribed before the source, so an update arriving before the source
		// subscription completes fails in sendData and is only printed.
		this.empfängerAnmeldenObjekt(this, m_fahrStreifenQuelle, m_atgAsp[0][0], m_atgAsp[0][1]);
		
		this.quelleAnmeldenObjekt(this, m_fahrStreifen, m_atgAsp[0][0], m_atgAsp[0][1]);
	}
	
	/**
	 * Meldet sich als Empfänger für eine Attributgruppenverwendung an
	 * 
	 * @param cri
	 *            das ClientReceiverInterface das die Daten erhält
	 * @param object
	 *            das Objekt für das Daten erhalten werden sollen
	 * @param atg
	 *            die Attributgruppe
	 * @param asp
	 *            der Aspekt
	 * @return true wenn die Anmeldung erfolgreich war, sonst false
	 */
	public boolean empfängerAnmeldenObjekt(ClientReceiverInterface cri,
			SystemObject object, String atg, String asp) {
		// Only the two caught exceptions yield false; any other exception propagates to the
		// caller.
		boolean erfolgreich = false;
		m_debug.fine("DatenAnmeldenObjekte " + atg + " " + asp + " für " + object);
		try {
			AttributeGroup ag = m_dataModel.getAttributeGroup(atg);
			Aspect ap = m_dataModel.getAspect(asp);
			DataDescription dataDescription = new DataDescription(ag, ap);

			m_connection.subscribeReceiver(cri, object,
					dataDescription, ReceiveOptions.normal(),
					ReceiverRole.receiver());
			erfolgreich = true;
		} catch (DataNotSubscribedException e) {
			m_debug.error("Daten nicht zum Senden angemeldet "
					+ e.getMessage());
		} catch (IllegalArgumentException e) {
			m_debug.error("Daten nicht zum Senden angemeldet "
					+ e.getMessage());
		}
		return erfolgreich;
	}
	
	/**
	 * Meldet sich als Quelle für eine Attributgruppenverwendung an
	 * 
	 * @param csi
	 *            das ClientSenderInterface das die Daten sendet
	 * @param object
	 *            das Objekt für das Daten gesendet werden sollen
	 * @param atg
	 *            die Attributgruppe
	 * @param asp
	 *            der Aspekt
	 * @return true wenn die Anmeldung erfolgreich war, sonst false
	 */
	private boolean quelleAnmeldenObjekt(ClientSenderInterface csi,
			SystemObject object, String atg, String asp) {
		boolean erfolgreich = false;

		m_debug.fine("DatenAnmeldenObjekt " + atg + " " + asp
				+ " für " + object);
		try {
			AttributeGroup ag = m_dataModel.getAttributeGroup(atg);
			Aspect ap = m_dataModel.getAspect(asp);
			DataDescription dataDescription = new DataDescription(ag, ap);

			m_connection.subscribeSender(csi, object,
					dataDescription, SenderRole.source());
			erfolgreich = true;
		} catch (OneSubscriptionPerSendData e) {
			e.printStackTrace();
		}

		return erfolgreich;
	}

	/*
	 * @see de.aldenor.dav.daf.main.ClientReceiverInterface#update(de.aldenor.dav.daf.main.ResultData[])
	 */
	public void update(ResultData[] validResults) {
		for (int i = 0; i < validResults.length; i++) {			
			ResultData result = validResults[i];
			// Only results of the configured attribute group are forwarded; others are dropped
			// without a message.
			if(result.getDataDescription().getAttributeGroup().equals(m_dataModel.getAttributeGroup(m_atgAsp[0][0]))){
				this.datenPublizieren(result);
			}
		}
	}

	
	/**
	 * Empfangene Daten werden für den Fahrstreifen publiziert
	 */
	private void datenPublizieren(ResultData result){
				
		//Daten bringen
		Data newData = null;
		// The description is rebuilt from m_atgAsp, so the output always carries the configured
		// aspect, not the one of the incoming result.
		DataDescription dataDescription = new DataDescription(m_dataModel.getAttributeGroup(m_atgAsp[0][0]),m_dataModel.getAspect(m_atgAsp[0][1]) );
		Data resultData = result.getData();
		// A result without data is still forwarded, as a record with null data and the source's
		// data time.
		if(resultData != null){
			newData = resultData.createModifiableCopy();
		}
		
		ResultData passivierungFs = new ResultData(m_fahrStreifen, dataDescription, result.getDataTime(), newData);
		
		try {
			// Send failures are only printed; the received result is not sent again.
			m_connection.sendData(passivierungFs);
		} catch (DataNotSubscribedException e) {
			e.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	
	/*
	 * @see de.aldenor.dav.daf.main.ClientSenderInterface#dataRequest(de.aldenor.dav.daf.main.config.SystemObject,
	 *      de.aldenor.dav.daf.main.DataDescription, byte)
	 */
	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
		// nicht beachten
	}

	/*
	 * @see de.aldenor.dav.daf.main.ClientSenderInterface#isRequestSupported(de.aldenor.dav.daf.main.config.SystemObject,
	 *      de.aldenor.dav.daf.main.DataDescription)
	 */
	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		// Sendesteuerung wird nicht verwendet -> immer false
		return false;
	}
}
