/*
 * Reads the long-term counting sites from the configuration and holds their numbers, names,
 * destinations, class group, state, road class, road and the evaluation cross-sections of the main
 * and opposite directions. getAll queries every element of the type and reuses the cached wrapper
 * for a known PID, so each site's data is read once per process. A new wrapper reads its data in
 * the constructor through initData, which also builds the road and both cross-section wrappers.
 * getFahrstreifen then walks from the cross-sections to their measuring cross-sections to collect
 * the lanes.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.ConfigurationObjectType;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.IntegerValueState;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dua.bastband.bastband.dvs.funclib.DataModellMismatchException;
import de.aldenor.dua.bastband.bastband.dvs.funclib.LogosClientDavConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Langzeitzählstelle (atg.langZeitZählStelle) mit den Auswertequerschnitten beider Richtungen.
 */
public class LangZeitZaehlStelle extends ConfigurationObjectWrapper {

	/**
	 * Keyed by PID, filled only by getAll under its lock and never cleared, so later configuration
	 * changes to a known site are not reread.
	 */
	private static final Map<String, LangZeitZaehlStelle> __Cache = new HashMap<String, LangZeitZaehlStelle>();

	private static ConfigurationObjectType __ConfigurationObjectType;

	private static AttributeGroup __AtgLangZeitZaehlStelle;

	private int _BastNummer;

	private int _LzzNummer;

	private int _TK25;

	private String _LzzName;

	private String _InFernziel;

	private String _GegenFernziel;

	private String _KlassifizierungsgruppeBAST;

	private Bundesland _Bundesland;

	private StrassenKlasse _StrassenKlasse;

	private Strasse _Strasse;

	private AuswerteQuerschnitt _InAuswertequerschnitt;

	private AuswerteQuerschnitt _GegenAuswertequerschnitt;

	private LangZeitZaehlStelle(ConfigurationObject confObj) throws DataModellMismatchException {
		super(confObj);
	}

	/**
	 * Liefert alle Zählstellen; dabei entstehen ihre Querschnitte und Fahrstreifen mit ihren Verknüpfungen.
	 */
	public static synchronized LangZeitZaehlStelle[] getAll() throws DataModellMismatchException {
		List<LangZeitZaehlStelle> liste = new ArrayList<LangZeitZaehlStelle>();
		for (SystemObject objekt : LogosClientDavConnection.getInstance().getDataModel().getType("typ.langZeitZählStelle").getElements()) {
			LangZeitZaehlStelle lzz = __Cache.get(objekt.getPid());
			if (lzz == null) {
				lzz = new LangZeitZaehlStelle((ConfigurationObject)objekt);
				__Cache.put(objekt.getPid(), lzz);
			}
			liste.add(lzz);
		}
		return liste.toArray(new LangZeitZaehlStelle[liste.size()]);
	}

	@Override
	protected void initData(ConfigurationObject confObj) throws DataModellMismatchException {
		// The attribute group field is set by getType, which the superclass constructor runs
		// before initData.
		Data oData = confObj.getConfigurationData(__AtgLangZeitZaehlStelle);
		if (oData == null) {
			// A site without data aborts its own construction, and with it the whole getAll call,
			// with DataModellMismatchException.
			throw new DataModellMismatchException("Die Zählstelle hat keine Konfigurationsdaten", confObj.getPid());
		}
		_BastNummer = oData.getUnscaledValue("BastNummer").intValue();
		_LzzNummer = oData.getUnscaledValue("LzzNummer").intValue();
		_TK25 = oData.getUnscaledValue("TK25").intValue();
		_LzzName = oData.getTextValue("Name").getText();
		_InFernziel = oData.getTextValue("InFernziel").getText();
		_GegenFernziel = oData.getTextValue("GegenFernziel").getText();
		_KlassifizierungsgruppeBAST = oData.getUnscaledValue("KlassifizierungsgruppeBAST").getValueText();
		// The state's name becomes the abbreviation and its value the numeric code of the
		// Bundesland.
		IntegerValueState land = oData.getUnscaledValue("Bundesland").getState();
		_Bundesland = new Bundesland(land.getName(), (int)land.getValue());
		_StrassenKlasse = new StrassenKlasse(oData.getUnscaledValue("StrassenKlasse").getValueText());
		SystemObject strasse = oData.getReferenceValue("Strasse").getSystemObject();
		// An empty road reference leaves the road null; otherwise a new Strasse wrapper is built
		// for each site, not taken from a cache.
		_Strasse = strasse == null ? null : new Strasse((ConfigurationObject)strasse);
		_InAuswertequerschnitt = auswertequerschnitt(oData, "InAuswerteQuerschnitt");
		_GegenAuswertequerschnitt = auswertequerschnitt(oData, "GegenAuswerteQuerschnitt");
	}

