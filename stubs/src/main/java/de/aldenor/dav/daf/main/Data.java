/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main;

import de.aldenor.dav.daf.main.config.Attribute;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.AttributeType;
import de.aldenor.dav.daf.main.config.AttributeType.Art;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.IntegerValueRange;
import de.aldenor.dav.daf.main.config.IntegerValueState;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Datensatz einer Attributgruppe und jedes seiner Attribute: Attributliste, Feld oder Wert (Ganzzahl, Zeit,
 * Text, Objektreferenz).
 */
public class Data {

	static final String DATUM = "dd.MM.yyyy HH:mm:ss,SSS";

	private static final Pattern DAUER = Pattern.compile("([+-]?\\d+)\\s*(ms|s|m|h|d)?");

	private final String name;

	/**
	 * Typ des Werts, der Liste bzw. der Feldelemente; null beim ganzen Datensatz.
	 */
	private final AttributeType typ;

	/**
	 * Attribut eines Feldes; null, wenn dies kein Feld ist.
	 */
	private final Attribute feld;

	private final List<Data> kinder = new ArrayList<Data>();

	private long wert;

	private String text = "";

	private SystemObject referenz;

	/**
	 * Erzeugt einen neuen Datensatz: jede Ganzzahl hat ihren ersten Zustand oder 0.
	 */
	public Data(AttributeGroup atg) {
		this(atg.getPid(), null, null);
		for (Attribute a : atg.getAttributes()) {
			kinder.add(neu(a));
		}
	}

	private Data(String name, AttributeType typ, Attribute feld) {
		this.name = name;
		this.typ = typ;
		this.feld = feld;
		if (feld != null) {
			for (int i = 0; i < (feld.isCountVariable() ? 0 : feld.getMaxCount()); i++) {
				kinder.add(new Data(String.valueOf(i), typ, null));
			}
		}
		else if (typ != null && typ.getArt() == Art.LISTE) {
			for (Attribute a : typ.getAttributes()) {
				kinder.add(neu(a));
			}
		}
		else if (typ != null && !typ.getStates().isEmpty()) {
			wert = typ.getStates().get(0).getValue();
		}
	}

	private Data(Data original) {
		name = original.name;
		typ = original.typ;
		feld = original.feld;
		wert = original.wert;
		text = original.text;
		referenz = original.referenz;
		for (Data kind : original.kinder) {
			kinder.add(new Data(kind));
		}
	}

	private static Data neu(Attribute a) {
		return new Data(a.getName(), a.getAttributeType(), a.getMaxCount() > 1 || a.isCountVariable() ? a : null);
	}

	public Data createModifiableCopy() {
		return new Data(this);
	}

	public AttributeType getAttributeType() {
		return typ;
	}

	public Data getItem(String itemName) {
		for (Data kind : kinder) {
			if (kind.name.equals(itemName)) {
				return kind;
			}
		}
		throw new IllegalArgumentException("Attribut " + itemName + " gibt es nicht in " + name);
	}

	public Data.Array getArray(String itemName) {
		return getItem(itemName).asArray();
	}

	public Data.Array asArray() {
		if (feld == null) {
			throw new IllegalStateException(name + " ist kein Feld");
		}
		return new Array();
	}

	public Data.NumberValue getUnscaledValue(String itemName) {
		return getItem(itemName).asUnscaledValue();
	}

	public Data.NumberValue asUnscaledValue() {
		return new NumberValue(false);
	}

	public Data.NumberValue getScaledValue(String itemName) {
		return getItem(itemName).new NumberValue(true);
	}

	public Data.TextValue getTextValue(String itemName) {
		return getItem(itemName).asTextValue();
	}

	public Data.TextValue asTextValue() {
		return new TextValue();
	}

	public Data.TimeValue getTimeValue(String itemName) {
		return getItem(itemName).asTimeValue();
	}

	public Data.TimeValue asTimeValue() {
		pruefe(Art.ZEIT);
		return new TimeValue();
	}

	public Data.ReferenceValue getReferenceValue(String itemName) {
		return getItem(itemName).asReferenceValue();
	}

	public Data.ReferenceValue asReferenceValue() {
		pruefe(Art.REFERENZ);
		return new ReferenceValue();
	}

	/**
	 * @return die Blattattribute mit Pfad und Werttext, z.B. "qKfz.Wert=40 qKfz.Güte.Index=1"
	 */
	public String valueToString() {
		if (istWert()) {
			return wertText();
		}
		StringBuilder sb = new StringBuilder();
		blaetter(sb, "");
		return sb.toString().trim();
	}

