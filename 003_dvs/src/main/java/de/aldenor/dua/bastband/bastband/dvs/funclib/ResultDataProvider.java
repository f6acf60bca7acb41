package de.aldenor.dua.bastband.bastband.dvs.funclib;

import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.Dataset;
import de.aldenor.dav.daf.main.archive.ArchiveData;
import de.aldenor.dav.daf.main.archive.ArchiveDataKind;
import de.aldenor.dav.daf.main.archive.ArchiveDataKindCombination;
import de.aldenor.dav.daf.main.archive.ArchiveDataSpecification;
import de.aldenor.dav.daf.main.archive.ArchiveDataStream;
import de.aldenor.dav.daf.main.archive.ArchiveOrder;
import de.aldenor.dav.daf.main.archive.ArchiveQueryPriority;
import de.aldenor.dav.daf.main.archive.ArchiveRequestOption;
import de.aldenor.dav.daf.main.archive.ArchiveTimeSpecification;
import de.aldenor.dav.daf.main.archive.TimingType;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dua.bastband.bastband.dvs.kex.datenaustausch.output.ChannelException;
import de.aldenor.dua.bastband.bastband.dvs.kex.datenaustausch.output.DataProviderException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Liest die Daten mehrerer Kombinationen aus Objekt und Datenbeschreibung für einen Zeitraum aus dem Archiv
 * und gibt sie Zeitschritt für Zeitschritt an die Kanäle: je Schritt ein Datensatz je Kombination in der
 * Reihenfolge, in der sie hinzugefügt wurden (der letzte mit einer Datenzeit im Schritt, null ohne
 * Datensatz), oder null, wenn keine Kombination einen Datensatz im Schritt hat.
 */
public class ResultDataProvider {

	private final List<ResultDataChannel> _Channels = new ArrayList<ResultDataChannel>();

	private final List<SystemObject> _Objects = new ArrayList<SystemObject>();

	private final List<DataDescription> _DataDescriptions = new ArrayList<DataDescription>();

	private Calendar _Start;

	private Calendar _End;

	private int _IncrementAmount = 1;

	private int _IncrementField = Calendar.HOUR;

	private volatile int _ProgressedMinutes;

	private volatile boolean _Interrupted;

	/**
	 * @param amount Anzahl
	 * @param calendarField Feld von {@link Calendar} der Schrittweite
	 */
	public void setIncrement(int amount, int calendarField) {
		_IncrementAmount = amount;
		_IncrementField = calendarField;
	}

	public void addChannel(ResultDataChannel channel) {
		_Channels.add(channel);
	}

	/**
	 * @param start Beginn (wird nicht verändert)
	 * @param amount Anzahl
	 * @param calendarField Feld von {@link Calendar} der Dauer
	 */
	public void setPeriod(Calendar start, int amount, int calendarField) {
		_Start = (Calendar)start.clone();
		_End = (Calendar)start.clone();
		_End.add(calendarField, amount);
	}

	public void clearDataCombinations() {
		_Objects.clear();
		_DataDescriptions.clear();
	}

	public void addDataCombination(SystemObject object, DataDescription dataDescription) {
		_Objects.add(object);
		_DataDescriptions.add(dataDescription);
	}

	/**
	 * @return die bisher verarbeitete Zeit in Minuten
	 */
	public int getProgressedPeriodInMinutes() {
		return _ProgressedMinutes;
	}

	/**
	 * Bricht ein laufendes {@link #processData()} ab.
	 */
	public void interrupt() {
		_Interrupted = true;
	}

	/**
	 * @return die Minuten von start bis start plus amount im Feld calendarField
	 */
	public static int calculateTotalPeriodInMinutes(Calendar start, int calendarField, int amount) {
		Calendar end = (Calendar)start.clone();
		end.add(calendarField, amount);
		return calculateTotalPeriodInMinutes(start, end);
	}

	public static int calculateTotalPeriodInMinutes(Calendar start, Calendar end) {
		return (int)((end.getTimeInMillis() - start.getTimeInMillis()) / 60000);
	}

	/**
	 * Liest den Zeitraum, gibt jeden Schritt an die Kanäle und schließt sie am Ende.
	 * 
	 * @throws DataProviderException wenn das Archiv nicht gelesen werden kann oder der Export abgebrochen wird
	 * @throws ChannelException wenn ein Kanal nicht ausgeben kann
	 */
	public void processData() throws DataProviderException, ChannelException {
		_Interrupted = false;
		_ProgressedMinutes = 0;
		List<List<ArchiveData>> daten = readArchive();
		Calendar step = (Calendar)_Start.clone();
		while (step.before(_End)) {
			if (_Interrupted || Thread.interrupted()) {
				throw new DataProviderException("Export abgebrochen");
			}
			Calendar next = (Calendar)step.clone();
			next.add(_IncrementField, _IncrementAmount);
			Dataset[] records = new Dataset[daten.size()];
			boolean found = false;
			for (int i = 0; i < records.length; i++) {
				for (ArchiveData record : daten.get(i)) {
					if (record.getDataTime() >= step.getTimeInMillis() && record.getDataTime() < next.getTimeInMillis()) {
						records[i] = record;
						found = true;
					}
				}
			}
			for (ResultDataChannel channel : _Channels) {
				channel.processRecord(found ? records : null, (Calendar)step.clone());
			}
			step = next;
			_ProgressedMinutes = calculateTotalPeriodInMinutes(_Start, step);
		}
		for (ResultDataChannel channel : _Channels) {
			channel.close();
		}
	}

	private List<List<ArchiveData>> readArchive() throws DataProviderException {
		ArchiveTimeSpecification time = new ArchiveTimeSpecification(TimingType.DATA_TIME, false, _Start.getTimeInMillis(),
				_End.getTimeInMillis() - 1);
		ArchiveDataKindCombination kinds = new ArchiveDataKindCombination(ArchiveDataKind.ONLINE, ArchiveDataKind.ONLINE_DELAYED,
				ArchiveDataKind.REQUESTED, ArchiveDataKind.REQUESTED_DELAYED);
		List<ArchiveDataSpecification> specs = new ArrayList<ArchiveDataSpecification>();
		for (int i = 0; i < _Objects.size(); i++) {
			specs.add(new ArchiveDataSpecification(time, kinds, ArchiveOrder.BY_INDEX, ArchiveRequestOption.NORMAL, _DataDescriptions.get(i),
					_Objects.get(i)));
		}
		List<List<ArchiveData>> daten = new ArrayList<List<ArchiveData>>();
		if (specs.isEmpty()) {
			return daten;
		}
		try {
			for (ArchiveDataStream stream : LogosClientDavConnection.getInstance().getArchive().request(ArchiveQueryPriority.MEDIUM, specs)
					.getStreams()) {
				List<ArchiveData> list = new ArrayList<ArchiveData>();
				for (ArchiveData record = stream.take(); record != null; record = stream.take()) {
					list.add(record);
				}
				daten.add(list);
			}
		}
		catch (InterruptedException ex) {
			throw new DataProviderException("Archivanfrage unterbrochen", ex);
		}
		catch (IOException ex) {
			throw new DataProviderException("Archivanfrage fehlgeschlagen", ex);
		}
		return daten;
	}
}
