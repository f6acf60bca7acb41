/*
 * Stand-in (stubs/): Ersatz für die Funktionsbibliotheken des Datenverteilers, nicht das echte Produkt.
 */
package de.aldenor.sys.funclib.dataIdentificationSettings;

import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Objekt und Datenbeschreibung; gleich bei gleichem Objekt und gleicher Datenbeschreibung.
 */
public class DataIdentification {

	private final SystemObject objekt;

	private final DataDescription beschreibung;

	public DataIdentification(SystemObject objekt, DataDescription beschreibung) {
		this.objekt = objekt;
		this.beschreibung = beschreibung;
	}

	public SystemObject getObject() {
		return objekt;
	}

	public DataDescription getDataDescription() {
		return beschreibung;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DataIdentification && ((DataIdentification)o).objekt.equals(objekt)
				&& ((DataIdentification)o).beschreibung.equals(beschreibung);
	}

	@Override
	public int hashCode() {
		return objekt.hashCode() * 31 + beschreibung.hashCode();
	}

	@Override
	public String toString() {
		return objekt + " " + beschreibung;
	}
}
