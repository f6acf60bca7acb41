/*
 * Wraps one record of the attribute group atg.verkehrsDatenLangZeitIntervall and gives typed
 * access to its time stamp, hourly counts, speeds, s values, v85 values and per-class count
 * arrays. A record is either wrapped as passed in or created empty through the
 * LogosClientDavConnection singleton. The attribute group itself is looked up once and kept in a
 * static field shared by all instances. The attribute getters build a new AtlVerkehrsStaerkeStunde
 * or AtlGeschwindigkeit around the named item on each call. doInitialize walks the group's
 * attributes to initialise those nested wrappers, and getSVasBastString folds a subset of the
 * counts into a value-plus-suffix string.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib.datawrapper;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.Attribute;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dua.bastband.bastband.dvs.funclib.LogosClientDavConnection;

import java.util.Iterator;

/**
 * Wrapper fuer atg.verkehrsDatenLangZeitIntervall
 */
public class AtgVerkehrsdatenLangZeitIntervall {

	/**
	 * Attributgruppe
	 */
	private static AttributeGroup __TYP_ATG_VerkehrsDatenLangZeitIntervall;
	
	/**
	 * Wenn der Indikator zur Bestimmung der Klassifizierungsgruppe auf diesen Wert gesetzt wird,
	 * so wird der SV-Wert gemäß der englischen Klassifizierung bestimmt (SW = Fahrzeuge mit Anhänger + mindestens 5 Achsen + Omnibusse),
	 * d.h. nur Güte und Wert der Attribute qSattelKfz, qLkwA, qLkw und qBus fliessen in die Berechnung ein.<br>
	 * Dieser Wert sollte für Grenzwertprüfung, Qualitätsmaß und Alpha-Bewertung eingesetzt werden
	 */
	public static int KLASSIFIZIERUNG_8PLUS1 = 0;
	
	/**
	 * Wenn der Indikator zur Bestimmung der Klassifizierungsgruppe auf diesen Wert gesetzt wird,
	 * so wird der SV-Wert gemäß der deutschen Klassifizierung bestimmt (SW = Last- und Lieferkraftwagen + Omnibusse),
	 * d.h. nur Güte und Wert der Attribute qLkwK, qLkw und qBus fließen in die Berechnung ein
	 * Dieser Wert sollte für die Kommunikation mit der Bastsoftware eingesetzt werden
	 */
	public static int KLASSIFIZIERUNG_5PLUS1 = 1;
	
	/**
	 * Name of the time attribute; getT and setT access it through getTimeValue in milliseconds,
	 * and toString prints it first.
	 */
	public static final String ATTR_NAME_T = "T";//$NON-NLS-1$
	
	/**
	 * Names of the hourly count attributes; each getq* getter wraps the item of this name in an
	 * AtlVerkehrsStaerkeStunde, and getSVasBastString sums qLkw, qBus and either qLkwK or qLkwA
	 * plus qSattelKfz.
	 */
	public static final String ATTR_NAME_QKFZ = "qKfz";//$NON-NLS-1$
	/**
	 * The non-ASCII letter in this and similar names is written as a Unicode escape, so the
	 * constant keeps its value whatever encoding the source file is read with; the string must
	 * match the data model name exactly, or getItem finds no attribute.
	 */
	public static final String ATTR_NAME_QPKWAE = "qPkw\u00C4";//$NON-NLS-1$
	public static final String ATTR_NAME_QKFZNK = "qKfzNk";//$NON-NLS-1$
	public static final String ATTR_NAME_QPKWG = "qPkwG";//$NON-NLS-1$
	public static final String ATTR_NAME_QPKW = "qPkw";//$NON-NLS-1$
	public static final String ATTR_NAME_QKRAD = "qKrad";//$NON-NLS-1$
	public static final String ATTR_NAME_QLFW = "qLfw";//$NON-NLS-1$
	public static final String ATTR_NAME_QLKWAE = "qLkw\u00C4";//$NON-NLS-1$
	public static final String ATTR_NAME_QPKWA = "qPkwA";//$NON-NLS-1$
	public static final String ATTR_NAME_QLKW = "qLkw";//$NON-NLS-1$
	public static final String ATTR_NAME_QBUS = "qBus";//$NON-NLS-1$
	public static final String ATTR_NAME_QLKWK = "qLkwK";//$NON-NLS-1$
	public static final String ATTR_NAME_QLKWA = "qLkwA";//$NON-NLS-1$
	public static final String ATTR_NAME_QSATTELKFZ = "qSattelKfz";//$NON-NLS-1$
	
