/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main;

/**
 * Empfangsoptionen; der Stand-in liefert in beiden Fällen alle Datensätze.
 */
public class ReceiveOptions {

	private static final ReceiveOptions OPTIONEN = new ReceiveOptions();

	private ReceiveOptions() {
	}

	public static ReceiveOptions normal() {
		return OPTIONEN;
	}

	public static ReceiveOptions delayed() {
		return OPTIONEN;
	}
}
