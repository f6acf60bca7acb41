/*
 * Stand-in (stubs/): Ersatz für den Datenverteiler, nicht das echte Produkt.
 */
package de.aldenor.dav.daf.main.config;

import de.aldenor.dav.daf.main.Data;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Datenmodell und Konfiguration: das Datenmodell kommt aus der Ressource datenmodell.xml, die Objekte mit
 * ihren Konfigurationsdaten und Mengen aus der Welt-Datei.
 */
public class DataModel {

	/**
	 * Aspekt der Konfigurationsdaten, die ohne Aspekt gelesen werden.
	 */
	static final String EIGENSCHAFTEN = "asp.eigenschaften";

	private final Map<String, Aspect> aspekte = new HashMap<String, Aspect>();

	private final Map<String, AttributeType> attributTypen = new HashMap<String, AttributeType>();

	private final Map<String, AttributeGroup> attributGruppen = new HashMap<String, AttributeGroup>();

	private final Map<String, SystemObjectType> typen = new HashMap<String, SystemObjectType>();

	final Map<String, SystemObject> objekte = new LinkedHashMap<String, SystemObject>();

	/**
	 * Liest das Datenmodell und die Objekte einer Welt.
	 *
	 * @param welt Wurzelelement der Welt-Datei
	 * @throws Exception bei Fehlern im Datenmodell oder in der Welt
	 */
	public DataModel(Element welt) throws Exception {
		ladeModell(lies(DataModel.class.getResourceAsStream("/datenmodell.xml")));
		ladeObjekte(welt);
	}

