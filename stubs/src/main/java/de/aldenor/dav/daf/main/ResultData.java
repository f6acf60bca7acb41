/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main;

import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Online-Datensatz eines Objekts.
 */
public class ResultData implements Dataset {

	private final SystemObject objekt;

	private final DataDescription beschreibung;

	private final long datenZeit;

	private final Data daten;

	/**
	 * @param daten die Daten oder null für einen Datensatz ohne Daten
	 */
	public ResultData(SystemObject objekt, DataDescription beschreibung, long datenZeit, Data daten) {
		this.objekt = objekt;
		this.beschreibung = beschreibung;
		this.datenZeit = datenZeit;
		this.daten = daten;
	}

	public SystemObject getObject() {
		return objekt;
	}

	public DataDescription getDataDescription() {
		return beschreibung;
	}

	public long getDataTime() {
		return datenZeit;
	}

	public Data getData() {
		return daten;
	}

	public DataState getDataState() {
		return daten == null ? DataState.NO_DATA : DataState.DATA;
	}
}
