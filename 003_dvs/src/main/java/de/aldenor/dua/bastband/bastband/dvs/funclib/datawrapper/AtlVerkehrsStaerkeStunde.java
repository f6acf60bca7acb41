package de.aldenor.dua.bastband.bastband.dvs.funclib.datawrapper;

import de.aldenor.dav.daf.main.Data;

/**
 * Verkehrsstärke einer Stunde (Attributliste VerkehrsStärkeStunde) mit Wert, Status und Güte.
 */
public class AtlVerkehrsStaerkeStunde {

	private final Data _Data;

	public AtlVerkehrsStaerkeStunde(Data data) {
		_Data = data;
	}

	/**
	 * Setzt Status und Güte zurück und den Wert auf "nicht ermittelbar".
	 */
	public void doInitialize() {
		new AtlStatus(_Data.getItem("Status")).doInitialize();
		new AtlGuete(_Data.getItem("Güte")).doInitialize();
		setZustandWert("nicht ermittelbar");
	}

	public boolean isNumber() {
		return _Data.getUnscaledValue("Wert").isNumber();
	}

	public int getWert() {
		return _Data.getUnscaledValue("Wert").intValue();
	}

	/**
	 * @throws IllegalArgumentException wenn der Wert außerhalb des Wertebereichs liegt
	 */
	public void setWert(int wert) {
		_Data.getUnscaledValue("Wert").set(wert);
	}

	public void setZustandWert(String zustandsName) {
		_Data.getUnscaledValue("Wert").setText(zustandsName);
	}

	public AtlStatus getStatus() {
		return new AtlStatus(_Data.getItem("Status"));
	}

	public AtlGuete getGuete() {
		return new AtlGuete(_Data.getItem("Güte"));
	}

	/**
	 * @return der Wert mit der Kennung '-' bei voller Güte, sonst 'd'; "0a", wenn der Wert keine Zahl ist
	 */
	public String getValueAsBastString() {
		if (!isNumber()) {
			return "0a";
		}
		return String.valueOf(getWert()) + (getGuete().getIndex() == 1.0 ? '-' : 'd');
	}
}
