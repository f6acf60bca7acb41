package de.aldenor.dua.bastband.bastband.dvs.kex.datenaustausch.output;

import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.Dataset;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dua.bastband.bastband.dvs.funclib.LogosClientDavConnection;
import de.aldenor.dua.bastband.bastband.dvs.funclib.ResultDataChannel;
import de.aldenor.dua.bastband.bastband.dvs.funclib.ResultDataProvider;
import de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.AuswerteQuerschnitt;
import de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.Fahrstreifen;
import de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.LangZeitZaehlStelle;
import de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.MessQuerschnitt;
import de.aldenor.dua.bastband.bastband.funclib.logger.Logger;
import de.aldenor.dua.bastband.bastband.funclib.logger.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Kontroller Klasse, die das lesen aller Daten aller Fahrstreifen einer Langzeitzählstelle veranlasst und den DataProvider bereit stellt. Der eigentliche Export erfolgt dann durch die Kanäle.
 * 
 */
public class BastExporter implements ResultDataChannel {
	
	private static final Logger _Debug = LoggerFactory.getLoggerFactory().getLogger();
	
	public static final int BAST_FORMAT_V2004 = 0;
	public static final int BAST_FORMAT_SA = 1;
	public static final int BAST_FORMAT_MV = 2;
	public static final int BAST_FORMAT_AXL = 3;
	public static final int BAST_FORMAT_MV_TEST = 4;
	
	/**
	 * BASt-Format (außerhalb der Klasse nutzen <code>BAST_FORMAT_...</code>..!)
	 */
	private final int _Format;

	private static final int[] FIRST_MONTH_IN_QUARTAL = {Calendar.JANUARY, Calendar.APRIL, Calendar.JULY, Calendar.OCTOBER};

	private AbstractDataChannelBASt[] _Channels;

	private final ResultDataProvider _ResultDataProvider;

	private DataDescription _DataDescription;
	
	private final DataDescription _DataDescriptionAxl;

	private ChannelLogger _ChannelLogger;
	
	private Thread _Thread;



	public BastExporter(int format) throws Exception {

		final DataModel model = LogosClientDavConnection.getInstance().getDataModel();
		
		switch (format) {
			case BAST_FORMAT_V2004:
				_Channels = new AbstractDataChannelBASt[] { new DataChannelBAStV20() };
				break;
			case BAST_FORMAT_SA:
				_Channels = new AbstractDataChannelBASt[] { new DataChannelBASt_SA(10), new DataChannelBASt_SA(11),
						new DataChannelBASt_SA(12), new DataChannelBASt_SA(13) };
				break;
			case BAST_FORMAT_MV:
				_Channels = new AbstractDataChannelBASt[] { new DataChannelBASt_MV(10), new DataChannelBASt_MV(11),
						new DataChannelBASt_MV(12), new DataChannelBASt_MV(13) };
				break;
			case BAST_FORMAT_AXL:
				_Channels = new AbstractDataChannelBASt[] { new DataChannelAxlBAStV2004(DataChannelAxlBAStV2004.A_SATZ, DataChannelAxlBAStV2004.IN_RICHTUNG),
						new DataChannelAxlBAStV2004(DataChannelAxlBAStV2004.A_SATZ, DataChannelAxlBAStV2004.GEGEN_RICHTUNG),
						new DataChannelAxlBAStV2004(DataChannelAxlBAStV2004.G_SATZ, DataChannelAxlBAStV2004.IN_RICHTUNG),
						new DataChannelAxlBAStV2004(DataChannelAxlBAStV2004.G_SATZ, DataChannelAxlBAStV2004.GEGEN_RICHTUNG) };
				break;
			case BAST_FORMAT_MV_TEST:
				_Channels = new AbstractDataChannelBASt[] { new DataChannelBASt_MV_Test(10), new DataChannelBASt_MV_Test(11),
						new DataChannelBASt_MV_Test(12), new DataChannelBASt_MV_Test(13) };
				break;
		}
		_Format = format;
		
		this._ResultDataProvider = new ResultDataProvider();
		this._ResultDataProvider.setIncrement(1, 10);
		// Records come back through processRecord, which fans them out to the format channels.
		this._ResultDataProvider.addChannel(this);

		/*
		 * Datenbeschreibung für normale Daten (KZD)
		 */
		AttributeGroup atg = model.getAttributeGroup("atg.verkehrsDatenLangZeitIntervall");
		Aspect aspect = model.getAspect("asp.messWertErsetzung");
		this._DataDescription = new DataDescription(atg, aspect, (short) 0);
		
		/*
		 * Datenbeschreibung für Achslastdaten
		 */
		atg = model.getAttributeGroup("atg.tlsAxlErgebnisMeldungAchsLastDatenVersion10");
		aspect = model.getAspect("asp.tlsAntwort");
		this._DataDescriptionAxl = new DataDescription(atg, aspect, (short) 0);
	}

