/*
 * Exports the sample world's long-term counting stations through BastExporter in several formats
 * and compares the written files line by line. The first station has four lanes with data at hours
 * 0, 1, 2 and 4, and fs.2.ü has none; the second station uses the 5+1 classification. Each test
 * writes into its own temporary folder and reads files as ISO-8859-1. Besides the files, the tests
 * check the exporter's log text, its progress value, the task-length helpers, and that an
 * interrupted exporter refuses further exports.
 */
package de.aldenor.dua.bastband.bastband.dvs.kex.datenaustausch.output;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.aldenor.dav.daf.main.Dataset;
import de.aldenor.dua.bastband.bastband.dvs.funclib.Beispielwelt;
import de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.LangZeitZaehlStelle;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * BASt-Export der Langzeitzählstelle der Beispielwelt: Daten am 01.12.2026 um 00, 01, 02 und 04 Uhr, fs.2.ü
 * ohne Daten.
 */
class BastExporterTest {

	/**
	 * Expected start of the line for hour 0, labelled with its end time 01:00: four lanes with KFZ
	 * and SV each, and "0a" for fs.2.ü, which has no data.
	 */
	private static final String ERSTE_STUNDE = "261201 01:00  532-   89-  438-   98-    0a    0a  805-   60-";

	@TempDir
	File ziel;

	private LangZeitZaehlStelle lzz;

	@BeforeEach
	void verbinde() throws Exception {
		Beispielwelt.verbindung();
		lzz = LangZeitZaehlStelle.getAll()[0];
	}

	private List<String> zeilen(String datei) throws Exception {
		return Files.readAllLines(new File(ziel, datei).toPath(), StandardCharsets.ISO_8859_1);
	}

	/**
	 * Cleared calendar, so each hour is an exact instant.
	 */
	private static Calendar stunde(int stunde) {
		Calendar kalender = Calendar.getInstance();
		kalender.clear();
		kalender.set(2026, Calendar.DECEMBER, 1, stunde, 0);
		return kalender;
	}

	@Test
	void zeitraumImFormatV2004MitProtokollDerFehlendenDaten() throws Exception {
		BastExporter exporter = new BastExporter(BastExporter.BAST_FORMAT_V2004);
		exporter.export(lzz, ziel, stunde(0), stunde(6));

		List<String> zeilen = zeilen("1234__335_335.txt");
		// Three header lines come before the data lines.
		assertEquals("H5678 13 A 20        Teststadt Nord           V2.0;", zeilen.get(0));
		assertEquals("R02 02 Rostock             O Schwerin            W;", zeilen.get(1));
		assertEquals("S02 09 KFZ SV  Mot Pkw LfW PmA Bus LoA LmA Sat Son;", zeilen.get(2));
		// Four data lines for hours 0, 1, 2 and 4; hours 3 and 5 have no data and get no line.
		assertEquals(7, zeilen.size(), "eine Zeile je Stunde mit Daten");
		assertTrue(zeilen.get(3).startsWith(ERSTE_STUNDE), zeilen.get(3));
		// The last line, labelled 05:00, carries the data of hour 4.
		assertTrue(zeilen.get(6).startsWith("261201 05:00"));
		// 12 characters of time prefix plus 6-character fields: 4 lanes × (2 + 9) = 44 fields,
		// giving 12 + 264 = 276 characters.
		assertEquals(12 + 6 * (4 * 2 + 4 * 9), zeilen.get(3).length(), "8+1: je Fahrstreifen KFZ und SV, dann 9 Klassen");

		List<String> protokoll = Arrays.asList(exporter.getLogger().getText());
		// At hour 0 only fs.2.ü lacks data, so the log names one lane; at hour 3 every lane lacks
		// data.
		assertTrue(protokoll.contains("01.12.2026 00:00 Uhr     1 Fahrstreifen ohne Daten"), protokoll.toString());
		assertTrue(protokoll.contains("01.12.2026 03:00 Uhr     keine Daten"));
		// Progress counts minutes: six hours give 6 × 60 = 360.
		assertEquals(360, exporter.getTaskProgressValue());
	}

	@Test
	void fuenfPlusEinsMitBusVorDenLkw() throws Exception {
		new BastExporter(BastExporter.BAST_FORMAT_V2004).export(LangZeitZaehlStelle.getAll()[1], ziel, stunde(0), stunde(1));
		List<String> zeilen = zeilen("4321__335_335.txt");
		assertEquals("S02 06 KFZ SV  PLZ PmA Bus LoA Lzg Son;", zeilen.get(2));
		// Two lanes with KFZ and SV, then six classes per lane. For lane 1, KFZ 300 = 200 + 11 + 4
		// + 50 + 30 + 5, and SV 84 = Bus 4 + LoA 50 + Lzg 30.
		assertEquals("261201 01:00  300-   84-  120-   27-  200-   11-    4-   50-   30-    5-   90-    2-    1-   20-    6-    1-", zeilen.get(3));
	}

