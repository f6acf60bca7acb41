/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main.archive;

/**
 * Priorität einer Archivanfrage.
 */
public enum ArchiveQueryPriority {
	MEDIUM
}
