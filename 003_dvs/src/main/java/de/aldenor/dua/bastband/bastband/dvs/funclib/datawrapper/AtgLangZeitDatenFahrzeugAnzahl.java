/*
 * Wraps one record of a fixed long-term vehicle count attribute group whose fourteen vehicle-class
 * attributes are single AtlLangZeitDatenFahrzeugAnzahl items rather than arrays. The group is
 * looked up by PID once, on the first no-argument construction or the first doInitialize, and is
 * then shared by all instances through a static field. doInitialize initializes each attribute of
 * the long-term vehicle count type. The getters hand out a new wrapper over the named item on
 * every call.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib.datawrapper;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.Attribute;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dua.bastband.bastband.dvs.funclib.LogosClientDavConnection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AtgLangZeitDatenFahrzeugAnzahl
{
	private final Data _Data;
	/**
	 * Gibt an, über welche Attributgruppe auf die Daten zugegriffen werden kann.
	 */
	private static AttributeGroup __TYP_ATG_LangZeitDatenFahrzeugAnzahl;
	/**
	 * PID LangzeitFahrzeuganzahlDaten für Langzeitdaten
	 */
	public static String ATG_PID_LangZeitDatenFahrzeugAnzahl="atg.langZeitDatenFahrzeugAnzahl";
	
	/**
	 * Matched against each attribute's type name, not its attribute name, to decide which
	 * attributes doInitialize resets.
	 */
	private static String ATT_TYP_LangzeitdatenFahrzeugAnzahl="LangzeitdatenFahrzeuganzahl";

	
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
	 * Sets the order used by getAttributListenLangZeitDatenFahrzeugAnzahl: index 0 is Kfz and
	 * index 13 is SattelKfz.
	 */
	public static final String[] ATTR_NAMEN = { ATTR_NAME_KFZ,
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
	public AtgLangZeitDatenFahrzeugAnzahl(Data data)
	{
		_Data=data;
	}
	
	/**
	 * Needs a live connection: the group is resolved by PID if it is not yet cached, and an empty
	 * record is created for it.
	 */
	public AtgLangZeitDatenFahrzeugAnzahl()
	{
		if(__TYP_ATG_LangZeitDatenFahrzeugAnzahl==null)
		{
			__TYP_ATG_LangZeitDatenFahrzeugAnzahl=
				LogosClientDavConnection.getInstance().getDataModel().getAttributeGroup(ATG_PID_LangZeitDatenFahrzeugAnzahl);
		}
		
		_Data=LogosClientDavConnection.getInstance().createData(__TYP_ATG_LangZeitDatenFahrzeugAnzahl);
	}

	
	/**
	 * Here each matching attribute is a single item, so one attribute gives exactly one wrapper
	 * and one doInitialize call; attributes of other types keep their values.
	 */
	public void doInitialize()
	{
		if(__TYP_ATG_LangZeitDatenFahrzeugAnzahl==null)
		{
			__TYP_ATG_LangZeitDatenFahrzeugAnzahl=
				LogosClientDavConnection.getInstance().getDataModel().getAttributeGroup(ATG_PID_LangZeitDatenFahrzeugAnzahl);
		}
		
		for(final Iterator  attrIterator = __TYP_ATG_LangZeitDatenFahrzeugAnzahl.getAttributes().iterator(); attrIterator.hasNext()	;)
		{
			Attribute oAttribute=(Attribute)attrIterator.next();
			if(ATT_TYP_LangzeitdatenFahrzeugAnzahl.equals(oAttribute.getAttributeType().getName()))
			{
				new AtlLangZeitDatenFahrzeugAnzahl(_Data.getItem(oAttribute.getName())).doInitialize();
			}
		}
	}
	
	public Data getData()
	{
		return _Data;
	}
	
	/**
	 * Returns 14 non-null wrappers in ATTR_NAMEN order, each built fresh over the record's item of
	 * that name.
	 */
	public List<AtlLangZeitDatenFahrzeugAnzahl> getAttributListenLangZeitDatenFahrzeugAnzahl()
	{
		List<AtlLangZeitDatenFahrzeugAnzahl> result = new ArrayList<AtlLangZeitDatenFahrzeugAnzahl>(ATTR_NAMEN.length);
		for(String attrName:ATTR_NAMEN)
		{
			result.add(new AtlLangZeitDatenFahrzeugAnzahl(_Data.getItem(attrName)));
		}
		return result;
	}
	
	/**
	 * Each named getter wraps the item of its fixed attribute name anew on every call, and no
	 * wrapper is cached.
	 */
	public AtlLangZeitDatenFahrzeugAnzahl getKfz()
	{
		return new AtlLangZeitDatenFahrzeugAnzahl(_Data.getItem(ATTR_NAME_KFZ));
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl getPkwAE()
	{
		return new AtlLangZeitDatenFahrzeugAnzahl(_Data.getItem(ATTR_NAME_PKWAE));
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl getKfzNk()
	{
		return new AtlLangZeitDatenFahrzeugAnzahl(_Data.getItem(ATTR_NAME_KFZNK));
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl getPkwG()
	{
		return new AtlLangZeitDatenFahrzeugAnzahl(_Data.getItem(ATTR_NAME_PKWG));
	}

	public AtlLangZeitDatenFahrzeugAnzahl getPkw()
	{
		return new AtlLangZeitDatenFahrzeugAnzahl(_Data.getItem(ATTR_NAME_PKW));
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl getKrad()
	{
		return new AtlLangZeitDatenFahrzeugAnzahl(_Data.getItem(ATTR_NAME_KRAD));
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl getLfw()
	{
		return new AtlLangZeitDatenFahrzeugAnzahl(_Data.getItem(ATTR_NAME_LFW));
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl getLkwAE()
	{
		return new AtlLangZeitDatenFahrzeugAnzahl(_Data.getItem(ATTR_NAME_LKWAE));
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl getPkwA()
	{
		return new AtlLangZeitDatenFahrzeugAnzahl(_Data.getItem(ATTR_NAME_PKWA));
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl getLkw()
	{
		return new AtlLangZeitDatenFahrzeugAnzahl(_Data.getItem(ATTR_NAME_LKW));
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl getBus()
	{
		return new AtlLangZeitDatenFahrzeugAnzahl(_Data.getItem(ATTR_NAME_BUS));
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl getLkwK()
	{
		return new AtlLangZeitDatenFahrzeugAnzahl(_Data.getItem(ATTR_NAME_LKWK));
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl getLkwA()
	{
		return new AtlLangZeitDatenFahrzeugAnzahl(_Data.getItem(ATTR_NAME_LKWA));
	}
	
	public AtlLangZeitDatenFahrzeugAnzahl getSattelKfz()
	{
		return new AtlLangZeitDatenFahrzeugAnzahl(_Data.getItem(ATTR_NAME_SATTELKFZ));
	}
	
	@Override
	public String toString()
	{
		// Prints whatever the public PID field holds at call time, followed by the record.
		StringBuffer sb= new StringBuffer();
		sb.append("atg[").append(ATG_PID_LangZeitDatenFahrzeugAnzahl).append("]: ");
		sb.append(" data[").append(_Data).append("]");
		return sb.toString();
	}
	
}
