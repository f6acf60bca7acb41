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

import java.util.List;

/**
 * Führt die gleitende Mittelwertbildung auf die Fahrstreifendaten aus
 *
 */
public class GleitendeMittelwertBildungFs implements ClientReceiverInterface, ClientSenderInterface {

	/**
	* Standard-Debug-Logger
	*/
	private static Debug m_debug;	

	/**
	 * Verbindung zum Datenverteiler
	 */
	private static ClientDavConnection m_connection;

	/**
	 * Statische Referenz auf den Verwalter des Konfigurationsdatenmodells
	 */
	private static DataModel m_dataModel;

	
	/**
	 * Fahrstreifen
	 */
	private SystemObject  m_fahrStreifen;

	
	/**
	 * Quelle des entsprechenden Fahrstreifens
	 */
	private SystemObject m_fahrStreifenQuelle;
	
	
	/**
	 * Attributgruppe/Aspekt-Kombination
	 */
	private final String[][] m_atgAsp = {{"atg.verkehrsDatenKurzZeitIntervall","asp.externeErfassung"}};

		
	/**
	 * Liste der empfangenen Daten
	 */
	private DatenSpeicherIntervallDaten m_datenSpeicherIntervallDaten;

	/**
	 * Gibt an, ob seit der letzten Berechnung neue Daten eingetroffen sind
	 */
	private boolean m_neueDaten = false;

	
	/**
	 * Standardkonstruktor 
	 * @param cdi ClientDavInterface
	 * @param fahrStreifen Fahrstreifenobjekt
	 * @param fahrStreifenQuelle Fahrstreifenquelle
	 */
	public GleitendeMittelwertBildungFs(ClientDavInterface cdi, SystemObject fahrStreifen, SystemObject fahrStreifenQuelle) {
		m_debug = Debug.getLogger();
		// These fields are static, so every instance overwrites them, and all lanes use whichever
		// connection and logger were set last.
		m_connection = (ClientDavConnection)cdi;
		m_dataModel = m_connection.getDataModel();
		this.m_fahrStreifen = fahrStreifen;
		this.m_fahrStreifenQuelle = fahrStreifenQuelle;
		
		/**
		 * Datenobjekte zum Speichern der Intervalldaten werden initialisiert
		 */
		this.m_datenSpeicherIntervallDaten = new DatenSpeicherIntervallDaten();
		
		/**
		 * Berechnungsthread
		 */
		Thread intervall = new Thread(new GleitendeMittelwertBildungFsThread(), "GleitendeMittelwertBildungFsThread");
 		intervall.setName("GleitendeMittelwertBildungFsThread");
 		// The thread is started before subscribing so that it is normally already waiting when the
 		// first data arrive. Data arriving earlier are marked in m_neueDaten and not lost.
 		intervall.start();
		
		/**
		 * Anmelden von Empfang und Senden der Daten
		 */
		this.empfängerAnmeldenObjekt(this, this.m_fahrStreifenQuelle, this.m_atgAsp[0][0], this.m_atgAsp[0][1]);
		// Data are received from the lane source and published on the lane itself, under the same
		// attribute group and aspect.
		this.quelleAnmeldenObjekt(this, this.m_fahrStreifen, this.m_atgAsp[0][0], this.m_atgAsp[0][1]);

	}


	/**
	 * Meldet die zu empfangenden Daten an
	 * @param receiver   Der Datenempfänger
	 * @param objekt Objekt
	 * @param atg    Attributgruppe
	 * @param asp    Aspekt
	 * @return <code>true</code>, wenn die Anmeldung erfolgreich war, sonst <code>false</code>
	 */
	public boolean empfängerAnmeldenObjekt(ClientReceiverInterface receiver, SystemObject objekt, final String atg, final String asp){

		boolean erfolgreich = false;
		m_debug.fine("DatenAnmeldenObjekte " + atg + " " + asp + " für " + objekt);
		
		try {
			AttributeGroup atomAtg = 	m_dataModel.getAttributeGroup(atg);
			Aspect atomAsp = 				m_dataModel.getAspect(asp);
			DataDescription atomDesc = 	new DataDescription(atomAtg, atomAsp);

			m_connection.subscribeReceiver(receiver, objekt, atomDesc, ReceiveOptions.normal(), ReceiverRole.receiver());
			erfolgreich = true;
		} catch (DataNotSubscribedException e) {
			m_debug.error("Daten nicht zum Senden angemeldet " + e.getMessage());
		} catch (IllegalArgumentException e) {
			m_debug.error("Daten nicht zum Senden angemeldet " + e.getMessage());
		} 
		
		return erfolgreich;
	}

	
	/**
	 * Meldet die zu sendenden Daten an
	 * @param s    Der Datensender
	 * @param objekt Objekt
	 * @param atg    Attributgruppe
	 * @param asp    Aspekt
	 * @return <code>true</code>, wenn die Anmeldung erfolgreich war, sonst <code>false</code>
	 */
	private boolean quelleAnmeldenObjekt(ClientSenderInterface s, SystemObject objekt, final String atg, final String asp){
		
		boolean erfolgreich = false;
		m_debug.fine("DatenAnmeldenObjekt " + atg + " " + asp + " für " + objekt);
	
		try {
			AttributeGroup atomAtg = 	m_dataModel.getAttributeGroup(atg);
			Aspect atomAsp = 				m_dataModel.getAspect(asp);
			DataDescription atomDesc = 	new DataDescription(atomAtg, atomAsp);

			// Because isRequestSupported returns false, no send-control callbacks are used.
			// Sending is attempted anyway, and a missing confirmation shows up in
			// datenPublizieren.
			m_connection.subscribeSender(s, objekt, atomDesc, SenderRole.source());
			erfolgreich = true;
			
		} catch (OneSubscriptionPerSendData e) {
			// On failure only the stack trace is printed. The constructor ignores the false return
			// value.
			e.printStackTrace();
		}
		return erfolgreich;
	}

	
	/**
	 * {@inheritDoc}
	 */
	public void dataRequest(SystemObject object, DataDescription dataDescription, byte state) {}


