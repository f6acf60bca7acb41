package de.aldenor.dua.bastband.bastband.dvs.kex.datenaustausch.output;

import de.aldenor.dav.daf.main.Dataset;
import de.aldenor.dua.bastband.bastband.dvs.funclib.datawrapper.AtgVerkehrsdatenLangZeitIntervall;
import de.aldenor.dua.bastband.bastband.dvs.funclib.datawrapper.AtlGeschwindigkeit;
import de.aldenor.dua.bastband.bastband.dvs.funclib.datawrapper.AtlVerkehrsStaerkeStunde;
import de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.LangZeitZaehlStelle;

import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Ausgabekanal im BASt-Format Version 1.x: eine Datei je Satzart mit einer Zeile je Stunde, die Daten hat.
 * <ul>
 * <li>Satzart 10: Verkehrsstärken nach Klassifizierungsgruppe: "1" qKfz; "2" qKfz, qLkwÄ; "5 plus 1" und
 * "8 plus 1" qKfz und der Schwerverkehr der Gruppe</li>
 * <li>Satzart 11: mittlere Geschwindigkeiten vKfz, vPkwÄ, vLkwÄ</li>
 * <li>Satzart 12: Verkehrsstärken der Kfz je Geschwindigkeitsklasse</li>
 * <li>Satzart 13: v85 und Standardabweichung der Kfz-Geschwindigkeit</li>
 * </ul>
 * Eine Zeile besteht aus dem Zeilenkopf ({@link #calculateLineHeader()}), der Satzart, dem Datum (yyMMdd), der
 * Stunde (ihr Ende, 01 bis 24) und je Fahrstreifen den Werten in Feldern zu 6 Zeichen: Zahl mit '-' bei voller
 * Güte, 'd' bei geminderter, "0a" ohne Wert. Der Kopf der Datei: "H", Zeilenkopf, Satzart, Name und "V1.X;",
 * dann "K", Klassifizierungsgruppe, Anzahl der Fahrstreifen und der Geschwindigkeitsklassen.
 */
public class DataChannelBAStV1_X extends AbstractDataChannelBASt {

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyMMdd");

	private static final DecimalFormat HOUR_FORMAT = new DecimalFormat("00");

	private int _SatzArt = 10;

	private int _CountOfGeschwKlassen = 10;

	/**
	 * Klassifizierungsgruppe anstelle der der Zählstelle, oder null
	 */
	private String _KlassifizierungsgruppeBAST;

	/**
	 * Stunde, die als Mitternacht gilt
	 */
	protected int _FirstHourOfDay = 0;

	/**
	 * Datenzeilen enden mit ';'
	 */
	protected boolean _EndLineWithSemikolon = false;

	public DataChannelBAStV1_X() {
	}

	/**
	 * @param satzArt Satzart 10 bis 13
	 */
	public DataChannelBAStV1_X(int satzArt) {
		_SatzArt = satzArt;
	}

	/**
	 * @param fileName Datei, in die jeder Export geschrieben wird
	 */
	public DataChannelBAStV1_X(String fileName) throws ChannelException {
		super(fileName);
	}

	public void setCountOfGeschwKlassen(int countOfGeschwKlassen) {
		_CountOfGeschwKlassen = countOfGeschwKlassen;
	}

	/**
	 * @param klassifizierungsgruppeBAST Gruppe, die anstelle der der Zählstelle gilt
	 */
	public void setKlassifizierungsgruppeBAST(String klassifizierungsgruppeBAST) {
		_KlassifizierungsgruppeBAST = klassifizierungsgruppeBAST;
	}

	private String klassifizierungsgruppe() {
		return _KlassifizierungsgruppeBAST != null ? _KlassifizierungsgruppeBAST : _ZaehlStelle.getKlassifizierungsgruppeBAST();
	}

	@Override
	public void setZaehlstelle(LangZeitZaehlStelle zaehlstelle) throws ChannelException {
		_ZaehlStelle = zaehlstelle;
		_CountOfFS = zaehlstelle.getFahrstreifen().length;
	}

	/**
	 * @return der Anfang jeder Datenzeile: die BASt-Nummer der Zählstelle
	 */
	protected String calculateLineHeader() {
		return _ZaehlStelle.getBastNummerAsString();
	}

	@Override
	public void processRecord(Dataset[] records, Calendar time) throws ChannelException {
		if (records == null || records.length == 0) {
			return;
		}
		String gruppe = klassifizierungsgruppe();
		if (!"1".equals(gruppe) && !"2".equals(gruppe) && !"5 plus 1".equals(gruppe) && !"8 plus 1".equals(gruppe)) {
			throw new ChannelException("Klassifizierungsgruppe der LZZ nicht gesetzt");
		}
		Calendar tag = (Calendar)time.clone();
		tag.add(Calendar.HOUR_OF_DAY, -_FirstHourOfDay);
		StringBuffer line = new StringBuffer(calculateLineHeader());
		line.append(_SatzArt).append(DATE_FORMAT.format(tag.getTime())).append(HOUR_FORMAT.format(tag.get(Calendar.HOUR_OF_DAY) + 1));
		for (Dataset record : records) {
			AtgVerkehrsdatenLangZeitIntervall daten = record == null || record.getData() == null ? null
					: new AtgVerkehrsdatenLangZeitIntervall(record.getData());
			for (String wert : werte(daten, gruppe)) {
				for (int i = wert.length(); i < 6; i++) {
					line.append(' ');
				}
				line.append(wert);
			}
		}
		if (_EndLineWithSemikolon) {
			line.append(';');
		}
		spool(line);
	}

	/**
	 * @return die Werte eines Fahrstreifens in der Satzart, "0a" für jeden, wenn es keine Daten gibt
	 */
	private List<String> werte(AtgVerkehrsdatenLangZeitIntervall daten, String gruppe) {
		List<String> werte = new ArrayList<String>();
		switch (_SatzArt) {
			case 10:
				werte.add(daten == null ? "0a" : daten.getqKfz().getValueAsBastString());
				if ("2".equals(gruppe)) {
					werte.add(daten == null ? "0a" : daten.getqLkwAE().getValueAsBastString());
				}
				else if (!"1".equals(gruppe)) {
					werte.add(daten == null ? "0a" : daten.getSVasBastString("8 plus 1".equals(gruppe)
							? AtgVerkehrsdatenLangZeitIntervall.KLASSIFIZIERUNG_8PLUS1 : AtgVerkehrsdatenLangZeitIntervall.KLASSIFIZIERUNG_5PLUS1));
				}
				break;
			case 11:
				werte.add(daten == null ? "0a" : wert(daten.getvKfz()));
				werte.add(daten == null ? "0a" : wert(daten.getvPkwAE()));
				werte.add(daten == null ? "0a" : wert(daten.getvLkwAE()));
				break;
			case 12:
				for (int i = 0; i < _CountOfGeschwKlassen; i++) {
					AtlVerkehrsStaerkeStunde klasse = daten == null ? null : daten.getqKfzGeschwKlasse(i);
					werte.add(klasse == null ? "0a" : klasse.getValueAsBastString());
				}
				break;
			default:
				werte.add(daten == null ? "0a" : wert(daten.getv85Kfz()));
				werte.add(daten == null ? "0a" : wert(daten.getsKfz()));
		}
		return werte;
	}

	private static String wert(AtlGeschwindigkeit geschwindigkeit) {
		if (!geschwindigkeit.isNumber()) {
			return "0a";
		}
		return String.valueOf(Math.round(geschwindigkeit.getWert())) + (geschwindigkeit.getGuete().getIndex() == 1.0 ? '-' : 'd');
	}

	@Override
	protected String constructFilename(LangZeitZaehlStelle zaehlStelle, String path, int year, int startDayOfYear, int endDayOfYear) {
		return path + _ZaehlStelle.getBastNummerAsString() + '_' + _SatzArt + '_' + THREE_DIGIT_FORMAT.format(startDayOfYear) + '_'
				+ THREE_DIGIT_FORMAT.format(endDayOfYear) + ".txt";
	}

	@Override
	protected String constructFilename(LangZeitZaehlStelle zaehlStelle, String path, int year, int monthOrQuartal, boolean isQuartal) {
		return path + _ZaehlStelle.getBundesland().getAbbreviation() + _ZaehlStelle.getBastNummerAsString() + '_' + _SatzArt + '.'
				+ TWO_DIGIT_FORMAT.format(year % 100) + (isQuartal ? String.valueOf(monthOrQuartal) : MONATE[monthOrQuartal]);
	}

	@Override
	protected void writeHeader(PrintWriter writer) {
		writer.println("H" + calculateLineHeader() + " " + _SatzArt + " " + _ZaehlStelle.getLzzName() + " V1.X;");
		writer.println("K " + klassifizierungsgruppe() + " " + _CountOfFS + " " + _CountOfGeschwKlassen + ";");
	}
}
