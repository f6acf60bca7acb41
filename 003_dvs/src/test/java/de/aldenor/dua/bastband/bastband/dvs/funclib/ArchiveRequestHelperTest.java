/*
 * Checks ArchiveRequestHelper's archive queries against the long-term interval data of fs.1.hfs in
 * the shared sample world, which holds records at hours 0, 1, 2 and 4 of one fixed day. verbinde
 * gets the shared connection, the lane object and the data description before each test. The tests
 * then ask for streams, sets or single records over windows built with stunde and compare the data
 * times returned.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.archive.ArchiveData;
import de.aldenor.dav.daf.main.archive.ArchiveDataStream;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Archivanfragen an die Langzeitdaten von fs.1.hfs (01.12.2026 um 00, 01, 02 und 04 Uhr).
 */
class ArchiveRequestHelperTest {

	private static final String ATG = "atg.verkehrsDatenLangZeitIntervall";

	private static final String ASP = "asp.messWertErsetzung";

	private ClientDavInterface dav;

	private SystemObject fs;

	private DataDescription beschreibung;

	@BeforeEach
	void verbinde() throws Exception {
		dav = Beispielwelt.verbindung();
		fs = dav.getDataModel().getObject("fs.1.hfs");
		beschreibung = new DataDescription(dav.getDataModel().getAttributeGroup(ATG), dav.getDataModel().getAspect(ASP));
	}

	/**
	 * The calendar is cleared first, so minutes, seconds and milliseconds are zero and each hour
	 * maps to one exact instant; stunde(4) thus equals the data time of the fourth record.
	 */
	private static long stunde(int stunde) {
		Calendar kalender = Calendar.getInstance();
		kalender.clear();
		kalender.set(2026, Calendar.DECEMBER, 1, stunde, 0);
		return kalender.getTimeInMillis();
	}

	@Test
	void stromUndMengeDerDatenImZeitfenster() throws Exception {
		ArchiveDataStream strom = ArchiveRequestHelper.getStream(dav, "fs.1.hfs", ATG, ASP, stunde(0), stunde(6));
		List<Long> zeiten = new ArrayList<Long>();
		// take returns null once the stream is exhausted, which ends the loop.
		for (ArchiveData daten = strom.take(); daten != null; daten = strom.take()) {
			zeiten.add(daten.getDataTime());
		}
		// The window from hour 0 to hour 6 yields four records (hours 0, 1, 2 and 4), and the
		// fourth is the one at hour 4.
		assertEquals(4, zeiten.size());
		assertEquals(stunde(4), (long)zeiten.get(3));

		Set<ArchiveData> menge = ArchiveRequestHelper.getArchivData(dav, "fs.1.hfs", ATG, ASP, stunde(1), stunde(2));
		// Both records at hours 1 and 2 are counted, so the end of the window is included; the
		// first element of the set is the one at hour 1.
		assertEquals(2, menge.size());
		assertEquals(stunde(1), menge.iterator().next().getDataTime());
	}

	@Test
	void letzterDatensatzNachDatenzeitUndArchivzeit() {
		// Within hours 0 to 3 the latest record is the one at hour 2; hours 5 to 6 hold no record,
		// so the result is null.
		assertEquals(stunde(2), ArchiveRequestHelper.getLastArchiveDataByDataTime(dav, fs, beschreibung, stunde(0), stunde(3)).getDataTime());
		assertNull(ArchiveRequestHelper.getLastArchiveDataByDataTime(dav, fs, beschreibung, stunde(5), stunde(6)));
		// seitBeginn is the time elapsed since hour 0 plus one minute of margin; with it, the
		// latest record by archive time is the one at hour 4.
		long seitBeginn = System.currentTimeMillis() - stunde(0) + 60000;
		assertEquals(stunde(4), ArchiveRequestHelper.getLastArchiveDataByArchiveTime(dav, fs, beschreibung, seitBeginn).getDataTime());
	}
}
