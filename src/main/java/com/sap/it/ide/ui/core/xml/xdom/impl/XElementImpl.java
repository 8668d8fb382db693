/*
 * Wraps a DOM element as an XElement and builds new wrapper objects on each call rather than
 * caching them. All child lookups walk the direct children through one filtered scan. Names are
 * compared as XNameImpl values, so the namespace URI and local name count but the prefix does not.
 */
package com.sap.it.ide.ui.core.xml.xdom.impl;

import com.sap.it.ide.ui.core.xml.xdom.XAttribute;
import com.sap.it.ide.ui.core.xml.xdom.XElement;
import com.sap.it.ide.ui.core.xml.xdom.XName;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.xml.XMLConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * An {@link XElement} over a DOM element.
 */
public class XElementImpl implements XElement {

	private final Element element;

	public XElementImpl(Element element) {
		this.element = element;
	}

	private static String localName(Node node) {
		// A DOM built without namespace awareness has no local name, so the node name, prefix
		// included, is used instead.
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}

	@Override
	public XName getName() {
		// An element with no namespace URI gets a null namespace, which XNameImpl treats like an
		// empty URI.
		return new XNameImpl(localName(element), element.getNamespaceURI() == null ? null
				: new XNamespaceImpl(element.getPrefix(), element.getNamespaceURI()));
	}

	@Override
	public String getLocalName() {
		return localName(element);
	}

	private XElement[] select(Predicate<XElement> filter) {
		List<XElement> result = new ArrayList<>();
		// Only direct children are scanned, in document order; text, comments and deeper
		// descendants are skipped.
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				XElement sub = new XElementImpl((Element) child);
				if (filter.test(sub)) {
					result.add(sub);
				}
			}
		}
		return result.toArray(new XElement[0]);
	}

	@Override
	public XElement[] getSubElements() {
		return select(e -> true);
	}

	@Override
	public XElement[] getSubElements(String localName) {
		return select(e -> e.getLocalName().equals(localName));
	}

	@Override
	public XElement[] getSubElements(XName name) {
		// XNameImpl.equals requires an XNameImpl, so a name of another XName class matches
		// nothing.
		return select(e -> e.getName().equals(name));
	}

	@Override
	public XElement getSubElement(String localName) {
		XElement[] found = getSubElements(localName);
		return found.length == 0 ? null : found[0];
	}

	@Override
	public XElement getSubElement(XName name) {
		XElement[] found = getSubElements(name);
		return found.length == 0 ? null : found[0];
	}

	@Override
	public List<XAttribute> getAttributes() {
		List<XAttribute> result = new ArrayList<>();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			final Attr attr = (Attr) attributes.item(i);
			// Namespace declarations such as xmlns:wsdl carry the xmlns namespace URI and are left
			// out.
			if (!XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attr.getNamespaceURI())) {
				result.add(new XAttribute() {

					@Override
					public String getLocalName() {
						return localName(attr);
					}

					@Override
					public String getQualifiedName() {
						return attr.getName();
					}

					@Override
					public String getValue() {
						return attr.getValue();
					}
				});
			}
		}
		return result;
	}

	@Override
	public String getAttributeValue(String name) {
		for (XAttribute attribute : getAttributes()) {
			// The first attribute whose qualified or local name matches wins; for xsi:type, both
			// "xsi:type" and "type" find it.
			if (name.equals(attribute.getQualifiedName()) || name.equals(attribute.getLocalName())) {
				return attribute.getValue();
			}
		}
		return null;
	}

	@Override
	public String getText() {
		return element.getTextContent();
	}
}
