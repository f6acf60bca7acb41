/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main.archive;

import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Was eine Archivanfrage für ein Objekt wissen will.
 */
public class ArchiveDataSpecification {

	final ArchiveTimeSpecification zeit;

	final ArchiveDataKindCombination arten;

	final DataDescription beschreibung;

	final SystemObject objekt;

	public ArchiveDataSpecification(ArchiveTimeSpecification zeit, ArchiveDataKindCombination arten, ArchiveOrder reihenfolge,
			ArchiveRequestOption option, DataDescription beschreibung, SystemObject objekt) {
		this.zeit = zeit;
		this.arten = arten;
		this.beschreibung = beschreibung;
		this.objekt = objekt;
	}
}
