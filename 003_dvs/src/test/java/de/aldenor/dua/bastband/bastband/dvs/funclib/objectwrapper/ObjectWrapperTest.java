/*
 * Checks how the object wrappers model the sample world's configuration: a KRI with its bus,
 * control module and EAK; DE channels of several kinds with their data descriptions; lanes with
 * their sources; and the long-term counting stations with their state and lanes. Instances are
 * reached through static getInstance and getAll, and the same instance comes back when it is
 * reached by different routes, which the assertSame checks rely on. The last test covers the two
 * ways getInstance fails.
 */
package de.aldenor.dua.bastband.bastband.dvs.funclib.objectwrapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.aldenor.dua.bastband.bastband.dvs.funclib.Beispielwelt;
import de.aldenor.dua.bastband.bastband.dvs.funclib.DataModellMismatchException;
import de.aldenor.dua.bastband.bastband.dvs.funclib.DataModellObjectNotFoundException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Die Konfiguration der Beispielwelt durch die Wrapper.
 */
class ObjectWrapperTest {

	@BeforeEach
	void verbinde() throws Exception {
		Beispielwelt.verbindung();
	}

	@Test
	void kriMitBusSteuermodulEakUndDeKanaelen() throws Exception {
		// Takes the first KRI; its node number in the sample world is 7.
		KRI kri = KRI.getAll()[0];
		assertEquals(7, kri.getKnotenNummer());
		KriBus bus = kri.getBuse()[0];
		assertTrue(bus.isFunkBus());
		// The bus is a radio bus, and its first control module is sm.1.
		SteuerModul steuerModul = bus.getSteuerModule()[0];
		assertEquals("sm.1", steuerModul.getPID());

		// Goes up from a DE channel to its EAK; the EAK's control module is the same instance that
		// was reached via the KRI.
		EAK eak = DEKanal.getInstance("de.lve.1").getEAK();
		assertSame(steuerModul, eak.getSteuerModul());
		// The tree text ends with a space.
		assertEquals("EAK 1 ", eak.getTreeString());
		assertEquals(7, eak.getDEKanals().length);
		// The EAK has seven DE channels; its control channel is of subclass DEKanal.Sys, and
		// channel number 4 resolves to de.axl.1.
		assertTrue(eak.getSteuerDEKanal() instanceof DEKanal.Sys);
		assertEquals("de.axl.1", eak.findDEKanal(4).getPID());
	}

	@Test
	void deKanaeleNachArtMitIhrenDatenbeschreibungen() throws Exception {
		DEKanal ufd = DEKanal.getInstance("de.ufd.1");
		// getInstance returns the subclass matching the channel kind, so casting to DEKanal.Ufd
		// gives access to the FG03 type.
		assertTrue(ufd instanceof DEKanal.Ufd);
		assertEquals("atg.tlsUfdErgebnisMeldungLuftTemperaturLT", ((DEKanal.Ufd)ufd).getFG03Type().getAtg().getPid());
		assertEquals("atg.tlsUfdNegativeQuittung", ufd.getDataDescrNegativeQuittung().getAttributeGroup().getPid());
		// getFBNr gives 2 for the lane sensor de.ufd.3 and -1 for de.ufd.2, which has no FG03Type.
		assertEquals(2, ((DEKanal.Ufd)DEKanal.getInstance("de.ufd.3")).getFBNr(), "Fahrstreifen-Sensor");
		assertEquals(-1, ((DEKanal.Ufd)DEKanal.getInstance("de.ufd.2")).getFBNr(), "ohne FG03Type");
		// FG03Type instances are looked up by the name of a conversion class, and each one yields
		// a type number and an attribute group.
		assertEquals(51, FG03Type.getInstance("kex.tls.osi7.conversion.Fg003Typ051").getType());
		assertEquals(FG03Type.ATGSTRING_ZEITRESERVE_GLAETTE_ZGMICKS, FG03Type.getInstance("kex.tls.osi7.conversion.mv.Fg003Typ182MvMicKS").getAtg().getPid());
		assertEquals(FG03Type.ATGSTRING_FAHRBAHN_GLAETTE_MICKS, FG03Type.getInstance("kex.tls.osi7.conversion.mv.Fg003Typ132MvMicKS").getAtg().getPid());
		assertEquals("atg.tlsGloDeFehler", ufd.getDataDescrTLSFehlerMeldung().getAttributeGroup().getPid());
		DEKanal vlt = DEKanal.getInstance("de.vlt.1");
		// Vlt channels expose an FG06 type and a data description for supplementary error
		// messages.
		assertEquals("atg.tlsVltTürKontakt", ((DEKanal.Vlt)vlt).getFG06Type().getAtg().getPid());
		assertEquals("atg.tlsVltErgänzendeDeFehlerMeldung", vlt.getDataDescrErgaenzendeFehlerMeldung().getAttributeGroup().getPid());
		assertTrue(DEKanal.getInstance("de.sys.1").isSteuerKanal());
		assertTrue(DEKanal.getInstance("de.axl.1") instanceof DEKanal.Axl);
	}

