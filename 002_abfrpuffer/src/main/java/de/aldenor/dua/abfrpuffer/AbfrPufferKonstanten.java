package de.aldenor.dua.abfrpuffer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Konstanten der Abfrage der Pufferdaten
 */
public final class AbfrPufferKonstanten {

	/**
	 * Zeitpunkt vor allen Daten: Anfangswert des letzten Datenzeitstempels und der Statusaenderungen eines DE
	 */
	public static final long ZEIT_BEGINN = 0L;

	/**
	 * Format der Zeitstempel in den Statusausgaben
	 */
	public static final DateFormat datumFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

	private AbfrPufferKonstanten() {
	}

	/**
	 * Wandelt den Code der Erfassungsintervalldauer eines Axl-DE in das Erzeugungsintervall um.
	 * 
	 * @param zeitCode
	 *            Erfassungsintervalldauer in Minuten (1 bis 60)
	 * @return Erzeugungsintervall in ms, 0 bei einem unbekannten Code (das DE gilt dann als nicht
	 *         parametriert)
	 */
	public static long convertAxlZeitCodeZurZeit(int zeitCode) {
		if (zeitCode < 1 || zeitCode > 60) {
			return 0;
		}
		return zeitCode * 60000L;
	}
}
