/*
 * Wraps the Status item of a measured value. Each getter builds a fresh wrapper around its
 * sub-item (Erfassung, PlFormal, PlLogisch, MessWertErsetzung), so the wrappers keep no state of
 * their own and every write goes straight into the underlying Data. doInitialize uses these
 * wrappers to set all seven flags of a new value.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib.datawrapper;

import de.aldenor.dav.daf.main.Data;

/**
 * Status eines Messwerts (Attribut <code>Status</code>) mit den Teilen Erfassung, formale und logische
 * Plausibilität und Messwertersetzung, deren Merkmale die Zustände "Ja" und "Nein" haben.
 */
public class AtlStatus {

	private final Data _Data;

	public AtlStatus(Data data) {
		_Data = data;
	}

	/**
	 * Setzt den Status eines neuen Werts: nicht erfasst, sonst kein Merkmal.
	 */
	public void doInitialize() {
		// Marks the value as not captured. Every plausibility and replacement flag is cleared, so
		// no flag keeps an older value.
		getErfassung().setNichtErfasst(true);
		getPlFormal().setWertMax(false);
		getPlFormal().setWertMin(false);
		getPlLogisch().setWertMaxLogisch(false);
		getPlLogisch().setWertMinLogisch(false);
		getMessWertErsetzung().setImplausibel(false);
		getMessWertErsetzung().setInterpoliert(false);
	}

	/**
	 * A new wrapper on each call. Holding on to one is not needed, because it only refers to the
	 * Data item.
	 */
	public Erfassung getErfassung() {
		return new Erfassung(_Data.getItem("Erfassung"));
	}

	public PlFormal getPlFormal() {
		return new PlFormal(_Data.getItem("PlFormal"));
	}

	public PlLogisch getPlLogisch() {
		return new PlLogisch(_Data.getItem("PlLogisch"));
	}

	public MessWertErsetzung getMessWertErsetzung() {
		return new MessWertErsetzung(_Data.getItem("MessWertErsetzung"));
	}

	/**
	 * Writes the state name "Ja" or "Nein" as text rather than a number, so the flag must be an
	 * attribute with states of those names.
	 */
	private static void setze(Data teil, String merkmal, boolean wert) {
		teil.getUnscaledValue(merkmal).setText(wert ? "Ja" : "Nein");
	}

	/**
	 * Erfassung
	 */
	public static class Erfassung {

		private final Data _Data;

		Erfassung(Data data) {
			_Data = data;
		}

		public void setNichtErfasst(boolean nichtErfasst) {
			setze(_Data, "NichtErfasst", nichtErfasst);
		}
	}

	/**
	 * formale Plausibilität
	 */
	public static class PlFormal {

		private final Data _Data;

		PlFormal(Data data) {
			_Data = data;
		}

		public void setWertMax(boolean wertMax) {
			setze(_Data, "WertMax", wertMax);
		}

		public void setWertMin(boolean wertMin) {
			setze(_Data, "WertMin", wertMin);
		}
	}

	/**
	 * logische Plausibilität
	 */
	public static class PlLogisch {

		private final Data _Data;

		PlLogisch(Data data) {
			_Data = data;
		}

		public void setWertMaxLogisch(boolean wertMaxLogisch) {
			setze(_Data, "WertMaxLogisch", wertMaxLogisch);
		}

		public void setWertMinLogisch(boolean wertMinLogisch) {
			setze(_Data, "WertMinLogisch", wertMinLogisch);
		}
	}

	/**
	 * Messwertersetzung
	 */
	public static class MessWertErsetzung {

		private final Data _Data;

		MessWertErsetzung(Data data) {
			_Data = data;
		}

		public void setImplausibel(boolean implausibel) {
			setze(_Data, "Implausibel", implausibel);
		}

		public void setInterpoliert(boolean interpoliert) {
			setze(_Data, "Interpoliert", interpoliert);
		}
	}
}
