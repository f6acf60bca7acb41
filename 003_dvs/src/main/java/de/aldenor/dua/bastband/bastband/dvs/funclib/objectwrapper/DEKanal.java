/*
 * Wraps configuration objects of the DE channel types in typed objects and hands them out through
 * two getInstance factories, one taking a pid and one taking the configuration object. The pid
 * overload first checks a weak cache keyed by pid. On a miss it resolves the pid through the data
 * model and delegates to the object overload. On its first call, the object overload loads the
 * atg.de attribute group and the six channel types, batch-fetches the atg.de data of all typ.de
 * objects, then instantiates the first nested subclass whose type matches. Each instance reads
 * Bezeichnung, Cluster, EAKanal, DEKanal and UmsetzungsModul in initData and registers itself in
 * the cache there. Each subclass lazily builds and keeps its own data descriptions, all on
 * asp.tlsAntwort with simulation variant 0.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.DataDescription;
import de.aldenor.dav.daf.main.config.Aspect;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.ConfigurationObjectType;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dua.bastband.bastband.dvs.funclib.DataModellMismatchException;
import de.aldenor.dua.bastband.bastband.dvs.funclib.DataModellObjectNotFoundException;
import de.aldenor.dua.bastband.bastband.dvs.funclib.LogosClientDavConnection;
import de.aldenor.dua.bastband.bastband.funclib.logger.Logger;
import de.aldenor.dua.bastband.bastband.funclib.logger.LoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.WeakHashMap;

/**
 * Base of the six channel wrappers; its constructors are private, so only the nested subclasses
 * can extend it, and callers obtain instances through getInstance rather than new.
 */
public abstract class DEKanal extends ConfigurationObjectWrapper {

//++++++++++++++++++++++++++++++++++
//++++ Logger
//++++++++++++++++++++++++++++++++++
	private static final Logger LOGGER = LoggerFactory.getLoggerFactory()
			.getLogger();

//++++++++++++++++++++++++++++++++++
//++++ Objekt-Cache
//++++++++++++++++++++++++++++++++++
	private static final WeakHashMap<String, DEKanal> CACHE = new WeakHashMap<String, DEKanal>();

	/**
	 * deLve-Cache, nach Pid
	 */
	static HashMap<String, Lve> deLveCache = new HashMap<String, Lve>();

//++++++++++++++++++++++++++++++++++
//++++ ConfigurationObjectTypes
//++++++++++++++++++++++++++++++++++
	private static ConfigurationObjectType __ConfigurationObjectType;
	/**
	 * Shared by every subclass: built once by getDataDescrTLSFehlerMeldung and returned unchanged
	 * on every later call.
	 */
	private static DataDescription __DataDescrFehlerMeldung;
	/**
	 * These six type fields stay null until the first getInstance(ConfigurationObject) call fills
	 * them; both the isOfType checks there and each subclass's getType read them.
	 */
	private static ConfigurationObjectType __ConfigurationObjectTypeDeLve;
	private static ConfigurationObjectType __ConfigurationObjectTypeDeAxl;
	private static ConfigurationObjectType __ConfigurationObjectTypeDeUfd;
	private static ConfigurationObjectType __ConfigurationObjectTypeDeWzg;
	private static ConfigurationObjectType __ConfigurationObjectTypeDeVlt;
	private static ConfigurationObjectType __ConfigurationObjectTypeDeSys;

//++++++++++++++++++++++++++++++++++
//++++ AttributeGroups
//++++++++++++++++++++++++++++++++++
	private static AttributeGroup __AtgDE;

//++++++++++++++++++++++++++++++++++
//++++ Attribute
//++++++++++++++++++++++++++++++++++
	private String _Bezeichnung;

	/**
	 * True only when the Cluster attribute's unscaled value is exactly 1; stays false if the
	 * object has no atg.de data.
	 */
	boolean _Cluster;
	/**
	 * Stays 0 when no atg.de data exists; Ufd and Vlt skip reporting a failed type lookup when
	 * this is 255.
	 */
	int _EAKanal; // ID des EA

	/**
	 * Every getTreeString compares this with 255 to choose the Sammelkanal label instead of the
	 * normal one.
	 */
	int _DEKanal; // ID des Kanals
	/** Name des Umsetzungsmoduls */
	String _UmsetzungsModul;

//++++++++++++++++++++++++++++++++++
//++++ Referenzierungen
//++++++++++++++++++++++++++++++++++	
	private EAK _Eak;

//++++++++++++++++++------+++++++++++++++++++
//++++ METHODEN-BEREICH ++++
//++++++++++++++++++------+++++++++++++++++++

//++++++++++++++++++++++++++++++++++++++++
//++++ Allgemeine Methoden
//++++++++++++++++++++++++++++++++++++++++		

	/**
	 * Setzt den EA-Kanal, an den das Objekt geknüpft ist.
	 * @param eak
	 */
	public void setEAK(EAK eak) {
		this._Eak = eak;
	}

