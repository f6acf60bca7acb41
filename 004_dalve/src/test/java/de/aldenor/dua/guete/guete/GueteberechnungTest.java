/*
 * Checks how Gueteberechnung derives the quality of a result from value/quality pairs. For a sum
 * or a difference, the result takes the lowest quality among the terms that contribute. A term (0,
 * 0) counts only when no term contributes. For a product, a factor of quality 1 leaves the quality
 * unchanged.
 */
package de.aldenor.dua.guete.guete;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Die Güte eines Ergebnisses ist die kleinste Güte der Werte, die zu ihm beitragen.
 */
class GueteberechnungTest {

	private final Gueteberechnung gb = new Gueteberechnung();

	/**
	 * Splits a flat list that alternates value and quality into pairs, so paare(300, 0.9, 50, 0.8)
	 * gives (300, 0.9) and (50, 0.8); an odd last number is dropped by the integer division.
	 */
	private static GueteWertePaar[] paare(double... wertUndGuete) {
		GueteWertePaar[] paare = new GueteWertePaar[wertUndGuete.length / 2];
		for (int i = 0; i < paare.length; i++) {
			paare[i] = new GueteWertePaar(wertUndGuete[2 * i], wertUndGuete[2 * i + 1]);
		}
		return paare;
	}

	@Test
	void summenUndDifferenzenTragenDieGueteDerBeitragendenWerte() {
		GueteWertePaar summe = gb.berechneAddition(paare(300, 0.9, 50, 0.8));
		assertEquals(350, summe.getWert(), 1e-9);
		assertEquals(0.8, summe.getGuete(), 1e-9);
		assertEquals(0.9, gb.berechneAddition(paare(300, 0.9, 0, 0)).getGuete(), 1e-9, "ein Summand (0, 0) senkt die Güte nicht");
		// Both values are 0, so no term contributes and all qualities count; the minimum of 0.7
		// and 0.9 is 0.7.
		assertEquals(0.7, gb.berechneAddition(paare(0, 0.7, 0, 0.9)).getGuete(), 1e-9, "ohne Beitrag zählen alle");
		// The value is 330 - 45 - 15 = 270, and the quality is the lowest of 1, 0.6 and 1.
		GueteWertePaar differenz = gb.berechneSubtraktion(paare(330, 1, 45, 0.6, 15, 1));
		assertEquals(270, differenz.getWert(), 1e-9);
		assertEquals(0.6, differenz.getGuete(), 1e-9);
	}

	@Test
	void einFaktorDerGueteEinsLaesstDieGueteUnveraendert() {
		// The value is 100 * 0.5 = 50, and the factor 0.5 has quality 1, so the result keeps 0.75.
		GueteWertePaar produkt = gb.berechneMultiplikation(paare(100, 0.75, 0.5, 1));
		assertEquals(50, produkt.getWert(), 1e-9);
		assertEquals(0.75, produkt.getGuete(), 1e-9);
		assertEquals(0.5, gb.berechneMultiplikation(paare(0, 0.5, 3, 1)).getGuete(), 1e-9);
	}
}
