/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main;

/**
 * Für die Daten ist schon eine Quelle oder Senke angemeldet.
 */
public class OneSubscriptionPerSendData extends Exception {

	private static final long serialVersionUID = 1L;

	public OneSubscriptionPerSendData(String meldung) {
		super(meldung);
	}
}
