package de.aldenor.dua.bastband.bastband.dvs.funclib;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavParameters;

/**
 * Verbindung der Applikation zum Datenverteiler; die zuletzt erzeugte Verbindung ist die gemeinsame
 * Instanz, über die alle Wrapper das Datenmodell erreichen.
 */
public class LogosClientDavConnection extends ClientDavConnection {

	private static LogosClientDavConnection __Instance;

	/**
	 * Erzeugt die Verbindung und setzt sie als gemeinsame Instanz.
	 * 
	 * @param parameters Verbindungsparameter
	 */
	public LogosClientDavConnection(ClientDavParameters parameters) {
		super(parameters);
		setConnection(this);
	}

	/**
	 * @return die gemeinsame Verbindung oder null
	 */
	public static LogosClientDavConnection getInstance() {
		return __Instance;
	}

	public static void setConnection(LogosClientDavConnection connection) {
		__Instance = connection;
	}
}
