package de.aldenor.dua.glm;

import de.aldenor.dav.daf.main.ClientDavConnection;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Dient zum Ablegen von Verkehrsdaten eines Kurzzeitintervalls
 * und zum Erstellen neuer Datensätze daraus.
 * 
 */
public class VerkehrsDatenKurzZeitIntervall implements Cloneable{
	
	/**
	 * Zeitstempel
	 */
	private long m_zeitstempel = -1;
	
	/**
	 * Messintervall
	 */
	private long m_intervallDauer;
	
	/**
	 * Art der Mittelwertbildung
	 */
	private int m_artMittelwertbildung;
	
	/**
	 * Anzahl Kfz
	 */
	private int m_qKfz = -1;
	
	/**
	 * Anzahl LKW
	 */
	private int m_qLkw = -1;	
	
	/**
	 * Anzahl PKW
	 */
	private int m_qPkw = -1;
	
	/**
	 * Geschwindigkeit Kfz
	 */
	private int m_vKfz = -1;
	
	/**
	 * Geschwindigkeit Lkw
	 */
	private int m_vLkw = -1;
	
	/**
	 * Geschwindigkeit Pkw
	 */
	private int m_vPkw = -1;
	
	/**
	 * Belegungsgrad Kfz
	 */
	private int m_b = -1;
	
	/**
	 * Relative Standardabweichung Kfz
	 */
	private int m_sKfz = -1;
	
	/**
	 * Geschwindigkeitsklasse
	 */
	private int m_vgKfz = -1;
	
	/**
	 * Mittlere Netto-Fahrzeugzeitlücke
	 */
	private long m_tNetto = -1;
	
	/** Gütewertepaar des Fahrzeugstroms des Kfz */
	private GueteWertePaar  m_qKfzGWP; 
	/** Gütewertepaar des Fahrzeugstroms des Lkw */
	private GueteWertePaar  m_qLkwGWP;
	/** Gütewertepaar des Fahrzeugstroms des Pkw */
	private GueteWertePaar  m_qPkwGWP;
	/** Gütewertepaar der Gemittelten Geschwindigkeit des Kfz */
	private GueteWertePaar  m_vKfzGWP;
	/** Gütewertepaar der Gemittelten Geschwindigkeit des Lkw */
	private GueteWertePaar  m_vLkwGWP;
	/** Gütewertepaar der Gemittelten Geschwindigkeit des Pkw */
	private GueteWertePaar  m_vPkwGWP;
	/** Gütewertepaar der Belegung */
	private GueteWertePaar  m_bGWP; 
	/** Gütewertepaar der relativen Standardabweichung der Geschwindigkeit des Kfz */
	private GueteWertePaar  m_sKfzGWP; 
	/** Gütewertepaar der Geschwindigkeitsklasse Kfz */
	private GueteWertePaar  m_vgKfzGWP; 
	/** Gütewertepaar der mittleren Netto-Fahrzeugzeitlücke */
	private GueteWertePaar  m_tNettoGWP;
	
	/**
	 * Erzeugt eine neue Instanz
	 */
	public VerkehrsDatenKurzZeitIntervall(){
		
	}
	
	/**
	 * Erzeugt eine neue Instanz
	 * @param result Resultat mit Daten zur Bildung dieser Instanz
	 */
	public VerkehrsDatenKurzZeitIntervall(ResultData result){
		// A null result leaves the field defaults; a result without data calls init().
		setDaten(result);
	}
	
