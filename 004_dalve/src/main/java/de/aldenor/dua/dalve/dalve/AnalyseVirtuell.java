/*
 * Builds analysis results for virtual measuring cross-sections from the analysis data of the real
 * cross-sections they are configured to depend on. The constructor reads each virtual object's
 * configuration from one of three attribute groups. It also fills two lookup structures: the
 * distinct source PIDs, and for each source PID the virtual objects that use it. The lookups are
 * filled only in the constructor. berechnen is called with a source PID and, for every dependent
 * virtual object, dispatches on the configuration type to berechnenVirtuellStandard or
 * berechnenVirtuellVLage. Each of those waits until its required sources carry one common data
 * time that differs from the last stored result. It then fills a record of the attribute group
 * atg.verkehrsDatenKurzZeitMq, derives further values through Analyse, stores the record there and
 * returns it.
 */
package de.aldenor.dua.dalve.dalve;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dua.guete.guete.GueteWertePaar;
import de.aldenor.dua.guete.guete.Gueteberechnung;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * The connection, data model and observer fields assigned in the constructor belong to the
 * superclass Dua, so Dua code reads the same values.
 */
public class AnalyseVirtuell extends Dua{
	private static final Debug m_debug = Debug.getLogger();
	
	/**
	 * Raw list of the objects passed to the constructor; each element is cast to SystemObject and
	 * ConfigurationObject, so any other element type fails there with a ClassCastException.
	 */
	protected List m_objekteMq;
	DatenaufbereitungLVE m_parent;
	
	/**
	 * Distinct PIDs of all source cross-sections needed by any configured virtual object;
	 * berechnen tests membership here before touching m_listeMqZuVirtMqs, so a PID absent here
	 * yields a null result.
	 */
	protected Vector<String> m_pidBenoetigteMqs = new Vector<>(); 
	
	/**
	 * Maps a source PID to a Vector of the virtual ConfigurationObjects that depend on it;
	 * addMqBenoetigteMqs keeps each Vector free of duplicates.
	 */
	protected HashMap<String, Vector> m_listeMqZuVirtMqs= new HashMap<>(); 
	
	/**
	 * Parsed configuration per virtual object, keyed by the object put in the constructor;
	 * berechnen looks it up again with an object fetched from the data model by PID, so the key
	 * must compare equal to that object.
	 */
	HashMap<SystemObject, AtgMessQuerschnittVirtuellAllgemein> m_konfigurationMq= new HashMap<>();
	
	/**
	 * Taken from the parent; supplies the quality arithmetic (addition, subtraction,
	 * multiplication of value/quality pairs) and the quality method value written into every
	 * result attribute.
	 */
	Gueteberechnung m_gb;

	
	/**
	 * Same as the four-argument constructor with a null observer.
	 */
	public AnalyseVirtuell(DatenaufbereitungLVE datenaufbereitung, ClientDavConnection verbindung, List<SystemObject> objekteMq){
		this(datenaufbereitung,verbindung, objekteMq, null);
	}
	
	
	/**
	 * The parent must already provide its Gueteberechnung, because m_gb is read from it here and
	 * used by every later computation.
	 */
	public AnalyseVirtuell(DatenaufbereitungLVE datenaufbereitung,
			ClientDavConnection verbindung,
			List<SystemObject> objekteMq,
			ClientReceiverInterface beobachter){
		m_parent=datenaufbereitung;
		m_connection=verbindung;
		m_dataModel=verbindung.getDataModel();
		m_objekteMq=objekteMq;
		m_beobachter=beobachter;
		m_gb=m_parent.getGüteberechnung();

		m_debug.config("Konstruktur "+this.toString());
		// getAttributeGroup may return null when the data model does not know a group; each branch
		// below tests for null before reading configuration data with it.
		AttributeGroup atg_VirtuellerMessQuerschnitt= m_dataModel.getAttributeGroup("atg.messQuerschnittVirtuell");
		AttributeGroup atg_VirtuellerMessQuerschnittStandard=m_dataModel.getAttributeGroup("atg.messQuerschnittVirtuellStandard");
		AttributeGroup atg_VirtuellerMessQuerschnittVLage=m_dataModel.getAttributeGroup("atg.messQuerschnittVirtuellVLage");
		AtgMessQuerschnittVirtuellAllgemein konfigurationMq;
		Data konfigurationsDaten;
		// The groups are tried in a fixed order, Standard, then VLage, then the general group, and
		// the first one with configuration data wins. An object with none of the three is put into
		// no map, so berechnen never produces a result for it.
		for(int i = 0; i<m_objekteMq.size();i++){
			SystemObject tempObjekt;
			tempObjekt=(SystemObject)m_objekteMq.get(i);
			// The assignment inside the condition reads the configuration data; a non-null result
			// means the object is configured with this group, and the data is then parsed into the
			// matching configuration type.
			if(atg_VirtuellerMessQuerschnittStandard != null && 
					(konfigurationsDaten = ((ConfigurationObject)tempObjekt).getConfigurationData(atg_VirtuellerMessQuerschnittStandard)) != null){
				konfigurationMq=new AtgMessQuerschnittVirtuellStandard(tempObjekt.getPid()); 
				atgMessQuerschnittVirtuellStandardAuswerten((AtgMessQuerschnittVirtuellStandard)konfigurationMq,konfigurationsDaten);
				m_konfigurationMq.put((ConfigurationObject)tempObjekt,konfigurationMq);
				// Registers every source PID this virtual object needs, so that later arrivals of
				// those sources trigger a computation for it.
				addMqBenoetigteMqs((ConfigurationObject)tempObjekt,konfigurationMq.getPidBenoetigteMqs());
			}else if(atg_VirtuellerMessQuerschnittVLage != null
					&& (konfigurationsDaten = ((ConfigurationObject)tempObjekt).getConfigurationData(atg_VirtuellerMessQuerschnittVLage)) != null){
				konfigurationMq=new AtgMessQuerschnittVirtuellVLage(tempObjekt.getPid()); 
				atgMessQuerschnittVirtuellVLageAuswerten((AtgMessQuerschnittVirtuellVLage)konfigurationMq,konfigurationsDaten);
				m_konfigurationMq.put((ConfigurationObject)tempObjekt,konfigurationMq);
				addMqBenoetigteMqs((ConfigurationObject)tempObjekt,konfigurationMq.getPidBenoetigteMqs());
			}else if(atg_VirtuellerMessQuerschnitt != null
					&& (konfigurationsDaten = ((ConfigurationObject)tempObjekt).getConfigurationData(atg_VirtuellerMessQuerschnitt)) != null){
				konfigurationMq=new AtgMessQuerschnittVirtuell(tempObjekt.getPid()); 
				atgMessQuerschnittVirtuellAuswerten((AtgMessQuerschnittVirtuell)konfigurationMq,konfigurationsDaten);
				m_konfigurationMq.put((ConfigurationObject)tempObjekt,konfigurationMq);
				addMqBenoetigteMqs((ConfigurationObject)tempObjekt,konfigurationMq.getPidBenoetigteMqs());
			}
		}
	}
	
	/**
	 * Maps the Lage text to a code: Vor 0, Mitte 1, Nach 2, Ausfahrt 3, Einfahrt 4; for example
	 * "Mitte" gives 1. A text matching none of these leaves setLage uncalled, and
	 * berechnenVirtuellStandard only computes for codes 0, 1 and 2.
	 */
	protected void atgMessQuerschnittVirtuellStandardAuswerten(AtgMessQuerschnittVirtuellStandard o_konfigurationMq,Data i_konfigurationsDaten){
	
		String lage=i_konfigurationsDaten.getScaledValue("Lage").getValueText();
		if(lage.equals("Vor")){
			o_konfigurationMq.setLage(0);
		}
		if(lage.equals("Mitte")){
			o_konfigurationMq.setLage(1);
		}
		if(lage.equals("Nach")){
			o_konfigurationMq.setLage(2);
		}
		if(lage.equals("Ausfahrt")){
			o_konfigurationMq.setLage(3);
		}
		if(lage.equals("Einfahrt")){
			o_konfigurationMq.setLage(4);
		}
	
	
		// A reference whose text is "0" is treated as absent: the setter is skipped, so that PID
		// stays unset and the source is left out in berechnenVirtuellStandard.
		String pidTemp="";
		pidTemp=i_konfigurationsDaten.getReferenceValue("MessQuerschnittVor").getValueText();
		if(!pidTemp.equals("0")){
			o_konfigurationMq.setPidMqVor(pidTemp);
		}
	
		pidTemp=i_konfigurationsDaten.getReferenceValue("MessQuerschnittMitte").getValueText();
		if(!pidTemp.equals("0")){
			o_konfigurationMq.setPidMqMitte(pidTemp);
		}
	
		pidTemp=i_konfigurationsDaten.getReferenceValue("MessQuerschnittNach").getValueText();
		if(!pidTemp.equals("0")){
			o_konfigurationMq.setPidMqNach(pidTemp);
		}
	
		pidTemp=i_konfigurationsDaten.getReferenceValue("MessQuerschnittAusfahrt").getValueText();
		if(!pidTemp.equals("0")){
			o_konfigurationMq.setPidMqAusfahrt(pidTemp);
		}
	
		pidTemp=i_konfigurationsDaten.getReferenceValue("MessQuerschnittEinfahrt").getValueText();
		if(!pidTemp.equals("0")){
			o_konfigurationMq.setPidMqEinfahrt(pidTemp);
		}
	
		m_debug.config(""+o_konfigurationMq);
	}
	
