package de.aldenor.dua.bastband.bastband.dvs.funclib;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.archive.ArchiveData;
import de.aldenor.dav.daf.main.archive.ArchiveDataKind;
import de.aldenor.dav.daf.main.archive.ArchiveDataKindCombination;
import de.aldenor.dav.daf.main.archive.ArchiveDataQueryResult;
import de.aldenor.dav.daf.main.archive.ArchiveDataSpecification;
import de.aldenor.dav.daf.main.archive.ArchiveDataStream;
import de.aldenor.dav.daf.main.archive.ArchiveOrder;
import de.aldenor.dav.daf.main.archive.ArchiveQueryPriority;
import de.aldenor.dav.daf.main.archive.ArchiveRequestOption;
import de.aldenor.dav.daf.main.archive.ArchiveTimeSpecification;
import de.aldenor.dav.daf.main.archive.TimingType;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.debug.Debug;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Funktionen fuer Archivanfragen.
 */
public abstract class ArchiveRequestHelper {
    /**
     * Referenz auf eine Debug-Klasse.
     */
    private static final Debug LOGGER = Debug.getLogger();

    /**
     * Only static members are used, so the private constructor keeps the class from being
     * instantiated or subclassed.
     */
    private ArchiveRequestHelper() {
    }

    /**
     * Vergleicher fuer ArchiveData.
     */
    private static final ArsDataComparator ARS_DATA_COMPARATOR = new ArsDataComparator();

    /**
     * Datenart fuer Archivanfragen.
     */
    private static final ArchiveDataKindCombination DATA_KIND_COMBINATION = new ArchiveDataKindCombination(
            ArchiveDataKind.ONLINE, ArchiveDataKind.ONLINE_DELAYED, ArchiveDataKind.REQUESTED, ArchiveDataKind.REQUESTED_DELAYED);

    /**
     * Datenart fuer Archivanfragen.
     */
    private static final ArchiveDataKindCombination DATA_KIND_COMBINATION_ONLINE_ONLY = new ArchiveDataKindCombination(
            ArchiveDataKind.ONLINE);

    /**
     * Anfrage an das Archiv zu bestimmten Objekten, Attributegruppen und Aspekte.
     *
     * @param dav
     *            Verbindung zum Datenverteiler.
     * @param soPid
     *            zu suchende Objekte, falls mehr als ein Objekt passt werden die Daten gemerged.
     * @param atgPid
     *            zu suchende Attributegruppe.
     * @param aspPid
     *            zu suchender Aspekt.
     * @param von
     *            Abfrage von (DatenZeit)
     * @param bis
     *            Abfrage bis (DatenZeit)
     * @return Anfrageergebnis.
     * @throws IOException
     *             wenn die Datenbeschreibung nicht ueberprueft werden konnte.
     */
    public static ArchiveDataQueryResult getArchiveDataQueryResult(final ClientDavInterface dav, final String soPid, final String atgPid,
            final String aspPid, final long von, final long bis) throws IOException {
        // The interval is given as absolute data times from von to bis, not relative to the start.
        ArchiveTimeSpecification timeSpec = new ArchiveTimeSpecification(TimingType.DATA_TIME, false, von, bis);
        LOGGER.finer("getArchiveDataQueryResult(): timeSpec=", timeSpec);

        // All objects that carried this PID at any time between 0 and now are matched, so several
        // objects can be returned. Each one gets its own specification. An empty result gives an
        // empty request list.
        Collection<SystemObject> sos = dav.getDataModel().getObjects(soPid, 0, System.currentTimeMillis());
        List<ArchiveDataSpecification> specs = new ArrayList<ArchiveDataSpecification>(sos.size());
        for (SystemObject so : sos) {
            AttributeGroup atg = getAttributeGroup(so, atgPid);
            Aspect asp = getAspect(atg, aspPid);
            // The third argument is the simulation variant, fixed to 0.
            DataDescription dataDescr = new DataDescription(atg, asp, (short) 0);

            LOGGER.finer("getArchiveDataQueryResult(): so=" + so + ", dataDescr=" + dataDescr);

            // Requests online, online delayed, requested and requested delayed data, ordered by
            // data index.
            ArchiveDataSpecification dataSpec = new ArchiveDataSpecification(timeSpec, DATA_KIND_COMBINATION, ArchiveOrder.BY_INDEX,
                    ArchiveRequestOption.NORMAL, dataDescr, so);
            specs.add(dataSpec);
        }
        // All specifications go in one request. The result holds one stream per specification, in
        // the same order.
        return dav.getArchive().request(ArchiveQueryPriority.MEDIUM, specs);
    }

