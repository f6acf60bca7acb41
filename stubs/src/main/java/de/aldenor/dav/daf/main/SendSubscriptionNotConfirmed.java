/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main;

/**
 * Keine Sendeerlaubnis: für einen Sender gibt es keinen Empfänger und keine Senke.
 */
public class SendSubscriptionNotConfirmed extends Exception {

	private static final long serialVersionUID = 1L;

	public SendSubscriptionNotConfirmed(String meldung) {
		super(meldung);
	}
}