	/**
	 * Reads the optional speed source, skipped when its reference text is "0", and the list of
	 * component cross-sections with their share "Anteil". Components are added in array order and
	 * are not filtered for "0" here; that order is the index order used in berechnenVirtuellVLage.
	 */
	protected void atgMessQuerschnittVirtuellVLageAuswerten(AtgMessQuerschnittVirtuellVLage o_konfigurationMq,Data i_konfigurationsDaten){
	
		String pidTemp="";
		pidTemp=i_konfigurationsDaten.getReferenceValue("MessQuerschnittGeschwindigkeit").getValueText();
		if(!pidTemp.equals("0")){
			o_konfigurationMq.setPidMqGeschwindigkeit(pidTemp);
		}
	
		Data.Array daten= i_konfigurationsDaten.getArray("MessQuerSchnittBestandTeile");
		int anzahl= daten.getLength();
		for(int i=0;i<anzahl;i++){
			Data dat=daten.getItem(i);
			pidTemp=dat.getReferenceValue("MessQuerschnittReferenz").getValueText();
			o_konfigurationMq.addMqBestandteil(pidTemp,dat.getScaledValue("Anteil").floatValue());
		}
	
		m_debug.config(""+o_konfigurationMq);
		m_debug.error(""+o_konfigurationMq);
	}
	
	protected void atgMessQuerschnittVirtuellAuswerten(AtgMessQuerschnittVirtuell o_konfigurationMq,Data i_konfigurationsDaten){
		
	}
	
	/**
	 * Updates both lookups for one virtual object. Example: virtual A needs X and Y, then virtual
	 * B needs Y; the list becomes [X, Y], X maps to [A] and Y maps to [A, B]. Repeating a call
	 * adds nothing new.
	 */
	protected void addMqBenoetigteMqs(ConfigurationObject messQuerschnittVirtuell, Vector<String> benoetigteMqs){
		for(int i=0;i<benoetigteMqs.size();i++){
			String tempPID=benoetigteMqs.get(i);
			if(!m_pidBenoetigteMqs.contains(tempPID)){
				m_pidBenoetigteMqs.add(tempPID);
			}
			Vector hilfVektor=m_listeMqZuVirtMqs.get(tempPID);
			if(hilfVektor == null){
				Vector neuerVektor=new Vector();
				neuerVektor.add(messQuerschnittVirtuell);
				m_listeMqZuVirtMqs.put(tempPID, neuerVektor);
			}else{
				if(! hilfVektor.contains(messQuerschnittVirtuell)){
					hilfVektor.add(messQuerschnittVirtuell);
				}
			}
		}
	}
	
	
	/**
	 * Returns null when the PID is not a needed source or no dependent virtual object produced a
	 * result; otherwise it returns one entry per produced result, in the order of the PID's
	 * Vector. Each computation also stores its result in analyse as a side effect.
	 */
	public ResultData[] berechnen(String ref_messQuerschnitt, HashMap<Long, Analyse.SpeicherAnalyse> speicherAnalysen, Analyse analyse, long iv_intervallLaenge){
		ResultData[] berechneteDatenArray = null;
		if(m_pidBenoetigteMqs.contains(ref_messQuerschnitt)){
			Vector objekteVirtuellerMqs=m_listeMqZuVirtMqs.get(ref_messQuerschnitt);
			AtgMessQuerschnittVirtuellAllgemein virtuellerMq;
			for(int i = 0; i<objekteVirtuellerMqs.size();i++){
				ResultData mQSensorVirtuell=null;
				String pidTemp=((SystemObject)objekteVirtuellerMqs.get(i)).getPid();
				// The virtual object is fetched again from the data model by its PID so that it
				// can serve as the key into m_konfigurationMq.
				ConfigurationObject konfigurationsObjekt=(ConfigurationObject)m_dataModel.getObject(pidTemp);
				
				virtuellerMq=m_konfigurationMq.get(konfigurationsObjekt);
				// Only the Standard and VLage configurations lead to a computation; any other
				// configuration leaves mQSensorVirtuell null, so nothing is added.
				if(virtuellerMq instanceof AtgMessQuerschnittVirtuellStandard){
					mQSensorVirtuell=berechnenVirtuellStandard(virtuellerMq,analyse, iv_intervallLaenge);
				}
				if(virtuellerMq instanceof AtgMessQuerschnittVirtuell){
				}
				if(virtuellerMq instanceof AtgMessQuerschnittVirtuellVLage){
					mQSensorVirtuell=berechnenVirtuellVLage(virtuellerMq,analyse,iv_intervallLaenge);
				}
				
				// A null result means no computation was due, for example because sources are
				// incomplete or the interval was already done, and it is not put into the array.
				if(mQSensorVirtuell != null){
					berechneteDatenArray = ergebnisHinzufügen(berechneteDatenArray, mQSensorVirtuell);
				}
			}
		}
		return berechneteDatenArray;
	}
	
	/**
	 * Grows the array by one for each result: with two entries a new array of length three is
	 * made, the two are copied, and the new result goes to index 2. A null input array yields a
	 * one-element array.
	 */
	private ResultData[] ergebnisHinzufügen(ResultData[] ia_werte, ResultData i_resultData){
		ResultData[] o_werte;
		if(ia_werte == null){
			o_werte = new ResultData[1];
			o_werte[0] = i_resultData;
		}else {
			int i = ia_werte.length;
			
			o_werte = new ResultData[i+1];
			
			for(int j = 0; j<ia_werte.length; j++){
				o_werte[j] = ia_werte[j];
			}
			o_werte[i] = i_resultData;
		}
		return o_werte;
	}
	
