/*
 * Wraps a control module and, during construction, creates a wrapper for each member of its "Eak"
 * set, links each EAK back to this module and passes it the channels that report themselves as
 * control channel. The EAK wrappers are not kept here; only their links hold the result. The bus
 * is set afterwards through setBus and is used only for the tree label.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper;

import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.ConfigurationObjectType;
import de.aldenor.dav.daf.main.config.ObjectSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dua.bastband.bastband.dvs.funclib.DataModellMismatchException;
import de.aldenor.dua.bastband.bastband.dvs.funclib.LogosClientDavConnection;

/**
 * Steuermodul eines KRI: erzeugt die EAK seiner Menge "Eak" und verknüpft jedes mit sich und mit seinem
 * Steuerkanal (Sys-DE).
 */
public class SteuerModul extends ConfigurationObjectWrapper {

	private static ConfigurationObjectType __ConfigurationObjectType;

	private KriBus _Bus;

	public SteuerModul(ConfigurationObject confObj) throws DataModellMismatchException {
		super(confObj);
	}

	@Override
	protected void initData(ConfigurationObject confObj) throws DataModellMismatchException {
		ObjectSet eakMenge = confObj.getObjectSet("Eak");
		if (eakMenge == null) {
			return;
		}
		for (SystemObject eakObj : eakMenge.getElements()) {
			EAK eak = new EAK((ConfigurationObject)eakObj);
			eak.setSteuerModul(this);
			DEKanal[] deKanals = eak.getDEKanals();
			// A null channel array is skipped; setDEKanal is called once for each control channel,
			// in array order.
			for (int i = 0; deKanals != null && i < deKanals.length; i++) {
				if (deKanals[i].isSteuerKanal()) {
					eak.setDEKanal(deKanals[i]);
				}
			}
		}
	}

	public void setBus(KriBus bus) {
		_Bus = bus;
	}

	@Override
	ConfigurationObjectType getType() {
		if (__ConfigurationObjectType == null) {
			__ConfigurationObjectType = (ConfigurationObjectType)LogosClientDavConnection.getInstance().getDataModel().getType("typ.steuerModul");
		}
		return __ConfigurationObjectType;
	}

	@Override
	public String getTreeString() {
		// Before setBus has been called the label ends in "(null)".
		return getName() + " (" + _Bus + ")";
	}
}
