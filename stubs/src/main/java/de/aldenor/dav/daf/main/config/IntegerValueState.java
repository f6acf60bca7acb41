/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main.config;

/**
 * Benannter Zustand einer Ganzzahl.
 */
public class IntegerValueState {

	private final String name;

	private final long wert;

	IntegerValueState(String name, long wert) {
		this.name = name;
		this.wert = wert;
	}

	public String getName() {
		return name;
	}

	public long getValue() {
		return wert;
	}
}
