/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main.archive;

/**
 * Zeitbezug einer Archivanfrage.
 */
public enum TimingType {
	DATA_TIME
}
