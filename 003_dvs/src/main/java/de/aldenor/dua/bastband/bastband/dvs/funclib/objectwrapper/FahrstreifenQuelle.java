package de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper;

/**
 * Diese Schnittstelle bildet eine Fahrstreifenquelle ab.
 */
public interface FahrstreifenQuelle {
}
