/*
 * Wraps a single speed item of a Data record, reading and writing its scaled value and its named
 * states, and, when the item's attribute type has them, its Status and Güte sub-items. The
 * constructor decides once whether those sub-items exist, and doInitialize, getStatus and hasState
 * rely on that decision.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib.datawrapper;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.IntegerValueRange;
import de.aldenor.dav.daf.main.config.IntegerValueState;

public class AtlGeschwindigkeit
{
	private final Data _Data;

	/** Attributname */
	public static final String ATTR_NAME_WERT = "Wert";

	public static final String ATTR_NAME_STATUS = "Status";

	public static final String ATTR_NAME_GUETE = "Güte";

	public static final String ZUSTAND_WERT_NICHT_ERMITTELBAR = "nicht ermittelbar";

	public static final String ZUSTAND_WERT_FEHLERHAFT = "fehlerhaft";

	public static final String ZUSTAND_WERT_NICHT_ERMITTELBAR_FEHLERHAFT = ZUSTAND_WERT_NICHT_ERMITTELBAR
		+ "/"
		+ ZUSTAND_WERT_FEHLERHAFT;

	/**
	 * Gibt an, ob die Geschwindigkeit "Status|Güte" unterstützt
	 */
	protected boolean _hasState = true;
	
	/**
	 * Konstruktor.
	 * 
	 * @param data
	 *            Datensatz der Geschwindigkeit
	 */
	public AtlGeschwindigkeit(Data data)
	{
		_Data=data;
		// Only the exact type PID atl.geschwindigkeit counts as having Status and Güte; any other
		// type sets this to false.
		_hasState="atl.geschwindigkeit".equals(data.getAttributeType().getPid());
	}

	/**
	 * Resets Status and Güte first, if the type has them, then marks the value as "nicht
	 * ermittelbar". That state text must exist in the value's range.
	 */
	public void doInitialize()
	{
		if(_hasState)
		{
			new AtlStatus(_Data.getItem(ATTR_NAME_STATUS)).doInitialize();
			new AtlGuete(_Data.getItem(ATTR_NAME_GUETE)).doInitialize();
		}

		_Data.getScaledValue(ATTR_NAME_WERT)
				.setText(ZUSTAND_WERT_NICHT_ERMITTELBAR);
	}
	
	/**
	 * Looks up the key att.geschwindigkeit in the ValueRangeHashtable for the Wert item; setWert
	 * uses it only to report limits.
	 */
	public IntegerValueRange getRangeOfGeschwindigkeit()
	{
		return ValueRangeHashtable.getInstance(_Data.getItem(ATTR_NAME_WERT)).
				get("att.geschwindigkeit");
	}

	public double getWert()
	{
		return _Data.getScaledValue(ATTR_NAME_WERT).doubleValue();
	}
	
	public void setWert(double wert)
	{
		try
		{
			// Negative input is written as a raw unscaled value, and non-negative input as a
			// scaled value.
			if(wert<0)
			{
				_Data.getUnscaledValue(ATTR_NAME_WERT).set(wert);
			}
			else
			{
				_Data.getScaledValue(ATTR_NAME_WERT).set(wert);
			}
		}
		catch(IllegalArgumentException ex)
		{
			ex.printStackTrace();
			
			long lMaxValue=
				getRangeOfGeschwindigkeit().getMaximum();
			long lMinValue=
				getRangeOfGeschwindigkeit().getMinimum();
		
			throw new IllegalArgumentException("Geschwindigkeitswert konnte nicht auf "+wert+" gesetzt "
				+ "werden. (Min/Max:"+ lMinValue +"/"+ lMaxValue +")");
		}
	}
	
	public IntegerValueState getZustandWert()
	{
		return _Data.getScaledValue(ATTR_NAME_WERT).getState();
	}

	public void setZustandWert(IntegerValueState integerValueState)
	{
		_Data.getScaledValue(ATTR_NAME_WERT).setState(integerValueState);
	}

	public void setZustandWert(String zustandsName)
	{
		_Data.getScaledValue(ATTR_NAME_WERT).setText(zustandsName);
	}

	public AtlStatus getStatus()
	{
		if(_hasState)
		{
			return new AtlStatus(_Data.getItem(ATTR_NAME_STATUS));
		}
		else
		{
			return null;
		}
	}

	/**
	 * Gibt an, ob die Geschwindigkeit "Status|Güte" unterstützt
	 * @return true, wenn die Geschwindigkeit "Status|Güte" unterstützt
	 */
	public boolean hasState()
	{
		return _hasState;
	}

	public AtlGuete getGuete()
	{
		return new AtlGuete(_Data.getItem(ATTR_NAME_GUETE));
	}

	/**
	 * Asks the raw value whether it holds a named state rather than a number; isNumber is its
	 * exact negation.
	 */
	public boolean isState()
	{
		return _Data.getUnscaledValue(ATTR_NAME_WERT).isState();
	}

	public boolean isNumber()
	{
		return !isState();
	}

}
