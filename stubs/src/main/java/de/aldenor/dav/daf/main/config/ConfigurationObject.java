/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Konfigurationsobjekt mit Objektmengen.
 */
public class ConfigurationObject extends SystemObject {

	final Map<String, ObjectSet> mengen = new HashMap<String, ObjectSet>();

	ConfigurationObject(long id, String pid, String name, SystemObjectType typ) {
		super(id, pid, name, typ);
	}

	/**
	 * @return die Menge oder null, wenn es sie nicht gibt
	 */
	public ObjectSet getObjectSet(String name) {
		return mengen.get(name);
	}
}
