/*
 * Stand-in (stubs/): Ersatz für die Funktionsbibliotheken des Datenverteilers, nicht das echte Produkt.
 */
package de.aldenor.sys.funclib.commandLineArgs;

import java.util.ArrayList;
import java.util.List;

/**
 * Aufrufargumente der Form -name=wert. Entnommene Argumente werden im übergebenen Feld auf null gesetzt.
 */
public class ArgumentList {

	private final String[] argumente;

	public ArgumentList(String[] argumente) {
		this.argumente = argumente;
	}

	/**
	 * Entnimmt ein Argument.
	 *
	 * @param nameUndVorgabe z.B. "-kb=" oder "-intervall=60": der Text hinter dem "=" ist die Vorgabe
	 * @return das Argument oder die Vorgabe
	 */
	public Argument fetchArgument(String nameUndVorgabe) {
		String name = nameUndVorgabe.substring(0, nameUndVorgabe.indexOf('=') + 1);
		for (int i = 0; i < argumente.length; i++) {
			if (argumente[i] != null && argumente[i].startsWith(name)) {
				String wert = argumente[i].substring(name.length());
				argumente[i] = null;
				return new Argument(wert);
			}
		}
		return new Argument(nameUndVorgabe.substring(name.length()));
	}

	/**
	 * @throws IllegalArgumentException wenn Argumente nicht entnommen wurden
	 */
	public void fetchUnusedArguments() {
		List<String> rest = new ArrayList<String>();
		for (String argument : argumente) {
			if (argument != null) {
				rest.add(argument);
			}
		}
		if (!rest.isEmpty()) {
			throw new IllegalArgumentException("Unbekannte Argumente: " + rest);
		}
	}

	/**
	 * Wert eines Arguments.
	 */
	public static class Argument {

		private final String wert;

		Argument(String wert) {
			this.wert = wert;
		}

		public String asString() {
			return wert;
		}
	}
}