	/**
	 * Returns null when the reference is empty, so either direction's cross-section may be absent.
	 */
	private static AuswerteQuerschnitt auswertequerschnitt(Data oData, String name) throws DataModellMismatchException {
		SystemObject aq = oData.getReferenceValue(name).getSystemObject();
		return aq == null ? null : new AuswerteQuerschnitt((ConfigurationObject)aq);
	}

	public AuswerteQuerschnitt getInAuswertequerschnitt() {
		return _InAuswertequerschnitt;
	}

	public AuswerteQuerschnitt getGegenAuswertequerschnitt() {
		return _GegenAuswertequerschnitt;
	}

	/**
	 * @return die Fahrstreifen der Hauptrichtung und dann der Gegenrichtung, je in der Reihenfolge ihres
	 *         Messquerschnitts
	 */
	public Fahrstreifen[] getFahrstreifen() {
		List<Fahrstreifen> liste = new ArrayList<Fahrstreifen>();
		// Example: main direction with a measuring cross-section of three lanes and opposite
		// direction null gives three lanes; two lanes on each side give four, main direction
		// first. A new array is built on every call.
		for (AuswerteQuerschnitt aq : new AuswerteQuerschnitt[] {_InAuswertequerschnitt, _GegenAuswertequerschnitt}) {
			if (aq != null && aq.getMessQuerschnitt() != null) {
				for (Fahrstreifen fs : aq.getMessQuerschnitt().getFahrstreifen()) {
					liste.add(fs);
				}
			}
		}
		return liste.toArray(new Fahrstreifen[liste.size()]);
	}

	/**
	 * @return "8 plus 1", "5 plus 1", "2" oder "1"
	 */
	public String getKlassifizierungsgruppeBAST() {
		return _KlassifizierungsgruppeBAST;
	}

	public Bundesland getBundesland() {
		return _Bundesland;
	}

	public StrassenKlasse getStrassenKlasse() {
		return _StrassenKlasse;
	}

	public Strasse getStrasse() {
		return _Strasse;
	}

	/**
	 * Plain decimal text without padding, e.g. 7 gives "7", unlike the two-digit Bundesland code.
	 */
	public String getBastNummerAsString() {
		return String.valueOf(_BastNummer);
	}

	public String getLzzNummerAsString() {
		return String.valueOf(_LzzNummer);
	}

	public String getTK25AsString() {
		return String.valueOf(_TK25);
	}

	public String getLzzName() {
		return _LzzName;
	}

	public String getInFernziel() {
		return _InFernziel;
	}

	public String getGegenFernziel() {
		return _GegenFernziel;
	}

	@Override
	ConfigurationObjectType getType() {
		// Type and attribute group are loaded together on first use and kept in static fields
		// shared by all instances.
		if (__ConfigurationObjectType == null) {
			DataModel model = LogosClientDavConnection.getInstance().getDataModel();
			__ConfigurationObjectType = (ConfigurationObjectType)model.getType("typ.langZeitZählStelle");
			__AtgLangZeitZaehlStelle = model.getAttributeGroup("atg.langZeitZählStelle");
		}
		return __ConfigurationObjectType;
	}

	@Override
	public String getTreeString() {
		return getName();
	}
}
