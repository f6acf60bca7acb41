/*
 * Holds the road-class text of a counting site, taken from its configured value text.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper;

/**
 * Straßenklasse einer Zählstelle.
 */
public class StrassenKlasse {

	private final String _Abbreviation;

	StrassenKlasse(String abbreviation) {
		_Abbreviation = abbreviation;
	}

	public String getAbbreviation() {
		return _Abbreviation;
	}
}