	/**
	 * Names of the speed attributes; each getv* getter wraps the item of this name in an
	 * AtlGeschwindigkeit.
	 */
	public static final String ATTR_NAME_VKFZ = "vKfz";//$NON-NLS-1$
	public static final String ATTR_NAME_VPKWAE = "vPkw\u00C4";//$NON-NLS-1$
	public static final String ATTR_NAME_VKFZNK = "vKfzNk";//$NON-NLS-1$
	public static final String ATTR_NAME_VPKWG = "vPkwG";//$NON-NLS-1$
	public static final String ATTR_NAME_VPKW = "vPkw";//$NON-NLS-1$
	public static final String ATTR_NAME_VKRAD = "vKrad";//$NON-NLS-1$
	public static final String ATTR_NAME_VLFW = "vLfw";//$NON-NLS-1$
	public static final String ATTR_NAME_VLKWAE = "vLkw\u00C4";//$NON-NLS-1$
	public static final String ATTR_NAME_VPKWA = "vPkwA";//$NON-NLS-1$
	public static final String ATTR_NAME_VLKW = "vLkw";//$NON-NLS-1$
	public static final String ATTR_NAME_VBUS = "vBus";//$NON-NLS-1$
	public static final String ATTR_NAME_VLKWK = "vLkwK";//$NON-NLS-1$
	public static final String ATTR_NAME_VLKWA = "vLkwA";//$NON-NLS-1$
	public static final String ATTR_NAME_VSATTELKFZ = "vSattelKfz";//$NON-NLS-1$
	
	/**
	 * Names of the s attributes; the gets* getters also wrap these in AtlGeschwindigkeit, the same
	 * wrapper type as the speeds.
	 */
	public static final String ATTR_NAME_SKFZ = "sKfz";//$NON-NLS-1$
	public static final String ATTR_NAME_SPKWAE = "sPkw\u00C4";//$NON-NLS-1$
	public static final String ATTR_NAME_SKFZNK = "sKfzNk";//$NON-NLS-1$
	public static final String ATTR_NAME_SPKWG = "sPkwG";//$NON-NLS-1$
	public static final String ATTR_NAME_SPKW = "sPkw";//$NON-NLS-1$
	public static final String ATTR_NAME_SKRAD = "sKrad";//$NON-NLS-1$
	public static final String ATTR_NAME_SLFW = "sLfw";//$NON-NLS-1$
	public static final String ATTR_NAME_SLKWAE = "sLkw\u00C4";//$NON-NLS-1$
	public static final String ATTR_NAME_SPKWA = "sPkwA";//$NON-NLS-1$
	public static final String ATTR_NAME_SLKW = "sLkw";//$NON-NLS-1$
	public static final String ATTR_NAME_SBUS = "sBus";//$NON-NLS-1$
	public static final String ATTR_NAME_SLKWK = "sLkwK";//$NON-NLS-1$
	public static final String ATTR_NAME_SLKWA = "sLkwA";//$NON-NLS-1$
	public static final String ATTR_NAME_SSATTELKFZ = "sSattelKfz";//$NON-NLS-1$
	
	/**
	 * Names of the v85 attributes, wrapped as AtlGeschwindigkeit by the getv85* getters.
	 */
	public static final String ATTR_NAME_V85KFZ = "v85Kfz";//$NON-NLS-1$
	public static final String ATTR_NAME_V85PKWAE = "v85Pkw\u00C4";//$NON-NLS-1$
	public static final String ATTR_NAME_V85KFZNK = "v85KfzNk";//$NON-NLS-1$
	public static final String ATTR_NAME_V85PKWG = "v85PkwG";//$NON-NLS-1$
	public static final String ATTR_NAME_V85PKW = "v85Pkw";//$NON-NLS-1$
	public static final String ATTR_NAME_V85KRAD = "v85Krad";//$NON-NLS-1$
	public static final String ATTR_NAME_V85LFW = "v85Lfw";//$NON-NLS-1$
	public static final String ATTR_NAME_V85LKWAE = "v85Lkw\u00C4";//$NON-NLS-1$
	public static final String ATTR_NAME_V85PKWA = "v85PkwA";//$NON-NLS-1$
	public static final String ATTR_NAME_V85LKW = "v85Lkw";//$NON-NLS-1$
	public static final String ATTR_NAME_V85BUS = "v85Bus";//$NON-NLS-1$
	public static final String ATTR_NAME_V85LKWK = "v85LkwK";//$NON-NLS-1$
	public static final String ATTR_NAME_V85LKWA = "v85LkwA";//$NON-NLS-1$
	public static final String ATTR_NAME_V85SATTELKFZ = "v85SattelKfz";//$NON-NLS-1$
	
