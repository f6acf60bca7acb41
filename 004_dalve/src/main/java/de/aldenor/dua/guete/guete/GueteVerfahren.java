package de.aldenor.dua.guete.guete;

/**
 * Verfahren der Gütebestimmung, wie es in <code>Güte.Verfahren</code> steht.
 */
public enum GueteVerfahren {

	/**
	 * Standardverfahren
	 */
	STANDARD(0);

	private final int m_wert;

	private GueteVerfahren(int wert) {
		m_wert = wert;
	}

	/**
	 * @return der Code des Verfahrens
	 */
	public int getValue() {
		return m_wert;
	}
}
