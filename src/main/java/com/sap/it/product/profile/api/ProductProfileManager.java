package com.sap.it.product.profile.api;

import com.sap.it.cmd.util.CMDUtil;
import com.sap.it.cmd.util.Version;
import com.sap.it.core.resource.ResourceFactory;
import com.sap.it.rtprofile.api.metadata.Capability;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Knows the runtime profiles (iflmap, hcioem, ifl) from resources/metadata/profiles.xml: each
 * &lt;profile id=".."&gt; lists &lt;capability id=".."/&gt; for technical capabilities and
 * &lt;component uri=".."/&gt; for each component version it runs, and may take over all entries
 * of other profiles with includes="id,id". The root's "default" attribute
 * names the profile of projects that have none.
 */
public class ProductProfileManager {

	public static final String PROFILES_PATH = "resources/metadata/profiles.xml";

	private final Map<String, ProductProfile> profiles = new HashMap<String, ProductProfile>();
	private String defaultProfileId;

	/**
	 * A runtime profile and its capabilities.
	 */
	public static class ProductProfile {

		private final String id;
		private final Set<Capability> capabilities = new LinkedHashSet<Capability>();

		ProductProfile(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}

		public Set<Capability> getCapabilities() {
			return Collections.unmodifiableSet(capabilities);
		}
	}

	public ProductProfileManager() {
		try (InputStream in = ResourceFactory.openStream(PROFILES_PATH)) {
			if (in == null) {
				return;
			}
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			defaultProfileId = root.getAttribute("default");
			NodeList profileElements = root.getElementsByTagName("profile");
			for (int i = 0; i < profileElements.getLength(); i++) {
				Element element = (Element) profileElements.item(i);
				ProductProfile profile = new ProductProfile(element.getAttribute("id"));
				NodeList entries = element.getElementsByTagName("*");
				for (int j = 0; j < entries.getLength(); j++) {
					Element entry = (Element) entries.item(j);
					if ("capability".equals(entry.getTagName())) {
						profile.capabilities.add(new Capability(entry.getAttribute("id"), null));
					} else if ("component".equals(entry.getTagName())) {
						profile.capabilities.add(new Capability(entry.getAttribute("uri"), entry.getAttribute("uri")));
					}
				}
				profiles.put(profile.getId(), profile);
			}
			boolean changed;
			do {
				changed = false;
				for (int i = 0; i < profileElements.getLength(); i++) {
					Element element = (Element) profileElements.item(i);
					for (String included : element.getAttribute("includes").split(",")) {
						if (profiles.containsKey(included.trim())) {
							changed |= profiles.get(element.getAttribute("id")).capabilities.addAll(profiles.get(included.trim()).capabilities);
						}
					}
				}
			} while (changed);
		} catch (Exception e) {
			Logger.getLogger(ProductProfileManager.class.getName()).log(Level.SEVERE,
					"Runtime profiles could not be read", e);
		}
	}

	/** The profile of projects that name none. */
	public String getDefaultProfileId() {
		return defaultProfileId == null || defaultProfileId.isEmpty() ? null : defaultProfileId;
	}

	/**
	 * The profile with the given id. An unknown or null id gives an empty profile, never null.
	 */
	public ProductProfile getProfile(String profileId) {
		ProductProfile profile = profileId == null ? null : profiles.get(profileId);
		return profile != null ? profile : new ProductProfile(profileId);
	}

	public boolean isCapabilitySupported(String profileId, String capabilityId) {
		for (Capability capability : getProfile(profileId).getCapabilities()) {
			if (capability.getId().equals(capabilityId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The highest version (major.minor.micro) the profile runs of the component, whose URI is
	 * compared without its version part. Null when the profile does not run it.
	 */
	public String getLatestVersionOfComponent(String profileId, String componentUri) {
		if (componentUri == null) {
			return null;
		}
		String wanted = CMDUtil.getURLWithOutVersion(componentUri);
		Version latest = null;
		for (Capability capability : getProfile(profileId).getCapabilities()) {
			String uri = capability.getMetadataURI();
			String version = CMDUtil.getPart(uri, CMDUtil.VERSION);
			if (uri != null && version != null && wanted.equals(CMDUtil.getURLWithOutVersion(uri))) {
				Version candidate = new Version(version);
				if (latest == null || candidate.compareTo(latest) > 0) {
					latest = candidate;
				}
			}
		}
		return latest == null ? null : latest.toString();
	}
}
