/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main;

import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;

/**
 * Attributgruppe und Aspekt; gleich sind zwei Beschreibungen bei gleicher Attributgruppe und gleichem Aspekt.
 */
public class DataDescription {

	private final AttributeGroup atg;

	private final Aspect asp;

	public DataDescription(AttributeGroup atg, Aspect asp) {
		this.atg = atg;
		this.asp = asp;
	}

	/**
	 * Die Simulationsvariante wird vom Stand-in nicht unterschieden.
	 */
	public DataDescription(AttributeGroup atg, Aspect asp, short simulationVariant) {
		this(atg, asp);
	}

	public AttributeGroup getAttributeGroup() {
		return atg;
	}

	public Aspect getAspect() {
		return asp;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DataDescription && ((DataDescription)o).atg == atg && ((DataDescription)o).asp == asp;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(atg) * 31 + System.identityHashCode(asp);
	}

	@Override
	public String toString() {
		return atg + " " + asp;
	}
}