	/**
	 * Names of the array attributes holding one count per class; the indexed getters read them
	 * with asArray, and toString reads items 0 to 15 of the PkwÄ and LkwÄ arrays.
	 */
	public static final String ATTR_NAME_QKFZGESCHWKLASSE = "qKfzGeschwKlasse";//$NON-NLS-1$
	public static final String ATTR_NAME_QPKWAEGESCHWKLASSE = "qPkw\u00C4GeschwKlasse";//$NON-NLS-1$
	public static final String ATTR_NAME_QKFZNKGESCHWKLASSE = "qKfzNkGeschwKlasse";//$NON-NLS-1$
	public static final String ATTR_NAME_QPKWGGESCHWKLASSE = "qPkwGGeschwKlasse";//$NON-NLS-1$
	public static final String ATTR_NAME_QPKWGESCHWKLASSE = "qPkwGeschwKlasse";//$NON-NLS-1$
	public static final String ATTR_NAME_QKRADGESCHWKLASSE = "qKradGeschwKlasse";//$NON-NLS-1$
	public static final String ATTR_NAME_QLFWGESCHWKLASSE = "qLfwGeschwKlasse";//$NON-NLS-1$
	public static final String ATTR_NAME_QLKWAEGESCHWKLASSE = "qLkw\u00C4GeschwKlasse";//$NON-NLS-1$
	public static final String ATTR_NAME_QPKWAGESCHWKLASSE = "qPkwAGeschwKlasse";//$NON-NLS-1$
	public static final String ATTR_NAME_QLKWGESCHWKLASSE = "qLkwGeschwKlasse";//$NON-NLS-1$
	public static final String ATTR_NAME_QBUSGESCHWKLASSE = "qBusGeschwKlasse";//$NON-NLS-1$
	public static final String ATTR_NAME_QLKWKGESCHWKLASSE = "qLkwKGeschwKlasse";//$NON-NLS-1$
	public static final String ATTR_NAME_QLKWAGESCHWKLASSE = "qLkwAGeschwKlasse";//$NON-NLS-1$
	public static final String ATTR_NAME_QSATTELKFZGESCHWKLASSE = "qSattelKfzGeschwKlasse";//$NON-NLS-1$
	
	/**
	 * das veraenderbare Objekt
	 */
	private final Data _Data;

	/**
	 * Erzeugt einen Wrapper um ein bestehendes Datenobjekt.
	 *
	 * @param data das zu kapselnde Datenobjekt
	 */
	public AtgVerkehrsdatenLangZeitIntervall(Data data) {
		// Stores the given record without a null check and without initialising nested wrappers;
		// call doInitialize afterwards if that step is needed.
		this._Data = data;
	}

	/**
	 * Initialisiert das Objekt.
	 */
	public void doInitialize(){
		//interne Objekte der eingebetteten Attributgruppe initialisieren
		if(__TYP_ATG_VerkehrsDatenLangZeitIntervall == null){
			// Looked up only while the static field is still null, so the first call needs the
			// LogosClientDavConnection singleton to already hold a data model; later calls from
			// any instance reuse the cached group.
			__TYP_ATG_VerkehrsDatenLangZeitIntervall = 
				LogosClientDavConnection.getInstance().
				getDataModel().getAttributeGroup("atg.verkehrsDatenLangZeitIntervall");//$NON-NLS-1$
		}
		//fuer Wrapperobjekt besonders die "mengenwertigen" Attribute initialisieren
		for(Iterator attrIterator = __TYP_ATG_VerkehrsDatenLangZeitIntervall.getAttributes().iterator(); attrIterator.hasNext();){
			Attribute oAttribute = (Attribute) attrIterator.next();
			// The type name is compared by exact string; the ä is written as a Unicode escape, and
			// a mismatch would leave count attributes uninitialised.
			if("VerkehrsSt\u00e4rkeStunde".equals(oAttribute.getAttributeType().getName())){//$NON-NLS-1$
				// A maximum count above 1 marks an array attribute, so every element is
				// initialised; an array of length 0 makes the loop do nothing.
				if(oAttribute.getMaxCount() > 1){
					Data.Array oArray = this._Data.getItem(oAttribute.getName()).asArray();
					for(int i = 0; i < oArray.getLength(); i++){
						new AtlVerkehrsStaerkeStunde(oArray.getItem(i)).doInitialize();
					}
				}else{
					// A single-valued count attribute gets one wrapper; the wrapper object is
					// discarded after doInitialize, so only its effect on the item remains.
					new AtlVerkehrsStaerkeStunde(this._Data.getItem(oAttribute.getName())).doInitialize();
				}
			}else if("Geschwindigkeit".equals(oAttribute.getAttributeType().getName())){//$NON-NLS-1$
				if(oAttribute.getMaxCount() > 1){
					Data.Array oArray = this._Data.getItem(oAttribute.getName()).asArray();
					for(int i = 0; i < oArray.getLength(); i++){
						new AtlGeschwindigkeit(oArray.getItem(i)).doInitialize();
					}
				}else{
					// Single-valued speed attribute: one wrapper is initialised and then dropped.
					new AtlGeschwindigkeit(this._Data.getItem(oAttribute.getName())).doInitialize();
				}				
			}
		}
	}
		
	/**
	 * Erfrage des Data Objektes fuer dieses Objekt.
	 *
	 * @return <code>Data</code> als getyptes Datenobjekt
	 */
	public Data getData() {
		// Returns the field itself, so callers get the same Data object that all getters and setT
		// work on.
		return this._Data;
	}

	 /**
	 * Erzeuge ein neues Objekt vom Typ <code>atg.verkehrsDatenLangZeitIntervall</code> im DataPool.
	 */
	public AtgVerkehrsdatenLangZeitIntervall() {
		// Same lazy lookup as in doInitialize, needed here because createData below takes the
		// group as its argument.
		if(__TYP_ATG_VerkehrsDatenLangZeitIntervall == null){
			__TYP_ATG_VerkehrsDatenLangZeitIntervall = 
				LogosClientDavConnection.getInstance().
				getDataModel().getAttributeGroup("atg.verkehrsDatenLangZeitIntervall");//$NON-NLS-1$
		}
		// The new record comes from createData; doInitialize is not called here, so a caller that
		// needs initialised nested items must call it.
		this._Data = LogosClientDavConnection.getInstance().createData(__TYP_ATG_VerkehrsDatenLangZeitIntervall);
	}

