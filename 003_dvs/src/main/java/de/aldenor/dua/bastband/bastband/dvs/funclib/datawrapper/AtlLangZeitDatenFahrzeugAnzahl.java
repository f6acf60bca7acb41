package de.aldenor.dua.bastband.bastband.dvs.funclib.datawrapper;

import de.aldenor.dav.daf.main.Data;

/**
 * Fahrzeuganzahl der Langzeitdaten (Attributliste LangzeitdatenFahrzeuganzahl) mit Wert, Status und Güte.
 */
public class AtlLangZeitDatenFahrzeugAnzahl extends AtlVerkehrsStaerkeStunde {

	public AtlLangZeitDatenFahrzeugAnzahl(Data data) {
		super(data);
	}
}
