/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main;

/**
 * Empfänger von Online-Daten.
 */
public interface ClientReceiverInterface {

	void update(ResultData[] results);
}
