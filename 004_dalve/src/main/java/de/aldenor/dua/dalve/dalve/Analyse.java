package de.aldenor.dua.dalve.dalve;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dua.guete.guete.GueteWertePaar;
import de.aldenor.dua.guete.guete.Gueteberechnung;

import java.util.HashMap;
import java.util.Map;

/**
 * Speicher und abgeleitete Werte der Analyse von Messquerschnitten: je Messquerschnitt der zuletzt
 * veröffentlichte Analysedatensatz, die Analyseparameter und die Dichten des vorigen Intervalls; dazu die
 * Berechnung von Lkw-Anteil, Dichten und Bemessungsverkehrsstärke aus den Werten eines Datensatzes.
 * Berechnete Werte bekommen die Güte ihrer Eingangswerte (siehe {@link Gueteberechnung}) und gelten als
 * interpoliert, wenn einer der Eingangswerte es ist; nicht berechenbare Werte bleiben unverändert.
 */
public class Analyse {

	/**
	 * Dichten eines Intervalls, die im folgenden Intervall an die Stelle nicht berechenbarer Dichten treten.
	 */
	public static class SpeicherAnalyse {

		private final long m_intervallbeginn;

		private final double m_kKfz;

		private final double m_kLkw;

		private final double m_kPkw;

		private final double m_kB;

		SpeicherAnalyse(long intervallbeginn, double kKfz, double kLkw, double kPkw, double kB) {
			m_intervallbeginn = intervallbeginn;
			m_kKfz = kKfz;
			m_kLkw = kLkw;
			m_kPkw = kPkw;
			m_kB = kB;
		}

		public long getIntervallbeginn() {
			return m_intervallbeginn;
		}
	}

	private final Map<Long, ResultData> m_datenAnalyseMq = new HashMap<Long, ResultData>();

	private final Map<Long, ResultData> m_parameterAnalyseMq = new HashMap<Long, ResultData>();

	private final Map<Long, SpeicherAnalyse> m_vorigesIntervall = new HashMap<Long, SpeicherAnalyse>();

	private final Gueteberechnung m_gb;

	public Analyse(Gueteberechnung gueteberechnung) {
		m_gb = gueteberechnung;
	}

	/**
	 * @return der zuletzt gespeicherte Analysedatensatz des Messquerschnitts oder null
	 */
	public ResultData getDatenAnalyseMq(long objektId) {
		return m_datenAnalyseMq.get(objektId);
	}

	public void analyseMqSpeichern(long objektId, ResultData daten) {
		m_datenAnalyseMq.put(objektId, daten);
	}

	/**
	 * @return die Analyseparameter des Messquerschnitts oder null
	 */
	public ResultData getParameterAnalyseMq(long objektId) {
		return m_parameterAnalyseMq.get(objektId);
	}

	public void parameterAnalyseMqSpeichern(long objektId, ResultData parameter) {
		m_parameterAnalyseMq.put(objektId, parameter);
	}

	/**
	 * @return die Dichten des vorigen Intervalls oder null
	 */
	public SpeicherAnalyse getVorigesIntervallAnalyseMq(long objektId) {
		return m_vorigesIntervall.get(objektId);
	}

	public void analyseMqDatenVorigesIntervallSpeichern(long objektId, long intervallbeginn, double kKfz, double kLkw, double kPkw,
			double kB) {
		m_vorigesIntervall.put(objektId, new SpeicherAnalyse(intervallbeginn, kKfz, kLkw, kPkw, kB));
	}

	public void analyseMqDatenVorigesIntervallLöschen(long objektId) {
		m_vorigesIntervall.remove(objektId);
	}

	/**
	 * Lkw-Anteil in %: aLkw = 100 * qLkw / qKfz, wenn qKfz größer 0 und qLkw ermittelt ist.
	 */
	public void berechneALkw(Data daten, String qLkw, String qKfz, String aLkw) {
		if (wert(daten, qLkw) >= 0 && wert(daten, qKfz) > 0) {
			quotient(daten, aLkw, qLkw, qKfz, 100);
		}
	}

	/**
	 * Dichte der Kfz in Fz/km, siehe {@link #dichte}.
	 *
	 * @return die Dichte oder -1, wenn sie nicht ermittelbar ist
	 */
	public double berechneKKfz(Data daten, ResultData parameter, SpeicherAnalyse vorig, String kKfz, String qKfz, String vKfz) {
		return dichte(daten, vorig == null ? -1 : vorig.m_kKfz, kKfz, qKfz, vKfz);
	}

	/**
	 * Dichte der Lkw in Fz/km, siehe {@link #dichte}.
	 */
	public double berechneKLkw(Data daten, ResultData parameter, SpeicherAnalyse vorig, String kLkw, String qLkw, String vLkw) {
		return dichte(daten, vorig == null ? -1 : vorig.m_kLkw, kLkw, qLkw, vLkw);
	}

