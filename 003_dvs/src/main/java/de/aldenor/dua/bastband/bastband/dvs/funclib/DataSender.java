package de.aldenor.dua.bastband.bastband.dvs.funclib;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.OneSubscriptionPerSendData;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.SendSubscriptionNotConfirmed;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.dataIdentificationSettings.DataIdentification;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Klasse um Daten zu senden. Dazu wird von der Anwendung eine Subscription automatisch beim Senden vorgenommen und am Ende unsubscribed. Damit
 * mittel sinnvoller Zeiträume keine bis wenig Oszillation der Subscriptions erfolgt, setzen wird den Timer der nach der letzten Nutzung des
 * Objektes (Objekte bleiben für eine bestimmt Zeit am Leben) subscribierte Objekte wieder unsubsribiert, dadurch das auch eine bestimmte Zeit
 * nach einem Subscription gewartet wird entsteht nur dann Probleme, wenn feste Takte eines Objektes sehr linnge (für uns etwa <10s) sind.
 */
public class DataSender {

	private static final Debug LOGGER = Debug.getLogger();

	/**
	 * Verbindung zum DaV.
	 */
	protected ClientDavInterface _DavConn;

	/**
	 * Sendeanmeldungen je Datenidentifikation.
	 */
	protected HashMap<DataIdentification, SenderSubscribtion> _MapSubscribtions = new HashMap<DataIdentification, SenderSubscribtion>();

	/**
	 * Zeit in Milli-Sekunden, nach der unbenutzte Anmeldungen aufgehoben werden.
	 */
	protected long _HoldSubscriptionTime;

	/**
	 * timeout für sende nachricht.
	 */
	protected int _TimeOut = 5000;

	/**
	 * ignoriere ein reject vom DaV, wenn wird anwendung mit hoher Priorität hat.
	 */
	protected boolean _IgnoreStopSending = false;

	/**
	 * Timer um Subscription aufzuheben.
	 */
	protected Timer _Timer;

	/**
	 * Erzeuge neuen Sender mit 5000ms Timeout.
	 * 
	 * @param davConn
	 *            Verbindung zum DaV
	 * @param holdSubscriptionTime
	 *            Zeitspanne, welche zwischen 2 sends maximal vergehen können -Einheit Milli-Sekunden
	 */
	public DataSender(final ClientDavInterface davConn, final long holdSubscriptionTime) {
		_HoldSubscriptionTime = holdSubscriptionTime;
		_DavConn = davConn;
		// Without a positive hold time no timer is created. Subscriptions then stay until
		// deleteSubscription() or close().
		if (holdSubscriptionTime > 0) {
			TimerTask timerTask = new CleanOldSubscribtionTimerTask(this);
			_Timer = new Timer("CleanOldSubscribtionTimer");
			// Cleanup runs every 10 s, starting 10 s after construction. An unused subscription is
			// therefore released between holdSubscriptionTime and holdSubscriptionTime + 10 s
			// after its last use. Example: 60000 gives 60 to 70 s. The timer thread is not a
			// daemon and keeps running until close() cancels it.
			_Timer.schedule(timerTask, 10000, 10000);
		}
	}

	/**
	 * Erzeuge neuen Sender mit angegebenem Timeout.
	 * 
	 * @param davConn
	 *            Verbindung zum DaV
	 * @param holdSubscriptionTime
	 *            Zeitspanne, welche zwischen 2 sends maximal vergehen können -Einheit Milli-Sekunden
	 * @param timeout
	 *            Timeout bis eine Nachricht gesendet werden muss (Milli-Sekunden)
	 * @param ignoreStopSending
	 *            ignoriere ein reject vom DaV, wenn wird anwendung mit hoher Priorität hat.
	 */
	public DataSender(final ClientDavInterface davConn, final long holdSubscriptionTime, final int timeout,
			final boolean ignoreStopSending) {
		_HoldSubscriptionTime = holdSubscriptionTime;
		_DavConn = davConn;
		_IgnoreStopSending = ignoreStopSending;
		_TimeOut = timeout;
		if (holdSubscriptionTime > 0) {
			TimerTask timerTask = new CleanOldSubscribtionTimerTask(this);
			_Timer = new Timer("CleanOldSubscribtionTimer");
			_Timer.schedule(timerTask, 10000, 10000);
		}
	}

