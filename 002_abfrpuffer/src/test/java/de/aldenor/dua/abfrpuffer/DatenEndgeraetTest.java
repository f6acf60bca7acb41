/*
 * Tests the flicker rule of DatenEndgeraet with terminals built without system object or station.
 * The online changes are placed at fixed offsets before a fixed JETZT.
 */
package de.aldenor.dua.abfrpuffer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Flackern: die n-letzte Aenderung des Online-Status muss mindestens n * 257142 ms zurueckliegen (n ab 3).
 */
class DatenEndgeraetTest {

	private static final long JETZT = 1765000000000L;

	/**
	 * Sets the offsets oldest first and toggles the flag from false, so the first change goes
	 * online. Example: (180000, 120000, 60000) gives three changes, and the third-last is 180000
	 * ms old, below 3 * 257142 = 771426, so the terminal flickers. At exactly 771426 it does not.
	 */
	private static DatenEndgeraet mitAenderungenVor(long... vor) {
		DatenEndgeraet de = new DatenEndgeraet(null, null);
		boolean online = false;
		for (long zeit : vor) {
			online = !online;
			de.setOnline(online, JETZT - zeit);
		}
		return de;
	}

	@Test
	void dreiAenderungenInKurzerZeitSindFlackern() {
		assertFalse(mitAenderungenVor(120000, 60000).flackert(JETZT), "zwei Aenderungen flackern nie");
		assertTrue(mitAenderungenVor(180000, 120000, 60000).flackert(JETZT));
		assertFalse(mitAenderungenVor(3 * 257142, 120000, 60000).flackert(JETZT), "die drittletzte liegt weit genug zurueck");
		assertTrue(mitAenderungenVor(3000000, 2000000, 700000, 600000, 500000).flackert(JETZT),
				"die viertletzte liegt keine 4 * 257142 ms zurueck");
	}

	@Test
	void gleicherStatusIstKeineAenderung() {
		DatenEndgeraet de = mitAenderungenVor(180000);
		// Repeating online true is no change, so only one change is counted and the terminal does
		// not flicker.
		de.setOnline(true, JETZT - 120000);
		de.setOnline(true, JETZT - 60000);
		assertFalse(de.flackert(JETZT));
	}
}
