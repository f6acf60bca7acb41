package de.aldenor.dua.dalve.dalve;

import java.util.ArrayList;
import java.util.List;

/**
 * Konfiguration atg.messQuerschnittVirtuellVLage: Bestandteile mit ihrem Anteil an den Verkehrsstärken und
 * der Messquerschnitt, der die Geschwindigkeiten liefert.
 */
public class AtgMessQuerschnittVirtuellVLage extends AtgMessQuerschnittVirtuellAllgemein {

	/**
	 * Ein Bestandteil: Messquerschnitt und Anteil
	 */
	public static class MqBestandteil {

		private final String m_pidMq;

		private final float m_anteilMq;

		MqBestandteil(String pidMq, float anteilMq) {
			m_pidMq = pidMq;
			m_anteilMq = anteilMq;
		}

		public String getPidMq() {
			return m_pidMq;
		}

		public float getAnteilMq() {
			return m_anteilMq;
		}
	}

	private String m_pidMqGeschwindigkeit;

	private final List<MqBestandteil> m_bestandteile = new ArrayList<MqBestandteil>();

	public AtgMessQuerschnittVirtuellVLage(String pidMq) {
		super(pidMq);
	}

	public String getPidMqGeschwindigkeit() {
		return m_pidMqGeschwindigkeit;
	}

	/**
	 * Der Geschwindigkeits-Messquerschnitt wird benötigt: seine Daten müssen zum selben Intervall vorliegen.
	 */
	public void setPidMqGeschwindigkeit(String pidMq) {
		m_pidMqGeschwindigkeit = pidMq;
		benoetigt(pidMq);
	}

	public void addMqBestandteil(String pidMq, float anteil) {
		m_bestandteile.add(new MqBestandteil(pidMq, anteil));
		benoetigt(pidMq);
	}

	public int getAnzahlMqBestandteile() {
		return m_bestandteile.size();
	}

	public MqBestandteil getMqBestandteil(int index) {
		return m_bestandteile.get(index);
	}
}
