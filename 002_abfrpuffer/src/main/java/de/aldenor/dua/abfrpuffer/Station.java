package de.aldenor.dua.abfrpuffer;

import de.aldenor.dav.daf.main.ClientDavInterface;
import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.ObjectSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.sys.funclib.bitctrl.dua.ObjektWecker;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Verwaltet die Daten-EndGeraete eines Steuermoduls
 */
public class Station {

	/**
	 * Der Logger.
	 */
	public static final Debug LOGGER = Debug.getLogger();

	/**
	 * Steuer-Modul
	 */
	private SystemObject soSteuerModul;

	/**
	 * Liste aller Axl-DE eines Steuermoduls
	 */
	private final List<DatenEndgeraet> axlDEListe = new ArrayList<DatenEndgeraet>();

	/**
	 * Liste aller Lve-DE eines Steuermoduls
	 */
	private final List<DatenEndgeraet> lveDEListe = new ArrayList<DatenEndgeraet>();

	/**
	 * Objekte zum Verwalten des Systemdatenendgeraets des Steuerelements
	 */
	private SystemDatenEndgeraet systemAxlDe;

	private SystemDatenEndgeraet systemLveDe;

	/**
	 * Map von Name auf DE
	 */
	private static Map<String, DatenEndgeraet> mapNameZumDE = new Hashtable<String, DatenEndgeraet>();

	/**
	 * Wenn der Parameter auf ja steht, dann werden die Daten im Hauptmodul nur
	 * verarbeitet, wenn alle DEs eines Steuerelements online sind. Sonst reicht es
	 * wenn ein DE Daten liefert.
	 */
	private static boolean alleMuessenOnlineSein = true;

	/**
	 * Wenn eine Abfrage unterbrochen wird durch ein Timeout oder ein
	 * NegativQuittung die Anfrage aber danach wieder aufgenommen wird, dann muessen
	 * alle Anfragen zu den Steuerelementen warten bis diese Abfrage fertig ist.
	 */
	private final Object mutex;

	/**
	 * Wird benutzt um zu erkennen wenn der Timeout abgelaufen ist
	 */
	private static ObjektWecker timeoutWecker = new ObjektWecker();

	/**
	 * fuer die Verwaltung aller LVE-DEs
	 */
	private static AbstraktDeVerwaltung lveDeVerwaltung;

	/**
	 * fuer die Verwaltung aller AXL-DEs
	 */
	private static AbstraktDeVerwaltung axlDeVerwaltung;

	/**
	 * initialisiere runs before the mutex is assigned. If it throws, no station is created.
	 */
	public Station(SystemObject steuerModul, ClientDavInterface dav, Object mutex) throws Exception {
		initialisiere(steuerModul, dav);
		this.mutex = mutex;
	}

	/**
	 * Es flackert, wenn eines der DEs eines Steuerelements zum Zeitpunkt "zeitPunkt"
	 * flackert
	 * 
	 * @param zeitPunkt
	 *            der Zeitpunkt zu dem geschaut werden soll, ob die DE flackern.
	 * @return Liefert true wenn eines der DEs flackert
	 */
	public boolean lveFlackert(long zeitPunkt) {
		// The mode is static, so it switches all stations at once. With it set, any flickering DE
		// makes the group flicker. Otherwise the group flickers only when every DE does. With no
		// DEs and no system DE, this returns false in the first mode and true in the second.
		if (Station.alleMuessenOnlineSein) {
			// ein solches Endgeraet muss online sein, sobald eines der DEs flackert ist es nicht
			// online
			for (DatenEndgeraet de : lveDEListe)
				if (de.flackert(zeitPunkt))
					return true;
			if (systemLveDe != null && systemLveDe.flackert(zeitPunkt))
				return true;
			return false;
		}
		else {
			// ein solches Endgeraet muss nicht online sein, es muessen alle DEs flackern
			for (DatenEndgeraet de : lveDEListe)
				if (!de.flackert(zeitPunkt))
					return false;
			if (systemLveDe != null && !systemLveDe.flackert(zeitPunkt))
				return false;
			return true;
		}
	}

