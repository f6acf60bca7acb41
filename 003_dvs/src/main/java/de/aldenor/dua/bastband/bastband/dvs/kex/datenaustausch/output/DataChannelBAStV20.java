/*
 * Writes hourly count lines in a fixed-width text layout for one long-term counting station, plus
 * a three-line header. setZaehlstelle must run first. It stores the station, picks the third
 * header line and the ValueExtractor from the station's classification group, and sums the lanes
 * of both directions into _CountOfFS. Each processRecord call builds one line for its hour: a
 * date, an hour label and the values from the extractor, handed to spool. _LastHour carries the
 * previous call's hour, which drives filler lines and same-hour replacement. writeHeader and both
 * constructFilename variants read the stored station.
 */
package de.aldenor.dua.bastband.bastband.dvs.kex.datenaustausch.output;

import de.aldenor.dav.daf.main.Dataset;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dua.bastband.bastband.dvs.funclib.datawrapper.AtgVerkehrsdatenLangZeitIntervall;
import de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.AuswerteQuerschnitt;
import de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.LangZeitZaehlStelle;
import de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.Strasse;
import de.aldenor.dua.bastband.bastband.funclib.logger.Logger;
import de.aldenor.dua.bastband.bastband.funclib.logger.LoggerFactory;

import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DataChannelBAStV20 extends AbstractDataChannelBASt {
	/**
	 * Turns one hour's datasets, indexed by lane, into the value part of a data line;
	 * implementations read _CountOfFS from the enclosing instance.
	 */
	private interface ValueExtractor {
		public String extractData(Dataset[] rsArray);
	}

  /**
   * Verwendetes Loggerobjekt.
   **/
  private static final Logger LOGGER = LoggerFactory.getLoggerFactory().getLogger();
  
  /**
   * Third header lines, one per classification group; setZaehlstelle stores the matching one in
   * _ThirdLine, and its column names follow the value order of the matching extractor.
   */
  private static String HEADER_ROW03_8plus1 = "S02 09 KFZ SV  Mot Pkw LfW PmA Bus LoA LmA Sat Son;";
  private static String HEADER_ROW03_5plus1 = "S02 06 KFZ SV  PLZ PmA Bus LoA Lzg Son;";
  private static String HEADER_ROW03_2 = "S02 00 KFZ Lkw;";
  private static String HEADER_ROW03_1 = "S01 00 KFZ;";
  
  /**
   * Datumsformat der Datenzeilen.
   */
  private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyMMdd");

  /**
   * Fuer das Formatieren der Stunden-Sequenzen.
   */
  private static DecimalFormat HOUR_FORMAT = new DecimalFormat("00");

  /**
   * 3. Zeile des Headers.
   */
  private String _ThirdLine;
  
  /**
   * Enthaelt den gueltigen ValueExtractor.
   */
  private ValueExtractor _ValueExtractor;
  
	/**
	 * vergleiche {@link AbstractDataChannelBASt#AbstractDataChannelBASt()}
	 */
	public DataChannelBAStV20() {
		
	}

	/**
	 * vergleiche {@link AbstractDataChannelBASt#AbstractDataChannelBASt(String)}
	 */
	public DataChannelBAStV20(final String fileName) {
		super(fileName);
	}

	/**
	 * ueberschreibe {@link AbstractDataChannelBASt#processRecord}.
	 */
  @Override
public void processRecord(Dataset[] rsArrayAtTime, Calendar calendar) throws ChannelException{
    // The line label below uses HOUR_OF_DAY + 1, so hour 3 is written as "04:00".
    int actHour = calendar.get(Calendar.HOUR_OF_DAY);
      
    // Pruefen, ob eine dummy Zeile eingefuegt werden soll, 
    // nur sinnvoll, wenn letzte Stunde 2 Uhr war und aktuelle 4 Uhr ist
    if((_LastHour == 1) && (actHour == 3)){
      // Filler line for a missing hour: with labels written as hour+1, hour 1 gives "02:00" and
      // hour 3 gives "04:00", so the "03:00" line would otherwise be absent.
      StringBuffer sbLine = new StringBuffer(180);
      sbLine.append(DATE_FORMAT.format(calendar.getTime())).append(' ');
      sbLine.append(HOUR_FORMAT.format(calendar.get(Calendar.HOUR_OF_DAY) + 1)).append(":00");
      // The line starts as "yyMMdd 04:00". Index 6 is the separating space and index 8 is the
      // second hour digit, so the result is "yyMMddi03:00".
      sbLine.setCharAt(6,'i');
      sbLine.setCharAt(8,'3');
      // auf diese Art und Weise werden die richtige Anzahl der dummy Daten erzeugt
      sbLine.append(_ValueExtractor.extractData(new ResultData[_CountOfFS])).append(';');
      spool(sbLine);
    }
    
	  if(rsArrayAtTime != null && rsArrayAtTime.length > 0) {
	    StringBuffer sbLine = new StringBuffer(180);
	    sbLine.append(DATE_FORMAT.format(calendar.getTime())).append(' ');
	    sbLine.append(HOUR_FORMAT.format(calendar.get(Calendar.HOUR_OF_DAY) + 1)).append(":00");
	    
	    // When two consecutive calls carry the same hour, the previous line is removed before this
	    // one is spooled, so the later record for an hour replaces the earlier one. This cannot
	    // coincide with the filler case, which needs the hours to differ.
	    if(_LastHour == actHour){
	      // alte erzeugte Zeile loeschen
	      this.deleteLastLine();
	    }
	    
	    // _ValueExtractor is only set by setZaehlstelle; without that call this dereference fails
	    // with a NullPointerException.
	    sbLine.append(_ValueExtractor.extractData(rsArrayAtTime));   //hier wird die Zeile fertiggemacht
	    
	    LOGGER.finer("AbstractDataChannelBASt.hasData(rsArrayAtTime)=%s", AbstractDataChannelBASt.hasData(rsArrayAtTime));
	    
	    // Lines without data still carry whatever the extractor produced, but the space at index 6
	    // becomes 'i', the same marker the filler line uses.
	    if(!AbstractDataChannelBASt.hasData(rsArrayAtTime)){
	      sbLine.setCharAt(6,'i');
	    }
	    
	    spool(sbLine);
	    
	  }else if(rsArrayAtTime == null){
	    LOGGER.finer("rsArrayAtTime is null");
	  }else{
	    LOGGER.finer("rsArrayAtTime.size: %s", rsArrayAtTime.length);
	  }
	  // Null or empty input writes no line, so it sets -1: the filler and same-hour checks then
	  // do not refer to a line of an earlier hour.
	  _LastHour = (rsArrayAtTime != null && rsArrayAtTime.length > 0) ? actHour : -1;
	}
	
	/**
	 * ueberschreibe
	 * {@link AbstractDataChannelBASt#setZaehlstelle(LangZeitZaehlStelle)}.
	 */
  @Override
public void setZaehlstelle(final LangZeitZaehlStelle zaehlstelle) throws ChannelException{
    // Assigned before the classification check, so the station stays stored even when the
    // exception below is thrown.
    _ZaehlStelle = zaehlstelle;
    
    { // Zeile 3 bestimmen und Klasse zur Extraktion der Werte initialisieren
      String sKlassifizierungsgruppeBAST = _ZaehlStelle.getKlassifizierungsgruppeBAST();

      // Exact, case-sensitive comparison; a null or unknown group matches no branch and ends in
      // the ChannelException.
      if ("8 plus 1".equals(sKlassifizierungsgruppeBAST)) {
        _ThirdLine = HEADER_ROW03_8plus1;
        _ValueExtractor = new ValueExtractor8plus1();
      } else if ("5 plus 1".equals(sKlassifizierungsgruppeBAST)) {
        _ThirdLine = HEADER_ROW03_5plus1;
        _ValueExtractor = new ValueExtractor5plus1();
      } else if ("2".equals(sKlassifizierungsgruppeBAST)) {
        _ThirdLine = HEADER_ROW03_2;
        _ValueExtractor = new ValueExtractor2();
      } else if ("1".equals(sKlassifizierungsgruppeBAST)) {
        _ThirdLine = HEADER_ROW03_1;
        _ValueExtractor = new ValueExtractor1();
      } else {
        throw new ChannelException("Klassifizierungsgruppe der LZZ nicht gesetzt");
      }
    }

    { // Anzahl der Fahrstreifen in der Zaehlstelle bestimmen
      int fsCountInRichtg = zaehlstelle.getInAuswertequerschnitt().getMessQuerschnitt().getFahrstreifen().length;
      int fsCountGegenRichtg = zaehlstelle.getGegenAuswertequerschnitt().getMessQuerschnitt().getFahrstreifen().length;
      // The total is the number of datasets each extractor reads and the number of lane groups it
      // writes per block.
      _CountOfFS = fsCountInRichtg + fsCountGegenRichtg;
    }
    
	}

  /**
   * ueberschreibe
   * {@link AbstractDataChannelBASt#constructFilename(de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.LangZeitZaehlStelle, String, int, int, int)}.
   */
  @Override
protected String constructFilename(LangZeitZaehlStelle zaehlStelle, String path, int year, int startDayOfYear, int endDayOfYear) {
    // Reads the station from the _ZaehlStelle field, not from the zaehlStelle parameter, and
    // ignores year. The name is path, BASt number, two underscores, then start and end day each
    // formatted with THREE_DIGIT_FORMAT, joined by '_', then ".txt".
    String bastLzzNummer = _ZaehlStelle.getBastNummerAsString();

    StringBuffer sb = new StringBuffer(path);
    sb.append(bastLzzNummer).append('_');
		sb.append('_').append(AbstractDataChannelBASt.THREE_DIGIT_FORMAT.format(startDayOfYear));
		sb.append('_').append(AbstractDataChannelBASt.THREE_DIGIT_FORMAT.format(endDayOfYear));
    sb.append(".txt");
    LOGGER.finer("FileName: %s", sb);
		return sb.toString();
  }

  /**
   * ueberschreibe
   * {@link AbstractDataChannelBASt#constructFilename(de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.LangZeitZaehlStelle, String, int, int, boolean)}
   * .
   */
  @Override
protected String constructFilename(final LangZeitZaehlStelle zaehlStelle, final String path, final int year, final int monthOrQuartal, final boolean isQuartal) {
    // Like the other variant, this uses the stored _ZaehlStelle rather than the parameter.
    String bundeslandKuerzel = _ZaehlStelle.getBundesland().getAbbreviation();
    String bastLzzNummer = _ZaehlStelle.getBastNummerAsString();

		StringBuffer sb = new StringBuffer(path);
		sb.append(bundeslandKuerzel);
		sb.append(bastLzzNummer);
    // year % 100 keeps only the last two decimal digits before TWO_DIGIT_FORMAT is applied.
    sb.append('.').append(AbstractDataChannelBASt.TWO_DIGIT_FORMAT.format(year % 100));    

    if (isQuartal) {
    sb.append(monthOrQuartal);
    }else {
    	// monthOrQuartal is used directly as an index into MONATE, so it must lie within that
    	// array's bounds; a quarter is appended as its plain number.
    	sb.append(AbstractDataChannelBASt.MONATE[monthOrQuartal]);
    	LOGGER.finer("FileName: %s", sb);
    }
    return sb.toString();
  }  

  /**
   * Zeile 1 des Headers.
   */
  private final String calculateFirstRow() {
    String sBundesLandNummer = String.valueOf(_ZaehlStelle.getBundesland().getKennung());
    // Pads only a one-character code, turning "7" into "07"; longer codes stay unchanged.
    while(sBundesLandNummer.length() == 1){
      sBundesLandNummer = '0' + sBundesLandNummer;
    }
    StringBuffer sb = new StringBuffer("H");
    sb.append(_ZaehlStelle.getLzzNummerAsString()).append(' ');
    sb.append(sBundesLandNummer).append(' ');
    sb.append(_ZaehlStelle.getStrassenKlasse().getAbbreviation()).append(' ');
    Strasse strasse = _ZaehlStelle.getStrasse();
    // Any exception while appending street number and suffix is printed, and the row is still
    // finished without them.
    try {
      sb.append(strasse.getNummer()).append(strasse.getZusatz());
    }catch (Exception ex) {
      ex.printStackTrace();
    }
    
    // Pads the prefix to column 21; a longer prefix is left as is and shifts every later field.
    while(sb.length() < 21){
      sb.append(' ');
    }
    String sLzzName = _ZaehlStelle.getLzzName();
    // Names of up to 25 characters are kept whole; only longer ones are cut.
    if(sLzzName.length() > 25) {
      sLzzName = sLzzName.substring(0, 24); // auf 24 Zeichen kuerzen
    }
    sb.append (sLzzName);
    
    // Example: a 30-character name becomes 24 characters, fills columns 21 to 44, and one space
    // brings the row to 46 before "V2.0;". A kept 25-character name already reaches 46.
    while(sb.length() < 46){
      sb.append(' ');
    }
    sb.append("V2.0;");
    
    return sb.toString();
  }
  
  /**
   * Zeile 2 des Headers.
   */
  private final String calculateSecondRow() {

    AuswerteQuerschnitt inAuswertequerschnitt = _ZaehlStelle.getInAuswertequerschnitt();
    int fsCountInRichtung = inAuswertequerschnitt.getMessQuerschnitt().getFahrstreifen().length;
    String inFernziel = _ZaehlStelle.getInFernziel();
    String sInHimmelsrichtung = inAuswertequerschnitt.getHimmelsrichtung();

    AuswerteQuerschnitt gegenAuswertequerschnitt = _ZaehlStelle.getGegenAuswertequerschnitt();
    int fsCountGegenRichtung = gegenAuswertequerschnitt.getMessQuerschnitt().getFahrstreifen().length;
    String gegenFernziel = _ZaehlStelle.getGegenFernziel();
    String sGegenHimmelsrichtung = gegenAuswertequerschnitt.getHimmelsrichtung();

    StringBuffer sb = new StringBuffer("R");

    // Lane counts below 10 get a leading zero, so 3 and 2 lanes give "R03 02 ", seven characters;
    // counts of 10 or more are written as they are.
    if(fsCountInRichtung < 10){
      sb.append('0');
    } 
    sb.append(String.valueOf(fsCountInRichtung)).append(' ');
    
    if(fsCountGegenRichtung < 10){
      sb.append('0');
    } 
    sb.append(String.valueOf(fsCountGegenRichtung)).append(' ');
    
    // Fernziel texts of up to 20 characters are kept whole. After the seven-character prefix, a
    // 20-character text ends exactly at column 27, so no padding follows.
    if(inFernziel.length() > 20) {
      inFernziel = inFernziel.substring(0, 19); // auf 19 Zeichen kuerzen
    }
    sb.append(inFernziel);
    // Aligns the in-direction Himmelsrichtung at column 27, provided the prefix and Fernziel do
    // not already pass it.
    while(sb.length() < 27) {
      sb.append(' ');
    }
    sb.append(sInHimmelsrichtung).append(' ');
    if(gegenFernziel.length() > 20) {
      gegenFernziel = gegenFernziel.substring(0, 19); // auf 19 Zeichen kuerzen
    }
    sb.append(gegenFernziel);
    // Aligns the opposite Himmelsrichtung at column 49, the same way as the first one.
    while(sb.length() < 49){
      sb.append(' ');
    }
    sb.append(sGegenHimmelsrichtung).append(';');
    
    return sb.toString();
  }
  
	/**
	 * Schreibt den Header der Datei.
	 * 
	 * @param writer
	 * Ziel, in das der Header geschrieben wird
	 */
  @Override
  protected void writeHeader(PrintWriter writer) {
    // _ThirdLine is only set by setZaehlstelle, so the header is complete only after that call.
    writer.println(calculateFirstRow());
    writer.println(calculateSecondRow());
    writer.println(_ThirdLine);
  }
	
  /**
   * Hilfsmethode, zum Formatieren der einzelnen Werte.
   * @param s Ein Wert als Text, der links mit Leerzeichen aufgefuellt werden soll
   * @return String mit 6 Zeichen, falls der Wert 2 bis 5 Zeichen hat, sonst der Wert unveraendert
   */
  private static final String format(final String s)
  {
     String retValue = s;
     
     // Right-aligns a value to six characters: "17" becomes "    17" and "12345" becomes " 12345".
     // Lengths 0, 1 and 6 or more are returned unchanged.
     switch(s.length()){
      case 2:
        retValue = "    " + s;
        break;
      case 3:
        retValue = "   " + s;
        break;
      case 4:
        retValue = "  " + s;
        break;
      case 5:
        retValue = " " + s;
        break;
     }
   
    return retValue;
  }

	/**
	 * Extrahiert die Werte des Typs 8plus1.
	 */
	private class ValueExtractor8plus1 implements ValueExtractor{
    /**
     * Reads exactly _CountOfFS entries, so a non-null rsArray must have at least that many
     * elements. Entries that are null or carry no data are left null and written as placeholders.
     */
    public String extractData(Dataset[] rsArray) {
      AtgVerkehrsdatenLangZeitIntervall[] atgLZArray = new AtgVerkehrsdatenLangZeitIntervall[_CountOfFS];
      
      // Only this extractor accepts a null array, which yields placeholder groups for every lane.
      if (rsArray != null) {
        for (int i = 0; i < _CountOfFS; i++) {
          if (rsArray[i] != null && rsArray[i].getData() != null) {
            atgLZArray[i] = new AtgVerkehrsdatenLangZeitIntervall(rsArray[i].getData());
          }
        }
      }

      StringBuffer sb = new StringBuffer();
        // The first block writes the KFZ and SV pair for every lane. The second block then writes
        // each lane's class values, so one lane's values are not contiguous.
        for (int i = 0; i < _CountOfFS; i++) {
        if (atgLZArray[i] == null) {  //in diesem Fall schreiben wir Nullwerte
          sb.append("    0a    0a");
        } else {
          sb.append(format(atgLZArray[i].getqKfz().getValueAsBastString()));
          String s = atgLZArray[i].getSVasBastString(AtgVerkehrsdatenLangZeitIntervall.KLASSIFIZIERUNG_8PLUS1);
          sb.append(format(s));
        }
      }

      // Nine values per lane, in the order of the nine class columns after KFZ and SV in
      // HEADER_ROW03_8plus1; the placeholder string has the same nine groups.
      for (int i = 0; i < _CountOfFS; i++) {
        if (atgLZArray[i] == null) { // in diesem Fall schreiben wir Nullwerte
          sb.append("    0a    0a    0a    0a    0a    0a    0a    0a    0a"); // 9
        } else {
          sb.append(format(atgLZArray[i].getqKrad().getValueAsBastString()));
          sb.append(format(atgLZArray[i].getqPkw().getValueAsBastString()));
          sb.append(format(atgLZArray[i].getqLfw().getValueAsBastString()));
          sb.append(format(atgLZArray[i].getqPkwA().getValueAsBastString()));
          sb.append(format(atgLZArray[i].getqBus().getValueAsBastString())); 
          sb.append(format(atgLZArray[i].getqLkw().getValueAsBastString()));
          sb.append(format(atgLZArray[i].getqLkwA().getValueAsBastString()));
          sb.append(format(atgLZArray[i].getqSattelKfz().getValueAsBastString()));
          sb.append(format(atgLZArray[i].getqKfzNk().getValueAsBastString()));         
        }
      }
      return sb.toString();
    }			
	}
	
	/**
	 * Extrahiert die Werte des Typs 5plus1.
	 */
  private class ValueExtractor5plus1 implements ValueExtractor {
    public String extractData(Dataset[] rsArray) {
      AtgVerkehrsdatenLangZeitIntervall[] atgLZArray = new AtgVerkehrsdatenLangZeitIntervall[_CountOfFS];
      
      // Unlike 8plus1, rsArray is dereferenced without a null check, so it must be non-null and
      // hold at least _CountOfFS elements.
      for (int i = 0; i < _CountOfFS; i++) {
        if (rsArray[i] != null && rsArray[i].getData() != null) {
          atgLZArray[i] = new AtgVerkehrsdatenLangZeitIntervall(rsArray[i].getData());
        }
      }

      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < _CountOfFS; i++) {
        if (atgLZArray[i] == null) {  //in diesem Fall schreiben wir Nullwerte
          sb.append("    0a    0a");
        } else {
          sb.append(format(atgLZArray[i].getqKfz().getValueAsBastString()));
          String s = atgLZArray[i].getSVasBastString(AtgVerkehrsdatenLangZeitIntervall.KLASSIFIZIERUNG_5PLUS1);
          sb.append(format(s));
        }
      }

      // Six values per lane, matching the six class columns after KFZ and SV in
      // HEADER_ROW03_5plus1.
      for (int i = 0; i < _CountOfFS; i++) {
        if (atgLZArray[i] == null) { // in diesem Fall schreiben wir Nullwerte
          sb.append("    0a    0a    0a    0a    0a    0a"); // 6
        } else {
          sb.append(format(atgLZArray[i].getqPkwG().getValueAsBastString()));
          sb.append(format(atgLZArray[i].getqPkwA().getValueAsBastString()));
          sb.append(format(atgLZArray[i].getqBus().getValueAsBastString()));
          sb.append(format(atgLZArray[i].getqLkw().getValueAsBastString()));
          sb.append(format(atgLZArray[i].getqLkwK().getValueAsBastString()));
          sb.append(format(atgLZArray[i].getqKfzNk().getValueAsBastString()));
        }
      }
      return sb.toString();
    }
  }      

  /**
   * Extrahiert die Werte des Typs 2.
   */
  private class ValueExtractor2 implements ValueExtractor {
    public String extractData(Dataset[] rsArray) {
      AtgVerkehrsdatenLangZeitIntervall[] atgLZArray = new AtgVerkehrsdatenLangZeitIntervall[_CountOfFS];
      // Same precondition as 5plus1: a non-null array with at least _CountOfFS elements. Each lane
      // then gets one KFZ and Lkw pair, matching "KFZ Lkw" in the header.
      for (int i = 0; i < _CountOfFS; i++) {
        if (rsArray[i] != null && rsArray[i].getData() != null) {
          atgLZArray[i] = new AtgVerkehrsdatenLangZeitIntervall(rsArray[i].getData());
        }
      }
      
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < _CountOfFS; i++) {
        if (atgLZArray[i] == null) {  //in diesem Fall schreiben wir Nullwerte
          sb.append("    0a    0a");
        } else {
          sb.append(format(atgLZArray[i].getqKfz().getValueAsBastString()));
          sb.append(format(atgLZArray[i].getqLkwAE().getValueAsBastString()));
        }
      }
      return sb.toString();
    }
  }

  /**
   * Extrahiert die Werte des Typs 1
   */
  private class ValueExtractor1 implements ValueExtractor {
    public String extractData(Dataset[] rsArray) {
      AtgVerkehrsdatenLangZeitIntervall[] atgLZArray = new AtgVerkehrsdatenLangZeitIntervall[_CountOfFS];
      for (int i = 0; i < _CountOfFS; i++) {
        if (rsArray[i] != null && rsArray[i].getData() != null) {
          atgLZArray[i] = new AtgVerkehrsdatenLangZeitIntervall(rsArray[i].getData());
        }
      }
      
      StringBuffer sb = new StringBuffer();
      // A single KFZ group per lane, so a line has exactly _CountOfFS value groups of six
      // characters each when every value fits.
      for (int i = 0; i < _CountOfFS; i++) {
        if (atgLZArray[i] == null) {  //in diesem Fall schreiben wir Nullwerte
          sb.append("    0a");
        } else {
          sb.append(format(atgLZArray[i].getqKfz().getValueAsBastString()));
        }
      }
      return sb.toString();
    }
  }

}
