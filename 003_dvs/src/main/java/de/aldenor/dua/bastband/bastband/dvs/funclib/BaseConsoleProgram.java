package de.aldenor.dua.bastband.bastband.dvs.funclib;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.ClientDavParameters;
import de.aldenor.dua.bastband.bastband.funclib.logger.Logger;
import de.aldenor.dua.bastband.bastband.funclib.logger.LoggerFactory;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;
import de.aldenor.sys.funclib.debug.Debug;

/**
 * Basis für zu startende Console-Programme.
 */
public abstract class BaseConsoleProgram {

	private static Logger logger = null;

	/**
	 * Methode, die alles vorbereitet, und die Klasse ausführt.
	 * 
	 * Initialisiert Debug und Logger, verbindet sich mit dem Datenverteiler,
	 * registriert einen Shutdown-Hook und ruft {@link #run()} auf.
	 * 
	 * @param args 
	 * 			Kommandozeilenargumente.
	 * @param exitAfterRun 
	 * 			bei {@code true} wird das Programm nach erfolgter 
	 * 			Ausführung des Hauptprogramms beendet.
	 */
	public void start(final String[] args, boolean exitAfterRun) {
		
		LogosClientDavConnection oClientDavConnection = null;
		
		// A failure here is only reported. Startup continues without Debug or logger.
		try {
			// Debug-Objekt erstellen
			Debug.init(this.getClass().getSimpleName(), new ArgumentList(args));
			System.err.println("sys.funclib.debug.Debug.debugInfo()="+Debug.debugInfo());
			// Logger initiieren.
			logger = LoggerFactory.getLoggerFactory().getLogger();
			
		} catch (Exception e) {
			System.err.println("Fehler beim Initialisieren des Loggers.");
			e.printStackTrace();
		}
		
		// A connection or login failure ends the process with status 1, so run() is never called
		// without a connection.
		try {
			// Verbindungsparameter anlegen
			final ClientDavParameters parameters = new ClientDavParameters(args);
			parameters.setApplicationName(getClass().getName());
			// Und verbinden + anmelden
			oClientDavConnection = new LogosClientDavConnection(parameters);
			oClientDavConnection.connect();
			oClientDavConnection.login();
		} catch (Exception e) {
			System.err.println("Fehler beim Verbinden mit dem Datenverteiler. Programm wird beendet.");
			System.err.println("Ursache:");
			e.printStackTrace();
			System.exit(1);
		}
		
		// The hook is registered before run() so that the disconnect also happens on the
		// System.exit calls below.
		try {
			// Fügt einen Shutdown-Hook hinzu, um die Verbindung zum Datenverteiler 
			// zu trennen, falls das Programm gestoppt wird.
			addShutdownHook(oClientDavConnection);
	
			// run-methode mit main-Programm ausführen (d.h. regulär starten).
			run();
		} catch (Exception e) {
			System.err.println("Fehler zur Laufzeit des Programms.");
			System.err.println("Ursache:");
			e.printStackTrace();
		}
		
		// With false the method just returns, and the process lives on as long as non-daemon
		// threads remain.
		if (exitAfterRun) {
			System.exit(0);
		} 
	}

	public abstract void run();

	/**
	 * Fügt einen Shutdown-Hook hinzu, um die Verbindung zum Datenverteiler 
	 * zu trennen, falls das Programm gestoppt wird.
	 * 
	 * @param davCon
	 * 			Festlegung der Verbindung mit dem <code>DaV</code>.
	 */
	public static void addShutdownHook(final ClientDavInterface davCon) {
		Runtime.getRuntime().addShutdownHook(new ShutDownThread(davCon));
	}

	/**
	 * ShutdownHook. 
	 */
	public static class ShutDownThread extends Thread {
		ClientDavInterface _ClientDavInterface;

		/**
		 * Standardkonstruktor.
		 * 
		 * @param davCon
		 *            Verbindung mit dem DaV
		 */
		public ShutDownThread(final ClientDavInterface davCon) {
			_ClientDavInterface = davCon;
		}

		/** {@inheritDoc}. */
		@Override
		public synchronized void run() {
			// The field is nulled after disconnecting, so a second run of the hook does nothing.
			try {
				if (_ClientDavInterface != null) {
					_ClientDavInterface.disconnect(false, "Anwendung wurde gestoppt");
					if (_ClientDavInterface instanceof LogosClientDavConnection) {
						// Also clears the statically held connection so that nothing reuses it
						// after the disconnect.
						LogosClientDavConnection.setConnection(null);
					}
					_ClientDavInterface = null;
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
			System.out.println("Shuting down .. done");
		}

	}

}