	/**
	 * Es flackert, wenn eines der DEs eines Steuerelements zum Zeitpunkt "zeitPunkt"
	 * flackert
	 * 
	 * @param zeitPunkt
	 *            der Zeitpunkt zu dem geschaut werden soll, ob die DE flackern.
	 * @return Liefert true wenn eines der DEs flackert
	 */
	public boolean axlFlackert(long zeitPunkt) {
		// Same rule as for Lve: any DE flickering in the all-online mode, every DE flickering
		// otherwise. The system DE counts as one more member when it is present.
		if (Station.alleMuessenOnlineSein) {
			// ein solches Endgeraet muss online sein, sobald eines der DEs flackert ist es nicht
			// online
			for (DatenEndgeraet de : axlDEListe)
				if (de.flackert(zeitPunkt))
					return true;
			if (systemAxlDe != null && systemAxlDe.flackert(zeitPunkt))
				return true;
			return false;
		}
		else {
			// ein solches Endgeraet muss nicht online sein, es muessen alle DEs flackern
			for (DatenEndgeraet de : axlDEListe)
				if (!de.flackert(zeitPunkt))
					return false;
			if (systemAxlDe != null && !systemAxlDe.flackert(zeitPunkt))
				return false;
			return true;
		}
	}

	/**
	 * This is a non-static inner class, so an instance needs an enclosing Station.
	 */
	public class KeinKonfigurationsObjektException extends Exception {

		private static final long serialVersionUID = 1L;

		/**
		 * Exception
		 *
		 * @param s
		 *            die Fehlernachricht
		 */
		KeinKonfigurationsObjektException(String s) {
			super(s);
		}

	}

	/**
	 * Initialisieren: erzeugt die DEs zum Steuerelement
	 * 
	 * @param steuerModul
	 *            Steuerelement
	 * @param dav
	 *            dav
	 * @throws KeinKonfigurationsObjektException
	 *             wenn das Steuerelement oder ein EAK kein Konfigurationsobjekt ist
	 */
	public void initialisiere(SystemObject steuerModul, ClientDavInterface dav)
			throws KeinKonfigurationsObjektException {
		this.soSteuerModul = steuerModul;

		// This check runs after soSteuerModul is set, so the PID is still known even when the
		// object is rejected.
		if (!(steuerModul instanceof ConfigurationObject))
			throw new KeinKonfigurationsObjektException("Objekt " + steuerModul.getPid()
					+ " ist kein Konfigurationsobjekt");

		ConfigurationObject confObj = (ConfigurationObject)steuerModul;

		// Ermitteln aller zugehoerigen EAKs
		ObjectSet eakMenge = confObj.getObjectSet("Eak");// $NON-NLS-1$
		if (eakMenge == null) {
			LOGGER.warning("SteuerModul " + steuerModul.getPid() + " enthaelt keine Menge von EAKs");
			return;
		}

		List<SystemObject> eakListe = eakMenge.getElements();
		for (SystemObject eakObj : eakListe) {
			// Invalid EAKs are skipped silently, while a valid EAK that is not a configuration
			// object aborts initialisation.
			if (!eakObj.isValid())
				continue;

			if (!(eakObj instanceof ConfigurationObject))
				throw new KeinKonfigurationsObjektException(eakObj + " ist kein Konfigurationsobjekt");

			ConfigurationObject eakConfObj = (ConfigurationObject)eakObj;

			// Ermitteln aller zugehoerigen DEs
			ObjectSet deMenge = eakConfObj.getObjectSet("De");// $NON-NLS-1$
			if (deMenge == null) {
				LOGGER.warning("EAK " + eakConfObj.getPid() + " enthaelt keine Menge von DEs");
				continue;
			}

			List<SystemObject> deListe = deMenge.getElements();
			for (SystemObject deObj : deListe) {
				if (!deObj.isValid())
					continue;

				if (deObj.isOfType("typ.deLve")) {//$NON-NLS-1$
					Data datensatz = deObj.getConfigurationData(dav.getDataModel().getAttributeGroup("atg.de"),//$NON-NLS-1$
							dav.getDataModel().getAspect("asp.eigenschaften"));//$NON-NLS-1$

					// The channel is read as text and parsed, so a non-numeric value throws
					// NumberFormatException out of initialisiere.
					int deKanal = Integer.parseInt(datensatz.getItem("DEKanal").asTextValue().getText());//$NON-NLS-1$

					// DEKanal 255 marks the system DE. It is kept apart from the normal lists and
					// only replaces the previous system DE.
					if (deKanal == 255) {// Systemdatenendgeraet
						systemLveDe = new SystemDatenEndgeraet(deObj, this);
						Station.mapNameZumDE.put(deObj.getPid(), systemLveDe);
					}

					else {// normaler DELVE, kein TD
						// Only DEs with Cluster state "Nein" are managed. Other normal Lve DEs are
						// neither listed nor registered in the name map.
						String clusterStateName = datensatz.getUnscaledValue("Cluster").getState().getName();//$NON-NLS-1$
						if ("Nein".equals(clusterStateName)) {
							DatenEndgeraet de = new DatenEndgeraet(deObj, this);
							lveDEListe.add(de);
							Station.mapNameZumDE.put(deObj.getPid(), de);
						}
					}
				}

				else if (deObj.isOfType("typ.deAxl")) {//$NON-NLS-1$

					Data datensatz = deObj.getConfigurationData(dav.getDataModel().getAttributeGroup("atg.de"),//$NON-NLS-1$
							dav.getDataModel().getAspect("asp.eigenschaften"));//$NON-NLS-1$

					int deKanal = Integer.parseInt(datensatz.getItem("DEKanal").asTextValue().getText());//$NON-NLS-1$

					if (deKanal == 255) {// Systemdatenendgeraet
						systemAxlDe = new SystemDatenEndgeraet(deObj, this);
						Station.mapNameZumDE.put(deObj.getPid(), systemAxlDe);
					}

					else {
						DatenEndgeraet de = new DatenEndgeraet(deObj, this);
						axlDEListe.add(de);
						Station.mapNameZumDE.put(deObj.getPid(), de);
					}
				}
			}
		}

		// Wenn ein System-DE bisher noch nicht erkannt wurde, dann wird versucht es
		// aus der Liste der Endgeraete zu erkennen
		if (!lveDEListe.isEmpty() && systemLveDe == null) {
			String pid = lveDEListe.get(0).getSoDE().getPid();
			pid = pid.replaceAll("DeLve[\\d]*", "DeSammelkanal_1");//$NON-NLS-1$ //$NON-NLS-2$
			systemLveDe = new SystemDatenEndgeraet(dav.getDataModel().getObject(pid), this);
			Station.mapNameZumDE.put(pid, systemLveDe);
			LOGGER.config("System Datenendgeraet nach Namen erkannt " + pid);
		}

		// Same derivation from the first Axl DE, e.g. "x.DeAxl3" becomes "x.DeSammelkanal_1".
		if (!axlDEListe.isEmpty() && systemAxlDe == null) {
			String pid = axlDEListe.get(0).getSoDE().getPid();
			pid = pid.replaceAll("DeAxl[\\d]*", "DeSammelkanal_1");//$NON-NLS-1$ //$NON-NLS-2$
			systemAxlDe = new SystemDatenEndgeraet(dav.getDataModel().getObject(pid), this);
			Station.mapNameZumDE.put(pid, systemAxlDe);
			LOGGER.config("System Datenendgeraet nach Namen erkannt " + pid);
		}
	}

