package de.aldenor.dua.bastband.bastband.dvs.funclib;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientSenderInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.SenderRole;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.dataIdentificationSettings.DataIdentification;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Sendesteuerungsklasse.
 */
public class SenderSubscribtion implements ClientSenderInterface {

	/**
	 * Statische Debug-Instanz.
	 */
	private static final Debug LOGGER = Debug.getLogger();

	/**
	 * Zustände der Sendesteuerung.
	 */
	enum State {
		NOT_INITIALIZED, SUBCRIBED_SOURCE, SUBCRIBED_SENDER, SUBCRIBTION_ERROR, SUBCRIBTION_ERROR_NOT_A_VALID_SUBSCRIPTION
	}

	/**
	 * Timeout-Markierung.
	 */
	private boolean _IsTimeOut = false;

	/**
	 * Aktiviert die Sendeerlaubnis.
	 */
	private boolean _IsSendingAllowed = false;

	/**
	 * Akueller Status der Sendesteuerung.
	 */
	private State _State = State.NOT_INITIALIZED;
	
	/**
	 * die DAV Verbindung.
	 */
	private final ClientDavInterface _DavConn;
	
	/**
	 * Eine Datenidentifikation.
	 */
	private final DataIdentification _DataIdentification;
	
	/**
	 * Der Zeitpunkt wann der Sender zuletzt benutzt wurde.
	 */
	private long _LastUse = System.currentTimeMillis();
	
	/**
	 * Wether to ignore the STOP_SENDING command.
	 */
	protected boolean _IgnoreStopSending = false;

	/**
	 * Noetige TimeOutzeit in Millisekunden zum Warten auf Anmeldung. Default-Wert: 5s
	 */
	private int _TimeOut = 5000;

	/**
	 * Erzeugt ein neues Objekt zum steuern einer Datensendung eines Systemobjekts von einem Datensender aus. Es wird der sebdesteuerungswert START_SENDING
	 * zurück gehalten - d.h. es kann jeder Festlegung des senders ein Datum geschickt werden (sollte dieses gefordert werden. Es wird keine Daten
	 * Requests von Datenempfaenger erwartet)
	 * 
	 * @param davConn Datenverteiler zu dem die Anmeldung geschehen soll
	 * @param so System dessen Daten verschickt werden sollen
	 * @param dataDescription Datenbeschreibung für die die Anmeldung gelten soll
	 */
	public SenderSubscribtion(ClientDavInterface davConn, SystemObject so, DataDescription dataDescription) {
		// This constructor keeps the 5000 ms default wait time and reacts to STOP_SENDING by
		// waking the waiter.
		_DavConn = davConn;
		_DataIdentification = new DataIdentification(so, dataDescription);
	}
	
	/**
	 * Erzeugt ein neues Objekt zum steuern einer Datensendung eines Systemobjekts von einem Datensender aus. Dem Konstruktor wird eine Zeitangabe im
	 * Millisekunden übergeben. Dieser Parameter gibt an, wann die Datenbereitstellung abgebrochen wird.
	 * 
	 * @param davConn Datenverteiler zu dem die Anmeldung geschehen soll
	 * @param so System dessen Daten verschickt werden sollen
	 * @param dataDescription Datenbeschreibung für die die Anmeldung gelten soll
	 * @param timeOut Maximale Wartezeit in Millisekunden auf die Sendeerlaubnis (TimeOut in Milisekunden > 0).
	 * @param ignoreStopSending Wether the STOP_SENDING command should be ignored by this SenderSubscription.
	 */
	public SenderSubscribtion(ClientDavInterface davConn, SystemObject so, DataDescription dataDescription,
			int timeOut, boolean ignoreStopSending) {
		_DavConn = davConn;
		_DataIdentification = new DataIdentification(so, dataDescription);
		_TimeOut = timeOut;
		_IgnoreStopSending = ignoreStopSending;
	}

