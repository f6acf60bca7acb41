/*
 * Maps the class names of KEX conversion modules to descriptions of FG 3 sensor types: a name, an
 * abbreviation, a numeric type, an attribute group and a lane-sensor flag. The first getInstance
 * call runs init, which builds the fixed set of entries. Each constructor call resolves its
 * attribute group through the shared data model and stores itself in the static __MappingTyp
 * table. Later lookups are plain table reads keyed by the module name.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper;

import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dua.bastband.bastband.dvs.funclib.LogosClientDavConnection;

import java.util.Hashtable;

/**
 * Konstanten und Mapping-Hilfe für die Automatisierung des Mappings zwischen KEX Umsetzungsmodulen, 
 * Attributgruppen und FG 3 - Typen
 */
public class FG03Type {
	
	/**
	 * The ATGSTRING constants are attribute group PIDs; the constructor looks each one up in the
	 * data model, so a PID unknown there leaves the entry's _Atg at null.
	 */
	public static final String ATGSTRING_TYP35 = "atg.tlsUfdErgebnisMeldungTyp35";
	public static final String ATGSTRING_LUFTTEMPERATUR_LT = "atg.tlsUfdErgebnisMeldungLuftTemperaturLT";
	public static final String ATGSTRING_FAHRBAHN_OBERFLAECHENTEMPERATUR_FBT = "atg.tlsUfdErgebnisMeldungFahrbahnOberFlächenTemperaturFBT";
	public static final String ATGSTRING_TYP50 = "atg.tlsUfdErgebnisMeldungTyp50";
	public static final String ATGSTRING_FAHRBAHN_OBERFLAECHE = "atg.tlsUfdErgebnisMeldungFahrbahnOberFläche";
	public static final String ATGSTRING_RESTSALZ_RS = "atg.tlsUfdErgebnisMeldungRestSalzRS";
	public static final String ATGSTRING_NIEDERSCHLAGSINTENSITAET_NI = "atg.tlsUfdErgebnisMeldungNiederschlagsIntensitätNI";
	public static final String ATGSTRING_LUFTDRUCK_LD = "atg.tlsUfdErgebnisMeldungLuftDruckLD";
	public static final String ATGSTRING_RELATIVE_LUFTFEUCHTE_RLF = "atg.tlsUfdErgebnisMeldungRelativeLuftFeuchteRLF";
	public static final String ATGSTRING_WIND_RICHTUNG_WR = "atg.tlsUfdErgebnisMeldungWindRichtungWR";
	public static final String ATGSTRING_WIND_GESCHWINDIGKEIT_MITTEL_WERT_WGM = "atg.tlsUfdErgebnisMeldungWindGeschwindigkeitMittelWertWGM";
	public static final String ATGSTRING_SCHNEEHOEHE_SH = "atg.tlsUfdErgebnisMeldungSchneeHöheSH";
	public static final String ATGSTRING_TYP59 = "atg.tlsUfdErgebnisMeldungTyp59";
	public static final String ATGSTRING_SICHTWEITE_SW = "atg.tlsUfdErgebnisMeldungSichtWeiteSW";
	public static final String ATGSTRING_HELLIGKEIT_HK = "atg.tlsUfdErgebnisMeldungHelligkeitHK";
	public static final String ATGSTRING_TYP62 = "atg.tlsUfdErgebnisMeldungTyp62";
	public static final String ATGSTRING_NIEDERSCHLAG = "atg.tlsUfdErgebnisMeldungNiederschlag";
	public static final String ATGSTRING_WIND_GESCHWINDIGKEIT_SPITZEN_WERT_WGS = "atg.tlsUfdErgebnisMeldungWindGeschwindigkeitSpitzenWertWGS";
	public static final String ATGSTRING_GEFRIER_TEMPERATUR_GT = "atg.tlsUfdErgebnisMeldungGefrierTemperaturGT";
	public static final String ATGSTRING_TAUPUNKT_TEMPERATUR_TPT = "atg.tlsUfdErgebnisMeldungTaupunktTemperaturTPT";
	public static final String ATGSTRING_TEMPERATUR_IN_TIEFE1_TT1 = "atg.tlsUfdErgebnisMeldungTemperaturInTiefe1TT1";
	public static final String ATGSTRING_TEMPERATUR_IN_TIEFE_2_TT2 = "atg.tlsUfdErgebnisMeldungTemperaturInTiefe2TT2";
	public static final String ATGSTRING_TEMPERATUR_IN_TIEFE_3_TT3 = "atg.tlsUfdErgebnisMeldungTemperaturInTiefe3TT3";
	public static final String ATGSTRING_ZUSTAND_DER_FAHRBAHN_OBERFLAECHE_FBZ = "atg.tlsUfdErgebnisMeldungZustandDerFahrbahnOberFlächeFBZ";
	public static final String ATGSTRING_NIEDERSCHLAGS_ART_NS = "atg.tlsUfdErgebnisMeldungNiederschlagsArtNS";
	public static final String ATGSTRING_WASSER_FILM_DICKE_WFD = "atg.tlsUfdErgebnisMeldungWasserFilmDickeWFD";
	public static final String ATGSTRING_ZEITRESERVE_GLAETTE_ZG = "atg.tlsUfdErgebnisMeldungZeitreserveGlätteZG";
	