	@Override
	public String toString() {
		// This needs setLveDeVerwaltung to have been called first. The one "now" is passed to
		// every DE so all lines use the same time.
		long jetzt = Station.lveDeVerwaltung.currentTimeMillis();
		StringBuffer s = new StringBuffer();

		String s2;

		if (systemLveDe != null)
			s2 = systemLveDe.toString();
		else
			s2 = "null";

		s.append(String.format("STEUER MODUL: %-60s\nSYSTEM Lve DE: %-60s", soSteuerModul.getPid(), s2));

		for (DatenEndgeraet de : lveDEListe)
			s.append(de.toString(jetzt));

		if (systemAxlDe != null)
			s2 = systemAxlDe.toString();
		else
			s2 = "null";

		s.append(String.format("STEUER MODUL: %-60s\nSYSTEM Axl DE: %-60s", soSteuerModul.getPid(), s2));

		for (DatenEndgeraet de : axlDEListe)
			s.append(de.toString(jetzt));

		return s.toString();
	}

	/**
	 * Liefer den ein Daten-Endgeraet
	 * 
	 * @param pid
	 *            PID des Datenendgeraets
	 * @return Datenendgeraet, falls das Daten-Endgeraet nicht existiert wird null
	 *         geliefert.
	 */
	public static DatenEndgeraet getDatenEndgeraet(String pid) {
		return Station.mapNameZumDE.get(pid);
	}

	/**
	 * Liefert true wenn das Endgeraet vorhanden ist.
	 * 
	 * @param pid
	 *            PID des Endgeraets
	 * @return true wenn das Endgeraet vorhanden ist
	 */
	public static boolean enthaeltEndgeraet(String pid) {
		return Station.mapNameZumDE.containsKey(pid);
	}

	public SystemDatenEndgeraet getSystemAxlDe() {
		return systemAxlDe;
	}

