package de.aldenor.dua.glm;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationException;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.application.StandardApplication;
import de.aldenor.sys.funclib.application.StandardApplicationRunner;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;
import de.aldenor.sys.funclib.operatingMessage.MessageSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Berechnet Gleitende Mittelwerte pro Fahstreifen
 *
 */
public class GleitendeMittelwertBildungFahrStreifen  implements StandardApplication {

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
	 * Konfigurationsbereiche
	 */
	private String m_kb;
	
		
	/**
	 * Objekte Fahrstreifen
	 */
	private List<SystemObject> m_objekteFahrstreifen = new ArrayList<SystemObject>();
			
	
	/**
	 * Map mit Fahrstreifenquelle
	 */
	private Map<SystemObject, SystemObject> m_mapFahrStreifenQuelle = new HashMap<SystemObject,SystemObject>();
	
		
	/**
	 * Map mit Konfiguration für Fahrstreifenobjekte
	 */
	private Map<SystemObject,FahrStreifenBearbeiten> m_mapFahrStreifenBearbeitung = new HashMap<SystemObject,FahrStreifenBearbeiten>();

	

	/**
	 * Erfragt Komandozeilenargumente 
	 */
	public void parseArguments(ArgumentList argumentList) throws Exception {
		// The logger is set here because objektListeErstellen logs through m_debug during
		// initialize, which runs after argument parsing.
		m_debug = Debug.getLogger();

		/** Debug */
		m_debug.fine("argumentList = " + argumentList);
		
		/** Ermittle Konfigurationsbereiche */
		m_kb = argumentList.fetchArgument("-kb=").asString();
		// An empty value makes objektListeErstellen search every configuration area.
		m_debug.info("KB " + m_kb);

		/** Prüft ob alle übergebenen Parameter verwendet wurden */
		argumentList.fetchUnusedArguments();
	}


	/**
	* Methode der Initialisiert, wird beim stattfinden der Verbindung zum Datenverteiler eingerichtet
	*/
	public void initialize(ClientDavInterface connection) throws Exception {
		// The cast requires a ClientDavConnection; any other implementation causes a
		// ClassCastException.
		m_connection = (ClientDavConnection)connection;
		m_dataModel = m_connection.getDataModel();

		/** Applikationsnamen setzen (taucht in Statusmeldungen an den Operateur mit Quelle auf) */
		MessageSender.getInstance().setApplicationLabel("GleitendeMittelwertBildungFahrStreifen");
		
		/**
		 * Ermittlung der Objekte der Fahrstreifen anhand der KB's bzw. eines statischen Objekts
		 */
		this.objektListeErstellen(m_dataModel, "typ.fahrStreifen", this.m_kb, this.m_objekteFahrstreifen);

		/**
		 * Ermittlung der Fahrstreifenquelle
		 */
		this.fsQuelleBestimmen();
		// Only lanes entered into the source map get a processing unit, so the source lookup has
		// to run before the units are created.
		System.out.println("Fahrstreifen: " + this.m_mapFahrStreifenQuelle);
		
		/**
		 * Konfiguration von Fahrstreifenaktivitäten
		 */
		this.objekteFahrStreifenBearbeitungErstellen();
	}

	
	/**
	 * Startet die Applikation 
	 * @param argumente Kommandozeilenargumente
	 */
	public static void main(String[] argumente) {
		StandardApplicationRunner.run(new GleitendeMittelwertBildungFahrStreifen(), argumente);
	}

	
	/**
	 * Erzeugt für alle Fahrstreifen eine Bearbeitungsuntereinheit
	 */
	private void objekteFahrStreifenBearbeitungErstellen(){
		if(this.m_mapFahrStreifenQuelle != null){
			// Each lane with a source gets exactly one FahrStreifenBearbeiten. Lanes without a
			// source never reach this map and are not processed.
			Object[] arr = this.m_mapFahrStreifenQuelle.keySet().toArray();
			if(arr != null){
				for(int i = 0; i < arr.length; i++){
					SystemObject fahrStreifen = (SystemObject)arr[i];
					SystemObject fahrStreifenQuelle = this.m_mapFahrStreifenQuelle.get(fahrStreifen);
					this.m_mapFahrStreifenBearbeitung.put(fahrStreifen, new FahrStreifenBearbeiten(m_connection, fahrStreifen, fahrStreifenQuelle));
				}	
			}		
		}
	}
	