	/**
	 * Replaces only the description for normal data; axle-load data keep asp.tlsAntwort. It takes
	 * effect for the next export.
	 */
	public void setAspect(Aspect asp) {
		DataModel model = LogosClientDavConnection.getInstance().getDataModel();
		AttributeGroup atg = model.getAttributeGroup("atg.verkehrsDatenLangZeitIntervall");
		this._DataDescription = new DataDescription(atg, asp);
	}

	/**
	 * Setzt die Stunde, die als Mitternacht gilt (nur für Format MV_TEST!).
	 * 
	 * @param firstHour
	 *            Wert zwischen 0 und 23
	 */
	public void setFirstHourOfDay(int firstHour) {
		// This is ignored for every other format. The cast holds because MV_TEST builds only
		// DataChannelBASt_MV_Test channels.
		if (_Format==BAST_FORMAT_MV_TEST) {
			for (AbstractDataChannelBASt channel : _Channels) {
				((DataChannelBASt_MV_Test) channel).setFirstHourOfDay(firstHour);
			}
		}
	}

	/**
	 * As with setFirstHourOfDay, this only has an effect for MV_TEST.
	 */
	public void setEndLineWithSemikolon(boolean endLineWithSemikolon){
		if (_Format==BAST_FORMAT_MV_TEST) {
			for (AbstractDataChannelBASt channel : _Channels) {
				((DataChannelBASt_MV_Test) channel).setEndLineWithSemikolon(endLineWithSemikolon);
			}
		}
	}

	/**
	 * Liest die Daten aller Fahrstreifen der Langzeitzählstelle und gibt diese im definierten BASt-Format in Dateien aus.
	 * 
	 * @param lzz
	 *            die Langzeitzählstelle
	 * @param fileOrDirectory
	 *            Datei, bzw. Ausgabeverzeichnis
	 * @param year
	 *            Jahreszahl
	 * @param month
	 *            Monat
	 * @throws ChannelException
	 * @throws DataProviderException
	 */
	public void export(LangZeitZaehlStelle lzz, File fileOrDirectory, int year, int month) throws ChannelException,
			DataProviderException {
		export(lzz, fileOrDirectory, year, month, false);
	}

	/**
	 * Liest die Daten aller Fahrstreifen der Langzeitzählstelle und gibt diese im definierten BASt-Format in Dateien aus.
	 * 
	 * @param lzz
	 *            die Langzeitzählstelle
	 * @param fileOrDirectory
	 *            Datei, bzw. Ausgabeverzeichnis
	 * @param year
	 *            Jahreszahl
	 * @param monthOrQuartal
	 *            Monat bzw. Quartal
	 * @param isQuartal
	 *            <code>true</code>, wenn ein Quartal exportiert wird
	 * @throws ChannelException
	 * @throws DataProviderException
	 */
	public void export(LangZeitZaehlStelle lzz, File fileOrDirectory, int year, int monthOrQuartal, boolean isQuartal) throws ChannelException,
			DataProviderException {

		// Remembered so that interrupt() can be called from another thread to reach the exporting
		// thread.
		_Thread = Thread.currentThread();
		// For a directory, the channels get the period so they can build their own file names. For
		// a file, every channel receives the same path.
		if (fileOrDirectory.isDirectory()) {
			for (AbstractDataChannelBASt channel : _Channels) {
				channel.reset(lzz, fileOrDirectory.getAbsolutePath(), year, monthOrQuartal, isQuartal);
			}
		}
		else {
			for (AbstractDataChannelBASt channel : _Channels) {
				channel.reset(lzz, fileOrDirectory.getAbsolutePath());
			}
		}

		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.HOUR, 0);
		// Calendar.HOUR is the 12-hour field; after clear() the day starts at midnight.
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		if (isQuartal) {
			// Here monthOrQuartal is a quarter index 0 to 3, e.g. 2 starts the period in July; any
			// other value throws ArrayIndexOutOfBoundsException.
			calendar.set(Calendar.MONTH, FIRST_MONTH_IN_QUARTAL[monthOrQuartal]);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			_ResultDataProvider.setPeriod(calendar, 3, Calendar.MONTH);
		}
		else {
			// Zero-based Calendar month, so January is 0.
			calendar.set(Calendar.MONTH, monthOrQuartal);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			_ResultDataProvider.setPeriod(calendar, 1, Calendar.MONTH);
		}
		
