/*
 * Pairs a state abbreviation with its numeric code and formats the code as two digits.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper;

/**
 * Bundesland einer Zählstelle: Kürzel und Kennung.
 */
public class Bundesland {

	private final String _Abbreviation;

	private final int _Kennung;

	Bundesland(String abbreviation, int kennung) {
		_Abbreviation = abbreviation;
		_Kennung = kennung;
	}

	public String getAbbreviation() {
		return _Abbreviation;
	}

	public int getKennung() {
		return _Kennung;
	}

	/**
	 * @return die Kennung zweistellig
	 */
	public String getKennungAsString() {
		// Pads one-digit codes: 7 gives "07", 12 stays "12".
		return _Kennung < 10 ? "0" + _Kennung : String.valueOf(_Kennung);
	}
}
