/*
 * Runs BastExportProgramm in a separate JVM that uses the current Java home and class path,
 * exporting station lzz.1 in format V2004 into a temporary folder. The test then reads the
 * process's combined output and checks its exit status. One run uses the sample world and expects
 * exit status 0, the other a nonexistent world file and expects exit status 1.
 */
package de.aldenor.dua.bastband.bastband.dvs.kex.datenaustausch.output;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.aldenor.dua.bastband.bastband.dvs.funclib.Beispielwelt;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Das Beispielprogramm als eigener Prozess, gestartet über BaseConsoleProgram.start.
 */
class BastExportProgrammTest {

	@TempDir
	File ziel;

	private Process starte(String welt) throws Exception {
		// The arguments set the connection, user, world file, station, format, time window and
		// target folder; only the world differs between the two tests.
		List<String> befehl = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), BastExportProgramm.class.getName(), "-datenverteiler=localhost:8083",
				"-benutzer=Tester", "-authentifizierung=passwd", "-welt=" + welt, "-lzz=lzz.1", "-format=V2004", "-von=01.12.2026 00:00",
				"-bis=01.12.2026 06:00", "-ziel=" + ziel));
		// stderr is merged into stdout, so a single stream holds all the output that is checked.
		Process prozess = new ProcessBuilder(befehl).redirectErrorStream(true).start();
		// The test fails if the process has not ended within 60 seconds; otherwise exitValue would
		// throw because the process is still running.
		assertTrue(prozess.waitFor(60, TimeUnit.SECONDS));
		return prozess;
	}

	@Test
	void verbindetExportiertUndTrenntSich() throws Exception {
		Process prozess = starte(Beispielwelt.DATEI);
		String ausgabe = new String(readAll(prozess), StandardCharsets.UTF_8);
		assertEquals(0, prozess.exitValue(), ausgabe);
		assertTrue(ausgabe.contains("01.12.2026 03:00 Uhr     keine Daten"), ausgabe);
		assertTrue(ausgabe.contains("zum Datenverteiler beendet: Anwendung wurde gestoppt"), ausgabe);
		// Seven lines: three header lines, then one line per hour with data, as in
		// BastExporterTest.
		assertEquals(7, Files.readAllLines(new File(ziel, "1234__335_335.txt").toPath(), StandardCharsets.ISO_8859_1).size());
	}

	@Test
	void ohneVerbindungEndetDasProgrammMitStatus1() throws Exception {
		Process prozess = starte("gibtEsNicht.xml");
		assertEquals(1, prozess.exitValue());
		assertTrue(new String(readAll(prozess), StandardCharsets.UTF_8).contains("Fehler beim Verbinden mit dem Datenverteiler"));
	}

	private static byte[] readAll(Process prozess) throws Exception {
		java.io.ByteArrayOutputStream puffer = new java.io.ByteArrayOutputStream();
		byte[] block = new byte[4096];
		// Reads blocks until read returns -1 at the end of the stream.
		for (int n = prozess.getInputStream().read(block); n > 0; n = prozess.getInputStream().read(block)) {
			puffer.write(block, 0, n);
		}
		return puffer.toByteArray();
	}
}
