/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main.config;

import de.aldenor.dav.daf.main.Data;

import java.util.HashMap;
import java.util.Map;

/**
 * Objekt der Konfiguration. Je PID gibt es genau eine Instanz.
 */
public class SystemObject {

	private final long id;

	private final String pid;

	private final String name;

	private final SystemObjectType typ;

	ConfigurationObject bereich;

	final Map<String, Data> konfiguration = new HashMap<String, Data>();

	SystemObject(long id, String pid, String name, SystemObjectType typ) {
		this.id = id;
		this.pid = pid;
		this.name = name;
		this.typ = typ;
	}

	public long getId() {
		return id;
	}

	public String getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	public SystemObjectType getType() {
		return typ;
	}

	public boolean isOfType(String typPid) {
		return typ.istVom(typPid);
	}

	public boolean isOfType(SystemObjectType objektTyp) {
		return objektTyp != null && typ.istVom(objektTyp.getPid());
	}

	public boolean isValid() {
		return true;
	}

	/**
	 * @return der Konfigurationsbereich (ohne Angabe in der Welt der erste Bereich der Welt)
	 */
	public ConfigurationObject getConfigurationArea() {
		return bereich;
	}

	/**
	 * @return die Konfigurationsdaten unter dem Aspekt asp.eigenschaften oder null
	 */
	public Data getConfigurationData(AttributeGroup atg) {
		return konfiguration.get(atg.getPid() + ":" + DataModel.EIGENSCHAFTEN);
	}

	public Data getConfigurationData(AttributeGroup atg, Aspect asp) {
		return konfiguration.get(atg.getPid() + ":" + asp.getPid());
	}

	@Override
	public String toString() {
		return pid;
	}
}
