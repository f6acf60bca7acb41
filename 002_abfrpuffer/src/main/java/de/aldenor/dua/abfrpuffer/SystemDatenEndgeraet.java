package de.aldenor.dua.abfrpuffer;

import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.bitctrl.dua.ObjektWeckerListener;

import java.util.Date;

/**
 * Systemdatenendgeraet (Sammelkanal) eines Steuermoduls, an das die Abrufe gehen. Es wird vom
 * Timeout-Wecker der Station geweckt, wenn eine Abfrage nicht rechtzeitig beantwortet wurde.
 */
public class SystemDatenEndgeraet extends DatenEndgeraet implements ObjektWeckerListener {

	/**
	 * Status der Abfrage ueber ein Systemdatenendgeraet
	 */
	public enum SystemDeStatus {
		DE_STAT_NICHT_VERBUNDEN, DE_STAT_NICHT_PARAMETRIERT, DE_STAT_ABFRAGE_MOEGLICH, DE_STAT_ABFRAGE_LAEUFT
	}

	/**
	 * Status, null bis zur ersten Bewertung der Station
	 */
	private SystemDeStatus status;

	/**
	 * Wahr, wenn auf die laufende Abfrage eine negative Quittung kam
	 */
	private boolean keineAntwort = false;

	/**
	 * Zeitstempel, ab dem zuletzt abgerufen wurde
	 */
	private long letzterAbruf = AbfrPufferKonstanten.ZEIT_BEGINN;

	/**
	 * @param soDe
	 *            System-Objekt des Systemdatenendgeraets (null, wenn es nicht konfiguriert ist)
	 * @param station
	 *            Station
	 */
	public SystemDatenEndgeraet(final SystemObject soDe, final Station station) {
		super(soDe, station);
	}

	public SystemDeStatus getStatus() {
		return this.status;
	}

	public void setStatus(final SystemDeStatus status) {
		this.status = status;
	}

	/**
	 * @param keineAntwort
	 *            true, wenn auf die laufende Abfrage keine Antwort mehr erwartet wird
	 */
	public void erwarteKeineAntwort(final boolean keineAntwort) {
		this.keineAntwort = keineAntwort;
	}

	/**
	 * @param letzterAbruf
	 *            Zeitstempel, ab dem abgerufen wurde
	 */
	public void setLetzterAbruf(final long letzterAbruf) {
		this.letzterAbruf = letzterAbruf;
		this.keineAntwort = false;
	}

	/**
	 * Der Timeout der laufenden Abfrage ist abgelaufen: die Abfrage ist wieder moeglich, die zustaendige
	 * Verwaltung beendet sie.
	 */
	public void alarm() {
		AbstraktDeVerwaltung verwaltung = this == this.station.getSystemAxlDe() ? Station.getAxlDeVerwaltung()
				: Station.getLveDeVerwaltung();
		synchronized (this.station.getMutex()) {
			if (this.status == SystemDeStatus.DE_STAT_ABFRAGE_LAEUFT) {
				this.status = SystemDeStatus.DE_STAT_ABFRAGE_MOEGLICH;
			}
			verwaltung.abfrageEnde(this.station, true);
		}
	}

	@Override
	public String toString() {
		String pid = this.soDE != null ? this.soDE.getPid() : "null";
		return String.format("%s %s ABRUF AB %s%s", pid, this.status,
				AbfrPufferKonstanten.datumFormat.format(new Date(this.letzterAbruf)),
				this.keineAntwort ? " NEG.QUITTUNG" : "");
	}
}
