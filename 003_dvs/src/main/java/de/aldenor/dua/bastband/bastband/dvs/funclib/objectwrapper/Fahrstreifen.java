/*
 * Wraps a lane configuration object and reads its type, position, replacement-lane PID and data
 * source from the attribute group atg.fahrStreifen. getType resolves the object type and the
 * attribute group on first use and preloads the data of all lanes, and initData reads through that
 * attribute group. Each wrapper that reaches the end of initData is put into a weak static cache
 * keyed by PID, and both getInstance overloads consult this cache before building a new wrapper.
 * getFahrstreifenquelle turns the data source reference into a DEKanal, ASCII or virtual source
 * wrapper, and DEKanal sources receive a back reference to this lane.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.ConfigurationObjectType;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dua.bastband.bastband.dvs.funclib.DataModellMismatchException;
import de.aldenor.dua.bastband.bastband.dvs.funclib.DataModellObjectNotFoundException;
import de.aldenor.dua.bastband.bastband.dvs.funclib.LogosClientDavConnection;
import de.aldenor.sys.funclib.debug.Debug;

import java.util.Comparator;
import java.util.List;
import java.util.WeakHashMap;

public class Fahrstreifen extends ConfigurationObjectWrapper {

	private static final Debug LOGGER = Debug.getLogger();

	/**
	 * Filled by initData; the weak keys let the garbage collector drop entries, after which
	 * getInstance builds a fresh wrapper.
	 */
	private static WeakHashMap<String,Fahrstreifen> __Cache = new WeakHashMap<String,Fahrstreifen>();

	private static ConfigurationObjectType __ConfigurationObjectType;
		
	/**
	 * These four types are resolved together on the first getFahrstreifenquelle call, and the null
	 * check on the DeLve type guards all four.
	 */
	private static ConfigurationObjectType __ConfigurationObjectTypeFahrstreifenQuelleASCII;
	
	private static ConfigurationObjectType __ConfigurationObjectTypeFahrstreifenQuelleVirtuell;
	
	private static ConfigurationObjectType __ConfigurationObjectTypeDeLve;
	
	private static ConfigurationObjectType __ConfigurationObjectTypeDeAxl;

	/**
	 * Assigned only in getType, and initData reads with it.
	 */
	private static AttributeGroup __AtgFahrStreifen;
	
	private String _Typ;

	/**
	 * Stays 0 when Typ is not a state value.
	 */
	private int _TypNr;

	private String _Lage;

	/**
	 * A negative value makes getTreeString print a counted label instead of _Lage, and the
	 * comparator orders lanes by this number.
	 */
	private int _LageNr;

	private String _ErsatzFahrstreifenPID;
	
	private FahrstreifenQuelle _FahrstreifenQuelle;
	
	/**
	 * Set only through setDEKanalAxl; this class never assigns it itself.
	 */
	private DEKanal.Axl _DEKanalAxl;
	
	private MessQuerschnitt _MessQuerschnitt;
	
	private ConfigurationObject _ConfigurationObject;
	
	/**
	 * 
	 * @param messQuerschnitt
	 */
	protected void setMessQuerschnitt(MessQuerschnitt messQuerschnitt){
		_MessQuerschnitt = messQuerschnitt;
	}
			
	/**
	 * @return the MessQuerschnitt
	 */
	public MessQuerschnitt getMessQuerschnitt() {
		return _MessQuerschnitt;
	}
	
	/**
	 * @return the FahrstreifenQuelle
	 */
	public FahrstreifenQuelle getFahrstreifenQuelle(){
		return _FahrstreifenQuelle;
	}
	
	/**
	 * @return the DEKanalAxl
	 */
	public DEKanal.Axl getDEKanalAxl(){
		// Loads the axle-load stations once before the field is read; if loading fails, the
		// failure is logged and the current value, possibly null, is returned.
		if (AxlLastMessStelle.isNotInitialized()) {
			try {
				AxlLastMessStelle.getAll();
			} catch (Exception e) {
				LOGGER.error("Fehler beim Laden der AchslastMessStellen",e);
			}
		}
		return _DEKanalAxl;
	}
	
	/**
	 * 
	 * @param deKanal
	 */
	public void setDEKanalAxl(DEKanal.Axl deKanal){
		_DEKanalAxl = deKanal;
	}
	
	/**
	 * 
	 * @return true, if an axle load channel is assigned
	 * @throws DataModellMismatchException
	 */
	public boolean isAchslastErfassung() throws DataModellMismatchException{
		if (AxlLastMessStelle.isNotInitialized()) {
			try {
				AxlLastMessStelle.getAll();
			} catch (Exception e) {
				LOGGER.error("Fehler beim Laden der AchslastMessStellen",e);
			}
		}
		
		// Uses the same lazy loading as getDEKanalAxl, so the answer reflects the field after that
		// attempt.
		return _DEKanalAxl != null;
	}
	
	/**
	 * @return the ErsatzFahrstreifen
	 * @throws DataModellObjectNotFoundException 
	 */
	public Fahrstreifen getErsatzFahrstreifen() throws DataModellObjectNotFoundException, DataModellMismatchException {
		if(_ErsatzFahrstreifenPID!=null){
			// Resolved through getInstance on every call, so a DataModellObjectNotFoundException
			// from there reaches the caller.
			return Fahrstreifen.getInstance(_ErsatzFahrstreifenPID);
		}else{
			return null;
		}
	}	
	
	/**
	 * @return the Typ
	 */
	public String getTyp() {
		return _Typ;
	}




	/**
	 * @param pid
	 * @throws DataModellObjectNotFoundException 
	 */
	private Fahrstreifen(String pid) throws DataModellObjectNotFoundException, DataModellMismatchException {
		super(pid);
	}

	/**
	 * @param confObj
	 */
	private Fahrstreifen(ConfigurationObject confObj) throws DataModellMismatchException {
		super(confObj);
	}

	@Override
	protected void initData(ConfigurationObject fahrstreifen) throws DataModellMismatchException {
		
		Data oData = fahrstreifen.getConfigurationData(__AtgFahrStreifen);
		// Without data, every field keeps its default, yet the wrapper is still cached below.
		if (oData != null) {
			
			// Typ is taken only when it holds a state; otherwise _Typ stays null and _TypNr stays
			// 0.
			if(oData.getUnscaledValue("Typ").isState()){
				_Typ = oData.getUnscaledValue("Typ").getState().getName(); 
				_TypNr = oData.getUnscaledValue("Typ").intValue();
			}
			
			// Lage falls back to the plain value text when it is not a state, while _LageNr always
			// takes the raw integer.
			if(oData.getUnscaledValue("Lage").isState()){
				_Lage = oData.getUnscaledValue("Lage").getState().getName(); 
			}else{
				_Lage = oData.getUnscaledValue("Lage").getValueText();
			}
			_LageNr = oData.getUnscaledValue("Lage").intValue();
			
			if(oData.getReferenceValue("ErsatzFahrStreifen").getSystemObject() != null ) {
				_ErsatzFahrstreifenPID = oData.getReferenceValue("ErsatzFahrStreifen").getSystemObject().getPid(); 
			}
			
			SystemObject obj = oData.getReferenceValue("FahrStreifenQuelle").getSystemObject(); 
			if (obj != null) {
				// The exception leaves this method before the cache put, so a lane with a
				// mismatched source is not cached.
				if (!(obj instanceof ConfigurationObject)) {
					throw new DataModellMismatchException("Die ObjektReferenz FahrstreifenQuelle des Fahrstreifen \""+this.getPID()+"\" verweist nicht auf ein ConfigurationsObject", this.getPID());
				} else {
					_FahrstreifenQuelle = Fahrstreifen.getFahrstreifenquelle((ConfigurationObject)obj);
					// Both DEKanal kinds are linked back to this lane; ASCII and virtual sources
					// are not.
					if (_FahrstreifenQuelle instanceof DEKanal.Lve) {
						((DEKanal.Lve)_FahrstreifenQuelle).setFahrstreifen(this);
					}else if (_FahrstreifenQuelle instanceof DEKanal.Axl) {
						((DEKanal.Axl)_FahrstreifenQuelle).setFahrstreifen(this);
					}
				}
			}
		}
		// Replaces any earlier wrapper cached under the same PID.
		__Cache.put(this.getPID(), this);
	}

	/**
	 * @param pid
	 * @return the cached or newly created Fahrstreifen
	 * @throws DataModellMismatchException 
	 * @throws DataModellObjectNotFoundException 
	 */
	public static Fahrstreifen getInstance(String pid) throws DataModellObjectNotFoundException, DataModellMismatchException{
		// A cache miss builds a new wrapper through the PID constructor.
		Fahrstreifen retValue = __Cache.get(pid);
		if (retValue == null) {
			retValue = new Fahrstreifen(pid);
		}
		return retValue;
	}

	/**
	 * @param fahrStreifen
	 * @return the cached or newly created Fahrstreifen
	 * @throws DataModellMismatchException 
	 */
	protected static Fahrstreifen getInstance(ConfigurationObject fahrStreifen) throws DataModellMismatchException{
		Fahrstreifen retValue = __Cache.get(fahrStreifen.getPid());
		if (retValue == null) {
			retValue = new Fahrstreifen(fahrStreifen);
		}
		return retValue;
	}


	/**
	 * @return all Fahrstreifen of the data model
	 * @throws DataModellMismatchException 
	 */
	public static Fahrstreifen[] getAll() throws DataModellMismatchException{
		// Builds a new wrapper for every lane without looking in the cache first; a type without
		// elements gives an empty array.
		List<?> list = LogosClientDavConnection.getInstance().getDataModel().getType("typ.fahrStreifen").getElements();
		Fahrstreifen[] retValue = new Fahrstreifen[list.size()];
		for (int i=0; i<list.size(); i++) {
			retValue[i] = new Fahrstreifen((ConfigurationObject)list.get(i));
		}
		return retValue;
	}


	/**
	 * @see de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.ConfigurationObjectWrapper#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Fahrstreifen - PID: \"").append(this.getPID()).append("\"  ");
		sb.append("Name: \"").append(this.getName());
		return sb.toString();
	}

	
	public String getMultilineRepresentation(int indent) {
		String lf = System.getProperty("line.separator");
		StringBuffer sIndent = new StringBuffer();
		// Each output line starts with indent spaces, and the last line ends without a separator.
		for (int i=0; i<indent; i++) sIndent.append(' ');
		StringBuffer sb = new StringBuffer();
		sb.append(sIndent).append("PID: \"").append(this.getPID()).append("\"").append(lf);
		sb.append(sIndent).append("Name: \"").append(this.getName()).append("\"").append(lf);
		sb.append(sIndent).append("Typ: \"").append(_Typ).append("\"").append(lf);
		sb.append(sIndent).append("ErsatzFahrstreifenPID: \"").append(_ErsatzFahrstreifenPID).append("\"").append(lf);
		// Without a source, the line reads FahrstreifenQuelle ist null instead of a quoted value.
		if(_FahrstreifenQuelle!=null){
			sb.append(sIndent).append("FahrstreifenQuelle: \"").append(_FahrstreifenQuelle).append("\"");
		}else{
			sb.append(sIndent).append("FahrstreifenQuelle ist null");
		}
		return sb.toString();
	}


	public String getMultilineRepresentation() {
		return getMultilineRepresentation(0);
	}


	/**
	 * @see de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.ConfigurationObjectWrapper#getType()
	 */
	@Override
	ConfigurationObjectType getType() {
		// The first call also assigns __AtgFahrStreifen, which initData needs; later calls return
		// the stored type.
		if (__ConfigurationObjectType == null) {
			DataModel model = LogosClientDavConnection.getInstance().getDataModel();
			__ConfigurationObjectType = (ConfigurationObjectType)model.getType("typ.fahrStreifen");
			__AtgFahrStreifen = model.getAttributeGroup("atg.fahrStreifen");
			@SuppressWarnings("unchecked")
			List<SystemObject> list = __ConfigurationObjectType.getElements();
			// Konfigurationsdaten aller Fahrstreifen in einer Anfrage vorab laden
			model.getConfigurationData(list , __AtgFahrStreifen);
		}
		return __ConfigurationObjectType;
	}




	/**
	 * @return the Lage
	 */
	public String getLage() {
		return _Lage;
	}




	/**
	 * @see de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.ConfigurationObjectWrapper#getTreeString()
	 */
	@Override
	public String getTreeString() {
		String s;
		// Example: a _LageNr of -2 gives the type name followed by 2. FS rechts vom HFS, while
		// zero or positive values use the _Lage text.
		if(_LageNr<0){
			s = _Typ + " " + String.valueOf(Math.abs(_LageNr)) + ". FS rechts vom HFS";
		}else{
			s = _Lage;
		}
		
		// Lanes without a source get the suffix (ohne Datenerfassung).
		if(_FahrstreifenQuelle==null){
			return s + " (ohne Datenerfassung)";
		}else{
			return s;
		}
		
	}

	/**
	 * 
	 * @param confObj
	 * @return the FahrstreifenQuelle matching the type of the object, or null
	 * @throws DataModellMismatchException
	 */
	private static FahrstreifenQuelle getFahrstreifenquelle(ConfigurationObject confObj) throws DataModellMismatchException{
		
		if (__ConfigurationObjectTypeDeLve == null) {
			DataModel model = LogosClientDavConnection.getInstance().getDataModel();
			__ConfigurationObjectTypeDeLve = (ConfigurationObjectType)model.getType("typ.deLve");
			__ConfigurationObjectTypeDeAxl = (ConfigurationObjectType)model.getType("typ.deAxl");
			__ConfigurationObjectTypeFahrstreifenQuelleASCII = (ConfigurationObjectType)model.getType("typ.verkehrsDatenQuelleASCII");
			__ConfigurationObjectTypeFahrstreifenQuelleVirtuell = (ConfigurationObjectType)model.getType("typ.verkehrsDatenQuelleVirtuell");			
		}	
		
		if(confObj!=null){
			// Checked in the order DeLve, ASCII, virtual, DeAxl; the first match decides, and a
			// null or unmatched object yields null.
			if(confObj.isOfType(__ConfigurationObjectTypeDeLve)){
				// The DEKanal kinds come from DEKanal.getInstance and are cast, while ASCII and
				// virtual sources are built anew on every call.
				return (FahrstreifenQuelle)DEKanal.getInstance(confObj);
			}else if(confObj.isOfType(__ConfigurationObjectTypeFahrstreifenQuelleASCII)){
				return new FahrstreifenQuelleASCII(confObj);
			}else if(confObj.isOfType(__ConfigurationObjectTypeFahrstreifenQuelleVirtuell)){
				return new FahrstreifenQuelleVirtuell(confObj);
			}else if(confObj.isOfType(__ConfigurationObjectTypeDeAxl)){
				return (FahrstreifenQuelle)DEKanal.getInstance(confObj);
			}
			
		}
		return null;
	}
	

	/**
	 * Comparator zum Sortieren von Fahrstreifen von Außen nach Innen.
	 */
	static class FSComperatorVonAussenNachInnen implements Comparator<Fahrstreifen> {

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean equals(Object obj) {
			// Equal only to the same comparator instance.
			return this == obj;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int compare(Fahrstreifen fs01, Fahrstreifen fs02) {
			int retValue = 0;
			if (fs01 != fs02) {
				// Sorts by ascending _LageNr: with -1 and 2 the result is -3, so the lane at -1
				// comes first; identical references compare as 0.
				retValue = fs01._LageNr - fs02._LageNr;
			}
			return retValue;
		}
		
	}

}
