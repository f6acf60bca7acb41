/*
 * Configuration of a virtual cross-section that only passes its PID on to the shared base class.
 */
package de.aldenor.dua.dalve.dalve;

/**
 * Konfiguration atg.messQuerschnittVirtuell eines virtuellen Messquerschnitts.
 */
public class AtgMessQuerschnittVirtuell extends AtgMessQuerschnittVirtuellAllgemein {

	public AtgMessQuerschnittVirtuell(String pidMq) {
		super(pidMq);
	}
}
