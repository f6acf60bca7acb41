/*
 * Collects warnings and errors per timestamp in a map sorted by Date, with one LogItem per
 * distinct date, and renders them in time order as aligned text lines. logWarning and logError
 * share the find-or-create step, and only logError raises the error count. getText returns null
 * when nothing was logged.
 */
package de.aldenor.dua.bastband.bastband.dvs.kex.datenaustausch.output;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

public class ChannelLogger {
	
	/**
	 * Shared by all instances; SimpleDateFormat is not thread-safe, so getText locks it while
	 * formatting. The minutes are fixed text, so only the hour appears.
	 */
	private static SimpleDateFormat __DateFormater = new SimpleDateFormat("dd.MM.yyyy HH':00 Uhr'");

	TreeMap _TreeMap = new TreeMap();
	String _Title;
	
	int _ErrorCount = 0;
	
	public ChannelLogger(String title) {
		this._Title = title;
	}
	
	public synchronized void logWarning(Date date, String message){
		LogItem logItem = (LogItem) _TreeMap.get(date);
		if(logItem==null){
			logItem = new LogItem(date);	
			_TreeMap.put(date, logItem);
		}
		logItem.addMessage(message);
	}
	
	public synchronized void logError(Date date, String message, Throwable throwable){
		LogItem logItem = (LogItem) _TreeMap.get(date);
		if(logItem==null){
			logItem = new LogItem(date);	
			_TreeMap.put(date, logItem);
		}
		logItem.addMessage(message, throwable);
		_ErrorCount++;
	}
	
	public boolean containsErrors(){
		return _ErrorCount>0;
	}
	
	/**
	 * Also true when only errors were logged, since every logged message creates a map entry.
	 */
	public boolean containsWarnings(){
		return _TreeMap.size()>0;
	}
	
	public synchronized String[] getText(){
		String[] resArray = null;
		if(_TreeMap.size()>0){
			// Liste, die für jede Nachricht einen neuen Eintrag enthält
			ArrayList list = new ArrayList();
			Iterator iterator = _TreeMap.values().iterator();
			StringBuffer sb = new StringBuffer();
			while (iterator.hasNext()) {
				LogItem logItem = (LogItem) iterator.next();
				String[] sArray = logItem.getText();
				if (sArray != null && sArray.length > 0) {
					// Der Formatierer gehört allen Loggern gemeinsam
					synchronized (__DateFormater) {
						sb.append(__DateFormater.format(logItem._Date));
					}
					for (String element : sArray) {
						// Pads to column 25: the 20-character date gets 5 blanks. Later messages
						// of the same item start with blanks only, because the buffer is cleared
						// after each line.
						while (sb.length() < 25) {
							sb.append(' ');
						}
						sb.append(element);
						list.add(sb.toString());
						sb.setLength(0);
					}
				}
			}
			resArray = (String[])list.toArray(new String[list.size()]);
		}
		return resArray;
	}
	
}
