package de.aldenor.dua.bastband.bastband.dvs.kex.datenaustausch.output;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Die Meldungen des {@link ChannelLogger} zu einem Zeitpunkt, in der Reihenfolge ihres Eintreffens.
 */
public class LogItem {

	final Date _Date;

	private final List<String> _Messages = new ArrayList<String>();

	public LogItem(Date date) {
		_Date = date;
	}

	public void addMessage(String message) {
		_Messages.add(message);
	}

	/**
	 * Fügt eine Fehlermeldung mit dem Text der Ursache an.
	 */
	public void addMessage(String message, Throwable throwable) {
		_Messages.add(message + ": " + throwable);
	}

	public String[] getText() {
		return _Messages.toArray(new String[_Messages.size()]);
	}
}