	public SystemDatenEndgeraet getSystemLveDe() {
		return systemLveDe;
	}

	/**
	 * This returns the internal list itself, so changes by the caller affect this station.
	 */
	public Collection<DatenEndgeraet> getAxlDeListe() {
		return axlDEListe;
	}

	/**
	 * This returns the internal list itself, not a copy.
	 */
	public Collection<DatenEndgeraet> getLveDeListe() {
		return lveDEListe;
	}

	/**
	 * Liefert das Konfigurationsobjekt aller Axl-DEs
	 * 
	 * @return Menge von Axl-DEs
	 */
	public Collection<SystemObject> getAlleAxlDEs() {
		// This builds a new list on each call, holding only normal Axl DEs and not the system DE.
		Collection<SystemObject> axl = new LinkedList<SystemObject>();

		for (DatenEndgeraet de : axlDEListe) {
			axl.add(de.getSoDE());
		}
		return axl;
	}

	/**
	 * Liefert das Konfigurationsobjekt aller Lve-DEs
	 * 
	 * @return Menge von Lve-DEs
	 */
	public final Collection<SystemObject> getAlleLveDEs() {
		Collection<SystemObject> lve = new LinkedList<SystemObject>();

		for (DatenEndgeraet de : lveDEListe) {
			lve.add(de.getSoDE());
		}
		return lve;

	}

	/**
	 * Lifert den Zeitstempel des aeltesten Datensatzes der bei einem DE eines
	 * Steuerelements Zuletzt empfangen wurde. Dabei werden die DEs eines
	 * Steuerelements beruecksichtigt die fuer die Anmeldung im Hauptmodul notwendig
	 * sind.
	 * 
	 * @return der Zeitstempel des aeltesten Datensatzes der von einem DE eines
	 *         Steuerelements empfangen wurde
	 */
	public long getAeltesteLveZeitStempel() {
		// Starting at "now" means "now" is returned when no DE is parameterized and online, and
		// timestamps later than now are ignored.
		long jetzt = Station.lveDeVerwaltung.currentTimeMillis();
		long zeit = jetzt;
		for (DatenEndgeraet de : lveDEListe) {
			if (de.istParametriert() && de.isOnline())
				if (de.getLetzterDatensatzZeitStempel() < zeit)
					zeit = de.getLetzterDatensatzZeitStempel();
		}

		return zeit;
	}

	/**
	 * Lifert den Zeitstempel des aeltesten Datensatzes der bei einem DE eines
	 * Steuerelements Zuletzt empfangen wurde. Dabei werden die DEs eines
	 * Steuerelements beruecksichtigt die fuer die Anmeldung im Hauptmodul notwendig
	 * sind.
	 * 
	 * @return der Zeitstempel des aeltesten Datensatzes der von einem DE eines
	 *         Steuerelements empfangen wurde
	 */
	public long getAeltestenAxlZeitStempel() {
		// Returns now when no Axl DE is parameterized and online.
		long jetzt = Station.axlDeVerwaltung.currentTimeMillis();
		long zeit = jetzt;
		for (DatenEndgeraet de : axlDEListe) {
			if (de.istParametriert() && de.isOnline())
				if (de.getLetzterDatensatzZeitStempel() < zeit)
					zeit = de.getLetzterDatensatzZeitStempel();
		}

		return zeit;
	}

	/**
	 * Lifert die maximale Anzahl von Fehlenden Daten bezueglich des als Parameter
	 * uebergebenen aktuellen Zeitstempels. Dabei werden die Dates-Endgeraete des
	 * Steuerelements beruecksichtigt, welche fuer die Anmeldung im Hauptmodul
	 * verwendet werden sollen.
	 * 
	 * @param zeitstempel
	 *            Zeitstempel ab dem berechnet werden soll
	 * @return maximale Anzahl von Fehlenden Daten bezueglich des als Parameter
	 *         uebergebenen aktuellen Zeitstempels
	 */
	public long getLveMaxAnzahlFehlendenDatenSaetzen(long zeitstempel) {
		long anzahl = 0;
		long n;
		for (DatenEndgeraet de : lveDEListe) {
			if (de.istParametriert() && de.isOnline()) {
				// Integer division truncates, and the current interval is not counted as missing.
				// Example: zeitstempel 60000, last record at 0, interval 15000 gives 60000/15000 -
				// 1 = 3. Because anzahl starts at 0, a negative n never wins, so the result is at
				// least 0.
				n = ((zeitstempel - de.getLetzterDatensatzZeitStempel()) / de.getErzeugungsIntervall()) - 1;
				if (n > anzahl)
					anzahl = n;
			}
		}

		return anzahl;
	}

