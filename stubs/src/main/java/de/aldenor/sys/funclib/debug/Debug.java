/*
 * Stand-in (stubs/): Ersatz für die Funktionsbibliotheken des Datenverteilers, nicht das echte Produkt.
 */
package de.aldenor.sys.funclib.debug;

import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;

import java.util.Arrays;
import java.util.List;

/**
 * Logger: schreibt Meldungen bis zur Stufe von -debugLevelStdErrText= (Vorgabe INFO) auf die
 * Standardfehlerausgabe.
 */
public class Debug {

	public static final String NEWLINE = System.getProperty("line.separator");

	private static final List<String> STUFEN = Arrays.asList("ERROR", "WARNING", "INFO", "CONFIG", "FINE", "FINER", "FINEST");

	private static final Debug LOGGER = new Debug();

	private static int stufe = 2;

	private static String anwendung = "";

	public static Debug getLogger() {
		return LOGGER;
	}

	public static void init(String anwendungsName, ArgumentList argumente) {
		anwendung = anwendungsName;
		String text = argumente.fetchArgument("-debugLevelStdErrText=INFO").asString();
		stufe = STUFEN.indexOf(text.toUpperCase());
		if (stufe < 0) {
			throw new IllegalArgumentException("Unbekannte Debug-Stufe " + text + ", erlaubt: " + STUFEN);
		}
	}

	public static String debugInfo() {
		return anwendung + ": Debug-Stufe " + STUFEN.get(stufe) + " auf der Standardfehlerausgabe";
	}

	public void error(String meldung) {
		aus(0, meldung, null);
	}

	public void error(String meldung, Object zusatz) {
		aus(0, meldung, zusatz);
	}

	public void warning(String meldung) {
		aus(1, meldung, null);
	}

	public void warning(String meldung, Object zusatz) {
		aus(1, meldung, zusatz);
	}

	public void info(String meldung) {
		aus(2, meldung, null);
	}

	public void config(String meldung) {
		aus(3, meldung, null);
	}

	public void fine(String meldung) {
		aus(4, meldung, null);
	}

	public void fine(String meldung, Object zusatz) {
		aus(4, meldung, zusatz);
	}

	public void finer(String meldung) {
		aus(5, meldung, null);
	}

	public void finer(String meldung, Object zusatz) {
		aus(5, meldung, zusatz);
	}

	public void finest(String meldung) {
		aus(6, meldung, null);
	}

	private static void aus(int meldungsStufe, String meldung, Object zusatz) {
		if (meldungsStufe <= stufe) {
			System.err.println(STUFEN.get(meldungsStufe) + ": " + meldung + (zusatz == null ? "" : " " + zusatz));
			if (zusatz instanceof Throwable) {
				((Throwable)zusatz).printStackTrace();
			}
		}
	}
}