	/**
	 * Setzt einen Wert über seinen Pfad ("Bestandteile[0].Anteil"); ein variables Feld wächst bei Bedarf.
	 *
	 * @param pfad Pfad des Werts
	 * @param wertText eine Zahl in skalierten Einheiten, ein Zustandsname, eine PID, ein Zeitpunkt oder eine
	 *        Dauer
	 * @param modell Datenmodell zum Auflösen von PIDs
	 */
	public void setzeText(String pfad, String wertText, DataModel modell) {
		Data d = this;
		for (String teil : pfad.split("\\.")) {
			int klammer = teil.indexOf('[');
			if (klammer < 0) {
				d = d.getItem(teil);
				continue;
			}
			d = d.getItem(teil.substring(0, klammer));
			int index = Integer.parseInt(teil.substring(klammer + 1, teil.length() - 1));
			if (index >= d.kinder.size()) {
				d.asArray().setLength(index + 1);
			}
			d = d.kinder.get(index);
		}
		if (!d.istWert()) {
			throw new IllegalArgumentException(pfad + " ist kein einzelner Wert");
		}
		switch (d.typ.getArt()) {
			case GANZZAHL:
				d.new NumberValue(true).setText(wertText);
				break;
			case ZEIT:
				d.wert = d.typ.isRelativ() ? dauer(wertText) : zeitpunkt(wertText, System.currentTimeMillis());
				break;
			case REFERENZ:
				d.referenz = modell.getObject(wertText);
				if (d.referenz == null && !"0".equals(wertText)) {
					throw new IllegalArgumentException("Unbekanntes Objekt " + wertText);
				}
				break;
			default:
				d.text = wertText;
		}
	}

	/**
	 * @return eine Dauer in ms aus "60000", "500ms", "3s", "-15m", "2h" oder "1d"
	 */
	static long dauer(String text) {
		Matcher m = DAUER.matcher(text.trim());
		if (!m.matches()) {
			throw new IllegalArgumentException("Keine Dauer: " + text);
		}
		String einheit = m.group(2) == null ? "ms" : m.group(2);
		long faktor = einheit.equals("ms") ? 1 : einheit.equals("s") ? 1000 : einheit.equals("m") ? 60000 : einheit.equals("h") ? 3600000 : 86400000;
		return Long.parseLong(m.group(1)) * faktor;
	}

	/**
	 * @return ein Zeitpunkt aus "01.12.2026 10:00:00[,SSS]" oder einer Dauer relativ zum Bezugszeitpunkt
	 */
	static long zeitpunkt(String text, long bezug) {
		if (DAUER.matcher(text.trim()).matches()) {
			return bezug + dauer(text);
		}
		try {
			return new SimpleDateFormat(text.contains(",") ? DATUM : "dd.MM.yyyy HH:mm:ss").parse(text.trim()).getTime();
		}
		catch (ParseException e) {
			throw new IllegalArgumentException("Kein Zeitpunkt: " + text);
		}
	}

	private boolean istWert() {
		return feld == null && typ != null && typ.getArt() != Art.LISTE;
	}

	private void pruefe(Art art) {
		if (!istWert() || typ.getArt() != art) {
			throw new IllegalStateException(name + " ist kein Wert der Art " + art);
		}
	}

	private void blaetter(StringBuilder sb, String pfad) {
		if (feld != null) {
			for (int i = 0; i < kinder.size(); i++) {
				kinder.get(i).blaetter(sb, pfad + "[" + i + "]");
			}
		}
		else if (!istWert()) {
			for (Data kind : kinder) {
				kind.blaetter(sb, pfad.isEmpty() ? kind.name : pfad + "." + kind.name);
			}
		}
		else {
			sb.append(' ').append(pfad).append('=').append(wertText());
		}
	}

	private String wertText() {
		switch (typ.getArt()) {
			case GANZZAHL:
				return new NumberValue(true).getValueText();
			case ZEIT:
				return typ.isRelativ() ? wert + " ms" : new SimpleDateFormat(DATUM).format(new Date(wert));
			case REFERENZ:
				return new ReferenceValue().getValueText();
			default:
				return text;
		}
	}

	/**
	 * Feld von Datenelementen.
	 */
	public class Array {

		public Data getItem(int index) {
			return kinder.get(index);
		}

