package de.aldenor.dua.bastband.bastband.funclib.logger;

/**
 * Liefert den Logger der Bibliothek.
 */
public class LoggerFactory {

	private static final LoggerFactory FACTORY = new LoggerFactory();

	private final Logger _Logger = new Logger();

	public static LoggerFactory getLoggerFactory() {
		return FACTORY;
	}

	/**
	 * @return der gemeinsame Logger, der über die Debug-Ausgabe schreibt
	 */
	public Logger getLogger() {
		return _Logger;
	}
}