    /**
     * Anfrage an das Archiv zu bestimmten Objekten, Attributegruppen und Aspekte.
     *
     * @param dav
     *            Verbindung zum Datenverteiler.
     * @param soPid
     *            zu suchende Objekte.
     * @param atgPid
     *            zu suchende Attributegruppe.
     * @param aspPid
     *            zu suchender Aspekt.
     * @param von
     *            Abfrage von (DatenZeit)
     * @param bis
     *            Abfrage bis (DatenZeit)
     * @return Anfrageergebnis als MergedArchiveDataStream.
     * @throws IOException
     *             wenn die Datenbeschreibung nicht ueberprueft werden konnte.
     * @throws InterruptedException
     *             wenn die Anfrage unterbrochen wurde
     */
    public static ArchiveDataStream getStream(final ClientDavInterface dav, final String soPid, final String atgPid, final String aspPid,
            final long von, final long bis) throws IOException, InterruptedException {
        ArchiveDataQueryResult arsResult = getArchiveDataQueryResult(dav, soPid, atgPid, aspPid, von, bis);
        // The merged stream does not interleave by time. It returns all records of the first
        // stream, then all of the second, and so on.
        return new MergedArchiveDataStream(arsResult);
    }

    /**
     * Anfrage an das Archiv zu bestimmten Objekten, Attributegruppen und Aspekte. Alle Daten innerhalb eines Zeitraums
     * zurueckliefern. Funktionalitaet nicht gegeben bei {@link #getStream(ClientDavInterface, String, String, String, long, long)}.
     *
     * @param dav
     *            Verbindung zum Datenverteiler.
     * @param soPid
     *            zu suchende Objekte.
     * @param atgPid
     *            zu suchende Attributegruppe.
     * @param aspPid
     *            zu suchender Aspekt.
     * @param von
     *            Abfrage von (DatenZeit)
     * @param bis
     *            Abfrage bis (DatenZeit)
     * @return Anfrageergebnis sortiert nach Daten-Zeit.
     * @throws IOException
     *             wenn die Datenbeschreibung nicht ueberprueft werden konnte.
     */
    public static Set<ArchiveData> getArchivData(final ClientDavInterface dav, final String soPid, final String atgPid, final String aspPid,
            final long von, final long bis) throws IOException {
        // The comparator never returns 0. Every record taken is therefore kept, even two with
        // equal data time and index.
        final TreeSet<ArchiveData> set = new TreeSet<ArchiveData>(ARS_DATA_COMPARATOR);
        ArchiveDataQueryResult arsResult = getArchiveDataQueryResult(dav, soPid, atgPid, aspPid, von, bis);
        try {
            ArchiveDataStream[] streams = arsResult.getStreams();

            LOGGER.finer("getArchiveData(): streams.length=" + streams.length);

            for (ArchiveDataStream stream : streams) {
                ArchiveData arsData = stream.take();
                while (arsData != null) {
                    // Both bounds are inclusive. Records the archive delivers outside von..bis are
                    // dropped.
                    if (arsData.getDataTime() <= bis && arsData.getDataTime() >= von) {
                        set.add(arsData);
                    }
                    arsData = stream.take();
                }
            }
        } catch (IOException ex) {
            throw ex;
        } catch (IllegalStateException ex) {
            // Wrapped so that callers only have to handle IOException.
            throw new IOException(ex.getMessage());
        } catch (InterruptedException ex) {
            throw new IOException(ex.getMessage());
        }
        return set;
    }

    /**
     * Ermittelt zu einem <code>SystemObject</code> die <code>AttributeGroup</code> mit der angegebenen PID.
     *
     * @param so
     *            ein <code>SystemObject</code>
     * @param atgPid
     *            PID einer <code>AttributeGroup</code> des <code>SystemObjects</code>
     * @return die <code>AttributeGroup</code> mit der gesuchten PID oder <code>null</code>, wenn keine gefunden.
     */
    public static final AttributeGroup getAttributeGroup(final SystemObject so, final String atgPid) {
        // Linear search over the attribute groups of the object's type. The first PID match wins,
        // and null is returned when there is none.
        List<AttributeGroup> atgList = so.getType().getAttributeGroups();
        for (AttributeGroup atg : atgList) {
            if (atg.getPid().equals(atgPid)) {
                return atg;
            }
        }
        return null;
    }

    /**
     * Diese Funktion prueft einen Aspekt auf PID und liefert ihn zurueck.
     *
     * @param atg
     *            eine Atributgruppe in der der Aspekt gesucht wird.
     * @param aspPid
     *            PID des Aspektes.
     * @return der Aspekt mit der gesuchten Aspekt-PID->null wenn keiner gefunden.
     */
    public static final Aspect getAspect(final AttributeGroup atg, final String aspPid) {
        // Linear search. The first aspect with a matching PID is returned, or null.
        Collection<Aspect> aspList = atg.getAspects();
        for (Aspect asp : aspList) {
            if (asp.getPid().equals(aspPid)) {
                return asp;
            }
        }
        return null;
    }