	/**
	 * Rufe den Wert des Attributes.
	 *
	 * @return <code>long</code> aktuell vorliegender Wert 
	 * als Zeit in ms seit dem 1.1.1970 00:00:00 GMT
	 */
	public long getT() {
		// Reads the time value and converts it to milliseconds since the epoch.
		return this._Data.getTimeValue(ATTR_NAME_T).getMillis();
	}
	
	/**
	 * Schreibe einen neuen Wert des Attributes.
	 *
	 * @param milliSec der neue Wert
	 */
	public void setT(long milliSec) {
		// Writes straight into the wrapped record's time item; no other field is touched.
		this._Data.getTimeValue(ATTR_NAME_T).setMillis(milliSec);
	}

	
	/**
	 * Rufe den Wert des Attributes.
	 *
	 * @return <code>AtlVerkehrsStaerkeStunde</code> aktuell erfasster/prüfbarer Wert 
	 */
	public AtlVerkehrsStaerkeStunde getqKfz() {
		// Each call builds a new wrapper, so two calls give distinct objects over the same
		// attribute name; compare their values, not their identity.
		return new AtlVerkehrsStaerkeStunde(_Data.getItem(ATTR_NAME_QKFZ));
	}
	
	public AtlVerkehrsStaerkeStunde getqPkwAE() {
		return new AtlVerkehrsStaerkeStunde(_Data.getItem(ATTR_NAME_QPKWAE));
	}
	
	public AtlVerkehrsStaerkeStunde getqKfzNk() {
		return new AtlVerkehrsStaerkeStunde(_Data.getItem(ATTR_NAME_QKFZNK));
	}
	
	public AtlVerkehrsStaerkeStunde getqPkwG() {
		return new AtlVerkehrsStaerkeStunde(_Data.getItem(ATTR_NAME_QPKWG));
	}
	
	public AtlVerkehrsStaerkeStunde getqPkw() {
		return new AtlVerkehrsStaerkeStunde(_Data.getItem(ATTR_NAME_QPKW));
	}
	
	public AtlVerkehrsStaerkeStunde getqKrad() {
		return new AtlVerkehrsStaerkeStunde(_Data.getItem(ATTR_NAME_QKRAD));
	}
	
	public AtlVerkehrsStaerkeStunde getqLfw() {
		return new AtlVerkehrsStaerkeStunde(_Data.getItem(ATTR_NAME_QLFW));
	}
	
	public AtlVerkehrsStaerkeStunde getqLkwAE() {
		return new AtlVerkehrsStaerkeStunde(_Data.getItem(ATTR_NAME_QLKWAE));
	}
	
	public AtlVerkehrsStaerkeStunde getqPkwA() {
		return new AtlVerkehrsStaerkeStunde(_Data.getItem(ATTR_NAME_QPKWA));
	}
	
	public AtlVerkehrsStaerkeStunde getqLkw() {
		return new AtlVerkehrsStaerkeStunde(_Data.getItem(ATTR_NAME_QLKW));
	}
	
	public AtlVerkehrsStaerkeStunde getqBus() {
		return new AtlVerkehrsStaerkeStunde(_Data.getItem(ATTR_NAME_QBUS));
	}
	
	public AtlVerkehrsStaerkeStunde getqLkwK() {
		return new AtlVerkehrsStaerkeStunde(_Data.getItem(ATTR_NAME_QLKWK));
	}
	
	public AtlVerkehrsStaerkeStunde getqLkwA() {
		return new AtlVerkehrsStaerkeStunde(_Data.getItem(ATTR_NAME_QLKWA));
	}
	
	public AtlVerkehrsStaerkeStunde getqSattelKfz() {
		return new AtlVerkehrsStaerkeStunde(_Data.getItem(ATTR_NAME_QSATTELKFZ));
	}
	
