/*
 * Stand-in (stubs/): Ersatz für die Funktionsbibliotheken des Datenverteilers, nicht das echte Produkt.
 */
package de.aldenor.sys.funclib.bitctrl.dua;

/**
 * Objekt, das ein {@link ObjektWecker} weckt.
 */
public interface ObjektWeckerListener {

	void alarm();
}
