package de.aldenor.dua.guete.guete;

import de.aldenor.dav.daf.main.Data;

/**
 * Überträgt die Güte von Werten auf Summen, Differenzen und Produkte nach einer Regel: das Ergebnis ist so
 * gut wie der schlechteste Wert, der zu ihm beiträgt. Bei Summen und Differenzen tragen die Werte ungleich 0
 * bei (ist jeder Wert 0, zählen alle), bei Produkten alle Faktoren. So bleibt die Güte eines Werts beim
 * Multiplizieren mit einem Faktor der Güte 1 erhalten, und Summanden 0 ohne Güte senken die Güte einer
 * Summe nicht.
 */
public class Gueteberechnung {

	private final GueteVerfahren m_verfahren = GueteVerfahren.STANDARD;

	/**
	 * @return das Verfahren, das in die berechneten Werte geschrieben wird
	 */
	public GueteVerfahren getGueteVerfahren() {
		return m_verfahren;
	}

	/**
	 * @param guete Attribut <code>Güte</code> eines Messwerts
	 * @return der skalierte Güteindex
	 */
	public double gueteDoubleBestimmen(Data guete) {
		return guete.getScaledValue("Index").doubleValue();
	}

	/**
	 * @param guete Attribut <code>Güte</code> eines Messwerts
	 * @param index der skalierte Güteindex
	 */
	public void gueteDoubleSetzen(Data guete, double index) {
		guete.getScaledValue("Index").set(index);
	}

	/**
	 * @return Summe der Werte mit der kleinsten Güte der beitragenden Summanden
	 */
	public GueteWertePaar berechneAddition(GueteWertePaar[] summanden) {
		double summe = 0;
		for (GueteWertePaar summand : summanden) {
			summe += summand.getWert();
		}
		return new GueteWertePaar(summe, kleinsteGuete(summanden, true));
	}

	/**
	 * @return der erste Wert minus alle weiteren, mit der kleinsten Güte der beitragenden Werte
	 */
	public GueteWertePaar berechneSubtraktion(GueteWertePaar[] werte) {
		double differenz = werte[0].getWert();
		for (int i = 1; i < werte.length; i++) {
			differenz -= werte[i].getWert();
		}
		return new GueteWertePaar(differenz, kleinsteGuete(werte, true));
	}

	/**
	 * @return Produkt der Werte mit der kleinsten Güte der Faktoren
	 */
	public GueteWertePaar berechneMultiplikation(GueteWertePaar[] faktoren) {
		double produkt = 1;
		for (GueteWertePaar faktor : faktoren) {
			produkt *= faktor.getWert();
		}
		return new GueteWertePaar(produkt, kleinsteGuete(faktoren, false));
	}

	private static double kleinsteGuete(GueteWertePaar[] paare, boolean nurBeitragende) {
		double guete = Double.MAX_VALUE;
		for (GueteWertePaar paar : paare) {
			if (!nurBeitragende || paar.getWert() != 0) {
				guete = Math.min(guete, paar.getGuete());
			}
		}
		if (guete == Double.MAX_VALUE) {
			return nurBeitragende ? kleinsteGuete(paare, false) : 0;
		}
		return guete;
	}
}
