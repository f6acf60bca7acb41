/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main.archive;

/**
 * Zeitbereich einer Archivanfrage: absolut [von, bis] oder relativ die letzten "von" Datensätze bis "bis".
 */
public class ArchiveTimeSpecification {

	private final boolean relativ;

	private final long von;

	private final long bis;

	public ArchiveTimeSpecification(TimingType zeitbezug, boolean relativ, long von, long bis) {
		this.relativ = relativ;
		this.von = von;
		this.bis = bis;
	}

	boolean isStartRelative() {
		return relativ;
	}

	long getIntervalStart() {
		return von;
	}

	long getIntervalEnd() {
		return bis;
	}
}
