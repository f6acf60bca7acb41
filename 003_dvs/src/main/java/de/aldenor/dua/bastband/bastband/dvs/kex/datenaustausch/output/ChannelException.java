/*
 * Checked exception thrown by the output channels, carrying either a message or a cause.
 */
package de.aldenor.dua.bastband.bastband.dvs.kex.datenaustausch.output;

/**
 * Fehler eines Ausgabekanals.
 */
public class ChannelException extends Exception {

	private static final long serialVersionUID = 1L;

	public ChannelException(String message) {
		super(message);
	}

	public ChannelException(Throwable cause) {
		super(cause);
	}
}
