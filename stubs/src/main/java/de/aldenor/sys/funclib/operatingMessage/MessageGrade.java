/*
 * Stand-in (stubs/): Ersatz für die Funktionsbibliotheken des Datenverteilers, nicht das echte Produkt.
 */
package de.aldenor.sys.funclib.operatingMessage;

/**
 * Klasse einer Betriebsmeldung.
 */
public enum MessageGrade {
	FATAL
}
