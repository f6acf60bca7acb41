package de.aldenor.dua.bastband.bastband.dvs.funclib.datawrapper;

import de.aldenor.dav.daf.main.Data;
import de.aldenor.dav.daf.main.config.Attribute;
import de.aldenor.dav.daf.main.config.AttributeType;
import de.aldenor.dav.daf.main.config.IntegerValueRange;

import java.util.Hashtable;

/**
 * Wertebereiche der Attributtypen nach PID, gesammelt aus den Daten, nach denen gefragt wurde.
 */
public class ValueRangeHashtable extends Hashtable<String, IntegerValueRange> {

	private static final long serialVersionUID = 1L;

	private static final ValueRangeHashtable __Instance = new ValueRangeHashtable();

	private ValueRangeHashtable() {
	}

	/**
	 * @param item ein Datum; die Wertebereiche seines Typs und der Typen seiner Attribute werden aufgenommen
	 * @return die gemeinsame Tabelle
	 */
	public static ValueRangeHashtable getInstance(Data item) {
		__Instance.aufnehmen(item.getAttributeType());
		return __Instance;
	}

	private void aufnehmen(AttributeType typ) {
		if (typ.getRange() != null) {
			put(typ.getPid(), typ.getRange());
		}
		for (Attribute attribut : typ.getAttributes()) {
			aufnehmen(attribut.getAttributeType());
		}
	}
}