	/**
	 * Eine übersprungene Stunde am Nachmittag bekommt keine Füllzeile, und ein Aufruf ohne Daten lässt die
	 * Zeile der Stunde davor stehen.
	 */
	@Test
	void stundenwechselOhneFuellzeileUndOhneVerloreneZeile() throws Exception {
		// Drives a V20 channel directly: reset binds station and file, and close writes the last
		// pending line.
		DataChannelBAStV20 kanal = new DataChannelBAStV20();
		kanal.reset(lzz, new File(ziel, "v20.txt").getPath());
		// Empty arrays with one slot per lane at hours 13, 15 and 16; the null at hour 16 is a
		// call without data.
		kanal.processRecord(new Dataset[4], stunde(13));
		kanal.processRecord(new Dataset[4], stunde(15));
		kanal.processRecord(null, stunde(16));
		kanal.processRecord(new Dataset[4], stunde(16));
		kanal.close();
		List<String> zeilen = zeilen("v20.txt");
		// Three header lines plus lines for hours 13, 15 and 16, labelled 14:00, 16:00 and 17:00.
		// The skipped hour 14 gets no filler line, and the null call does not drop the line of
		// hour 15.
		assertEquals(6, zeilen.size());
		assertTrue(zeilen.get(3).startsWith("261201i14:00"));
		assertTrue(zeilen.get(4).startsWith("261201i16:00"), zeilen.get(4));
		assertTrue(zeilen.get(5).startsWith("261201i17:00"));
	}

	@Test
	void monatUndQuartalMitDateinamenUndFortschritt() throws Exception {
		BastExporter exporter = new BastExporter(BastExporter.BAST_FORMAT_V2004);
		exporter.export(lzz, ziel, 2026, Calendar.DECEMBER);
		// The month export writes MV1234.2612, whose first data line matches the range export's.
		assertEquals(ERSTE_STUNDE, zeilen("MV1234.2612").get(3).substring(0, ERSTE_STUNDE.length()));
		// 31 days × 1440 minutes = 44640.
		assertEquals(31 * 1440, exporter.getTaskProgressValue());
		assertEquals(31 * 1440, BastExporter.calculateTaskLength(2026, Calendar.DECEMBER, false));

		exporter.export(lzz, ziel, 2026, 3, true);
		// Still seven lines, because only the test day holds data; 92 days × 1440 minutes give the
		// quarter's length.
		assertEquals(7, zeilen("MV1234.263").size());
		assertEquals(92 * 1440, BastExporter.calculateTaskLength(2026, 3, true));
		assertEquals(6 * 60, BastExporter.calculateTaskLength(stunde(0), stunde(6)));
	}

	@Test
	void formateV1xJeSatzartEineDatei() throws Exception {
		// The V1.x formats write one file per record type, so types 10 and 11 end up in separate
		// files.
		new BastExporter(BastExporter.BAST_FORMAT_SA).export(lzz, ziel, stunde(0), stunde(6));
		List<String> sa = zeilen("1234_10_335_335.txt");
		assertEquals("H1234 10 Teststadt Nord V1.X;", sa.get(0));
		assertEquals("K 8 plus 1 4 10;", sa.get(1));
		// Instead of a date and time column, the line starts with a 14-character key, followed by
		// the same eight 6-character fields as the V2004 line.
		assertEquals("12341026120101  532-   89-  438-   98-    0a    0a  805-   60-", sa.get(2));
		// Integer division of the line length by 6 gives 3 × 4 + 2 = 14.
		assertEquals(3 * 4 + 2, zeilen("1234_11_335_335.txt").get(2).length() / 6);

		new BastExporter(BastExporter.BAST_FORMAT_MV).export(lzz, ziel, 2026, Calendar.DECEMBER);
		// After 18 characters come 40 fields of 6 characters: 10 speed classes for each of 4
		// lanes.
		assertEquals(10 * 4, zeilen("MV1234_12.2612").get(2).substring(18).length() / 6, "10 Geschwindigkeitsklassen je Fahrstreifen");

		BastExporter test = new BastExporter(BastExporter.BAST_FORMAT_MV_TEST);
		// With first hour 1 and semicolons enabled, the line written for hour 0 belongs to the
		// previous day and ends with ";".
		test.setFirstHourOfDay(1);
		test.setEndLineWithSemikolon(true);
		// Writes to 1234_10_335_335.txt again, replacing the SA output from above.
		test.export(lzz, ziel, stunde(0), stunde(6), "1");
		assertEquals("194212341026113024  532-  438-    0a  805-;", zeilen("1234_10_335_335.txt").get(2), "00 Uhr zählt zum Vortag");
	}

	@Test
	void achslastenJeSatzartUndRichtung() throws Exception {
		// Axle loads go to separate files, such as the a1, a2 and g1 files read below, each with
		// the V2004-style header.
		new BastExporter(BastExporter.BAST_FORMAT_AXL).export(lzz, ziel, stunde(0), stunde(6));
		List<String> a1 = zeilen("MV1234a1.26_335_335.txt");
		assertEquals("H5678 13 A 20        Teststadt Nord           V2.0;", a1.get(0));
		assertEquals("R02 01 Rostock             O;", a1.get(1));
		assertEquals("261201 01:00   17-    0-    0-    0-    0-    0-   17-", a1.get(3).substring(0, 54));
		// The data line of the a2 file holds only the time, because that side has no axle-load
		// recording.
		assertEquals("261201 01:00", zeilen("MV1234a2.26_335_335.txt").get(3), "Gegenrichtung ohne Achslasterfassung");
		assertTrue(zeilen("MV1234g1.26_335_335.txt").get(3).startsWith("261201 01:00    3-"));
	}

	@Test
	void einAbbruchBeendetDenExport() throws Exception {
		BastExporter exporter = new BastExporter(BastExporter.BAST_FORMAT_V2004);
		exporter.export(lzz, ziel, stunde(0), stunde(6));
		// interrupt is called after a finished export; the next export still throws
		// DataProviderException, so the interruption persists.
		exporter.interrupt();
		assertThrows(DataProviderException.class, () -> exporter.export(lzz, ziel, stunde(0), stunde(6)));
	}
}
