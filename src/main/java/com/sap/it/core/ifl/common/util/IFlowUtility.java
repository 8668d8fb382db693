package com.sap.it.core.ifl.common.util;

import com.sap.it.core.ifl.common.iflow.FlowElement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the elements of an integration flow's XML, and knows a few naming rules of flows.
 */
public class IFlowUtility {

	private static final String BPMN2_NS = "http://www.omg.org/spec/BPMN/20100524/MODEL";

	/** Script files a script step can run: Groovy and JavaScript. */
	private static final String[] SCRIPT_EXTENSIONS = { ".groovy", ".gsh", ".js" };

	private final Document document;

	public IFlowUtility(byte[] iflowContent) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setNamespaceAware(true);
		document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(iflowContent));
	}

	/**
	 * The BPMN elements of the given type, e.g. "SequenceFlow" for bpmn2:sequenceFlow.
	 */
	public List<FlowElement> getFlowElements(String type) {
		List<FlowElement> result = new ArrayList<FlowElement>();
		String localName = Character.toLowerCase(type.charAt(0)) + type.substring(1);
		NodeList nodes = document.getElementsByTagNameNS(BPMN2_NS, localName);
		for (int i = 0; i < nodes.getLength(); i++) {
			result.add(new FlowElement(((Element) nodes.item(i)).getAttribute("id"), type));
		}
		return result;
	}

	/** A name without an extension is supported: the New Script wizard appends ".groovy" to it. */
	public static boolean isScriptFileTypeSupported(String fileName) {
		if (fileName == null) {
			return false;
		}
		if (fileName.indexOf('.') == -1) {
			return true;
		}
		String lower = fileName.toLowerCase(Locale.ROOT);
		for (String extension : SCRIPT_EXTENSIONS) {
			if (lower.endsWith(extension) && lower.length() > extension.length()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The name to show for a component: generated routers are named "Gateway" and are shown as
	 * "Router"; any other name is shown as it is.
	 */
	public static String getDefaultComponentDisplayName(String name) {
		return "Gateway".equals(name) ? "Router" : name;
	}
}
