/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main.config;

/**
 * Attribut einer Attributgruppe oder Attributliste, bei einer Anzahl über 1 oder variabler Anzahl ein Feld.
 */
public class Attribute {

	private final String name;

	private final AttributeType typ;

	private final int anzahl;

	private final boolean variabel;

	Attribute(String name, AttributeType typ, int anzahl, boolean variabel) {
		this.name = name;
		this.typ = typ;
		this.anzahl = anzahl;
		this.variabel = variabel;
	}

	public String getName() {
		return name;
	}

	public AttributeType getAttributeType() {
		return typ;
	}

	public int getMaxCount() {
		return anzahl;
	}

	/**
	 * @return true, wenn die Feldlänge variabel ist (höchstens {@link #getMaxCount()})
	 */
	public boolean isCountVariable() {
		return variabel;
	}
}
