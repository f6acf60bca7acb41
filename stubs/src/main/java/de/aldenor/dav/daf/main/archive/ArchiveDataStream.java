/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main.archive;

import java.io.IOException;

/**
 * Strom der Archivdatensätze zu einer Spezifikation.
 */
public interface ArchiveDataStream {

	ArchiveDataSpecification getDataSpecification();

	/**
	 * @return der nächste Datensatz oder null am Ende des Stroms
	 */
	ArchiveData take() throws InterruptedException, IOException;

	void abort();
}
