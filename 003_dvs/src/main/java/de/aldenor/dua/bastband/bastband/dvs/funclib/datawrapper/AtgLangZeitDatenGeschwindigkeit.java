/*
 * Concrete long-term speed wrapper whose only job is to hand its attribute group PID to
 * AtgGeschwindigkeitenLangzeitdaten through getAtgPid; both of its constructors leave all record
 * handling to the superclass.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib.datawrapper;

import de.aldenor.dav.daf.main.Data;

public class AtgLangZeitDatenGeschwindigkeit extends AtgGeschwindigkeitenLangzeitdaten
{
	/**
	 * PID Geschwindigkeiten für Langzeitdaten
	 */
	private static final String ATG_PID_LANG_ZEIT_DATEN_GESCHWINDIGKEIT = "atg.langZeitDatenGeschwindigkeit";

	/**
	 * Konstruktor.
	 * 
	 * @param data
	 *            Datensatz, der diese Attributgruppe enthält
	 */
	public AtgLangZeitDatenGeschwindigkeit(Data data)
	{
		super(data);
	}
	
	public AtgLangZeitDatenGeschwindigkeit()
	{	
	}
	
	
	@Override
	public String getAtgPid()
	{
		return ATG_PID_LANG_ZEIT_DATEN_GESCHWINDIGKEIT;	}
}
