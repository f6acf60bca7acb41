package de.aldenor.dua.bastband.bastband.dvs.funclib.datawrapper;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.Attribute;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dua.bastband.bastband.dvs.funclib.LogosClientDavConnection;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Abstrakte Hülle für eine Attributgruppe mit Langzeitdaten der Geschwindigkeiten.
 */
public abstract class AtgGeschwindigkeitenLangzeitdaten {

	/**
	 * Pid der Atg LangZeitDatenGeschwindigkeit.
	 */
	private final String ATG_PID_LangZeitDatenGeschwindigkeit = getAtgPid();

	/**
	 * Data der Atg.
	 */
	private final Data _Data;

	/**
	 * AttributeGroup LangZeitDatenGeschwindigkeit.
	 */
	private AttributeGroup __TYP_ATG_LangzeitdatenGeschwindigkeit;

	/**
	 * Identification der AttributeTypes.
	 */
	private static final String ATT_TYP_LANGZEITDATEN_GESCHWINDIGKEIT = "LangzeitdatenGeschwindigkeit";

	/**
	 * Name1 der Attribute.
	 */
	public static final String ATTR_NAME_KFZ = "Kfz";

	/**
	 * Name2 der Attribute.
	 */
	public static final String ATTR_NAME_PKWAE = "Pkw\u00c4";

	/**
	 * Name3 der Attribute.
	 */
	public static final String ATTR_NAME_LKWAE = "Lkw\u00c4";

	/**
	 * Name4 der Attribute.
	 */
	public static final String ATTR_NAME_KFZNK = "KfzNk";

	/**
	 * Name5 der Attribute.
	 */
	public static final String ATTR_NAME_PKWG = "PkwG";

	/**
	 * Name6 der Attribute.
	 */
	public static final String ATTR_NAME_PKW = "Pkw";

	/**
	 * Name7 der Attribute.
	 */
	public static final String ATTR_NAME_KRAD = "Krad";

	/**
	 * Name8 der Attribute.
	 */
	public static final String ATTR_NAME_LFW = "Lfw";

	/**
	 * Name9 der Attribute.
	 */
	public static final String ATTR_NAME_PKWA = "PkwA";

	/**
	 * Name10 der Attribute.
	 */
	public static final String ATTR_NAME_LKW = "Lkw";

	/**
	 * Name11 der Attribute.
	 */
	public static final String ATTR_NAME_BUS = "Bus";

	/**
	 * Name12 der Attribute.
	 */
	public static final String ATTR_NAME_LKWK = "LkwK";

	/**
	 * Name13 der Attribute.
	 */
	public static final String ATTR_NAME_LKWA = "LkwA";

	/**
	 * Name14 der Attribute.
	 */
	public static final String ATTR_NAME_SATTELKFZ = "SattelKfz";

	/**
	 * Alle Attributnamen.
	 */
	public static final String[] ATTR_NAMEN = {ATTR_NAME_KFZ, ATTR_NAME_PKWAE, ATTR_NAME_LKWAE, ATTR_NAME_KFZNK, ATTR_NAME_PKWG, ATTR_NAME_PKW, ATTR_NAME_KRAD, ATTR_NAME_LFW, ATTR_NAME_PKWA, ATTR_NAME_LKW, ATTR_NAME_BUS, ATTR_NAME_LKWK, ATTR_NAME_LKWA, ATTR_NAME_SATTELKFZ};

	/**
	 * Standardkonstruktor mit einer Datenreferenz.
	 * 
	 * @param data Attributgruppe. Sollte vom korrekten Typ sein
	 */
	public AtgGeschwindigkeitenLangzeitdaten(Data data) {
		// This constructor does not look up the attribute group. doInitialize fetches it later
		// when it is needed.
		_Data = data;
	}

	/**
	 * Standardkonstruktor.
	 */
	public AtgGeschwindigkeitenLangzeitdaten() {
		// Field initializers have already run here, so ATG_PID_LangZeitDatenGeschwindigkeit was
		// filled by calling the abstract getAtgPid before any subclass constructor ran. An
		// override must therefore not depend on subclass fields. The attribute group field belongs
		// to the instance, so it is always still null in this constructor.
		if(__TYP_ATG_LangzeitdatenGeschwindigkeit == null) {
			__TYP_ATG_LangzeitdatenGeschwindigkeit = LogosClientDavConnection.getInstance().getDataModel().getAttributeGroup(
					ATG_PID_LangZeitDatenGeschwindigkeit);
		}
		// A new Data object is created for the attribute group named by getAtgPid.
		_Data = LogosClientDavConnection.getInstance().createData(__TYP_ATG_LangzeitdatenGeschwindigkeit);
	}

	/**
	 * Identifier der Atg, müsste eigentlich final sein.
	 * @return Der Identifier
	 */
	public abstract String getAtgPid();

	/**
	 * Initialisiere die Objekte.
	 */
	@SuppressWarnings("rawtypes")
	public void doInitialize() {
		// This lookup is needed for objects built with the Data constructor, where the attribute
		// group is still unknown.
		if(__TYP_ATG_LangzeitdatenGeschwindigkeit == null) {
			__TYP_ATG_LangzeitdatenGeschwindigkeit = LogosClientDavConnection.getInstance().getDataModel().getAttributeGroup(
					ATG_PID_LangZeitDatenGeschwindigkeit);
		}

		// Only attributes whose type is named LangzeitdatenGeschwindigkeit are initialized.
		// Attributes of other types are left untouched.
		for(Iterator attrIterator = __TYP_ATG_LangzeitdatenGeschwindigkeit.getAttributes().iterator(); attrIterator.hasNext();) {
			Attribute oAttribute = (Attribute)attrIterator.next();
			// The type name is compared, not the attribute name. Attributes whose names are not in
			// ATTR_NAMEN are therefore initialized too, as long as their type matches.
			if(ATT_TYP_LANGZEITDATEN_GESCHWINDIGKEIT.equals(oAttribute.getAttributeType().getName())) {
				new AtlLangZeitDatenGeschwindigkeit(_Data.getItem(oAttribute.getName())).doInitialize();
			}
		}
	}

