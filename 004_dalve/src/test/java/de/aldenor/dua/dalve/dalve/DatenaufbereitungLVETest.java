/*
 * Starts DatenaufbereitungLVE against a test world as the runner would, with parseArguments before
 * initialize and an empty -kb, and reads what it publishes for four virtual cross-sections. The
 * helpers send source analysis records and read values, interpolation flags and quality indices
 * back from the results. Each test checks one or more published intervals, including substitute
 * combinations when a source is missing and that an interval or an outage is reported once.
 */
package de.aldenor.dua.dalve.dalve;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.Testwelt;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Die Aufgaben der Datenaufbereitung der virtuellen Messquerschnitte, gestartet wie vom
 * StandardApplicationRunner. Die Testwelt ist die Beispielwelt ohne Analysedaten.
 */
class DatenaufbereitungLVETest {

	private static final String ANALYSE = "atg.verkehrsDatenKurzZeitMq";

	private static final long T1 = 1765000000000L;

	/**
	 * One minute after T1, matching the default interval length of 60000 ms in sende.
	 */
	private static final long T2 = T1 + 60000;

	private Testwelt welt;

	@BeforeEach
	void starte() throws Exception {
		welt = new Testwelt(getClass().getResource("/dalve-welt.xml"));
		for (String vmq : new String[] {"vmq.vor", "vmq.mitte", "vmq.nach", "vmq.vlage"}) {
			welt.empfange(vmq, ANALYSE, "asp.analyse");
		}
		DatenaufbereitungLVE programm = new DatenaufbereitungLVE();
		programm.parseArguments(new ArgumentList(new String[] {"-kb="}));
		programm.initialize(welt.getVerbindung());
	}

	/**
	 * Sendet die Analysedaten eines Messquerschnitts (QPkw = qKfz - qLkw, Güte 1).
	 */
	private void sende(String mq, long zeit, int qKfz, int qLkw, int vPkw, int vLkw, String... weitere) throws Exception {
		// VKfz is the speed weighted by vehicle counts, with integer division: for 300, 30, 110,
		// 80 it is (110 * 270 + 80 * 30) / 300 = 107.
		List<String> werte = new ArrayList<String>(Arrays.asList("T", "60000", "QKfz.Wert", "" + qKfz, "QLkw.Wert", "" + qLkw, "QPkw.Wert",
				"" + (qKfz - qLkw), "VKfz.Wert", "" + (vPkw * (qKfz - qLkw) + vLkw * qLkw) / qKfz, "VPkw.Wert", "" + vPkw, "VLkw.Wert", "" + vLkw));
		for (String wert : new String[] {"QKfz", "QLkw", "QPkw", "VKfz", "VPkw", "VLkw"}) {
			werte.addAll(Arrays.asList(wert + ".Güte.Index", "1"));
		}
		// Extra pairs go after the defaults; the tests rely on them replacing a default, such as T
		// 300000.
		werte.addAll(Arrays.asList(weitere));
		welt.sende(mq, ANALYSE, "asp.analyse", zeit, welt.daten(ANALYSE, werte.toArray(new String[0])));
	}

	private void sendeOhneDaten(String mq, long zeit) throws Exception {
		welt.sende(mq, ANALYSE, "asp.analyse", zeit, null);
	}

	private void sendeAnschlussstelle(long zeit) throws Exception {
		sende("mq.vor", zeit, 350, 35, 110, 80);
		sende("mq.mitte", zeit, 300, 30, 110, 80);
		sende("mq.nach", zeit, 320, 32, 110, 80);
		// Only mq.aus is interpolated and has quality 0.8, which is why vmq.vor's QKfz below shows
		// Ja and 0.8.
		sende("mq.aus", zeit, 50, 5, 105, 80, "QKfz.Status.MessWertErsetzung.Interpoliert", "Ja", "QKfz.Güte.Index", "0.8");
		sende("mq.ein", zeit, 20, 2, 100, 75);
	}

	private static String text(ResultData r, String wert) {
		return r.getData().getItem(wert).getUnscaledValue("Wert").getValueText();
	}

	private static String status(ResultData r, String wert) {
		return r.getData().getItem(wert).getItem("Status").getItem("MessWertErsetzung").getUnscaledValue("Interpoliert").getValueText();
	}

	private static double guete(ResultData r, String wert) {
		return r.getData().getItem(wert).getItem("Güte").getScaledValue("Index").doubleValue();
	}

	@Test
	void standardMessquerschnitteVorMitteUndNachAusEinemIntervall() throws Exception {
		sendeAnschlussstelle(T1);

		ResultData vor = welt.naechster("vmq.vor");
		assertEquals(T1, vor.getDataTime());
		assertEquals("350", text(vor, "QKfz"), "Mitte + Ausfahrt");
		assertEquals("Ja", status(vor, "QKfz"));
		assertEquals(0.8, guete(vor, "QKfz"), 1e-9);
		assertEquals("107", text(vor, "VKfz"), "von Mitte");
		// QLkw 30 + 5 = 35, and 100 * 35 / 350 = 10.
		assertEquals("10", text(vor, "ALkw"));
		// 350 / 107 is about 3.27, rounded to 3.
		assertEquals("3", text(vor, "KKfz"));
		// QPkw 270 + 45 = 315, fL = 2.3, and 315 + 2.3 * 35 = 395.5, rounded to 396.
		assertEquals("396", text(vor, "QB"), "315 + (2 + 0.01 * 30) * 35");
		// 396 / 107 is about 3.7, rounded to 4.
		assertEquals("4", text(vor, "KB"));
		assertEquals("300", text(welt.naechster("vmq.mitte"), "QKfz"), "Vor - Ausfahrt");
		assertEquals("320", text(welt.naechster("vmq.nach"), "QKfz"), "Mitte + Einfahrt");
	}

