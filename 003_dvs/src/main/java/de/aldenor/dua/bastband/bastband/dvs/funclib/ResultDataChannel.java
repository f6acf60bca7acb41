package de.aldenor.dua.bastband.bastband.dvs.funclib;

import de.aldenor.dav.daf.main.Dataset;
import de.aldenor.dua.bastband.bastband.dvs.kex.datenaustausch.output.ChannelException;

import java.util.Calendar;

/**
 * Empfänger der Datensätze eines {@link ResultDataProvider}.
 */
public interface ResultDataChannel {

	/**
	 * Nimmt die Datensätze eines Zeitschritts entgegen.
	 * 
	 * @param records je Datenkombination ein Datensatz (null ohne Daten) oder null, wenn keine Kombination
	 *        Daten hat
	 * @param time Beginn des Zeitschritts
	 * @throws ChannelException wenn die Datensätze nicht ausgegeben werden können
	 */
	void processRecord(Dataset[] records, Calendar time) throws ChannelException;

	/**
	 * Schließt den Kanal am Ende der Daten.
	 */
	void close();
}
