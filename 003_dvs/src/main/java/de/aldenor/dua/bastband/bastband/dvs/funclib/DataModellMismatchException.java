package de.aldenor.dua.bastband.bastband.dvs.funclib;

/**
 * Exception, die beim Zugriff auf das Datenmodell geworfen wird, wenn das Datenmodell
 * nicht den Erwartungen entspricht.
 */
public class DataModellMismatchException extends Exception {

	/**
	 * PID des Objektes.
	 */
	private String _PID;
	
	/**
	 * Leerer Konstruktor.
	 */
	@SuppressWarnings("unused")
	private DataModellMismatchException(){ }
	
	/**
	 * Konstruktor mit wahlfreier Exception-Meldung.
	 * 
	 * @param message
	 * 					- Exception-Meldung.
	 */
	public DataModellMismatchException(final String message) {
		super(message);
	}
	
	/**
	 * Konstruktor mit wahlfreier Exception-Meldung und PID.
	 * 
	 * @param message
	 * 					- Exception-Meldung.
	 * @param pid
	 * 					- PID des Objektes
	 */
	public DataModellMismatchException(final String message, final String pid) {
		// Only this constructor sets the PID. With the message-only constructor getPID() returns
		// null.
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
