/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main.archive;

/**
 * Option einer Archivanfrage.
 */
public enum ArchiveRequestOption {
	NORMAL
}
