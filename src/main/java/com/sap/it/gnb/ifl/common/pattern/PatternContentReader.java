package com.sap.it.gnb.ifl.common.pattern;

import com.sap.it.cmd.util.CMDUtil;
import com.sap.it.cmd.util.Version;
import com.sap.it.ifl.core.common.FlowElement;
import com.sap.it.ifl.core.common.IFlowXMLUtil;
import com.sap.it.ifl.core.common.InvalidIflowException;
import com.sap.it.rtprofile.RuntimeNodeProfileFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Turns the content of a pattern file (a complete integration flow) into the content of a new
 * flow for a runtime profile: every component in it gets the latest version the profile runs.
 */
public class PatternContentReader {

	/** Flow steps whose variant is named by a property other than subActivityType. */
	private static final Map<String, String> SUBTYPE_KEYS = Map.of("Splitter", "splitType", "DBstorage", "operation",
			"Encoder", "encoderType", "Decoder", "encoderType", "Mapping", "mappingType");

	/**
	 * Reads the whole pattern stream; the caller closes it. Components are recognised by their
	 * cmdVariantUri property, else by their activityType and subtype (flow steps), and processes and the
	 * collaboration by their element type.
	 */
	public static InputStream getPatternContent(InputStream pattern, String profileID) throws IOException {
		Document document;
		try {
			document = IFlowXMLUtil.parse(pattern);
		} catch (InvalidIflowException e) {
			throw new IOException(e.getMessage(), e);
		}
		for (FlowElement element : IFlowXMLUtil.getAllFlowElements(document)) {
			String uri = getVariantUri(element);
			String version = getLatestVersionOfComponent(profileID, uri);
			if (version != null) {
				setProperty(element.getElement(), "componentVersion", version);
				if (element.getAttributeMap().containsKey("cmdVariantUri")) {
					setProperty(element.getElement(), "cmdVariantUri", CMDUtil.getURLWithOutVersion(uri) + "/"
							+ CMDUtil.VERSION + CMDUtil.SEPARATOR + version);
				}
			}
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.transform(new DOMSource(document), new StreamResult(out));
			return new ByteArrayInputStream(out.toByteArray());
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * The latest version (major.minor, as stored in componentVersion) of the component that the
	 * profile runs, or null.
	 */
	public static String getLatestVersionOfComponent(String profileID, String cmdVariantUri) {
		return Version.createVersionWithoutMicro(
				RuntimeNodeProfileFactory.getProductProfileManager().getLatestVersionOfComponent(profileID, cmdVariantUri));
	}

	private static String getVariantUri(FlowElement element) {
		Object uri = element.getAttributeMap().get("cmdVariantUri");
		if (uri != null) {
			return uri.toString();
		}
		if ("Collaboration".equals(element.getType())) {
			return CMDUtil.getURI(CMDUtil.VariantType.IFlowVariant.toString(), "IFlowConfiguration", null, null, null, null);
		}
		if ("Process".equals(element.getType())) {
			return CMDUtil.getURI(CMDUtil.VariantType.FlowElementVariant.toString(),
					"directCall".equals(element.getAttributeMap().get("processType")) ? "LocalIntegrationProcess"
							: "IntegrationProcess", null, null, null, null);
		}
		Object activityType = element.getAttributeMap().get("activityType");
		Object step = element.getAttributeMap().get(SUBTYPE_KEYS.getOrDefault(String.valueOf(activityType), "subActivityType"));
		if (step == null) {
			step = element.getAttributeMap().get("subActivityType");
		}
		if (step == null || step.toString().isEmpty()) {
			step = activityType;
		}
		return step == null ? null
				: CMDUtil.getURI(CMDUtil.VariantType.FlowstepVariant.toString(), step.toString(), null, null, null, null);
	}

	/** Sets the ifl property of the element, adding it (and extensionElements) when missing. */
	private static void setProperty(Element element, String key, String value) {
		Document document = element.getOwnerDocument();
		Element extension = null;
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && "extensionElements".equals(child.getLocalName())) {
				extension = (Element) child;
			}
		}
		if (extension == null) {
			extension = document.createElementNS(IFlowXMLUtil.BPMN2_NS, "bpmn2:extensionElements");
			element.insertBefore(extension, element.getFirstChild());
		}
		for (Node property = extension.getFirstChild(); property != null; property = property.getNextSibling()) {
			if (property instanceof Element && "property".equals(property.getLocalName())) {
				Node keyNode = ((Element) property).getElementsByTagName("key").item(0);
				Node valueNode = ((Element) property).getElementsByTagName("value").item(0);
				if (keyNode != null && valueNode != null && key.equals(keyNode.getTextContent())) {
					valueNode.setTextContent(value);
					return;
				}
			}
		}
		Element property = document.createElementNS(IFlowXMLUtil.IFL_NS, "ifl:property");
		Element keyElement = document.createElement("key");
		keyElement.setTextContent(key);
		Element valueElement = document.createElement("value");
		valueElement.setTextContent(value);
		property.appendChild(keyElement);
		property.appendChild(valueElement);
		extension.appendChild(property);
	}
}
