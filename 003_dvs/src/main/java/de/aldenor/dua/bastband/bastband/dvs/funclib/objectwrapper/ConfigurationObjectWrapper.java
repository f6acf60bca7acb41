package de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper;

import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.ConfigurationObjectType;
import de.aldenor.dav.daf.main.config.ObjectSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dua.bastband.bastband.dvs.funclib.DataModellMismatchException;
import de.aldenor.dua.bastband.bastband.dvs.funclib.DataModellObjectNotFoundException;
import de.aldenor.dua.bastband.bastband.dvs.funclib.LogosClientDavConnection;

import java.util.List;

/**
 * Basis der Wrapper von Konfigurationsobjekten: prüft den Typ des Objekts ({@link #getType()}) und liest
 * seine Konfigurationsdaten ({@link #initData(ConfigurationObject)}).
 */
public abstract class ConfigurationObjectWrapper {

	/**
	 * das gekapselte Konfigurationsobjekt
	 */
	protected ConfigurationObject _ConfigurationObject;

	/**
	 * @param pid PID des Konfigurationsobjekts
	 * @throws DataModellObjectNotFoundException wenn es kein Objekt mit der PID gibt
	 * @throws DataModellMismatchException wenn das Objekt kein Konfigurationsobjekt des Typs ist
	 */
	public ConfigurationObjectWrapper(String pid) throws DataModellMismatchException, DataModellObjectNotFoundException {
		this(configurationObject(pid));
	}

	/**
	 * @param confObj das Konfigurationsobjekt
	 * @throws DataModellMismatchException wenn das Objekt nicht vom Typ des Wrappers ist
	 */
	public ConfigurationObjectWrapper(ConfigurationObject confObj) throws DataModellMismatchException {
		if (!confObj.isOfType(getType())) {
			throw new DataModellMismatchException("Das Objekt \"" + confObj.getPid() + "\" ist nicht vom Typ " + getType(), confObj.getPid());
		}
		_ConfigurationObject = confObj;
		initData(confObj);
	}

	private static ConfigurationObject configurationObject(String pid) throws DataModellMismatchException, DataModellObjectNotFoundException {
		SystemObject object = LogosClientDavConnection.getInstance().getDataModel().getObject(pid);
		if (object == null) {
			throw new DataModellObjectNotFoundException("Kein Objekt mit der PID \"" + pid + "\"", pid);
		}
		if (!(object instanceof ConfigurationObject)) {
			throw new DataModellMismatchException("Das Objekt \"" + pid + "\" ist kein Konfigurationsobjekt", pid);
		}
		return (ConfigurationObject)object;
	}

	/**
	 * @return der Typ der gekapselten Objekte
	 */
	abstract ConfigurationObjectType getType();

	/**
	 * Liest die Konfigurationsdaten des Objekts.
	 */
	protected abstract void initData(ConfigurationObject confObj) throws DataModellMismatchException;

	/**
	 * @return Bezeichnung im Navigationsbaum
	 */
	public abstract String getTreeString();

	public String getPID() {
		return _ConfigurationObject.getPid();
	}

	public String getName() {
		return _ConfigurationObject.getName();
	}

	public ConfigurationObject getConfigurationObject() {
		return _ConfigurationObject;
	}

	@Override
	public String toString() {
		return getName() + " (" + getPID() + ")";
	}

	/**
	 * @param bus Anschlusspunkt eines Geräts
	 * @return die Kommunikationspartner des Anschlusspunkts (Menge "KommunikationsPartner") oder null
	 */
	public static List<SystemObject> getKommunikationPartner(ConfigurationObject bus) {
		ObjectSet partner = bus.getObjectSet("KommunikationsPartner");
		return partner == null ? null : partner.getElements();
	}
}
