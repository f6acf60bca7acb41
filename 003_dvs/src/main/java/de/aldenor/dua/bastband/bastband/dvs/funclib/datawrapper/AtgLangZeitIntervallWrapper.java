/*
 * Fills a long-interval traffic data record, held in one AtgVerkehrsdatenLangZeitIntervall
 * instance, with counts (q…), speeds (v…, v85…) and s… values per vehicle class, and hands the
 * result out through getData. Each plain setter fetches the attribute list of one value, writes
 * the number and then rewrites that value's status through initStatus. Each NotValid setter writes
 * the state "nicht ermittelbar" instead and runs the same status reset with the not-captured flag
 * false. The speed-class arrays are the one part that needs an order of calls: their length is set
 * with setGeschwKlasseSize before single elements are written by index.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib.datawrapper;

import de.aldenor.dav.daf.main.Data;

public class AtgLangZeitIntervallWrapper {

	/**
	 * The fourteen constants are attribute names of array-valued entries in the record;
	 * setGeschwKlasseSize passes its type argument straight to getArray, so one of these strings
	 * is the intended argument there.
	 */
	public static final String KFZ_GESCHWKLASSE = "qKfzGeschwKlasse";

	public static final String PKW_AE_GESCHWKLASSE = "qPkwÄGeschwKlasse";

	public static final String KFZ_NK_GESCHWKLASSE = "qKfzNkGeschwKlasse";

	public static final String PKW_G_GESCHWKLASSE = "qPkwGGeschwKlasse";

	public static final String PKW_GESCHWKLASSE = "qPkwGeschwKlasse";

	public static final String KRAD_GESCHWKLASSE = "qKradGeschwKlasse";

	public static final String LFW_GESCHWKLASSE = "qLfwGeschwKlasse";

	public static final String LKW_AE_GESCHWKLASSE = "qLkwÄGeschwKlasse";

	public static final String PKW_A_GESCHWKLASSE = "qPkwAGeschwKlasse";

	public static final String LKW_GESCHWKLASSE = "qLkwGeschwKlasse";

	public static final String BUS_GESCHWKLASSE = "qBusGeschwKlasse";

	public static final String LKW_K_GESCHWKLASSE = "qLkwKGeschwKlasse";

	public static final String LKW_A_GESCHWKLASSE = "qLkwAGeschwKlasse";

	public static final String SATTELKFZ_GESCHWKLASSE = "qSattelKfzGeschwKlasse";

	/**
	 * The single wrapped record that every getter, setter and getData call goes through; it is
	 * assigned only in the two constructors and is not final.
	 */
	AtgVerkehrsdatenLangZeitIntervall _IntervallData;

	/**
	 * Erfragt die verpackten Daten
	 * 
	 * @return verpackte Daten
	 */
	public Data getData() {
		// Delegates to the wrapped record, so callers get whatever Data that record exposes after
		// the setters have run; no copy is made here.
		return _IntervallData.getData();
	}

	/**
	 * Standardkonstruktor
	 */
	public AtgLangZeitIntervallWrapper() {
		// The no-argument constructor builds an empty record and runs doInitialize on it before
		// any setter can be used.
		_IntervallData = new AtgVerkehrsdatenLangZeitIntervall();
		// Only this constructor calls doInitialize; the Data-taking constructor below does not, so
		// a wrapper built from existing Data keeps the entries it receives.
		_IntervallData.doInitialize();
	}

	/**
	 * Konstruktor
	 * 
	 * @param data
	 *            welches verpackt werden soll
	 */
	public AtgLangZeitIntervallWrapper(Data data) {
		// Wraps the given Data, so all setters of this class write into that same Data object
		// rather than a new one.
		_IntervallData = new AtgVerkehrsdatenLangZeitIntervall(data);
	}

	/**
	 * Setzt die Intervallzeit der Daten
	 * 
	 * @param intervallLength
	 */
	public void setT(long intervallLength) {
		// Passes the interval length straight through; no range check or unit conversion happens
		// in this class.
		_IntervallData.setT(intervallLength);
	}

	/**
	 * Setzt die Kfz-Verkehrsstärke.
	 * 
	 * @param value
	 * @param isNichtErfasst
	 */
	public void setQKfz(int value, boolean isNichtErfasst) {
		// Fetches the attribute list for the Kfz count; all later steps write into that list,
		// which is part of the wrapped record.
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqKfz();
		oAtl.setWert(value);
		// The status is rewritten after the value, so every call leaves the captured flag equal to
		// isNichtErfasst and all plausibility and replacement flags false, whatever a reused Data
		// held before.
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	/**
	 * Setzt Verkehrsstärke auf nicht ermittelbar.
	 */
	public void setQKfzNotValid() {
		// Same target as setQKfz, but instead of a number the state text "nicht ermittelbar" is
		// written into the value.
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqKfz();
		oAtl.setZustandWert("nicht ermittelbar");
		// A value marked "nicht ermittelbar" is still reported as captured: the not-captured flag
		// is forced to false and the other status flags are cleared.
		initStatus(oAtl.getStatus(), false);
	}

	/**
	 * Every count setter from here to setQSattelKfz uses the setQKfz pattern, changing only the
	 * record getter, and each has a NotValid twin that writes the state text instead.
	 */
	public void setQPkwAe(int value, boolean isNichtErfasst) {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqPkwAE();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setQPkwAeNotValid() {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqPkwAE();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setQLkwAe(int value, boolean isNichtErfasst) {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqLkwAE();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setQLkwAeNotValid() {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqLkwAE();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setQKfzNk(int value, boolean isNichtErfasst) {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqKfzNk();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setQKfzNkNotValid() {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqKfzNk();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setQPkwG(int value, boolean isNichtErfasst) {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqPkwG();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setQPkwGNotValid() {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqPkwG();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setQPkw(int value, boolean isNichtErfasst) {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqPkw();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setQPkwNotValid() {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqPkw();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setQKrad(int value, boolean isNichtErfasst) {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqKrad();
		// Only the Krad count wraps setWert in a try block, so a failure here carries the value
		// and flag in its message while other setters let the original exception through.
		try {
			oAtl.setWert(value);
		} catch (Exception e) {
			// The cause is kept as the nested exception; for value 70000 and isNichtErfasst true
			// the message names both numbers, e.g. "…auf den Wert: 70000 gesetzt werden.
			// (isNichtErfasst war true)".
			throw new IllegalArgumentException("QKrad konnte nicht auf den Wert: " + value + " gesetzt werden. (isNichtErfasst war " + isNichtErfasst + ")",
					e);
		}
		// Reached only when setWert succeeded; after a failure the status of this value is left as
		// it was.
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setQKradNotValid() {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqKrad();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setQLfw(int value, boolean isNichtErfasst) {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqLfw();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setQLfwNotValid() {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqLfw();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setQLkw(int value, boolean isNichtErfasst) {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqLkw();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setQLkwNotValid() {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqLkw();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setQPkwA(int value, boolean isNichtErfasst) {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqPkwA();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setQPkwANotValid() {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqPkwA();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setQBus(int value, boolean isNichtErfasst) {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqBus();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setQBusNotValid() {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqBus();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setQLkwK(int value, boolean isNichtErfasst) {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqLkwK();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setQLkwKNotValid() {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqLkwK();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setQLkwA(int value, boolean isNichtErfasst) {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqLkwA();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setQLkwANotValid() {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqLkwA();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setQSattelKfz(int value, boolean isNichtErfasst) {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqSattelKfz();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setQSattelKfzNotValid() {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqSattelKfz();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	/**
	 * Sets the number of elements of the array named by type; growing appends initialised
	 * elements, shrinking drops elements from the end.
	 */
	public void setGeschwKlasseSize(String type, int size) {
		Data.Array array = _IntervallData.getData().getArray(type);
		// The old length is saved before resizing because it marks where the new, uninitialised
		// elements start.
		int orgSize = array.getLength();
		// Going from 5 to 3 keeps items 0 to 2 and drops 3 and 4; the loop below then does nothing
		// because orgSize is not less than size.
		array.setLength(size);
		// neu hinzugekommene Elemente initialisieren
		for (int i = orgSize; i < size; i++) {
			// Going from 3 to 5 runs this for items 3 and 4 only, so existing elements 0 to 2 keep
			// their values; each new item is wrapped as an AtlVerkehrsStaerkeStunde for
			// initialisation, whichever array type named.
			new AtlVerkehrsStaerkeStunde(array.getItem(i)).doInitialize();
		}
	}

	public void setQPkwAeGeschwKlasse(int itemNr, int value, boolean isNichtErfasst) {
		// itemNr selects one element of the PkwÄ speed-class array; setGeschwKlasseSize with
		// PKW_AE_GESCHWKLASSE is the shown way to give that array more elements than it has.
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqPkwAEGeschwKlasse(itemNr);
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	/**
	 * Marks one indexed element as "nicht ermittelbar" and resets its status; the other elements
	 * of the array are untouched.
	 */
	public void setQPkwAeGeschwKlasseNotValid(int itemNr) {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqPkwAEGeschwKlasse(itemNr);
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	/**
	 * Same indexed pattern as setQPkwAeGeschwKlasse, applied to the LkwÄ speed-class array named
	 * by LKW_AE_GESCHWKLASSE.
	 */
	public void setQLkwAeGeschwKlasse(int itemNr, int value, boolean isNichtErfasst) {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqLkwAEGeschwKlasse(itemNr);
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setQLkwAeGeschwKlasseNotValid(int itemNr) {
		AtlVerkehrsStaerkeStunde oAtl = _IntervallData.getqLkwAEGeschwKlasse(itemNr);
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	/**
	 * Speeds are taken as double and written through AtlGeschwindigkeit, unlike the count setters
	 * above, which take int and AtlVerkehrsStaerkeStunde.
	 */
	public void setVKfz(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getvKfz();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	/**
	 * The speed NotValid setters follow the count ones: state text "nicht ermittelbar", then
	 * status reset with the not-captured flag false.
	 */
	public void setVKfzNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getvKfz();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setVPkwAe(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getvPkwAE();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setVPkwAeNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getvPkwAE();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setVKfzNk(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getvKfzNk();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setVKfzNkNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getvKfzNk();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setVPkwG(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getvPkwG();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setVPkwGNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getvPkwG();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setVPkw(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getvPkw();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setVPkwNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getvPkw();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	/**
	 * setVKrad has no try block, so an exception from setWert here reaches the caller unwrapped,
	 * unlike setQKrad.
	 */
	public void setVKrad(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getvKrad();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setVKradNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getvKrad();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setVLfw(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getvLfw();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setVLfwNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getvLfw();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setVLkwAe(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getvLkwAE();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setVLkwAeNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getvLkwAE();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setVLkw(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getvLkw();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setVLkwNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getvLkw();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setVPkwA(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getvPkwA();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setVPkwANotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getvPkwA();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setVBus(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getvBus();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setVBusNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getvBus();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setVLkwK(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getvLkwK();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setVLkwKNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getvLkwK();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setVLkwA(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getvLkwA();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setVLkwANotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getvLkwA();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setVSattelKfz(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getvSattelKfz();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setVSattelKfzNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getvSattelKfz();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	/**
	 * The v85 setters form a third group with the same class list and the same AtlGeschwindigkeit
	 * value type as the v setters, each writing a separate entry of the record.
	 */
	public void setV85Kfz(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85Kfz();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setV85KfzNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85Kfz();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setV85PkwAe(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85PkwAE();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setV85PkwAeNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85PkwAE();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setV85KfzNk(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85KfzNk();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setV85KfzNkNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85KfzNk();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setV85PkwG(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85PkwG();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setV85PkwGNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85PkwG();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setV85Pkw(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85Pkw();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setV85PkwNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85Pkw();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setV85Krad(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85Krad();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setV85KradNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85Krad();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setV85Lfw(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85Lfw();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setV85LfwNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85Lfw();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setV85Lkw(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85Lkw();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setV85LkwNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85Lkw();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setV85LkwAe(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85LkwAE();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setV85LkwAeNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85LkwAE();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setV85PkwA(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85PkwA();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setV85PkwANotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85PkwA();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setV85Bus(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85Bus();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setV85BusNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85Bus();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setV85LkwK(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85LkwK();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setV85LkwKNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85LkwK();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setV85LkwA(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85LkwA();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setV85LkwANotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85LkwA();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setV85SattelKfz(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85SattelKfz();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setV85SattelKfzNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getv85SattelKfz();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	/**
	 * The s setters also go through AtlGeschwindigkeit and take a double, so their values pass
	 * through the same value and status handling as the speeds.
	 */
	public void setSKfz(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getsKfz();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setSKfzNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getsKfz();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setSPkwAe(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getsPkwAE();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setSPkwAeNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getsPkwAE();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setSKfzNk(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getsKfzNk();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setSKfzNkNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getsKfzNk();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setSPkwG(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getsPkwG();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setSPkwGNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getsPkwG();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setSPkw(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getsPkw();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setSPkwNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getsPkw();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setSKrad(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getsKrad();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setSKradNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getsKrad();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setSLfw(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getsLfw();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setSLfwNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getsLfw();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setSLkw(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getsLkw();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setSLkwNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getsLkw();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setSLkwAe(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getsLkwAE();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setSLkwAeNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getsLkwAE();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setSPkwA(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getsPkwA();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setSPkwANotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getsPkwA();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setSBus(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getsBus();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setSBusNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getsBus();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setSLkwK(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getsLkwK();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setSLkwKNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getsLkwK();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	public void setSLkwA(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getsLkwA();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setSLkwANotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getsLkwA();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	/**
	 * The last value pair of the record; like every other pair here it touches a single entry and
	 * leaves all other entries and their status unchanged.
	 */
	public void setSSattelKfz(double value, boolean isNichtErfasst) {
		AtlGeschwindigkeit oAtl = _IntervallData.getsSattelKfz();
		oAtl.setWert(value);
		initStatus(oAtl.getStatus(), isNichtErfasst);
	}

	public void setSSattelKfzNotValid() {
		AtlGeschwindigkeit oAtl = _IntervallData.getsSattelKfz();
		oAtl.setZustandWert("nicht ermittelbar");
		initStatus(oAtl.getStatus(), false);
	}

	/**
	 * Initialisiert ein Status Object
	 */
	public void initStatus(AtlStatus status, boolean nichtErfasst) {
		// The only flag taken from the caller; every other flag written below is set to false
		// regardless of the argument.
		status.getErfassung().setNichtErfasst(nichtErfasst);
		// Clears both formal range flags, max and min, so a value is never reported as out of
		// formal range after a setter runs.
		status.getPlFormal().setWertMax(false);
		status.getPlFormal().setWertMin(false);
		// Clears both logical range flags in the same way as the formal ones.
		status.getPlLogisch().setWertMaxLogisch(false);
		status.getPlLogisch().setWertMinLogisch(false);
		// Clears the replacement markers, so a value written here is reported neither as
		// implausible nor as interpolated.
		status.getMessWertErsetzung().setImplausibel(false);
		status.getMessWertErsetzung().setInterpoliert(false);
	}

	@Override
	public String toString() {
		// Delegates to the wrapped record, so the text shows its current content, including values
		// written by the setters.
		return _IntervallData.toString();
	}
}