	public static final String ATGSTRING_ZUSTAND_DER_FAHRBAHN_OBER_FLAECHE_FBZ_VAISALA = "atg.tlsUfdErgebnisMeldungZustandDerFahrbahnOberFlächeFBZVaisala";
	public static final String ATGSTRING_FAHRBAHN_GLAETTE_MICKS = "atg.tlsUfdErgebnisMeldungFahrbahnGlätteFBGMicKS";
	public static final String ATGSTRING_ZEITRESERVE_GLAETTE_ZGMICKS = "atg.tlsUfdErgebnisMeldungZeitreserveGlätteZGMicKS";
	
	public static final String ATGSTRING_NIEDERSCHLAG_SUMME_VAISALA = "atg.tlsUfdErgebnisMeldungNiederschlagSummeVaisala";
	public static final String ATGSTRING_MENGE_ENTEISUNGSMITTEL_VAISALA = "atg.tlsUfdErgebnisMeldungMengeEnteisungsmittelVaisala";
	public static final String ATGSTRING_NWS_CODE_VAISALA = "atg.tlsUfdErgebnisMeldungNWSCodeVaisala";
	public static final String ATGSTRING_INTERNER_SYSTEMSTATUS_VAISALA = "atg.tlsUfdErgebnisMeldungInternerSystemstatusVaisala";
	public static final String ATGSTRING_WMO_CODE_VAISALA = "atg.tlsUfdErgebnisMeldungWMOCodeVaisala";
	public static final String ATGSTRING_LIQUIDUS_TEMPERATUR_VAISALA = "atg.tlsUfdErgebnisMeldungLiquidusTemperaturVaisala";

	// Stati
	
	public static final short STATUS_OK = 0;
	/**
	 * Status codes next to STATUS_OK = 0; this class only defines them and does not read them.
	 */
	public static final short STATUS_WARNING = 1;
	public static final short STATUS_ALERT = 2;
	
	

	/**
	 * Registry keyed by conversion module name; 30 is only the starting capacity and the Hashtable
	 * grows for the 31 entries init adds. Hashtable rejects null keys, so a null module name
	 * throws NullPointerException both in put and in get.
	 */
	private static Hashtable<String,FG03Type> __MappingTyp = new Hashtable<String,FG03Type>(30);

	String _Name;
	
	String _Abbreviation;
	
	String _UmsetzungsModul;
	
	/**
	 * Numeric FG 3 type; the Vaisala entries built in init use -1 and an empty abbreviation.
	 */
	int _Type;
	
	/**
	 * Stays null when getAttributeGroup throws, because the constructor catches and only prints
	 * the exception.
	 */
	AttributeGroup _Atg;
	
	boolean _IsFahrstreifenSensor;
	
	/**
	 * Read without a lock in getInstance and cleared inside the synchronized init, so init must
	 * check it again itself.
	 */
	static boolean __NotInitialized = true;


