/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main;

/**
 * Verbindungsparameter. Entnimmt den Argumenten -datenverteiler=, -benutzer=, -authentifizierung=, die
 * Debug-Optionen und -welt= (die Welt-Datei des Stand-in); entnommene Argumente werden auf null gesetzt.
 */
public class ClientDavParameters {

	private static final String[] DAV_ARGUMENTE = {"-datenverteiler=", "-benutzer=", "-authentifizierung=", "-debug"};

	private String welt;

	private String anwendungsName = "";

	public ClientDavParameters(String[] argumente) {
		for (int i = 0; i < argumente.length; i++) {
			if (argumente[i] != null && argumente[i].startsWith("-welt=")) {
				welt = argumente[i].substring(6);
				argumente[i] = null;
			}
			for (String name : DAV_ARGUMENTE) {
				if (argumente[i] != null && argumente[i].startsWith(name)) {
					argumente[i] = null;
				}
			}
		}
	}

	public void setApplicationName(String name) {
		anwendungsName = name;
	}

	String getApplicationName() {
		return anwendungsName;
	}

	String getWelt() {
		return welt;
	}
}
