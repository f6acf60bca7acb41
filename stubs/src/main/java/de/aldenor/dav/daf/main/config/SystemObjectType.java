/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Objekttyp mit Supertypen und den Attributgruppen seiner Objekte.
 */
public class SystemObjectType {

	private final String pid;

	private final List<SystemObjectType> supertypen;

	private final List<AttributeGroup> attributGruppen;

	final DataModel modell;

	SystemObjectType(String pid, List<SystemObjectType> supertypen, List<AttributeGroup> attributGruppen, DataModel modell) {
		this.pid = pid;
		this.supertypen = supertypen;
		this.attributGruppen = attributGruppen;
		this.modell = modell;
	}

	public String getPid() {
		return pid;
	}

	/**
	 * @return alle Objekte dieses Typs, auch die abgeleiteter Typen
	 */
	public List<SystemObject> getElements() {
		List<SystemObject> elemente = new ArrayList<SystemObject>();
		for (SystemObject objekt : modell.objekte.values()) {
			if (objekt.isOfType(this)) {
				elemente.add(objekt);
			}
		}
		return elemente;
	}

	/**
	 * @return die Attributgruppen dieses Typs und seiner Supertypen
	 */
	public List<AttributeGroup> getAttributeGroups() {
		List<AttributeGroup> atgs = new ArrayList<AttributeGroup>(attributGruppen);
		for (SystemObjectType typ : supertypen) {
			atgs.addAll(typ.getAttributeGroups());
		}
		return atgs;
	}

	boolean istVom(String typPid) {
		if (pid.equals(typPid)) {
			return true;
		}
		for (SystemObjectType typ : supertypen) {
			if (typ.istVom(typPid)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return pid;
	}
}
