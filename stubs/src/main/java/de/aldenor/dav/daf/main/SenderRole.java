/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main;

/**
 * Rolle eines Senders: Quelle oder Sender.
 */
public class SenderRole {

	private static final SenderRole QUELLE = new SenderRole();

	private static final SenderRole SENDER = new SenderRole();

	private SenderRole() {
	}

	public static SenderRole source() {
		return QUELLE;
	}

	public static SenderRole sender() {
		return SENDER;
	}
}
