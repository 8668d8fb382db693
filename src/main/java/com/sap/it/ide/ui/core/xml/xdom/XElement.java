package com.sap.it.ide.ui.core.xml.xdom;

import java.util.List;

/**
 * An element of a read XML document. Lookups by a String compare local names, so they ignore
 * namespaces; lookups by an {@link XName} compare namespace and local name.
 */
public interface XElement {

	XName getName();

	String getLocalName();

	/** The child elements in document order. */
	XElement[] getSubElements();

	XElement[] getSubElements(String localName);

	XElement[] getSubElements(XName name);

	/** The first child element of that name, or null. */
	XElement getSubElement(String localName);

	XElement getSubElement(XName name);

	/** The attributes, without namespace declarations. */
	List<XAttribute> getAttributes();

	/** The value of the attribute with this qualified or local name, or null. */
	String getAttributeValue(String name);

	/** The text content of the element and its descendants. */
	String getText();
}
