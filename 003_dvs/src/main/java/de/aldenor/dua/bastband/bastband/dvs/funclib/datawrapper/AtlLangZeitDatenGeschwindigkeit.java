package de.aldenor.dua.bastband.bastband.dvs.funclib.datawrapper;

import de.aldenor.dav.daf.main.Data;

/**
 * Geschwindigkeit der Langzeitdaten (Attributliste LangzeitdatenGeschwindigkeit) mit Wert, Status und Güte.
 */
public class AtlLangZeitDatenGeschwindigkeit extends AtlGeschwindigkeit {

	public AtlLangZeitDatenGeschwindigkeit(Data data) {
		super(data);
	}
}