	/**
	 * Lifert die maximale Anzahl von Fehlenden Daten bezueglich des als Parameter
	 * uebergebenen aktuellen Zeitstempels. Dabei werden die Dates-Endgeraete des
	 * Steuerelements beruecksichtigt, welche fuer die Anmeldung im Hauptmodul
	 * verwendet werden sollen.
	 * 
	 * @param zeitstempel
	 *            Zeitstempel ab dem berechnet werden soll
	 * @return maximale Anzahl von Fehlenden Daten bezueglich des als Parameter
	 *         uebergebenen aktuellen Zeitstempels
	 */
	public long getAxlMaxAnzahlFehlendenDatenSaetzen(long zeitstempel) {
		long anzahl = 0;
		long n;
		for (DatenEndgeraet de : axlDEListe) {
			if (de.istParametriert() && de.isOnline()) {
				// Same count as for Lve. Example: a gap of 45000 ms with an interval of 15000 ms
				// gives 3 - 1 = 2 missing records.
				n = ((zeitstempel - de.getLetzterDatensatzZeitStempel()) / de.getErzeugungsIntervall()) - 1;
				if (n > anzahl)
					anzahl = n;
			}
		}

		return anzahl;
	}

	/**
	 * Bestimmt das minimale Datenintervall bei den DEs (LZD oder andere Lve-DEs)
	 * 
	 * @return das minimale Datenintervall bei den DEs (LZD oder andere Lve-DEs)
	 */
	public long getLveLZDErzeugungsIntervallMinimum() {
		// 86400000 ms is one day. It is returned when no DE is parameterized.
		long zeit = 86400000L;
		long temp;
		for (DatenEndgeraet de : lveDEListe)
			if (de.istParametriert()) {
				temp = de.getErzeugungsIntervall();
				if (temp < zeit)
					zeit = temp;
			}
		return zeit;
	}

	/**
	 * Bestimmt das minimale Datenintervall bei den Axl-DEs
	 * 
	 * @return das minimale Datenintervall bei den Axl-DEs
	 */
	public long getAxlDatenErzeugungsIntervallMinimum() {
		// One day in ms is returned when no Axl DE is parameterized.
		long zeit = 86400000L;
		long temp;
		for (DatenEndgeraet de : axlDEListe)
			if (de.istParametriert()) {
				temp = de.getErzeugungsIntervall();
				if (temp < zeit)
					zeit = temp;
			}
		return zeit;
	}

	/**
	 * Liefert true wenn alle Lve Datenendgeraete eines Steuerelements Parametriert
	 * sind
	 * 
	 * @return true wenn alle Lve Datenendgeraete eines Steuerelements Parametriert
	 *         sind
	 */
	public boolean istLveParametriert() {
		// An empty list counts as parameterized.
		for (DatenEndgeraet de : lveDEListe)
			if (!de.istParametriert())
				return false;
		return true;
	}

	/**
	 * Liefert true wenn mindestens ein (<code>alleMuessenOnlineSein = false</code>)
	 * bzw. alle (<code>alleMuessenOnlineSein = true</code>) Axl Datenendgeraete
	 * eines Steuerelements online sind
	 * 
	 * @return true wenn unter den Voraussetzungen mindestens/alle Axl
	 *         Datenendgeraete eines Steuerelements online sind
	 */
	public boolean istAxlOnline() {
		// The system DE is not considered here. An empty list counts as online in the all-online
		// mode and as offline otherwise.
		if (Station.alleMuessenOnlineSein) {
			for (DatenEndgeraet de : axlDEListe)
				if (!de.isOnline())
					return false;
			return true;
		}
		else {
			for (DatenEndgeraet de : axlDEListe)
				if (de.isOnline())
					return true;
			return false;
		}
	}

	/**
	 * Liefert true wenn alle Axl Datenendgeraete eines Steuerelements Parametriert
	 * sind
	 * 
	 * @return true wenn alle Axl Datenendgeraete eines Steuerelements Parametriert
	 *         sind
	 */
	public boolean istAxlParametriert() {
		for (DatenEndgeraet de : axlDEListe)
			if (!de.istParametriert())
				return false;
		return true;
	}