	/**
	 * Computes one virtual Standard cross-section from up to five neighbouring sources (Vor,
	 * Mitte, Nach, Ausfahrt, Einfahrt). It chooses, depending on Lage, a set of sources with a
	 * common data time, then calculates the traffic values. It returns null when nothing is due,
	 * an empty record once when data went missing, or a filled record.
	 */
	public ResultData berechnenVirtuellStandard(AtgMessQuerschnittVirtuellAllgemein einVirtuellerMq,Analyse analyse, long iv_intervallLaenge){
		ResultData analyseDatenSatz=null;
		boolean fehlendeDaten=false;
		boolean berechnung=false;
	
		Data vor=null;
		Data mitte=null;
		Data nach=null;
		Data ausfahrt=null;
		Data einfahrt=null;
	
		long zeitpunkt=0;
		// Both arrays are indexed 0 Vor, 1 Mitte, 2 Nach, 3 Ausfahrt, 4 Einfahrt; a time of 0
		// means that source has no usable data and fails zeitpunkteVorhanden.
		long[] zeitpunkteIntervall= new long[5];
		Data [] analyseTempArray =new Data[5];
	
		long letzterZeitpunkt=0;
		
		String pidTemp=null;
		String pidMq=null;
		int lage=-10;
		
		Data datenTemp;
		Aspect asp_standard;
		ResultData analyseDatenQuelle;
	
	
		AtgMessQuerschnittVirtuellStandard mQVirtuell=(AtgMessQuerschnittVirtuellStandard)einVirtuellerMq;
		lage=mQVirtuell.getLage();
		
		pidTemp=mQVirtuell.getPidMq();
		SystemObject objektVirtuellerMQ=m_dataModel.getObject(pidTemp);
		long primaerObjektIdTemp=objektVirtuellerMQ.getId();
		// Time of the last stored result with data; a common source time equal to it means the
		// interval was already computed, so no result is produced again.
		ResultData letzterDatensatz=analyse.getDatenAnalyseMq(primaerObjektIdTemp);
		if((letzterDatensatz != null) && (letzterDatensatz.getData() != null)){
			letzterZeitpunkt=letzterDatensatz.getDataTime();
		}
	
		for(int i=0;i<5;i++){
			switch(i){
			case 0: pidMq=mQVirtuell.getPidMqVor();
			break;
			case 1: pidMq=mQVirtuell.getPidMqMitte();
			break;
			case 2: pidMq=mQVirtuell.getPidMqNach();
			break;
			case 3: pidMq=mQVirtuell.getPidMqAusfahrt();
			break;
			case 4: pidMq=mQVirtuell.getPidMqEinfahrt();
			break;
			}
			// An unset source PID leaves its slot at time 0 and data null, so every combination
			// that needs it counts as incomplete.
			if(pidMq != null){
				zeitpunkteIntervall[i]=0;
				// Source data comes from the parent, while the virtual object's own previous
				// result and parameters come from the analyse argument.
				analyseDatenQuelle=m_parent.getDatenAnalyseMq(m_dataModel.getObject(pidMq).getId());
				
				if(analyseDatenQuelle != null){			
					analyseTempArray[i]=analyseDatenQuelle.getData();
					if(analyseTempArray[i] !=null){
						zeitpunkteIntervall[i]=analyseDatenQuelle.getDataTime();				
					}
				}
			}
		}
	
	
	
	
	
		// Je nach Lage wird die vollstaendigste Kombination gleichzeitiger Quelldaten gewaehlt
		if(lage == 0){
	
	
	
			// Lage 0: first Mitte, Nach, Ausfahrt and Einfahrt; if any of them lacks data, Mitte
			// and Ausfahrt; if either lacks data, Nach, Ausfahrt and Einfahrt; otherwise data is
			// missing. A fallback is only tried when times are absent: if all four are present but
			// differ, nothing is computed and fehlendeDaten stays false, so the call waits.
			long[] zeitPunkteTemp=new long[4];
			zeitPunkteTemp[0]=zeitpunkteIntervall[1];
			zeitPunkteTemp[1]=zeitpunkteIntervall[2];
			zeitPunkteTemp[2]=zeitpunkteIntervall[3];
			zeitPunkteTemp[3]=zeitpunkteIntervall[4];
			if(zeitpunkteVorhanden(zeitPunkteTemp)){
				if(zeitpunkteGleich(zeitPunkteTemp)){
					// Example: Mitte, Nach, Ausfahrt and Einfahrt all at 120000 with a last result
					// at 60000 start a computation for time 120000; a last result at 120000 would
					// suppress it.
					if(letzterZeitpunkt != zeitPunkteTemp[0]){
						berechnung=true;
						zeitpunkt=zeitPunkteTemp[0];
						vor=null;
						mitte=analyseTempArray[1];
						nach=analyseTempArray[2];
						ausfahrt=analyseTempArray[3];
						einfahrt=analyseTempArray[4];
					}
				}
			}else{
				// Example: Einfahrt at 0 makes the first set incomplete; Mitte and Ausfahrt both
				// at 120000 then compute with Nach and Einfahrt set to null.
				long[] zeitPunkteTemp1=new long[2];
				zeitPunkteTemp1[0]=zeitpunkteIntervall[1];
				zeitPunkteTemp1[1]=zeitpunkteIntervall[3];
				if(zeitpunkteVorhanden(zeitPunkteTemp1)){
					if(zeitpunkteGleich(zeitPunkteTemp1)){
						if(letzterZeitpunkt != zeitPunkteTemp1[0]){
							berechnung=true;
							zeitpunkt=zeitPunkteTemp1[0];
							vor=null;
							mitte=analyseTempArray[1];
							nach=null;
							ausfahrt=analyseTempArray[3];
							einfahrt=null;
						}
					}
				}else{
					long[] zeitPunkteTemp2=new long[3];
					zeitPunkteTemp2[0]=zeitpunkteIntervall[2];
					zeitPunkteTemp2[1]=zeitpunkteIntervall[3];
					zeitPunkteTemp2[2]=zeitpunkteIntervall[4];
					if(zeitpunkteVorhanden(zeitPunkteTemp2)){
						if(zeitpunkteGleich(zeitPunkteTemp2)){
							if(letzterZeitpunkt != zeitPunkteTemp2[0]){
								berechnung=true;
								zeitpunkt=zeitPunkteTemp2[0];
								vor=null;
								mitte=null;
								nach=analyseTempArray[2];
								ausfahrt=analyseTempArray[3];
								einfahrt=analyseTempArray[4];
							}
						}
					}else{
						fehlendeDaten=true;
					}
				}
			}
		}
		if(lage == 1){
	
	
			// Lage 1: first Vor, Nach, Ausfahrt and Einfahrt; then Vor and Ausfahrt; then Nach and
			// Einfahrt; otherwise data is missing. Only a missing time moves on to the next set.
			long[] zeitPunkteTemp=new long[4];
			zeitPunkteTemp[0]=zeitpunkteIntervall[0];
			zeitPunkteTemp[1]=zeitpunkteIntervall[2];
			zeitPunkteTemp[2]=zeitpunkteIntervall[3];
			zeitPunkteTemp[3]=zeitpunkteIntervall[4];
			if(zeitpunkteVorhanden(zeitPunkteTemp)){
				if(zeitpunkteGleich(zeitPunkteTemp)){
					if(letzterZeitpunkt != zeitPunkteTemp[0]){
						berechnung=true;
						zeitpunkt=zeitPunkteTemp[0];
						vor=analyseTempArray[0];
						mitte=null;
						nach=analyseTempArray[2];
						ausfahrt=analyseTempArray[3];
						einfahrt=analyseTempArray[4];
					}
				}
			}else{
				long[] zeitPunkteTemp1=new long[2];
				zeitPunkteTemp1[0]=zeitpunkteIntervall[0];
				zeitPunkteTemp1[1]=zeitpunkteIntervall[3];
				if(zeitpunkteVorhanden(zeitPunkteTemp1)){
					if(zeitpunkteGleich(zeitPunkteTemp1)){
						if(letzterZeitpunkt != zeitPunkteTemp1[0]){
							berechnung=true;
							zeitpunkt=zeitPunkteTemp1[0];
							vor=analyseTempArray[0];
							mitte=null;
							nach=null;
							ausfahrt=analyseTempArray[3];
							einfahrt=null;
						}
					}
				}else{
					long[] zeitPunkteTemp2=new long[2];
					zeitPunkteTemp2[0]=zeitpunkteIntervall[2];
					zeitPunkteTemp2[1]=zeitpunkteIntervall[4];
					if(zeitpunkteVorhanden(zeitPunkteTemp2)){
						if(zeitpunkteGleich(zeitPunkteTemp2)){
							if(letzterZeitpunkt != zeitPunkteTemp2[0]){
								berechnung=true;
								zeitpunkt=zeitPunkteTemp2[0];
								vor=null;
								mitte=null;
								nach=analyseTempArray[2];
								ausfahrt=null;
								einfahrt=analyseTempArray[4];
							}
						}
					}else{
						fehlendeDaten=true;
					}
				}
			}
		}
		if(lage == 2){
	
			// Lage 2: first Vor, Mitte, Ausfahrt and Einfahrt; then Mitte and Einfahrt; then Vor,
			// Ausfahrt and Einfahrt; otherwise data is missing.
			long[] zeitPunkteTemp=new long[4];
			zeitPunkteTemp[0]=zeitpunkteIntervall[0];
			zeitPunkteTemp[1]=zeitpunkteIntervall[1];
			zeitPunkteTemp[2]=zeitpunkteIntervall[3];
			zeitPunkteTemp[3]=zeitpunkteIntervall[4];
			if(zeitpunkteVorhanden(zeitPunkteTemp)){
				if(zeitpunkteGleich(zeitPunkteTemp)){
					if(letzterZeitpunkt != zeitPunkteTemp[0]){
						berechnung=true;
						zeitpunkt=zeitPunkteTemp[0];
						vor=analyseTempArray[0];
						mitte=analyseTempArray[1];
						nach=null;
						ausfahrt=analyseTempArray[3];
						einfahrt=analyseTempArray[4];
					}
				}
			}else{
				long[] zeitPunkteTemp1=new long[2];
				zeitPunkteTemp1[0]=zeitpunkteIntervall[1];
				zeitPunkteTemp1[1]=zeitpunkteIntervall[4];
				if(zeitpunkteVorhanden(zeitPunkteTemp1)){
					if(zeitpunkteGleich(zeitPunkteTemp1)){
						if(letzterZeitpunkt != zeitPunkteTemp1[0]){
							berechnung=true;
							zeitpunkt=zeitPunkteTemp1[0];
							vor=null;
							mitte=analyseTempArray[1];
							nach=null;
							ausfahrt=null;
							einfahrt=analyseTempArray[4];
						}
					}
				}else{
					long[] zeitPunkteTemp2=new long[3];
					zeitPunkteTemp2[0]=zeitpunkteIntervall[0];
					zeitPunkteTemp2[1]=zeitpunkteIntervall[3];
					zeitPunkteTemp2[2]=zeitpunkteIntervall[4];
					if(zeitpunkteVorhanden(zeitPunkteTemp2)){
						if(zeitpunkteGleich(zeitPunkteTemp2)){
							if(letzterZeitpunkt != zeitPunkteTemp2[0]){
								berechnung=true;
								zeitpunkt=zeitPunkteTemp2[0];
								vor=analyseTempArray[0];
								mitte=null;
								nach=null;
								ausfahrt=analyseTempArray[3];
								einfahrt=analyseTempArray[4];
							}
						}
					}else{
						fehlendeDaten=true;
					}
				}
			}
		}
	
	
		// When sources are missing and a previous result with data exists, the stored
		// previous-interval values are cleared and an empty record stamped with the connection
		// time is stored and returned. Its data is null, so later calls with data still missing
		// fall into the else branch and return null.
		if(fehlendeDaten && !berechnung){
			analyseDatenSatz=analyse.getDatenAnalyseMq(primaerObjektIdTemp);
			if((analyseDatenSatz != null) && (analyseDatenSatz.getData() != null)){
				asp_standard=m_dataModel.getAspect("asp.analyse");
				AttributeGroup verkehrsDatenKurzZeitMq = m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq");
				DataDescription dd = new DataDescription(verkehrsDatenKurzZeitMq,asp_standard);
				analyse.analyseMqDatenVorigesIntervallLöschen(primaerObjektIdTemp);
				analyseDatenSatz=new ResultData(objektVirtuellerMQ, dd, m_connection.getTime(), null);
	
				analyse.analyseMqSpeichern(primaerObjektIdTemp, analyseDatenSatz);
	
			}else{
				analyseDatenSatz = null;
			}
		}
	
		if(berechnung){
			asp_standard=m_dataModel.getAspect("asp.analyse");
			AttributeGroup verkehrsDatenKurzZeitMq = m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq");
			DataDescription dd = new DataDescription(verkehrsDatenKurzZeitMq,asp_standard);
	
			// Missing parameters are only logged; the null is passed on to the Analyse methods
			// below.
			ResultData paraVHorizont =analyse.getParameterAnalyseMq(primaerObjektIdTemp);
			if(paraVHorizont==null){
				m_debug.error(objektVirtuellerMQ.getPid()+" Analyse MessQuerschnitt - Keine Parameter zur Verarbeitung vorhanden");
			}
	
	
	
			datenTemp=m_connection.createData(verkehrsDatenKurzZeitMq);
	
			// Alle Werte zunaechst als nicht ermittelbar vorbelegen
			String[] alleStdRohWerte={"QKfz", "VKfz", "QLkw", "VLkw", "QPkw", "VPkw", "B", "BMax", "SKfz", "VgKfz", "ALkw", "KKfz", "KLkw", "KPkw", "QB", "KB", "VDelta"};
			// Every attribute is preset as not determinable, with NichtErfasst "Ja", plausibility
			// and replacement flags "Nein", quality index 1.0 and the current quality method.
			// Anything the calculation below does not overwrite is published with these values.
			for(int j=0;j<alleStdRohWerte.length;j++){
				datenTemp.getItem(alleStdRohWerte[j]).getUnscaledValue("Wert").setText("nicht ermittelbar/fehlerhaft");
	
				datenTemp.getItem(alleStdRohWerte[j]).getItem("Status").getItem("Erfassung").getUnscaledValue("NichtErfasst").setText("Ja");
	
				datenTemp.getItem(alleStdRohWerte[j]).getItem("Status").getItem("PlFormal").getUnscaledValue("WertMax").setText("Nein");
				datenTemp.getItem(alleStdRohWerte[j]).getItem("Status").getItem("PlFormal").getUnscaledValue("WertMin").setText("Nein");
	
				datenTemp.getItem(alleStdRohWerte[j]).getItem("Status").getItem("PlLogisch").getUnscaledValue("WertMaxLogisch").setText("Nein");
				datenTemp.getItem(alleStdRohWerte[j]).getItem("Status").getItem("PlLogisch").getUnscaledValue("WertMinLogisch").setText("Nein");
	
				datenTemp.getItem(alleStdRohWerte[j]).getItem("Status").getItem("MessWertErsetzung").getUnscaledValue("Implausibel").setText("Nein");
				datenTemp.getItem(alleStdRohWerte[j]).getItem("Status").getItem("MessWertErsetzung").getUnscaledValue("Interpoliert").setText("Nein");
	
				datenTemp.getItem(alleStdRohWerte[j]).getItem("Güte").getScaledValue("Index").set(1.0);
				datenTemp.getItem(alleStdRohWerte[j]).getItem("Güte").getUnscaledValue("Verfahren").set(m_gb.getGueteVerfahren().getValue());
			}
	
			// Lage 0 and 2 share one formula with swapped inputs. For Lage 2 the call passes
			// mitte, einfahrt, vor, ausfahrt, so flows become Mitte + Einfahrt, or else Vor +
			// Einfahrt − Ausfahrt, and speeds fall back from Mitte to Vor.
			if(lage == 0){
				berechneStandardVorNach(datenTemp,mitte,ausfahrt,nach,einfahrt);
			}
			if(lage == 1){
				berechneStandardMitte(datenTemp,vor,ausfahrt,nach,einfahrt);
			}
			if(lage == 2){
				berechneStandardVorNach(datenTemp,mitte,einfahrt,vor,ausfahrt);
			}
	
	
			// Runs after the flow values are set, because it derives ALkw from QLkw and QKfz in
			// the same record.
			analyse.berechneALkw(datenTemp, "QLkw", "QKfz", "ALkw"); 
	


			// The stored previous-interval values are used only if that interval began exactly one
			// interval length earlier. Example: time 180000 and length 60000 accept a stored begin
			// of 120000; any other begin, such as after a skipped interval, discards them.
			Analyse.SpeicherAnalyse prueflingVorigesIntervall=analyse.getVorigesIntervallAnalyseMq(primaerObjektIdTemp);
	
			if(prueflingVorigesIntervall!= null){
				long vorigerIntervallBeginn = prueflingVorigesIntervall.getIntervallbeginn();
				m_debug.finest("Aktuelles Intervall Intervallbeginn "+zeitpunkt+" Länge "+iv_intervallLaenge);
				m_debug.finest("Voriges   Intervall Intervallbeginn "+vorigerIntervallBeginn);
	
				// Die gespeicherten Daten gelten nur fuer das unmittelbar vorausgehende Intervall
				if( (zeitpunkt - iv_intervallLaenge) != vorigerIntervallBeginn){
					prueflingVorigesIntervall = null; 
				}
			}else{
				m_debug.error(objektVirtuellerMQ.getPid()+" Analyse MessQuerschnitt - Keine Daten vom vorigen Intervall vorhanden");
			}
	
			// The returned numbers are stored at the end of this method and become the
			// previous-interval input of the next computation for this object.
			double dKKfz = analyse.berechneKKfz(datenTemp, paraVHorizont,prueflingVorigesIntervall,"KKfz", "QKfz", "VKfz");
			double dKLkw = analyse.berechneKLkw(datenTemp, paraVHorizont, prueflingVorigesIntervall, "KLkw", "QLkw", "VLkw");
			double dKPkw = analyse.berechneKPkw(datenTemp, paraVHorizont,prueflingVorigesIntervall, "KPkw", "QPkw", "VPkw");
	
	
			// QB must be computed before KB, because KB reads the QB attribute from the same
			// record.
			analyse.berechneQB(datenTemp, paraVHorizont,"QB", "QPkw", "QLkw", "VPkw", "VLkw");
			double dKB = analyse.berechneKB(datenTemp, paraVHorizont, prueflingVorigesIntervall, "KB", "QB", "VKfz");
	
	
	
			// The previous-interval values are stored before the result itself, so the next
			// interval can check their begin against its own time.
			analyse.analyseMqDatenVorigesIntervallSpeichern(primaerObjektIdTemp, zeitpunkt, dKKfz, dKLkw, dKPkw, dKB);
			analyseDatenSatz = new ResultData(objektVirtuellerMQ, dd, zeitpunkt, datenTemp);
	
			analyse.analyseMqSpeichern(primaerObjektIdTemp, analyseDatenSatz);
		}
	
	


		
		return analyseDatenSatz;
	}
	
	
	/**
	 * Computes a virtual cross-section whose flows are the share-weighted sum of its components
	 * and whose speed-type values are copied from one configured speed source. It computes only
	 * when every needed source has data at one common time not yet processed; there is no fallback
	 * set as in the Standard case.
	 */
	public ResultData berechnenVirtuellVLage(AtgMessQuerschnittVirtuellAllgemein einVirtuellerMq,Analyse analyse, long iv_intervallLaenge){
		ResultData analyseDatenSatz=null;
		boolean fehlendeDaten=false;
		boolean berechnung=false;
	
		long zeitpunkt=0;
		
	
	
	
		String pidTemp=null;
		int i;
		long quelleId;
		ResultData analyseDatenQuelle;
	
	
		AtgMessQuerschnittVirtuellVLage mqVirtuell=(AtgMessQuerschnittVirtuellVLage)einVirtuellerMq;
	
		pidTemp=mqVirtuell.getPidMq();
		SystemObject objektVirtuellerMQ = m_dataModel.getObject(pidTemp);
		
		long primaerObjektIdTemp=objektVirtuellerMQ.getId();
		long letzterZeitpunkt=0;
		ResultData analyseDatenSatzTemp=analyse.getDatenAnalyseMq(primaerObjektIdTemp);
		if((analyseDatenSatzTemp != null) && (analyseDatenSatzTemp.getData() != null)){
			letzterZeitpunkt=analyseDatenSatzTemp.getDataTime();
		}
		m_debug.finest("zeitpunktLetztesIntervall "+letzterZeitpunkt);
		
		
		// The needed-PID list is read directly from the configuration object's field; a source
		// whose record has null data keeps time 0 and blocks the computation.
		int anzahlMqsTemp= mqVirtuell.m_pidBenoetigteMqs.size();
		long[] zeitPunkte=new long[anzahlMqsTemp];
		
		for(i=0;i<anzahlMqsTemp;i++){
			zeitPunkte[i]=0;
			pidTemp=mqVirtuell.m_pidBenoetigteMqs.get(i);
			analyseDatenQuelle=m_parent.getDatenAnalyseMq(m_dataModel.getObject(pidTemp).getId());
			if((analyseDatenQuelle != null) && (analyseDatenQuelle.getData() != null)){				
				zeitPunkte[i]=analyseDatenQuelle.getDataTime();
			}				
			m_debug.finest("MQ "+pidTemp+" zeitpunkt "+zeitPunkte[i]);
		}
	
		// One source at 0 counts as missing data and can produce the empty record below. Present
		// sources with differing times produce nothing and wait.
		if(zeitpunkteVorhanden(zeitPunkte)){
			if(zeitpunkteGleich(zeitPunkte)){
				if(letzterZeitpunkt != zeitPunkte[0]){
					m_debug.finest("MQ "+objektVirtuellerMQ.getPid()+" Berechnen");
					berechnung=true;
					zeitpunkt=zeitPunkte[0];
				}
			}
		}else{
			fehlendeDaten=true;
		}
	
	
		if(fehlendeDaten && !berechnung){
			ResultData analyseDatenSatzquelle=analyse.getDatenAnalyseMq(primaerObjektIdTemp);
			if((analyseDatenSatzquelle != null) && (analyseDatenSatzquelle.getData() != null)){
				Aspect asp_standard=m_dataModel.getAspect("asp.analyse");
				AttributeGroup verkehrsDatenKurzZeitMq = m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq");
				DataDescription dd = new DataDescription(verkehrsDatenKurzZeitMq,asp_standard);
				analyse.analyseMqDatenVorigesIntervallLöschen(primaerObjektIdTemp);
				analyseDatenSatz=new ResultData(objektVirtuellerMQ, dd, m_connection.getTime(), null);
	
				analyse.analyseMqSpeichern(primaerObjektIdTemp, analyseDatenSatz);
	
			}else{
				analyseDatenSatz = null;
			}
		}
	
		if(berechnung){
	
			// Read once here and written as the quality method of each flow attribute computed
			// below.
			long gueteVerfahrenTemp=m_gb.getGueteVerfahren().getValue();
	
			Aspect asp_standard;
			asp_standard=m_dataModel.getAspect("asp.analyse");
			AttributeGroup verkehrsDatenKurzZeitMq = m_dataModel.getAttributeGroup("atg.verkehrsDatenKurzZeitMq");
			DataDescription dd = new DataDescription(verkehrsDatenKurzZeitMq, asp_standard);
			Data datenTemp;
	
			ResultData paraVHorizont =analyse.getParameterAnalyseMq(primaerObjektIdTemp);
			if(paraVHorizont==null){
				m_debug.error(objektVirtuellerMQ.getPid()+" Analyse MessQuerschnitt - Keine Parameter zur Verarbeitung vorhanden");
			}
	
	
	
			datenTemp=m_connection.createData(verkehrsDatenKurzZeitMq);
			Data dataQuelle = null;
			Data dataTemp;
	
			// Alle Werte zunaechst als nicht ermittelbar vorbelegen
			String[] alleStdRohWerte={"QKfz", "VKfz", "QLkw", "VLkw", "QPkw", "VPkw", "B", "BMax", "SKfz", "VgKfz", "ALkw", "KKfz", "KLkw", "KPkw", "QB", "KB", "VDelta"};
			// Same preset as in the Standard computation: attributes not overwritten below keep
			// the not-determinable state.
			for(int j=0;j<alleStdRohWerte.length;j++){
				datenTemp.getItem(alleStdRohWerte[j]).getUnscaledValue("Wert").setText("nicht ermittelbar/fehlerhaft");
	
				datenTemp.getItem(alleStdRohWerte[j]).getItem("Status").getItem("Erfassung").getUnscaledValue("NichtErfasst").setText("Ja");
	
	
				datenTemp.getItem(alleStdRohWerte[j]).getItem("Status").getItem("PlFormal").getUnscaledValue("WertMax").setText("Nein");
				datenTemp.getItem(alleStdRohWerte[j]).getItem("Status").getItem("PlFormal").getUnscaledValue("WertMin").setText("Nein");
	
				datenTemp.getItem(alleStdRohWerte[j]).getItem("Status").getItem("PlLogisch").getUnscaledValue("WertMaxLogisch").setText("Nein");
				datenTemp.getItem(alleStdRohWerte[j]).getItem("Status").getItem("PlLogisch").getUnscaledValue("WertMinLogisch").setText("Nein");
	
				datenTemp.getItem(alleStdRohWerte[j]).getItem("Status").getItem("MessWertErsetzung").getUnscaledValue("Implausibel").setText("Nein");
				datenTemp.getItem(alleStdRohWerte[j]).getItem("Status").getItem("MessWertErsetzung").getUnscaledValue("Interpoliert").setText("Nein");
	
				datenTemp.getItem(alleStdRohWerte[j]).getItem("Güte").getScaledValue("Index").set(1.0);
				datenTemp.getItem(alleStdRohWerte[j]).getItem("Güte").getUnscaledValue("Verfahren").set(m_gb.getGueteVerfahren().getValue());
			}
	
	
	
	
	
			// Geschwindigkeiten werden vom konfigurierten Geschwindigkeits-MQ uebernommen
			if(mqVirtuell.getPidMqGeschwindigkeit() != null){
				// The eight listed attributes are copied from the speed source through
				// attributKopieren; if that source has no analysis record, they keep their preset
				// values.
				quelleId=m_dataModel.getObject(mqVirtuell.getPidMqGeschwindigkeit()).getId();
				analyseDatenQuelle=m_parent.getDatenAnalyseMq(quelleId);
				if(analyseDatenQuelle!=null){
					dataTemp=analyseDatenQuelle.getData();
	
					String[] kopierteAttribute={"VKfz","VLkw", "VPkw","B","BMax","SKfz","VgKfz","VDelta"};
					for(int j=0;j<kopierteAttribute.length;j++){
						attributKopieren(datenTemp,dataTemp,kopierteAttribute[j]);
					}
				}
			}
	
			// Only these three flow attributes are aggregated over the components; each index j
			// selects one of them throughout the arrays below.
			String[] mengenAttribute={"QKfz","QLkw", "QPkw"};
			
			double[] wertTemp= new double[mengenAttribute.length];
			double[] guteTemp=new double[mengenAttribute.length];
			boolean[] negativ= new boolean[mengenAttribute.length];
			boolean[] interpoliert= new boolean[mengenAttribute.length];
			
			for(int j=0;j<mengenAttribute.length;j++){
				wertTemp[j]=0;
				guteTemp[j]=0;
				negativ[j]=false;
				interpoliert[j]=false;
			}
	
			anzahlMqsTemp=mqVirtuell.getAnzahlMqBestandteile();
			// One quality pair per attribute and component, each starting at value 0 and quality
			// 0, so a component skipped for a negative value adds nothing to the sum.
			double[][] guteWerte = new double[mengenAttribute.length][anzahlMqsTemp];
			GueteWertePaar[][] gutePaare = new GueteWertePaar[mengenAttribute.length][anzahlMqsTemp];
			
			for(int j=0;j<gutePaare.length;j++){
				for(int k=0;k<gutePaare[j].length;k++){
					gutePaare[j][k]=new GueteWertePaar(0,0);
				}
			}
			GueteWertePaar[] multiplikanden = new GueteWertePaar[2];
			float anteilMq;
			// Verkehrsstaerken als gewichtete Summe der Bestandteile
			for(i=0;i<anzahlMqsTemp;i++){
				// Components are visited in configuration order; the share comes from the same
				// component entry as the PID.
				pidTemp=mqVirtuell.getMqBestandteil(i).getPidMq();
				anteilMq=mqVirtuell.getMqBestandteil(i).getAnteilMq();
				// A component without an analysis record marks all three attributes as negative
				// and ends the loop, so no flow is written for this interval.
				if((analyseDatenQuelle = m_parent.getDatenAnalyseMq(m_dataModel.getObject(pidTemp).getId())) != null){
					dataQuelle=analyseDatenQuelle.getData();
	
					for(int j=0;j<mengenAttribute.length;j++){
						long zwischenwert=dataQuelle.getItem(mengenAttribute[j]).getUnscaledValue("Wert").longValue();
						// A negative raw value from any component marks that attribute, and it is
						// then left at its preset value below, whatever the other components
						// deliver.
						if(zwischenwert < 0){
							negativ[j]=true;
						}else{
							guteWerte[j][i]=m_gb.gueteDoubleBestimmen(dataQuelle.getItem(mengenAttribute[j]).getItem("Güte"));
							// Value times share through the quality arithmetic, the share counting
							// with quality 1.0. Example: a raw value of 400 with share 0.5 gives a
							// product of 200, with the source's quality carried through m_gb.
							multiplikanden[0]=new GueteWertePaar(zwischenwert,guteWerte[j][i]);
							multiplikanden[1] = new GueteWertePaar(anteilMq,1.0);
							GueteWertePaar produkt=m_gb.berechneMultiplikation(multiplikanden);
							gutePaare[j][i].setWert(produkt.getWert());
							gutePaare[j][i].setGuete(produkt.getGuete());
						
							// This running sum is replaced by the quality-aware sum computed after
							// the loop; only the products stored in gutePaare decide the written
							// value.
							wertTemp[j]=wertTemp[j]+(zwischenwert*anteilMq);
							
							// One interpolated component is enough to mark the summed attribute as
							// interpolated.
							if(dataQuelle.getItem(mengenAttribute[j]).getItem("Status").getItem("MessWertErsetzung").getUnscaledValue("Interpoliert").getValueText().equals("Ja")){
								interpoliert[j]=true;
							}
						}
					}
				}else{
					for(int j=0;j<mengenAttribute.length;j++){
						negativ[j]=true;
					}
					break;
				}
			}			
			for(i=0;i<mengenAttribute.length;i++){
				// Sums the per-component products of one attribute. Example: products 200 and 150
				// give 350, together with the quality that m_gb derives for the sum.
				GueteWertePaar gutePaarTemp = m_gb.berechneAddition(gutePaare[i]);
				wertTemp[i]=gutePaarTemp.getWert();
				guteTemp[i]=gutePaarTemp.getGuete();
			}
			for(i=0;i<mengenAttribute.length;i++){
				// Written only if the sum is not negative and no component delivered a negative
				// value; otherwise the preset not-determinable state stays.
				if((wertTemp[i]>=0)&& (!negativ[i])){
					Data zielItem = datenTemp.getItem(mengenAttribute[i]);
					zielItem.getUnscaledValue("Wert").set(wertTemp[i]);
					if(interpoliert[i]){
						zielItem.getItem("Status").getItem("MessWertErsetzung").getUnscaledValue("Interpoliert").setText("Ja");
					}else{
						zielItem.getItem("Status").getItem("MessWertErsetzung").getUnscaledValue("Interpoliert").setText("Nein");
					}
					m_gb.gueteDoubleSetzen(zielItem.getItem("Güte"), guteTemp[i]);
					zielItem.getItem("Güte").getUnscaledValue("Verfahren").set(gueteVerfahrenTemp);
				}
	
			}
	
	
	
			// Same sequence as in the Standard computation: ALkw from the just-written flows, then
			// the previous-interval check, densities, QB before KB, and storing of both the
			// carried values and the result.
			analyse.berechneALkw(datenTemp, "QLkw", "QKfz", "ALkw");
	
			Analyse.SpeicherAnalyse prueflingVorigesIntervall=analyse.getVorigesIntervallAnalyseMq(primaerObjektIdTemp);
	
			if(prueflingVorigesIntervall!= null){
				long vorigerIntervallBeginn = prueflingVorigesIntervall.getIntervallbeginn();
				m_debug.finest("Aktuelles Intervall Intervallbeginn "+zeitpunkt+" Länge "+iv_intervallLaenge);
				m_debug.finest("Voriges   Intervall Intervallbeginn "+vorigerIntervallBeginn);
	
				// Die gespeicherten Daten gelten nur fuer das unmittelbar vorausgehende Intervall
				if( (zeitpunkt - iv_intervallLaenge) != vorigerIntervallBeginn){
					prueflingVorigesIntervall = null; 
				}
			}else{
				m_debug.error(objektVirtuellerMQ.getPid()+" Analyse MessQuerschnitt - Keine Daten vom vorigen Intervall vorhanden");
			}
	
			double dKKfz = analyse.berechneKKfz(datenTemp, paraVHorizont,prueflingVorigesIntervall,"KKfz", "QKfz", "VKfz");
			double dKLkw = analyse.berechneKLkw(datenTemp, paraVHorizont, prueflingVorigesIntervall, "KLkw", "QLkw", "VLkw");
			double dKPkw = analyse.berechneKPkw(datenTemp, paraVHorizont,prueflingVorigesIntervall, "KPkw", "QPkw", "VPkw");
	
	
			analyse.berechneQB(datenTemp, paraVHorizont,"QB", "QPkw", "QLkw", "VPkw", "VLkw");
			double dKB = analyse.berechneKB(datenTemp, paraVHorizont, prueflingVorigesIntervall, "KB", "QB", "VKfz");
	
	
	
			analyse.analyseMqDatenVorigesIntervallSpeichern(primaerObjektIdTemp, zeitpunkt, dKKfz, dKLkw, dKPkw, dKB);
			analyseDatenSatz = new ResultData(objektVirtuellerMQ, dd, zeitpunkt, datenTemp);
	
			analyse.analyseMqSpeichern(primaerObjektIdTemp, analyseDatenSatz);
		}
	
	


		
		return analyseDatenSatz;
	}
	
	
	/**
	 * Copies Wert, the Interpoliert flag, the quality index and the quality method as raw unscaled
	 * longs. The other status fields of the target, such as NichtErfasst, keep whatever was set
	 * before.
	 */
	private void attributKopieren(Data ziel, Data quelle, String name){
	
	
	
		ziel.getItem(name).getUnscaledValue("Wert").set(quelle.getItem(name).getUnscaledValue("Wert").longValue());
	
	
	
		ziel.getItem(name).getItem("Status").getItem("MessWertErsetzung").getUnscaledValue("Interpoliert").
		set(quelle.getItem(name).getItem("Status").getItem("MessWertErsetzung").getUnscaledValue("Interpoliert").longValue());
	
	
	
		ziel.getItem(name).getItem("Güte").getUnscaledValue("Index").set(quelle.getItem(name).getItem("Güte").getUnscaledValue("Index").longValue());
		ziel.getItem(name).getItem("Güte").getUnscaledValue("Verfahren").set(quelle.getItem(name).getItem("Güte").getUnscaledValue("Verfahren").longValue());
	}
	
	
	/**
	 * Returns false if any entry is 0, which marks a source without data; an empty array yields
	 * true.
	 */
	private boolean zeitpunkteVorhanden(long[] zeitstempel){
		boolean datenVorhanden=true;
	
		for(int i=0;i<zeitstempel.length;i++){
			if(zeitstempel[i]==0){
				datenVorhanden=false;
				break;
			}
		}
		return datenVorhanden;
	}
	
