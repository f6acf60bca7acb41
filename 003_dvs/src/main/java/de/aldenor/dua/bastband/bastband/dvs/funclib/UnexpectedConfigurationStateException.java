package de.aldenor.dua.bastband.bastband.dvs.funclib;

import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Diese Exception wird geworfen, wenn ein unerwarteter Konfigurationszustand auftritt.
 */
public class UnexpectedConfigurationStateException
				extends Exception {

	/**
	 * Ein System Objekt, für den der Konfigurationszustand nicht gesetzt ist.
	 */
	private SystemObject _SystemObject;

	/**
	 * Nachricht
	 * @param message String
	 */
	public UnexpectedConfigurationStateException(String message) {
		super(message);
	}

	/**
	 * Nachricht und Systemobjekt
	 * @param message String
	 * @param so Systemobjekt
	 */
	public UnexpectedConfigurationStateException(String message, SystemObject so) {
		super(message);
		// Only this constructor sets the system object. After the message-only constructor,
		// getSystemObject returns null.
		_SystemObject = so;
	}

	/**
	 * Liefert des aufgetretende SystemObjekt wenn vorhanden, sonst "null"
	 * @return (evtl. <code>null</code>)
	 */
	public SystemObject getSystemObject() {
		return _SystemObject;
	}

}
