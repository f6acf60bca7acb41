package de.aldenor.dua.bastband.bastband.dvs.kex.datenaustausch.output;

/**
 * Testvariante des Ausgabekanals fuer Mecklenburg-Vorpommern: der Tag der Datenzeilen beginnt mit einer
 * wählbaren Stunde, und die Zeilen können mit ';' enden.
 */
public class DataChannelBASt_MV_Test extends DataChannelBASt_MV {

	/**
	 * @param satzArt Satzart
	 */
	public DataChannelBASt_MV_Test(int satzArt) {
		super(satzArt);
	}

	/**
	 * @param firstHour Stunde (0 bis 23), die als Mitternacht gilt: ihre Daten sind die erste Stunde des Tages
	 */
	public void setFirstHourOfDay(int firstHour) {
		_FirstHourOfDay = firstHour;
	}

	public void setEndLineWithSemikolon(boolean endLineWithSemikolon) {
		_EndLineWithSemikolon = endLineWithSemikolon;
	}
}
