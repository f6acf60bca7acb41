/*
 * Wraps one long-term data record whose attribute group is chosen by a subclass through getAtgPid,
 * giving access to fourteen vehicle-class attributes, each an array of per-speed-class count
 * items. A record is either adopted from the caller or created empty after looking up the group by
 * PID through the shared LogosClientDavConnection. doInitialize walks the group's attributes of
 * the long-term vehicle count type and initializes every array element through
 * AtlLangZeitDatenFahrzeugAnzahl. The readers build new wrappers over the record's items on each
 * call, either in bulk, as a whole array per vehicle class, or as one indexed element.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib.datawrapper;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.Attribute;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dua.bastband.bastband.dvs.funclib.LogosClientDavConnection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AtgGeschwindigkeitsKlassenLangzeitdaten
{
	/**
	 * PID GeschwindigkeitsKlassen für Langzeitdaten
	 */
	private final String ATG_PID_LangZeitDatenGeschwindigkeitsKlassen=getAtgPid();

	/**
	 * Datensatz, der diese Attributgruppe enthält
	 */
	private final Data	_Data;

	/**
	 * Gibt an, über welche Attributgruppe auf die Daten zugegriffen werden kann.
	 */
	private AttributeGroup __TYP_ATG_LangzeitdatenGeschwindigkeitsKlassen;
	
	/**
	 * Compared against each attribute's type name, not its attribute name, to pick the attributes
	 * that doInitialize treats as count arrays.
	 */
	private static final String ATT_TYP_LANGZEITDATEN_FAHRZEUGANZAHL = "LangzeitdatenFahrzeuganzahl";	
	
	/** Attributname */
	public static final String	ATTR_NAME_KFZ = "Kfz";

	public static final String	ATTR_NAME_PKWAE = "PkwÄ";

	public static final String	ATTR_NAME_LKWAE = "LkwÄ";

	public static final String	ATTR_NAME_KFZNK = "KfzNk";

	public static final String	ATTR_NAME_PKWG = "PkwG";

	public static final String	ATTR_NAME_PKW = "Pkw";

	public static final String	ATTR_NAME_KRAD = "Krad";

	public static final String	ATTR_NAME_LFW = "Lfw";

	public static final String	ATTR_NAME_PKWA = "PkwA";

	public static final String	ATTR_NAME_LKW = "Lkw";

	public static final String	ATTR_NAME_BUS = "Bus";

	public static final String	ATTR_NAME_LKWK = "LkwK";

	public static final String	ATTR_NAME_LKWA = "LkwA";

	public static final String	ATTR_NAME_SATTELKFZ = "SattelKfz";
	
	/**
	 * Fixed order of the fourteen vehicle-class names: the bulk list method returns its entries in
	 * exactly this order, so index 0 is Kfz and index 13 is SattelKfz.
	 */
	private static final String[] ATTR_NAMEN = { ATTR_NAME_KFZ,
													ATTR_NAME_PKWAE,
													ATTR_NAME_LKWAE,
													ATTR_NAME_KFZNK,
													ATTR_NAME_PKWG,
													ATTR_NAME_PKW,
													ATTR_NAME_KRAD,
													ATTR_NAME_LFW,
													ATTR_NAME_PKWA,
													ATTR_NAME_LKW,
													ATTR_NAME_BUS,
													ATTR_NAME_LKWK,
													ATTR_NAME_LKWA,
													ATTR_NAME_SATTELKFZ };

	
	/**
	 * Konstruktor.
	 * 
	 * @param data
	 *            Datensatz, der diese Attributgruppe enthält
	 */
	public AtgGeschwindigkeitsKlassenLangzeitdaten(Data data)
	{
		_Data=data;
	}
	
	/**
	 * Needs a live connection: the group is fetched from the connection's data model by the
	 * subclass PID, and a new empty Data object is created for it.
	 */
	public AtgGeschwindigkeitsKlassenLangzeitdaten()
	{
		if(__TYP_ATG_LangzeitdatenGeschwindigkeitsKlassen==null)
		{
			__TYP_ATG_LangzeitdatenGeschwindigkeitsKlassen=
				LogosClientDavConnection.getInstance().getDataModel().getAttributeGroup(ATG_PID_LangZeitDatenGeschwindigkeitsKlassen);
		}
		
		_Data=LogosClientDavConnection.getInstance().createData(__TYP_ATG_LangzeitdatenGeschwindigkeitsKlassen);
	}

	public abstract String getAtgPid();
	
	/**
	 * Each matching attribute is read as an array, and every element gets its own initialization,
	 * so an array of 5 entries leads to 5 doInitialize calls and an empty array leads to none.
	 */
	public void doInitialize()
	{
		if(__TYP_ATG_LangzeitdatenGeschwindigkeitsKlassen==null)
		{
			__TYP_ATG_LangzeitdatenGeschwindigkeitsKlassen=
				LogosClientDavConnection.getInstance().getDataModel().getAttributeGroup(ATG_PID_LangZeitDatenGeschwindigkeitsKlassen);
		}
		
		for(final Iterator  attrIterator = __TYP_ATG_LangzeitdatenGeschwindigkeitsKlassen.getAttributes().iterator(); attrIterator.hasNext()	;)
		{
			Attribute oAttribute=(Attribute)attrIterator.next();
			if(ATT_TYP_LANGZEITDATEN_FAHRZEUGANZAHL.equals(oAttribute.getAttributeType().getName()))
			{
				Data.Array oArray = _Data.getItem(oAttribute.getName()).asArray();
				for(int i=0;i<oArray.getLength();i++)
				{
					new AtlLangZeitDatenFahrzeugAnzahl(oArray.getItem(i)).doInitialize();
				}
			}
		}
	}
	
	public Data getData()
	{
		return _Data;
	}
	
	/**
	 * Returns one entry per name in ATTR_NAMEN, 14 in total and in that order; an entry is null
	 * rather than an empty array when that class's array has length 0, so callers must check each
	 * element.
	 */
	public List<AtlLangZeitDatenFahrzeugAnzahl[]> getAttributListenLangZeitDatenFahrzeuganzahl()
	{
		List<AtlLangZeitDatenFahrzeugAnzahl[]> result = new ArrayList<AtlLangZeitDatenFahrzeugAnzahl[]>(ATTR_NAMEN.length);
		for(String attrName:ATTR_NAMEN)
		{
			result.add(getAnzahlKlassen(attrName));
		}
		return result;
	}
	
	/**
	 * Wraps each array element in a new AtlLangZeitDatenFahrzeugAnzahl, and a length of 0 yields
	 * null instead of an empty array.
	 */
	private AtlLangZeitDatenFahrzeugAnzahl[] getAnzahlKlassen(String fahrzeugArt)
	{
		Data.Array oArray = _Data.getItem(fahrzeugArt).asArray();
		AtlLangZeitDatenFahrzeugAnzahl[] retValue;
		if(oArray.getLength()>0)
		{
			retValue= new AtlLangZeitDatenFahrzeugAnzahl[oArray.getLength()];
			for(int i=0;i<oArray.getLength();i++)
			{
				retValue[i]= new AtlLangZeitDatenFahrzeugAnzahl(oArray.getItem(i));
			}
		}
		else
		{
			retValue = null;
		}
		return retValue;
	}
	
	/**
	 * Each per-class array getter forwards its fixed name to getAnzahlKlassen, so all of them
	 * share its null-on-empty rule and return a new array on every call.
	 */
	public AtlLangZeitDatenFahrzeugAnzahl[] getKfzGeschwKlassen()
	{
		return getAnzahlKlassen(ATTR_NAME_KFZ);
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl[] getPkwAeGeschwKlassen()
	{
		return getAnzahlKlassen(ATTR_NAME_PKWAE);
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl[] getLkwAeGeschwKlassen()
	{
		return getAnzahlKlassen(ATTR_NAME_LKWAE);
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl[] getKfzNkGeschwKlassen()
	{
		return getAnzahlKlassen(ATTR_NAME_KFZNK);
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl[] getPkwGGeschwKlassen()
	{
		return getAnzahlKlassen(ATTR_NAME_PKWG);
	}

	public AtlLangZeitDatenFahrzeugAnzahl[] getPkwGeschwKlassen()
	{
		return getAnzahlKlassen(ATTR_NAME_PKW);
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl[] getKradGeschwKlassen()
	{
		return getAnzahlKlassen(ATTR_NAME_KRAD);
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl[] getLfwGeschwKlassen()
	{
		return getAnzahlKlassen(ATTR_NAME_LFW);
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl[] getPkwAGeschwKlassen()
	{
		return getAnzahlKlassen(ATTR_NAME_PKWA);
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl[] getLkwGeschwKlassen()
	{
		return getAnzahlKlassen(ATTR_NAME_LKW);
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl[] getBusGeschwKlassen()
	{
		return getAnzahlKlassen(ATTR_NAME_BUS);
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl[] getLkwKGeschwKlassen()
	{
		return getAnzahlKlassen(ATTR_NAME_LKWK);
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl[] getLkwAGeschwKlassen()
	{
		return getAnzahlKlassen(ATTR_NAME_LKWA);
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl[] getSattelKfzGeschwKlassen()
	{
		return getAnzahlKlassen(ATTR_NAME_SATTELKFZ);
	}
	
	/**
	 * Only the upper bound is checked: for an array of length 3, itemNo 2 wraps the third element
	 * and itemNo 3 returns null.
	 */
	private AtlLangZeitDatenFahrzeugAnzahl getAnzahlKlasse(int itemNo , String fahrzeugArt)
	{
		Data.Array oArray = _Data.getItem(fahrzeugArt).asArray();
		AtlLangZeitDatenFahrzeugAnzahl retValue;
		if(oArray.getLength()>itemNo)
		{
			retValue= new AtlLangZeitDatenFahrzeugAnzahl(oArray.getItem(itemNo));
		}
		else
		{
			retValue = null;
		}
		return retValue;
	}
	
	/**
	 * The indexed getters forward their fixed attribute name to getAnzahlKlasse and return null
	 * for an index at or past the array length.
	 */
	public AtlLangZeitDatenFahrzeugAnzahl getKfzGeschwKlasse(int itemNo)
	{
		return getAnzahlKlasse(itemNo,ATTR_NAME_KFZ);
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl getPkwAEGeschwKlasse(int itemNo)
	{
		return getAnzahlKlasse(itemNo,ATTR_NAME_PKWAE);
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl getLkwAEGeschwKlasse(int itemNo)
	{
		return getAnzahlKlasse(itemNo,ATTR_NAME_LKWAE);
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl getKfzNkGeschwKlasse(int itemNo)
	{
		return getAnzahlKlasse(itemNo,ATTR_NAME_KFZNK);
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl getPkwGGeschwKlasse(int itemNo)
	{
		return getAnzahlKlasse(itemNo,ATTR_NAME_PKWG);
	}

	public AtlLangZeitDatenFahrzeugAnzahl getPkwGeschwKlasse(int itemNo)
	{
		return getAnzahlKlasse(itemNo,ATTR_NAME_PKW);
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl getKradGeschwKlasse(int itemNo)
	{
		return getAnzahlKlasse(itemNo,ATTR_NAME_KRAD);
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl getLfwGeschwKlasse(int itemNo)
	{
		return getAnzahlKlasse(itemNo,ATTR_NAME_LFW);
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl getPkwAGeschwKlasse(int itemNo)
	{
		return getAnzahlKlasse(itemNo,ATTR_NAME_PKWA);
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl getLkwGeschwKlasse(int itemNo)
	{
		return getAnzahlKlasse(itemNo,ATTR_NAME_LKW);
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl getBusGeschwKlasse(int itemNo)
	{
		return getAnzahlKlasse(itemNo,ATTR_NAME_BUS);
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl getLkwKGeschwKlasse(int itemNo)
	{
		return getAnzahlKlasse(itemNo,ATTR_NAME_LKWK);
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl getLkwAGeschwKlasse(int itemNo)
	{
		return getAnzahlKlasse(itemNo,ATTR_NAME_LKWA);
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl getSattelKfzGeschwKlasse(int itemNo)
	{
		return getAnzahlKlasse(itemNo,ATTR_NAME_SATTELKFZ);
	}
	
	@Override
	public String toString()
	{
		// Shows the PID and the record's own string form; the attribute group object is not
		// printed.
		StringBuffer sb= new StringBuffer();
		sb.append("atg[").append(ATG_PID_LangZeitDatenGeschwindigkeitsKlassen).append("]: ");
		sb.append(" data[").append(_Data).append("]");
		return sb.toString();
	}
}