		public int getLength() {
			return kinder.size();
		}

		public Data.NumberValue getUnscaledValue(int index) {
			return getItem(index).asUnscaledValue();
		}

		/**
		 * Ändert die Länge eines variablen Feldes; neue Elemente sind Vorgabewerte.
		 */
		public void setLength(int laenge) {
			if (laenge != kinder.size() && (!feld.isCountVariable() || laenge > feld.getMaxCount() || laenge < 0)) {
				throw new IllegalArgumentException("Länge " + laenge + " unzulässig für das Feld " + name);
			}
			while (kinder.size() > laenge) {
				kinder.remove(kinder.size() - 1);
			}
			while (kinder.size() < laenge) {
				kinder.add(new Data(String.valueOf(kinder.size()), typ, null));
			}
		}
	}

	/**
	 * Ganzzahliger Wert, skaliert (Rohwert * Faktor) oder unskaliert (Rohwert).
	 */
	public class NumberValue {

		private final boolean skaliert;

		NumberValue(boolean skaliert) {
			pruefe(Art.GANZZAHL);
			this.skaliert = skaliert;
		}

		private double faktor() {
			return skaliert ? typ.getFaktor() : 1;
		}

		public double doubleValue() {
			return wert * faktor();
		}

		public float floatValue() {
			return (float)doubleValue();
		}

		public long longValue() {
			return (long)doubleValue();
		}

		public int intValue() {
			return (int)longValue();
		}

		/**
		 * @return der Zustand des Werts oder null, wenn der Wert kein Zustand ist
		 */
		public IntegerValueState getState() {
			for (IntegerValueState zustand : typ.getStates()) {
				if (zustand.getValue() == wert) {
					return zustand;
				}
			}
			return null;
		}

		public boolean isState() {
			return getState() != null;
		}

		public boolean isNumber() {
			return !isState() && imBereich(wert);
		}

		/**
		 * @return der Zustandsname oder die Zahl ohne Einheit
		 */
		public String getValueText() {
			IntegerValueState zustand = getState();
			return zustand != null ? zustand.getName()
					: BigDecimal.valueOf(wert).multiply(BigDecimal.valueOf(faktor())).stripTrailingZeros().toPlainString();
		}

		public String getText() {
			return getValueText();
		}

		public void set(long zahl) {
			setzeRoh(skaliert ? Math.round(zahl / faktor()) : zahl);
		}

		public void set(double zahl) {
			setzeRoh(Math.round(zahl / faktor()));
		}

		public void setState(IntegerValueState zustand) {
			setzeRoh(zustand.getValue());
		}

		/**
		 * Setzt einen Zustand über seinen Namen oder eine Zahl.
		 */
		public void setText(String zustandOderZahl) {
			for (IntegerValueState zustand : typ.getStates()) {
				if (zustand.getName().equals(zustandOderZahl)) {
					setzeRoh(zustand.getValue());
					return;
				}
			}
			set(Double.parseDouble(zustandOderZahl.trim()));
		}

		private boolean imBereich(long roh) {
			IntegerValueRange bereich = typ.getRange();
			return bereich == null ? typ.getStates().isEmpty() : roh >= bereich.getMinimum() && roh <= bereich.getMaximum();
		}

		private void setzeRoh(long roh) {
			for (IntegerValueState zustand : typ.getStates()) {
				if (zustand.getValue() == roh) {
					wert = roh;
					return;
				}
			}
			if (!imBereich(roh)) {
				throw new IllegalArgumentException("Wert " + roh + " außerhalb des Wertebereichs von " + name + " (" + typ.getPid() + ")");
			}
			wert = roh;
		}
	}

	/**
	 * Text eines Werts.
	 */
	public class TextValue {

		public String getText() {
			return typ.getArt() == Art.TEXT ? text : wertText();
		}
	}

	/**
	 * Zeitpunkt oder Dauer in ms.
	 */
	public class TimeValue {

		public long getMillis() {
			return wert;
		}

		public void setMillis(long millis) {
			wert = millis;
		}
	}

	/**
	 * Referenz auf ein Objekt.
	 */
	public class ReferenceValue {

		/**
		 * @return das Objekt oder null bei einer leeren Referenz
		 */
		public SystemObject getSystemObject() {
			return referenz;
		}

		/**
		 * @return die PID des Objekts oder "0" bei einer leeren Referenz
		 */
		public String getValueText() {
			return referenz == null ? "0" : referenz.getPid();
		}
	}
}
