package com.sap.mapping.dtmodel.mapping;

import com.sap.ifl.ui.wsdl.NamespaceFactory;
import com.sap.it.ide.ui.core.xml.xdom.XNamespace;
import com.sap.it.ide.ui.core.xml.xdom.impl.XNamespaceImpl;

import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds a sample XML instance of a context object: every element and attribute the schema
 * declares appears once, with empty content. Each namespace of its elements takes its prefix from
 * the active flow's namespace mapping (NamespaceFactory), which records the new ones.
 */
public class ContextObjectHelper {

	private static final String XSD = XMLConstants.W3C_XML_SCHEMA_NS_URI;
	/** Recursive structures are cut off at this depth. */
	private static final int MAX_DEPTH = 12;

	private final NamespaceFactory namespaceFactory = new NamespaceFactory();
	/** The namespaces of this instance with their prefixes, recorded in the flow once it is built. */
	private final Map<String, String> prefixes = new LinkedHashMap<String, String>();

	public Element getDocumentModel(IContextObject contextObject) throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().newDocument();
		Element root = createElement(document, contextObject.getDeclaration(), true, 0);
		document.appendChild(root);
		prefixes.forEach((uri, prefix) -> namespaceFactory.update(new XNamespaceImpl(prefix, uri), prefix));
		return root;
	}

	public String transformDOMtoText(Element element) throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(element), new StreamResult(writer));
		return writer.toString();
	}

	private Element createElement(Document document, Element declaration, boolean global, int depth) {
		if (declaration.hasAttribute("ref")) {
			Element referenced = findGlobal(declaration, "element", declaration.getAttribute("ref"));
			if (referenced != null) {
				return createElement(document, referenced, true, depth);
			}
		}
		Element schema = getSchema(declaration);
		String namespace = global || "qualified".equals(schema.getAttribute("elementFormDefault"))
				? schema.getAttribute("targetNamespace") : "";
		Element element = namespace.isEmpty() ? document.createElementNS(null, declaration.getAttribute("name"))
				: document.createElementNS(namespace, prefix(namespace) + ":" + declaration.getAttribute("name"));
		if (depth >= MAX_DEPTH) {
			return element;
		}
		Element type = null;
		if (declaration.hasAttribute("type")) {
			type = findGlobal(declaration, "complexType", declaration.getAttribute("type"));
		} else {
			type = child(declaration, "complexType");
		}
		if (type != null) {
			fillType(document, element, type, depth);
		}
		return element;
	}

	/**
	 * The flow's prefix of the namespace; a namespace new to the flow is offered "ns" and its index
	 * here, so that two new ones of one instance do not share a prefix. Without an active flow
	 * editor, that offered prefix is used.
	 */
	private String prefix(String namespace) {
		String prefix = prefixes.get(namespace);
		if (prefix == null) {
			XNamespace offered = new XNamespaceImpl("ns" + prefixes.size(), namespace);
			prefix = namespaceFactory.getOrCreatePrefixForNamespace(offered);
			prefix = prefix == null ? offered.getPrefix() : prefix;
			prefixes.put(namespace, prefix);
		}
		return prefix;
	}

	/** Adds the attributes and child elements a complex type (or one of its parts) declares. */
	private void fillType(Document document, Element element, Element type, int depth) {
		for (Node node = type.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (!(node instanceof Element) || !XSD.equals(node.getNamespaceURI())) {
				continue;
			}
			Element part = (Element) node;
			switch (part.getLocalName()) {
			case "element":
				element.appendChild(createElement(document, part, false, depth + 1));
				break;
			case "attribute":
				if (part.hasAttribute("name")) {
					element.setAttribute(part.getAttribute("name"), "");
				}
				break;
			case "extension":
				Element base = findGlobal(part, "complexType", part.getAttribute("base"));
				if (base != null) {
					fillType(document, element, base, depth);
				}
				fillType(document, element, part, depth);
				break;
			case "group":
				Element group = part.hasAttribute("ref") ? findGlobal(part, "group", part.getAttribute("ref")) : part;
				if (group != null) {
					fillType(document, element, group, depth);
				}
				break;
			case "sequence":
			case "all":
			case "choice":
			case "complexContent":
			case "simpleContent":
				fillType(document, element, part, depth);
				break;
			default:
				break;
			}
		}
	}

	/** The top-level declaration of that kind and qualified name in any schema of the document. */
	private Element findGlobal(Element context, String kind, String qualifiedName) {
		QName name = resolve(context, qualifiedName);
		if (XSD.equals(name.getNamespaceURI())) {
			return null;
		}
		NodeList schemas = context.getOwnerDocument().getElementsByTagNameNS(XSD, "schema");
		for (int i = 0; i < schemas.getLength(); i++) {
			Element schema = (Element) schemas.item(i);
			if (!schema.getAttribute("targetNamespace").equals(name.getNamespaceURI())) {
				continue;
			}
			for (Node node = schema.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element && kind.equals(node.getLocalName())
						&& name.getLocalPart().equals(((Element) node).getAttribute("name"))) {
					return (Element) node;
				}
			}
		}
		return null;
	}

	private static QName resolve(Element context, String qualifiedName) {
		int colon = qualifiedName.indexOf(':');
		String prefix = colon < 0 ? null : qualifiedName.substring(0, colon);
		String namespace = context.lookupNamespaceURI(prefix);
		return new QName(namespace == null ? "" : namespace, qualifiedName.substring(colon + 1));
	}

	private static Element getSchema(Element declaration) {
		Node node = declaration;
		while (node != null && !(node instanceof Element && "schema".equals(node.getLocalName()))) {
			node = node.getParentNode();
		}
		return (Element) node;
	}

	private static Element child(Element parent, String localName) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && localName.equals(node.getLocalName()) && XSD.equals(node.getNamespaceURI())) {
				return (Element) node;
			}
		}
		return null;
	}
}