	/**
	 * Speed getter; like the count getters it creates a new AtlGeschwindigkeit per call and does
	 * no validity check on the value.
	 */
	public AtlGeschwindigkeit getvKfz() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_VKFZ));
	}
	
	public AtlGeschwindigkeit getvPkwAE() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_VPKWAE));
	}
	
	public AtlGeschwindigkeit getvKfzNk() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_VKFZNK));
	}
	
	public AtlGeschwindigkeit getvPkwG() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_VPKWG));
	}
	
	public AtlGeschwindigkeit getvPkw() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_VPKW));
	}
	
	public AtlGeschwindigkeit getvKrad() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_VKRAD));
	}
	
	public AtlGeschwindigkeit getvLfw() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_VLFW));
	}
	
	public AtlGeschwindigkeit getvLkwAE() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_VLKWAE));
	}
	
	public AtlGeschwindigkeit getvPkwA() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_VPKWA));
	}
	
	public AtlGeschwindigkeit getvLkw() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_VLKW));
	}
	
	public AtlGeschwindigkeit getvBus() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_VBUS));
	}
	
	public AtlGeschwindigkeit getvLkwK() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_VLKWK));
	}
	
	public AtlGeschwindigkeit getvLkwA() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_VLKWA));
	}
	
	public AtlGeschwindigkeit getvSattelKfz() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_VSATTELKFZ));
	}
	
	/**
	 * The s values are returned as AtlGeschwindigkeit, so the same accessors as for speeds apply.
	 */
	public AtlGeschwindigkeit getsKfz() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_SKFZ));
	}
	
	public AtlGeschwindigkeit getsPkwAE() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_SPKWAE));
	}
	
	public AtlGeschwindigkeit getsKfzNk() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_SKFZNK));
	}
	
	public AtlGeschwindigkeit getsPkwG() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_SPKWG));
	}
	
	public AtlGeschwindigkeit getsPkw() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_SPKW));
	}
	
	public AtlGeschwindigkeit getsKrad() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_SKRAD));
	}
	
	public AtlGeschwindigkeit getsLfw() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_SLFW));
	}
	
	public AtlGeschwindigkeit getsLkwAE() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_SLKWAE));
	}
	
	public AtlGeschwindigkeit getsPkwA() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_SPKWA));
	}
	
	public AtlGeschwindigkeit getsLkw() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_SLKW));
	}
	
	public AtlGeschwindigkeit getsBus() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_SBUS));
	}
	
	public AtlGeschwindigkeit getsLkwK() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_SLKWK));
	}
	
	public AtlGeschwindigkeit getsLkwA() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_SLKWA));
	}
	
	public AtlGeschwindigkeit getsSattelKfz() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_SSATTELKFZ));
	}
	
	/**
	 * v85 values also come back as AtlGeschwindigkeit, one new wrapper per call.
	 */
	public AtlGeschwindigkeit getv85Kfz() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_V85KFZ));
	}
	
	public AtlGeschwindigkeit getv85PkwAE() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_V85PKWAE));
	}
	
	public AtlGeschwindigkeit getv85KfzNk() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_V85KFZNK));
	}
	
	public AtlGeschwindigkeit getv85PkwG() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_V85PKWG));
	}
	
	public AtlGeschwindigkeit getv85Pkw() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_V85PKW));
	}
	
	public AtlGeschwindigkeit getv85Krad() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_V85KRAD));
	}
	
	public AtlGeschwindigkeit getv85Lfw() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_V85LFW));
	}
	
	public AtlGeschwindigkeit getv85LkwAE() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_V85LKWAE));
	}
	
	public AtlGeschwindigkeit getv85PkwA() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_V85PKWA));
	}
	
	public AtlGeschwindigkeit getv85Lkw() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_V85LKW));
	}
	
	public AtlGeschwindigkeit getv85Bus() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_V85BUS));
	}
	
	public AtlGeschwindigkeit getv85LkwK() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_V85LKWK));
	}
	
	public AtlGeschwindigkeit getv85LkwA() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_V85LKWA));
	}
	
	public AtlGeschwindigkeit getv85SattelKfz() {
		return new AtlGeschwindigkeit(_Data.getItem(ATTR_NAME_V85SATTELKFZ));
	}
	
	/**
	 * Rufe den Wert des Attributes.
	 * 
	 * @return <code>AtlVerkehrsStaerkeStunde</code> oder <code>null</code>, falls der Index ausserhalb des Feldes liegt
	 */
	public AtlVerkehrsStaerkeStunde getqKfzGeschwKlasse(int itemNo) {
		// Only the upper bound is tested: with an array of length 16, itemNo 15 gives the last
		// element and itemNo 16 gives null.
		Data.Array oArray = _Data.getItem(ATTR_NAME_QKFZGESCHWKLASSE).asArray();
		AtlVerkehrsStaerkeStunde retValue;
		if(oArray.getLength() > itemNo){
			// The element is wrapped only when the index is in range, so callers must check for
			// null before use.
			retValue = new AtlVerkehrsStaerkeStunde(oArray.getItem(itemNo));
		}else{
			retValue = null;
		}
		return retValue;
	}
	
	/**
	 * Returns every element wrapped in index order, for example three wrappers for an array of
	 * length 3; an empty array gives null rather than an empty Java array.
	 */
	public AtlVerkehrsStaerkeStunde[] getqPkwAEGeschwKlassen() {
		Data.Array oArray = _Data.getItem(ATTR_NAME_QPKWAEGESCHWKLASSE).asArray();
		AtlVerkehrsStaerkeStunde[] retValue;
		// Length 0 takes the else branch, so callers must handle null as well as a filled array.
		if(oArray.getLength() > 0){
			retValue = new AtlVerkehrsStaerkeStunde[oArray.getLength()];
			for(int i = 0; i < oArray.getLength(); i++){
				retValue[i] = new AtlVerkehrsStaerkeStunde(oArray.getItem(i));
			}
		}else{
			retValue = null;
		}
		return retValue;
	}
	
	/**
	 * Same rule as getqPkwAEGeschwKlassen, applied to the LkwÄ class array: all elements in order,
	 * or null when the array is empty.
	 */
	public AtlVerkehrsStaerkeStunde[] getqLkwAEGeschwKlassen() {
		Data.Array oArray = _Data.getItem(ATTR_NAME_QLKWAEGESCHWKLASSE).asArray();
		AtlVerkehrsStaerkeStunde[] retValue;
		if(oArray.getLength() > 0){
			retValue = new AtlVerkehrsStaerkeStunde[oArray.getLength()];
			for(int i = 0; i < oArray.getLength(); i++){
				retValue[i] = new AtlVerkehrsStaerkeStunde(oArray.getItem(i));
			}
		}else{
			retValue = null;
		}
		return retValue;
	}
	
	/**
	 * Indexed access to the same array that getqPkwAEGeschwKlassen returns as a whole;
	 * out-of-range indexes past the end give null.
	 */
	public AtlVerkehrsStaerkeStunde getqPkwAEGeschwKlasse(int itemNo) {
		Data.Array oArray = _Data.getItem(ATTR_NAME_QPKWAEGESCHWKLASSE).asArray();
		AtlVerkehrsStaerkeStunde retValue;
		if(oArray.getLength() > itemNo){
			retValue = new AtlVerkehrsStaerkeStunde(oArray.getItem(itemNo));
		}else{
			retValue = null;
		}
		return retValue;
	}
	
	/**
	 * Same bounds rule as getqKfzGeschwKlasse: an index equal to or above the array length returns
	 * null.
	 */
	public AtlVerkehrsStaerkeStunde getqKfzNkGeschwKlasse(int itemNo) {
		Data.Array oArray = _Data.getItem(ATTR_NAME_QKFZNKGESCHWKLASSE).asArray();
		AtlVerkehrsStaerkeStunde retValue;
		if(oArray.getLength() > itemNo){
			retValue = new AtlVerkehrsStaerkeStunde(oArray.getItem(itemNo));
		}else{
			retValue = null;
		}
		return retValue;
	}
	
	/**
	 * Index at or beyond the length gives null; otherwise a new wrapper around that element.
	 */
	public AtlVerkehrsStaerkeStunde getqPkwGGeschwKlasse(int itemNo) {
		Data.Array oArray = _Data.getItem(ATTR_NAME_QPKWGGESCHWKLASSE).asArray();
		AtlVerkehrsStaerkeStunde retValue;
		if(oArray.getLength() > itemNo){
			retValue = new AtlVerkehrsStaerkeStunde(oArray.getItem(itemNo));
		}else{
			retValue = null;
		}
		return retValue;
	}
	
	/**
	 * Same pattern: null when the index is not below the array length.
	 */
	public AtlVerkehrsStaerkeStunde getqPkwGeschwKlasse(int itemNo) {
		Data.Array oArray = _Data.getItem(ATTR_NAME_QPKWGESCHWKLASSE).asArray();
		AtlVerkehrsStaerkeStunde retValue;
		if(oArray.getLength() > itemNo){
			retValue = new AtlVerkehrsStaerkeStunde(oArray.getItem(itemNo));
		}else{
			retValue = null;
		}
		return retValue;
	}
	
	/**
	 * Same pattern: null when the index is not below the array length.
	 */
	public AtlVerkehrsStaerkeStunde getqKradGeschwKlasse(int itemNo) {
		Data.Array oArray = _Data.getItem(ATTR_NAME_QKRADGESCHWKLASSE).asArray();
		AtlVerkehrsStaerkeStunde retValue;
		if(oArray.getLength() > itemNo){
			retValue = new AtlVerkehrsStaerkeStunde(oArray.getItem(itemNo));
		}else{
			retValue = null;
		}
		return retValue;
	}
	
	/**
	 * Same pattern: null when the index is not below the array length.
	 */
	public AtlVerkehrsStaerkeStunde getqLfwGeschwKlasse(int itemNo) {
		Data.Array oArray = _Data.getItem(ATTR_NAME_QLFWGESCHWKLASSE).asArray();
		AtlVerkehrsStaerkeStunde retValue;
		if(oArray.getLength() > itemNo){
			retValue = new AtlVerkehrsStaerkeStunde(oArray.getItem(itemNo));
		}else{
			retValue = null;
		}
		return retValue;
	}
	
	/**
	 * Indexed access to the array that getqLkwAEGeschwKlassen returns whole; null past the end.
	 */
	public AtlVerkehrsStaerkeStunde getqLkwAEGeschwKlasse(int itemNo) {
		Data.Array oArray = _Data.getItem(ATTR_NAME_QLKWAEGESCHWKLASSE).asArray();
		AtlVerkehrsStaerkeStunde retValue;
		if(oArray.getLength() > itemNo){
			retValue = new AtlVerkehrsStaerkeStunde(oArray.getItem(itemNo));
		}else{
			retValue = null;
		}
		return retValue;
	}
	
	/**
	 * Same pattern: null when the index is not below the array length.
	 */
	public AtlVerkehrsStaerkeStunde getqPkwAGeschwKlasse(int itemNo) {
		Data.Array oArray = _Data.getItem(ATTR_NAME_QPKWAGESCHWKLASSE).asArray();
		AtlVerkehrsStaerkeStunde retValue;
		if(oArray.getLength() > itemNo){
			retValue = new AtlVerkehrsStaerkeStunde(oArray.getItem(itemNo));
		}else{
			retValue = null;
		}
		return retValue;
	}

	/**
	 * Same pattern: null when the index is not below the array length.
	 */
	public AtlVerkehrsStaerkeStunde getqLkwGeschwKlasse(int itemNo) {
		Data.Array oArray = _Data.getItem(ATTR_NAME_QLKWGESCHWKLASSE).asArray();
		AtlVerkehrsStaerkeStunde retValue;
		if(oArray.getLength() > itemNo){
			retValue = new AtlVerkehrsStaerkeStunde(oArray.getItem(itemNo));
		}else{
			retValue = null;
		}
		return retValue;
	}

	/**
	 * Same pattern: null when the index is not below the array length.
	 */
	public AtlVerkehrsStaerkeStunde getqBusGeschwKlasse(int itemNo) {
		Data.Array oArray = _Data.getItem(ATTR_NAME_QBUSGESCHWKLASSE).asArray();
		AtlVerkehrsStaerkeStunde retValue;
		if(oArray.getLength() > itemNo){
			retValue = new AtlVerkehrsStaerkeStunde(oArray.getItem(itemNo));
		}else{
			retValue = null;
		}
		return retValue;
	}

	/**
	 * Same pattern: null when the index is not below the array length.
	 */
	public AtlVerkehrsStaerkeStunde getqLkwKGeschwKlasse(int itemNo) {
		Data.Array oArray = _Data.getItem(ATTR_NAME_QLKWKGESCHWKLASSE).asArray();
		AtlVerkehrsStaerkeStunde retValue;
		if(oArray.getLength() > itemNo){
			retValue = new AtlVerkehrsStaerkeStunde(oArray.getItem(itemNo));
		}else{
			retValue = null;
		}
		return retValue;
	}

	/**
	 * Same pattern: null when the index is not below the array length.
	 */
	public AtlVerkehrsStaerkeStunde getqLkwAGeschwKlasse(int itemNo) {
		Data.Array oArray = _Data.getItem(ATTR_NAME_QLKWAGESCHWKLASSE).asArray();
		AtlVerkehrsStaerkeStunde retValue;
		if(oArray.getLength() > itemNo){
			retValue = new AtlVerkehrsStaerkeStunde(oArray.getItem(itemNo));
		}else{
			retValue = null;
		}
		return retValue;
	}

	/**
	 * Same pattern: null when the index is not below the array length.
	 */
	public AtlVerkehrsStaerkeStunde getqSattelKfzGeschwKlasse(int itemNo) {
		Data.Array oArray = _Data.getItem(ATTR_NAME_QSATTELKFZGESCHWKLASSE).asArray();
		AtlVerkehrsStaerkeStunde retValue;
		if(oArray.getLength() > itemNo){
			retValue = new AtlVerkehrsStaerkeStunde(oArray.getItem(itemNo));
		}else{
			retValue = null;
		}
		return retValue;
	}

	
	
	/**
	 * Ermittle den Wert des SV-Verkehrs, der in Bastsoftware übertragen werden soll
	 * @param klassifizierungsGruppe siehe <code>AtgVerkehrsDatenLangZeitIntervall.KLASSIFIZIERUNG_*</code>
	 * @return der SV-Wert (falls nicht <code>null</code>)
	 */
	public String getSVasBastString(int klassifizierungsGruppe){
		// Builds the traffic value sent to the Bast software as the summed hourly count plus a
		// one-character quality suffix. The suffix is '-' only when the quality index of every
		// summed value is exactly 1.0, otherwise 'd'. For example, with the 5+1 grouping,
		// qLkw 120, qLkwK 30 and qBus 5 give "155-" at full quality and "155d" if any index is
		// lower. If any of the summed attributes is not a number, the result is "0a" and no
		// partial sum is reported.
		String retValue;
		
		// Only a value equal to KLASSIFIZIERUNG_8PLUS1 selects this branch; every other value,
		// including ones matching neither constant, falls to the 5+1 branch below.
		if(klassifizierungsGruppe == AtgVerkehrsdatenLangZeitIntervall.KLASSIFIZIERUNG_8PLUS1){
			AtlVerkehrsStaerkeStunde atlLkw = this.getqLkw();
			AtlVerkehrsStaerkeStunde atlLkwa = this.getqLkwA();
			AtlVerkehrsStaerkeStunde atlSattelKfz = this.getqSattelKfz();
			AtlVerkehrsStaerkeStunde atlBus = this.getqBus();
			// All four values must be numbers before anything is added; one non-number makes the
			// whole result "0a".
			if(atlLkw.isNumber() && atlLkwa.isNumber() && atlSattelKfz.isNumber() && atlBus.isNumber()){
				// Plain int addition of the four counts: qLkw 100, qLkwA 40, qSattelKfz 60 and
				// qBus 10 give 210.
				int iSV = atlLkw.getWert() + atlLkwa.getWert() + atlSattelKfz.getWert() + atlBus.getWert(); 
				// Each quality index is compared exactly against 1.0, so a value such as 0.99 on
				// any one of the four switches the suffix to 'd'.
				if(atlLkw.getGuete().getIndex() == 1.0
						&& atlLkwa.getGuete().getIndex() == 1.0
						&& atlSattelKfz.getGuete().getIndex() == 1.0
						&& atlBus.getGuete().getIndex() == 1.0){
					// Appending a char to the String concatenates the character itself, for
					// example "210-".
					retValue = String.valueOf(iSV) + '-';
				}else{
					retValue = String.valueOf(iSV) + 'd';
				}
			}else{
				// The "0a" result carries no partial sum, even if some of the four counts were
				// numbers.
				retValue = "0a";
			}
		}else{
			// The 5+1 branch uses qLkwK in place of qLkwA and does not use qSattelKfz.
			AtlVerkehrsStaerkeStunde atlLkw = this.getqLkw();
			AtlVerkehrsStaerkeStunde atlLkwK = this.getqLkwK();
			AtlVerkehrsStaerkeStunde atlBus = this.getqBus();
			// Same all-or-nothing number check as above, over three attributes.
			if(atlLkw.isNumber() && atlLkwK.isNumber() && atlBus.isNumber()){
				// Example: qLkw 50, qLkwK 20 and qBus 3 give 73, before the suffix is added.
				int iSV = atlLkw.getWert() + atlLkwK.getWert() + atlBus.getWert(); 
				// Exact comparison with 1.0 again; all three must match for the '-' suffix.
				if(atlLkw.getGuete().getIndex() == 1.0
						&& atlLkwK.getGuete().getIndex() == 1.0
						&& atlBus.getGuete().getIndex() == 1.0){
					retValue = String.valueOf(iSV) + '-';
				}else{
					retValue = String.valueOf(iSV) + 'd';
				}
			}else{
				// Any of the three not being a number yields "0a".
				retValue = "0a";
			}
		}
		return retValue;
	}
	
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString(){
		// Uses the platform line separator, so the text differs between systems in its line
		// endings only.
		String lf = System.getProperty("line.separator");//$NON-NLS-1$
		StringBuffer sb = new StringBuffer();
		// Each line is a fixed-width label followed by the item's valueToString text, read
		// directly from the record rather than through the typed getters.
		sb.append("T:      ").append(this._Data.getItem(ATTR_NAME_T).valueToString()).append(lf);//$NON-NLS-1$
		sb.append("qKfz    ").append(this._Data.getItem(ATTR_NAME_QKFZ).valueToString()).append(lf);//$NON-NLS-1$
		sb.append("qPkwAe  ").append(this._Data.getItem(ATTR_NAME_QPKWAE).valueToString()).append(lf);//$NON-NLS-1$
		sb.append("qKfzNK  ").append(this._Data.getItem(ATTR_NAME_QKFZNK).valueToString()).append(lf);//$NON-NLS-1$
		sb.append("qPkw    ").append(this._Data.getItem(ATTR_NAME_QPKW).valueToString()).append(lf);//$NON-NLS-1$
		sb.append("qKrad   ").append(this._Data.getItem(ATTR_NAME_QKRAD).valueToString()).append(lf);//$NON-NLS-1$
		sb.append("qLfw    ").append(this._Data.getItem(ATTR_NAME_QLFW).valueToString()).append(lf);//$NON-NLS-1$
		sb.append("qLkwAe  ").append(this._Data.getItem(ATTR_NAME_QLKWAE).valueToString()).append(lf);//$NON-NLS-1$
		sb.append("qPkwA   ").append(this._Data.getItem(ATTR_NAME_QPKWA).valueToString()).append(lf);//$NON-NLS-1$
		sb.append("qLkw    ").append(this._Data.getItem(ATTR_NAME_QLKW).valueToString()).append(lf);//$NON-NLS-1$
		sb.append("qBus    ").append(this._Data.getItem(ATTR_NAME_QBUS).valueToString()).append(lf);//$NON-NLS-1$
		sb.append("qLkwK   ").append(this._Data.getItem(ATTR_NAME_QLKWK).valueToString()).append(lf);//$NON-NLS-1$
		sb.append("qLkwA   ").append(this._Data.getItem(ATTR_NAME_QLKWA).valueToString()).append(lf);//$NON-NLS-1$
		sb.append("qSattel ").append(this._Data.getItem(ATTR_NAME_QSATTELKFZ).valueToString()).append(lf);//$NON-NLS-1$

		// Reads items 0 to 15 by fixed index through getArray, independent of the array's actual
		// length; the label carries the index, for example "VKLasse-PKWAe3".
		for(int i = 0; i < 16; i++){
			sb.append("VKLasse-PKWAe" + i + "  ").append(this._Data.getArray(ATTR_NAME_QPKWAEGESCHWKLASSE).getItem(i).valueToString()).append(lf);
		}
		// Same fixed 16-item loop for the LkwÄ class array.
		for(int i = 0; i < 16; i++){
			sb.append("VKLasse-LKWAe" + i + "  ").append(this._Data.getArray(ATTR_NAME_QLKWAEGESCHWKLASSE).getItem(i).valueToString()).append(lf);
		}
		// The result ends with a line separator after the last array line.
		return sb.toString();
	}
}
