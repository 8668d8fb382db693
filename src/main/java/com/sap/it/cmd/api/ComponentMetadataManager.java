package com.sap.it.cmd.api;

import com.sap.it.cmd.api.metadata.AttributeGroup;
import com.sap.it.cmd.api.metadata.AttributeMetadata;
import com.sap.it.cmd.api.metadata.AttributeMetadataReference;
import com.sap.it.cmd.api.metadata.ComponentMetadata;
import com.sap.it.cmd.api.metadata.FixedValue;
import com.sap.it.cmd.util.CMDUtil;
import com.sap.it.cmd.util.Version;
import com.sap.it.core.resource.ResourceFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Looks up component metadata shipped in resources/metadata/components.xml. A component there is
 * a &lt;component uri=".." displayName=".." supportsPolling=".."&gt; whose &lt;group&gt; children
 * are its tabs; a tab holds &lt;group&gt;s of &lt;attribute key=".." default=".."&gt;, and an
 * attribute may list &lt;fixedValue value=".." description=".." label=".." label_DE=".."/&gt;.
 */
public class ComponentMetadataManager {

	public static final String METADATA_PATH = "resources/metadata/components.xml";

	private static final String[] MATCH_PARTS = { CMDUtil.CTYPE, CMDUtil.CNAME, CMDUtil.TRANSPORT_PROTOCOL,
			CMDUtil.MESSAGE_PROTOCOL, CMDUtil.DIRECTION, CMDUtil.VENDOR };

	private static List<ComponentMetadata> components;

	public enum ComponentType {
		Adapter(CMDUtil.VariantType.AdapterVariant);

		private final CMDUtil.VariantType variantType;

		ComponentType(CMDUtil.VariantType variantType) {
			this.variantType = variantType;
		}
	}

	/**
	 * The component whose URI has the same parts as the given one; parts the metadata URI leaves
	 * out (e.g. the protocols of an adapter) match anything. Without a version part the
	 * highest version is returned; a version matches regardless of a missing micro part. Null when
	 * nothing matches.
	 */
	public ComponentMetadata getComponent(String uri) {
		if (uri == null) {
			return null;
		}
		Map<String, String> query = new HashMap<String, String>();
		for (String part : MATCH_PARTS) {
			query.put(part, CMDUtil.getPart(uri, part));
		}
		return find(query, CMDUtil.getPart(uri, CMDUtil.VERSION));
	}

	/**
	 * Looks up a component by namespace, id and type only. Components of the "sap" namespace are
	 * stored under the bare id, others under "namespace:id".
	 */
	public ComponentMetadata getComponent(String namespace, String id, ComponentType type, String version) {
		if (id == null) {
			return null;
		}
		Map<String, String> query = new HashMap<String, String>();
		query.put(CMDUtil.CTYPE, type.variantType.toString());
		query.put(CMDUtil.CNAME, namespace == null || "sap".equals(namespace) ? id : namespace + ":" + id);
		return find(query, version);
	}

	private ComponentMetadata find(Map<String, String> query, String version) {
		ComponentMetadata best = null;
		for (ComponentMetadata component : getComponents()) {
			boolean matches = true;
			for (Map.Entry<String, String> part : query.entrySet()) {
				String value = CMDUtil.getPart(component.getUri(), part.getKey());
				// a part the metadata leaves out matches any value
				matches &= value == null || value.equals(part.getValue());
			}
			if (!matches) {
				continue;
			}
			Version componentVersion = new Version(CMDUtil.getPart(component.getUri(), CMDUtil.VERSION));
			if (version != null && !version.isEmpty()) {
				if (componentVersion.equals(new Version(version))) {
					return component;
				}
			} else if (best == null
					|| componentVersion.compareTo(new Version(CMDUtil.getPart(best.getUri(), CMDUtil.VERSION))) > 0) {
				best = component;
			}
		}
		return best;
	}

	private static synchronized List<ComponentMetadata> getComponents() {
		if (components == null) {
			components = new ArrayList<ComponentMetadata>();
			try (InputStream in = ResourceFactory.openStream(METADATA_PATH)) {
				if (in != null) {
					Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
							.getDocumentElement();
					for (Element element : children(root, "component")) {
						ComponentMetadata component = new ComponentMetadata(element.getAttribute("uri"),
								attribute(element, "displayName"),
								Boolean.parseBoolean(element.getAttribute("supportsPolling")));
						for (Element tab : children(element, "group")) {
							component.getAttributeGroupsList().add(readGroup(tab));
						}
						components.add(component);
					}
				}
			} catch (Exception e) {
				Logger.getLogger(ComponentMetadataManager.class.getName()).log(Level.SEVERE,
						"Component metadata could not be read", e);
			}
		}
		return components;
	}

	private static AttributeGroup readGroup(Element element) {
		AttributeGroup group = new AttributeGroup(element.getAttribute("name"));
		for (Element child : children(element, "group")) {
			group.getAttributeGroups().add(readGroup(child));
		}
		for (Element attribute : children(element, "attribute")) {
			List<FixedValue> fixedValues = new ArrayList<FixedValue>();
			for (Element fixedValue : children(attribute, "fixedValue")) {
				Map<String, String> labels = new HashMap<String, String>();
				for (int i = 0; i < fixedValue.getAttributes().getLength(); i++) {
					Node node = fixedValue.getAttributes().item(i);
					if (node.getNodeName().equals("label")) {
						labels.put("EN", node.getNodeValue());
					} else if (node.getNodeName().startsWith("label_")) {
						labels.put(node.getNodeName().substring(6), node.getNodeValue());
					}
				}
				fixedValues.add(new FixedValue(fixedValue.getAttribute("value"),
						attribute(fixedValue, "description"), labels));
			}
			group.getAttributeMetadataReferences().add(new AttributeMetadataReference(attribute.getAttribute("key"),
					new AttributeMetadata(attribute(attribute, "default"), fixedValues)));
		}
		return group;
	}

	/** The value of an XML attribute, null when it is absent. */
	private static String attribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> result = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && name.equals(node.getNodeName())) {
				result.add((Element) node);
			}
		}
		return result;
	}
}