	/**
	 * @return das Wurzelelement eines XML-Dokuments
	 */
	public static Element lies(InputStream ein) throws Exception {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ein).getDocumentElement();
		}
		finally {
			ein.close();
		}
	}

	/**
	 * @return die Kindelemente mit dem Namen (alle bei null)
	 */
	public static List<Element> elemente(Element e, String name) {
		List<Element> liste = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getNodeName()))) {
				liste.add((Element)n);
			}
		}
		return liste;
	}

	/**
	 * Setzt die Werte der wert-Elemente (Pfad im Attribut name, Text wie {@link Data#setzeText}).
	 */
	public void setzeWerte(Data daten, Element e) {
		for (Element wert : elemente(e, "wert")) {
			daten.setzeText(wert.getAttribute("name"), wert.getTextContent().trim(), this);
		}
	}

	private void ladeModell(Element modell) {
		for (Element e : elemente(modell, null)) {
			String pid = e.getAttribute("pid");
			if (e.getTagName().equals("aspekt")) {
				aspekte.put(pid, new Aspect(pid));
			}
			else if (e.getTagName().equals("atg")) {
				List<Aspect> asp = new ArrayList<Aspect>();
				for (String aspPid : liste(e, "aspekte")) {
					asp.add(pruefe(aspekte.get(aspPid), aspPid));
				}
				attributGruppen.put(pid, new AttributeGroup(pid, asp, attribute(e)));
			}
			else if (e.getTagName().equals("typ")) {
				List<SystemObjectType> supertypen = new ArrayList<SystemObjectType>();
				for (String typPid : liste(e, "super")) {
					supertypen.add(pruefe(typen.get(typPid), typPid));
				}
				List<AttributeGroup> atgs = new ArrayList<AttributeGroup>();
				for (String atgPid : liste(e, "atgs")) {
					atgs.add(pruefe(attributGruppen.get(atgPid), atgPid));
				}
				typen.put(pid, new ConfigurationObjectType(pid, supertypen, atgs, this));
			}
			else {
				List<IntegerValueState> zustaende = new ArrayList<IntegerValueState>();
				for (Element z : elemente(e, "zustand")) {
					zustaende.add(new IntegerValueState(z.getAttribute("name"), Long.parseLong(z.getAttribute("wert"))));
				}
				IntegerValueRange bereich = e.hasAttribute("min")
						? new IntegerValueRange(Long.parseLong(e.getAttribute("min")), Long.parseLong(e.getAttribute("max"))) : null;
				attributTypen.put(pid, new AttributeType(pid, e.hasAttribute("name") ? e.getAttribute("name") : pid.substring(4),
						AttributeType.Art.valueOf(e.getTagName().toUpperCase()),
						e.hasAttribute("faktor") ? Double.parseDouble(e.getAttribute("faktor")) : 1, bereich, zustaende,
						"ja".equals(e.getAttribute("relativ")), attribute(e)));
			}
		}
	}

	private List<Attribute> attribute(Element e) {
		List<Attribute> liste = new ArrayList<Attribute>();
		for (Element a : elemente(e, "attribut")) {
			liste.add(new Attribute(a.getAttribute("name"), pruefe(attributTypen.get(a.getAttribute("typ")), a.getAttribute("typ")),
					a.hasAttribute("anzahl") ? Integer.parseInt(a.getAttribute("anzahl")) : 1, "ja".equals(a.getAttribute("variabel"))));
		}
		return liste;
	}

	private static List<String> liste(Element e, String attribut) {
		List<String> liste = new ArrayList<String>();
		for (String s : e.getAttribute(attribut).split("\\s+")) {
			if (!s.isEmpty()) {
				liste.add(s);
			}
		}
		return liste;
	}

	private static <T> T pruefe(T wert, String pid) {
		if (wert == null) {
			throw new IllegalArgumentException("Unbekannt im Datenmodell: " + pid);
		}
		return wert;
	}

	private void ladeObjekte(Element welt) {
		List<Element> liste = elemente(welt, "objekt");
		ConfigurationObject ersterBereich = null;
		long id = 1;
		for (Element e : liste) {
			String pid = e.getAttribute("pid");
			// Ids here are simply 1, 2, 3 and so on in the order of the objekt elements, and an
			// object without a bereich attribute gets the file's first configuration area, whereas
			// in the library both ids and areas come from the configuration itself.
			ConfigurationObject objekt = new ConfigurationObject(id++, pid, e.getAttribute("name"),
					pruefe(typen.get(e.getAttribute("typ")), e.getAttribute("typ")));
			objekte.put(pid, objekt);
			if (ersterBereich == null && objekt.isOfType("typ.konfigurationsBereich")) {
				ersterBereich = objekt;
			}
		}
		for (Element e : liste) {
			ConfigurationObject objekt = (ConfigurationObject)objekte.get(e.getAttribute("pid"));
			objekt.bereich = e.hasAttribute("bereich")
					? (ConfigurationObject)pruefe(getObject(e.getAttribute("bereich")), e.getAttribute("bereich")) : ersterBereich;
			for (Element k : elemente(e, "konfiguration")) {
				Data daten = new Data(pruefe(getAttributeGroup(k.getAttribute("atg")), k.getAttribute("atg")));
				setzeWerte(daten, k);
				objekt.konfiguration.put(k.getAttribute("atg") + ":" + (k.hasAttribute("asp") ? k.getAttribute("asp") : EIGENSCHAFTEN), daten);
			}
			for (Element m : elemente(e, "menge")) {
				List<SystemObject> elemente = new ArrayList<SystemObject>();
				for (Element element : elemente(m, "element")) {
					String pid = element.getTextContent().trim();
					elemente.add(pruefe(getObject(pid), pid));
				}
				objekt.mengen.put(m.getAttribute("name"), new ObjectSet(elemente));
			}
		}
	}

	public Aspect getAspect(String pid) {
		return aspekte.get(pid);
	}

	public AttributeGroup getAttributeGroup(String pid) {
		return attributGruppen.get(pid);
	}

	public SystemObjectType getType(String pid) {
		return typen.get(pid);
	}

	public SystemObject getObject(String pid) {
		return objekte.get(pid);
	}

	/**
	 * @return das Objekt mit der PID (die Welt kennt keine Historie) oder eine leere Liste
	 */
	public Collection<SystemObject> getObjects(String pid, long von, long bis) {
		SystemObject objekt = objekte.get(pid);
		return objekt == null ? Collections.<SystemObject>emptyList() : Collections.singletonList(objekt);
	}

	public Data[] getConfigurationData(Collection<SystemObject> objekte, AttributeGroup atg) {
		Data[] daten = new Data[objekte.size()];
		int i = 0;
		for (SystemObject objekt : objekte) {
			daten[i++] = objekt.getConfigurationData(atg);
		}
		return daten;
	}
}
