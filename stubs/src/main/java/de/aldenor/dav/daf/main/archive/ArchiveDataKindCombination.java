/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main.archive;

import java.util.Arrays;
import java.util.List;

/**
 * Kombination von Datenarten.
 */
public class ArchiveDataKindCombination {

	private final List<ArchiveDataKind> arten;

	public ArchiveDataKindCombination(ArchiveDataKind... arten) {
		this.arten = Arrays.asList(arten);
	}

	boolean enthaelt(ArchiveDataKind art) {
		return arten.contains(art);
	}
}