	/**
	 * Liefert true wenn mindestens ein (<code>alleMuessenOnlineSein = false</code>)
	 * bzw. alle (<code>alleMuessenOnlineSein = true</code>) Lve Datenendgeraete
	 * eines Steuerelements online sind
	 * 
	 * @return true wenn unter den Voraussetzungen mindestens/alle Lve
	 *         Datenendgeraete eines Steuerelements online sind
	 */
	public boolean istLveOnline() {
		// The system DE is not considered. An empty list is online only in the all-online mode.
		if (Station.alleMuessenOnlineSein) {
			for (DatenEndgeraet de : lveDEListe)
				if (!de.isOnline())
					return false;
			return true;
		}
		else {
			for (DatenEndgeraet de : lveDEListe)
				if (de.isOnline())
					return true;
			return false;
		}
	}

	/**
	 * Liefert true wenn alle Datensaetze die innerhalb des Aktualetn Abfrageworkers
	 * empfangen werden sollen angekommen sind.
	 * 
	 * @param zeitpunkt
	 *            der Zeitstempel zu dem Geschaut werden festgestellt ob alle DE(s)
	 *            Daten geliefert haben
	 * @return true wenn alle Datensaetze die innerhalb des Aktualetn Abfrageworkers
	 *         empfangen werden sollen angekommen sind.
	 */
	public boolean sindAlleLveDatenSaetzeGekommen(long zeitpunkt) {
		for (DatenEndgeraet de : lveDEListe) {
			if (de.istParametriert() && de.isOnline()) {
				// This has a side effect: a DE that delivered within its interval has its expected
				// count cleared to 0. The first overdue DE that still expects records ends the
				// loop, so DEs after it are not cleared in this call.
				if ((zeitpunkt - de.getLetzterDatensatzZeitStempel()) < de.getErzeugungsIntervall()) {
					if (de.getAnzahlErwarteteDatenSaetze() > 0)
						de.setAnzahlErwarteteDatenSaetze(0);
				}
				else if (de.getAnzahlErwarteteDatenSaetze() > 0)
					return false;
			}
		}
		return true;
	}

	/**
	 * Liefert true wenn alle Datensaetze die innerhalb des Aktualetn Abfrageworkers
	 * empfangen werden sollen angekommen sind.
	 * 
	 * @param zeitpunkt
	 *            der Zeitstempel zu dem Geschaut werden festgestellt ob alle DE(s)
	 *            Daten geliefert haben
	 * @return true wenn alle Datensaetze die innerhalb des Aktualetn Abfrageworkers
	 *         empfangen werden sollen angekommen sind.
	 */
	public boolean sindAlleAxlDatenSaetzeGekommen(long zeitpunkt) {
		for (DatenEndgeraet de : axlDEListe) {
			if (de.istParametriert() && de.isOnline()) {
				// Same as for Lve: a timely DE is cleared, and the first overdue DE still
				// expecting data returns false before the rest are visited.
				if ((zeitpunkt - de.getLetzterDatensatzZeitStempel()) < de.getErzeugungsIntervall()) {
					if (de.getAnzahlErwarteteDatenSaetze() > 0)
						de.setAnzahlErwarteteDatenSaetze(0);
				}
				else if (de.getAnzahlErwarteteDatenSaetze() > 0)
					return false;
			}
		}
		return true;
	}

	/**
	 * Setzt die Anzahl der Datensaetze die ab jetzt durch den Daten-Abfragee-Thread
	 * erwartet werden.
	 * 
	 * @param anzahl
	 *            Anzahl der Datensaetze die ab jetzt durch den Daten-Abfragee-Thread
	 *            erwartet werden
	 */
	public void setErwarteLveDatensaetze(long anzahl) {
		for (DatenEndgeraet de : lveDEListe)
			de.setAnzahlErwarteteDatenSaetze(anzahl);
	}

	/**
	 * Setzt die Anzahl der Datensaetze die ab jetzt durch den Daten-Abfragee-Thread
	 * erwartet werden.
	 * 
	 * @param anzahl
	 *            Anzahl der Datensaetze die ab jetzt durch den Daten-Abfragee-Thread
	 *            erwartet werden
	 */
	public void setErwarteAxlDatensaetze(long anzahl) {
		for (DatenEndgeraet de : axlDEListe)
			de.setAnzahlErwarteteDatenSaetze(anzahl);
	}

