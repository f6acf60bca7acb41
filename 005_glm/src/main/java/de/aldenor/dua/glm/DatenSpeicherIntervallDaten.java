package de.aldenor.dua.glm;

import de.aldenor.dav.daf.main.ResultData;
import de.aldenor.dav.daf.main.config.SystemObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Speichert empfangene Daten, bis ein Maximum erreicht ist bzw. 
 * es eine Zeitlücke gibt.
 * 
 * Schließt der Zeitstempel einer neuen VerkehrsDatenKurzZeitIntervall-Instanz nicht lückenlos an den
 * letzten gespeicherten Datensatz an, so wird ein "Neustart" der Bildung durchgeführt. Dafür wird die Liste
 * "intervallDaten" (VerkehrsDatenKurzZeitIntervall -Einträge) gelöscht und der aktuelle Datensatz erneut
 * in den Speicher gelegt.
 *
 */
public class DatenSpeicherIntervallDaten{

	/**
	 * Objekt
	 */
	private SystemObject m_objekt;
			
	/**
	 * Liste der empfangenen Daten
	 */
	List<VerkehrsDatenKurzZeitIntervall> m_intervallDaten = new Vector<VerkehrsDatenKurzZeitIntervall>();
	
	
	/**
	 * Fügt einen Empfangenen Datensatz in die Datenlisten ein. 
	 * 
	 * @param data ein empfangenes Resultat
	 */
	public void put(ResultData data){
		// A null result is ignored entirely. A result without data still records its object but
		// leaves the stored list unchanged.
		if(data != null){
			this.m_objekt = data.getObject();
						
			if(data.getData() != null){

				VerkehrsDatenKurzZeitIntervall letzterIntervall = null;
				
				VerkehrsDatenKurzZeitIntervall neuerIntervall = new VerkehrsDatenKurzZeitIntervall(data);

				// Only intervals that actually carried data enter the store; the others neither
				// extend nor reset the sequence.
				if(neuerIntervall.hasDatenErhalten()){
					if(m_intervallDaten.size() > 0){
						letzterIntervall = m_intervallDaten.get(m_intervallDaten.size()-1);
					}
					// The first entry after start or after a reset is taken without a timestamp
					// check.
					if(letzterIntervall == null){
						m_intervallDaten.add(neuerIntervall);
					}
					else{
						final long intervallDauerSekunden = neuerIntervall.getIntervallDauerSekunden();
						final boolean hasZeitstempel = (neuerIntervall.getZeitstempelSekunden() > 0);
						final long zeitstempelDelta = neuerIntervall.getZeitstempelSekunden() - letzterIntervall.getZeitstempelSekunden();
						// The new entry extends the sequence only if its timestamp is exactly one
						// interval duration after the last one. For example, with the last entry
						// at 600 s and a duration of 60 s, 660 s is appended, while 720 s or a
						// non-positive timestamp restarts the store with the new entry alone.
						if(hasZeitstempel && (zeitstempelDelta == intervallDauerSekunden)){
							// The store holds at most four entries, oldest first. The oldest is
							// dropped before appending, so the newest stays at the end.
							if(m_intervallDaten.size() == 4){
								m_intervallDaten.remove(0);
								m_intervallDaten.add(neuerIntervall);
							}
							else{
								m_intervallDaten.add(neuerIntervall);
							}
						}
						else{
							m_intervallDaten.clear();
							m_intervallDaten.add(neuerIntervall);	
						}
					}
				}
			}
		}
	}

	
	/**
	 * Zeigt die Anzahl der gespeicherten Datensätze an 
	 * @return Anzahl der gespeicherten Datensätze
	 */
	public int size(){
		if(m_intervallDaten != null){
			return m_intervallDaten.size();
		}
		return 0;
	}
	
	
	/**
	 * Zeigt alle gespeicherten VKDZ-Intervall-Datensätze an 
	 * @return alle gespeicherten VKDZ-Intervall-Datensätze
	 */
	public List<VerkehrsDatenKurzZeitIntervall> getIntervallDaten() {
		return m_intervallDaten;
	}


	/**
	 * Liefert einen einzelnen Datensatz
	 * 
	 * @param index Index des Datensatzes
	 * @return einen Datensatz oder <code>null</code>, falls der Datensatz nicht existiert
	 */
	public VerkehrsDatenKurzZeitIntervall getDatensatz(int index){
		if(m_intervallDaten != null){
			if(m_intervallDaten.size() > index){
				return m_intervallDaten.get(index);
			}
		}
		return null;
	}

	
	/**
	 * Liefert die für die Mittelwertbildung zu verwendenden Datensätze
	 * (bei drei gespeicherten Datensätzen nur die letzten beiden).
	 * 
	 * @return die zu verwendenden Datensätze
	 */
	public List<VerkehrsDatenKurzZeitIntervall> getDatensaetze(){
		List<VerkehrsDatenKurzZeitIntervall> li = new ArrayList<VerkehrsDatenKurzZeitIntervall>();
		if(m_intervallDaten != null){
			// With two or four entries, all of them are used. With three, only the two newest are
			// used. With one or none, the list is copied as is. Callers get a fresh list, so
			// changing it does not touch the store.
			if(m_intervallDaten.size() == 2){
				li.add(m_intervallDaten.get(0));
				li.add(m_intervallDaten.get(1));
			}
			else if(m_intervallDaten.size() == 3){
				li.add(m_intervallDaten.get(1));
				li.add(m_intervallDaten.get(2));
			}
			else{
				li.addAll(m_intervallDaten);
			}
			return li;
		}
		return null;
	}


	/**
	 * {@inheritDoc}
	 */
	public String toString(){
		return "DatenSpeicherIntervallDaten [m_objekt=" + m_objekt + ", m_intervallDaten=" + m_intervallDaten + "]";
	}

}