	/**
	 * Compares every entry with the first one; zeitstempel[0] is read unconditionally, so the
	 * array must hold at least one element.
	 */
	private boolean zeitpunkteGleich(long[] zeitstempel){
		boolean gleich=true;
	
		long vergleichsZeitpunkt=zeitstempel[0];
	
		for(int i=1;i<zeitstempel.length;i++){
			if (zeitstempel[i]!=vergleichsZeitpunkt){
				gleich=false;
				break;
			}
		}
	
		return gleich;
	}
	
	// Verkehrsstaerke = Mitte + Ausfahrt, ersatzweise Nach + Ausfahrt - Einfahrt
	private void berechneStandardVorNach(Data datenTemp,Data mitte,Data ausfahrt,Data nach,Data einfahrt){
	
	
		// Read once and written as the quality method of every flow attribute this method sets.
		long gueteVerfahrenTemp=m_gb.getGueteVerfahren().getValue();
	
	
		// Each speed-type attribute comes from the Mitte source, or from Nach when Mitte is null
		// or its value is negative. It is copied only if the chosen value is not negative;
		// otherwise the preset remains. The initial -4 stands for no source at all.
		String[] uebernehmen={"VKfz","VLkw","VPkw","VgKfz","B","BMax","SKfz","VDelta"};
	
		for(int i=0;i<uebernehmen.length;i++){
			Data quelle=null;
			int wertQuelle=-4;
			if(mitte != null){
				quelle=mitte;
				wertQuelle=quelle.getItem(uebernehmen[i]).getUnscaledValue("Wert").intValue();
			}
			if(wertQuelle<0){
				if(nach != null){
					quelle=nach;
					wertQuelle=quelle.getItem(uebernehmen[i]).getUnscaledValue("Wert").intValue();
				}
			}
	
			if(wertQuelle >=0){
				attributKopieren(datenTemp, quelle, uebernehmen[i]);
			}
		}
	
		double wertErgebnis=-3;
		boolean interpoliert=false;
		double guteErgebnis=-3;
		String[] mengenAttribute={"QKfz","QLkw", "QPkw"};
	
		// Slots 0 to 3 hold the first, second, third and fourth input in call order, and quWert1
		// to quWert4 hold their values for the current attribute.
		Data[] dataTemp= new Data[4];
	
	
		long quWert1=0;
		long quWert2=0;
	
		double guete1=-3;
		double guete2=-3;
	
		long quWert3=0;
		long quWert4=0;
	
		double guete3=-3;
		double guete4=-3;
	
		boolean interpoliert1=false;
		boolean interpoliert2=false;
		boolean interpoliert3=false;
		boolean interpoliert4=false;
	
		dataTemp[0]=mitte;
		dataTemp[1]=ausfahrt;
		dataTemp[2]=nach;
		dataTemp[3]=einfahrt;
	
		for(int i=0;i<mengenAttribute.length;i++){
			// Each attribute starts from -4 so that a null input fails the >= 0 tests below and
			// its rule is not applied.
			quWert1=-4;
			quWert2=-4;
			quWert3=-4;
			quWert4=-4;
	
			interpoliert1=false;
			interpoliert2=false;
			interpoliert3=false;
			interpoliert4=false;
	
			guete1=-3;
			guete2=-3;
	
			guete3=-3;
			guete4=-3;
			if(dataTemp[0] != null){
				quWert1=dataTemp[0].getItem(mengenAttribute[i]).getUnscaledValue("Wert").intValue();
				// The interpolation flag is read as text of the scaled value and becomes true only
				// for "Ja".
				interpoliert1= dataTemp[0].getItem(mengenAttribute[i]).getItem("Status").getItem("MessWertErsetzung").getScaledValue("Interpoliert").getText().equals("Ja");
				guete1=m_gb.gueteDoubleBestimmen(dataTemp[0].getItem(mengenAttribute[i]).getItem("Güte"));
			}
			if(dataTemp[1] != null){
				quWert2=dataTemp[1].getItem(mengenAttribute[i]).getUnscaledValue("Wert").intValue();
				interpoliert2= dataTemp[1].getItem(mengenAttribute[i]).getItem("Status").getItem("MessWertErsetzung").getScaledValue("Interpoliert").getText().equals("Ja");
				guete2=m_gb.gueteDoubleBestimmen(dataTemp[1].getItem(mengenAttribute[i]).getItem("Güte"));
	
			}
	
	
			if(dataTemp[2] != null){
				quWert3=dataTemp[2].getItem(mengenAttribute[i]).getUnscaledValue("Wert").intValue();
				interpoliert3= dataTemp[2].getItem(mengenAttribute[i]).getItem("Status").getItem("MessWertErsetzung").getScaledValue("Interpoliert").getText().equals("Ja");
				guete3=m_gb.gueteDoubleBestimmen(dataTemp[2].getItem(mengenAttribute[i]).getItem("Güte"));
			}
			if(dataTemp[3] != null){
				quWert4=dataTemp[3].getItem(mengenAttribute[i]).getUnscaledValue("Wert").intValue();
				interpoliert4= dataTemp[3].getItem(mengenAttribute[i]).getItem("Status").getItem("MessWertErsetzung").getScaledValue("Interpoliert").getText().equals("Ja");
				guete4=m_gb.gueteDoubleBestimmen(dataTemp[3].getItem(mengenAttribute[i]).getItem("Güte"));
	
			}
			// First rule: first input plus second input. Example for Lage 0: Mitte 300 and
			// Ausfahrt 20 give 320. If this rule's inputs are both valid but the sum is negative,
			// nothing is written and the fallback is not tried.
			if((quWert1 >=0) && (quWert2 >=0)){
				GueteWertePaar[] daten = new GueteWertePaar[2];
				daten[0]=new GueteWertePaar(quWert1,guete1);
				daten[1]=new GueteWertePaar(quWert2,guete2);
				GueteWertePaar rueckgabe = m_gb.berechneAddition(daten);
				wertErgebnis=rueckgabe.getWert();
				if(wertErgebnis >=0){
					interpoliert= interpoliert1 || interpoliert2;
					guteErgebnis=rueckgabe.getGuete();
	
					Data zielItem = datenTemp.getItem(mengenAttribute[i]);
					zielItem.getUnscaledValue("Wert").set(wertErgebnis);
					zielItem.getItem("Status").getItem("MessWertErsetzung").getScaledValue("Interpoliert").setText(interpoliert ? "Ja" : "Nein");
					m_gb.gueteDoubleSetzen(zielItem.getItem("Güte"), guteErgebnis);
					zielItem.getItem("Güte").getUnscaledValue("Verfahren").set(gueteVerfahrenTemp);
	
				}
			}else if(quWert2 >=0 && quWert3>=0 && quWert4 >=0){
	
				// Fallback: third plus second minus fourth input, reached only when the first or
				// second input is invalid. Example for Lage 0: Nach 310, Ausfahrt 20 and Einfahrt
				// 10 give 310 + 20 − 10 = 320.
				GueteWertePaar[] daten = new GueteWertePaar[2];
				daten[0]=new GueteWertePaar(quWert3,guete3);
				daten[1]=new GueteWertePaar(quWert2,guete2);
	
				GueteWertePaar rueckgabe = m_gb.berechneAddition(daten);
				daten[0].setWert(rueckgabe.getWert());
				daten[0].setGuete(rueckgabe.getGuete());
	
				daten[1].setWert(quWert4);
				daten[1].setGuete(guete4);
	
				rueckgabe = m_gb.berechneSubtraktion(daten);
				wertErgebnis=rueckgabe.getWert();
	
	
				// A negative difference is not written, so the attribute keeps its preset
				// not-determinable state; the flag combines all three inputs.
				if(wertErgebnis>=0){
					interpoliert= interpoliert2 || interpoliert3 || interpoliert4;
					guteErgebnis=rueckgabe.getGuete();
					
					Data zielItem = datenTemp.getItem(mengenAttribute[i]);
					zielItem.getUnscaledValue("Wert").set(wertErgebnis);
					zielItem.getItem("Status").getItem("MessWertErsetzung").getScaledValue("Interpoliert").setText(interpoliert ? "Ja" : "Nein");
					m_gb.gueteDoubleSetzen(zielItem.getItem("Güte"), guteErgebnis);
					zielItem.getItem("Güte").getUnscaledValue("Verfahren").set(gueteVerfahrenTemp);
				}
			}
	
	
		}
	
	
	
	}
	