	/**
	 * Liefer die Konfigurationsinformation aller Lve-Systemdatenendgeraete
	 * 
	 * @param steuerModule
	 *            alle Steuermodule
	 * @return die Konfigurationsinformation aller Lve-Systemdatenendgeraete
	 */
	public static Collection<SystemObject> getAlleLveSystemDEs(Collection<Station> steuerModule) {
		// Stations without a system DE, or whose system DE has no object, contribute nothing.
		Collection<SystemObject> lveDEs = new LinkedList<SystemObject>();
		for (Station sm : steuerModule) {
			SystemDatenEndgeraet sde = sm.getSystemLveDe();
			if (sde != null) {
				SystemObject so = sde.getSoDE();
				if (so != null)
					lveDEs.add(so);
			}
		}
		return lveDEs;
	}

	/**
	 * Liefer die Konfigurationsinformation aller Lve DEs
	 * 
	 * @param steuerModule
	 *            alle Steuermodule
	 * @return die Konfigurationsinformation aller Lve DEs
	 */
	public static Collection<SystemObject> getAlleLveDEs(Collection<Station> steuerModule) {
		Collection<SystemObject> lveDEs = new LinkedList<SystemObject>();
		for (Station sm : steuerModule) {
			Collection<SystemObject> des = sm.getAlleLveDEs();
			lveDEs.addAll(des);
		}
		return lveDEs;
	}

	/**
	 * Liefer die Konfigurationsinformation aller Axl-Systemdatenendgeraete
	 * 
	 * @param steuerModule
	 *            alle Steuermodule
	 * @return die Konfigurationsinformation aller Axl-Systemdatenendgeraete
	 */
	public static Collection<SystemObject> getAlleAxlSystemDEs(Collection<Station> steuerModule) {
		Collection<SystemObject> axlDEs = new LinkedList<SystemObject>();
		for (Station sm : steuerModule) {
			SystemDatenEndgeraet sde = sm.getSystemAxlDe();
			if (sde != null) {
				SystemObject so = sde.getSoDE();
				if (so != null)
					axlDEs.add(so);
			}
		}
		return axlDEs;
	}

	/**
	 * Liefer die Konfigurationsinformation aller Axl DEs
	 * 
	 * @param steuerModule
	 *            alle Steuermodule
	 * @return die Konfigurationsinformation aller Axl DEs
	 */
	public static Collection<SystemObject> getAlleAxlDEs(Collection<Station> steuerModule) {
		Collection<SystemObject> axlDEs = new LinkedList<SystemObject>();
		for (Station sm : steuerModule) {
			Collection<SystemObject> des = sm.getAlleAxlDEs();
			axlDEs.addAll(des);
		}
		return axlDEs;
	}

	/**
	 * Liefer die Konfigurationsinformation aller DEs
	 * 
	 * @param steuerModule
	 *            alle Steuermodule
	 * @return die Konfigurationsinformation aller DEs
	 */
	public static Collection<SystemObject> getAlleDEs(Collection<Station> steuerModule) {
		Collection<SystemObject> alleDEs = new LinkedList<SystemObject>();
		// Axl DEs come first, then Lve DEs. System DEs are not included.
		alleDEs.addAll(Station.getAlleAxlDEs(steuerModule));
		alleDEs.addAll(Station.getAlleLveDEs(steuerModule));

		return alleDEs;
	}

	public static boolean isAlleMuessenOnlineSein() {
		return alleMuessenOnlineSein;
	}

	/**
	 * This is static, so the change applies to every station.
	 */
	public static void setAlleMuessenOnlineSein(boolean alleMuessenOnlineSein) {
		Station.alleMuessenOnlineSein = alleMuessenOnlineSein;
	}

	public Object getMutex() {
		return mutex;
	}

	/**
	 * Lve-Timeout abbrechen
	 */
	public void lveTimeoutAbbrechen() {
		// A time of -1 cancels the alarm for this system DE.
		timeoutWecker.setWecker(systemLveDe, -1L);
	}

	/**
	 * Axl-Timeout abbrechen
	 */
	public void axlTimeoutAbbrechen() {
		timeoutWecker.setWecker(systemAxlDe, -1L);
	}

	/**
	 * Stellt den Timeout-Wecker fuer das Lve-Systemdatenendgeraet
	 * 
	 * @param delay
	 *            das Timeout-Intervall
	 */
	public void setLveTimeoutWecker(long delay) {
		if (systemLveDe == null)
			return;

		long usedDelay = Station.lveDeVerwaltung.convertTimeoutIntervall(delay);

		// A timeout longer than the polling interval is only logged. The alarm is still set.
		if (usedDelay > Station.lveDeVerwaltung.getVerwaltungHaupt().getAbrufIntervallLve())
			LOGGER.error("Lve Timeout laenger als Abrufintervall: Timeout:" + usedDelay + "ms Abrufintervall:"
					+ Station.lveDeVerwaltung.getVerwaltungHaupt().getAbrufIntervallLve() + "ms");
		long jetzt = System.currentTimeMillis();
		// The alarm takes an absolute wall-clock time, not a delay.
		timeoutWecker.setWecker(systemLveDe, jetzt + usedDelay);
	}

