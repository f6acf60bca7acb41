/*
 * Wraps each configured axle-load measuring site and, while it is read, links the referenced lane
 * wrapper to the referenced DE channel through setDEKanalAxl, so loading takes effect mainly in
 * the Fahrstreifen objects. getAll fetches every element of the type, builds one wrapper per
 * element and then clears the not-initialized flag. The superclass constructor calls getType
 * before initData, and getType is what fills the attribute-group field that initData reads, so
 * that order must stay.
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

import java.util.List;

/**
 * Achslastmessstelle (atg.achsLastMessStelle): verknüpft ihren Fahrstreifen mit dem Axl-DE, das seine
 * Achslasten erfasst.
 */
public class AxlLastMessStelle extends ConfigurationObjectWrapper {

	/**
	 * Stays true if any constructor in getAll throws, because the flag is only cleared after the
	 * loop has finished.
	 */
	private static boolean __NotInitialized = true;

	private static ConfigurationObjectType __ConfigurationObjectType;

	private static AttributeGroup __AtgAchsLastMessStelle;

	private AxlLastMessStelle(ConfigurationObject confObj) throws DataModellMismatchException {
		super(confObj);
	}

	/**
	 * @return true, solange {@link #getAll()} die Messstellen noch nicht geladen hat
	 */
	public static boolean isNotInitialized() {
		return __NotInitialized;
	}

	/**
	 * Lädt alle Achslastmessstellen und verknüpft ihre Fahrstreifen mit den Axl-DE.
	 */
	public static synchronized AxlLastMessStelle[] getAll() throws DataModellMismatchException {
		List<SystemObject> list = LogosClientDavConnection.getInstance().getDataModel().getType("typ.achsLastMessStelle").getElements();
		// No cache is kept: every call builds fresh wrappers and repeats the lane links.
		AxlLastMessStelle[] retValue = new AxlLastMessStelle[list.size()];
		for (int i = 0; i < list.size(); i++) {
			retValue[i] = new AxlLastMessStelle((ConfigurationObject)list.get(i));
		}
		__NotInitialized = false;
		return retValue;
	}

	@Override
	protected void initData(ConfigurationObject confObj) throws DataModellMismatchException {
		Data oData = confObj.getConfigurationData(__AtgAchsLastMessStelle);
		if (oData == null) {
			// A site without data under the attribute group is skipped silently, whereas
			// LangZeitZaehlStelle throws in the same case.
			return;
		}
		SystemObject de = oData.getReferenceValue("AchsLastMessStellenQuelle").getSystemObject();
		SystemObject fs = oData.getReferenceValue("FahrStreifen").getSystemObject();
		// Sites missing either reference link nothing; the cast of the DE instance to DEKanal.Axl
		// throws ClassCastException if it is another kind of channel.
		if (de != null && fs != null) {
			Fahrstreifen.getInstance((ConfigurationObject)fs).setDEKanalAxl((DEKanal.Axl)DEKanal.getInstance((ConfigurationObject)de));
		}
	}

	@Override
	ConfigurationObjectType getType() {
		if (__ConfigurationObjectType == null) {
			DataModel model = LogosClientDavConnection.getInstance().getDataModel();
			__ConfigurationObjectType = (ConfigurationObjectType)model.getType("typ.achsLastMessStelle");
			__AtgAchsLastMessStelle = model.getAttributeGroup("atg.achsLastMessStelle");
		}
		return __ConfigurationObjectType;
	}

	@Override
	public String getTreeString() {
		return getName();
	}
}
