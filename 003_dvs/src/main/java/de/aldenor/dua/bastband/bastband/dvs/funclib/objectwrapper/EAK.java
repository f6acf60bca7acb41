package de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.AttributeGroup;
import de.aldenor.dav.daf.main.config.ConfigurationObject;
import de.aldenor.dav.daf.main.config.ConfigurationObjectType;
import de.aldenor.dav.daf.main.config.DataModel;
import de.aldenor.dav.daf.main.config.ObjectSet;
import de.aldenor.dav.daf.main.config.SystemObject;
import de.aldenor.dua.bastband.bastband.dvs.funclib.DataModellMismatchException;
import de.aldenor.dua.bastband.bastband.dvs.funclib.DataModellObjectNotFoundException;
import de.aldenor.dua.bastband.bastband.dvs.funclib.LogosClientDavConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class EAK extends ConfigurationObjectWrapper
{

	private static WeakHashMap<String, EAK> __Cache = new WeakHashMap<String, EAK>();

	private static ConfigurationObjectType __ConfigurationObjectType = null;

	private static ConfigurationObjectType __ConfigurationObjectTypeOfDE = null;

	private static AttributeGroup __AtgEAK = null;

	private String _Bezeichnung;

	private int _OSI2Adresse;

	private String _UmsetzungsModul;

	private ArrayList<DEKanal> _DEList;

	private DEKanal _DEKanal;

	private SteuerModul _SteuerModul;


	/**
	 * Setzt das Steuermodul, zu dem dieses EAK gehört
	 * @param steuerModul das Steuermodul, zu dem dieses EAK gehört
	 */
	public void setSteuerModul(SteuerModul steuerModul){
		this._SteuerModul = steuerModul;
	}

	/**
	 * Liefert das Steuermodul, zu dem dieses EAK gehört, oder <code>null</code>,
	 * wenn keines gesetzt ist
	 * 
	 * @return das Steuermodul, zu dem dieses EAK gehört, oder <code>null</code>,
	 *         wenn keines gesetzt ist
	 */
	public SteuerModul getSteuerModul(){
		return this._SteuerModul;
	}

	/**
	 * Fragt die Bezeichnung des EAK ab.
	 * 
	 * @return Bezeichnung des EAK.
	 */
	public String getBezeichnung()
	{
		return _Bezeichnung;
	}


	/**
	 * Fragt die OSI2 Adresse des EAK ab.
	 * 
	 * @return OSI2 Adresse des EAK.
	 */
	public int getOSI2Adresse()
	{
		return _OSI2Adresse;
	}


	/**
	 * Fragt das für die Umsetzung dieses EAK zuständige Modul ab.
	 * 
	 * @return das für die Umsetzung dieses EAK zuständige Modul.
	 */
	public String getUmsetzungsModul()
	{
		return _UmsetzungsModul;
	}


	/**
	 * Liefert die diesem EAK zugeordneten DEKaneaele zurück.
	 * 
	 * @return die diesem EAK zugeordneten DEKaneaele oder <code>null</code>,
	 *         wenn keine zugeordnet sind.
	 */
	public DEKanal[] getDEKanals()
	{
		if(_DEList != null && _DEList.size() > 0){
			// This returns a new array, so changing it does not alter the list.
			return _DEList.toArray(new DEKanal[_DEList.size()]);
		}
		return null;
	}


	/**
	 * Erzeugt ein neues <code>EAK</code>-Objekt.
	 * 
	 * @param pid
	 *            die PID des Objekts
	 * @throws DataModellMismatchException
	 *             wenn das System-Objekt mit PID <code>pid</code> nicht in
	 *             der Konfiguration vorhanden ist
	 * @throws DataModellObjectNotFoundException
	 *             wenn das Objekt lokal nicht in der Konfiguration gefunden
	 *             wurde
	 */
	protected EAK(String pid) throws DataModellMismatchException, DataModellObjectNotFoundException
	{
		super(pid);
	}


	/**
	 * Erzeugt ein neues <code>EAK</code>-Objekt.
	 * 
	 * @param confObj
	 *            das Konfigurationsobjekt das durch dieses Objekt gespiegelt
	 *            wird
	 * @throws DataModellMismatchException
	 *             wenn das Konfigurationsobjekt nicht dem erwarteten
	 *             Objekttyp entspricht
	 */
	protected EAK(ConfigurationObject confObj) throws DataModellMismatchException
	{
		super(confObj);
	}


	@Override
	protected void initData(ConfigurationObject confObj) throws DataModellMismatchException
	{
		Data oData = confObj.getConfigurationData(__AtgEAK);
		// Without atg.eak data, Bezeichnung and UmsetzungsModul stay null and OSI2Adresse stays 0.
		if(oData != null){
			this._Bezeichnung = oData.getTextValue("Bezeichnung").getText();
			this._OSI2Adresse = oData.getUnscaledValue("OSI2Adresse").intValue();
			this._UmsetzungsModul = oData.getTextValue("UmsetzungsModul").getText();
		}

		ObjectSet os = confObj.getObjectSet("De"); //$NON-NLS-1$
		if(os != null){
			List list = os.getElements();
			if(list != null && list.size() > 0){
				// _DEList stays null when the "De" set is missing or empty. That is why
				// getDEKanals returns null instead of an empty array, and why findDEKanal checks
				// for null.
				_DEList = new ArrayList<DEKanal>(list.size());
				for(int i = 0; i < list.size(); i++){
					ConfigurationObject deObj = (ConfigurationObject)list.get(i);
					// Elements not of typ.de are skipped without notice. Every kept channel is
					// linked back to this EAK via setEAK.
					if(deObj.isOfType(__ConfigurationObjectTypeOfDE)){
						DEKanal deKanal = DEKanal.getInstance(deObj);
						deKanal.setEAK(this);
						_DEList.add(deKanal);
					}
				}
			}
		}
		// The key is the PID. Because this is a WeakHashMap, the entry lasts only while that key
		// string is strongly reachable elsewhere.
		__Cache.put(this.getPID(), this);
	}




	@Override
	ConfigurationObjectType getType()
	{
		// initData reads __AtgEAK and __ConfigurationObjectTypeOfDE, which are assigned only here.
		// This block must therefore have run before any EAK is initialised, or those reads use
		// null. The check on __ConfigurationObjectType means the lookups happen once per JVM.
		if(__ConfigurationObjectType == null){
			DataModel model = LogosClientDavConnection.getInstance().getDataModel();
			__ConfigurationObjectType = (ConfigurationObjectType)model.getType("typ.eak"); //$NON-NLS-1$
			__AtgEAK = model.getAttributeGroup("atg.eak"); //$NON-NLS-1$

			__ConfigurationObjectTypeOfDE = (ConfigurationObjectType)model.getType("typ.de"); //$NON-NLS-1$

			List<SystemObject> list = __ConfigurationObjectType.getObjects();
			// The return value is dropped. The call is made only to fetch atg.eak for all typ.eak
			// objects in one request, rather than one object at a time.
			model.getConfigurationData(list, __AtgEAK);
		}
		return __ConfigurationObjectType;
	}


	/**
	 * Liefert den gesetzten Steuer-DEKanal zurück.
	 * 
	 * @return der gesetzte Steuer-DEKanal
	 */
	public DEKanal getSteuerDEKanal()
	{
		return _DEKanal;
	}


	/**
	 * Setzt den Steuer-DEKanal.
	 * 
	 * @param deKanal
	 *            der zu setzende DEKanal
	 */
	public void setDEKanal(DEKanal deKanal)
	{
		_DEKanal = deKanal;
	}


	/**
	 * Sucht unter diesem EAK den DEKanal mit der übergebenen OSIAdresse.
	 * 
	 * @param osiAddr
	 *            eine OSI2Adresse
	 * @return der DEKanal mit der übergebenen OSIAdresse oder <code>null</code>, wenn keiner
	 *         gefunden wurde
	 */
	public DEKanal findDEKanal(final int osiAddr)
	{
		if(_DEList == null){
			return null;
		}
		for(int i = 0; i < _DEList.size(); i++){
			DEKanal deKanal = _DEList.get(i);
			// The first channel in set order whose getDEKanal() equals osiAddr wins.
			if(deKanal.getDEKanal() == osiAddr){
				return deKanal;
			}
		}
		return null;
	}


	@Override
	public String getTreeString()
	{
		String s = this.getBezeichnung();
		// The search starts at index 2, so a "(" at position 0 or 1 is never cut. Example: "EAK 12
		// (Nord)" finds "(" at 7 and yields "EAK 12 ", keeping the trailing space.
		final int index = s.indexOf("(", 2); //$NON-NLS-1$
		if(index > 0){
			return s.substring(0, index);
		}
		return s;
	}

}