	/**
	 * Stellt den Timeout-Wecker fuer das Axl-Systemdatenendgeraet
	 * 
	 * @param delay
	 *            das Timeout-Intervall
	 */
	public void setAxlTimeoutWecker(long delay) {
		if (systemAxlDe == null)
			return;

		long usedDelay = Station.axlDeVerwaltung.convertTimeoutIntervall(delay);
		if (usedDelay > Station.axlDeVerwaltung.getVerwaltungHaupt().getAbrufIntervallAxl())
			LOGGER.error("Axl Timeout laenger als Abrufintervall: Timeout:" + usedDelay + "ms Abrufintervall:"
					+ Station.axlDeVerwaltung.getVerwaltungHaupt().getAbrufIntervallAxl() + "ms");
		long jetzt = System.currentTimeMillis();
		// The alarm takes an absolute wall-clock time. An overlong timeout is only logged above.
		timeoutWecker.setWecker(systemAxlDe, jetzt + usedDelay);
	}

	/**
	 * Liefert den Timeout 'Wecker'
	 * 
	 * @return der Timeout 'Wecker'
	 */
	public ObjektWecker getWecker() {
		return timeoutWecker;
	}

	public static AbstraktDeVerwaltung getLveDeVerwaltung() {
		return lveDeVerwaltung;
	}

	public static void setLveDeVerwaltung(AbstraktDeVerwaltung lveDeVerwaltung) {
		Station.lveDeVerwaltung = lveDeVerwaltung;
	}

	public static AbstraktDeVerwaltung getAxlDeVerwaltung() {
		return axlDeVerwaltung;
	}

	public static void setAxlDeVerwaltung(AbstraktDeVerwaltung axlDeVerwaltung) {
		Station.axlDeVerwaltung = axlDeVerwaltung;
	}

	/**
	 * Meldet das Ende der Abfrage dieser Station an die Lve-Verwaltung
	 * 
	 * @param timeout
	 *            true, wenn die Abfrage durch einen Timeout beendet wurde
	 */
	public void abfrageEnde(boolean timeout) {
		lveDeVerwaltung.abfrageEnde(this, timeout);
	}

	/**
	 * Liefert PID des Station-Objekts
	 * 
	 * @return PID dieses Station-Objekts
	 */
	public String getPid(){
		return this.soSteuerModul.getPid();
	}
	
	/**
	 * Setzt den Status 'Hat eine negative Quittung bekommen' bei allen zugehoerigen AXL DEs auf false
	 */
	public void resetAxlNegativeQuittungen(){
		// This only clears the flags and does not touch expected counts or alarms.
		for(DatenEndgeraet de: axlDEListe)
			de.setAntwortetNegQuitt(false);
	}
	
	/**
	 * Setzt den Status 'Hat eine negative Quittung bekommen' bei allen zugehoerigen LVE DEs auf false
	 */
	public void resetLveNegativeQuittungen(){
		for(DatenEndgeraet de: lveDEListe)
			de.setAntwortetNegQuitt(false);
	}

	/**
	 * Liefert nur true, wenn eines der Lastverkehrs-DE(s) eine negative Quittung gesendet hat.
	 * 
	 * @return true wenn das Lastverkehrs-DE eine negative Quittung erhalten hat, sonst false.
	 */
	public boolean antwortLveNegQuittBekommen() {
		// Only normal Lve DEs are checked, not the system DE.
		for(DatenEndgeraet de: lveDEListe)
			if(de.antwortetNegQuitt())
				return true;
		return false;
	}

	/**
	 * Liefert nur dann true, wenn mind. ein Axl DE eines Steuerelements bereits eine negative Quittung gesendet hat, welche durch den
	 * Abfragethread noch nicht abgerufen wurde.
	 * 
	 * @return true, <br>
	 *         false sonst.
	 */
	public boolean antwortAxlNegQuittBekommen() {
		// Only normal Axl DEs are checked, not the system DE.
		for(DatenEndgeraet de: axlDEListe)
			if(de.antwortetNegQuitt())
				return true;
		return false;
	}
}
