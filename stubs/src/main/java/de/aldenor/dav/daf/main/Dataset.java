/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main;

/**
 * Datensatz mit Nutzdaten (null ohne Daten).
 */
public interface Dataset {

	Data getData();
}
