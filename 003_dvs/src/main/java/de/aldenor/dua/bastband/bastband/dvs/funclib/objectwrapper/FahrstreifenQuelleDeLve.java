/*
 * Implements FahrstreifenQuelle; its constructor takes a configuration object and keeps no state
 * from it.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper;

import de.aldenor.dav.daf.main.config.ConfigurationObject;

public class FahrstreifenQuelleDeLve implements FahrstreifenQuelle{
	
	/**
	 * @param fahrstreifenQuelle
	 */
	public FahrstreifenQuelleDeLve(ConfigurationObject fahrstreifenQuelle){
		
	}
	
}
