package com.sap.it.ifl.core.common;

import com.sap.it.gnb.ifl.common.validation.IFlowSequenceHandler;
import com.sap.it.ide.ui.core.project.ProjectUtil;
import com.sap.it.ifl.core.checks.RuntimeProfileUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads integration flow XML (BPMN 2.0 with ifl properties) without loading the EMF model.
 */
public class IFlowXMLUtil {

	public static final String BPMN2_NS = "http://www.omg.org/spec/BPMN/20100524/MODEL";
	public static final String IFL_NS = "http:///com.sap.ifl.model/Ifl.xsd";

	/** Activity types whose steps replace or rewrite the message body. */
	private static final Set<String> PAYLOAD_CHANGING = Set.of("Mapping", "hcimapping", "Script", "Filter",
			"Encoder", "Decoder", "Splitter", "Encrypt", "contentEnricherWithLookup", "XmlToCsvConverter",
			"CsvToXmlConverter");

	public static Document parse(InputStream in) throws InvalidIflowException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new InvalidIflowException("The integration flow cannot be read: " + e.getMessage(), e);
		}
	}

	/**
	 * Every BPMN element with an id below the definitions, in document order, except diagram
	 * interchange and extension content.
	 */
	public static List<FlowElement> getAllFlowElements(Document document) {
		List<FlowElement> result = new ArrayList<FlowElement>();
		NodeList all = document.getElementsByTagNameNS(BPMN2_NS, "*");
		List<String> participants = new ArrayList<String>();
		for (int i = 0; i < all.getLength(); i++) {
			Element element = (Element) all.item(i);
			if ("participant".equals(element.getLocalName())) {
				participants.add(element.getAttribute("id"));
			}
		}
		for (int i = 0; i < all.getLength(); i++) {
			Element element = (Element) all.item(i);
			if (!element.hasAttribute("id") || "definitions".equals(element.getLocalName())
					|| isInExtension(element)) {
				continue;
			}
			String uri = null;
			if ("messageFlow".equals(element.getLocalName())) {
				uri = participants.contains(element.getAttribute("sourceRef")) ? "SenderChannel" : "ReceiverChannel";
			}
			result.add(new FlowElement(element, uri));
		}
		return result;
	}

	/** The elements of the given type ("Collaboration", "MessageFlow", ...); empty if unreadable. */
	public static List<FlowElement> getFlowElements(InputStream in, String type) {
		List<FlowElement> result = new ArrayList<FlowElement>();
		try {
			for (FlowElement element : getAllFlowElements(parse(in))) {
				if (element.getType().equalsIgnoreCase(type)) {
					result.add(element);
				}
			}
		} catch (InvalidIflowException e) {
			// unreadable flow: no elements
		}
		return result;
	}

	/** The ifl properties of the element with this id and type; empty if there is none. */
	public static List<PropertyElement> getFlowElementProperties(InputStream in, String id, String type) {
		for (FlowElement element : getFlowElements(in, type)) {
			if (element.getId().equals(id)) {
				return getProperties(element.getElement());
			}
		}
		return new ArrayList<PropertyElement>();
	}

	public static FlowElement getFlowElementById(byte[] iflow, String id) throws InvalidIflowException {
		for (FlowElement element : getAllFlowElements(parse(new ByteArrayInputStream(iflow)))) {
			if (element.getId().equals(id)) {
				return element;
			}
		}
		return null;
	}

	/**
	 * True when the element is in the flow and no step before it changes the message body, so
	 * the payload there still has the shape its sender channel describes.
	 */
	public static boolean isPayloadPreserved(String id, byte[] iflow) {
		try {
			if (iflow == null || getFlowElementById(iflow, id) == null) {
				return false;
			}
			for (FlowElement element : new IFlowSequenceHandler(iflow).collectPreviousElementsForElement(id, false)) {
				if (PAYLOAD_CHANGING.contains(String.valueOf(element.getAttributeMap().get("activityType")))) {
					return false;
				}
			}
			return true;
		} catch (InvalidIflowException e) {
			return false;
		}
	}

	/** The Runtime-Type header of the manifest of the project at this location, or null. */
	public static String getRuntimeType(String projectPath) {
		IProject project = RuntimeProfileUtil.findProject(projectPath);
		return project == null ? null : ProjectUtil.getRuntimeTypeFromManifest(project);
	}

	/** The ifl:property children of the element's extensionElements. */
	static List<PropertyElement> getProperties(Element element) {
		List<PropertyElement> result = new ArrayList<PropertyElement>();
		for (Node ext = element.getFirstChild(); ext != null; ext = ext.getNextSibling()) {
			if (ext instanceof Element && "extensionElements".equals(ext.getLocalName())) {
				for (Node prop = ext.getFirstChild(); prop != null; prop = prop.getNextSibling()) {
					if (prop instanceof Element && "property".equals(prop.getLocalName())) {
						result.add(new PropertyElement(childText((Element) prop, "key"), childText((Element) prop, "value")));
					}
				}
			}
		}
		return result;
	}

	private static String childText(Element parent, String localName) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && localName.equals(child.getLocalName())) {
				return child.getTextContent();
			}
		}
		return null;
	}

	private static boolean isInExtension(Element element) {
		for (Node parent = element.getParentNode(); parent instanceof Element; parent = parent.getParentNode()) {
			if ("extensionElements".equals(parent.getLocalName())) {
				return true;
			}
		}
		return false;
	}
}
