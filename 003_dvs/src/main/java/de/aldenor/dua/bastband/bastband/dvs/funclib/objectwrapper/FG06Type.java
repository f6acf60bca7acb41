/*
 * Keeps a fixed registry of nine FG06 type descriptors. Each descriptor ties a conversion module
 * name to a display name, an abbreviation, a numeric type and an attribute group looked up in the
 * data model. Every constructor call registers the new instance in the shared static table under
 * its module name, so the table fills as a side effect of construction. getInstance fills the
 * table lazily through init on first use and afterwards only looks entries up. Construction needs
 * a working LogosClientDavConnection, because each descriptor resolves its attribute group when it
 * is created.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper;

import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dua.bastband.bastband.dvs.funclib.LogosClientDavConnection;

import java.util.Hashtable;

public class FG06Type {

	public static final String ATGSTRING_TUER_KONTAKT = "atg.tlsVltTürKontakt";
	
	public static final String ATGSTRING_TEMPERATUR_UEBERWACHUNG = "atg.tlsVltTemperaturÜberwachung";
	
	public static final String ATGSTRING_LICHT = "atg.tlsVltLicht";
	
	public static final String ATGSTRING_STROM_VERSORGUNG = "atg.tlsVltStromVersorung";
	
	public static final String ATGSTRING_HEIZUNG = "atg.tlsVltHeizung";
	
	public static final String ATGSTRING_LUEFTUNG = "atg.tlsVltLüftung";
	
	public static final String ATGSTRING_UEBERSPANNUNGS_SCHUTZ = "atg.tlsVltÜberspannungsSchutz";
	
	public static final String ATGSTRING_DIEBSTAHL_VANDALISMUS_SCHUTZ = "atg.tlsVltDiebstahlVandalismusSchutz";
	
	public static final String ATGSTRING_FERN_UEBWERWACHUNG_SOLAR_ANLAGEN = "atg.tlsVltFernÜberwachungSolarAnlagen";
	
	
	public static final short STATUS_OK = 0;
	
	public static final short STATUS_WARNING = 1;
	
	public static final short STATUS_ALERT = 2;
	
	
	/**
	 * Shared by all instances and written only by the constructor; Hashtable synchronizes each put
	 * and get, and the capacity of 30 leaves room for the nine entries init creates.
	 */
	private static Hashtable<String, FG06Type> __MappingTyp = new Hashtable<String, FG06Type>(30);
	
	
	String _Name;
	
	String _Abbreviation;
	
	String _UmsetzungsModul;
	
	int _Type;
	
	AttributeGroup _Atg;
	
	/**
	 * Read without a lock in getInstance and read again under the class lock in init, so
	 * concurrent first calls perform the registrations once.
	 */
	static boolean __NotInitialized = true;
	
	
	/**
	 * 
	 * @param umsetzungsModul
	 * @param name
	 * @param abbreviation
	 * @param type
	 * @param atgPid
	 */
	public FG06Type(String umsetzungsModul,
			String 	name,
			String  abbreviation,
			int  	type,
			String 	atgPid){
		
		_UmsetzungsModul = umsetzungsModul;
		_Name = name;
		_Abbreviation = abbreviation;
		_Type = type;
		
		DataModel model = LogosClientDavConnection.getInstance().getDataModel();			
		try {
			// A failed lookup is only printed and leaves _Atg null; getAtg then returns null and
			// toString prints null in place of the PID.
			_Atg = model.getAttributeGroup(atgPid);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// A second descriptor with the same module name replaces the earlier entry.
		__MappingTyp.put(_UmsetzungsModul, this);
		
	}
	
	/**
	 * 
	 * @param umsetzungsModul
	 * @return the type registered for the given UmsetzungsModul
	 */
	public static FG06Type getInstance(String umsetzungsModul){
		
		if(__NotInitialized){
			init();
		}
		
		// Returns null for a module name that init did not register.
		return __MappingTyp.get(umsetzungsModul);
		
	}
	
	
	
	private static synchronized void init(){
		// Checked again under the lock so that a thread which waited here does not register every
		// descriptor a second time.
		if (__NotInitialized) {
			
			new FG06Type(
					"kex.tls.osi7.conversion.Fg006Typ048",
					"Türkontakt",
					"Tür",
					48,
					ATGSTRING_TUER_KONTAKT);
			
			new FG06Type(
					"kex.tls.osi7.conversion.Fg006Typ049",
					"Temperaturüberwachung",
					"Temp",
					55,
					ATGSTRING_TEMPERATUR_UEBERWACHUNG);

			new FG06Type(
					"kex.tls.osi7.conversion.Fg006Typ050",
					"Licht",
					"Licht",
					58,
					ATGSTRING_LICHT);
		
			new FG06Type(
					"kex.tls.osi7.conversion.Fg006Typ051",
					"Stromversorgung",
					"Strom",
					52,
					ATGSTRING_STROM_VERSORGUNG);
		
			new FG06Type(
					"kex.tls.osi7.conversion.Fg006Typ052",
					"Heizung",
					"Heizung",
					60,
					ATGSTRING_HEIZUNG);
		
			new FG06Type(
					"kex.tls.osi7.conversion.Fg006Typ053",
					"Lüftung",
					"Lüftung",
					56,
					ATGSTRING_LUEFTUNG);
		
			new FG06Type(
					"kex.tls.osi7.conversion.Fg006Typ054",
					"Überspannungsschutz",
					"Spannung",
					53,
					ATGSTRING_UEBERSPANNUNGS_SCHUTZ);

			new FG06Type(
					"kex.tls.osi7.conversion.Fg006Typ055",
					"Diebstahl Vandalismus",
					"DiebVanadal",
					49,
					ATGSTRING_DIEBSTAHL_VANDALISMUS_SCHUTZ);
		
			new FG06Type(
					"kex.tls.osi7.conversion.Fg006Typ056",
					"Fernüberwachung von Solaranlagen",
					"Solar",
					57,
					ATGSTRING_FERN_UEBWERWACHUNG_SOLAR_ANLAGEN);
		
		}		
		// Reached only if all nine constructors return; if one throws, the flag stays true and the
		// next getInstance call runs init again.
		__NotInitialized = false;
	}
	
	/**
	 * @return the UmsetzungsModul
	 */
	public final String getUmsetzungsModul() {
		return _UmsetzungsModul;
	}

	/**
	 * @return the Name
	 */
	public final String getName() {
		return _Name;
	}

	/**
	 * @return the Abbreviation
	 */
	public final String getAbbreviation() {
		return  _Abbreviation;
	}

	/**
	 * @return the Type
	 */
	public final int getType() {
		return _Type;
	}

	/**
	 * @return the Atg
	 */
	public final AttributeGroup getAtg() {
		return _Atg;
	}
	
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer("FG06Type(");
		
		sb.append(_UmsetzungsModul).append(" - ");
		sb.append(_Name).append(" - ");
		sb.append(_Abbreviation).append(" - ");
		sb.append(_Type).append(" - ");
		sb.append(_Atg != null ? _Atg.getPid() : null);
		
		sb.append(")");
		
		
		return sb.toString();
	}
}
