/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main.archive;

/**
 * Sortierung einer Archivantwort.
 */
public enum ArchiveOrder {
	BY_INDEX
}
