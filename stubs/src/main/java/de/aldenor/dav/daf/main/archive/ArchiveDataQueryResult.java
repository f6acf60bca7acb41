/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main.archive;

/**
 * Antwort auf eine Archivanfrage.
 */
public interface ArchiveDataQueryResult {

	/**
	 * @return je Spezifikation ein Strom, in der Reihenfolge der Anfrage
	 */
	ArchiveDataStream[] getStreams();
}
