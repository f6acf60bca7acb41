/*
 * Wraps a virtual traffic data source whose only configured value is the text
 * BerechnungsVorschrift, read from atg.verkehrsDatenQuelleVirtuell. getType resolves the type and
 * the attribute group on first use and requests the data of all virtual sources in one call, and
 * initData reads through that attribute group. getAll and the source lookup in Fahrstreifen build
 * new wrappers each time, with no cache.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.ConfigurationObjectType;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dua.bastband.bastband.dvs.funclib.DataModellMismatchException;
import de.aldenor.dua.bastband.bastband.dvs.funclib.DataModellObjectNotFoundException;
import de.aldenor.dua.bastband.bastband.dvs.funclib.LogosClientDavConnection;

import java.util.List;

/**
 * Implementiert eine virtuelle FahrstreifenQuellle, die ihre Daten mit Hilfe
 * einer Berechnungsvorschrift bestimmt.
 */
public class FahrstreifenQuelleVirtuell extends ConfigurationObjectWrapper implements FahrstreifenQuelle{

	/**
	 * Shared by all instances and set on the first getType call together with the attribute group.
	 */
	private static ConfigurationObjectType __ConfigurationObjectType;

	/**
	 * Assigned only in getType; initData depends on it.
	 */
	private static AttributeGroup __AtgVerkehrsDatenQuelleVirtuell;
	
	private String _BerechnungsVorschrift;
	
	/**
	 * Liefert die BerechnungsVorschrift des Objekts zurück.
	 * @return die BerechnungsVorschrift des Objekts
	 */
	public String getBerechnungsVorschrift() {
		return _BerechnungsVorschrift;
	}


	/**
	 * @param pid
	 * @throws de.aldenor.dua.bastband.bastband.dvs.funclib.DataModellMismatchException
	 * @throws DataModellObjectNotFoundException if system object with given PID is not found
	 */
	protected FahrstreifenQuelleVirtuell(String pid) throws DataModellMismatchException, DataModellObjectNotFoundException {
		super(pid);
	}



	/**
	 * @param confObj
	 * @throws de.aldenor.dua.bastband.bastband.dvs.funclib.DataModellMismatchException
	 */
	protected FahrstreifenQuelleVirtuell(ConfigurationObject confObj) throws DataModellMismatchException {
		super(confObj);
	}




	/**
	 * @param confObj
	 */
	@Override
	protected void initData(ConfigurationObject confObj) {
		// Precondition: the object holds data for this attribute group, because the text is read
		// from the result directly.
		Data oData = confObj.getConfigurationData(__AtgVerkehrsDatenQuelleVirtuell);
		_BerechnungsVorschrift = oData.getTextValue("BerechnungsVorschrift").getText();
	}






	/**
	 * @return all virtual sources of the data model
	 * @throws DataModellMismatchException 
	 */
	public static FahrstreifenQuelleVirtuell[] getAll() throws DataModellMismatchException{
		// Builds one new wrapper per element of the type; a type without elements gives an empty
		// array.
		List<?> list = LogosClientDavConnection.getInstance().getDataModel().getType("typ.verkehrsDatenQuelleVirtuell").getElements();
		FahrstreifenQuelleVirtuell[] retValue = new FahrstreifenQuelleVirtuell[list.size()];
		for (int i=0; i<list.size(); i++) {
			retValue[i] = new FahrstreifenQuelleVirtuell((ConfigurationObject)list.get(i));
		}
		return retValue;
	}




	/**
	 * @see de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.ConfigurationObjectWrapper#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Output form: PID: "p"  BerechnungsVorschrift: "text", where a null text prints as null.
		sb.append("PID: \"").append(getPID());
		sb.append("\"  BerechnungsVorschrift: \"").append(_BerechnungsVorschrift);
		sb.append("\"");
		return sb.toString();
	}


	/**
	 * @see de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.ConfigurationObjectWrapper#getTreeString()
	 */
	@Override
	public String getTreeString() {
		// The tree label is just the object name.
		return getName();
	}


	/**
	 * @see de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.ConfigurationObjectWrapper#getType()
	 */
	@Override
	ConfigurationObjectType getType() {
		if (__ConfigurationObjectType == null) {
			DataModel model = LogosClientDavConnection.getInstance().getDataModel();
			__ConfigurationObjectType = (ConfigurationObjectType)model.getType("typ.verkehrsDatenQuelleVirtuell");
			// The first call sets both static fields; later calls only return the stored type.
			__AtgVerkehrsDatenQuelleVirtuell = model.getAttributeGroup("atg.verkehrsDatenQuelleVirtuell");
			@SuppressWarnings("unchecked")
			List<SystemObject> list = __ConfigurationObjectType.getElements();
			// Requests the data of all virtual sources in one call.
			model.getConfigurationData(list , __AtgVerkehrsDatenQuelleVirtuell);
		}
		return __ConfigurationObjectType;
	}




}
