/*
 * Starts the AbfragePufferdaten program, as the standard runner would, against a Testwelt loaded
 * from abfrpuffer-welt.xml, and watches the Abruf records that the program sends to the system
 * data terminals. Each test calls starte first with the areas of the stations it needs. It then
 * drives the world with welt.sende (answers, negative acknowledgements, archive settings, status
 * messages). Outcomes are read from the static Station registry and its administrations, and from
 * welt.naechster, which waits for the next Abruf and returns null if none arrives in time.
 */
package de.aldenor.dua.abfrpuffer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.Testwelt;
import de.aldenor.dua.abfrpuffer.SystemDatenEndgeraet.SystemDeStatus;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;

import org.junit.jupiter.api.Test;

/**
 * Die Aufgaben der Abfrage der Pufferdaten, gestartet wie vom StandardApplicationRunner. Jede Station der
 * Testwelt liegt in einem eigenen Konfigurationsbereich.
 */
class AbfragePufferdatenTest {

	/**
	 * Attribute group of the Axl answer records that sendeAntwort sends and that the archive
	 * settings in the tests name.
	 */
	private static final String AXL_DATEN = "atg.tlsAxlErgebnisMeldungAchsLastDatenVersion10";

	/**
	 * One minute in milliseconds, the spacing of the data times in the tests.
	 */
	private static final long MINUTE = 60000L;

	/**
	 * Replaced by every starte call.
	 */
	private Testwelt welt;

	/**
	 * Startet das Programm fuer die Stationen der Bereiche; der Test empfaengt die Abrufe ihrer
	 * Systemdatenendgeraete.
	 */
	private void starte(String... stationen) throws Exception {
		starte(3600000L, stationen);
	}

	/**
	 * The one-argument starte passes 3600000 ms, one hour, so the Lve cycle does not come round
	 * again during a test unless a test passes a shorter interval.
	 */
	private void starte(long abrufIntervallLve, String... stationen) throws Exception {
		welt = new Testwelt(getClass().getResource("/abfrpuffer-welt.xml"));
		StringBuilder kb = new StringBuilder();
		for (String n : stationen) {
			for (String art : new String[] {"Axl", "Lve"}) {
				// Only system terminals that exist in the world are subscribed to; some stations
				// have no Lve or no Axl system terminal.
				if (welt.objekt("de." + n + "." + art.toLowerCase() + "Sys") != null) {
					welt.empfange("de." + n + "." + art.toLowerCase() + "Sys", "atg.tls" + art + "AbrufPufferInhalt", "asp.tlsAbruf");
				}
			}
			// Builds the comma-separated area list, so "y", "z" gives -kb=kb.y,kb.z.
			kb.append(kb.length() == 0 ? "" : ",").append("kb.").append(n);
		}
		AbfragePufferdaten programm = new AbfragePufferdaten();
		programm.parseArguments(new ArgumentList(new String[] {"-kb=" + kb, "-abrufIntervallLve=" + abrufIntervallLve}));
		programm.initialize(welt.getVerbindung());
	}

	private static long anzahl(ResultData abruf) {
		return abruf.getData().getUnscaledValue("Anzahl").longValue();
	}

	private static long zeitpunkt(ResultData abruf) {
		return abruf.getData().getTimeValue("Zeitpunkt").getMillis();
	}

	private static long letzterZeitstempel(String de) {
		return Station.getDatenEndgeraet(de).getLetzterDatensatzZeitStempel();
	}

	/**
	 * Polls up to 100 times at 50 ms intervals, about 5 s, and returns as soon as the status
	 * matches; the final assert makes the test fail if the status was not reached in that time.
	 */
	private static void warteAufStatus(String systemDe, SystemDeStatus status) throws InterruptedException {
		for (int i = 0; i < 100 && ((SystemDatenEndgeraet)Station.getDatenEndgeraet(systemDe)).getStatus() != status; i++) {
			Thread.sleep(50);
		}
		assertEquals(status, ((SystemDatenEndgeraet)Station.getDatenEndgeraet(systemDe)).getStatus());
	}

	/**
	 * Sends an Axl answer with AnzÜberladungLkw 1 at the given data time, as the measuring site
	 * would when it delivers a buffered record.
	 */
	private void sendeAntwort(String messStelle, long zeit) throws Exception {
		welt.sende(messStelle, AXL_DATEN, "asp.tlsAntwort", zeit, welt.daten(AXL_DATEN, "AnzÜberladungLkw", "1"));
	}

	@Test
	void derStartBildetDieStationenDerGewaehltenBereiche() throws Exception {
		starte("a");
		assertEquals(1, Station.getAxlDeVerwaltung().getSteuerModule().size());
		Station st = Station.getAxlDeVerwaltung().getSteuerModule().iterator().next();
		assertEquals("sm.a", st.getPid());
		assertEquals("de.a.axlSys", st.getSystemAxlDe().getSoDE().getPid());
		assertEquals("de.a.lveSys", st.getSystemLveDe().getSoDE().getPid());
		// Checks that the Axl and Lve terminal lists of sm.a each hold one entry.
		assertEquals(1, st.getAxlDeListe().size(), "eak.a0 ohne Menge von DE wird uebersprungen");
		assertEquals(1, st.getLveDeListe().size(), "DE im Cluster werden nicht verwaltet");
		assertTrue(Station.getLveDeVerwaltung() instanceof LveDeVerwaltung);
	}

