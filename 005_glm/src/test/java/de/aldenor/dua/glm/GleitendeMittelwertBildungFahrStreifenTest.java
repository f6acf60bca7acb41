/*
 * Runs the lane moving-average program end to end in a Testwelt loaded from glm-welt.xml. Each
 * test sends short-interval traffic data as a source object (de.N) and reads what the program
 * publishes for the matching lane (fs.N). Setup gives the program the selection -kb=kb.a,fs.3 and
 * initializes it on the world's connection. It also subscribes to the fs.1 output before anything
 * is sent, so naechster returns the records in publication order. The tests cover summing up to
 * four gap-free intervals with speeds weighted by qKfz, a restart after a gap, and omitting values
 * that are not determinable. They also cover forwarding passivation, selecting objects by
 * configuration area or pid, and keeping an interval that arrives during publication.
 */
package de.aldenor.dua.glm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.Testwelt;
import de.aldenor.dav.daf.main.config.ConfigurationException;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Die Aufgaben der gleitenden Mittelwertbildung, gestartet wie vom StandardApplicationRunner.
 */
class GleitendeMittelwertBildungFahrStreifenTest {

	private static final String KZD = "atg.verkehrsDatenKurzZeitIntervall";

	private static final String EXTERN = "asp.externeErfassung";

	/**
	 * Fixed start time in ms; intervals are sent at T0 + n * 60000 to match their length T of
	 * 60000 ms, so a skipped multiple is a gap.
	 */
	private static final long T0 = 1765000000000L;

	private Testwelt welt;

	private GleitendeMittelwertBildungFahrStreifen glm;

	@BeforeEach
	void starte() throws Exception {
		welt = new Testwelt(getClass().getResource("/glm-welt.xml"));
		glm = new GleitendeMittelwertBildungFahrStreifen();
		// Lanes are taken from configuration area kb.a plus fs.3 named directly; fs.4 is in
		// neither, which the last test relies on.
		glm.parseArguments(new ArgumentList(new String[] {"-kb=kb.a,fs.3"}));
		glm.initialize(welt.getVerbindung());
		welt.empfange("fs.1", KZD, EXTERN);
	}

	/**
	 * One 60 s interval with Pkw values equal to the Kfz values, qLkw 0, and b as half of qKfz by
	 * integer division, e.g. intervall(10, 80) has b 5.
	 */
	private Data intervall(int qKfz, int vKfz) {
		return welt.daten(KZD, "T", "60000", "qKfz.Wert", "" + qKfz, "vKfz.Wert", "" + vKfz, "qPkw.Wert", "" + qKfz, "vPkw.Wert", "" + vKfz,
				"qLkw.Wert", "0", "b.Wert", "" + qKfz / 2);
	}

	private ResultData sendeUndEmpfange(long zeit, int qKfz, int vKfz) throws Exception {
		return sendeUndEmpfange(zeit, intervall(qKfz, vKfz));
	}

	/**
	 * Each call pairs one interval sent as de.1 with the next record published for fs.1.
	 */
	private ResultData sendeUndEmpfange(long zeit, Data daten) throws Exception {
		welt.sende("de.1", KZD, EXTERN, zeit, daten);
		return welt.naechster("fs.1");
	}

	/**
	 * Reads the unscaled Wert element of the named attribute, truncated to long.
	 */
	private static long wert(ResultData r, String name) {
		return r.getData().getItem(name).getUnscaledValue("Wert").longValue();
	}

	@Test
	void zweiLueckenloseIntervalleErgebenDenGleitendenMittelwert() throws Exception {
		ResultData erstes = sendeUndEmpfange(T0, 10, 80);
		assertEquals(10, wert(erstes, "qKfz"));
		assertEquals(60000, erstes.getData().getTimeValue("T").getMillis());

		// Two gap-free intervals: qKfz is 10 + 30 = 40, and vKfz is weighted by qKfz, (10 * 80 +
		// 30 * 100) / 40 = 95. T covers both intervals, and the data time is that of the later
		// one.
		ResultData mittel = sendeUndEmpfange(T0 + 60000, 30, 100);
		assertEquals(T0 + 60000, mittel.getDataTime());
		assertEquals(40, wert(mittel, "qKfz"));
		assertEquals(95, wert(mittel, "vKfz"));
		assertEquals(120000, mittel.getData().getTimeValue("T").getMillis());
	}

