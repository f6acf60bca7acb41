/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main.config;

import java.util.List;

/**
 * Menge von Objekten an einem Konfigurationsobjekt.
 */
public class ObjectSet {

	private final List<SystemObject> elemente;

	ObjectSet(List<SystemObject> elemente) {
		this.elemente = elemente;
	}

	public List<SystemObject> getElements() {
		return elemente;
	}
}