	/**
	 * {@inheritDoc}
	 */
	public boolean isRequestSupported(SystemObject object, DataDescription dataDescription) {
		return false;
	}


	/**
	 * {@inheritDoc}
	 */
	public void update(ResultData[] resultData) {
		for(int i = 0; i < resultData.length; i++){
			ResultData resultObj = resultData[i];
			// Only results of the interval attribute group are stored; any other result is
			// ignored.
			if(resultObj.getDataDescription().getAttributeGroup().equals(this.m_dataModel.getAttributeGroup(this.m_atgAsp[0][0]))){
				/**
				 * Daten aus letztem Intervall
				 */
				this.m_datenSpeicherIntervallDaten.put(resultObj);
				
				// notifyAll must hold the monitor of the same object the calculation thread waits
				// on.
				synchronized (this.m_datenSpeicherIntervallDaten) {
					this.m_neueDaten = true;
					this.m_datenSpeicherIntervallDaten.notifyAll();
				}
			}
		}
	}

	
	/**
	 * Thread wartet auf neue Daten, berechnet den gleitenden Mittelwert und veröffentlicht ihn.
	 */
	public class GleitendeMittelwertBildungFsThread implements Runnable{
		
		/**
		 * {@inheritDoc}
		 */
		public void run() {
			
			/**
			 * Warten auf neue Daten
			 */
			while(true){
				try {
					// The thread waits only while no new data have arrived since the last calculation,
					// so data arriving during a calculation lead to one more. An interrupt is printed
					// and the loop continues.
					synchronized (m_datenSpeicherIntervallDaten) {
						while (!m_neueDaten) {
							m_datenSpeicherIntervallDaten.wait();
						}
						m_neueDaten = false;
					}
				} 
				catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				System.out.println(m_datenSpeicherIntervallDaten);
				
				/**
				 * Berechnung des gleitenden Mittelwertes
				 */
				VerkehrsDatenKurzZeitIntervall intervall = gleitenderMittelwertBerechnen();
				
				/**
				 * Daten senden
				 */
				datenPublizieren(intervall);
			}
		}
	}
	

	
	/**
	 * Berechnet den Gleitenden Mittelwert
	 * 
	 * @return gleitenden Mittelwert
	 */
	private VerkehrsDatenKurzZeitIntervall gleitenderMittelwertBerechnen(){
		VerkehrsDatenKurzZeitIntervall intervall = null;
		List<VerkehrsDatenKurzZeitIntervall> datensaetze;
		
		int sum_qkfz=-1, sum_qpkw=-1, sum_qlkw=-1;
		int sum_v_kfz_qkfz=0, sum_v_lkw_qlkw=0, sum_v_pkw_qpkw=0;
		int sum_q_v_kfz=0, sum_q_v_lkw=0, sum_q_v_pkw=0;
		int sum_b=0, anz_b=0;
		int v_kfz=0, v_lkw=0, v_pkw=0; 
		int anz = 0;			
		int mittel_b = 0; 
		long intervall_dauer = 0;

		if(this.m_datenSpeicherIntervallDaten != null){
			/**
			 * Noch keine Daten vohanden
			 */
			if(this.m_datenSpeicherIntervallDaten.size() == 0)return null;
			
			/**
			 * Lediglich ein Datensatz vorhanden
			 */
			else if(this.m_datenSpeicherIntervallDaten.size() == 1){
				/**
				 * Unveränderter Datensatz wird zurückgeliefert
				 */
				intervall = this.m_datenSpeicherIntervallDaten.getDatensatz(0);
				// A single entry is returned as the stored object itself, not a copy.
				return intervall;
			}
			
			/**
			 * Mehrere Datensätze sind vorhanden
			 */
			else{
				/**
				 * Bildung der Summen- bzw. Mittelwerte
				 */
				datensaetze = this.m_datenSpeicherIntervallDaten.getDatensaetze();
				if(datensaetze != null){
					// With at least two entries stored, getDatensaetze returns two or four
					// entries.
					anz = datensaetze.size();
					
					/**
					 * Der jüngste Datensatz wird als Vorlage für das Ergebnis kopiert
					 */
					intervall = (VerkehrsDatenKurzZeitIntervall)datensaetze.get(anz-1).clone();
					
					/**
					 * Summenbildung über alle verwendeten Datensätze; negative Werte (Zustände wie
					 * "nicht ermittelbar") werden ausgelassen
					 */
					for (int i = 0; i < anz; i++) {
						final VerkehrsDatenKurzZeitIntervall datensatz = datensaetze.get(i);
						
						intervall_dauer += datensatz.getIntervallDauer();
						
						sum_qkfz = summe(sum_qkfz, datensatz.getQKfz());
						sum_qpkw = summe(sum_qpkw, datensatz.getQPkw());
						sum_qlkw = summe(sum_qlkw, datensatz.getQLkw());

						if(datensatz.getB() >= 0){
							sum_b += datensatz.getB();
							anz_b++;
						}

						// Speeds are weighted by flow, only over intervals that have both the
						// speed and its flow. For example, v=80 with q=10 and v=100 with q=30
						// gives (800+3000)/40 = 95.
						if(datensatz.getVKfz() >= 0 && datensatz.getQKfz() >= 0){
							sum_v_kfz_qkfz += datensatz.getVKfz() * datensatz.getQKfz();
							sum_q_v_kfz += datensatz.getQKfz();
						}
						if(datensatz.getVLkw() >= 0 && datensatz.getQLkw() >= 0){
							sum_v_lkw_qlkw += datensatz.getVLkw() * datensatz.getQLkw();
							sum_q_v_lkw += datensatz.getQLkw();
						}
						if(datensatz.getVPkw() >= 0 && datensatz.getQPkw() >= 0){
							sum_v_pkw_qpkw += datensatz.getVPkw() * datensatz.getQPkw();
							sum_q_v_pkw += datensatz.getQPkw();
						}
					}
					
					System.out.println(m_fahrStreifen.getName() + " ANZ=" + anz + " sum_qkfz=" + sum_qkfz
							+ " sum_qpkw=" + sum_qpkw + " sum_qlkw=" + sum_qlkw);
					
					/**
					 * Durchschnittsgeschwindigkeiten pro Fzgtyp
					 */
					v_kfz = sum_q_v_kfz > 0 ? (sum_v_kfz_qkfz / sum_q_v_kfz) : -1;
					v_lkw = sum_q_v_lkw > 0 ? (sum_v_lkw_qlkw / sum_q_v_lkw) : -1;
					v_pkw = sum_q_v_pkw > 0 ? (sum_v_pkw_qpkw / sum_q_v_pkw) : -1;
					
					// Integer division truncates; for example, values of 3 and 4 give 3.
					mittel_b = anz_b > 0 ? (sum_b / anz_b) : -1;
				}
				
				/**
				 * Aktualisieren des Datensatzes mit Summen- bzw. Mittelwerten
				 */
				if(intervall != null){
					// The duration becomes the sum of the used intervals; for example, two 60 s
					// intervals give 120 s.
					intervall.setIntervallDauer(intervall_dauer);
					
					intervall.setQKfz(sum_qkfz);
					intervall.setQPkw(sum_qpkw);
					intervall.setQLkw(sum_qlkw);
					
					intervall.setVKfz(v_kfz);
					intervall.setVLkw(v_lkw);
					intervall.setVPkw(v_pkw);
					
					intervall.setB(mittel_b);
				}
			}
		}
		return intervall;
	}