	/**
	 * Das zweite Intervall trifft ein, während der Thread das erste publiziert: der Test hält so lange die
	 * Verbindung, und der Empfang von de.1 zeigt, dass das Programm das Intervall schon bekommen hat.
	 */
	@Test
	void einIntervallWaehrendDerPublikationGehtNichtVerloren() throws Exception {
		welt.empfange("de.1", KZD, EXTERN);
		synchronized (welt.getVerbindung()) {
			welt.sende("de.1", KZD, EXTERN, T0, intervall(10, 80));
			welt.naechster("de.1");
			boolean publiziert = false;
			// Polls every 10 ms until the program's publishing thread is BLOCKED, i.e. waiting for
			// a monitor while this block still holds the connection.
			while (!publiziert) {
				Thread.sleep(10);
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					publiziert |= t.getName().equals("GleitendeMittelwertBildungFsThread") && t.getState() == Thread.State.BLOCKED;
				}
			}
			welt.sende("de.1", KZD, EXTERN, T0 + 60000, intervall(30, 100));
			welt.naechster("de.1");
		}
		// Once the monitor is released, both results arrive in order: 10 from the first interval
		// and 40 from both, which shows the second interval was kept.
		assertEquals(10, wert(welt.naechster("fs.1"), "qKfz"));
		assertEquals(40, wert(welt.naechster("fs.1"), "qKfz"));
	}

	@Test
	void eineLueckeStartetDieMittelwertbildungNeu() throws Exception {
		sendeUndEmpfange(T0, 10, 80);
		sendeUndEmpfange(T0 + 60000, 30, 100);
		// T0 + 120000 is never sent, so this interval follows a gap; the result holds only its own
		// values and T 60000.
		ResultData nachLuecke = sendeUndEmpfange(T0 + 180000, 12, 70);
		assertEquals(12, wert(nachLuecke, "qKfz"));
		assertEquals(70, wert(nachLuecke, "vKfz"));
		assertEquals(60000, nachLuecke.getData().getTimeValue("T").getMillis());
	}

	@Test
	void vierIntervalleWerdenSummiertUndNachVerkehrsstaerkeGewichtet() throws Exception {
		sendeUndEmpfange(T0, 10, 80);
		sendeUndEmpfange(T0 + 60000, 30, 100);
		ResultData drei = sendeUndEmpfange(T0 + 120000, 20, 60);
		// These equal the last two intervals: 30 + 20 = 50 and (30 * 100 + 20 * 60) / 50 = 84.
		assertEquals(50, wert(drei, "qKfz"));
		assertEquals(84, wert(drei, "vKfz"));
		ResultData vier = sendeUndEmpfange(T0 + 180000, 40, 90);
		// All four intervals are summed: 10 + 30 + 20 + 40 = 100, and vKfz is (800 + 3000 + 1200 +
		// 3600) / 100 = 86. b is the mean of 5, 15, 10 and 20, where 12.5 comes out as 12.
		assertEquals(100, wert(vier, "qKfz"));
		assertEquals(86, wert(vier, "vKfz"));
		assertEquals(240000, vier.getData().getTimeValue("T").getMillis());
		assertEquals(12, wert(vier, "b"));
		ResultData fuenf = sendeUndEmpfange(T0 + 240000, 0, 0);
		// The window moves on by one interval: 30 + 20 + 40 + 0 = 90.
		assertEquals(90, wert(fuenf, "qKfz"));
	}

	@Test
	void nichtErmittelbareWerteWerdenAusgelassen() throws Exception {
		ResultData vier = null;
		for (int i = 0; i < 4; i++) {
			// Only qKfz (10..40), vKfz (50..80) and b (4..10) are set, so the result is 100 for
			// qKfz, 7000 / 100 = 70 for vKfz, and 28 / 4 = 7 for b.
			vier = sendeUndEmpfange(T0 + i * 60000, welt.daten(KZD, "T", "60000", "qKfz.Wert", "" + 10 * (i + 1), "vKfz.Wert", "" + (50 + 10 * i),
					"b.Wert", "" + (4 + 2 * i)));
		}
		assertEquals(240000, vier.getData().getTimeValue("T").getMillis());
		assertEquals(100, wert(vier, "qKfz"));
		assertEquals(70, wert(vier, "vKfz"));
		assertEquals(7, wert(vier, "b"));
		// Attributes that were never set in any input come out as "nicht ermittelbar".
		for (String name : new String[] {"qPkw", "qLkw", "vPkw", "vLkw"}) {
			assertEquals("nicht ermittelbar", vier.getData().getItem(name).getUnscaledValue("Wert").getValueText());
		}

		// nach einer Lücke: das zweite Intervall hat qKfz 0, aber weder vKfz noch qPkw
		sendeUndEmpfange(T0 + 600000, welt.daten(KZD, "T", "60000", "qKfz.Wert", "10", "vKfz.Wert", "80", "qPkw.Wert", "8"));
		// This interval sets only qKfz 0. It adds no weight to vKfz, and its missing vKfz and qPkw
		// are skipped, so the values of the first interval remain: 10, 80 and 8 over T 120000.
		ResultData zwei = sendeUndEmpfange(T0 + 660000, welt.daten(KZD, "T", "60000", "qKfz.Wert", "0"));
		assertEquals(120000, zwei.getData().getTimeValue("T").getMillis());
		assertEquals(10, wert(zwei, "qKfz"));
		assertEquals(80, wert(zwei, "vKfz"));
		assertEquals(8, wert(zwei, "qPkw"));
	}

	@Test
	void passivierungDerQuelleWirdFuerDenFahrstreifenPubliziert() throws Exception {
		welt.empfange("fs.1", "atg.passivierungFs", "asp.zustand");
		welt.sende("de.1", "atg.passivierungFs", "asp.zustand", T0, welt.daten("atg.passivierungFs", "Passiviert", "Ja"));
		ResultData publiziert = welt.naechster("fs.1");
		assertEquals("Ja", publiziert.getData().getUnscaledValue("Passiviert").getValueText());

		// A record without data is forwarded as well, keeping its time and null data.
		welt.sende("de.1", "atg.passivierungFs", "asp.zustand", T0 + 60000, null);
		ResultData ohneDaten = welt.naechster("fs.1");
		assertEquals(T0 + 60000, ohneDaten.getDataTime());
		assertNull(ohneDaten.getData());
	}

	@Test
	void fahrstreifenWerdenUeberKonfigurationsbereicheUndPidsGefunden() throws Exception {
		List<SystemObject> liste = new ArrayList<SystemObject>();
		// kb.a yields fs.1 and fs.2, and gibtEsNicht matches nothing and is skipped. fs.3 is then
		// added, and fs.1 is not added a second time.
		glm.objektListeErstellen(welt.getVerbindung().getDataModel(), "typ.fahrStreifen", "kb.a,gibtEsNicht,fs.3,fs.1", liste);
		assertEquals(Arrays.asList(welt.objekt("fs.1"), welt.objekt("fs.2"), welt.objekt("fs.3")), liste);

		List<SystemObject> alle = new ArrayList<SystemObject>();
		// An empty selection takes every object of the type; the world has four lanes.
		glm.objektListeErstellen(welt.getVerbindung().getDataModel(), "typ.fahrStreifen", "", alle);
		assertEquals(4, alle.size());

		assertThrows(ConfigurationException.class,
				() -> glm.objektListeErstellen(welt.getVerbindung().getDataModel(), "typ.gibtEsNicht", "", alle));
	}

	@Test
	void nurFahrstreifenMitQuelleAusDenGewaehltenBereichenWerdenBearbeitet() throws Exception {
		welt.empfange("fs.3", KZD, EXTERN);
		welt.sende("de.3", KZD, EXTERN, T0, intervall(5, 50));
		assertEquals(50, wert(welt.naechster("fs.3"), "vKfz"));
		welt.empfange("fs.4", KZD, EXTERN);
		welt.sende("de.4", KZD, EXTERN, T0, intervall(7, 70));
		// fs.4 is outside the selection, so nothing is published for it within the 500 ms wait and
		// naechster returns null.
		assertNull(welt.naechster("fs.4", 500));
	}
}