	/**
	 * Returns whatever setEAK last stored. While nothing is stored, KRI.getAll() is invoked first
	 * and the field is read again afterwards, so the result can still be null. Any exception from
	 * that call is printed and swallowed, and the method then returns the field as it stands.
	 */
	public EAK getEAK() {
		if (this._Eak == null) {
			try {
				KRI.getAll();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return this._Eak;
	}

	public String getUmsetzungsModul() {
		return this._UmsetzungsModul;
	}

//++++++++++++++++++++++++++++++++++++++++
//++++ Methoden, die die ObjectWrapper
//++++ Unterklassen implementieren Müssen
//++++++++++++++++++++++++++++++++++++++++

	public abstract DataDescription getDataDescrErgaenzendeFehlerMeldung();

	public abstract DataDescription getDataDescrNegativeQuittung();

	/**
	 * Lazily builds the description from atg.tlsGloDeFehler and asp.tlsAntwort with simulation
	 * variant 0 and keeps it in a static field. After the first call, all instances of all
	 * subclasses get the same object.
	 */
	public DataDescription getDataDescrTLSFehlerMeldung() {
		if (__DataDescrFehlerMeldung != null) {
			return __DataDescrFehlerMeldung;
		} else {
			DataModel model = LogosClientDavConnection.getInstance()
					.getDataModel();
			AttributeGroup atg = model.getAttributeGroup("atg.tlsGloDeFehler");
			Aspect asp = model.getAspect("asp.tlsAntwort");
			__DataDescrFehlerMeldung = new DataDescription(atg, asp,
					(short) 0);
			return __DataDescrFehlerMeldung;
		}
	}

	/**
	 * Liefert den DE-Namen(Bezeichnung)
	 * 
	 */
	public String getBezeichnung() {
		return this._Bezeichnung;
	}

	/**
	 * 
	 * @return true, wenn der Kanal ein Cluster ist
	 */
	public boolean isCluster() {
		return this._Cluster;
	}

	/**
	 * 
	 * 
	 * @return true, wenn es sich um einen Sys-Kanal handelt
	 * 
	 */
	public boolean isSteuerKanal() {
		// Decided by the runtime class alone: true for Sys, false for the other five subclasses.
		return (this instanceof DEKanal.Sys);
	}

	/**
	 * Liefert die ID des DE-Kanals.
	 * 
	 * @return ID des DE-Kanals als int
	 */
	public int getDEKanal() {
		return this._DEKanal;
	}

	/**
	 * Liefert die ID des EA-Kanals
	 * 
	 * @return die ID des EA-Kanals
	 */
	public int getEAKanal() {
		return this._EAKanal;
	}

	/**
	 * Instanziiert ein DEKanal-Objekt für die Pid <code><i>pid</i></code>. Beide Objekte referenzieren dabei auf
	 * dasselbe Objekt in der Konfiguration.
	 * 
	 * @param pid
	 *            die Pid des Konfigurationsobjekts
	 * @throws DataModellMismatchException
	 */
	private DEKanal(String pid) throws DataModellMismatchException,
			DataModellObjectNotFoundException {
		super(pid);
	}

	private DEKanal(ConfigurationObject confObj)
			throws DataModellMismatchException {
		super(confObj);
	}

	/**
	 * Reads the atg.de configuration data of the object. When there is none, the attributes keep
	 * their defaults (null strings, false, 0), but the object is still cached. This is the only
	 * place in this class that fills CACHE, so a subclass overriding this method must call
	 * super.initData or getInstance will never find it again.
	 */
	@Override
	protected void initData(ConfigurationObject deKanal)
			throws DataModellMismatchException {

		// Daten initialisieren

		// Config-Daten holen
		Data oData = deKanal.getConfigurationData(__AtgDE);
		if (oData != null) {
			// Attribute holen
			this._Bezeichnung = oData.getTextValue("Bezeichnung").getText();
			// Example: an unscaled value of 1 gives true, while 0 or 2 give false.
			this._Cluster = (oData.getUnscaledValue("Cluster").intValue() == 1);
			this._EAKanal = oData.getUnscaledValue("EAKanal").intValue();
			this._DEKanal = oData.getUnscaledValue("DEKanal").intValue();
			this._UmsetzungsModul = oData.getTextValue("UmsetzungsModul")
					.getText();
		}
		// in den Cache
		CACHE.put(this.getPID(), this);
	}

	/**
	 * Liefert ein(!) DEKanal-Objekt <i><b>zurück</b></i> mit einer abgeleiteten Instanz.
	 * 
	 * @param confObj
	 *            das Konfigurationsobjekt
	 * @return ein(!) DEKanal-Objekt mit der richtigen abgeleiteten Instanz
	 * @throws DataModellMismatchException
	 */
	public static DEKanal getInstance(ConfigurationObject confObj)
			throws DataModellMismatchException {

		// Attributgruppen beim erstmaligen Aufruf befüllen
		if (__AtgDE == null) {
			// Runs only while __AtgDE is still null, which is the first call of this overload.
			DataModel model = LogosClientDavConnection.getInstance()
					.getDataModel();

			__AtgDE = model.getAttributeGroup("atg.de");

			__ConfigurationObjectTypeDeLve = (ConfigurationObjectType) model
					.getType("typ.deLve");
			__ConfigurationObjectTypeDeAxl = (ConfigurationObjectType) model
					.getType("typ.deAxl");
			__ConfigurationObjectTypeDeUfd = (ConfigurationObjectType) model
					.getType("typ.deUfd");
			__ConfigurationObjectTypeDeWzg = (ConfigurationObjectType) model
					.getType("typ.deWzg");
			__ConfigurationObjectTypeDeVlt = (ConfigurationObjectType) model
					.getType("typ.deVlt");
			__ConfigurationObjectTypeDeSys = (ConfigurationObjectType) model
					.getType("typ.deSys");

			ConfigurationObjectType configurationObjectTypeDe = (ConfigurationObjectType) model
					.getType("typ.de");

			List<SystemObject> list = configurationObjectTypeDe.getObjects();
			// Batch request for the atg.de data of every typ.de object, ahead of the per-object
			// reads in initData; the result is discarded here.
			model.getConfigurationData(list, __AtgDE);
		}

		// im Cache nachschlagen
		DEKanal o = CACHE.get(confObj.getPid());
		// A hit returns the instance built earlier for this pid, so repeated calls give the same
		// object while the weak cache entry lives. After the entry is dropped, a new instance is
		// built.
		if (o != null) {
			return o;
		}

		// entsprechendes Objekt erzeugen

		if (confObj.isOfType(__ConfigurationObjectTypeDeLve)) {
			// The types are tested in this order, so an object matching several of them becomes
			// the first match. Each new instance enters the cache through initData.
			return new Lve(confObj);
		}
		if (confObj.isOfType(__ConfigurationObjectTypeDeSys)) {
			return new Sys(confObj);
		}
		if (confObj.isOfType(__ConfigurationObjectTypeDeAxl)) {
			return new Axl(confObj);
		}
		if (confObj.isOfType(__ConfigurationObjectTypeDeUfd)) {
			return new Ufd(confObj);
		}
		if (confObj.isOfType(__ConfigurationObjectTypeDeWzg)) {
			return new Wzg(confObj);
		}
		if (confObj.isOfType(__ConfigurationObjectTypeDeVlt)) {
			return new Vlt(confObj);
		}
		// No known DE type matched; callers must handle null.
		return null;
	}

	/**
	 * Liefert ein(!) DEKanal-Objekt zurück mit einer abgeleiteten Instanz.
	 * 
	 * @param pid
	 *            eine Pid
	 * @return ein(!) DEKanal-Objekt mit der richtigen abgeleiteten Instanz
	 * @throws DataModellMismatchException
	 */
	public static DEKanal getInstance(String pid)
			throws DataModellMismatchException {

		// im Cache nachschlagen
		Object o = CACHE.get(pid);
		// Cache first; a miss falls back to the data model lookup below.
		if (o != null) {
			return (DEKanal) o;
		}

		// Config-Daten holen
		o = LogosClientDavConnection.getInstance().getDataModel().getObject(
				pid);
		// Gives null when the pid is unknown or names an object that is not a configuration
		// object. Otherwise the ConfigurationObject overload picks the subclass and may itself
		// return null.
		if ((o != null) && (o instanceof ConfigurationObject)) {
			return DEKanal.getInstance((ConfigurationObject) o);
		} else {
			return null;
		}
	}

	/**
	 * Eine der Typ-abgeleiteten Klassen von <code>DEKanal</code>.
	 * 
	 */
	public static class Lve extends DEKanal implements FahrstreifenQuelle {

		/**
		 * Per-subclass lazy caches: each nested class keeps its own pair, so the Lve descriptions
		 * never replace those of Axl or the others.
		 */
		private static DataDescription __DataDescrNegativeQuittung;
		private static DataDescription __DataDescrErgaenzendeFehlerMeldung;

		private static ConfigurationObjectType __ConfigurationObjectType;
		/**
		 * Set only through setFahrstreifen; while it is still null, getFahrstreifen triggers
		 * LangZeitZaehlStelle.getAll() before reading it.
		 */
		private Fahrstreifen _Fahrstreifen;

		/**
		 * Instanziiert ein <code>Lve</code>-Objekt für ein <code>ConfigurationObject</code> vom Typ <i>typ.deLve</i>.
		 * 
		 * @param pid
		 *            die Pid des Konfigurationsobjekts
		 * @throws DataModellMismatchException
		 */
		protected Lve(String pid) throws DataModellMismatchException,
				DataModellObjectNotFoundException {
			super(pid);
			// Also recorded in deLveCache by pid; a second Lve for the same pid replaces the
			// earlier entry there.
			DEKanal.deLveCache.put(this.getPID(), this);
		}

		protected Lve(ConfigurationObject confObj)
				throws DataModellMismatchException {
			super(confObj);
			// Same registration as the pid constructor, so an Lve is in deLveCache whichever way
			// it was built.
			DEKanal.deLveCache.put(this.getPID(), this);
		}

		/**
		 * Setzt den Fahrstreifen(in der Liste), an den das Objekt in der Theorie geknüpft sein sollte.
		 * 
		 * 
		 */
		public void setFahrstreifen(Fahrstreifen fs) {
			this._Fahrstreifen = fs;
		}

		/**
		 * Liefert den Fahrstreifen, dem dieser DE-Kanal zugeordnet ist.
		 * 
		 * @return der Fahrstreifen, dem dieser DE-Kanal zugeordnet ist (kann null sein)
		 */
		public Fahrstreifen getFahrstreifen() {

			// Same pattern as getEAK: the call is made only while no Fahrstreifen is set. Errors
			// are printed and swallowed, and the field is then returned as it stands, which may
			// still be null.
			if (this._Fahrstreifen == null) {
				try {
					LangZeitZaehlStelle.getAll();
				} catch (DataModellMismatchException ex) {
					ex.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return this._Fahrstreifen;
		}

		@Override
		public String getTreeString() {
			// DE channel id 255 gets the Sammelkanal label without touching the Fahrstreifen, e.g.
			// "DE FG 1 - Sammelkanal 255 (Pid: p)" for pid p.
			if (this.getDEKanal() == 255) {
				return "DE FG 1 - " + "Sammelkanal "
						+ this.getDEKanal() + " (Pid: " + this.getPID() + ")";

			} else {
				// Getting the Fahrstreifen here may trigger LangZeitZaehlStelle.getAll().
				Fahrstreifen fs = this.getFahrstreifen();

				if (fs != null) {
					MessQuerschnitt mq = fs.getMessQuerschnitt();

					// Without a MessQuerschnitt or its AuswerteQuerschnitt, only the Fahrstreifen
					// tree string is shown. Otherwise the AuswerteQuerschnitt tree string comes
					// first, joined to it by a dash.
					if ((mq == null)
							|| (mq.getAuswerteQuerschnitt() == null)) {
						return "DE FG 1 - " + fs.getTreeString()
								+ " (Pid: " + this.getPID() + ")";
					} else {
						return "DE FG 1 - "
								+ mq.getAuswerteQuerschnitt()
										.getTreeString()
								+ "-" + fs.getTreeString()
								+ " (Pid: " + this.getPID() + ")";

					}
				} else {
					// No Fahrstreifen is known, so this falls back to the Bezeichnung from atg.de;
					// that prints as "null" if the object had no such data.
					return "DE FG 1 - " + this.getBezeichnung()
							+ " (Pid: " + this.getPID() + ")";
				}

			}

		}

		@Override
		ConfigurationObjectType getType() {
			// Reads the base-class field, which stays null until getInstance(ConfigurationObject)
			// has run once.
			return __ConfigurationObjectTypeDeLve;
		}

		/**
		 * Built on first use from atg.tlsLveErgänzendeDeFehlerMeldung with asp.tlsAntwort and
		 * simulation variant 0, then served from the static field.
		 */
		@Override
		public DataDescription getDataDescrErgaenzendeFehlerMeldung() {
			if (__DataDescrErgaenzendeFehlerMeldung != null) {
				return __DataDescrErgaenzendeFehlerMeldung;
			} else {
				DataModel model = LogosClientDavConnection.getInstance()
						.getDataModel();
				AttributeGroup atg = model
						.getAttributeGroup("atg.tlsLveErgänzendeDeFehlerMeldung");
				Aspect asp = model.getAspect("asp.tlsAntwort");
				__DataDescrErgaenzendeFehlerMeldung = new DataDescription(
						atg, asp, (short) 0);
				return __DataDescrErgaenzendeFehlerMeldung;
			}
		}

		/**
		 * Same lazy scheme with atg.tlsLveNegativeQuittung.
		 */
		@Override
		public DataDescription getDataDescrNegativeQuittung() {
			if (__DataDescrNegativeQuittung != null) {
				return __DataDescrNegativeQuittung;
			} else {
				DataModel model = LogosClientDavConnection.getInstance()
						.getDataModel();
				AttributeGroup atg = model
						.getAttributeGroup("atg.tlsLveNegativeQuittung");
				Aspect asp = model.getAspect("asp.tlsAntwort");
				__DataDescrNegativeQuittung = new DataDescription(
						atg, asp, (short) 0);
				return __DataDescrNegativeQuittung;
			}
		}

	}

	/**
	 * Eine der Typ-abgeleiteten Klassen von <code>DEKanal</code>.
	 * 
	 * 
	 */
	public static class Axl extends DEKanal implements FahrstreifenQuelle {

		/**
		 * Kept apart from the description caches of the other subclasses.
		 */
		private static DataDescription __DataDescrNegativeQuittung;
		private static DataDescription __DataDescrErgaenzendeFehlerMeldung;

		private static ConfigurationObjectType __ConfigurationObjectType;
		private Fahrstreifen _Fahrstreifen;

		/**
		 * Instanziiert ein <code>Axl</code>-Objekt für ein <code>ConfigurationObject</code> vom Typ <i>typ.deAxl</i>.
		 * 
		 * @param pid
		 *            die Pid des Konfigurationsobjekts
		 * @throws DataModellMismatchException
		 */
		protected Axl(String pid) throws DataModellMismatchException,
				DataModellObjectNotFoundException {

			super(pid);
		}

		protected Axl(ConfigurationObject confObj)
				throws DataModellMismatchException {
			super(confObj);
		}

		@Override
		public String getTreeString() {
			// Same 255 rule as Lve, but the normal label uses the Bezeichnung directly and shows
			// "Pid:" without parentheses.
			if (this.getDEKanal() == 255) {
				return "DE FG 2 - " + "Sammelkanal " + this.getDEKanal()
						+ " Pid: " + this.getPID();

			} else {
				return "DE FG 2 " + this.getBezeichnung() + " Pid: "
						+ this.getPID();
			}
		}

		@Override
		ConfigurationObjectType getType() {
			// Null until getInstance(ConfigurationObject) has loaded the types.
			return __ConfigurationObjectTypeDeAxl;
		}

		/**
		 * Setzt den Fahrstreifen(in der Liste), an den das Objekt in der Theorie geknüpft sein sollte.
		 * 
		 */
		public void setFahrstreifen(Fahrstreifen fs) {
			this._Fahrstreifen = fs;
		}

		/**
		 * Lazy: atg.tlsAxlErgänzendeDeFehlerMeldung on asp.tlsAntwort, variant 0, kept in the
		 * static field after the first call.
		 */
		@Override
		public DataDescription getDataDescrErgaenzendeFehlerMeldung() {
			if (__DataDescrErgaenzendeFehlerMeldung != null) {
				return __DataDescrErgaenzendeFehlerMeldung;
			} else {
				DataModel model = LogosClientDavConnection.getInstance()
						.getDataModel();
				AttributeGroup atg = model
						.getAttributeGroup("atg.tlsAxlErgänzendeDeFehlerMeldung");
				Aspect asp = model.getAspect("asp.tlsAntwort");
				__DataDescrErgaenzendeFehlerMeldung = new DataDescription(
						atg, asp, (short) 0);
				return __DataDescrErgaenzendeFehlerMeldung;
			}
		}

		/**
		 * Lazy: atg.tlsAxlNegativeQuittung on asp.tlsAntwort, variant 0.
		 */
		@Override
		public DataDescription getDataDescrNegativeQuittung() {
			if (__DataDescrNegativeQuittung != null) {
				return __DataDescrNegativeQuittung;
			} else {
				DataModel model = LogosClientDavConnection.getInstance()
						.getDataModel();
				AttributeGroup atg = model
						.getAttributeGroup("atg.tlsAxlNegativeQuittung");
				Aspect asp = model.getAspect("asp.tlsAntwort");
				__DataDescrNegativeQuittung = new DataDescription(
						atg, asp, (short) 0);
				return __DataDescrNegativeQuittung;
			}
		}

	}

	/**
	 * Eine der Typ-abgeleiteten Klassen von <code>DEKanal</code>.
	 * 
	 * 
	 */
	public static class Ufd extends DEKanal {

		private static DataDescription dataDescrNegativeQuittung;
		private static DataDescription dataDescrErgaenzendeFehlerMeldung;

		private static ConfigurationObjectType configurationObjectType;
		/**
		 * Collects each UmsetzungsModul for which no FG03Type was found on a channel whose EAKanal
		 * is not 255. Entries are sorted and without duplicates. The set is public and static and
		 * is never cleared here, so it grows over the whole run.
		 */
		public static TreeSet<String> testTreeSet = new TreeSet<String>();
		/**
		 * No initializer, like fbNr: Java runs field initializers after the superclass constructor
		 * returns. So if initData runs during construction, an initializer would overwrite what
		 * initData stored.
		 */
		FG03Type type;

		/**
		 * Fahrstreifen-Bezug, ohne Initialisierer, da initData ihn schon im Konstruktor der Oberklasse setzt
		 */
		int fbNr;

		/**
		 * Instanziiert ein <code>Ufd</code>-Objekt für ein <code>ConfigurationObject</code> vom Typ <i>typ.deUfd</i>.
		 * 
		 * @param pid
		 *            die Pid des Konfigurationsobjekts
		 * @throws DataModellMismatchException
		 */
		protected Ufd(String pid) throws DataModellMismatchException,
				DataModellObjectNotFoundException {
			super(pid);
		}

		protected Ufd(ConfigurationObject confObj)
				throws DataModellMismatchException {

			super(confObj);
		}

		/**
		 * Calls super.initData first so that _UmsetzungsModul and _EAKanal are filled before the
		 * FG03Type lookup and the 255 check use them.
		 */
		@Override
		protected void initData(ConfigurationObject deKanal)
				throws DataModellMismatchException {
			super.initData(deKanal);

			this.type = FG03Type.getInstance(this._UmsetzungsModul);
			// Channels with EAKanal 255 are not logged or collected when the lookup fails.
			if ((this.type == null) && (this.getEAKanal() != 255)) {
				LOGGER.debug(this._ConfigurationObject.getPid()
						+ " Umsetzungsmodul: " + this._UmsetzungsModul
						+ " - kein FG03Type");
				testTreeSet.add(this._UmsetzungsModul);
			}
			// fbNr is derived from the pid only for Fahrstreifen sensors; otherwise it stays 0,
			// and getFBNr() hides it behind -1.
			if ((this.type != null) && this.type.isFahrstreifenSensor()) {
				this.fbNr = getFBNr(deKanal.getPid());
			}

		}

		/**
		 * Liefert die Fahrstreifen-Nummer, sofern es sich um einen Fahrstreifen-Sensor handelt.
		 * @return die Fahrstreifen-Nummer bei einem Fahrstreifen-Sensor, sonst -1
		 */
		public int getFBNr() {
			// Example: a Fahrstreifen sensor whose pid yields 1 returns 1. A channel with no
			// FG03Type returns -1 whatever fbNr holds.
			if ((this.type != null) && this.type.isFahrstreifenSensor()) {
				return this.fbNr;
			}
			return -1;
		}

		/**
		 * Errechnet aus einer Sensor-Pid(des ufds) die Fahrstreifen-Nummer anhand des Zeichens nach dem ersten
		 * Punkt ab Position 3.
		 * 
		 * @param pid
		 *            der Sensor(bzw. txe)
		 * @return 2 bei '3', 1 bei '2', sonst 0
		 */
		public static int getFBNr(String pid) {
			// Scans from index 3 for the first '.', then maps the character after it: '3' gives 2,
			// '2' gives 1, anything else 0. Example: for "abcd.3e" the dot is at index 4 and index
			// 5 holds '3', so the result is 2. It throws StringIndexOutOfBoundsException for a pid
			// shorter than four characters, for one with no '.' at index 3 or later, and for one
			// ending in that dot.
			int i;
			// Position des ersten Punkts ab Index 3 suchen
			for (i = 3; pid.charAt(i) != '.'; i++) {
				;
			}

			char ch = pid.charAt(i + 1);
			if (ch == '3') {
				return 2;
			}
			if (ch == '2') {
				return 1;
			}

			return 0;
		}

		@Override
		public String getTreeString() {
			// Labelled FG 3, with the same 255 rule as the other subclasses.
			if (this.getDEKanal() == 255) {
				return "DE FG 3 - " + "Sammelkanal "
						+ this.getDEKanal() + " Pid: " + this.getPID();

			} else {
				return "DE FG 3 " + this.getBezeichnung() + " Pid: "
						+ this.getPID();

			}
		}

		public FG03Type getFG03Type() {
			return this.type;
		}

		@Override
		ConfigurationObjectType getType() {
			return __ConfigurationObjectTypeDeUfd;
		}

		/**
		 * Lazy: atg.tlsUfdErgänzendeDeFehlerMeldung on asp.tlsAntwort, variant 0.
		 */
		@Override
		public DataDescription getDataDescrErgaenzendeFehlerMeldung() {
			if (dataDescrErgaenzendeFehlerMeldung != null) {
				return dataDescrErgaenzendeFehlerMeldung;
			} else {
				DataModel model = LogosClientDavConnection.getInstance()
						.getDataModel();
				AttributeGroup atg = model
						.getAttributeGroup("atg.tlsUfdErgänzendeDeFehlerMeldung");
				Aspect asp = model.getAspect("asp.tlsAntwort");
				dataDescrErgaenzendeFehlerMeldung = new DataDescription(
						atg, asp, (short) 0);
				return dataDescrErgaenzendeFehlerMeldung;
			}
		}

		/**
		 * Lazy: atg.tlsUfdNegativeQuittung on asp.tlsAntwort, variant 0.
		 */
		@Override
		public DataDescription getDataDescrNegativeQuittung() {
			if (dataDescrNegativeQuittung != null) {
				return dataDescrNegativeQuittung;
			} else {
				DataModel model = LogosClientDavConnection.getInstance()
						.getDataModel();
				AttributeGroup atg = model
						.getAttributeGroup("atg.tlsUfdNegativeQuittung");
				Aspect asp = model.getAspect("asp.tlsAntwort");
				dataDescrNegativeQuittung = new DataDescription(atg,
						asp, (short) 0);
				return dataDescrNegativeQuittung;
			}
		}

	}

	/**
	 * Eine der Typ-abgeleiteten Klassen von <code>DEKanal</code>.
	 * 
	 */
	public static class Wzg extends DEKanal {

		private static DataDescription __DataDescrNegativeQuittung;
		private static DataDescription __DataDescrErgaenzendeFehlerMeldung;

		private static ConfigurationObjectType __ConfigurationObjectType;

		/**
		 * Instanziiert ein <code>Wzg</code>-Objekt für ein <code>ConfigurationObject</code> vom Typ <i>typ.deWzg</i>.
		 * 
		 * @param pid
		 *            die Pid des Konfigurationsobjekts
		 * @throws DataModellMismatchException
		 */
		protected Wzg(String pid) throws DataModellMismatchException,
				DataModellObjectNotFoundException {
			super(pid);
		}

		protected Wzg(ConfigurationObject confObj)
				throws DataModellMismatchException {
			super(confObj);
		}

		/**
		 * Labelled FG 4; DE channel 255 gets the Sammelkanal form.
		 */
		@Override
		public String getTreeString() {
			if (this.getDEKanal() == 255) {
				return "DE FG 4 - " + "Sammelkanal " + this.getDEKanal()
						+ " Pid: " + this.getPID();

			} else {
				return "DE FG 4 " + this.getBezeichnung() + " Pid: "
						+ this.getPID();
			}
		}

		@Override
		ConfigurationObjectType getType() {
			return __ConfigurationObjectTypeDeWzg;
		}

		/**
		 * Lazy: atg.tlsWzgErgänzendeDeFehlerMeldung on asp.tlsAntwort, variant 0.
		 */
		@Override
		public DataDescription getDataDescrErgaenzendeFehlerMeldung() {
			if (__DataDescrErgaenzendeFehlerMeldung != null) {
				return __DataDescrErgaenzendeFehlerMeldung;
			} else {
				DataModel model = LogosClientDavConnection.getInstance()
						.getDataModel();
				AttributeGroup atg = model
						.getAttributeGroup("atg.tlsWzgErgänzendeDeFehlerMeldung");
				Aspect asp = model.getAspect("asp.tlsAntwort");
				__DataDescrErgaenzendeFehlerMeldung = new DataDescription(
						atg, asp, (short) 0);
				return __DataDescrErgaenzendeFehlerMeldung;
			}
		}

		/**
		 * Lazy: atg.tlsWzgNegativeQuittung on asp.tlsAntwort, variant 0.
		 */
		@Override
		public DataDescription getDataDescrNegativeQuittung() {
			if (__DataDescrNegativeQuittung != null) {
				return __DataDescrNegativeQuittung;
			} else {
				DataModel model = LogosClientDavConnection.getInstance()
						.getDataModel();
				AttributeGroup atg = model
						.getAttributeGroup("atg.tlsWzgNegativeQuittung");
				Aspect asp = model.getAspect("asp.tlsAntwort");
				__DataDescrNegativeQuittung = new DataDescription(
						atg, asp, (short) 0);
				return __DataDescrNegativeQuittung;
			}
		}

	}

	/**
	 * Eine der Typ-abgeleiteten Klassen von <code>DEKanal</code>.
	 * 
	 */
	public static class Vlt extends DEKanal {

		private static DataDescription dataDescrNegativeQuittung;
		private static DataDescription dataDescrErgaenzendeFehlerMeldung;

		private static ConfigurationObjectType configurationObjectType;

		/**
		 * Assigned in the constructor after super returns, unlike Ufd, which assigns its type
		 * inside initData.
		 */
		private FG06Type type;

		/**
		 * Instanziiert ein <code>Vlt</code>-Objekt für ein <code>ConfigurationObject</code> vom Typ <i>typ.deVlt</i>.
		 * 
		 * @param pid
		 *            die Pid des Konfigurationsobjekts
		 * @throws DataModellMismatchException
		 */
		protected Vlt(String pid) throws DataModellMismatchException,
				DataModellObjectNotFoundException {
			super(pid);

		}

		protected Vlt(ConfigurationObject confObj)
				throws DataModellMismatchException {
			super(confObj);

			// Reads _UmsetzungsModul after super(confObj). This depends on initData having filled
			// it during the superclass constructor; otherwise the field is still null at this
			// point.
			this.type = FG06Type.getInstance(this._UmsetzungsModul);
			// A failed lookup is logged at info level, except for channels whose EAKanal is 255;
			// unlike Ufd, nothing is collected.
			if ((this.type == null) && (this.getEAKanal() != 255)) {
				LOGGER.info("%s UmsetzungsModul=%s -kein FG06Type",
						this._ConfigurationObject.getPid(),
						this._UmsetzungsModul);
			}
		}

		@Override
		public String getTreeString() {
			// Labelled FG 6; DE channel 255 gets the Sammelkanal form.
			if (this.getDEKanal() == 255) {
				return "DE FG 6 - " + "Sammelkanal " + this.getDEKanal()
						+ " Pid: " + this.getPID();

			} else {
				return "DE FG 6 " + this.getBezeichnung() + " Pid: "
						+ this.getPID();
			}
		}

		@Override
		ConfigurationObjectType getType() {
			return __ConfigurationObjectTypeDeVlt;
		}

		/**
		 * Lazy: atg.tlsVltErgänzendeDeFehlerMeldung on asp.tlsAntwort, variant 0.
		 */
		@Override
		public DataDescription getDataDescrErgaenzendeFehlerMeldung() {
			if (dataDescrErgaenzendeFehlerMeldung != null) {
				return dataDescrErgaenzendeFehlerMeldung;
			} else {
				DataModel model = LogosClientDavConnection.getInstance()
						.getDataModel();
				AttributeGroup atg = model
						.getAttributeGroup("atg.tlsVltErgänzendeDeFehlerMeldung");
				Aspect asp = model.getAspect("asp.tlsAntwort");
				dataDescrErgaenzendeFehlerMeldung = new DataDescription(
						atg, asp, (short) 0);
				return dataDescrErgaenzendeFehlerMeldung;
			}
		}

		/**
		 * Lazy: atg.tlsVltNegativeQuittung on asp.tlsAntwort, variant 0.
		 */
		@Override
		public DataDescription getDataDescrNegativeQuittung() {
			if (dataDescrNegativeQuittung != null) {
				return dataDescrNegativeQuittung;
			} else {
				DataModel model = LogosClientDavConnection.getInstance()
						.getDataModel();
				AttributeGroup atg = model
						.getAttributeGroup("atg.tlsVltNegativeQuittung");
				Aspect asp = model.getAspect("asp.tlsAntwort");
				dataDescrNegativeQuittung = new DataDescription(atg,
						asp, (short) 0);
				return dataDescrNegativeQuittung;
			}
		}

		/**
		 * Liefert den FG06-Type zum Umsetzungsmodul
		 * 
		 * @return type des Vlt (kann null sein)
		 */
		public FG06Type getFG06Type() {
			return this.type;
		}

	}

	/**
	 * Eine der Typ-abgeleiteten Klassen von <code>DEKanal</code>.
	 * 
	 * 
	 */
	public static class Sys extends DEKanal {

		/**
		 * Sys is the only subclass for which isSteuerKanal returns true; its descriptions are
		 * cached separately like the others'.
		 */
		private static DataDescription dataDescrNegativeQuittung;
		private static DataDescription dataDescrErgaenzendeFehlerMeldung;

		private static ConfigurationObjectType configurationObjectType;

		protected Sys(String pid) throws DataModellMismatchException,
				DataModellObjectNotFoundException {
			super(pid);
		}

		protected Sys(ConfigurationObject confObj)
				throws DataModellMismatchException {
			super(confObj);
		}

		/**
		 * Labelled FG 254; DE channel 255 still gets the Sammelkanal form.
		 */
		@Override
		public String getTreeString() {
			if (this.getDEKanal() == 255) {
				return "DE FG 254 - " + "Sammelkanal " + this.getDEKanal() + " Pid: "
						+ this.getPID();
			} else {
				return "DE FG 254 " + this.getBezeichnung() + " Pid: " + this.getPID();
			}
		}

		@Override
		ConfigurationObjectType getType() {
			return __ConfigurationObjectTypeDeSys;
		}

		/**
		 * Lazy: atg.tlsSysErgänzendeDeFehlerMeldung on asp.tlsAntwort, variant 0.
		 */
		@Override
		public DataDescription getDataDescrErgaenzendeFehlerMeldung() {
			if (dataDescrErgaenzendeFehlerMeldung != null) {
				return dataDescrErgaenzendeFehlerMeldung;
			} else {
				DataModel model = LogosClientDavConnection.getInstance()
						.getDataModel();
				AttributeGroup atg = model
						.getAttributeGroup("atg.tlsSysErgänzendeDeFehlerMeldung");
				Aspect asp = model.getAspect("asp.tlsAntwort");
				dataDescrErgaenzendeFehlerMeldung = new DataDescription(
						atg, asp, (short) 0);
				return dataDescrErgaenzendeFehlerMeldung;
			}
		}

		/**
		 * Lazy: atg.tlsSysNegativeQuittung on asp.tlsAntwort, variant 0.
		 */
		@Override
		public DataDescription getDataDescrNegativeQuittung() {
			if (dataDescrNegativeQuittung != null) {
				return dataDescrNegativeQuittung;
			} else {
				DataModel model = LogosClientDavConnection.getInstance()
						.getDataModel();
				AttributeGroup atg = model
						.getAttributeGroup("atg.tlsSysNegativeQuittung");
				Aspect asp = model.getAspect("asp.tlsAntwort");
				dataDescrNegativeQuittung = new DataDescription(atg, asp,
						(short) 0);
				return dataDescrNegativeQuittung;
			}
		}

	}

}
