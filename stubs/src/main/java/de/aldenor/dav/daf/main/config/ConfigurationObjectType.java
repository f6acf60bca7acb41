/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main.config;

import java.util.List;

/**
 * Typ von Konfigurationsobjekten.
 */
public class ConfigurationObjectType extends SystemObjectType {

	ConfigurationObjectType(String pid, List<SystemObjectType> supertypen, List<AttributeGroup> attributGruppen, DataModel modell) {
		super(pid, supertypen, attributGruppen, modell);
	}

	/**
	 * @return alle Objekte dieses Typs, auch die abgeleiteter Typen
	 */
	public List<SystemObject> getObjects() {
		return getElements();
	}
}
