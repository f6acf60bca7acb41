/*
 * Wraps a measuring cross-section and the lanes of its "FahrStreifen" set, sharing one wrapper per
 * PID through getInstance. Construction reads the set, gets each lane's shared wrapper, points it
 * back at this cross-section and stores the lanes sorted from outside to inside with the
 * Fahrstreifen comparator. The link to the evaluation cross-section is not read here; it stays
 * null until setAuswerteQuerschnitt is called from elsewhere in the package.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper;

import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.ConfigurationObjectType;
import de.aldenor.dav.daf.main.config.ObjectSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dua.bastband.bastband.dvs.funclib.DataModellMismatchException;
import de.aldenor.dua.bastband.bastband.dvs.funclib.LogosClientDavConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Messquerschnitt mit seinen Fahrstreifen (Menge "FahrStreifen"), von außen nach innen sortiert.
 */
public class MessQuerschnitt extends ConfigurationObjectWrapper {

	/**
	 * Filled only inside the synchronized getInstance; entries stay for the life of the process.
	 */
	private static final Map<String, MessQuerschnitt> __Cache = new HashMap<String, MessQuerschnitt>();

	private static ConfigurationObjectType __ConfigurationObjectType;

	private Fahrstreifen[] _Fahrstreifen;

	private AuswerteQuerschnitt _AuswerteQuerschnitt;

	private MessQuerschnitt(ConfigurationObject confObj) throws DataModellMismatchException {
		super(confObj);
	}

	/**
	 * @return der Wrapper des Messquerschnitts, je PID einer
	 */
	public static synchronized MessQuerschnitt getInstance(ConfigurationObject confObj) throws DataModellMismatchException {
		MessQuerschnitt mq = __Cache.get(confObj.getPid());
		if (mq == null) {
			// The lanes receive this wrapper during construction, before it is put into the cache.
			mq = new MessQuerschnitt(confObj);
			__Cache.put(confObj.getPid(), mq);
		}
		return mq;
	}

	@Override
	protected void initData(ConfigurationObject confObj) throws DataModellMismatchException {
		List<Fahrstreifen> liste = new ArrayList<Fahrstreifen>();
		ObjectSet menge = confObj.getObjectSet("FahrStreifen");
		// Without the set the lane array ends up empty, not null.
		if (menge != null) {
			for (SystemObject fs : menge.getElements()) {
				Fahrstreifen fahrstreifen = Fahrstreifen.getInstance((ConfigurationObject)fs);
				fahrstreifen.setMessQuerschnitt(this);
				liste.add(fahrstreifen);
			}
		}
		Collections.sort(liste, new Fahrstreifen.FSComperatorVonAussenNachInnen());
		// getFahrstreifen returns this array itself, so a caller that changes it changes the order
		// every other caller sees.
		_Fahrstreifen = liste.toArray(new Fahrstreifen[liste.size()]);
	}

	public Fahrstreifen[] getFahrstreifen() {
		return _Fahrstreifen;
	}

	/**
	 * @return der Auswertequerschnitt, zu dem der Messquerschnitt gehört, oder null
	 */
	public AuswerteQuerschnitt getAuswerteQuerschnitt() {
		return _AuswerteQuerschnitt;
	}

	void setAuswerteQuerschnitt(AuswerteQuerschnitt auswerteQuerschnitt) {
		_AuswerteQuerschnitt = auswerteQuerschnitt;
	}

	@Override
	ConfigurationObjectType getType() {
		if (__ConfigurationObjectType == null) {
			__ConfigurationObjectType = (ConfigurationObjectType)LogosClientDavConnection.getInstance().getDataModel().getType("typ.messQuerschnitt");
		}
		return __ConfigurationObjectType;
	}

	@Override
	public String getTreeString() {
		return getName();
	}
}
