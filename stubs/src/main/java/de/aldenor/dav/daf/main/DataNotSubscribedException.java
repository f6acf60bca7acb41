/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main;

/**
 * Senden ohne Sendeanmeldung.
 */
public class DataNotSubscribedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DataNotSubscribedException(String meldung) {
		super(meldung);
	}
}
