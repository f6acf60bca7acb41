/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main.config;

/**
 * Aspekt des Datenmodells.
 */
public class Aspect {

	private final String pid;

	Aspect(String pid) {
		this.pid = pid;
	}

	public String getPid() {
		return pid;
	}

	@Override
	public String toString() {
		return pid;
	}
}
