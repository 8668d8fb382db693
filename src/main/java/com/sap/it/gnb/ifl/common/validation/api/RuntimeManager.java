package com.sap.it.gnb.ifl.common.validation.api;

import com.sap.it.core.resource.ResourceFactory;
import com.sap.it.product.profile.api.ProductProfileManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The components each runtime type (the Runtime-Type of a project manifest, e.g. IFLMAP) can
 * execute, from the &lt;runtime type=".."&gt;&lt;component name=".."/&gt; entries of
 * resources/metadata/profiles.xml.
 */
public class RuntimeManager {

	/** Components of the runtime type, in data order; empty for an unknown type. */
	public static List<IRuntimeComponent> getRuntimeComponents(String runtimeType) {
		List<IRuntimeComponent> components = new ArrayList<IRuntimeComponent>();
		try (InputStream in = ResourceFactory.openStream(ProductProfileManager.PROFILES_PATH)) {
			if (in == null) {
				return components;
			}
			NodeList runtimes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("runtime");
			for (int i = 0; i < runtimes.getLength(); i++) {
				Element runtime = (Element) runtimes.item(i);
				if (runtime.getAttribute("type").equalsIgnoreCase(runtimeType)) {
					NodeList entries = runtime.getElementsByTagName("component");
					for (int j = 0; j < entries.getLength(); j++) {
						String name = ((Element) entries.item(j)).getAttribute("name");
						components.add(() -> name);
					}
				}
			}
		} catch (Exception e) {
			Logger.getLogger(RuntimeManager.class.getName()).log(Level.SEVERE, "Runtime components could not be read", e);
		}
		return components;
	}
}
