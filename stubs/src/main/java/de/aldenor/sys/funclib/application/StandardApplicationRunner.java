/*
 * Stand-in (stubs/): Ersatz für die Funktionsbibliotheken des Datenverteilers, nicht das echte Produkt.
 */
package de.aldenor.sys.funclib.application;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavParameters;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Startet eine Applikation: Debug, Argumente, Verbindung und Anmeldung, dann {@link StandardApplication#initialize}.
 * Endet die Verbindung mit dem Ende der Welt, endet der Prozess mit Status 0; ein Fehler beim Start beendet ihn
 * mit Status 1.
 */
public class StandardApplicationRunner {

	public static void run(StandardApplication anwendung, String[] argumente) {
		try {
			ArgumentList argumentListe = new ArgumentList(argumente);
			Debug.init(anwendung.getClass().getSimpleName(), argumentListe);
			ClientDavParameters parameter = new ClientDavParameters(argumente);
			parameter.setApplicationName(anwendung.getClass().getName());
			anwendung.parseArguments(argumentListe);
			ClientDavConnection verbindung = new ClientDavConnection(parameter);
			verbindung.setCloseHandler(new Runnable() {

				public void run() {
					System.exit(0);
				}
			});
			verbindung.connect();
			verbindung.login();
			anwendung.initialize(verbindung);
		}
		catch (Exception e) {
			System.err.println("Fehler beim Start der Applikation:");
			e.printStackTrace();
			System.exit(1);
		}
	}
}
