/*
 * Stand-in (stubs/): Ersatz für die Funktionsbibliotheken des Datenverteilers, nicht das echte Produkt.
 */
package de.aldenor.sys.funclib.operatingMessage;

/**
 * Betriebsmeldungen an den Operateur; der Stand-in schreibt sie auf die Standardfehlerausgabe.
 */
public class MessageSender {

	private static final MessageSender INSTANZ = new MessageSender();

	private String kennung = "";

	public static MessageSender getInstance() {
		return INSTANZ;
	}

	public void setApplicationLabel(String kennung) {
		this.kennung = kennung;
	}

	public void sendMessage(MessageType typ, MessageGrade klasse, String meldung) {
		System.err.println("Betriebsmeldung " + typ + " " + klasse + " " + kennung + ": " + meldung);
	}
}