	@Test
	void fehltEineQuelleWirdDieErsatzkombinationBerechnet() throws Exception {
		sendeAnschlussstelle(T1);
		// Consumes the T1 results so the next reads return T2.
		welt.naechster("vmq.vor");
		welt.naechster("vmq.nach");

		// mq.mitte has no data at T2, so vmq.vor comes out as 330 + 45 - 15 = 360, with no
		// interpolated source.
		sendeOhneDaten("mq.mitte", T2);
		sende("mq.vor", T2, 360, 36, 110, 80);
		sende("mq.nach", T2, 330, 33, 110, 80);
		sende("mq.aus", T2, 45, 5, 105, 80);
		sende("mq.ein", T2, 15, 2, 100, 75);
		ResultData vor = welt.naechster("vmq.vor");
		assertEquals(T2, vor.getDataTime());
		assertEquals("360", text(vor, "QKfz"), "Nach + Ausfahrt - Einfahrt");
		assertEquals("Nein", status(vor, "QKfz"));
		// 360 + 15 - 45 = 330.
		assertEquals("330", text(welt.naechster("vmq.nach"), "QKfz"), "Vor + Einfahrt - Ausfahrt");
	}

	@Test
	void dieIntervalllaengeKommtVomAusloesendenMessquerschnitt() throws Exception {
		sende("mq.vor", T1, 350, 35, 110, 80, "T", "300000");
		sende("mq.mitte", T1, 300, 30, 110, 80, "T", "300000");
		sende("mq.nach", T1, 320, 32, 110, 80, "T", "300000");
		sende("mq.aus", T1, 50, 5, 105, 80, "T", "300000");
		sende("mq.ein", T1, 20, 2, 100, 75, "T", "300000");
		welt.naechster("vmq.vor");

		long t2 = T1 + 300000;
		sende("mq.vor", t2, 360, 36, 110, 80, "T", "300000");
		// At t2 mq.mitte is missing and mq.nach carries no usable VKfz, so the densities fall back
		// to the T1 values 3 and 4.
		sende("mq.nach", t2, 330, 33, 110, 80, "T", "300000", "VKfz.Wert", "nicht ermittelbar");
		sende("mq.aus", t2, 45, 5, 105, 80, "T", "300000");
		sende("mq.ein", t2, 15, 2, 100, 75, "T", "300000");
		sende("mq.a", t2, 100, 10, 120, 85);
		// Has no data, yet its interval length stays 300000 from T1, which the result carries;
		// mq.a's 60000 does not reach vmq.vor.
		sendeOhneDaten("mq.mitte", t2);
		ResultData vor = welt.naechster("vmq.vor");
		assertEquals(t2, vor.getDataTime());
		assertEquals(300000, vor.getData().getTimeValue("T").getMillis());
		assertEquals("360", text(vor, "QKfz"), "Nach + Ausfahrt - Einfahrt");
		assertEquals("3", text(vor, "KKfz"), "aus dem vorigen Intervall");
		assertEquals("4", text(vor, "KB"), "aus dem vorigen Intervall");
	}

	@Test
	void vLageSummiertDieBestandteileNachIhremAnteil() throws Exception {
		sende("mq.a", T1, 100, 10, 120, 85);
		sende("mq.b", T1, 40, 4, 115, 80);
		ResultData vlage = welt.naechster("vmq.vlage");
		// mq.a counts with share 0.5 and mq.b with 1.0, as the message states; QLkw below is 10 *
		// 0.5 + 4 = 9.
		assertEquals("90", text(vlage, "QKfz"), "100 * 0.5 + 40 * 1.0");
		assertEquals("9", text(vlage, "QLkw"));
		assertEquals("120", text(vlage, "VPkw"), "vom Geschwindigkeits-Messquerschnitt mq.a");
		assertEquals(1.0, guete(vlage, "QKfz"), 1e-9);
	}

	@Test
	void einIntervallWirdEinmalBerechnetUndEinAusfallEinmalGemeldet() throws Exception {
		sende("mq.a", T1, 100, 10, 120, 85);
		sende("mq.b", T1, 40, 4, 115, 80);
		welt.naechster("vmq.vlage");
		sende("mq.b", T1, 40, 4, 115, 80);
		// Resending T1 yields nothing within 300 ms.
		assertNull(welt.naechster("vmq.vlage", 300), "dasselbe Intervall");

		sendeOhneDaten("mq.b", T2);
		ResultData ausfall = welt.naechster("vmq.vlage");
		assertNull(ausfall.getData());
		sendeOhneDaten("mq.a", T2);
		// The first record without data at T2 produced one result without data; the second yields
		// none.
		assertNull(welt.naechster("vmq.vlage", 300), "nur einmal je Ausfall");
	}
}
