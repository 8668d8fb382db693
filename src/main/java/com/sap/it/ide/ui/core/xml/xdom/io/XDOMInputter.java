/*
 * Parses a stream or file into a DOM with a fresh factory per call and wraps its root element as
 * an XDocument; any parse or I/O failure surfaces as XDOMException.
 */
package com.sap.it.ide.ui.core.xml.xdom.io;

import com.sap.it.ide.ui.core.xml.xdom.XDOMException;
import com.sap.it.ide.ui.core.xml.xdom.XDocument;
import com.sap.it.ide.ui.core.xml.xdom.impl.XElementImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Reads XML, namespace aware, into an {@link XDocument}.
 */
public class XDOMInputter {

	public XDocument read(InputStream in) throws XDOMException {
		try {
			return wrap(newFactory().newDocumentBuilder().parse(in));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			// The parser's message becomes the exception message and the original error becomes
			// its cause.
			throw new XDOMException(e.getMessage(), e);
		}
	}

	public XDocument read(File file) throws XDOMException {
		try {
			return wrap(newFactory().newDocumentBuilder().parse(file));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new XDOMException(e.getMessage(), e);
		}
	}

	private static DocumentBuilderFactory newFactory() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Needed so that DOM nodes have local names and namespace URIs, which the name lookups in
		// XElementImpl depend on.
		factory.setNamespaceAware(true);
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		return factory;
	}

	private static XDocument wrap(Document document) {
		XElementImpl root = new XElementImpl(document.getDocumentElement());
		// XDocument has a single method, so a lambda serves; it returns the same root wrapper each
		// time.
		return () -> root;
	}
}
