/*
 * Wraps a configured evaluation cross-section and loads its direction and measuring cross-section
 * from atg.auswerteQuerschnitt. getType looks up the object type and the attribute group once,
 * through the shared LogosClientDavConnection, and keeps them in static fields. initData reads
 * that attribute group, so getType must have run before it. When a measuring cross-section is
 * found, initData also registers this object at it as its evaluation cross-section.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.ConfigurationObjectType;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dua.bastband.bastband.dvs.funclib.DataModellMismatchException;
import de.aldenor.dua.bastband.bastband.dvs.funclib.LogosClientDavConnection;

/**
 * Auswertequerschnitt einer Richtung: Messquerschnitt und Himmelsrichtung (atg.auswerteQuerschnitt).
 */
public class AuswerteQuerschnitt extends ConfigurationObjectWrapper {

	private static ConfigurationObjectType __ConfigurationObjectType;

	/**
	 * Set only inside getType, together with the type.
	 */
	private static AttributeGroup __AtgAuswerteQuerschnitt;

	private MessQuerschnitt _MessQuerschnitt;

	private String _Himmelsrichtung;

	public AuswerteQuerschnitt(ConfigurationObject confObj) throws DataModellMismatchException {
		super(confObj);
	}

	@Override
	protected void initData(ConfigurationObject confObj) throws DataModellMismatchException {
		Data oData = confObj.getConfigurationData(__AtgAuswerteQuerschnitt);
		// Without configuration data, direction and measuring cross-section stay null.
		// getTreeString then shows "null" for the direction.
		if (oData == null) {
			return;
		}
		_Himmelsrichtung = oData.getTextValue("Himmelsrichtung").getText();
		SystemObject mq = oData.getReferenceValue("MessQuerschnitt").getSystemObject();
		if (mq != null) {
			// MessQuerschnitt.getInstance supplies the wrapper for the referenced object, which
			// must be a ConfigurationObject for the cast. The back-reference lets that wrapper
			// find this evaluation cross-section.
			_MessQuerschnitt = MessQuerschnitt.getInstance((ConfigurationObject)mq);
			_MessQuerschnitt.setAuswerteQuerschnitt(this);
		}
	}

	/**
	 * @return der Messquerschnitt oder null
	 */
	public MessQuerschnitt getMessQuerschnitt() {
		return _MessQuerschnitt;
	}

	public String getHimmelsrichtung() {
		return _Himmelsrichtung;
	}

	@Override
	ConfigurationObjectType getType() {
		// Lookup happens only on the first call, and every instance shares the result.
		// LogosClientDavConnection.getInstance must already hold a connection at that point.
		if (__ConfigurationObjectType == null) {
			DataModel model = LogosClientDavConnection.getInstance().getDataModel();
			__ConfigurationObjectType = (ConfigurationObjectType)model.getType("typ.auswerteQuerschnitt");
			__AtgAuswerteQuerschnitt = model.getAttributeGroup("atg.auswerteQuerschnitt");
		}
		return __ConfigurationObjectType;
	}

	@Override
	public String getTreeString() {
		return getName() + " " + _Himmelsrichtung;
	}
}
