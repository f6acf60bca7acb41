/*
 * Holds one bus attachment point of a KRI: its pid, a label and funk flag that the constructor
 * derives from the pid's last dot-separated segment, and its attached control modules.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Datenobjekt für KRI Bus (AnschlussPunkt). 
 *
 */
public class KriBus {

	private final String _Pid;
	
	private String _Bezeichnung;
	
    private final List<SteuerModul> _SteuerModulList = new ArrayList<SteuerModul>();
    
    private boolean _IsFunkBus;
		
	
	/**
	 * @return Returns the bezeichnung.
	 */
	public String getBezeichnung()
	{
		return _Bezeichnung;
	}
	/**
	 * @return Returns the isFunkBus.
	 */
	public boolean isFunkBus()
	{
		return _IsFunkBus;
	}
    
    /**
     * Returns null instead of an empty array when no module was added.
     */
    public SteuerModul[] getSteuerModule(){
        if (_SteuerModulList != null && _SteuerModulList.size() > 0)
            return _SteuerModulList.toArray(new SteuerModul[_SteuerModulList.size()]);
        
        return null;
    }
    
    public void addSteuerModul(final SteuerModul sm){
        _SteuerModulList.add(sm);
        // Sets the back reference, so each added module knows its bus.
        sm.setBus(this);
    }

	protected KriBus(final String pid){
		_Pid = pid;
		String[] strings = pid.split("\\.");
		if(strings != null && strings.length > 0){
			// Case-insensitive search; e.g. pid "x.y.FunkA" gives "Funkbus", pid "x.y.2" gives
			// "BUS 2".
			final int bsIndex = strings[strings.length-1].toLowerCase().indexOf("funk"); 
			if(bsIndex > -1){
				_Bezeichnung = "Funkbus";
				_IsFunkBus = true;
			}else{
				_Bezeichnung = "BUS " + strings[strings.length-1];
				_IsFunkBus = false;
			}
		}else{
			// Reached when the pid has only dots, since split drops trailing empty strings.
			_Bezeichnung = pid;
			_IsFunkBus = false;
		}
	}

	public String toString(){
		return _Bezeichnung;
	}

    public String getPID() {        
        return _Pid;
    };
}