	@Test
	void archiveinstellungenMeldenMessstellenAnUndParametrierenDieDe() throws Exception {
		starte("a");
		// Waiting for the first Abruf ensures that the archive settings have been evaluated before
		// the terminal is checked.
		welt.naechster("de.a.axlSys");
		DatenEndgeraet de = Station.getDatenEndgeraet("de.a.axl");
		assertTrue(de.isArchiviert());
		assertTrue(de.isArchivAbgefragt());
		assertTrue(de.istParametriert());
		assertEquals("ms.a", de.getSoAssoziiert().getPid());

		// Turning off archiving of the Axl answers for ms.a makes the system terminal
		// NICHT_PARAMETRIERT, and the terminal no longer counts as archived.
		welt.sende("ms.a", "atg.archivEinstellung", "asp.parameterSoll", 0,
				welt.daten("atg.archivEinstellung", "Attributgruppe", AXL_DATEN, "Aspekt", "asp.tlsAntwort", "Archivieren", "Nein"));
		warteAufStatus("de.a.axlSys", SystemDeStatus.DE_STAT_NICHT_PARAMETRIERT);
		assertFalse(de.isArchiviert());
	}

	@Test
	void eineStationDerDatenFehlenBekommtEinenAbruf() throws Exception {
		starte("a");
		ResultData axl = welt.naechster("de.a.axlSys");
		// The Axl Abruf asks for 9 records, and its Zeitpunkt lies 4600 ms after the last archived
		// record, which is about ten minutes old (2 s tolerance). The Lve Abruf asks for 4
		// records, with an offset of 1000 ms.
		assertEquals(9, anzahl(axl));
		assertEquals(letzterZeitstempel("de.a.axl") + 4600, zeitpunkt(axl));
		assertEquals(10 * MINUTE, System.currentTimeMillis() - letzterZeitstempel("de.a.axl"), 2000);
		ResultData lve = welt.naechster("de.a.lveSys");
		assertEquals(4, anzahl(lve));
		assertEquals(letzterZeitstempel("de.a.lve") + 1000, zeitpunkt(lve));
		warteAufStatus("de.a.axlSys", SystemDeStatus.DE_STAT_ABFRAGE_LAEUFT);
		// A new archive setting while the query runs must not cause a second Abruf within 300 ms,
		// and the status stays ABFRAGE_LAEUFT.
		welt.sende("ms.a2", "atg.archivEinstellung", "asp.parameterSoll", 0,
				welt.daten("atg.archivEinstellung", "Attributgruppe", AXL_DATEN, "Aspekt", "asp.tlsAntwort", "Archivieren", "Ja"));
		assertNull(welt.naechster("de.a.axlSys", 300), "nur ein Abruf je Station, auch bei einer neuen Einstellung");
		warteAufStatus("de.a.axlSys", SystemDeStatus.DE_STAT_ABFRAGE_LAEUFT);
	}

	@Test
	void dieAntwortenBeendenDieAbfrage() throws Exception {
		starte("a");
		welt.naechster("de.a.axlSys");
		long letzter = letzterZeitstempel("de.a.axl");
		// Answers at 1 to 9 minutes after the last record match the 9 requested records. After
		// them nothing more is expected, the status returns to ABFRAGE_MOEGLICH, and no new Abruf
		// follows.
		for (int i = 1; i <= 9; i++) {
			sendeAntwort("ms.a", letzter + i * MINUTE);
		}
		warteAufStatus("de.a.axlSys", SystemDeStatus.DE_STAT_ABFRAGE_MOEGLICH);
		assertEquals(0, Station.getDatenEndgeraet("de.a.axl").getAnzahlErwarteteDatenSaetze());
		assertNull(welt.naechster("de.a.axlSys", 300));
	}

	@Test
	void hoechstens255DatensaetzeJeAbrufDanachFolgtDerNaechste() throws Exception {
		starte("d");
		ResultData erster = welt.naechster("de.d.axlSys");
		// Station d lacks more than 255 records, yet the first Abruf is capped at 255.
		assertEquals(255, anzahl(erster));
		long letzter = letzterZeitstempel("de.d.axl");
		for (int i = 1; i <= 255; i++) {
			sendeAntwort("ms.d", letzter + i * MINUTE);
		}
		// Once all 255 answers are in, the follow-up Abruf starts after the last answered record
		// (letzter + 255 minutes + 4600 ms) and again asks for 255.
		ResultData folge = welt.naechster("de.d.axlSys");
		assertEquals(255, anzahl(folge));
		assertEquals(letzter + 255 * MINUTE + 4600, zeitpunkt(folge));
	}

