package de.aldenor.dua.bastband.bastband.dvs.kex.datenaustausch.output;

/**
 * Klasse fuer Ausgabekanal Schnittstelle BASt fuer Mecklenburg-Vorpommern.
 */
public class DataChannelBASt_MV extends DataChannelBAStV1_X {
  
  /**
   * Standardkonstruktor.
   */
  public DataChannelBASt_MV() {
    // Every constructor sets 10 speed classes after the superclass constructor has run.
    this.setCountOfGeschwKlassen(10);
  }

  /**
   * Konstruktor.
   * 
   * @param satzArt Satzart
   */
  public DataChannelBASt_MV(int satzArt) {
    super(satzArt);
    this.setCountOfGeschwKlassen(10);
  }

  /**
   * Konstruktor.
   * 
   * @param fileName Dateiname
   * @throws ChannelException aus dem Konstruktor der Basisklasse
   */
  public DataChannelBASt_MV(final String fileName) throws ChannelException {
    super(fileName);
    this.setCountOfGeschwKlassen(10);
  }

  @Override
  protected String calculateLineHeader(){
    StringBuffer lineHeader = new StringBuffer(8);
    // TK25 and BASt number are joined without a separator. Capacity 8 is only the initial size.
    lineHeader.append(_ZaehlStelle.getTK25AsString());
    lineHeader.append(_ZaehlStelle.getBastNummerAsString());
    return lineHeader.toString();
  }

}