	/**
	 * Bestimmt für jedes Fahrstreifen-Objekt die Fahrestreifenquelle
	 */
	private void fsQuelleBestimmen(){
		if(this.m_objekteFahrstreifen != null){
			for(int i = 0; i < this.m_objekteFahrstreifen.size(); i++){
				SystemObject fs = this.m_objekteFahrstreifen.get(i);

				// The cast requires every lane element to be a ConfigurationObject. Lanes without
				// configuration data, or without a source reference, are skipped without a log
				// entry.
				Data attVal = ((ConfigurationObject)fs).getConfigurationData(m_dataModel.getAttributeGroup("atg.fahrStreifen"));
				if(attVal != null){
					SystemObject quelle = attVal.getReferenceValue("FahrStreifenQuelle").getSystemObject();
					if(quelle != null){
						this.m_mapFahrStreifenQuelle.put(fs, quelle);	
					}
				}
			}
		}
	}
	
	
	/**
	 * Gibt alle gültigen Objekte für ein Objekt und Argument zurück
	 * 
	 * @param dataModel DataModel
	 * @param typ der Objekttyp
	 * @param objektPid kommagetrennte PIDs von Objekten bzw. Konfigurationsbereichen
	 * @param objektListe gefüllte Objektliste
	 * @throws ConfigurationException
	 */
	public void objektListeErstellen(DataModel dataModel, String typ,
			String objektPid, List<SystemObject> objektListe)
	throws ConfigurationException{
		/**
		 * Gesucht wird Anhand der PID wird das Objekt der Messquerschnitt ermittelt
		 */
		String[] pid = null;
		List<SystemObject> kbmq = null;
		// This fails early for an unknown type, because getType(typ).getElements() is used
		// further down without a null check.
		if(dataModel.getType(typ) == null){
			throw new ConfigurationException("Gesuchter Objekttyp nicht vorhanden " + typ);
		}
		/**
		 * Kein Argument, damit alle verwendeten KB's durchsucht werden
		 */
		if(objektPid.length() == 0){
			m_debug.config("Kein Argument übergeben, alle Konfigurationsbereiche werden verwendet.");
			List<SystemObject> kb = dataModel.getType("typ.konfigurationsBereich").getElements();
			pid = new String[kb.size()];
			for(int i = 0; i < kb.size(); i++){
				pid[i] = ((ConfigurationObject)kb.get(i)).getPid();
			}
		}
		// A non-empty argument is split on commas only. For example, "a,b" gives two PIDs, and
		// spaces stay part of the PID.
		if(objektPid.length() != 0){
			m_debug.config("Argument '" + objektPid + " wird verwendet.");
			pid = objektPid.split(",");
		}
		/**
		 * Die Liste mit den Messquerschnitten wird ermittelt
		 */
		SystemObject object;
		if(pid != null){
			/**
			 * Jede Objektpid wird geprüft
			 */
			for(int i = 0; i < pid.length; i++){
				// PIDs not found in the configuration are logged and skipped, so one bad PID does
				// not stop the others.
				object = dataModel.getObject(pid[i]);
				if(object != null){
					/**
					 * Das Objekt ist ein eigenltiches Objekt des gesuchten Typs
					 */
					if(object.isOfType(typ)){
						m_debug.finer("Einzelobjekt gefunden " + object.getPid());
						// Duplicates are skipped, so a lane named directly and also reached
						// through its area is added only once.
						if(objektListe.contains(object) == false){
							objektListe.add(object);
							m_debug.finest("MessQuerschnitt in Liste eingefügt " + object.getPid());
						}
						else{
							m_debug.finest("MessQuerschnitt schon in Liste vorhanden " + object.getPid());
						}
					}
					/**
					 * Das Objekt ist ein Konfigurationsbereich
					 */
					else if(object.isOfType("typ.konfigurationsBereich")){
						m_debug.finer("Konfigurationsbereich gefunden " + object.getPid());
						// All elements of the type are fetched once, on the first area found, and
						// reused for every further area.
						if(kbmq == null){
							kbmq = dataModel.getType(typ).getElements();
						}
						for(int k = 0; k < kbmq.size(); k++){
							SystemObject mq = kbmq.get(k);
							// Only elements whose configuration area equals this area are taken
							// over.
							if(mq.getConfigurationArea().equals(object)){
								if(objektListe.contains(mq)==false){
									objektListe.add(mq);
									m_debug.finest("MessQuerschnitt in Liste eingefügt " + mq.getPid() + " " + mq.getConfigurationArea().getPid());
								}
								else{
									m_debug.finest("MessQuerschnitt schon in Liste vorhanden " + mq.getPid());
								}
							}
						}
					}
					else{
						m_debug.error("Falscher Typ gefunden " + object.getPid() + " " + object.getType().getPid());
					}
				}
				else{
					m_debug.config("Objekt nicht in Konfiguration " + pid[i]);
				}
			}
		}
	}
	
}
