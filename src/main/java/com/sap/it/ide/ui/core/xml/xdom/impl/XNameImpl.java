/*
 * An immutable element name whose equality and hash use only the local name and namespace URI.
 */
package com.sap.it.ide.ui.core.xml.xdom.impl;

import com.sap.it.ide.ui.core.xml.xdom.XName;
import com.sap.it.ide.ui.core.xml.xdom.XNamespace;

import java.util.Objects;

public class XNameImpl implements XName {

	private final String localName;
	private final XNamespace namespace;

	/** @param namespace null for a name in no namespace */
	public XNameImpl(String localName, XNamespace namespace) {
		this.localName = localName;
		this.namespace = namespace;
	}

	@Override
	public String getLocalName() {
		return localName;
	}

	@Override
	public XNamespace getNamespace() {
		return namespace;
	}

	@Override
	public String getQualifiedName() {
		String prefix = namespace == null ? null : namespace.getPrefix();
		// Prefix "wsdl" with local name "message" gives "wsdl:message"; a null or empty prefix
		// gives "message".
		return prefix == null || prefix.isEmpty() ? localName : prefix + ':' + localName;
	}

	private String uri() {
		// No namespace and a namespace with a null URI both become an empty URI, so they compare
		// equal.
		return namespace == null || namespace.getURI() == null ? "" : namespace.getURI(); //$NON-NLS-1$
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof XNameImpl && localName.equals(((XNameImpl) other).localName)
				&& uri().equals(((XNameImpl) other).uri());
	}

	@Override
	public int hashCode() {
		return Objects.hash(localName, uri());
	}
}