	// Verkehrsstaerke = Vor - Ausfahrt, ersatzweise Nach - Einfahrt
	private void berechneStandardMitte(Data datenTemp,Data vor,Data ausfahrt,Data nach,Data einfahrt){
	
	
		// Threshold for a valid input value; negative values, including the -4 placeholder, are
		// treated as unavailable.
		int kleinsterGueltigerWert=0;
		
		long gueteVerfahrenTemp=m_gb.getGueteVerfahren().getValue();
	
	
		// Speed-type attributes are taken from Vor, or from Nach when Vor is null or negative, and
		// copied only when the chosen value is not negative.
		String[] uebernehmen={"VKfz","VLkw","VPkw","VgKfz","B","BMax","SKfz","VDelta"};
	
		for(int i=0;i<uebernehmen.length;i++){
			Data quelle=null;
			int wertQuelle=-4;
			if(vor != null){
				quelle=vor;
				wertQuelle=quelle.getItem(uebernehmen[i]).getUnscaledValue("Wert").intValue();
			}
			if(wertQuelle<kleinsterGueltigerWert){
				if(nach != null){
					quelle=nach;
					wertQuelle=quelle.getItem(uebernehmen[i]).getUnscaledValue("Wert").intValue();
				}
			}
	
			if(wertQuelle >=kleinsterGueltigerWert){
				attributKopieren(datenTemp, quelle, uebernehmen[i]);
			}
		}
	
		double wertErgebnis=-3;
		boolean interpoliert=false;
		double guteErgebnis=-3;
		String[] mengenAttribute={"QKfz","QLkw", "QPkw"};
		Data[] dataTemp= new Data[4];
	
	
		long quWert1=0;
		long quWert2=0;
	
		double guete1=-3;
		double guete2=-3;
	
		long quWert3=0;
		long quWert4=0;
	
		double guete3=-3;
		double guete4=-3;
	
		boolean interpoliert1=false;
		boolean interpoliert2=false;
		boolean interpoliert3=false;
		boolean interpoliert4=false;
	
		// Slot order is Vor, Ausfahrt, Nach, Einfahrt, matching the call in
		// berechnenVirtuellStandard for Lage 1.
		dataTemp[0]=vor;
		dataTemp[1]=ausfahrt;
		dataTemp[2]=nach;
		dataTemp[3]=einfahrt;
	
		for(int i=0;i<mengenAttribute.length;i++){
			// Reset per attribute so values from the previous attribute cannot leak into this one
			// when an input is null.
			quWert1=-4;
			quWert2=-4;
			quWert3=-4;
			quWert4=-4;
	
			interpoliert1=false;
			interpoliert2=false;
			interpoliert3=false;
			interpoliert4=false;
	
			guete1=-3;
			guete2=-3;
	
			guete3=-3;
			guete4=-3;
			if(dataTemp[0] != null){
				quWert1=dataTemp[0].getItem(mengenAttribute[i]).getUnscaledValue("Wert").intValue();
				interpoliert1= dataTemp[0].getItem(mengenAttribute[i]).getItem("Status").getItem("MessWertErsetzung").getScaledValue("Interpoliert").getText().equals("Ja");
				guete1=m_gb.gueteDoubleBestimmen(dataTemp[0].getItem(mengenAttribute[i]).getItem("Güte"));
			}
			if(dataTemp[1] != null){
				quWert2=dataTemp[1].getItem(mengenAttribute[i]).getUnscaledValue("Wert").intValue();
				interpoliert2= dataTemp[1].getItem(mengenAttribute[i]).getItem("Status").getItem("MessWertErsetzung").getScaledValue("Interpoliert").getText().equals("Ja");
				guete2=m_gb.gueteDoubleBestimmen(dataTemp[1].getItem(mengenAttribute[i]).getItem("Güte"));
			}
	
	
			if(dataTemp[2] != null){
				quWert3=dataTemp[2].getItem(mengenAttribute[i]).getUnscaledValue("Wert").intValue();
				interpoliert3= dataTemp[2].getItem(mengenAttribute[i]).getItem("Status").getItem("MessWertErsetzung").getScaledValue("Interpoliert").getText().equals("Ja");
				guete3=m_gb.gueteDoubleBestimmen(dataTemp[2].getItem(mengenAttribute[i]).getItem("Güte"));
			}
			if(dataTemp[3] != null){
				quWert4=dataTemp[3].getItem(mengenAttribute[i]).getUnscaledValue("Wert").intValue();
				interpoliert4= dataTemp[3].getItem(mengenAttribute[i]).getItem("Status").getItem("MessWertErsetzung").getScaledValue("Interpoliert").getText().equals("Ja");
				guete4=m_gb.gueteDoubleBestimmen(dataTemp[3].getItem(mengenAttribute[i]).getItem("Güte"));
			}
			// First rule: Vor minus Ausfahrt. Example: 320 − 20 = 300. A negative difference such
			// as 10 − 20 is not written, and the fallback is then not tried.
			if((quWert1 >=kleinsterGueltigerWert) && (quWert2 >=kleinsterGueltigerWert)){
	
					GueteWertePaar[] daten = new GueteWertePaar[2];
					daten[0]=new GueteWertePaar(quWert1,guete1);
					daten[1]=new GueteWertePaar(quWert2,guete2);
					GueteWertePaar rueckgabe = m_gb.berechneSubtraktion(daten);
					wertErgebnis=rueckgabe.getWert();
					if(wertErgebnis >=0){
						interpoliert= interpoliert1 || interpoliert2;
						guteErgebnis=rueckgabe.getGuete();
	
						Data zielItem = datenTemp.getItem(mengenAttribute[i]);
						zielItem.getUnscaledValue("Wert").set(wertErgebnis);
						zielItem.getItem("Status").getItem("MessWertErsetzung").getScaledValue("Interpoliert").setText(interpoliert ? "Ja" : "Nein");
						m_gb.gueteDoubleSetzen(zielItem.getItem("Güte"), guteErgebnis);
						zielItem.getItem("Güte").getUnscaledValue("Verfahren").set(gueteVerfahrenTemp);
	
					}
			}else if(quWert3 >=kleinsterGueltigerWert && quWert4>=kleinsterGueltigerWert){
	
				// Fallback when Vor or Ausfahrt is invalid: Nach minus Einfahrt. Example: 310 − 10
				// = 300, with the interpolation flag taken from those two inputs only.
				GueteWertePaar[] daten = new GueteWertePaar[2];
				daten[0]=new GueteWertePaar(quWert3,guete3);
				daten[1]=new GueteWertePaar(quWert4,guete4);
				GueteWertePaar rueckgabe = m_gb.berechneSubtraktion(daten);
				wertErgebnis=rueckgabe.getWert();
				if(wertErgebnis >=0){
					interpoliert= interpoliert3 || interpoliert4;
					guteErgebnis=rueckgabe.getGuete();
	
					Data zielItem = datenTemp.getItem(mengenAttribute[i]);
					zielItem.getUnscaledValue("Wert").set(wertErgebnis);
					zielItem.getItem("Status").getItem("MessWertErsetzung").getScaledValue("Interpoliert").setText(interpoliert ? "Ja" : "Nein");
					m_gb.gueteDoubleSetzen(zielItem.getItem("Güte"), guteErgebnis);
					zielItem.getItem("Güte").getUnscaledValue("Verfahren").set(gueteVerfahrenTemp);
				}
			}
	
	
		}
	
	
	
	}
}
