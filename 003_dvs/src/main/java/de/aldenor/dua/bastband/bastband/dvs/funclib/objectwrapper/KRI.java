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

/**
 * Wrapper für das Konfigurationsobjekt KRI
 * - Detektor genutzt von der Datenverteilung
 *
 */
public class KRI 
extends ConfigurationObjectWrapper{

	
	/**
	 * Chace, enthaelt alle bereits instanziierten Objekte.
	 */
	private static final WeakHashMap<String, KRI> CACHE = new WeakHashMap<String, KRI>();

	
	/**
	 * Entspricht dem Typ des Objektes.
	 *
	 */
	private static ConfigurationObjectType configurationObjectType = null;
	
	/**
	 * Entspricht dem Typ der Steuermodule.
	 *
	 */
	private static ConfigurationObjectType configurationObjectTypeOfSteuerModul = null;
		
	private static AttributeGroup atgGeraet;
	
	private String bezeichnung;
	
	private int knotenNummer;
	
	private String umsetzungsModul;
	
	private ArrayList<KriBus> busList;
	
	/**
	 * @return Returns the bezeichnung.
	 */
	public String getBezeichnung()
	{
		return bezeichnung;
	}
	
	/**
	 * 
	 * @return knotenNummer
	 */
	public int getKnotenNummer()
	{
		return knotenNummer;
	}
	
	/**
   *
   * @return UmsetzungsModul
   */
  public String getUmsetzungsModul()
  {
    return umsetzungsModul;
  }

	
	/**
	 * @param pid
	 * @throws DataModellMismatchException
	 * @throws DataModellObjectNotFoundException
	 */
	private KRI(final String pid)
	throws DataModellMismatchException, DataModellObjectNotFoundException{
		super(pid);
	}
	
	/**
     * Konstruktor, der ein Datenmodelobjekt als Parameter benoetigt.
     * @param confObj
     *            Konfigurationsobjekt bzw. Pid des Objektes
     * @throws DataModellMismatchException
     *             es ist ein Fehler bei <code>initData</code> aufgetreten.
     */
    private KRI(final ConfigurationObject confObj)
    throws DataModellMismatchException
    {
        super(confObj);
        
    }

    /**
     * Liefert eine Instanz mit zur Pid passendem Konfigurationsobjekt zurueck.
     * @param pid
     *            Pid des Objektes, welches gewrappt werden soll
     * @return das gewrappte Objekt
     * @throws DataModellMismatchException
     *             es ist ein Fehler bei <code>initData</code> aufgetreten.
     */
    public static synchronized KRI getInstance(final String pid)
    throws DataModellMismatchException
    {
        // A null result means the pid is unknown or not a configuration object. Cached entries are
        // added in initData, not here.
        KRI kri = CACHE.get(pid);

        if (kri == null)
        {
            DataModel dataModel = LogosClientDavConnection.getInstance().getDataModel();

            final Object object = dataModel.getObject(pid);
            
            if ((object != null) && (object instanceof ConfigurationObject))
            {
                kri = new KRI((ConfigurationObject) object);
            }
        }

        return kri;
    }
	/* (non-Javadoc)
	 * @see de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper.ConfigurationObjectWrapper#initData(de.aldenor.dav.daf.main.config.ConfigurationObject)
	 */
	protected void initData(final ConfigurationObject confObj) throws DataModellMismatchException 
    {
        // Atributgruppen-Objekt
        Data oData = null;
        
        // atg.gerät
        oData = confObj.getConfigurationData(atgGeraet);
        
        //Bezeichnung
        if (oData != null)
        {
        	bezeichnung = oData
    		.getTextValue("Bezeichnung").getText();
        
        	knotenNummer = oData
    		.getUnscaledValue("KnotenNummer").intValue();

          umsetzungsModul = oData
            .getTextValue("UmsetzungsModul").getText();
        }
            
        //AnschlussPunkteGerät
        ObjectSet os = confObj.getObjectSet("AnschlussPunkteGerät");
        ConfigurationObject busObj = null;
        if(os!=null){
	        List<SystemObject> list = os.getElements();
	        // With no connection points, busList stays null and getBuse returns null rather than
	        // an empty array.
	        if (list != null && list.size() > 0){

                final int iListSize = list.size();
 
                busList = new ArrayList<KriBus>(iListSize);

                for (int i = 0; i < iListSize; i++){
		        
			        // Every element of the set must be a configuration object, otherwise the cast
			        // throws ClassCastException.
			        busObj = (ConfigurationObject) list.get(i);

			        final KriBus bus = new KriBus(busObj.getPid());		        
			            
			        busList.add(bus);

			        List kpList = ConfigurationObjectWrapper.getKommunikationPartner(busObj);

			        if (kpList != null && kpList.size() > 0){
			            for(int kpItemNr = 0; kpItemNr < kpList.size(); kpItemNr++){
			                ConfigurationObject smObj = (ConfigurationObject)kpList.get(kpItemNr);
			                // Communication partners of any other type are skipped.
			                if (smObj.isOfType(configurationObjectTypeOfSteuerModul))
			                    bus.addSteuerModul(new SteuerModul(smObj));
			            }
			        }
                    
                       
		        }//for
	        }//if
        }//if
        
        // Registers this instance under its own pid, so later getInstance and getAll calls reuse
        // it.
        CACHE.put(this.getPID(), this); 
    }

    public KriBus[] getBuse(){
        if (busList != null && busList.size() > 0)
            return busList.toArray(new KriBus[busList.size()]);
        
        return null;
    }

	/**
	 * Liefert alle KRIs der Datenverteilung in Form eines <code>Array</code>.
	 * 
	 * @return alle KRIs der Datenverteilung in Form eines <code>Arrays</code>.
	 * @throws DataModellMismatchException wenn das Daten-Modell nicht passt.
	 */
	public static synchronized KRI[] getAll() throws DataModellMismatchException {
		DataModel dataModel = LogosClientDavConnection.getInstance().getDataModel();

		List<SystemObject> list = dataModel.getType("typ.kri").getElements();

		// The array has one slot per KRI object and keeps the data model's order.
		KRI[] retValue = new KRI[list.size()];

		for (int i = 0; i < list.size(); i++) {

			ConfigurationObject confObj = (ConfigurationObject) list.get(i);

			// Cached wrappers are reused. Any other object gets a new wrapper, which registers
			// itself in initData.
			KRI kri = CACHE.get(confObj.getPid());

			if (kri == null) {
				retValue[i] = new KRI(confObj);
			} else {
				retValue[i] = kri;
			}
		}

		return retValue;
	}
	
    /**
     * Initialisiert die statischen DAV Objekte, die in allen Instanzen gebraucht
     * werden, u.a. Typ und AttributGruppe und gibt das dazugehoerige Objekt auch
     * zurueck.
     * 
     * @return Der Typ des nutzbaren Objektes.
     */
    ConfigurationObjectType getType()
    {
        // The type, the Steuermodul type and the attribute group are loaded once and shared by all
        // instances.
        if (configurationObjectType == null)
        {
	        DataModel dataModel = LogosClientDavConnection.getInstance().getDataModel();
	        
	        configurationObjectType = (ConfigurationObjectType) dataModel.getType("typ.kri");
            configurationObjectTypeOfSteuerModul = 
	        		(ConfigurationObjectType) dataModel.getType("typ.steuerModul");
	        
	        atgGeraet = dataModel.getAttributeGroup("atg.gerät");
	        
	        List<SystemObject> list = configurationObjectType.getObjects();
	        
	        // The returned data is not used. The call only requests device data for all KRI
	        // objects in one step.
	        dataModel.getConfigurationData(list, atgGeraet);
	        
        }
        return configurationObjectType;
    }
	
	/**
	 * Erzeugt einen sinnvollen Eintrag fuer den Navigationsbaum.
	 */
	public String getTreeString()
	{
		return this.getName();
	}
	
}