	@Test
	void fahrstreifenMitQuellenZaehlstelleUndQuerschnitten() throws Exception {
		Fahrstreifen hfs = Fahrstreifen.getInstance("fs.1.hfs");
		// The lane's source is an Lve channel whose lane points back to the same instance.
		DEKanal.Lve lve = (DEKanal.Lve)hfs.getFahrstreifenQuelle();
		assertSame(hfs, lve.getFahrstreifen());
		// fs.1.hfs records axle loads through de.axl.1; fs.1.ü names fs.1.hfs as its replacement
		// lane.
		assertTrue(hfs.isAchslastErfassung());
		assertEquals("de.axl.1", hfs.getDEKanalAxl().getPID());
		assertSame(hfs, Fahrstreifen.getInstance("fs.1.ü").getErsatzFahrstreifen());
		// A lane source can also be an ASCII file with a URL, or a virtual lane with a calculation
		// rule.
		assertEquals("file:///daten/fs.txt", ((FahrstreifenQuelleASCII)Fahrstreifen.getInstance("fs.2.ü").getFahrstreifenQuelle()).getURL());
		Fahrstreifen virtuell = Fahrstreifen.getInstance("fs.x");
		assertEquals("fs.1.hfs + fs.1.ü", ((FahrstreifenQuelleVirtuell)virtuell.getFahrstreifenQuelle()).getBerechnungsVorschrift());
		assertEquals("Hauptfahrstreifen 1. FS rechts vom HFS", virtuell.getTreeString());
		// The virtual lane fs.x reports no axle-load recording.
		assertFalse(virtuell.isAchslastErfassung());

		// The station's state has the abbreviation MV and the code "13".
		LangZeitZaehlStelle lzz = LangZeitZaehlStelle.getAll()[0];
		assertEquals("MV", lzz.getBundesland().getAbbreviation());
		assertEquals("13", lzz.getBundesland().getKennungAsString());
		// getFahrstreifen returns the four lanes in exactly this order.
		Fahrstreifen[] alle = lzz.getFahrstreifen();
		assertEquals("fs.1.hfs fs.1.ü fs.2.hfs fs.2.ü", alle[0].getPID() + " " + alle[1].getPID() + " " + alle[2].getPID() + " " + alle[3].getPID());
		// The station's evaluation cross-section is the same instance reached through the lane's
		// measuring cross-section.
		assertSame(lzz.getInAuswertequerschnitt(), hfs.getMessQuerschnitt().getAuswerteQuerschnitt());
	}

	@Test
	void falscherTypOderUnbekanntesObjekt() {
		// An existing object of another type causes DataModellMismatchException, and an unknown
		// PID causes DataModellObjectNotFoundException.
		assertThrows(DataModellMismatchException.class, () -> Fahrstreifen.getInstance("de.lve.1"));
		assertThrows(DataModellObjectNotFoundException.class, () -> Fahrstreifen.getInstance("fs.gibtEsNicht"));
	}
}