	/**
	 * Setzt die Daten, die in einer Instanz gespeichert werden sollen
	 *
	 * @param result
	 *            Resultat mit Daten zur Bildung dieser Instanz
	 */
	public void setDaten(ResultData result){

		// A null result leaves every field unchanged.
		if(result != null){
			Data datensatz = result.getData();
			if(datensatz != null){
				this.m_zeitstempel = result.getDataTime();
				// Interval length is stored in milliseconds; the seconds getters divide by 1000.
				this.m_intervallDauer = datensatz.getTimeValue("T").getMillis();
				this.m_artMittelwertbildung = datensatz.getUnscaledValue("ArtMittelwertbildung").intValue();
								
				// Values are read unscaled, so they are the raw numbers of the attribute group;
				// erzeugeDatensatz writes them back unscaled as well.
				this.m_qKfz	= datensatz.getItem("qKfz").getUnscaledValue("Wert").intValue();
				this.m_qPkw	= datensatz.getItem("qPkw").getUnscaledValue("Wert").intValue();
				this.m_qLkw	= datensatz.getItem("qLkw").getUnscaledValue("Wert").intValue();
				
				this.m_vKfz	= datensatz.getItem("vKfz").getUnscaledValue("Wert").intValue();
				this.m_vPkw	= datensatz.getItem("vPkw").getUnscaledValue("Wert").intValue();
				this.m_vLkw	= datensatz.getItem("vLkw").getUnscaledValue("Wert").intValue();
				
				this.m_sKfz	= datensatz.getItem("sKfz").getUnscaledValue("Wert").intValue();
				this.m_vgKfz= datensatz.getItem("vgKfz").getUnscaledValue("Wert").intValue();
				// tNetto is the only measured value read as long.
				this.m_tNetto = datensatz.getItem("tNetto").getUnscaledValue("Wert").longValue();
				this.m_b = datensatz.getItem("b").getUnscaledValue("Wert").intValue();
				
				//Gütewertepaare füllen
				//---------------------
				this.m_qKfzGWP = new GueteWertePaar(datensatz.getItem("qKfz"));
				this.m_qPkwGWP = new GueteWertePaar(datensatz.getItem("qPkw"));
				this.m_qLkwGWP = new GueteWertePaar(datensatz.getItem("qLkw"));
				
				this.m_vKfzGWP = new GueteWertePaar(datensatz.getItem("vKfz"));
				this.m_vLkwGWP = new GueteWertePaar(datensatz.getItem("vLkw"));
				this.m_vPkwGWP = new GueteWertePaar(datensatz.getItem("vPkw"));
				
				this.m_sKfzGWP = new GueteWertePaar(datensatz.getItem("sKfz"));
				this.m_vgKfzGWP = new GueteWertePaar(datensatz.getItem("vgKfz"));
				
				this.m_bGWP = new GueteWertePaar(datensatz.getItem("b"));
				
				this.m_tNettoGWP = new GueteWertePaar(datensatz.getItem("tNetto"));
			}else{
				// Result without data: the measured values are reset to -1, but interval length
				// and averaging type keep their previous values because init() does not touch
				// them.
				this.init();
			}
		}
	}
	
	/**
	 * Initialisiert Zeitstempel und Messwerte mit -1 und setzt die Gütewertepaare zurück
	 */
	public void init(){
		// Afterwards hasDatenErhalten() returns false, and the quality getters read freshly
		// created pairs instead of returning 0.
		this.m_zeitstempel = -1;
		this.m_qKfz	= -1;
		this.m_qPkw	= -1;
		this.m_qLkw	= -1;
		
		this.m_vKfz	= -1;
		this.m_vPkw	= -1;
		this.m_vLkw	= -1;
		
		this.m_sKfz	= -1;
		this.m_vgKfz= -1;
		this.m_tNetto = -1;
		
		this.m_b = -1;
		
		this.m_qKfzGWP = new GueteWertePaar();
		this.m_qPkwGWP = new GueteWertePaar();
		this.m_qLkwGWP = new GueteWertePaar();
		
		this.m_vKfzGWP = new GueteWertePaar();
		this.m_vLkwGWP = new GueteWertePaar();
		this.m_vPkwGWP = new GueteWertePaar();
		
		this.m_sKfzGWP = new GueteWertePaar();
		this.m_vgKfzGWP = new GueteWertePaar();
		
		this.m_bGWP = new GueteWertePaar();
		
		this.m_tNettoGWP = new GueteWertePaar();
	}
	
	/**
	 * Erfragt ob bereits Daten in dieser Instanz eingetragen wurden
	 * @return true wenn Werte in dieser Instanz eingetragen wurden, sonst false
	 */
	public boolean hasDatenErhalten(){
		// Returns false only if the timestamp and all ten measured values are -1, the state init()
		// leaves behind. Interval length, averaging type and the quality pairs are not checked,
		// and a single value other than -1 counts as received data.
		if(m_zeitstempel == -1	&& m_qKfz == -1 && m_qPkw == -1 &&
		   m_qLkw == -1	&& m_vKfz == -1	&& m_vPkw == -1	&&
		   m_vLkw == -1	&& m_sKfz == -1	&& m_vgKfz == -1 &&
		   m_tNetto == -1 && m_b == -1){
			return false;
		}else{
			return true;
		}
	}
	
