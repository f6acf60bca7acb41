/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main.archive;

import de.aldenor.dav.daf.main.Dataset;

/**
 * Archivdatensatz.
 */
public interface ArchiveData extends Dataset {

	long getDataTime();

	long getDataIndex();
}