    /**
     * Vergleicher fuer ArchiveData.
     */
    static class ArsDataComparator implements Comparator<ArchiveData> {
        /**
         * {@inheritDoc}
         */
        @Override
        public int compare(final ArchiveData o1, final ArchiveData o2) {
            // Orders by data time, then by data index. Equal indices yield 1, so the result is
            // never 0. Example: (time 1000, index 5) vs (time 1000, index 7) gives -1, while
            // (2000, 1) vs (1000, 9) gives 1.
            if (o1.getDataTime() == o2.getDataTime()) {
                return o1.getDataIndex() < o2.getDataIndex() ? -1 : 1;
            } else {
                return o1.getDataTime() < o2.getDataTime() ? -1 : 1;
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean equals(final Object obj) {
            // Any two instances of this comparator count as equal.
            return getClass() == obj.getClass();
        }
    }

    /**
     * Hilfsklasse zum Bereitstellen und Zusammenfuehren von Archiv-Streams.
     */
    static class MergedArchiveDataStream implements ArchiveDataStream {
        /**
         * Streams.
         */
        ArchiveDataStream[] _Streams;

        /**
         * Index des aktuell gelesenen Streams.
         */
        int actStreamNr = 0;

        /**
         * Standardkonstruktor.
         *
         * @param queryResult
         *            eine Archivanfrage
         * @throws IllegalStateException
         *             wenn das Ergebnis nicht mehr verfuegbar ist.
         * @throws InterruptedException
         *             wenn die Anfrage unterbrochen wurde.
         */
        MergedArchiveDataStream(final ArchiveDataQueryResult queryResult) throws IllegalStateException, InterruptedException {
            // The streams are fetched once here. This may wait for the archive, hence the
            // InterruptedException.
            _Streams = queryResult.getStreams();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public ArchiveDataSpecification getDataSpecification() {
            // Only valid until take() has returned null. After that actStreamNr equals the array
            // length.
            return _Streams[actStreamNr].getDataSpecification();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public ArchiveData take() throws InterruptedException, IOException, IllegalStateException {
            // Streams are drained in array order. An exhausted stream advances the index and the
            // call recurses, so empty streams are skipped. Recursion depth is bounded by the
            // number of streams.
            if (actStreamNr < _Streams.length) {
                ArchiveData arsData = _Streams[actStreamNr].take();
                if (arsData == null) {
                    actStreamNr++;
                    return take();
                } else {
                    return arsData;
                }
            } else {
                // Once all streams are exhausted, every further call returns null.
                return null;
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void abort() {
            // Aborts every underlying stream, including those already drained.
            for (ArchiveDataStream stream : _Streams) {
                if (stream != null) {
                    stream.abort();
                }
            }
        }
    }

    /**
     * Ermittelt das aktuellste Archivdatum eines Objektes innerhalb eines bestimmten historischen Zeitfensters.
     *
     * @param dav
     *            Verbindung zum Datenverteiler.
     * @param so
     *            Objekt.
     * @param descr
     *            Datenbeschreibung.
     * @param maxHistory
     *            Das vom jetzigen Zeitpunkt rueckwaerts zu suchende Zeitfenster bis in die Historie auf der Zeitachse (in Millisekunden).
     * @return das aktuellste Archivdatum des Objektes mit Nutzdaten oder <code>null</code>, wenn keines gefunden wurde.
     */
    public static ArchiveData getLastArchiveDataByArchiveTime(final ClientDavInterface dav, final SystemObject so,
            final DataDescription descr, final long maxHistory) {
        ArchiveData result = null;
        final long systemTime = System.currentTimeMillis();
        final long queryTo = systemTime;
        // The window covers the last maxHistory milliseconds on the data-time axis. Example:
        // maxHistory 3600000 queries the last hour.
        final long queryFrom = queryTo - maxHistory;
        ArchiveTimeSpecification timeSpec = new ArchiveTimeSpecification(TimingType.DATA_TIME, false, queryFrom, queryTo);
        try {
            // Only objects valid somewhere in the window are queried.
            Collection<SystemObject> queryObjects = dav.getDataModel().getObjects(so.getPid(), queryFrom, systemTime);
            for (SystemObject queryObject : queryObjects) {
                ArchiveDataSpecification dataSpec = new ArchiveDataSpecification(timeSpec, DATA_KIND_COMBINATION, ArchiveOrder.BY_INDEX,
                        ArchiveRequestOption.NORMAL, descr, queryObject);
                ArchiveDataQueryResult arsQueryResult = dav.getArchive().request(ArchiveQueryPriority.MEDIUM, dataSpec);
                for (ArchiveDataStream stream : arsQueryResult.getStreams()) {
                    ArchiveData arsData = stream.take();
                    while (arsData != null) {
                        // Only records carrying data count. A strictly later data time replaces
                        // the current result, so among equal times the first record taken is kept.
                        if (arsData.getData() != null && (result == null || arsData.getDataTime() > result.getDataTime())) {
                            result = arsData;
                        }
                        arsData = stream.take();
                    }
                }
            }
        } catch (Exception ex) {
            // Every failure, interruption included, is logged and rethrown as
            // IllegalStateException.
            LOGGER.warning("getLastArchiveDataByArchiveTime(): Fehler bei Archivanfrage", ex);
            throw new IllegalStateException(ex);
        }

        LOGGER.finer(" getLastArchiveDataByArchiveTime(" + so.getPid() + ':'
                + descr.getAttributeGroup().getPid() + ':'
                + descr.getAspect().getPid() + ") ==> "
                + (result == null ? "null" : "data " + new Date(result.getDataTime())));

        return result;
    }

    /**
     * Ermittelt das Archivdatum mit dem juengsten Datenzeitstempel innerhalb des Such-Fensters.
     *
     * @param connection
     *            Verbindung zum Datenverteiler
     * @param object
     *            Objekt
     * @param descr
     *            Datenbeschreibung
     * @param fromTime
     *            Such-Fenster Anfang (Datenzeit)
     * @param toTime
     *            Such-Fenster Ende (Datenzeit)
     * @return das aktuellste Archivdatum des Objektes oder <code>null</code>, wenn keines gefunden wurde.
     * @throws IllegalStateException
     *             Fehler bei Archivanfrage
     */
    public static ArchiveData getLastArchiveDataByDataTime(final ClientDavInterface connection, final SystemObject object,
            final DataDescription descr, final long fromTime, final long toTime) throws IllegalStateException {
        // Milli-Sekunden in 32 Tagen
        final long minHistory = 32l * 24l * 60l * 60l * 1000l;

        ArchiveData result = null;
        final long systemTime = System.currentTimeMillis();
        // Die Anfrage umfasst mindestens die letzten 32 Tage; gefiltert wird danach auf das Such-Fenster
        final long queryTo = Math.max(toTime, systemTime);
        // Example: fromTime = now - 1 day and toTime = now give a query from now - 32 days to now.
        // The filter below then narrows this to fromTime..toTime.
        final long queryFrom = Math.min(fromTime, systemTime - minHistory);
        final ArchiveTimeSpecification timeSpec = new ArchiveTimeSpecification(TimingType.DATA_TIME, false, queryFrom, queryTo);
        try {
            // Objects are looked up for fromTime..now, not for the wider query window.
            Collection<SystemObject> queryObjects = connection.getDataModel().getObjects(object.getPid(), fromTime, systemTime);
            for (SystemObject queryObject : queryObjects) {
                ArchiveDataSpecification dataSpec = new ArchiveDataSpecification(timeSpec, DATA_KIND_COMBINATION, ArchiveOrder.BY_INDEX,
                        ArchiveRequestOption.NORMAL, descr, queryObject);
                ArchiveDataQueryResult arsQueryResult = connection.getArchive().request(ArchiveQueryPriority.MEDIUM, dataSpec);
                for (ArchiveDataStream stream : arsQueryResult.getStreams()) {
                    ArchiveData arsData = stream.take();
                    while (arsData != null) {
                        // Records must carry data and lie within fromTime..toTime, both bounds
                        // inclusive. Only a strictly later data time replaces the result.
                        if (arsData.getData() != null && (arsData.getDataTime() >= fromTime) && (arsData.getDataTime() <= toTime)
                                && (result == null || arsData.getDataTime() > result.getDataTime())) {
                            result = arsData;
                        }
                        arsData = stream.take();
                    }
                }
            }
        } catch (Exception ex) {
            LOGGER.warning("getLastArchiveDataByDataTime(): Fehler bei Archivanfrage", ex);
            throw new IllegalStateException(ex);
        }

        LOGGER.finer("getLastArchiveDataByDataTime(" + object.getPid() + ':'
                + descr.getAttributeGroup().getPid() + ':'
                + descr.getAspect().getPid() + ") ==> "
                + (result == null ? "null" : "data " + new Date(result.getDataTime())));

        return result;
    }
}