	/**
	 * Dichte der Pkw in Fz/km, siehe {@link #dichte}.
	 */
	public double berechneKPkw(Data daten, ResultData parameter, SpeicherAnalyse vorig, String kPkw, String qPkw, String vPkw) {
		return dichte(daten, vorig == null ? -1 : vorig.m_kPkw, kPkw, qPkw, vPkw);
	}

	/**
	 * Bemessungsverkehrsstärke in Pkw-Einheiten: qB = qPkw + fL * qLkw mit fL = LkwFaktor + LkwFaktorJeKmh *
	 * (vPkw - vLkw), wenn die Pkw schneller als die Lkw fahren, sonst fL = LkwFaktor (Parameter des
	 * Messquerschnitts). Ohne Parameter oder ohne qPkw und qLkw ist qB nicht ermittelbar.
	 */
	public void berechneQB(Data daten, ResultData parameter, String qB, String qPkw, String qLkw, String vPkw, String vLkw) {
		if (parameter == null || parameter.getData() == null || wert(daten, qPkw) < 0 || wert(daten, qLkw) < 0) {
			return;
		}
		double fL = parameter.getData().getScaledValue("LkwFaktor").doubleValue();
		if (wert(daten, vLkw) >= 0 && wert(daten, vPkw) > wert(daten, vLkw)) {
			fL += parameter.getData().getScaledValue("LkwFaktorJeKmh").doubleValue() * (wert(daten, vPkw) - wert(daten, vLkw));
		}
		GueteWertePaar lkw = m_gb.berechneMultiplikation(new GueteWertePaar[] {paar(daten, qLkw), new GueteWertePaar(fL, 1)});
		setze(daten, qB, m_gb.berechneAddition(new GueteWertePaar[] {paar(daten, qPkw), lkw}),
				interpoliert(daten, qPkw) || interpoliert(daten, qLkw));
	}

	/**
	 * Dichte der Bemessungsverkehrsstärke, siehe {@link #dichte}.
	 */
	public double berechneKB(Data daten, ResultData parameter, SpeicherAnalyse vorig, String kB, String qB, String vKfz) {
		return dichte(daten, vorig == null ? -1 : vorig.m_kB, kB, qB, vKfz);
	}

	/**
	 * Dichte k = q / v. Ohne Fahrzeuge (q = 0) ist sie 0; ist v nicht ermittelbar, gilt die Dichte des
	 * vorigen Intervalls (interpoliert), falls es eine gibt.
	 *
	 * @return die Dichte oder -1, wenn sie nicht ermittelbar ist
	 */
	private double dichte(Data daten, double vorigeDichte, String k, String q, String v) {
		long menge = wert(daten, q);
		if (menge < 0) {
			return -1;
		}
		if (menge > 0 && wert(daten, v) > 0) {
			return quotient(daten, k, q, v, 1);
		}
		if (menge > 0 && vorigeDichte < 0) {
			return -1;
		}
		double dichte = menge == 0 ? 0 : vorigeDichte;
		setze(daten, k, new GueteWertePaar(dichte, paar(daten, q).getGuete()), menge > 0 || interpoliert(daten, q));
		return dichte;
	}

	/**
	 * Schreibt ziel = faktor * zaehler / nenner.
	 *
	 * @return der Wert
	 */
	private double quotient(Data daten, String ziel, String zaehler, String nenner, double faktor) {
		GueteWertePaar nennerPaar = paar(daten, nenner);
		GueteWertePaar ergebnis = m_gb.berechneMultiplikation(
				new GueteWertePaar[] {paar(daten, zaehler), new GueteWertePaar(faktor / nennerPaar.getWert(), nennerPaar.getGuete())});
		setze(daten, ziel, ergebnis, interpoliert(daten, zaehler) || interpoliert(daten, nenner));
		return ergebnis.getWert();
	}

	private void setze(Data daten, String name, GueteWertePaar wert, boolean interpoliert) {
		Data item = daten.getItem(name);
		item.getUnscaledValue("Wert").set(Math.round(wert.getWert()));
		item.getItem("Status").getItem("MessWertErsetzung").getUnscaledValue("Interpoliert").setText(interpoliert ? "Ja" : "Nein");
		m_gb.gueteDoubleSetzen(item.getItem("Güte"), wert.getGuete());
		item.getItem("Güte").getUnscaledValue("Verfahren").set(m_gb.getGueteVerfahren().getValue());
	}

	private static long wert(Data daten, String name) {
		return daten.getItem(name).getUnscaledValue("Wert").longValue();
	}

	private static boolean interpoliert(Data daten, String name) {
		return daten.getItem(name).getItem("Status").getItem("MessWertErsetzung").getUnscaledValue("Interpoliert").getValueText().equals("Ja");
	}

	private GueteWertePaar paar(Data daten, String name) {
		return new GueteWertePaar(wert(daten, name), m_gb.gueteDoubleBestimmen(daten.getItem(name).getItem("Güte")));
	}
}
