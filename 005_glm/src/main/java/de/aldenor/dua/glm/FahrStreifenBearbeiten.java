package de.aldenor.dua.glm;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Startet Passivierung und gleitende Mittelwertbildung für einen Fahrstreifen
 */
public class FahrStreifenBearbeiten {

	
	/**
	 * Verbindung zum Datenverteiler
	 */
	private static ClientDavConnection m_connection;
	
	
	/**
	 * Fahrstreifenobjekt
	 */
	private SystemObject  m_fahrStreifen;

	
	/**
	 * Fahrstreifenquelle
	 */
	private SystemObject m_fahrStreifenQuelle;

	
	/**
	 * Standardkonstruktor
	 * @param cdi ClientDavInterface
	 * @param fahrStreifen Fahrstreifenobjekt
	 * @param fahrStreifenQuelle Fahrstreifenquelle
	 */
	public FahrStreifenBearbeiten(final ClientDavInterface cdi, final SystemObject fahrStreifen, final SystemObject fahrStreifenQuelle){
		// m_connection is static, so every new instance overwrites it for all instances. It is set
		// before the two workers below are created because both receive it.
		m_connection = (ClientDavConnection)cdi;
		this.m_fahrStreifen = fahrStreifen;
		this.m_fahrStreifenQuelle = fahrStreifenQuelle;
		
		/**
		 * Passivierungsbestimmung der Fahrstreifendaten
		 */
		new PassivierungFs(m_connection, this.m_fahrStreifen, this.m_fahrStreifenQuelle);

		/**
		 * Gleitende Mittelwerte pro Fahrstreifen
		 */
		new GleitendeMittelwertBildungFs(m_connection, this.m_fahrStreifen, this.m_fahrStreifenQuelle);
				
	}
	
	
}
