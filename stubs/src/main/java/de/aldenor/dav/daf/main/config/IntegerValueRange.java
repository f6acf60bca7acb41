/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main.config;

/**
 * Wertebereich der Rohwerte einer Ganzzahl.
 */
public class IntegerValueRange {

	private final long minimum;

	private final long maximum;

	IntegerValueRange(long minimum, long maximum) {
		this.minimum = minimum;
		this.maximum = maximum;
	}

	public long getMinimum() {
		return minimum;
	}

	public long getMaximum() {
		return maximum;
	}
}
