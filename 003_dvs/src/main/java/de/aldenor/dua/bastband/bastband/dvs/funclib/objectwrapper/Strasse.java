/*
 * Wraps a road object and reads its number and suffix from the road attribute group during
 * construction. getType loads the type and that attribute group together, and the superclass
 * constructor calls it before initData, so the group is known when the data is read.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.ConfigurationObjectType;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dua.bastband.bastband.dvs.funclib.DataModellMismatchException;
import de.aldenor.dua.bastband.bastband.dvs.funclib.LogosClientDavConnection;

/**
 * Straße mit Nummer und Zusatz (atg.straße).
 */
public class Strasse extends ConfigurationObjectWrapper {

	private static ConfigurationObjectType __ConfigurationObjectType;

	private static AttributeGroup __AtgStrasse;

	private int _Nummer;

	private String _Zusatz;

	public Strasse(ConfigurationObject confObj) throws DataModellMismatchException {
		super(confObj);
	}

	@Override
	protected void initData(ConfigurationObject confObj) {
		Data oData = confObj.getConfigurationData(__AtgStrasse);
		// Without data the number stays 0 and the suffix null.
		if (oData != null) {
			_Nummer = oData.getUnscaledValue("Nummer").intValue();
			_Zusatz = oData.getTextValue("Zusatz").getText();
		}
	}

	public int getNummer() {
		return _Nummer;
	}

	public String getZusatz() {
		return _Zusatz;
	}

	@Override
	ConfigurationObjectType getType() {
		if (__ConfigurationObjectType == null) {
			DataModel model = LogosClientDavConnection.getInstance().getDataModel();
			__ConfigurationObjectType = (ConfigurationObjectType)model.getType("typ.straße");
			__AtgStrasse = model.getAttributeGroup("atg.straße");
		}
		return __ConfigurationObjectType;
	}

	@Override
	public String getTreeString() {
		// An int plus a String is concatenation, not addition: number 3 with suffix "a" gives
		// "3a".
		return _Nummer + _Zusatz;
	}
}
