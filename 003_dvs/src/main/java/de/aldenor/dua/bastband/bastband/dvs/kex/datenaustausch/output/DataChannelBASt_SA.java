package de.aldenor.dua.bastband.bastband.dvs.kex.datenaustausch.output;

/**
 * Klasse fuer Ausgabekanal Schnittstelle BASt fuer Sachsen-Anhalt: das Format V1.x mit der BASt-Nummer als
 * Zeilenkopf.
 */
public class DataChannelBASt_SA extends DataChannelBAStV1_X {

	/**
	 * @param satzArt Satzart
	 */
	public DataChannelBASt_SA(int satzArt) {
		super(satzArt);
	}
}