	/**
	 * Addiert einen Wert zu einer Summe, die -1 ist, solange kein Wert eingegangen ist
	 * 
	 * @param summe bisherige Summe oder -1
	 * @param wert Wert eines Intervalls, negativ (z.B. "nicht ermittelbar") wird er ausgelassen
	 * @return neue Summe
	 */
	private static int summe(int summe, int wert){
		return wert < 0 ? summe : Math.max(summe, 0) + wert;
	}
	
	/**
	 * Veröffentlichung der Daten
	 */
	private void datenPublizieren(final VerkehrsDatenKurzZeitIntervall intervall){
		// Without a result, the current time is used and a result with no data is sent.
		long zeitstempel = m_connection.getTime();
		Data daten = null;
		
		DataDescription description = new DataDescription(
				this.m_dataModel.getAttributeGroup(m_atgAsp[0][0]),
				this.m_dataModel.getAspect(m_atgAsp[0][1]));
		
		if(intervall != null){
			/**
			 * Datum ergibt sich aus dem berechneten Intervall
			 */
			daten = intervall.erzeugeDatensatz(m_connection);
			// The published timestamp is that of the newest interval used.
			zeitstempel = intervall.getZeitstempel();
		}

		ResultData latenzDaten = new ResultData(this.m_fahrStreifen, 
									description , 
									zeitstempel, 
									daten);
			
		try {
			m_connection.sendData(latenzDaten);
		} catch (DataNotSubscribedException e) {
			e.printStackTrace();
		} catch (SendSubscriptionNotConfirmed e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	
}
