/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main.config;

import java.util.List;

/**
 * Attributtyp: Ganzzahl (mit Skalierung, Wertebereich und Zuständen), Zeit, Text, Objektreferenz oder
 * Attributliste.
 */
public class AttributeType {

	/**
	 * Art eines Attributtyps.
	 */
	public enum Art {
		GANZZAHL, ZEIT, TEXT, REFERENZ, LISTE
	}

	private final String pid;

	private final String name;

	private final Art art;

	private final double faktor;

	private final IntegerValueRange bereich;

	private final List<IntegerValueState> zustaende;

	private final boolean relativ;

	private final List<Attribute> attribute;

	AttributeType(String pid, String name, Art art, double faktor, IntegerValueRange bereich,
			List<IntegerValueState> zustaende, boolean relativ, List<Attribute> attribute) {
		this.pid = pid;
		this.name = name;
		this.art = art;
		this.faktor = faktor;
		this.bereich = bereich;
		this.zustaende = zustaende;
		this.relativ = relativ;
		this.attribute = attribute;
	}

	public String getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	public Art getArt() {
		return art;
	}

	/**
	 * @return Skalierungsfaktor einer Ganzzahl (skalierter Wert = Rohwert * Faktor)
	 */
	public double getFaktor() {
		return faktor;
	}

	/**
	 * @return Wertebereich der Rohwerte einer Ganzzahl oder null
	 */
	public IntegerValueRange getRange() {
		return bereich;
	}

	public List<IntegerValueState> getStates() {
		return zustaende;
	}

	/**
	 * @return true bei einer relativen Zeitangabe (Dauer in ms)
	 */
	public boolean isRelativ() {
		return relativ;
	}

	/**
	 * @return die Attribute einer Attributliste
	 */
	public List<Attribute> getAttributes() {
		return attribute;
	}

	@Override
	public String toString() {
		return pid;
	}
}