	/*
	 * @see java.lang.Object#clone()
	 */
	@Override
	protected Object clone() {
		try{
			// Cloneable is implemented, so Object.clone does not throw here. The copy is shallow:
			// the GueteWertePaar objects are shared between original and clone.
			return super.clone();
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Erzeugt aus den in dieser Klasse eingetragenen Daten einen neuen Datensatz
	 * @param con Verbindung zum Datenverteiler, die den Datensatz erzeugen soll
	 * @return Datensatz der aus den in dieser Klasse gespeicherten Daten erstellt wird
	 */
	public Data erzeugeDatensatz(ClientDavConnection con){
		
		// Builds only the data part; the timestamp is not set here and has to be supplied by the
		// caller when wrapping it in a ResultData.
		Data ret = con.createData(con.getDataModel().getAttributeGroup("atg.verkehrsDatenKurzZeitIntervall"));
		
		// If createData returns null, null is returned without filling anything.
		if(ret != null){
			ret.getTimeValue("T").setMillis(this.m_intervallDauer);
			ret.getUnscaledValue("ArtMittelwertbildung").set(this.m_artMittelwertbildung);
						
			Data item = ret.getItem("qKfz");
			// Stored values are written unchanged, -1 included. Status and quality come from
			// setzeWert, not from the stored GueteWertePaar objects, so received quality is not
			// carried into the new record.
			setzeWert(this.m_qKfz, item);
			item = ret.getItem("vKfz");
			setzeWert(this.m_vKfz, item);
						
			item = ret.getItem("qLkw");
			setzeWert(this.m_qLkw, item);
			item = ret.getItem("vLkw");
			setzeWert(this.m_vLkw, item);
						
			item = ret.getItem("qPkw");
			setzeWert(this.m_qPkw, item);
			item = ret.getItem("vPkw");
			setzeWert(this.m_vPkw, item);
						
			item = ret.getItem("b");
			setzeWert(this.m_b, item);
			
			
			item = ret.getItem("tNetto");
			setzeWert(this.m_tNetto, item);
			
			item = ret.getItem("sKfz");
			setzeWert(this.m_sKfz, item);
			item = ret.getItem("vgKfz");
			setzeWert(this.m_vgKfz, item);
		}
		
		return ret;
	}
	
	/**
	 * Takes long so the int fields widen without loss and tNetto fits. Every status flag is set to
	 * "Nein", the quality index to 1 and the procedure to "Standard", whatever the value is.
	 */
	private static void setzeWert(long wert, Data set){
		set.getUnscaledValue("Wert").set(wert);
		set.getItem("Status").getItem("Erfassung").getScaledValue("NichtErfasst").setText("Nein");
		set.getItem("Status").getItem("PlFormal").getScaledValue("WertMax").setText("Nein");
		set.getItem("Status").getItem("PlFormal").getScaledValue("WertMin").setText("Nein");
		set.getItem("Status").getItem("PlLogisch").getScaledValue("WertMaxLogisch").setText("Nein");
		set.getItem("Status").getItem("PlLogisch").getScaledValue("WertMinLogisch").setText("Nein");
		set.getItem("Status").getItem("MessWertErsetzung").getScaledValue("Implausibel").setText("Nein");
		set.getItem("Status").getItem("MessWertErsetzung").getScaledValue("Interpoliert").setText("Nein");
		set.getItem("Güte").getScaledValue("Index").set(1);
		set.getItem("Güte").getScaledValue("Verfahren").setText("Standard");
	
	}
	
	/**
	 * Liefert den Zeitstempel des Messintervalls der Fahrstreifendaten (in Millisekunden)
	 * @return Zeitstempel der Daten des Messintervalls oder -1 nach init()
	 */
	public long getZeitstempel(){
		return this.m_zeitstempel;
	}
	
	/**
	 * Liefert den Zeitstempel des Messintervalls der Fahrstreifendaten (in Sekunden)
	 * @return Zeitstempel der Daten des Messintervalls (in Sekunden)
	 */
	public long getZeitstempelSekunden(){
		// Integer division truncates toward zero: 90500 ms gives 90, and the unset marker -1 gives
		// 0, so -1 cannot be detected from the seconds value.
		return this.m_zeitstempel / 1000;
	}
	
	/**
	 * Setzt den Zeitstempel des Messintervalls der Fahrstreifendaten
	 * @param zeitstempel Zeitstempel der Daten des Messintervalls 
	 */
	public void setZeitstempel(long zeitstempel){
		this.m_zeitstempel = zeitstempel;
	}
	
	/**
	 * Liefert die Intervalldauer der Messwerte dieser Instanz in MS
	 * @return Intervalldauer der Messwerte dieser Instanz (in MS)
	 */
	public long getIntervallDauer(){
		return this.m_intervallDauer;
	}
	
	/**
	 * Liefert die Intervalldauer der Messwerte dieser Instanz in S
	 * @return Intervalldauer der Messwerte dieser Instanz (in S)
	 */
	public long getIntervallDauerSekunden(){
		// Truncates: 1500 ms gives 1, 60000 ms gives 60.
		return this.m_intervallDauer / 1000;
	}
	
	/**
	 * Setzt die Intervalldauer der Messwerte dieser Instanz in MS
	 * @param intervalldauer Intervalldauer der Messwerte dieser Instanz (in MS) 
	 */
	public void setIntervallDauer(long intervalldauer){
		this.m_intervallDauer = intervalldauer;
	}
	
	/**
	 * Liefert die Art der Mittelwertbildung mit der die
	 * Datenaggregation durchgeführt wurde 
	 * @return Art der Mittelwertbildung mit der die
	 * Datenaggregation durchgeführt wurde
	 */
	public int getArtMittelwertbildung(){
		return this.m_artMittelwertbildung;
	}
	
	/**
	 * Setzt die Art der Mittelwertbildung mit der die
	 * Datenaggregation durchgeführt wurde
	 * @param artMittelwertbildung Art der Mittelwertbildung mit der die
	 * Datenaggregation durchgeführt wurde
	 */
	public void setArtMittelwertbildung(int artMittelwertbildung){
		this.m_artMittelwertbildung = artMittelwertbildung;
	}
	
	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString(){
		StringBuffer txt = new StringBuffer();
		
		// A fresh SimpleDateFormat per call avoids sharing an instance that is not thread-safe. It
		// uses the default time zone, and after init() the timestamp -1 prints as one millisecond
		// before the epoch in that zone.
		DateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");		
		
		//Zeit und Intervallgröße
		//-----------------------------------------------------------------------------------------------------------
		txt.append("\n " + df.format(this.m_zeitstempel) + " " +
				   "\n T      : " + this.m_intervallDauer / 1000 + " sec " 
				  );
		
		//Kfz-Daten
		//-----------------------------------------------------------------------------------------------------------
		txt.append("\n qKfz   : " + this.m_qKfz   + " Fz/h "  +
				   "\n qPkw   : " + this.m_qPkw   + " Fz/h "  +
				   "\n qLkw   : " + this.m_qLkw   + " Fz/h " +
				   
				   "\n vKfz   : " + this.m_vKfz  + " km/h " +
				   "\n vPkw   : " + this.m_vPkw  + " km/h " +
				   "\n vLkw   : " + this.m_vLkw  + " km/h " +
				   
				   "\n sKfz   : " + this.m_sKfz  + " km/h " +
				   "\n vgKfz  : " + this.m_vgKfz + " km/h " +
				   	
				   "\n tNetto : " + this.m_tNetto + " ms " +
				   		
				   "\n B      : " + this.m_b     + " % " 
					);
		
		return txt.toString();
	}
	
	/**
	 * Liefert die KFZ Anzahl
	 * @return KFZ Anzahl oder -1 wenn hier bisher keine Werte eingetragen wurden
	 */
	public int getQKfz(){
		return this.m_qKfz;
	}
	
	/**
	 * Setzt die KFZ Anzahl
	 * @param qKfz KFZ Anzahl
	 */
	public void setQKfz(int qKfz){
		this.m_qKfz = qKfz;
	}
	
	/**
	 * Liefert die Anzahl an LKWs
	 * @return Anzahl an LKWs oder -1 wenn hier bisher keine Werte eingetragen wurden
	 */
	public int getQLkw(){
		return this.m_qLkw;
	}
	
	/**
	 * Setzt die Anzahl an LKWs
	 * @param qLkw Anzahl an LKWs
	 */
	public void setQLkw(int qLkw){
		this.m_qLkw = qLkw;
	}
	
	/**
	 * Liefert die Anzahl an PKWs
	 * @return Anzahl an PKWs oder -1 wenn hier bisher keine Werte eingetragen wurden
	 */
	public int getQPkw(){
		return this.m_qPkw;
	}
	
	/**
	 * Setzt die Anzahl an PKWs
	 * @param qPkw Anzahl an PKWs
	 */
	public void setQPkw(int qPkw){
		this.m_qPkw = qPkw;
	}
	
	/**
	 * Liefert die Gemittelte Geschwindigkeit von KFZs 
	 * @return  Gemittelte Geschwindigkeit von KFZs oder -1 wenn hier bisher keine Werte eingetragen wurden
	 */
	public int getVKfz(){
		return this.m_vKfz;
	}
	
	/**
	 * Setzt die Gemittelte Geschwindigkeit von KFZs
	 * @param vKfz Gemittelte Geschwindigkeit von KFZs
	 */
	public void setVKfz(int vKfz){
		this.m_vKfz = vKfz;
	}
	
	/**
	 * Liefert die Gemittelte Geschwindigkeit von LKWs 
	 * @return Gemittelte Geschwindigkeit von LKWs oder -1 wenn hier bisher keine Werte eingetragen wurden
	 */
	public int getVLkw(){
		return this.m_vLkw;
	}
	
	/**
	 * Setzt die Gemittelte Geschwindigkeit von LKWs
	 * @param vLkw Gemittelte Geschwindigkeit von LKWs
	 */
	public void setVLkw(int vLkw){
		this.m_vLkw = vLkw;
	}
	
	/**
	 * Liefert die Gemittelte Geschwindigkeit von PKWs
	 * @return Gemittelte Geschwindigkeit von PKWs oder -1 wenn hier bisher keine Werte eingetragen wurden
	 */
	public int getVPkw(){
		return this.m_vPkw;
	}
	
	/**
	 * Setzt die Gemittelte Geschwindigkeit von PKWs
	 * @param vPkw Gemittelte Geschwindigkeit von PKWs
	 */
	public void setVPkw(int vPkw){
		this.m_vPkw = vPkw;
	}
	
	/**
	 * Liefert den Belegungsgrad (in %)
	 * @return  Belegungsgrad (in %) oder -1 wenn hier bisher keine Werte eingetragen wurden
	 */
	public int getB(){
		return this.m_b;
	}
	
	/**
	 * Setzt den Belegungsgrad (in %)
	 * @param B Belegungsgrad (in %)
	 */
	public void setB(int B){
		this.m_b = B;
	}
	
	/**
	 * Liefert die relative Standardabweichung
	 * @return relative Standardabweichung (sKfz) oder -1 wenn hier bisher keine Werte eingetragen wurden
	 */
	public int getSKfz(){
		return this.m_sKfz;
	}
	
	/**
	 * Setzt die relative Standardabweichung
	 * @param sKfz relative Standardabweichung
	 */
	public void setSKfz(int sKfz){
		this.m_sKfz = sKfz;
	}
	
	/**
	 * Liefert die Geschwindigkeitsklasse
	 * @return Geschwindigkeitsklasse (vgKfz) oder -1 wenn hier bisher keine Werte eingetragen wurden
	 */
	public int getVgKfz(){
		return this.m_vgKfz;
	}
	
	/**
	 * Setzt die Geschwindigkeitsklasse
	 * @param vgKfz Geschwindigkeitsklasse
	 */
	public void setVgKfz(int vgKfz){
		this.m_vgKfz = vgKfz;
	}
	
	/**
	 * Liefert die mittlere Netto-Fahrzeugzeitlücke
	 * @return mittlere Netto-Fahrzeugzeitlücke (tNetto) oder -1
	 */
	public long getTNetto(){
		return this.m_tNetto;
	}
	
	/**
	 * Setzt die mittlere Netto-Fahrzeugzeitlücke
	 * @param tNetto mittlere Netto-Fahrzeugzeitlücke
	 */
	public void setTNetto(long tNetto){
		this.m_tNetto = tNetto;
	}
	
	/**
	 * Liefert die Güte des Fahrzeug-Stroms im intervall des Kfz
	 * @return Güte des Fahrzeug-Stroms im Intervall des Kfz
	 */
	public float getQKfzGüte(){
		// The pairs are null only before setDaten has received data or init() has run, for example
		// after the no-argument constructor; then 0 is returned. The same rule holds for all
		// quality getters below.
		if(m_qKfzGWP != null){
			return this.m_qKfzGWP.getGueteindex();
		}else{
			return 0;
		}
	}
	
	/**
	 * Liefert die Güte des Fahrzeug-Stroms im intervall des Lkw
	 * @return Güte des Fahrzeug-Stroms im Intervall des Lkw
	 */
	public float getQLkwGüte(){
		if(m_qLkwGWP != null){
			return this.m_qLkwGWP.getGueteindex();
		}else{
			return 0;
		}
	}
	
	/**
	 * Liefert die Güte des Fahrzeug-Stroms im intervall des Pkw
	 * @return Güte des Fahrzeug-Stroms im Intervall des Pkw
	 */
	public float getQPkwGüte(){
		if(m_qPkwGWP != null){
			return this.m_qPkwGWP.getGueteindex();
		}else{
			return 0;
		}
	}
	
	/**
	 * Liefert die Güte der gemittelten Geschwindigkeit im intervall des Kfz
	 * @return Güte der gemittelten Geschwindigkeit im Intervall des Kfz
	 */
	public float getVKfzGüte(){
		if(m_vKfzGWP != null){
			return this.m_vKfzGWP.getGueteindex();
		}else{
			return 0;
		}
	}
	
	/**
	 * Liefert die Güte der gemittelten Geschwindigkeit im intervall des Lkw
	 * @return Güte der gemittelten Geschwindigkeit im Intervall des Lkw
	 */
	public float getVLkwGüte(){
		if(m_vLkwGWP != null){
			return this.m_vLkwGWP.getGueteindex();
		}else{
			return 0;
		}
	}
	
	/**
	 * Liefert die Güte der gemittelten Geschwindigkeit im intervall des Pkw
	 * @return Güte der gemittelten Geschwindigkeit im Intervall des Pkw
	 */
	public float getVPkwGüte(){
		if(m_vPkwGWP != null){
			return this.m_vPkwGWP.getGueteindex();
		}else{
			return 0;
		}
	}
	
	/**
	 * Liefert die Güte der Standartabweichung im Intervall des Kfz
	 * @return Güte der Standartabweichung im Intervall des Kfz
	 */
	public float getSKfzGüte(){
		if(m_sKfzGWP != null){
			return this.m_sKfzGWP.getGueteindex();
		}else{
			return 0;
		}
	}
	
	/**
	 * Liefert die Güte der Geschwindigkeitsklasse im Intervall des Kfz
	 * @return Güte der Geschwindigkeitsklasse im Intervall des Kfz
	 */
	public float getVgKfzGüte(){
		if(m_vgKfzGWP != null){
			return this.m_vgKfzGWP.getGueteindex();
		}else{
			return 0;
		}
	}
	
	/**
	 * Liefert die Güte der Belegung
	 * @return Güte der Belegung
	 */
	public float getBGüte(){
		if(m_bGWP != null){
			return this.m_bGWP.getGueteindex();
		}else{
			return 0;
		}
	}
	
	/**
	 * Liefert die Güte der mittleren Netto-Fahrzeug-Zeitlücke
	 * @return Güte der mittleren Netto-Fahrzeug-Zeitlücke
	 */
	public float getTNettoGüte(){
		if(m_tNettoGWP != null){
			return this.m_tNettoGWP.getGueteindex();
		}else{
			return 0;
		}
	}
	
	
}
