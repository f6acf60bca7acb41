/*
 * Stand-in (stubs/): Ersatz für die Funktionsbibliotheken des Datenverteilers, nicht das echte Produkt.
 */
package de.aldenor.sys.funclib.application;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.sys.funclib.commandLineArgs.ArgumentList;

/**
 * Applikation, die {@link StandardApplicationRunner} startet.
 */
public interface StandardApplication {

	void parseArguments(ArgumentList argumentList) throws Exception;

	void initialize(ClientDavInterface connection) throws Exception;
}
