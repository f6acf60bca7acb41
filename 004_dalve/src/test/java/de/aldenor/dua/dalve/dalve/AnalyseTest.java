/*
 * Checks the derived values of Analyse on data records built by the test world: densities from
 * flow and speed, the fallbacks to the previous interval or to zero, and the design flow that
 * needs parameters.
 */
package de.aldenor.dua.dalve.dalve;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.Testwelt;
import de.aldenor.dua.guete.guete.Gueteberechnung;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Abgeleitete Werte der Analyse: Dichten und Bemessungsverkehrsstärke.
 */
class AnalyseTest {

	private static final String ANALYSE = "atg.verkehrsDatenKurzZeitMq";

	private Testwelt welt;

	private final Analyse analyse = new Analyse(new Gueteberechnung());

	@BeforeEach
	void verbinde() throws Exception {
		welt = new Testwelt(getClass().getResource("/dalve-welt.xml"));
	}

	private static String wert(Data daten, String name) {
		return daten.getItem(name).getUnscaledValue("Wert").getValueText();
	}

	@Test
	void dichtenAusVerkehrsstaerkeUndGeschwindigkeitSonstAusDemVorigenIntervall() {
		// Previous densities for object 1: KKfz 7, KLkw 2, KPkw 5, KB 9.
		analyse.analyseMqDatenVorigesIntervallSpeichern(1, 0, 7, 2, 5, 9);
		Analyse.SpeicherAnalyse vorig = analyse.getVorigesIntervallAnalyseMq(1);
		Data daten = welt.daten(ANALYSE, "QKfz.Wert", "300", "VKfz.Wert", "100", "QLkw.Wert", "30", "QPkw.Wert", "0",
				"QKfz.Güte.Index", "0.5", "VKfz.Güte.Index", "0.9");

		// 300 / 100 = 3; the quality is the lower of 0.5 and 0.9.
		assertEquals(3, analyse.berechneKKfz(daten, null, vorig, "KKfz", "QKfz", "VKfz"), 1e-9);
		assertEquals(0.5, daten.getItem("KKfz").getItem("Güte").getScaledValue("Index").doubleValue(), 1e-9);
		// QLkw is 30 while VLkw is not set, so the stored 2 is used and marked interpolated.
		assertEquals(2, analyse.berechneKLkw(daten, null, vorig, "KLkw", "QLkw", "VLkw"), 1e-9, "VLkw fehlt: voriges Intervall");
		assertEquals("Ja", daten.getItem("KLkw").getItem("Status").getItem("MessWertErsetzung").getUnscaledValue("Interpoliert").getValueText());
		// QPkw 0 gives density 0 whatever the speed.
		assertEquals(0, analyse.berechneKPkw(daten, null, vorig, "KPkw", "QPkw", "VPkw"), 1e-9, "ohne Fahrzeuge");
		// Without a previous interval the same case returns -1 and writes nothing.
		assertEquals(-1, analyse.berechneKLkw(daten, null, null, "KLkw", "QLkw", "VLkw"), 1e-9);
	}

	@Test
	void bemessungsverkehrsstaerkeNurMitParametern() {
		Data daten = welt.daten(ANALYSE, "QPkw.Wert", "270", "QLkw.Wert", "30", "VPkw.Wert", "110", "VLkw.Wert", "80");
		// Without parameters berechneQB returns early and QB keeps its unset state.
		analyse.berechneQB(daten, null, "QB", "QPkw", "QLkw", "VPkw", "VLkw");
		assertEquals("nicht ermittelbar", wert(daten, "QB"));

		ResultData parameter = new ResultData(welt.objekt("vmq.vor"), welt.beschreibung("atg.analyseParameterMq", "asp.parameterSoll"), 0,
				welt.daten("atg.analyseParameterMq", "LkwFaktor", "2", "LkwFaktorJeKmh", "0.01"));
		analyse.berechneQB(daten, parameter, "QB", "QPkw", "QLkw", "VPkw", "VLkw");
		// fL = 2 + 0.01 * (110 - 80) = 2.3, and 270 + 2.3 * 30 = 339.
		assertEquals("339", wert(daten, "QB"), "270 + (2 + 0.01 * 30) * 30");
		analyse.berechneALkw(daten, "QLkw", "QKfz", "ALkw");
		// QKfz is not set, so it is not above 0 and ALkw stays unset.
		assertEquals("nicht ermittelbar", wert(daten, "ALkw"), "ohne QKfz");
	}
}
