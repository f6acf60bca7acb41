package de.aldenor.dua.bastband.bastband.dvs.funclib;

import de.aldenor.dav.daf.main.ClientDavParameters;

/**
 * Die Beispielwelt der Bibliothek (stubs/welten/dvs.xml), einmal verbunden für alle Tests, weil die Wrapper
 * die gemeinsame Verbindung und ihre Typen statisch halten.
 */
public final class Beispielwelt {

	public static final String DATEI = "../stubs/welten/dvs.xml";

	private Beispielwelt() {
	}

	public static synchronized LogosClientDavConnection verbindung() throws Exception {
		if (LogosClientDavConnection.getInstance() == null) {
			LogosClientDavConnection verbindung = new LogosClientDavConnection(new ClientDavParameters(new String[] {"-welt=" + DATEI}));
			verbindung.connect();
			verbindung.login();
		}
		return LogosClientDavConnection.getInstance();
	}
}