	/**
	 * sende daten.
	 * 
	 * @param rs
	 *            Daten
	 * @throws SendSubscriptionNotConfirmed
	 *             Sende Subscription wurde vom DaV nicht bestätigt
	 * @throws OneSubscriptionPerSendData
	 *             mehrfach anmeldung mit selben Parametern, wenn Anwendungen dies tun
	 */
	public void sendData(final ResultData rs) throws SendSubscriptionNotConfirmed, OneSubscriptionPerSendData {

		SystemObject so = rs.getObject();
		DataDescription dataDescr = rs.getDataDescription();
		DataIdentification dataIdentification = new DataIdentification(so, dataDescr);
		SenderSubscribtion subscription = null;

		// Lookup, creation and sending under the map lock ensure concurrent callers share one
		// subscription per data identification, and the cleanup cannot release a subscription
		// between its lookup and its use.
		synchronized (_MapSubscribtions) {
			subscription = _MapSubscribtions.get(dataIdentification);
			if (subscription == null) {
				subscription = new SenderSubscribtion(_DavConn, dataIdentification, _TimeOut, _IgnoreStopSending);
				_MapSubscribtions.put(dataIdentification, subscription);
			}
			subscription.sendData(rs);
		}

	}

	/**
	 * entferne subscription.
	 * 
	 * @param dataIdentification
	 *            DataIdentification der daten
	 * @return true, wenn subscription erfolgreich aufgehoben
	 */
	public synchronized boolean deleteSubscription(final DataIdentification dataIdentification) {
		// Lock order is this, then the map. sendData only takes the map lock.
		synchronized (_MapSubscribtions) {
			// Removed before unsubscribing, so the entry is gone even if unsubscribing fails.
			SenderSubscribtion subscribtion = _MapSubscribtions.remove(dataIdentification);
			if (subscribtion == null) {
				return false;
			}
			try {
				subscribtion.unsubscribeSender();
				return true;
			} catch (Exception e) {
				LOGGER.error("", e);
				return false;
			}
		}
	}

	/**
	 * aufraeumen. Alle subscribierten Bleiben solange aktiviert bis close() aufgerufen wurde.
	 */
	public synchronized void close() {
		LOGGER.finest("close called");
		synchronized (_MapSubscribtions) {
			Iterator<Map.Entry<DataIdentification, SenderSubscribtion>> it = _MapSubscribtions.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<DataIdentification, SenderSubscribtion> entry = it.next();
				SenderSubscribtion subscribtion = entry.getValue();
				// Every subscription is released regardless of its last use, and the timer is then
				// cancelled for good.
				subscribtion.unsubscribeSender();
				it.remove();
				LOGGER.fine("removed", subscribtion);
			}
		}
		if (_Timer != null) {
			_Timer.cancel();
		}
	}

	/**
	 * Abonnement wird gelöscht, wenn letzte Nutzung länger her ist als die max. Subscribtionsspanne.
	 */
	synchronized void deleteOldSubscription() {
		long lCurrentTime = System.currentTimeMillis();
		LOGGER.finest("deleteOldSubscription called");
		synchronized (_MapSubscribtions) {
			Iterator<Map.Entry<DataIdentification, SenderSubscribtion>> it = _MapSubscribtions.entrySet().iterator();

			while (it.hasNext()) {
				Map.Entry<DataIdentification, SenderSubscribtion> entry = it.next();
				SenderSubscribtion subscribtion = entry.getValue();
				// Expired means strictly more than holdSubscriptionTime has passed since the last
				// use.
				if (lCurrentTime > subscribtion.getLastUse() + _HoldSubscriptionTime) {
					subscribtion.unsubscribeSender();
					it.remove();
					LOGGER.fine("removed", subscribtion);
				}
			}
		}
	}

	/**
	 * Timer für das Löschen der Subscription.
	 */
	class CleanOldSubscribtionTimerTask extends TimerTask {

		/**
		 * Objekt auf welchem die Alten Subscriptions gelöscht werden.
		 */
		DataSender _DataSender;

		/**
		 * Standardkonstruktor.
		 * 
		 * @param dataSender
		 *            Objekt auf welchem die Alten Subscriptions gelöscht werden.
		 */
		CleanOldSubscribtionTimerTask(final DataSender dataSender) {
			_DataSender = dataSender;
		}

		@Override
		public void run() {
			// Runs on the timer thread, which is why deleteOldSubscription() takes both locks.
			_DataSender.deleteOldSubscription();
		}

	}

}
