package de.aldenor.dua.glm;

import de.aldenor.dav.daf.main.Data;

/**
 * Datenstruktur für DUA-Messwerte mit PVW-Güteinformationen
 *
 *
 */
public class GueteWertePaar {
	
	/**
	 * Messwert
	 */
	private long m_wert = -1;
	
	/**
	 * PVW-Güteindex
	 */
	private float m_gueteindex = -1;
	
	
	/**
	 * Standardkonstruktor
	 */
	public GueteWertePaar(){}
	
	
	/**
	 * Standardkonstruktor
	 * 
	 * @param wert Messwert
	 * @param gueteIndex PVW-Güteindex
	 */
	public GueteWertePaar(final long wert, final float gueteIndex){
		m_wert = wert;
		m_gueteindex = gueteIndex;
	}
	
	/**
	 * Standardkonstruktor
	 * 
	 * @param daten ein Datum mit den Attributen <code>Wert</code> und <code>Güte</code>
	 */
	public GueteWertePaar(final Data daten){
		// Null data yields -1 for both value and index, the same as the no-argument constructor.
		if(daten != null){
			m_wert = daten.getUnscaledValue("Wert").longValue();
			
			// With data present, the index defaults to 0 rather than -1 when it is not numeric.
			this.m_gueteindex = 0;
			if(daten.getItem("Güte").getScaledValue("Index").isNumber()){
				this.m_gueteindex = daten.getItem("Güte").getScaledValue("Index").floatValue();
			}
		}
		else{
			init();
		}
	}
	
	private void init(){
		m_wert = -1;
		m_gueteindex = -1;
	}
	
	public long getWert() {
		return m_wert;
	}
	
	/**
	 * The setter takes an int, which is widened to the long field.
	 */
	public void setWert(final int wert) {
		m_wert = wert;
	}
	
	public float getGueteindex() {
		return m_gueteindex;
	}
	public void setGueteindex(final float gueteIndex) {
		m_gueteindex = gueteIndex;
	}
}
