package de.aldenor.dua.bastband.bastband.dvs.kex.datenaustausch.output;

/**
 * Fehler beim Lesen der Daten eines Exports, auch sein Abbruch.
 */
public class DataProviderException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataProviderException(String message) {
		super(message);
	}

	public DataProviderException(String message, Throwable cause) {
		super(message, cause);
	}
}