	/**
	 * Erzeugt ein neues Objekt zum steuern einer Datensendung. Es wird der sebdesteuerungswert START_SENDING
	 * zurück gehalten - d.h. es kann jeder Festlegung des senders ein Datum geschickt werden (sollte dieses gefordert werden. Es wird keine Daten
	 * Requests von Datenempfaenger erwartet)
	 * 
	 * @param davConn Datenverteiler zu dem die Anmeldung geschehen soll
	 * @param dataIdentification Das System und die Datenbeschreibung, die veschickt werden soll
	 */
	public SenderSubscribtion(ClientDavInterface davConn, DataIdentification dataIdentification) {
		_DavConn = davConn;
		_DataIdentification = dataIdentification;
	}
	
	
	/**
	 * Erzeugt ein neues Objekt zum steuern einer Datensendung. Dem Konstruktor wird eine Zeitangabe im Millisekunden
	 * übergeben. Dieser Parameter gibt an, wann die Datenbereitstellung abgebrochen wird.
	 * 
	 * @param davConn Datenverteiler zu dem die Anmeldung geschehen soll
	 * @param dataIdentification Das System und die Datenbeschreibung, die veschickt werden soll
	 * @param timeout Maximale anzahl von Milisekunden auf sendeerkaubnis zu warten
	 * @param ignoreStopSending Wether the STOP_SENDING command should be ignored by this SenderSubscription.
	 */
	public SenderSubscribtion(ClientDavInterface davConn, DataIdentification dataIdentification, int timeout,
			boolean ignoreStopSending) {
		_DavConn = davConn;
		_DataIdentification = dataIdentification;
		_TimeOut = timeout;
		_IgnoreStopSending = ignoreStopSending;
	}

	/**
	 * Empfängt die Sendesteuerung des Datenverteilers.
	 * 
	 * @param object objekt
	 * @param dataDescription Datenbeschreibung
	 * @param state Sendesteuerung
	 */
	public synchronized void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {
		// passt es, handelt es sich um das erwartete datum (attributgruppe/aspekt)
		if(_DataIdentification.getDataDescription().getAttributeGroup().equals(dataDescription.getAttributeGroup())
				&& _DataIdentification.getDataDescription().getAspect().equals(dataDescription.getAspect())
				&& _DataIdentification.getObject().equals(object)) {
			// Only requests for the registered object, attribute group and aspect reach this
			// point. Requests for other data only produce the final log line.
			switch(state) {
			// dataDescription (übertragungsparameter) wud von den sendern noch nicht unterstützt, kann also ignoriert werden
			case ClientSenderInterface.START_SENDING:
				// Clearing _IsTimeOut before notifyAll tells the woken waiter that a control
				// arrived within the wait time.
				_IsSendingAllowed = true;
				_IsTimeOut = false;
				LOGGER.fine("DataRequest => ClientSenderInterface.START_SENDING", this);
				notifyAll();
				break;
			case ClientSenderInterface.STOP_SENDING:
				_IsSendingAllowed = false;
				unsubscribeSender(); // wir brauchen momentan keine Daten mehr, also wird die sendeanmeldung beendet
				// unsubscribeSender resets the state to NOT_INITIALIZED, so the error state must
				// be set after that call. subscribe() checks for SUBCRIBTION_ERROR once the source
				// wait has ended.
				_State = State.SUBCRIBTION_ERROR;
				LOGGER.fine("DataRequest => ClientSenderInterface.STOP_SENDING", this);
				// With _IgnoreStopSending the waiting thread is not woken and _IsTimeOut stays
				// true. A pending subscribe() then ends only after the full wait time and reports
				// a timeout.
				if(_IgnoreStopSending){
					System.err.println("DataRequest01 => ClientSenderInterface.STOP_SENDING "  + this);
				}
				else{
					System.err.println("DataRequest02 => ClientSenderInterface.STOP_SENDING " + this);
					_IsTimeOut = false;
					notifyAll();
				}
				break;
			case ClientSenderInterface.STOP_SENDING_NO_RIGHTS:
				_IsSendingAllowed = false;
				unsubscribeSender(); // kein zugriffsrecht, subscribe wird auch keinen erfolg haben 
				_State = State.SUBCRIBTION_ERROR;
				System.err.println("DataRequest03 => ClientSenderInterface.STOP_SENDING_NO_RIGHTS  "  + this);
				LOGGER.fine("DataRequest => ClientSenderInterface.STOP_SENDING_NO_RIGHTS", this);
				_IsTimeOut = false;
				notifyAll();
				break;
			case ClientSenderInterface.STOP_SENDING_NOT_A_VALID_SUBSCRIPTION: {
				_IsSendingAllowed = false;
				unsubscribeSender(); // Anmeldung unzulänglich
				_State = State.SUBCRIBTION_ERROR_NOT_A_VALID_SUBSCRIPTION;
				System.err.println("DataRequest04 => ClientSenderInterface.STOP_SENDING_NOT_A_VALID_SUBSCRIPTION "  + this);
				LOGGER.fine("DataRequest => ClientSenderInterface.STOP_SENDING_NOT_A_VALID_SUBSCRIPTION ", this);
				_IsTimeOut = false;
				notifyAll();
				break;
			}
			}
		}
		LOGGER.fine("nach dataRequest", this);
	}