	/**
	 * Every construction registers the new instance under umsetzungsModul, including calls made
	 * outside init; a second instance with the same module name replaces the first in the table.
	 */
	public FG03Type(String umsetzungsModul, String name, String abbreviation, int type, String atgPid, boolean isFahrstreifenSensor){
		_UmsetzungsModul = umsetzungsModul;
		_Name = name;
		_Abbreviation = abbreviation;
		_Type = type;
		_IsFahrstreifenSensor = isFahrstreifenSensor;
		
		// Queries the data model of the shared LogosClientDavConnection, so that connection must
		// supply a data model when the first lookup triggers init.
		DataModel model = LogosClientDavConnection.getInstance().getDataModel();
		
		// A failed lookup is printed and ignored, so construction and registration continue with a
		// null attribute group.
		try {
			_Atg = model.getAttributeGroup(atgPid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Registration runs last, after all fields including _Atg are set.
		__MappingTyp.put(_UmsetzungsModul, this);
	}
	
	
	/**
	 * Example: getInstance("kex.tls.osi7.conversion.Fg003Typ048") first runs init if needed, then
	 * returns the Lufttemperatur entry with type 48 and abbreviation LT; a module name without an
	 * entry yields null.
	 */
	public static FG03Type getInstance(String umsetzungsModul){
		if(__NotInitialized) FG03Type.init();
		return __MappingTyp.get(umsetzungsModul);
	}
	
	
	public boolean isFahrstreifenSensor(){
		return _IsFahrstreifenSensor;
	}
	

	// Jede Instanz trägt sich im Konstruktor selbst in das Mapping ein
	private synchronized static void init(){
		// Second check under the class lock, so two threads that both saw the flag set in
		// getInstance build the entries only once.
		if(__NotInitialized){

			// The created objects are not kept here; they stay reachable through __MappingTyp,
			// where the constructor puts them.
			new FG03Type("kex.tls.osi7.conversion.Fg003Typ048","Lufttemperatur","LT",48,ATGSTRING_LUFTTEMPERATUR_LT,false);
			
			new FG03Type("kex.tls.osi7.conversion.Fg003Typ049","Fahrbahnoberflächentemperatur","FBT",49,ATGSTRING_FAHRBAHN_OBERFLAECHENTEMPERATUR_FBT,true);
			new FG03Type("kex.tls.osi7.conversion.Fg003Typ052","Restsalz","RS",52,ATGSTRING_RESTSALZ_RS,true);
			new FG03Type("kex.tls.osi7.conversion.Fg003Typ053","Niederschlagsintensität","NI",53,ATGSTRING_NIEDERSCHLAGSINTENSITAET_NI,false);
			new FG03Type("kex.tls.osi7.conversion.Fg003Typ055","Relative Luftfeuchte","RLF",55,ATGSTRING_RELATIVE_LUFTFEUCHTE_RLF,false);
			new FG03Type("kex.tls.osi7.conversion.Fg003Typ058","Schneehöhe","SH",58,ATGSTRING_SCHNEEHOEHE_SH,false);
			new FG03Type("kex.tls.osi7.conversion.Fg003Typ060","Sichtweite","SW",60,ATGSTRING_SICHTWEITE_SW,false);
			new FG03Type("kex.tls.osi7.conversion.Fg003Typ056","Windrichtung","WR",56,ATGSTRING_WIND_RICHTUNG_WR,false);
			new FG03Type("kex.tls.osi7.conversion.Fg003Typ057","Windgeschwindigkeit (Mittel)","WGM",57,ATGSTRING_WIND_GESCHWINDIGKEIT_MITTEL_WERT_WGM,false);
			new FG03Type("kex.tls.osi7.conversion.Fg003Typ064","Windgeschwindigkeit (Spitze)","WGS",64,ATGSTRING_WIND_GESCHWINDIGKEIT_SPITZEN_WERT_WGS,false);
			new FG03Type("kex.tls.osi7.conversion.Fg003Typ065","Gefriertemperatur","GT",65,ATGSTRING_GEFRIER_TEMPERATUR_GT,true);
			new FG03Type("kex.tls.osi7.conversion.Fg003Typ066","Taupunkttemperatur","TPT",66,ATGSTRING_TAUPUNKT_TEMPERATUR_TPT,false);
			new FG03Type("kex.tls.osi7.conversion.Fg003Typ067","Tiefentemperatur (7 cm)","TT 1",67,ATGSTRING_TEMPERATUR_IN_TIEFE1_TT1,true);
			new FG03Type("kex.tls.osi7.conversion.Fg003Typ069","Tiefentemperatur (30 cm)","TT 3",69,ATGSTRING_TEMPERATUR_IN_TIEFE_3_TT3,true);
			new FG03Type("kex.tls.osi7.conversion.Fg003Typ063","Niederschlagsart","NSA",63,ATGSTRING_NIEDERSCHLAG,false);
			new FG03Type("kex.tls.osi7.conversion.Fg003Typ071","Niederschlagsart","NS",71,ATGSTRING_NIEDERSCHLAGS_ART_NS,false);
			new FG03Type("kex.tls.osi7.conversion.Fg003Typ072","Wasserfilmdicke","WFD",72,ATGSTRING_WASSER_FILM_DICKE_WFD,true);
			// Three different module names map to entries with identical data, so any of these
			// conversion modules resolves to the same type 187 description.
			new FG03Type("kex.tls.osi7.conversion.mv.Fg003Typ187MvAntBosch","Zeitreserve Glätte","ZRG",187,ATGSTRING_ZEITRESERVE_GLAETTE_ZG,true);
			new FG03Type("kex.tls.osi7.conversion.mv.Fg003Typ187","Zeitreserve Glätte","ZRG",187,ATGSTRING_ZEITRESERVE_GLAETTE_ZG,true);
			new FG03Type("kex.tls.osi7.conversion.Fg003Typ187","Zeitreserve Glätte","ZRG",187,ATGSTRING_ZEITRESERVE_GLAETTE_ZG,true);
			
			new FG03Type("kex.tls.osi7.conversion.mv.Fg003Typ182MvMicKS","Zeitreserve Glätte","ZRG",182,ATGSTRING_ZEITRESERVE_GLAETTE_ZGMICKS,true);
			new FG03Type("kex.tls.osi7.conversion.mv.Fg003Typ132MvMicKS","Fahrbahnglätte","FBG",122,ATGSTRING_FAHRBAHN_GLAETTE_MICKS,true);
			
			new FG03Type("kex.tls.osi7.conversion.mv.Fg003Typ189Mv","Zustand Fahrbahnoberfläche","FBZ",189,ATGSTRING_ZUSTAND_DER_FAHRBAHN_OBER_FLAECHE_FBZ_VAISALA,true);
			new FG03Type("kex.tls.osi7.conversion.Fg003Typ051","Zustand Fahrbahnoberfläche","FBZ",51,ATGSTRING_FAHRBAHN_OBERFLAECHE,true);
			new FG03Type("kex.tls.osi7.conversion.Fg003Typ070","Zustand Fahrbahnoberfläche","FBZ",70,ATGSTRING_ZUSTAND_DER_FAHRBAHN_OBERFLAECHE_FBZ,true);

			//Neuerungen Vaisala
			new FG03Type("kex.tls.osi7.conversion.mv.Fg003Typ130MvVaisala","Niederschlagssumme","",-1,ATGSTRING_NIEDERSCHLAG_SUMME_VAISALA,false);
			new FG03Type("kex.tls.osi7.conversion.mv.Fg003Typ131MvVaisala","Menge der Chemikalien (CE1)","",-1,ATGSTRING_MENGE_ENTEISUNGSMITTEL_VAISALA,false);
			new FG03Type("kex.tls.osi7.conversion.mv.Fg003Typ132MvVaisala","Niederschlag NWS Codes","",-1,ATGSTRING_NWS_CODE_VAISALA,false);
			new FG03Type("kex.tls.osi7.conversion.mv.Fg003Typ133MvVaisala","FDS Status","",-1,ATGSTRING_INTERNER_SYSTEMSTATUS_VAISALA,false);
			new FG03Type("kex.tls.osi7.conversion.mv.Fg003Typ134MvVaisala","WMO Codes","",-1,ATGSTRING_WMO_CODE_VAISALA,false);
			new FG03Type("kex.tls.osi7.conversion.mv.Fg003Typ65LiquidusMvVaisala","Gefriertemperatur (Tf1)","",-1,ATGSTRING_LIQUIDUS_TEMPERATUR_VAISALA,false);
		}
		
		// Cleared only after every entry is registered, so a thread that passes the unlocked check
		// in getInstance finds the table already filled.
		__NotInitialized = false;
	}


	public final String getUmsetzungsModul() {
		return _UmsetzungsModul;
	}
	

	public final String getName() {
		return _Name;
	}
	

	public final String getAbbreviation() {
		return _Abbreviation;
	}


	public final int getType() {
		return _Type;
	}


	public final AttributeGroup getAtg() {
		return _Atg;
	}
	
	
	@Override
	public String toString(){
		// Example output: FG03Type(kex.tls.osi7.conversion.Fg003Typ048 - Lufttemperatur - LT - 48
		// - atg.tlsUfdErgebnisMeldungLuftTemperaturLT).
		StringBuffer sb = new StringBuffer("FG03Type(");
		sb.append(_UmsetzungsModul).append(" - ");
		sb.append(_Name).append(" - ");
		sb.append(_Abbreviation).append(" - ");
		sb.append(_Type).append(" - ");
		// When the attribute group could not be resolved, the null String is appended as the text
		// "null" instead of a PID.
		sb.append(_Atg != null ? _Atg.getPid() : null);
		sb.append(")");
		return sb.toString();
	}

}
