package de.aldenor.dua.bastband.bastband.dvs.funclib.datawrapper;

import de.aldenor.dav.daf.main.Data;

/**
 * Güte eines Messwerts (Attribut <code>Güte</code>): Index und Verfahren.
 */
public class AtlGuete {

	private final Data _Data;

	public AtlGuete(Data data) {
		_Data = data;
	}

	/**
	 * Setzt die Güte eines neuen Werts: Index 1.
	 */
	public void doInitialize() {
		_Data.getScaledValue("Index").set(1.0);
	}

	/**
	 * @return der skalierte Güteindex
	 */
	public double getIndex() {
		return _Data.getScaledValue("Index").doubleValue();
	}
}
