package de.aldenor.dua.bastband.bastband.funclib.logger;

import de.aldenor.sys.funclib.debug.Debug;

/**
 * Logger mit Meldungen im Format von {@link String#format}, geschrieben über {@link Debug}.
 */
public class Logger {

	Logger() {
	}

	public void finer(String format, Object... argumente) {
		Debug.getLogger().finer(String.format(format, argumente));
	}

	public void info(String format, Object... argumente) {
		Debug.getLogger().info(String.format(format, argumente));
	}

	public void debug(String meldung) {
		Debug.getLogger().fine(meldung);
	}
}
