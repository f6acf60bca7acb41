package de.aldenor.dua.dalve.dalve;

import java.util.Vector;

/**
 * Konfiguration eines virtuellen Messquerschnitts: seine PID und die PIDs der Messquerschnitte, aus deren
 * Daten er berechnet wird.
 */
public class AtgMessQuerschnittVirtuellAllgemein {

	/**
	 * PID des virtuellen Messquerschnitts
	 */
	protected String m_pidMq;

	/**
	 * PIDs der benötigten Messquerschnitte, jede einmal
	 */
	protected Vector<String> m_pidBenoetigteMqs = new Vector<String>();

	public AtgMessQuerschnittVirtuellAllgemein(String pidMq) {
		m_pidMq = pidMq;
	}

	public String getPidMq() {
		return m_pidMq;
	}

	public Vector<String> getPidBenoetigteMqs() {
		return m_pidBenoetigteMqs;
	}

	/**
	 * Nimmt einen Messquerschnitt in die benötigten auf.
	 */
	protected void benoetigt(String pidMq) {
		if (!m_pidBenoetigteMqs.contains(pidMq)) {
			m_pidBenoetigteMqs.add(pidMq);
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + m_pidMq + " benötigt " + m_pidBenoetigteMqs;
	}
}
