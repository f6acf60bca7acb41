package de.aldenor.dua.bastband.bastband.dvs.funclib;

/**
 * Exception, die beim Zugriff auf das Datenmodell geworfen wird, wenn ein gewünschtes Objekt /
 * eine gewünschte Attributgruppe / ein gewünschter Aspekt im Datenmodell
 * nicht auffindbar ist.
 */
public class DataModellObjectNotFoundException extends Exception {

	/**
	 * PID des Objektes.
	 */
	String _PID;
	
	/**
	 * Leerer Konstruktor.
	 */
	@SuppressWarnings("unused")
	private DataModellObjectNotFoundException() { }

	/**
	 * Einziger gültiger Konstruktor.
	 * 
	 * @param message
	 * 				message - Fehlermeldung
	 * @param pid
	 * 				pid - PID des Objekts
	 */
	public DataModellObjectNotFoundException(final String message, final String pid) {
		super(message);
		_PID = pid;
	}

	/**
	 * Getter für die PID.
	 * 
	 * @return _PID
	 * 				 - PID des Objektes.
	 */
	public String getPID() {
		return _PID;
	}
}
