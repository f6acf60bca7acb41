/*
 * Stand-in (stubs/): Ersatz für die Funktionsbibliotheken des Datenverteilers, nicht das echte Produkt.
 */
package de.aldenor.sys.funclib.operatingMessage;

/**
 * Art einer Betriebsmeldung.
 */
public enum MessageType {
	SYSTEM_DOMAIN
}
