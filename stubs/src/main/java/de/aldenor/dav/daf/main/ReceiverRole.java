/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main;

/**
 * Rolle eines Empfängers.
 */
public class ReceiverRole {

	private static final ReceiverRole EMPFAENGER = new ReceiverRole();

	private ReceiverRole() {
	}

	public static ReceiverRole receiver() {
		return EMPFAENGER;
	}
}