		if(_Format == BAST_FORMAT_AXL){
			exportAxl(lzz);
		}else{
			export(lzz);			
		}
	}

	/**
	 * Liest die Daten aller Fahrstreifen der Langzeitzählstelle und gibt diese im definierten BASt-Format in Dateien aus.
	 * 
	 * @param lzz
	 *            die Langzeitzählstelle
	 * @param fileOrDirectory
	 *            Datei, bzw. Ausgabeverzeichnis
	 * @param anfCalendar
	 *            Anfang des Zeitraums (inklusive)
	 * @param endCalendar
	 *            Ende des Zeitraums (exklusive)
	 * @throws ChannelException
	 * @throws DataProviderException
	 */
	public void export(LangZeitZaehlStelle lzz, File fileOrDirectory, Calendar anfCalendar, Calendar endCalendar) throws ChannelException,
			DataProviderException {
		export(lzz, fileOrDirectory, anfCalendar, endCalendar, null);
	}

	/**
	 * Liest die Daten aller Fahrstreifen der Langzeitzählstelle und gibt diese im definierten BASt-Format in Dateien aus.
	 * 
	 * @param lzz
	 *            die Langzeitzählstelle
	 * @param fileOrDirectory
	 *            Datei, bzw. Ausgabeverzeichnis
	 * @param anfCalendar
	 *            Anfang des Zeitraums (inklusive)
	 * @param endCalendar
	 *            Ende des Zeitraums (exklusive)
 	 * @param klassifizierungsGruppe
	 * 			  Kennzeichen für die BAST-Klassifizierung. 
	 * @throws ChannelException
	 * @throws DataProviderException
	 */
	public void export(LangZeitZaehlStelle lzz, File fileOrDirectory, Calendar anfCalendar, Calendar endCalendar, String klassifizierungsGruppe)
																						throws ChannelException, DataProviderException {
		_Thread = Thread.currentThread();
		if (fileOrDirectory.isDirectory()) {
			for (AbstractDataChannelBASt channel : _Channels) {
				// For a directory, channels get the start year and the day of year of the start
				// and of the exclusive end.
				channel.reset(lzz, fileOrDirectory.getAbsolutePath(), anfCalendar.get(Calendar.YEAR), anfCalendar.get(Calendar.DAY_OF_YEAR), endCalendar.get(Calendar.DAY_OF_YEAR));
			}
		}
		else {
			for (AbstractDataChannelBASt channel : _Channels) {
				channel.reset(lzz, fileOrDirectory.getAbsolutePath());
			}
		}
		
		// Every channel must be a DataChannelBAStV1_X. On a cast failure, channels before the
		// failing one already hold the new group.
		if(klassifizierungsGruppe != null){
			try{
				for (AbstractDataChannelBASt channel : _Channels) {
					((DataChannelBAStV1_X) channel).setKlassifizierungsgruppeBAST(klassifizierungsGruppe);
				}
			}catch(ClassCastException ex){
				throw new ChannelException("diese Methode ist nur für Channel vom Typ DataChannelBAStV1_X zulässig");
			}
		}
		
		long lDiffInMillis = endCalendar.getTimeInMillis() - anfCalendar.getTimeInMillis();		
		// Whole minutes, truncated. Example: one ordinary day is 86,400,000 ms, giving 1440;
		// across a daylight-saving change the day gives 1380 or 1500, because the difference is in
		// real milliseconds.
		int iDiffInMin = (int)((lDiffInMillis / 1000) / 60);
		
		this._ResultDataProvider.setPeriod(anfCalendar, iDiffInMin, Calendar.MINUTE);
		
		if(_Format == BAST_FORMAT_AXL){
			exportAxl(lzz);
		}else{
			export(lzz);			
		}
	}
	
	private void export(LangZeitZaehlStelle lzz) throws DataProviderException, ChannelException {

		_Debug.finer("export( Zählstelle\"%s\")", lzz);
		
		// A fresh logger per run, so getLogger only reports the latest export.
		this._ChannelLogger = new ChannelLogger(lzz.toString());
		for (AbstractDataChannelBASt channel : _Channels) {
			channel.setChannelLogger(_ChannelLogger);
		}

		// Cleared so lanes of a previous export are not read again.
		_ResultDataProvider.clearDataCombinations();
		ArrayList list = getFS(lzz);
		// With no lanes no data are read, but the channels are still closed below.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				_ResultDataProvider.addDataCombination(((Fahrstreifen) list.get(i)).getConfigurationObject(), _DataDescription);
			}
			_ResultDataProvider.processData();
		}

		/*
		 * Kanäle schliessen.
		 */
		for (AbstractDataChannelBASt channel : _Channels) {
			channel.close();
		}
	}	

	/**
	 * Reads axle-load data of every lane of the counting site that has axle-load capture, taken
	 * from lzz.getFahrstreifen rather than from the cross sections.
	 */
	private void exportAxl(LangZeitZaehlStelle lzz) throws DataProviderException, ChannelException {

		System.out.println("exportAxl( Zählstelle\"" + lzz + "\")");
		
		this._ChannelLogger = new ChannelLogger(lzz.toString());
		for (AbstractDataChannelBASt channel : _Channels) {
			channel.setChannelLogger(_ChannelLogger);
		}

		_ResultDataProvider.clearDataCombinations();

		Fahrstreifen[] fsArray = lzz.getFahrstreifen();

		for (Fahrstreifen element : fsArray) {
			try {
				if (element.isAchslastErfassung()) {
					_ResultDataProvider.addDataCombination(element.getDEKanalAxl().getConfigurationObject(), _DataDescriptionAxl);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Any failure while collecting lanes ends the export before any data are
				// processed.
				throw new ChannelException(ex);
			}
		}
		
		/*
		 * Alle Daten der ResultDataProvider senden
		 */
		_ResultDataProvider.processData();

		/*
		 * Kanäle schliessen.
		 */
		for (AbstractDataChannelBASt channel : _Channels) {
			channel.close();
		}
	}
		
	/**
	 * Bricht den Export ab
	 */
	public void interrupt() {
		if (_Thread != null) {
			System.err.println("interrupting: " + _Thread.getName());
			// The provider is stopped before the exporting thread is interrupted.
			_ResultDataProvider.interrupt();
			if (_Thread != null) {
				_Thread.interrupt();
			}
			System.err.println("interrupted called: " + _Thread.getName());
		}
	}

	/**
	 * 
	 * @see de.aldenor.dua.bastband.bastband.dvs.funclib.ResultDataChannel#close()
	 */
	@Override
	public void close() {
		// Close failures are only printed, not passed on.
		try {
			/*
			 * Kanäle schliessen.
			 */
			for (AbstractDataChannelBASt channel : _Channels) {
				channel.close();
			}
		} catch (ChannelException ex) {
			ex.printStackTrace(System.err);
		}
	}

	/**
	 * The order of this list is the order in which data combinations are added. The main direction
	 * keeps its given order and the opposite direction is reversed: main [1,2] and opposite [1,2]
	 * give [main 1, main 2, opposite 2, opposite 1]. A missing cross section or measuring cross
	 * section adds nothing. The result is never null.
	 */
	private ArrayList getFS(LangZeitZaehlStelle lzz) {
		Fahrstreifen[] fsInArray = null;
		Fahrstreifen[] fsGegenArray = null;

		AuswerteQuerschnitt inAuswertequerschnitt = lzz.getInAuswertequerschnitt();
		if (inAuswertequerschnitt != null) {
			MessQuerschnitt mq = inAuswertequerschnitt.getMessQuerschnitt();
			if (mq != null) {
				fsInArray = mq.getFahrstreifen();
			}
		}

		AuswerteQuerschnitt gegenAuswertequerschnitt = lzz.getGegenAuswertequerschnitt();
		if (gegenAuswertequerschnitt != null) {
			MessQuerschnitt mq = gegenAuswertequerschnitt.getMessQuerschnitt();
			if (mq != null) {
				fsGegenArray = mq.getFahrstreifen();
			}
		}

		// Liste aus allen Fahrstreifen erstellen.
		// Dabei für die Gegenrichtung entgegenlaufende Reihenfolge!
		ArrayList fsList = new ArrayList();
		if (fsInArray != null) {
			for (Fahrstreifen element : fsInArray) {
				fsList.add(element);
			}
		}

		if (fsGegenArray != null) {
			for (int i = fsGegenArray.length - 1; i >= 0; i--) {
				fsList.add(fsGegenArray[i]);
			}
		}

		return fsList;
	}	
	
	/**
	 * berechnet die Dauer in Progress Value-Schritten (Minuten) für einen Monat bzw. ein Quartal 
	 * @param year Jahreszahl
	 * @param monthOrQuartal Monat bzw. Quartal
	 * @param isQuartal <code>true</code>, wenn ein Quartal berechnet wird
	 * @return Dauer in Progress Value-Schritten (Minuten)
	 */
	public static int calculateTaskLength(int year, int monthOrQuartal, boolean isQuartal) {
		// After clear(), the day of month is 1 in both branches. The result is in minutes, e.g. a
		// 30-day month gives 43200.
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);

		if (isQuartal) {
			calendar.set(Calendar.MONTH, FIRST_MONTH_IN_QUARTAL[monthOrQuartal]);
			return ResultDataProvider.calculateTotalPeriodInMinutes(calendar, Calendar.MONTH, 3);
		}
		else {
			calendar.set(Calendar.MONTH, monthOrQuartal);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			return ResultDataProvider.calculateTotalPeriodInMinutes(calendar, Calendar.MONTH, 1);
		}
	}

	/**
	 * berechnet die Dauer in Progress Value-Schritten (Minuten) für einen gegebenen Zeitraum 
	 * @param calPeriodStart Anfang des Zeitraums
	 * @param calPeriodEnd Ende des Zeitraums
	 * @return Dauer in Progress Value-Schritten (Minuten)
	 */
	public static int calculateTaskLength(Calendar calPeriodStart, Calendar calPeriodEnd){
		return ResultDataProvider.calculateTotalPeriodInMinutes(calPeriodStart, calPeriodEnd);
	}
		
	/**
	 * Fortschrittswert (Minuten)
	 * @return der bisher verarbeitete Zeitraum in Minuten
	 */
	public int getTaskProgressValue() {
		return this._ResultDataProvider.getProgressedPeriodInMinutes();
	}

	@Override
	public void processRecord(Dataset[] records, Calendar datenZeit) throws ChannelException {

		try{

			/*
			 * Prüfen, ob zum aktuellen Zeitpunkt Daten vorhanden sind.
			 */
			if(records==null){
				_ChannelLogger.logWarning( datenZeit.getTime(), "keine Daten");
			}
			else{

				// es ist zumindest ein Datenblock vorhanden, nun die Rohdaten an sich prüfen (über alle Fahrstreifen)
				int iFSWithOutData = 0;
				for(Dataset record: records){
					// A lane counts as empty when its entry is null or carries no data.
					if(record == null || record.getData() == null){
						iFSWithOutData++;
					}
				}
	
				if(iFSWithOutData !=0 ){
					if(iFSWithOutData == records.length){
						_ChannelLogger.logWarning( datenZeit.getTime(), "alle Fahrstreifen ohne Daten");
					}
					else{
						_ChannelLogger.logWarning( datenZeit.getTime(), String.valueOf(iFSWithOutData) + " Fahrstreifen ohne Daten");
					}
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		
		for (AbstractDataChannelBASt channel : _Channels) {
			channel.processRecord(records, datenZeit);
		}
	}

	/**
	 * Liefert den Logger des zuletzt gestarteten Exports
	 * @return der <code>ChannelLogger</code>
	 */
	public ChannelLogger getLogger(){
		return this._ChannelLogger;
	}
}
