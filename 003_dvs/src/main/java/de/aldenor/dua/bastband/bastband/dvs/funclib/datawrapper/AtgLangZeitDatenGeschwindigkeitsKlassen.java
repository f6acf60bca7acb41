/*
 * Binds the parent's speed-class long-term data wrapper to the attribute group
 * atg.langZeitDatenGeschwindigkeitsKlassen. Both constructors defer to the parent, and getAtgPid
 * only returns that PID.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib.datawrapper;

import de.aldenor.dav.daf.main.Data;

/**
 * Langzeitdaten der Fahrzeuganzahlen je Geschwindigkeitsklasse (atg.langZeitDatenGeschwindigkeitsKlassen).
 */
public class AtgLangZeitDatenGeschwindigkeitsKlassen extends AtgGeschwindigkeitsKlassenLangzeitdaten {

	private static final String ATG_PID_LANG_ZEIT_DATEN_GESCHWINDIGKEITS_KLASSEN = "atg.langZeitDatenGeschwindigkeitsKlassen";

	public AtgLangZeitDatenGeschwindigkeitsKlassen(Data data) {
		super(data);
	}

	public AtgLangZeitDatenGeschwindigkeitsKlassen() {
	}

	@Override
	public String getAtgPid() {
		return ATG_PID_LANG_ZEIT_DATEN_GESCHWINDIGKEITS_KLASSEN;
	}
}
