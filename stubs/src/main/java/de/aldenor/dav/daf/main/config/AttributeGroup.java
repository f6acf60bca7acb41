/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main.config;

import java.util.Collection;
import java.util.List;

/**
 * Attributgruppe mit ihren Aspekten und Attributen. Je PID gibt es genau eine Instanz.
 */
public class AttributeGroup {

	private final String pid;

	private final List<Aspect> aspekte;

	private final List<Attribute> attribute;

	AttributeGroup(String pid, List<Aspect> aspekte, List<Attribute> attribute) {
		this.pid = pid;
		this.aspekte = aspekte;
		this.attribute = attribute;
	}

	public String getPid() {
		return pid;
	}

	public Collection<Aspect> getAspects() {
		return aspekte;
	}

	public Collection<Attribute> getAttributes() {
		return attribute;
	}

	@Override
	public String toString() {
		return pid;
	}
}
