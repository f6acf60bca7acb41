/*
 * Command-line entry point that exports one long-term counting site's data for a time span in a
 * chosen BASt format into a directory and prints the exporter's log. It parses the two time
 * bounds, searches all sites for the given PID, hands the first match and the format index to
 * BastExporter, prints the log lines and returns.
 */
package de.aldenor.dua.bastband.bastband.dvs.kex.datenaustausch.output;

import de.aldenor.dua.bastband.bastband.dvs.funclib.BaseConsoleProgram;
import de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.LangZeitZaehlStelle;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Beispiel: exportiert die Daten einer Langzeitzählstelle für einen Zeitraum im BASt-Format in ein
 * Verzeichnis und gibt das Protokoll der Stunden und Fahrstreifen ohne Daten aus.
 * <p>
 * Argumente: -lzz=PID der Zählstelle, -format=V2004|SA|MV|AXL|MV_TEST, -von= und -bis= (dd.MM.yyyy HH:mm, bis
 * exklusiv), -ziel=Verzeichnis, dazu die Argumente der Datenverteilerverbindung.
 */
public class BastExportProgramm extends BaseConsoleProgram {

	/**
	 * The position in this array is the format number passed to BastExporter; a name not in the
	 * list gives -1 from indexOf.
	 */
	private static final String[] FORMATE = {"V2004", "SA", "MV", "AXL", "MV_TEST"};

	private final String _Lzz;

	private final String _Format;

	private final String _Von;

	private final String _Bis;

	private final String _Ziel;

	private BastExportProgramm(ArgumentList argumente) {
		_Lzz = argumente.fetchArgument("-lzz=").asString();
		_Format = argumente.fetchArgument("-format=V2004").asString();
		_Von = argumente.fetchArgument("-von=").asString();
		_Bis = argumente.fetchArgument("-bis=").asString();
		_Ziel = argumente.fetchArgument("-ziel=.").asString();
	}

	public static void main(String[] args) {
		new BastExportProgramm(new ArgumentList(args)).start(args, true);
	}

	@Override
	public void run() {
		try {
			// Both bounds must match this pattern; a parse error, like any other failure here, is
			// rethrown as IllegalStateException.
			SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
			Calendar von = Calendar.getInstance();
			von.setTime(format.parse(_Von));
			Calendar bis = Calendar.getInstance();
			bis.setTime(format.parse(_Bis));
			for (LangZeitZaehlStelle lzz : LangZeitZaehlStelle.getAll()) {
				if (lzz.getPID().equals(_Lzz)) {
					BastExporter exporter = new BastExporter(Arrays.asList(FORMATE).indexOf(_Format));
					exporter.export(lzz, new File(_Ziel), von, bis);
					String[] protokoll = exporter.getLogger().getText();
					for (int i = 0; protokoll != null && i < protokoll.length; i++) {
						System.out.println(protokoll[i]);
					}
					return;
				}
			}
			// Reached only when no site has the PID; the catch below wraps this exception in an
			// IllegalStateException as well.
			throw new IllegalArgumentException("Keine Langzeitzählstelle " + _Lzz);
		}
		catch (Exception e) {
			throw new IllegalStateException("Export fehlgeschlagen: " + e.getMessage(), e);
		}
	}
}
