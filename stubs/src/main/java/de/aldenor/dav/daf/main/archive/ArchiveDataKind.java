/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main.archive;

/**
 * Datenart eines Archivdatensatzes.
 */
public enum ArchiveDataKind {
	ONLINE, ONLINE_DELAYED, REQUESTED, REQUESTED_DELAYED
}
