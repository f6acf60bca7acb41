package de.aldenor.dua.bastband.bastband.dvs.kex.datenaustausch.output;

import de.aldenor.dav.daf.main.Dataset;
import de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.LangZeitZaehlStelle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Basis der Ausgabekanäle im BASt-Format: ein Kanal schreibt je Export eine Datei. {@link #reset} beginnt
 * einen Export, die Datei wird mit der ersten Zeile (spätestens beim Schließen) angelegt und bekommt zuerst
 * ihren Kopf. Die zuletzt übergebene Zeile wird bis zur nächsten zurückgehalten, damit
 * {@link #deleteLastLine()} sie ersetzen kann.
 */
public abstract class AbstractDataChannelBASt {

	/**
	 * Tag des Jahres, dreistellig
	 */
	protected static final DecimalFormat THREE_DIGIT_FORMAT = new DecimalFormat("000");

	/**
	 * zweistellige Jahreszahl
	 */
	protected static final DecimalFormat TWO_DIGIT_FORMAT = new DecimalFormat("00");

	/**
	 * Monatsteil der Dateiendung, nach dem Monat von {@link Calendar} (0 = Januar)
	 */
	protected static final String[] MONATE = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};

	/**
	 * Zählstelle des laufenden Exports
	 */
	protected LangZeitZaehlStelle _ZaehlStelle;

	/**
	 * Anzahl der Fahrstreifen beider Richtungen
	 */
	protected int _CountOfFS;

	/**
	 * Stunde (Calendar.HOUR_OF_DAY) der zuletzt ausgegebenen Zeile, -1 zu Beginn eines Exports und nach einem Aufruf ohne Daten
	 */
	protected int _LastHour = -1;

	/**
	 * fest vorgegebene Datei oder null
	 */
	private final String _FileName;

	private String _CurrentFile;

	private PrintWriter _Writer;

	private String _PendingLine;

	private ChannelLogger _ChannelLogger;

	public AbstractDataChannelBASt() {
		this(null);
	}

	/**
	 * @param fileName Datei, in die jeder Export dieses Kanals geschrieben wird
	 */
	public AbstractDataChannelBASt(String fileName) {
		_FileName = fileName;
	}

	/**
	 * Beginnt den Export eines Monats oder Quartals in ein Verzeichnis.
	 */
	public void reset(LangZeitZaehlStelle lzz, String dir, int year, int monthOrQuartal, boolean isQuartal) throws ChannelException {
		beginExport(lzz);
		_CurrentFile = constructFilename(lzz, dir + File.separator, year, monthOrQuartal, isQuartal);
	}

	/**
	 * Beginnt den Export eines Zeitraums in ein Verzeichnis.
	 * 
	 * @param endDayOfYear Tag des Jahres des Endes (exklusiv)
	 */
	public void reset(LangZeitZaehlStelle lzz, String dir, int year, int startDayOfYear, int endDayOfYear) throws ChannelException {
		beginExport(lzz);
		_CurrentFile = constructFilename(lzz, dir + File.separator, year, startDayOfYear, endDayOfYear);
	}

	/**
	 * Beginnt einen Export in eine Datei.
	 */
	public void reset(LangZeitZaehlStelle lzz, String filePath) throws ChannelException {
		beginExport(lzz);
		_CurrentFile = filePath;
	}

	private void beginExport(LangZeitZaehlStelle lzz) throws ChannelException {
		close();
		_LastHour = -1;
		setZaehlstelle(lzz);
	}

	public void setChannelLogger(ChannelLogger channelLogger) {
		_ChannelLogger = channelLogger;
	}

	public abstract void setZaehlstelle(LangZeitZaehlStelle zaehlstelle) throws ChannelException;

	protected abstract String constructFilename(LangZeitZaehlStelle zaehlStelle, String path, int year, int startDayOfYear,
			int endDayOfYear);

	protected abstract String constructFilename(LangZeitZaehlStelle zaehlStelle, String path, int year, int monthOrQuartal,
			boolean isQuartal);

	protected abstract void writeHeader(PrintWriter writer);

	public abstract void processRecord(Dataset[] records, Calendar time) throws ChannelException;

	/**
	 * @return true, wenn mindestens ein Datensatz Daten enthält
	 */
	public static boolean hasData(Dataset[] records) {
		if (records != null) {
			for (Dataset record : records) {
				if (record != null && record.getData() != null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Gibt eine Datenzeile aus.
	 */
	protected void spool(StringBuffer line) throws ChannelException {
		open();
		if (_PendingLine != null) {
			_Writer.println(_PendingLine);
		}
		_PendingLine = line.toString();
	}

	/**
	 * Verwirft die zuletzt ausgegebene Zeile.
	 */
	protected void deleteLastLine() {
		_PendingLine = null;
	}

	/**
	 * Schreibt die zurückgehaltene Zeile und schließt die Datei; ohne offenen Export geschieht nichts.
	 */
	public void close() throws ChannelException {
		if (_CurrentFile == null) {
			return;
		}
		open();
		if (_PendingLine != null) {
			_Writer.println(_PendingLine);
			_PendingLine = null;
		}
		String file = file();
		boolean error = _Writer.checkError();
		_Writer.close();
		_Writer = null;
		_CurrentFile = null;
		if (error) {
			ChannelException ex = new ChannelException("Fehler beim Schreiben der Datei " + file);
			logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	private String file() {
		return _FileName != null ? _FileName : _CurrentFile;
	}

	private void logError(String message, Throwable throwable) {
		if (_ChannelLogger != null) {
			_ChannelLogger.logError(new Date(), message, throwable);
		}
	}

	private void open() throws ChannelException {
		if (_Writer != null) {
			return;
		}
		String file = file();
		try {
			_Writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-1"));
		}
		catch (IOException ex) {
			logError("Datei " + file + " kann nicht geschrieben werden", ex);
			throw new ChannelException(ex);
		}
		writeHeader(_Writer);
	}
}