	@Test
	void eineNegativeQuittungBeendetDieAbfrage() throws Exception {
		starte("a");
		welt.naechster("de.a.axlSys");
		// A negative acknowledgement from the terminal ends the query without further answers and
		// marks the terminal with antwortetNegQuitt.
		welt.sende("de.a.axl", "atg.tlsAxlNegativeQuittung", "asp.tlsAntwort", System.currentTimeMillis(),
				welt.daten("atg.tlsAxlNegativeQuittung", "Ursache", "Puffer leer"));
		warteAufStatus("de.a.axlSys", SystemDeStatus.DE_STAT_ABFRAGE_MOEGLICH);
		assertTrue(Station.getDatenEndgeraet("de.a.axl").antwortetNegQuitt());
		assertNull(welt.naechster("de.a.axlSys", 300));
	}

	@Test
	void einTimeoutBeendetDieAbfrageOhneNeuenAbruf() throws Exception {
		starte("t");
		ResultData erster = welt.naechster("de.t.axlSys");
		// Station t gets no answer. The status goes from ABFRAGE_LAEUFT to ABFRAGE_MOEGLICH
		// through the timeout alone, and no repeat Abruf follows within 1 s.
		assertEquals(1, anzahl(erster));
		warteAufStatus("de.t.axlSys", SystemDeStatus.DE_STAT_ABFRAGE_LAEUFT);
		warteAufStatus("de.t.axlSys", SystemDeStatus.DE_STAT_ABFRAGE_MOEGLICH);
		assertNull(welt.naechster("de.t.axlSys", 1000), "erst im naechsten Abrufzyklus");
	}

	/**
	 * sm.y und sm.z: Lve-DE mit Erfassungsintervall 1 s, Abrufintervall 3 s.
	 */
	@Test
	void jederAbrufzyklusFragtDieStationenErneutAb() throws Exception {
		// A 3000 ms Lve cycle lets the test see a second round. y ends its query with a negative
		// acknowledgement, and z ends its query through the timeout.
		starte(3000L, "y", "z");
		welt.naechster("de.y.lveSys");
		welt.sende("de.y.lve", "atg.tlsLveNegativeQuittung", "asp.tlsAntwort", System.currentTimeMillis(),
				welt.daten("atg.tlsLveNegativeQuittung", "Ursache", "Puffer leer"));
		warteAufStatus("de.y.lveSys", SystemDeStatus.DE_STAT_ABFRAGE_MOEGLICH);
		assertTrue(Station.getDatenEndgeraet("de.y.lve").antwortetNegQuitt());

		welt.naechster("de.z.lveSys");
		warteAufStatus("de.z.lveSys", SystemDeStatus.DE_STAT_ABFRAGE_LAEUFT);
		warteAufStatus("de.z.lveSys", SystemDeStatus.DE_STAT_ABFRAGE_MOEGLICH);
		assertNull(welt.naechster("de.z.lveSys", 800), "nach dem Timeout erst im naechsten Zyklus");

		// Both stations get an Abruf again in the next cycle, and the negative-acknowledgement
		// mark of de.y.lve is reset.
		assertNotNull(welt.naechster("de.z.lveSys", 2500));
		assertNotNull(welt.naechster("de.y.lveSys", 1000));
		assertFalse(Station.getDatenEndgeraet("de.y.lve").antwortetNegQuitt());
	}

	@Test
	void offlineNichtParametrierteUndFlackerndeStationenWerdenNichtAbgefragt() throws Exception {
		starte("b", "c", "e");
		// b is expected NICHT_VERBUNDEN and e NICHT_PARAMETRIERT.
		warteAufStatus("de.b.axlSys", SystemDeStatus.DE_STAT_NICHT_VERBUNDEN);
		warteAufStatus("de.e.axlSys", SystemDeStatus.DE_STAT_NICHT_PARAMETRIERT);

		long jetzt = System.currentTimeMillis();
		String[] zustaende = {"DE betriebsbereit", "DE gestört", "DE betriebsbereit"};
		// Three status messages for de.c.axl, at 3, 2 and 1 minute ago (betriebsbereit, gestört,
		// betriebsbereit). The operating parameters then make it parameterised, and the assert
		// checks that the terminal counts as flickering.
		for (int i = 0; i < zustaende.length; i++) {
			welt.sende("de.c.axl", "atg.tlsGloDeFehler", "asp.tlsAntwort", jetzt - (3 - i) * MINUTE,
					welt.daten("atg.tlsGloDeFehler", "DeFehlerStatus", zustaende[i]));
		}
		welt.sende("de.c.axl", "atg.tlsAxlBetriebsParameter", "asp.parameterSoll", jetzt,
				welt.daten("atg.tlsAxlBetriebsParameter", "Erfassungsintervalldauer", "1"));
		warteAufStatus("de.c.axlSys", SystemDeStatus.DE_STAT_ABFRAGE_MOEGLICH);
		assertTrue(Station.getDatenEndgeraet("de.c.axl").flackert(System.currentTimeMillis()));

		// None of the three stations may get an Abruf. Only b is given 300 ms, because that wait
		// also covers c and e.
		assertNull(welt.naechster("de.b.axlSys", 300));
		assertNull(welt.naechster("de.c.axlSys", 10));
		assertNull(welt.naechster("de.e.axlSys", 10));
	}
}
