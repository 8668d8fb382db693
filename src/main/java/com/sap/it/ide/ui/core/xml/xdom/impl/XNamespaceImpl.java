/*
 * An immutable pair of prefix and namespace URI; the prefix is null when an element has a
 * namespace but no prefix.
 */
package com.sap.it.ide.ui.core.xml.xdom.impl;

import com.sap.it.ide.ui.core.xml.xdom.XNamespace;

public class XNamespaceImpl implements XNamespace {

	private final String prefix;
	private final String uri;

	public XNamespaceImpl(String prefix, String uri) {
		this.prefix = prefix;
		this.uri = uri;
	}

	@Override
	public String getPrefix() {
		return prefix;
	}

	@Override
	public String getURI() {
		return uri;
	}
}
