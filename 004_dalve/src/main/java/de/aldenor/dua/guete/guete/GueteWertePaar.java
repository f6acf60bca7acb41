package de.aldenor.dua.guete.guete;

/**
 * Ein Wert mit seiner Güte (Index 0 bis 1).
 */
public class GueteWertePaar {

	private double m_wert;

	private double m_guete;

	/**
	 * @param wert Wert
	 * @param guete Güte
	 */
	public GueteWertePaar(double wert, double guete) {
		m_wert = wert;
		m_guete = guete;
	}

	public double getWert() {
		return m_wert;
	}

	public void setWert(double wert) {
		m_wert = wert;
	}

	public double getGuete() {
		return m_guete;
	}

	public void setGuete(double guete) {
		m_guete = guete;
	}
}
