/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main;

import de.aldenor.dav.daf.main.config.SystemObject;

/**
 * Sender oder Quelle von Online-Daten mit Sendesteuerung.
 */
public interface ClientSenderInterface {

	byte START_SENDING = 0;

	byte STOP_SENDING = 1;

	byte STOP_SENDING_NO_RIGHTS = 2;

	byte STOP_SENDING_NOT_A_VALID_SUBSCRIPTION = 3;

	void dataRequest(SystemObject object, DataDescription dataDescription, byte state);

	boolean isRequestSupported(SystemObject object, DataDescription dataDescription);
}
