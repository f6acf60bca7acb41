package de.aldenor.dua.dalve.dalve;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.ClientReceiverInterface;
import de.aldenor.dav.daf.main.config.DataModel;

/**
 * Basis der Berechnungen der Datenaufbereitung: Verbindung, Datenmodell und Beobachter der Ergebnisse.
 */
public class Dua {

	/**
	 * Verbindung zum Datenverteiler
	 */
	protected ClientDavConnection m_connection;

	/**
	 * Datenmodell der Verbindung
	 */
	protected DataModel m_dataModel;

	/**
	 * Beobachter der Ergebnisse (kann null sein)
	 */
	protected ClientReceiverInterface m_beobachter;
}
