package de.aldenor.dua.abfrpuffer;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.Date;

/**
 * Repraesentiert ein Daten-Endgeraet.
 */
public class DatenEndgeraet {
	
	/**
	 * Konstruktor fuer Daten-Endgeraet ohne zugeordnetes System-Objekt.
	 * 
	 * @param soDe System-Objekt Daten-Endgeraet
	 * @param station Station
	 */
	public DatenEndgeraet(final SystemObject soDe,
			Station station) {
		this.soDE = soDe;
		this.station = station;
		
		// Every slot starts at ZEIT_BEGINN. Slots that never received a change are compared in
		// flackert like recorded changes.
		for(int aktIndex = 0; aktIndex < RING_PUFFER_SIZE; aktIndex++) {
			this.ringPufferStatusAenderungen[aktIndex] = 
				AbfrPufferKonstanten.ZEIT_BEGINN;
		}
	}
	
	/**
	 * Konstruktor fuer Daten-Endgeraet.
	 * 
	 * @param soDe System-Objekt Daten-Endgeraet
	 * @param soAssoziiert zugeordnetes System-Objekt
	 * @param station Station
	 */
	public DatenEndgeraet(final SystemObject soDe,
			final SystemObject soAssoziiert,
			Station station) {
		this.soDE = soDe;
		this.soAssoziiert = soAssoziiert;
		this.station = station;
		
		// Same initialisation as the other constructor, so flackert behaves identically for both.
		for(int aktIndex = 0; aktIndex < RING_PUFFER_SIZE; aktIndex++) {
			this.ringPufferStatusAenderungen[aktIndex] = 
				AbfrPufferKonstanten.ZEIT_BEGINN;
		}
	}
	
	/**
	 * Wahr, gdw. noch kein Datensatz empfangen wurde.
	 */
	private boolean nochNieDaten = true;

	/**
	 * Station, zu der dieses Daten-Endgeraet gehoert.
	 */
	protected Station station = null;
	
	/**
	 * das Datenendgeraet selbst
	 */
	protected SystemObject soDE = null;
	
	/**
	 * Parent-Objekt, dem das Datenendgeraet untergeordnet ist;
	 * dies kann z.B. ein Messfuehler sein
	 */
	protected SystemObject soAssoziiert = null;
	
	/**
	 * Signalisiert ob das DE archiviert ist oder nicht 
	 */
	protected boolean archiviert = false;
	
	/**
	 * Signalisiert ob das Archiv dieses DE's bereits abgefragt wurde.
	 */
	protected boolean archivAbgefragt = false;

	/**
	 * Signalisiert ob das DE online ist oder nicht 
	 */
	protected boolean online = false;
	
	/**
	 * Verweist darauf das dieses Datenendgeraet mit einem negativen Quittungsbit
	 * im Archivsystem beantwortet wird.
	 */
	protected boolean antwortetNegQuitt = false;

	/**
	 * Erzeugungsintervall der Daten in ms
	 */
	protected long erzeugungsIntervall = 0;
	
	/**
	 * Anzahl an Datensaetzen, die das Datenendgeraet noch erzeugen moechte.
	 */
	protected long anzahlErwarteteDatenSaetze = 0;

	/**
	 * Zeitstempel des letzten vom DE eingegangenen Datensatzes
	 */
	protected long letzterDatensatzZeitStempel = AbfrPufferKonstanten.ZEIT_BEGINN;

	/**
	 * Letzter Datensatz, der von diesem DE eingetroffen ist. Wird nicht
	 * belegt und ist immer <code>null</code>.
	 */
	private final Data letzterDatensatz = null;

	/**
	 * Groesse des Ringpuffers, in dem die Statusaenderungen
	 * zwischengespeichert werden.
	 */
	static final int RING_PUFFER_SIZE = 10;

	/**
	 * In diesem Ringpuffer werden die letzten Statusaenderungen vermerkt.
	 * Dazu wird der entsprechende Zeitstempel in der passenden Zelle
	 * (siehe {@link #ringPufferPointer}) abgelegt, wenn sich der
	 * Status von {@link #online} aendert.
	 */
	protected long[] ringPufferStatusAenderungen =
		new long[RING_PUFFER_SIZE];

	/**
	 * Verweisst auf die Zelle im Ringpuffer {@link #ringPufferStatusAenderungen},
	 * in welcher der neue Zeitstempel beim naechstenmal eingetragen werden kann.
	 */
	protected int ringPufferPointer = 0;
	