	/**
	 * Teste ob eine übertragungsparameter vom sender unterstüzt wird.
	 * 
	 * @param object Systemobjekt
	 * @param dataDescription Datenbeschreibung die geprüft werden soll
	 * @return immer true
	 */
	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		return true;
	}

	/**
	 * Sendet ein Datum (meldet sich an, wenn noch nicht angemeldet).
	 * 
	 * @param rs Resultdata
	 * @throws SendSubscriptionNotConfirmed keine sendeerlaubnis
	 * @throws OneSubscriptionPerSendData  es kann nur ein sender angemeldet sein
	 */
	public synchronized void sendData(ResultData rs) throws SendSubscriptionNotConfirmed, OneSubscriptionPerSendData {
		// Registration only happens while no send permission is held. Once sending is allowed,
		// calls send directly until a stop control or unsubscribeSender clears the flag.
		if(!_IsSendingAllowed) {
			subscribe();
		}
		_DavConn.sendData(rs);
		// The time is only updated after a successful send. An exception from subscribe or
		// sendData leaves the previous time in place.
		_LastUse = System.currentTimeMillis();
	}

	/**
	 * Wartet höchstens die Timeoutzeit (in ms) auf die Sendeerlaubnis.
	 */
	private void waitForSendePermission() {
		_IsTimeOut = true; // bleibt gesetzt, wenn innerhalb der Wartezeit keine Sendesteuerung eintrifft
		try {
			// wait releases the monitor held by sendData, which lets dataRequest run and call
			// notifyAll. A timeout of 0 waits without limit, and a negative value makes wait throw
			// IllegalArgumentException.
			wait(_TimeOut);
		}
		catch(InterruptedException ex) {
			// After an interrupt, _IsTimeOut is still true unless a control arrived, so
			// subscribe() treats the interruption as a timeout.
			ex.printStackTrace();
		}
	}

	/**
	 * Setzt den Timeout wert resp. die Wartezeit auf eine Anmeldung der Sendewilligen Quelle. Default einstellung ist 5s.
	 * 
	 * @param timeOut Der Timeout zum warten auf Anmeldung.
	 */
	public void setTimeOut(int timeOut) {
		_TimeOut = timeOut;
	}

	/**
	 * Versucht sich anzumelden, damit Daten verschickt werden können und wartet auf eine ergänzende Nachricht vom DaV. Derbei wird nach der Anmeldung
	 * nocheinmal nachgefragt, ob Daten geschickt werden dürfen.
	 */
	private void subscribe() throws OneSubscriptionPerSendData, SendSubscriptionNotConfirmed {
		// If another source or sink is already registered, subscribeSource does not wait and
		// leaves _IsTimeOut as the previous wait left it. Registration then continues as sender.
		subscribeSource();
		if(_IsTimeOut) {
			throw new SendSubscriptionNotConfirmed("Keine Sendeerlaubnis innnerhalb Timeoutzeit.");
		}
		else {
			if(!_IsSendingAllowed) {
				// SUBCRIBTION_ERROR here means a stop control arrived during the source wait.
				// Unsubscribing resets the state to NOT_INITIALIZED, so the next sendData starts
				// the registration again from the beginning.
				if(_State.equals(State.SUBCRIBTION_ERROR)) {
					unsubscribeSender();
					throw new SendSubscriptionNotConfirmed(
							"Sendesteuerung erhielt STOP_SENDING-Befehl. Wahrscheinlich ist kein Empf\u00e4nger vorhanden.");
				}
				subscribeSender();
				waitForSendePermission();
				if(_IsTimeOut) {
					throw new SendSubscriptionNotConfirmed("Keine Sendeerlaubnis innnerhalb Timeoutzeit.");
				}
				else {
					if(!_IsSendingAllowed) {
						// This is reached when a stop control answered the sender registration
						// within the wait time. It also replaces
						// SUBCRIBTION_ERROR_NOT_A_VALID_SUBSCRIPTION.
						_State = State.SUBCRIBTION_ERROR;
						throw new SendSubscriptionNotConfirmed("Keine Sendeerlaubnis.");
					}
				}
			}
		}
	}

	/**
	 * Meldet sich als Datenquelle an.
	 */
	private void subscribeSource() {
		LOGGER.fine("trying to subribe as Source: ", this);
		try {
			_DavConn.subscribeSender(this, _DataIdentification.getObject(), _DataIdentification.getDataDescription(),
					SenderRole.source());
			_State = State.SUBCRIBED_SOURCE;
			if(!_IsSendingAllowed) {
				waitForSendePermission(); // Wartet auf Nachricht des Datenverteilers, das Daten geschickt werden dürfen
			}
		}
		catch(OneSubscriptionPerSendData e) {
			LOGGER.fine("Anmeldung als Quelle nicht m\u00f6glich; es ist schon eine Quelle/Senke angemeldet: ", this);
		}
	}


	/**
	 * Meldet sich als Sender an, damit Daten verschickt werden können (setzt ein bestehende Sendeanmeldung voraus).
	 */
	private void subscribeSender() throws OneSubscriptionPerSendData {
		LOGGER.fine("trying to subribe as Sender: ", this);
		try {
			_DavConn.subscribeSender(this, _DataIdentification.getObject(), _DataIdentification.getDataDescription(),
					SenderRole.sender());
		}
		catch(OneSubscriptionPerSendData e) {
			// The new exception carries this object's identity and the data identification. The
			// state is set only when the registration succeeds.
			throw new OneSubscriptionPerSendData(super.toString()
					+ ": Ein Datum kann nur von eine Quelle angemeldet sein (" + _DataIdentification + ").");
		}
		_State = State.SUBCRIBED_SENDER;
	}

	/**
	 * Meldet den sender ab.
	 */
	public synchronized void unsubscribeSender() {
		// This call is reentrant from dataRequest, which already holds this monitor. Clearing the
		// flag makes the next sendData register again.
		_DavConn.unsubscribeSender(this, _DataIdentification.getObject(), _DataIdentification.getDataDescription());
		LOGGER.fine("unsubscribe");
		_State = State.NOT_INITIALIZED;
		_IsSendingAllowed = false;
	}

	@Override
	public String toString() {
		// super.toString adds the class name and identity hash, which tells apart instances with
		// the same data identification.
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append("[");
		sb.append(_DataIdentification.getObject().getPid()).append(':');
		sb.append(_DataIdentification.getDataDescription().getAttributeGroup().getPid()).append(':');
		sb.append(_DataIdentification.getDataDescription().getAspect().getPid());
		sb.append(" Status: ").append(_State).append(']');
		return sb.toString();
	}

	/**
	 * Der Zeitpunkt wann der Datensender zuletzt benutzt wurde als Longwert nummerischer Darstellung.
	 * 
	 * @return Der Zeitpunkt wann der Datensender zuletzt benutzt wurde als Longwert nummerischer Darstellung
	 */
	public synchronized long getLastUse() {
		// Reading under the monitor makes the 64-bit value consistent with the write in sendData.
		return _LastUse;
	}
}
