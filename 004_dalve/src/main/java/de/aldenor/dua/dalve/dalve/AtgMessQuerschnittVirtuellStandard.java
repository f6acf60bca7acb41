/*
 * Holds the standard configuration of a virtual cross-section: its position code and one PID for
 * each of the five places. Every setter stores its PID and registers it through benoetigt, so
 * getPidBenoetigteMqs lists each place that was set, once, in the order of first registration.
 */
package de.aldenor.dua.dalve.dalve;

/**
 * Konfiguration atg.messQuerschnittVirtuellStandard: Lage des virtuellen Messquerschnitts (0 Vor, 1 Mitte,
 * 2 Nach, 3 Ausfahrt, 4 Einfahrt) und die Messquerschnitte an den fünf Stellen.
 */
public class AtgMessQuerschnittVirtuellStandard extends AtgMessQuerschnittVirtuellAllgemein {

	/**
	 * Lage, -1 solange keine gesetzt ist
	 */
	private int m_lage = -1;

	private String m_pidMqVor;

	private String m_pidMqMitte;

	private String m_pidMqNach;

	private String m_pidMqAusfahrt;

	private String m_pidMqEinfahrt;

	public AtgMessQuerschnittVirtuellStandard(String pidMq) {
		super(pidMq);
	}

	public int getLage() {
		return m_lage;
	}

	public void setLage(int lage) {
		m_lage = lage;
	}

	public String getPidMqVor() {
		return m_pidMqVor;
	}

	/**
	 * The five setters share this pattern: setting a place again with another PID leaves the
	 * earlier PID in the required list, because benoetigt only ever adds.
	 */
	public void setPidMqVor(String pidMq) {
		m_pidMqVor = pidMq;
		benoetigt(pidMq);
	}

	public String getPidMqMitte() {
		return m_pidMqMitte;
	}

	public void setPidMqMitte(String pidMq) {
		m_pidMqMitte = pidMq;
		benoetigt(pidMq);
	}

	public String getPidMqNach() {
		return m_pidMqNach;
	}

	public void setPidMqNach(String pidMq) {
		m_pidMqNach = pidMq;
		benoetigt(pidMq);
	}

	public String getPidMqAusfahrt() {
		return m_pidMqAusfahrt;
	}

	public void setPidMqAusfahrt(String pidMq) {
		m_pidMqAusfahrt = pidMq;
		benoetigt(pidMq);
	}

	public String getPidMqEinfahrt() {
		return m_pidMqEinfahrt;
	}

	public void setPidMqEinfahrt(String pidMq) {
		m_pidMqEinfahrt = pidMq;
		benoetigt(pidMq);
	}

	@Override
	public String toString() {
		return super.toString() + ", Lage " + m_lage;
	}
}