	/**
	 * Ob die Parameter, die nicht aus der Konfiguration gelesen werden, gesetzte wurden
	 * @return true, wenn archiviert, Archiv abgefragt und Erzeugungsintervall positiv
	 */
	boolean istParametriert(){
		// All three conditions are required, and an interval of 0 or less counts as not
		// parametrised.
		return this.archiviert && this.archivAbgefragt && this.erzeugungsIntervall > 0;
	}
	
	public String toString(long zeitpunkt){
		// A missing system object prints as "null" instead of failing.
		String pid = this.soDE!=null?this.soDE.getPid():"null";
		String pidAssoziiert = this.soAssoziiert!=null?this.soAssoziiert.getPid():"null";
		String letzterZeitStempel = AbfrPufferKonstanten.datumFormat.format(new Date(letzterDatensatzZeitStempel));
		// The interval is shown in whole hours, truncated. For example, 5400000 ms shows as 1.
		return String.format("%-40s - %-40s  @ %-10s INT %2dh ARCH %5b ONLINE %5b FLACKERT %5b\n", pid, pidAssoziiert,letzterZeitStempel,this.erzeugungsIntervall/3600000,this.archiviert,this.online,this.flackert(zeitpunkt));
	}

	// Get-Methoden ...

	/**
	 * Referenz auf Station, dieses DatenEndgeraet gehoert.
	 * @return Referenz auf {@link #station}
	 */
	public Station getStation() {
		return this.station;
	}
	
	/**
	 * Setter Methode für die Station
	 * @param station
	 */
	public void setStation(Station station) {
		this.station = station;
	}
	
	/**
	 * Referenz auf dieses DatenEndgeraet
	 * @return Referenz auf {@link #soDE}
	 */
	public SystemObject getSoDE() {
		return this.soDE;
	}
	
	/**
	 * Setter für das System-Objekt
	 * @param soDE
	 */
	public void setSoDE(SystemObject soDE) {
		this.soDE = soDE;
	}
	
	/**
	 * Referenz auf assoziiertes System-Objekt
	 * @return Referenz auf {@link #soAssoziiert}
	 */
	public SystemObject getSoAssoziiert() {
		return this.soAssoziiert;
	}
	
	/**
	 * Setter für das assoziierte Objekt
	 * @param soAssoziiert 
	 */
	public void setSoAssoziiert(SystemObject soAssoziiert) {
		this.soAssoziiert = soAssoziiert;
	}
	
	/**
	 * Ermittelt, ob von diesem Daten-Endgeraet bereits Daten empfangen wurden.
	 * @return ob noch keine Daten empfangen wurden
	 */
	public boolean isNochNieDaten() {
		return this.nochNieDaten;
	}
	
	/**
	 * Daten DE archiviert?
	 * @return true wenn das DE archiviert ist, false sonst
	 */
	public boolean isArchiviert() {
		return this.archiviert;
	}
	
	/**
	 * Setter für das archiviert - Flag
	 * @param archiviert false setzt auch {@link #archivAbgefragt} zurueck
	 */
	public void setArchiviert(final boolean archiviert) {
		this.archiviert = archiviert;
		// Withdrawing archiving also clears archivAbgefragt, so istParametriert turns false until
		// the archive is queried again.
		if(!archiviert){
			this.archivAbgefragt = false;
		};
	}

	/**
	 * Daten DE online? Diese Abfrage ist nicht synchronisiert
	 * @return true wenn das DE online ist, false sonst
	 */
	public boolean isOnline() {
		return this.online;
	}
	
	/**
	 * Nimmt einen Change an der Online-Information auf.
	 * @param online true, wenn Station online
	 * @param zeitStempel Online-Information aktuell seit zeitStempel.
	 */
	public void setOnline(final boolean online,
			final long zeitStempel) {

		// Status geaendert?
		if(this.online != online) {
			// Zeitpunkt der Aenderung sichern ...
			this.ringPufferStatusAenderungen[this.ringPufferPointer] =
				zeitStempel;
			// The pointer is advanced only on a real status change and wraps to stay in 0..9, so
			// the oldest of the ten timestamps is overwritten.
			this.ringPufferPointer = 
				++this.ringPufferPointer % RING_PUFFER_SIZE;
		}
		
		// neuen Status eintragen ...
		this.online = online;
	}
	
