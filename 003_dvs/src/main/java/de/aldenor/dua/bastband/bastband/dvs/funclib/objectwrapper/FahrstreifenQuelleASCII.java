/*
 * Wraps an ASCII traffic data source configuration object and reads its URL, data format, VKRaster
 * and lane index from atg.verkehrsDatenQuelleASCII. getType resolves the type and the attribute
 * group on first use and requests the configuration data of all such objects in one call, and
 * initData reads through that attribute group. Instances are not cached here: getAll and each
 * source lookup in Fahrstreifen build new wrappers.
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
 * Implementiert eine FahrstreifenDatenQuellle, die über ASCII-Daten eingebunden wird.
 */
public class FahrstreifenQuelleASCII extends ConfigurationObjectWrapper implements FahrstreifenQuelle{

	/**
	 * Resolved together with the attribute group by the first getType call and shared by all
	 * instances.
	 */
	private static ConfigurationObjectType __ConfigurationObjectType;

	/**
	 * Assigned only in getType; initData reads with it.
	 */
	private static AttributeGroup __AtgVerkehrsDatenQuelleASC;
	
	private String _PID;
	private String _URL;
	private String _DatenFormat;
	private String _VKRaster;
	/**
	 * Holds the raw unscaled integer from the configuration data.
	 */
	private int _FahrStreifenIndex;
	
	
	
	/**
	 * @return the URL
	 */
	public String getURL() {
		return _URL;
	}






	/**
	 * @return the FahrStreifenIndex
	 */
	public int getFahrStreifenIndex() {
		return _FahrStreifenIndex;
	}






	/**
	 * @return the DatenFormat
	 */
	public String getDatenFormat() {
		return _DatenFormat;
	}






	/**
	 * @return the VKRaster
	 */
	public String getVKRaster() {
		return _VKRaster;
	}






	/**
	 * @param pid
	 * @throws de.aldenor.dua.bastband.bastband.dvs.funclib.DataModellMismatchException
	 * @throws DataModellObjectNotFoundException if system object with given PID is not found
	 */
	protected FahrstreifenQuelleASCII(String pid) throws DataModellMismatchException, DataModellObjectNotFoundException {
		super(pid);
	}


	
	/**
	 * @param confObject
	 * @throws de.aldenor.dua.bastband.bastband.dvs.funclib.DataModellMismatchException
	 */
	protected FahrstreifenQuelleASCII(ConfigurationObject confObject) throws DataModellMismatchException {
		super(confObject);
	}



	/**
	 * @param confObject
	 */
	@Override
	protected void initData(ConfigurationObject confObject) {
		// Precondition: the object has data for this attribute group, because the fields are read
		// from the result directly.
		Data oData = confObject.getConfigurationData(__AtgVerkehrsDatenQuelleASC);
		_URL = oData.getTextValue("Url").getText();
		_DatenFormat = oData.getTextValue("DatenFormat").getText();
		_VKRaster = oData.getTextValue("VKRaster").getText();
		// Taken unscaled, so the value is the stored integer without any scaling.
		_FahrStreifenIndex = oData.getUnscaledValue("FahrStreifenIndex").intValue();
	}






	/**
	 * @return all ASCII sources of the data model
	 * @throws DataModellMismatchException 
	 */
	public static FahrstreifenQuelleASCII[] getAll() throws DataModellMismatchException{
		// Every element of the type becomes a new wrapper; a type without elements gives an empty
		// array, and the cast expects configuration objects.
		List<?> list = LogosClientDavConnection.getInstance().getDataModel().getType("typ.verkehrsDatenQuelleASCII").getElements();
		FahrstreifenQuelleASCII[] retValue = new FahrstreifenQuelleASCII[list.size()];
		for (int i=0; i<list.size(); i++) {
			retValue[i] = new FahrstreifenQuelleASCII((ConfigurationObject)list.get(i));
		}
		return retValue;
	}




	/**
	 * @see de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.ConfigurationObjectWrapper#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Prints each field as a quoted value, in the form PID: "p"  URL: "u" and so on up to the
		// lane index; a null text prints as null.
		sb.append("PID: \"").append(getPID());
		sb.append("\"  URL: \"").append(_URL);
		sb.append("\"  DatenFormat: \"").append(_DatenFormat);
		sb.append("\"  VKRaster: \"").append(_VKRaster);
		sb.append("\"  FahrStreifenIndex: \"").append(_FahrStreifenIndex);
		sb.append("\"");
		return sb.toString();
	}


	/**
	 * @see de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.ConfigurationObjectWrapper#getTreeString()
	 */
	@Override
	public String getTreeString() {
		// Uses the plain object name, unlike Fahrstreifen, which builds a label from its position.
		return getName();
	}


	/**
	 * @see de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.ConfigurationObjectWrapper#getType()
	 */
	@Override
	ConfigurationObjectType getType() {
		if (__ConfigurationObjectType == null) {
			DataModel model = LogosClientDavConnection.getInstance().getDataModel();
			__ConfigurationObjectType = (ConfigurationObjectType)model.getType("typ.verkehrsDatenQuelleASCII");
			__AtgVerkehrsDatenQuelleASC = model.getAttributeGroup("atg.verkehrsDatenQuelleASCII");
			@SuppressWarnings("unchecked")
			List<SystemObject> list = __ConfigurationObjectType.getElements();
			// Requests the data of all elements in one call; later initData calls then read it per
			// object.
			model.getConfigurationData(list , __AtgVerkehrsDatenQuelleASC);
		}
		return __ConfigurationObjectType;
	}




}
