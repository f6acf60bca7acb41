/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main;

/**
 * Zustand eines Datensatzes.
 */
public enum DataState {
	DATA, NO_DATA, END_OF_ARCHIVE
}
