/*
 * Writes hourly axle-load or total-weight records for one direction of a long-term counting
 * station as fixed-width text lines, under a three-line header. The constructor fixes the record
 * type and picks a ValueExtractor and a third header line. setZaehlstelle must run next, because
 * the filename, the header and the extractors read the cross section, the destination and the lane
 * arrays it fills. Each processRecord call formats a date-and-hour prefix, lets the extractor
 * append six-character fields per lane, and passes the line to spool. It also replaces a line
 * already written for the same hour and inserts a filler line when hour 2 was skipped.
 */
package de.aldenor.dua.bastband.bastband.dvs.kex.datenaustausch.output;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.Dataset;
import de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.AuswerteQuerschnitt;
import de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.Fahrstreifen;
import de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.LangZeitZaehlStelle;
import de.aldenor.dua.bastband.bastband.funclib.logger.Logger;
import de.aldenor.dua.bastband.bastband.funclib.logger.LoggerFactory;

import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DataChannelAxlBAStV2004
		extends AbstractDataChannelBASt {
	
	
	private static final Logger		LOGGER			= LoggerFactory.getLoggerFactory().getLogger();
	
	/**
	 * Formats the six-character date prefix of each data line; the field is static, so all
	 * instances share it.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd"); //$NON-NLS-1$

	/**
	 * Formats the hour label as two digits; processRecord passes HOUR_OF_DAY + 1, so hour 13
	 * prints as 14.
	 */
	private static DecimalFormat    hourFormat = new DecimalFormat("00"); //$NON-NLS-1$
	
	/**
	 * Type code for axle-load records; the constructor accepts only this value or G_SATZ.
	 */
	public static final int			A_SATZ			= 10;
	
	public static final int			G_SATZ			= 11;
	
	/**
	 * Selects the In cross section and destination and the '1' filename suffix; any other value is
	 * handled as the opposite direction in those places.
	 */
	public static final int			IN_RICHTUNG		= 10;

	/**
	 * Only this exact value reverses the lane-to-dataset order in the extractors.
	 */
	public static final int			GEGEN_RICHTUNG	= 11;
	

	private int						_Type;
	private int						_Richtung;
	
	/**
	 * Third header line for axle-load files: 11 single, 9 double and 11 triple axle classes, the
	 * field counts ValueExtractorAchslasten writes per lane.
	 */
	private static String HEADER_ROW03_ACHSLASTEN =
		"S 3 11 9  11 E D R E00.0_02.0 E02.0_04.0 E04.0_06.0 E06.0_08.0 E08.0_10.0 E10.0_11.5 E11.5_12.0 " + //$NON-NLS-1$
		"E12.0_13.0 E13.0_14.0 E14.0_15.0 E15.0undgr D00.0_04.0 D04.0_08.0 D08.0_12.0 D12.0_16.0 " + //$NON-NLS-1$
		"D16.0_18.0 D18.0_19.0 D19.0_20.0 D20.0_22.0 D22.0undgr R00.0_03.0 R03.0_06.0 R06.0_09.0 " + //$NON-NLS-1$
		"R09.0_12.0 R12.0_15.0 R15.0_18.0 R18.0_21.0 R21.0_24.0 R24.0_27.0 R27.0_30.0 R30.0undgr;"; //$NON-NLS-1$
	
	/**
	 * Third header line for total-weight files: 8 truck, 10 truck-trailer and 6 bus classes, each
	 * followed by one overload field.
	 */
	private static String HEADER_ROW03_GESAMTLASTEN =
		"S 3 8  1 10 1 6  1 LoA Lzg Bus LoA00.0_03.5 LoA03.5_07.5 LoA07.5_14.0 LoA14.0_20.0 LoA20.0_26.0 LoA26.0_32.0 LoA32.0_38.8 " + //$NON-NLS-1$
		"LoA38.0undgr LoA_ueberlad Lzg00.0_07.5 Lzg07.5_14.0 Lzg14.0_20.0 Lzg20.0_26.0 Lzg26.0_32.0 " + //$NON-NLS-1$
		"Lzg32.0_38.0 Lzg38.0_40.0 Lzg40.0_44.0 Lzg44.0_50.0 Lzg50.0undgr Lzg_ueberlad Bus00.0_07.5 " + //$NON-NLS-1$
		"Bus07.5_14.0 Bus14.0_20.0 Bus20.0_26.0 Bus26.0_32.0 Bus32.0undgr Bus_ueberlad;"; //$NON-NLS-1$

	
	private AuswerteQuerschnitt		_AuswerteQuerschnitt;
	
	private String					_Fernziel;
	
	/**
	 * All lanes of the measuring cross section; only its length reaches the output, in the second
	 * header row.
	 */
	private Fahrstreifen[]			_FSArray;
	
	/**
	 * Subset of _FSArray with axle-load capture, in the original order; its length sets how many
	 * per-lane blocks each data line gets and how many datasets the extractors read.
	 */
	private Fahrstreifen[]			_FSMitDatenerfassungArray;

	// die dritte Zeile in der BAStV ist unterschiedlich,
	// je nachdem ob Achslasten oder Gesamtlasten
	private String                  _ThirdLine;
	
	private ValueExtractor			_ValueExtractor;
	
	
	/**
	 * Only the two-argument constructor sets the extractor and the third header line.
	 */
	private DataChannelAxlBAStV2004() {
	}
	
	/**
	 * type must be A_SATZ or G_SATZ, otherwise a ChannelException is thrown; richtung is stored
	 * without a check.
	 */
	public DataChannelAxlBAStV2004(int type, int richtung) throws ChannelException {
		_Type = type;
		_Richtung = richtung;
		
		if (type == A_SATZ) {
			_ValueExtractor = new ValueExtractorAchslasten();
			_ThirdLine      = HEADER_ROW03_ACHSLASTEN;
		} else if (type == G_SATZ) {
			_ValueExtractor = new ValueExtractorGesamtlasten();
			_ThirdLine      = HEADER_ROW03_GESAMTLASTEN;
		} else {
			throw new ChannelException("falscher type bei der Initialisierung " + //$NON-NLS-1$ 
					"(DataChannelAxlBAStV2004.A_SATZ oder DataChannelAxlBAStV2004.G_SATZ)"); //$NON-NLS-1$
		}
	}
	
	@Override
	public void processRecord(Dataset[] rsArrayAtTime, Calendar calendar) throws ChannelException {
		
		int actHour = calendar.get(Calendar.HOUR_OF_DAY);
		
		// actHour comes from Calendar.HOUR_OF_DAY. _LastHour 1 followed by 3 means
		// hour 2 was skipped, so a placeholder line for it is spooled before the current hour's
		// line.
		if (_LastHour == 1 && actHour == 3) {
			
			/* wir schreiben eine leere Zeile für die 2te Stunde */
			
			StringBuffer sbLine = new StringBuffer(180);
			
			// Prefix layout is yyMMdd, a blank at index 6, then HH:00 at indices 7 to 11.
			sbLine.append(dateFormat.format(calendar.getTime())).append(' ');
			sbLine.append(hourFormat.format(calendar.get(Calendar.HOUR_OF_DAY) + 1)).append(":00"); //$NON-NLS-1$
			
			// Example: actHour 3 prints 04:00; setting index 8 to '3' turns it into 03:00, the
			// label of hour 2, and the 'i' replaces the blank as a marker.
			sbLine.setCharAt(6, 'i');
			sbLine.setCharAt(8, '3');
			
			// A null array makes the extractor emit "    0a" fields for every captured lane.
			sbLine.append(_ValueExtractor.extractData(null));
			
			spool(sbLine);
		}

		if (rsArrayAtTime != null && rsArrayAtTime.length > 0) {
			
			StringBuffer sbLine = new StringBuffer(180);
			
			sbLine.append(dateFormat.format(calendar.getTime())).append(' ');
			sbLine.append(hourFormat.format(calendar.get(Calendar.HOUR_OF_DAY) + 1)).append(":00"); //$NON-NLS-1$
			

			if (_LastHour == actHour) {
				/*
				 * fuer dieselbe Stunde wurde schon eine Zeile geschrieben,
				 * sie wird vor dem Anhaengen der neuen geloescht
				 */
				deleteLastLine();
			}
		 
			sbLine.append(_ValueExtractor.extractData(rsArrayAtTime));
			 
			// Lines whose datasets carry no data get the same 'i' marker at index 6 as filler
			// lines.
			if (!hasData(rsArrayAtTime)) {
				sbLine.setCharAt(6, 'i');
			}
			
			spool(sbLine);
		} else {
			
			if (rsArrayAtTime == null) {
				LOGGER.finer("rsArrayAtTime is null"); //$NON-NLS-1$
			} else {
				LOGGER.finer("rsArrayAtTime.size: %s", rsArrayAtTime.length); //$NON-NLS-1$
			}
		}
		
		// Null or empty input writes no line, so it sets -1 and the checks above do not refer to
		// a line of an earlier hour.
		_LastHour = (rsArrayAtTime != null && rsArrayAtTime.length > 0) ? actHour : -1;
	}
	
	@Override
	public void setZaehlstelle(LangZeitZaehlStelle zaehlstelle) throws ChannelException {
		// Must run before writeHeader, filename construction or processRecord, because they read
		// the fields set here.
		_ZaehlStelle = zaehlstelle;
		
		if (_Richtung == IN_RICHTUNG) {
			_AuswerteQuerschnitt = _ZaehlStelle.getInAuswertequerschnitt();
			_Fernziel = _ZaehlStelle.getInFernziel();
		} else {
			_AuswerteQuerschnitt = _ZaehlStelle.getGegenAuswertequerschnitt();
			_Fernziel = _ZaehlStelle.getGegenFernziel();
		}
		
		_FSArray = _AuswerteQuerschnitt.getMessQuerschnitt().getFahrstreifen();
		
		List<Fahrstreifen> list = new ArrayList<Fahrstreifen>();
		
		// Any exception from isAchslastErfassung stops the scan and is rethrown as a
		// ChannelException; _FSArray is already replaced, but _FSMitDatenerfassungArray keeps its
		// previous value.
		for (Fahrstreifen element : _FSArray) {
			try {
				if (element.isAchslastErfassung()) {
					list.add(element);
				}
			} catch (Exception e) {
				throw new ChannelException(e);
			}
		}
		
		_FSMitDatenerfassungArray =
			list.toArray(new Fahrstreifen[list.size()]);
	}

	/**
	 * Builds path + state abbreviation + BASt number + 'a' or 'g' + '1' or '2' + '.' + year modulo
	 * 100, reading the stored _ZaehlStelle rather than the parameter; year 2004 passes 4 to
	 * TWO_DIGIT_FORMAT.
	 */
	private StringBuffer constructFirstPartOfFileName(final LangZeitZaehlStelle zaehlStelle, String path, final int year) {
		StringBuffer sb = new StringBuffer(path.length() + 20);
		sb.append(path);
		sb.append(_ZaehlStelle.getBundesland().getAbbreviation());
		sb.append(_ZaehlStelle.getBastNummerAsString());
		if (_Type == A_SATZ) {
			sb.append('a');
		} else {
			sb.append('g');
		}
		if (_Richtung == IN_RICHTUNG) {
			sb.append('1');
		} else {
			sb.append('2');
		}
		sb.append('.').append(TWO_DIGIT_FORMAT.format(year % 100));
		return sb;
	}

	/**
	 * Day-range variant: appends _start_end.txt, with both day numbers formatted by
	 * THREE_DIGIT_FORMAT.
	 */
	@Override
	protected String constructFilename(final LangZeitZaehlStelle zaehlStelle, String path, final int year, final int startDayOfYear, final int endDayOfYear) {
		StringBuffer sb = constructFirstPartOfFileName(zaehlStelle, path, year);
		sb.append('_').append(THREE_DIGIT_FORMAT.format(startDayOfYear));
		sb.append('_').append(THREE_DIGIT_FORMAT.format(endDayOfYear));
		sb.append(".txt"); //$NON-NLS-1$
		
		LOGGER.finer("FileName: %s", sb); //$NON-NLS-1$
		return sb.toString();
	}

	/**
	 * Month or quarter variant: a quarter number is appended as plain digits and a month as the
	 * MONATE entry at that index; this variant adds no extension.
	 */
	@Override
	protected String constructFilename(final LangZeitZaehlStelle zaehlStelle, String path, final int year, final int monthOrQuartal, final boolean isQuartal) {
		StringBuffer sb = constructFirstPartOfFileName(zaehlStelle, path, year);

		if (isQuartal) {
			sb.append(monthOrQuartal);			
		} else {
			sb.append(MONATE[monthOrQuartal]);
			LOGGER.finer("FileName: %s", sb); //$NON-NLS-1$
		}
		
		return sb.toString();
	}

	
	
	/**
	 * Builds the fixed-width station row: identifiers start at column 0 and the station name at
	 * column 21. The name is cut or padded so that "V2.0;" starts at column 46, giving 51
	 * characters.
	 */
	private String calculateFirstRow() {
		StringBuffer sb = new StringBuffer(51);
		sb.append('H');
		sb.append(_ZaehlStelle.getLzzNummerAsString());
		sb.append(' ');
		sb.append(_ZaehlStelle.getBundesland().getKennungAsString());
		sb.append(' ');
		sb.append(_ZaehlStelle.getStrassenKlasse().getAbbreviation());
		sb.append(' ');
		// If reading the road number or suffix fails, the stack trace is printed and the row goes
		// on without it; the padding to column 21 still aligns the name.
		try {
			sb.append(_ZaehlStelle.getStrasse().getNummer()).append(_ZaehlStelle.getStrasse().getZusatz());
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
		while (sb.length() < 21) {
			sb.append(' ');
		}
		sb.append(_ZaehlStelle.getLzzName());
		while (sb.length() < 46) {
			sb.append(' ');
		}
		sb.setLength(46);
		
		sb.append("V2.0;"); //$NON-NLS-1$
		return sb.toString();
	}

	/**
	 * Example: 3 lanes, of which 2 capture axle loads, give "R03 02 ", and the destination starts
	 * at column 7; a count of 100 or more prints three digits and shifts the destination.
	 */
	private String calculateSecondRow() {
		String sInHimmelsrichtung = _AuswerteQuerschnitt.getHimmelsrichtung();
		int iFSCountGesamtRichtung = _FSArray.length;
		int iFSCountMitDatenerfassung =  _FSMitDatenerfassungArray.length;

		StringBuffer sb = new StringBuffer("R"); //$NON-NLS-1$
		if (iFSCountGesamtRichtung < 10) {
			sb.append('0');
		}
		sb.append(String.valueOf(iFSCountGesamtRichtung));
		sb.append(' ');
		// Fahrstreifen der HeaderRow die mit Daten im Datensatz ver-
		// sehen sind
		if (iFSCountMitDatenerfassung < 10) {
			sb.append('0');
		}
		sb.append(String.valueOf(iFSCountMitDatenerfassung));
		sb.append(' ');
		// Fernziel
		sb.append(_Fernziel);
		// Cuts the destiny or pads it with blanks so that the cardinal direction starts at column 27.
		while (sb.length() < 27) {
			sb.append(' ');
		}
		sb.setLength(27);
		sb.append(sInHimmelsrichtung);
		sb.append(';'); //$NON-NLS-1$
		return sb.toString();
	}


	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void writeHeader(final PrintWriter writer) {
		// Writes the three rows in this fixed order; the second row depends on fields set by
		// setZaehlstelle.
		writer.println(calculateFirstRow());
		writer.println(calculateSecondRow());
		writer.println(_ThirdLine);
	}

	/**
	 * Right-aligns strings of length 2 to 5 to width 6, so "42" becomes "    42"; length 1, or 6
	 * and more, is returned unchanged.
	 */
	static final String format(final String s) {
		String retValue = s;
		switch (s.length()) {
			case 2:
				retValue = "    " + s; //$NON-NLS-1$
				break;
			case 3:
				retValue = "   " + s; //$NON-NLS-1$
				break;
			case 4:
				retValue = "  " + s; //$NON-NLS-1$
				break;
			case 5:
				retValue = " " + s; //$NON-NLS-1$
				break;
				
			default:
				break;
		}
		return retValue;
	}

	
	// Summe der ersten arrayLength Werte, rechtsbuendig auf 6 Zeichen;
	// fehlt ein Wert, wird "    0d" geliefert
	StringBuffer sumValues(Data.Array dataArray, int arrayLength) {
		StringBuffer sb = new StringBuffer();
		int iSum = 0;
		for (int i = 0; i < arrayLength; i++) {
			Data.NumberValue nrValue = dataArray.getUnscaledValue(i);
			// A non-number at any index discards the partial sum already built.
			if (nrValue.isNumber()) {
				iSum += nrValue.intValue();
			} else {
				sb.append("    0d"); //$NON-NLS-1$
				return sb;
			}
		}
		// Example: values 3, 4 and 5 give "12-", padded on the left to "   12-"; a sum of six or
		// more digits is not cut.
		sb.append(String.valueOf(iSum)).append('-');
		while (sb.length() < 6) {
			sb.insert(0, ' ');
		}

		return sb;
	}
	
	
	/**
	 * Unlike sumValues, continues after a non-number: each of the arrayLength values becomes its
	 * own field, "7" becomes "    7-", and a missing value becomes "    0d".
	 */
	StringBuffer extractValues(Data.Array dataArray, int arrayLength) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < arrayLength; i++) {
			Data.NumberValue nrValue = dataArray.getUnscaledValue(i);
			if (nrValue.isNumber()) {
				String sValue = nrValue.getValueText();
				for (int pad = sValue.length(); pad < 5; pad++) {
					sb.append(' ');
				}
				sb.append(sValue).append('-');
			} else {
				sb.append("    0d"); //$NON-NLS-1$
			}
		}
		return sb;
	}

	/**
	 * Builds the same six-character field as extractValues, for one value; the total-weight
	 * extractor uses it for the overload counts.
	 */
	StringBuffer extractValue(Data.NumberValue nrValue) {
		StringBuffer sb = new StringBuffer();
		if (nrValue.isNumber()) {
			String sValue = nrValue.getValueText();
			for (int pad = sValue.length(); pad < 5; pad++) {
				sb.append(' ');
			}
			sb.append(sValue).append('-');
		} else {
			sb.append("    0d"); //$NON-NLS-1$
		}
		return sb;
	}

	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	





	/**
	 * Appends per-lane fields for one hour; a null or empty array yields "    0a" filler for every
	 * captured lane.
	 */
	private interface ValueExtractor {
		String extractData(Dataset[] rsArray);
	}
	
	
	
	
	
	private class ValueExtractorAchslasten implements ValueExtractor{
		
		public String extractData(Dataset[] rsArray) {
			
			StringBuffer sb = new StringBuffer();
			
			if (rsArray != null && rsArray.length > 0) {
				

				/*
				 * in diesen Schleifen werden die Summen- und Einzelwerte
				 * in 2 Durchgängen ermittelt!
				 * 
				 * Achsenlasterfassung:
				 *   * 11 Werte für AnzEinzelachslastKlasse
				 * 	 * 9  Werte für AnzDoppelachslastKlasse
				 * 	 * 11 Werte für AnzDreifachachslastKlasse
				 */
				for (int i = 0; i < _FSMitDatenerfassungArray.length; i++) {
					
					int rsNr = i;
					
	        		if (_Richtung == GEGEN_RICHTUNG) {
	        			// For the opposite direction, lanes are matched to datasets from the end:
	        			// with 3 datasets, lane 0 reads index 2. rsArray must hold at least as
	        			// many entries as there are captured lanes.
	        			rsNr = rsArray.length - i - 1;
	        		}
	        		
	        		Dataset rs = rsArray[rsNr];
	        		
	        		if (rs != null && rs.getData() != null) {
						
	        			Data data = rs.getData();
	        			
	        			sb.append(sumValues(
	        					data.getArray("AnzEinzelachslastKlasse"), //$NON-NLS-1$
	        					11));
	        			
	        			sb.append(sumValues(
	        					data.getArray("AnzDoppelachslastKlasse"), //$NON-NLS-1$
	        					9));
	        			
	        			sb.append(sumValues(
	        					data.getArray("AnzDreifachachslastKlasse"), //$NON-NLS-1$
	        					11));
						
					} else {
						// A missing dataset still writes three fields, so every lane block keeps
						// the same width.
						for (int nr = 0; nr < 3; nr++) {
							sb.append("    0a"); //$NON-NLS-1$
						}
					}
				}
				
				/* Einzelwerte */
				
				for (int i = 0; i < _FSMitDatenerfassungArray.length; i++) {
					
					int rsNr = i;
					
	        		if (_Richtung == GEGEN_RICHTUNG) {
	        			rsNr = rsArray.length - i - 1;
	        		}
	        		
	        		Dataset rs = rsArray[rsNr];
	        		
	        		if (rs != null && rs.getData() != null) {
	        			
	        			Data data = rs.getData();
	        			
	        			sb.append(extractValues(
	        					data.getArray("AnzEinzelachslastKlasse"), //$NON-NLS-1$
	        					11));
	        		
	        			sb.append(extractValues(
	        					data.getArray("AnzDoppelachslastKlasse"), //$NON-NLS-1$
	        					9));

	        			sb.append(extractValues(
	        					data.getArray("AnzDreifachachslastKlasse"), //$NON-NLS-1$
	        					11));
						
					} else {
						// 31 = 11 + 9 + 11 class counts, matching the fields written in the data
						// case.
						for (int nr = 0; nr < 31; nr++) {
							sb.append("    0a"); //$NON-NLS-1$
						}
					}
				}
				
			} else {

				// wenn wir keine Daten haben, koennen wir nicht
				// die Anzahl der Fzge Zaehlen
				// deshalb koennen wir nur die maximale Anzahl der
				// Summen Felder anhängen

				for (Fahrstreifen element : _FSMitDatenerfassungArray) {

					// Without data each lane gets 3 + 31 fillers in lane order; since every field
					// is identical, the result equals the sums-then-values order of the data case.
					for (int nr = 0; nr < 3; nr++) {
						sb.append("    0a"); //$NON-NLS-1$
					}

					for (int nr = 0; nr < 31; nr++) {
						sb.append("    0a"); //$NON-NLS-1$
					}

				}
			}
			
			return sb.toString();
		}
	}

	
	
	
	
	
	private class ValueExtractorGesamtlasten implements ValueExtractor{
		
		public String extractData(Dataset[] rsArray) {
			
			StringBuffer sb = new StringBuffer();
						
			
			
			if (rsArray != null && rsArray.length > 0) {
				
				/*
				 * in diesen Schleifen werden die Summen- und Einzelwerte
				 * in 2 Durchgängen ermittelt!
				 * 
				 * Gesamtlasterfassung:
				 *   * 8  Werte für AnzGewichtsKlasseLkw
				 * 	 * 10 Werte für AnzGewichtsKlasseLkwA
				 * 	 * 6  Werte für AnzGewichtsKlasseBusse
				 */
				for (int i = 0; i < _FSMitDatenerfassungArray.length; i++) {
					
					int rsNr = i;
					
	        		if (_Richtung == GEGEN_RICHTUNG) {
	        			// Uses the same reversed lane-to-dataset mapping as the axle-load
	        			// extractor.
	        			rsNr = rsArray.length - i - 1;
	        		}
	        		
	        		Dataset rs = rsArray[rsNr];
	        		
	        		if (rs != null && rs.getData() != null) {
	        			
	        			Data data = rs.getData();
	        			
	        			sb.append(sumValues(
	        					data.getArray("AnzGewichtsKlasseLkw"), //$NON-NLS-1$
	        					8));
	        			
	        			sb.append(sumValues(
	        					data.getArray("AnzGewichtsKlasseLkwA"), //$NON-NLS-1$
	        					10));
	        			
	        			sb.append(sumValues(
	        					data.getArray("AnzGewichtsKlasseBusse"), //$NON-NLS-1$
	        					6));
						
					} else {
						// Three filler fields stand in for the three group sums of a lane whose
						// dataset is missing.
						for (int nr = 0; nr < 3; nr++) {
							sb.append("    0a"); //$NON-NLS-1$
						}
					}
				}
				
				
				/* Einzelwerte */
				
				for (int i = 0; i < _FSMitDatenerfassungArray.length; i++) {
					
					int rsNr = i;
					
	        		if (_Richtung == GEGEN_RICHTUNG) {
	        			rsNr = rsArray.length - i - 1;
	        		}
	        		
	        		Dataset rs = rsArray[rsNr];
	        		
	        		if (rs != null && rs.getData() != null) {
	        			
	        			Data data = rs.getData();
	        			
	        			sb.append(extractValues(
	        					data.getArray("AnzGewichtsKlasseLkw"), //$NON-NLS-1$
	        					8));
	        			
	        			// Each class array is followed by its overload count, so a lane has
	        			// 8+1+10+1+6+1 = 27 individual fields.
	        			sb.append(extractValue(
	        					data.getUnscaledValue("Anz\u00dcberladungLkw"))); //$NON-NLS-1$
	        			
	        			sb.append(extractValues(
	        					data.getArray("AnzGewichtsKlasseLkwA"), //$NON-NLS-1$
	        					10));
	        			
	        			sb.append(extractValue(
	        					data.getUnscaledValue("Anz\u00dcberladungLkwA"))); //$NON-NLS-1$
	        			
	        			sb.append(extractValues(
	        					data.getArray("AnzGewichtsKlasseBusse"), //$NON-NLS-1$
	        					6));
	        			
	        			sb.append(extractValue(
	        					data.getUnscaledValue("Anz\u00dcberladungBusse"))); //$NON-NLS-1$
						
					} else {
						// 27 fillers match the individual fields written for a lane with data.
						for (int nr = 0; nr < 27; nr++) {
							sb.append("    0a"); //$NON-NLS-1$
						}
					}
				}
				
			} else {
				// wenn wir keine Daten haben, koennen wir nicht
				// die Anzahl der Fzge Zaehlen
				// deshalb koennen wir nur die maximale Anzahl der
				// Summen Felder anhängen
				
				for (Fahrstreifen element : _FSMitDatenerfassungArray) {

					// Writes 3 sums and 27 fillers per captured lane, so the width equals that of
					// a line with data.
					for (int nr = 0; nr < 3; nr++) {
						sb.append("    0a"); //$NON-NLS-1$
					}

					for (int nr = 0; nr < 27; nr++) {
						sb.append("    0a"); //$NON-NLS-1$
					}

				}
			}
			
			return sb.toString();
		}
	}

}
