package com.sap.it.ide.ui.core.xml.xdom;

/**
 * The name of an element: a local name in a namespace. Names are equal when local name and
 * namespace URI are, whatever the prefix.
 */
public interface XName {

	String getLocalName();

	XNamespace getNamespace();

	/** prefix:localName, or the local name alone when there is no prefix. */
	String getQualifiedName();
}
