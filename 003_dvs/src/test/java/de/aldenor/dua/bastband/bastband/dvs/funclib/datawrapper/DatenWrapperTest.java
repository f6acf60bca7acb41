/*
 * Tests the long-term traffic data wrappers. AtgLangZeitIntervallWrapper writes values into a Data
 * record, and AtgVerkehrsdatenLangZeitIntervall reads the same record and renders values as BASt
 * text. The AtgLangZeitDaten classes initialize and expose counts, speeds and speed classes. Each
 * test only needs the shared connection from verbinde, because the wrappers build their data from
 * its model.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib.datawrapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dua.bastband.bastband.dvs.funclib.Beispielwelt;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Erzeugen, Initialisieren, Füllen und Lesen der Langzeitdaten.
 */
class DatenWrapperTest {

	@BeforeEach
	void verbinde() throws Exception {
		Beispielwelt.verbindung();
	}

	/**
	 * Reads the unscaled Wert of an attribute as text, so that states such as "nicht ermittelbar"
	 * appear as their name rather than a number.
	 */
	private static String wert(Data daten, String attribut) {
		return daten.getItem(attribut).getUnscaledValue("Wert").getValueText();
	}

	@Test
	void langZeitIntervallSchreibenUndAlsBastTextLesen() {
		AtgLangZeitIntervallWrapper wrapper = new AtgLangZeitIntervallWrapper();
		// A freshly created wrapper starts with its values in the state "nicht ermittelbar".
		assertEquals("nicht ermittelbar", wert(wrapper.getData(), "qKfz"));
		wrapper.setT(3600000);
		wrapper.setQKfz(500, false);
		wrapper.setV85Kfz(120, false);
		wrapper.setVKfz(95, false);
		assertEquals("120", wert(wrapper.getData(), "v85Kfz"));
		assertEquals("95", wert(wrapper.getData(), "vKfz"));
		wrapper.setV85LkwAeNotValid();
		assertEquals("nicht ermittelbar", wert(wrapper.getData(), "v85LkwÄ"));

		// The reader wraps the same Data object, so later changes through the wrapper show up
		// without a new reader, as the check after setQKfzNotValid shows.
		AtgVerkehrsdatenLangZeitIntervall daten = new AtgVerkehrsdatenLangZeitIntervall(wrapper.getData());
		// A valid value renders as the number followed by "-", for example 500 becomes "500-"; the
		// invalid state renders as "0a".
		assertEquals("500-", daten.getqKfz().getValueAsBastString());
		// After setQKfz with false, the status field NichtErfasst reads "Nein"; the same holds for
		// qPkw below.
		assertEquals("Nein", wrapper.getData().getItem("qKfz").getItem("Status").getItem("Erfassung").getUnscaledValue("NichtErfasst").getValueText());
		wrapper.setQKfzNotValid();
		assertEquals("0a", daten.getqKfz().getValueAsBastString());
		wrapper.setQPkw(590, false);
		assertEquals("Nein", wrapper.getData().getItem("qPkw").getItem("Status").getItem("Erfassung").getUnscaledValue("NichtErfasst").getValueText());

		// Sets the four heavy classes directly in the data to 10 each; with the 8+1 classification
		// their sum 4 × 10 = 40 is the heavy-traffic value "40-".
		for (String klasse : new String[] {"qLkw", "qLkwA", "qSattelKfz", "qBus"}) {
			wrapper.getData().getItem(klasse).getUnscaledValue("Wert").set(10);
		}
		assertEquals("40-", daten.getSVasBastString(AtgVerkehrsdatenLangZeitIntervall.KLASSIFIZIERUNG_8PLUS1));
		// Lowering the quality index of one class to 0.5 changes the suffix from "-" to "d", while
		// the sum stays 40.
		wrapper.getData().getItem("qBus").getItem("Güte").getScaledValue("Index").set(0.5);
		assertEquals("40d", daten.getSVasBastString(AtgVerkehrsdatenLangZeitIntervall.KLASSIFIZIERUNG_8PLUS1));
	}

	@Test
	void geschwindigkeitsklassenUndWertebereich() {
		AtgLangZeitIntervallWrapper wrapper = new AtgLangZeitIntervallWrapper();
		// Ten speed classes give indexes 0 to 9: index 9 still reads "0a" because it was never
		// set, and index 10 yields null rather than an exception.
		wrapper.setGeschwKlasseSize(AtgLangZeitIntervallWrapper.KFZ_GESCHWKLASSE, 10);
		AtgVerkehrsdatenLangZeitIntervall daten = new AtgVerkehrsdatenLangZeitIntervall(wrapper.getData());
		assertEquals("0a", daten.getqKfzGeschwKlasse(9).getValueAsBastString());
		assertNull(daten.getqKfzGeschwKlasse(10));

		// vKfz accepts 0 to 254 only; 300 is refused with an IllegalArgumentException whose
		// message names that range.
		IllegalArgumentException fehler = assertThrows(IllegalArgumentException.class, () -> wrapper.setVKfz(300, false));
		assertTrue(fehler.getMessage().contains("(Min/Max:0/254)"), fehler.getMessage());
	}

	@Test
	void anzahlenGeschwindigkeitenUndKlassenDerLangzeitdaten() {
		AtgLangZeitDatenFahrzeugAnzahl anzahl = new AtgLangZeitDatenFahrzeugAnzahl();
		// doInitialize puts the value into the "0a" state; after setWert(12) it renders as "12-".
		anzahl.doInitialize();
		assertEquals("0a", anzahl.getKfz().getValueAsBastString());
		anzahl.getKfz().setWert(12);
		assertEquals("12-", anzahl.getKfz().getValueAsBastString());

		AtgLangZeitDatenGeschwindigkeit geschwindigkeit = new AtgLangZeitDatenGeschwindigkeit();
		geschwindigkeit.doInitialize();
		assertTrue(geschwindigkeit.getKfz().isState());
		geschwindigkeit.getKfz().setWert(88);
		// A delta of 0 compares the double value exactly.
		assertEquals(88, geschwindigkeit.getKfz().getWert(), 0);

		AtgLangZeitDatenGeschwindigkeitsKlassen klassen = new AtgLangZeitDatenGeschwindigkeitsKlassen();
		// Before the array is given a length there are no speed classes, and the getter returns
		// null.
		assertNull(klassen.getKfzGeschwKlassen());
		klassen.getData().getArray("Kfz").setLength(3);
		// The length is set before doInitialize, so all three entries end up as "nicht
		// ermittelbar".
		klassen.doInitialize();
		assertEquals(3, klassen.getKfzGeschwKlassen().length);
		assertEquals("nicht ermittelbar", klassen.getData().getArray("Kfz").getItem(2).getUnscaledValue("Wert").getValueText());
	}
}
