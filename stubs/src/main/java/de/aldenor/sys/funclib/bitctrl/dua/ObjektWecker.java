/*
 * Stand-in (stubs/): Ersatz für die Funktionsbibliotheken des Datenverteilers, nicht das echte Produkt.
 */
package de.aldenor.sys.funclib.bitctrl.dua;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Weckt Objekte zu einem absoluten Zeitpunkt; je Objekt gilt der zuletzt gestellte Wecker.
 */
public class ObjektWecker {

	private final Timer timer = new Timer("ObjektWecker", true);

	private final Map<ObjektWeckerListener, TimerTask> wecker = new HashMap<ObjektWeckerListener, TimerTask>();

	/**
	 * @param objekt das zu weckende Objekt (null wird ignoriert)
	 * @param zeitpunkt Weckzeit in ms seit 1970; -1 stellt den Wecker ab
	 */
	public synchronized void setWecker(final ObjektWeckerListener objekt, long zeitpunkt) {
		if (objekt == null) {
			return;
		}
		TimerTask alt = wecker.remove(objekt);
		if (alt != null) {
			alt.cancel();
		}
		if (zeitpunkt < 0) {
			return;
		}
		TimerTask aufgabe = new TimerTask() {

			public void run() {
				synchronized (ObjektWecker.this) {
					if (wecker.get(objekt) != this) {
						return;
					}
					wecker.remove(objekt);
				}
				objekt.alarm();
			}
		};
		wecker.put(objekt, aufgabe);
		timer.schedule(aufgabe, new Date(zeitpunkt));
	}
}