	/**
	 * Prueft, ob der Online-Status des Daten-Endgeraets flackert.
	 * 
	 * Verglichen wird mit der drittletzten (viertletzten, ..) Aenderung
	 * ob online oder offline: Die n-letzte Aenderung muss mindestens
	 * n * 257142 ms zurueckliegen.
	 * 
	 * @param zeitStempel Zeitpunkt der Pruefung
	 * @return true wenn Station flackert 
	 */
	public boolean flackert(final long zeitStempel) {
		// Only the 3rd to 9th most recent changes are checked, so one or two recent changes never
		// count as flickering.
		for(int aktIndex = 3; aktIndex < DatenEndgeraet.RING_PUFFER_SIZE; aktIndex++) {
			// ringPufferPointer is the next free slot, so this index is the aktIndex-th most
			// recent change. Adding RING_PUFFER_SIZE keeps the operand non-negative, because
			// Java's % keeps the sign. For example, pointer 1 and aktIndex 3 give (1-3+10)%10 = 8.
			int aktRingPufferPointer = (ringPufferPointer - aktIndex + RING_PUFFER_SIZE) % RING_PUFFER_SIZE; 
			// The nth most recent change must be at least n * 257142 ms old. For example, the 3rd
			// needs 771426 ms and the 9th needs 2314278 ms.
			long wartezeit = 257142L * aktIndex;
			if(zeitStempel - ringPufferStatusAenderungen[aktRingPufferPointer] 
				< wartezeit) return true;
		}

		// Wenn kein return erfolgte, ist alles klar.
		return false;
	}

	/**
	 * Erzeugungsintervall DE in [ms]
	 * @return Intervall in [ms]
	 */
	public long getErzeugungsIntervall() {
		return this.erzeugungsIntervall;
	}

	
	/**
	 * Setter für Erzeugungsintervall DE
	 * @param erzeugungsIntervall
	 */
	public void setErzeugungsIntervall(final long erzeugungsIntervall) {
		this.erzeugungsIntervall = erzeugungsIntervall;
	}

	/**
	 * Getter für anzahlErwarteteDatenSaetze
	 * @return anzahlErwarteteDatenSaetze
	 */
	public long getAnzahlErwarteteDatenSaetze() {
		return this.anzahlErwarteteDatenSaetze;
	}

	/**
	 * Setter für anzahlErwarteteDatenSaetze
	 * @param anzahlErwarteteDatenSaetze
	 */
	public void setAnzahlErwarteteDatenSaetze(final long anzahlErwarteteDatenSaetze) {
		this.anzahlErwarteteDatenSaetze = anzahlErwarteteDatenSaetze;
	}


	/**
	 * Zeitstempel des letzten vom DE eingegangenen Datensatzes.
	 * Wenn noch kein Datensatz eintraf, ist dies {@link AbfrPufferKonstanten#ZEIT_BEGINN}
	 * @return letzterDatensatzZeitStempel
	 */
	public long getLetzterDatensatzZeitStempel() {
		return this.letzterDatensatzZeitStempel;
	}

	/**
	 * Dekrementiert anzahlErwarteteDatenSaetze.
	 * @return anzahlErwarteteDatenSaetze - 1 oder
	 * <code>-1</code>, falls vorher schon 0 gewesen.
	 */
	public long decrementAnzahlErwarteteDatenSaetze() {
		// The count never drops below 0. The result -1 tells "was already 0" apart from "just
		// reached 0".
		if(this.anzahlErwarteteDatenSaetze>0){
			this.anzahlErwarteteDatenSaetze--;
			return this.anzahlErwarteteDatenSaetze;
		}else{
			return -1;
		}
	}
	
	/**
	 * Vermerkt den Empfang eines Datensatzes und setzt letzterDatensatzZeitStempel,
	 * falls der uebergebene Zeitstempel neuer ist.
	 */
	public void updateLetzterDatensatzZeitStempel(final long zeitStempel) {
		// This is cleared on every call, even when the timestamp below is not newer.
		this.nochNieDaten = false;
		
		// Only a strictly newer timestamp is kept, so older or repeated ones leave the maximum
		// unchanged.
		if(this.letzterDatensatzZeitStempel < zeitStempel) {
			this.letzterDatensatzZeitStempel = zeitStempel;			
		}
	}

	/**
	 * Getter für Parameter {@link #archivAbgefragt}.
	 * 
	 * @return Wahr, wenn das Archiv dieses DE schon abgefragt wurde.
	 */
	public boolean isArchivAbgefragt() {
		return this.archivAbgefragt;
	}
	
	/**
	 * Setter für {@link #archivAbgefragt}
	 * @param archivAbgefragt Wahr, wenn das Archiv dieses DE schon abgefragt wurde.
	 */
	public void setArchivAbgefragt(final boolean archivAbgefragt) {
		this.archivAbgefragt = archivAbgefragt;
	}
	
	
	
	public boolean antwortetNegQuitt() {
		return this.antwortetNegQuitt;
	}

	public void setAntwortetNegQuitt(final boolean negQuitt) {
		this.antwortetNegQuitt = negQuitt;
	}
}
