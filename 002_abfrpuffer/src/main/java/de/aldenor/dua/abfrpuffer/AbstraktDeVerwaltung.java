package de.aldenor.dua.abfrpuffer;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.DataState;
import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.dataIdentificationSettings.DataIdentification;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Collection;
import java.util.Date;

/**
 * Gemeinsame Basis der Verwaltungen einer Art von Datenendgeraeten (Axl, Lve): Anmeldungen, Status der
 * Stationen, Abfragen der fehlenden Datensaetze und Archiveinstellungen.
 */
public abstract class AbstraktDeVerwaltung {

	private static final Debug LOGGER = Debug.getLogger();

	/**
	 * Hauptmodul, Empfaenger und Sender aller Anmeldungen
	 */
	private final AbfragePufferdaten verwaltungHaupt;

	/**
	 * Stationen (Steuermodule)
	 */
	private final Collection<Station> steuerModule;

	/**
	 * @param verwaltungHaupt
	 *            Hauptmodul
	 * @param steuerModule
	 *            Stationen
	 */
	public AbstraktDeVerwaltung(final AbfragePufferdaten verwaltungHaupt, final Collection<Station> steuerModule) {
		this.verwaltungHaupt = verwaltungHaupt;
		this.steuerModule = steuerModule;
	}

	public ClientDavInterface getDav() {
		return this.verwaltungHaupt.getDav();
	}

	public AbfragePufferdaten getVerwaltungHaupt() {
		return this.verwaltungHaupt;
	}

	public Collection<Station> getSteuerModule() {
		return this.steuerModule;
	}

	/**
	 * @return aktuelle Zeit in ms
	 */
	public long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Liefert die Zeit, die auf die Antworten einer Abfrage gewartet wird.
	 * 
	 * @param verzoegerung
	 *            berechneter Timeout in ms
	 * @return Timeout in ms
	 */
	public long convertTimeoutIntervall(final long verzoegerung) {
		return verzoegerung;
	}

	/**
	 * Ende der Abfrage einer Station: nach einem Timeout wartet die Station auf den naechsten
	 * Abrufzyklus, sonst wird ihr Status neu bestimmt, wobei eine Station, der weiter Daten fehlen,
	 * erneut abgefragt wird.
	 * 
	 * @param st
	 *            Station
	 * @param timeout
	 *            true, wenn die Abfrage durch einen Timeout beendet wurde
	 */
	public void abfrageEnde(final Station st, final boolean timeout) {
		if (timeout) {
			LOGGER.warning("Timeout der Abfrage von Station " + st.getPid() + ", naechste Abfrage im naechsten Abrufzyklus");
			statusAktualisierungAusgabe(st, "Timeout");
			return;
		}
		aktualisiereStatus(st, "Abfrage beendet");
	}

	/**
	 * Gibt eine Statusaenderung einer Station aus.
	 * 
	 * @param st
	 *            Station
	 * @param grund
	 *            Grund der Aenderung
	 */
	public void statusAktualisierungAusgabe(final Station st, final String grund) {
		LOGGER.info("Statusaenderung (" + grund + "):\n" + st);
	}

	/**
	 * Gibt eine Abfrage aus.
	 * 
	 * @param st
	 *            Station
	 * @param anzahl
	 *            Anzahl der abgefragten Datensaetze
	 * @param jetzt
	 *            Zeitpunkt der Abfrage
	 * @param timeout
	 *            berechneter Timeout in ms
	 */
	public void abfrageAusgabe(final Station st, final long anzahl, final long jetzt, final long timeout) {
		LOGGER.info("Abfrage von " + anzahl + " Datensaetzen bei Station " + st.getPid() + " um " + new Date(jetzt)
				+ ", Timeout " + timeout + "ms");
	}

	/**
	 * Meldet die Parameter, negativen Quittungen und Abrufe der Datenendgeraete an.
	 */
	public abstract void ersteAnmeldung();

	/**
	 * Fragt das Archiv der vorgemerkten Messstellen ab und meldet ihre Daten an bzw. ab.
	 */
	public abstract void anmeldung();

	/**
	 * Meldet alle Daten ab.
	 */
	public abstract void abmeldung();

	/**
	 * Bestimmt den Status einer Station neu und fragt, wenn moeglich, ab.
	 * 
	 * @param st
	 *            Station
	 * @param grund
	 *            Grund fuer die Ausgabe
	 */
	public abstract void aktualisiereStatus(Station st, String grund);

	/**
	 * Verarbeitet einen Datensatz einer Messstelle.
	 * 
	 * @param datensatz
	 *            Datensatz
	 */
	public abstract void aktualisiereDeZeitStempel(ResultData datensatz);

	/**
	 * Verarbeitet eine negative Quittung.
	 * 
	 * @param datensatz
	 *            Datensatz
	 */
	public abstract void bearbeiteNegativeQuittung(ResultData datensatz);

	/**
	 * Verarbeitet Betriebsparameter.
	 * 
	 * @param datensatz
	 *            Datensatz
	 */
	public abstract void setBetriebsParameter(ResultData datensatz);

	/**
	 * Fragt die fehlenden Datensaetze einer Station ab.
	 * 
	 * @param st
	 *            Station
	 */
	public abstract void generiereAbfrage(Station st);

	/**
	 * Sendet einen Abruf an ein Systemdatenendgeraet.
	 * 
	 * @param systemDe
	 *            Systemdatenendgeraet
	 * @param zeitStempel
	 *            Zeitstempel, ab dem abgerufen wird
	 * @param anzahl
	 *            Anzahl der Datensaetze
	 */
	public abstract void generiereAbfrage(SystemObject systemDe, long zeitStempel, long anzahl);

	public abstract void bearbeiteNeueEinstellung(DataIdentification datenId, Data neueDaten);

	public abstract void bearbeiteGeloeschteEinstellung(DataIdentification datenId, Data alteDaten);

	public abstract void bearbeiteVeraenderteEinstellung(DataIdentification datenId, Data alteDaten, Data neueDaten);

	/**
	 * Fragt fuer die vorgemerkten Messstellen den letzten archivierten Datensatz ab.
	 */
	public abstract void streamBasierteArchivAbfrage();

	/**
	 * Verarbeitet einen Datensatz der Archivabfrage, am Ende jedes Stroms mit
	 * {@link DataState#END_OF_ARCHIVE}.
	 */
	public abstract void bearbeiteArchivDaten(SystemObject objekt, DataDescription datenBeschreibung, DataState status,
			Data daten, long zeitStempel);
}