	/**
	 * @return Data-Objekt zur Erzeugung von Debug-Meldungen etc.
	 */
	public Data getData() {
		return _Data;
	}

	/**
	 * @return Die LangzeitdatenGeschwindigkeit aller Attribute in der Reihenfolge von <code>ATTR_NAMEN</code>
	 */
	public List<AtlLangZeitDatenGeschwindigkeit> getAttributListenLangZeitDatenGeschwindigkeit() {
		// The list has 14 entries in ATTR_NAMEN order. Each entry is a new wrapper around the item
		// of that name in _Data.
		List<AtlLangZeitDatenGeschwindigkeit> ret = new ArrayList<AtlLangZeitDatenGeschwindigkeit>(ATTR_NAMEN.length);
		for(String s : ATTR_NAMEN) {
			ret.add(new AtlLangZeitDatenGeschwindigkeit(_Data.getItem(s)));
		}
		return ret;
	}

	/**
	 * @return Daten eines Fahrzeugs.
	 */
	public AtlLangZeitDatenGeschwindigkeit getKfz() {
		// Every getter builds a new wrapper around the named item on each call.
		return new AtlLangZeitDatenGeschwindigkeit(_Data.getItem(ATTR_NAME_KFZ));
	}

	/**
	 * @return Daten eines Fahrzeugs.
	 */
	public AtlLangZeitDatenGeschwindigkeit getPkwAE() {
		return new AtlLangZeitDatenGeschwindigkeit(_Data.getItem(ATTR_NAME_PKWAE));
	}

	/**
	 * @return Daten eines Fahrzeugs.
	 */
	public AtlLangZeitDatenGeschwindigkeit getKfzNk() {
		return new AtlLangZeitDatenGeschwindigkeit(_Data.getItem(ATTR_NAME_KFZNK));
	}

	/**
	 * @return Daten eines Fahrzeugs.
	 */
	public AtlLangZeitDatenGeschwindigkeit getPkwG() {
		return new AtlLangZeitDatenGeschwindigkeit(_Data.getItem(ATTR_NAME_PKWG));
	}

	/**
	 * @return Daten eines Fahrzeugs.
	 */
	public AtlLangZeitDatenGeschwindigkeit getPkw() {
		return new AtlLangZeitDatenGeschwindigkeit(_Data.getItem(ATTR_NAME_PKW));
	}

	/**
	 * @return Daten eines Fahrzeugs.
	 */
	public AtlLangZeitDatenGeschwindigkeit getKrad() {
		return new AtlLangZeitDatenGeschwindigkeit(_Data.getItem(ATTR_NAME_KRAD));
	}

	/**
	 * @return Daten eines Fahrzeugs.
	 */
	public AtlLangZeitDatenGeschwindigkeit getLfw() {
		return new AtlLangZeitDatenGeschwindigkeit(_Data.getItem(ATTR_NAME_LFW));
	}

	/**
	 * @return Daten eines Fahrzeugs.
	 */
	public AtlLangZeitDatenGeschwindigkeit getLkwAE() {
		return new AtlLangZeitDatenGeschwindigkeit(_Data.getItem(ATTR_NAME_LKWAE));
	}

	/**
	 * @return Daten eines Fahrzeugs.
	 */
	public AtlLangZeitDatenGeschwindigkeit getPkwA() {
		return new AtlLangZeitDatenGeschwindigkeit(_Data.getItem(ATTR_NAME_PKWA));
	}

	/**
	 * @return Daten eines Fahrzeugs.
	 */
	public AtlLangZeitDatenGeschwindigkeit getLkw() {
		return new AtlLangZeitDatenGeschwindigkeit(_Data.getItem(ATTR_NAME_LKW));
	}

	/**
	 * @return Daten eines Fahrzeugs.
	 */
	public AtlLangZeitDatenGeschwindigkeit getBus() {
		return new AtlLangZeitDatenGeschwindigkeit(_Data.getItem(ATTR_NAME_BUS));
	}

	/**
	 * @return Daten eines Fahrzeugs.
	 */
	public AtlLangZeitDatenGeschwindigkeit getLkwK() {
		return new AtlLangZeitDatenGeschwindigkeit(_Data.getItem(ATTR_NAME_LKWK));
	}

	/**
	 * @return Daten eines Fahrzeugs.
	 */
	public AtlLangZeitDatenGeschwindigkeit getLkwA() {
		return new AtlLangZeitDatenGeschwindigkeit(_Data.getItem(ATTR_NAME_LKWA));
	}

	/**
	 * @return Daten eines Fahrzeugs.
	 */
	public AtlLangZeitDatenGeschwindigkeit getSattelKfz() {
		return new AtlLangZeitDatenGeschwindigkeit(_Data.getItem(ATTR_NAME_SATTELKFZ));
	}

	/**
	 * @return vollständiges Data-Objekt als String für Debug-Meldungen etc.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("ATG[").append(getAtgPid()).append("]");
		sb.append(Debug.NEWLINE).append(_Data);
		return sb.toString();
	}

}
