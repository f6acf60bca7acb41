/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main.archive;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.ResultData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Archiv: beantwortet Anfragen aus den während des Laufs veröffentlichten Datensätzen (Online-Daten), nach
 * Datenindex sortiert.
 */
public class ArchiveRequestManager {

	private final List<Eintrag> archiv;

	/**
	 * Ein archivierter Online-Datensatz.
	 */
	public static final class Eintrag implements ArchiveData {

		private final ResultData datensatz;

		private final long index;

		public Eintrag(ResultData datensatz, long index) {
			this.datensatz = datensatz;
			this.index = index;
		}

		public Data getData() {
			return datensatz.getData();
		}

		public long getDataTime() {
			return datensatz.getDataTime();
		}

		public long getDataIndex() {
			return index;
		}
	}

	/**
	 * @param archiv alle Einträge in der Reihenfolge ihres Datenindex (wird synchronisiert gelesen)
	 */
	public ArchiveRequestManager(List<Eintrag> archiv) {
		this.archiv = archiv;
	}

	public ArchiveDataQueryResult request(ArchiveQueryPriority prioritaet, ArchiveDataSpecification spezifikation) {
		return request(prioritaet, Collections.singletonList(spezifikation));
	}

	public ArchiveDataQueryResult request(ArchiveQueryPriority prioritaet, List<ArchiveDataSpecification> spezifikationen) {
		final ArchiveDataStream[] stroeme = new ArchiveDataStream[spezifikationen.size()];
		for (int i = 0; i < stroeme.length; i++) {
			final ArchiveDataSpecification spezifikation = spezifikationen.get(i);
			// Matches are collected once, when the request is made, so entries added to the
			// archive list afterwards never appear, and the priority argument is ignored, whereas
			// the library's archive answers asynchronously and take() waits for data.
			final Iterator<ArchiveData> treffer = suche(spezifikation).iterator();
			stroeme[i] = new ArchiveDataStream() {

				private boolean abgebrochen;

				public ArchiveDataSpecification getDataSpecification() {
					return spezifikation;
				}

				public ArchiveData take() {
					return !abgebrochen && treffer.hasNext() ? treffer.next() : null;
				}

				public void abort() {
					abgebrochen = true;
				}
			};
		}
		return new ArchiveDataQueryResult() {

			public ArchiveDataStream[] getStreams() {
				return stroeme;
			}
		};
	}

	private List<ArchiveData> suche(ArchiveDataSpecification s) {
		List<ArchiveData> treffer = new ArrayList<ArchiveData>();
		if (!s.arten.enthaelt(ArchiveDataKind.ONLINE)) {
			return treffer;
		}
		synchronized (archiv) {
			for (Eintrag e : archiv) {
				if (e.datensatz.getObject() == s.objekt && e.datensatz.getDataDescription().equals(s.beschreibung)
						&& e.getDataTime() <= s.zeit.getIntervalEnd()
						&& (s.zeit.isStartRelative() || e.getDataTime() >= s.zeit.getIntervalStart())) {
					treffer.add(e);
				}
			}
		}
		if (s.zeit.isStartRelative()) {
			treffer = treffer.subList((int)Math.max(0, treffer.size() - s.zeit.getIntervalStart()), treffer.size());
		}
		return treffer;
	}
}
