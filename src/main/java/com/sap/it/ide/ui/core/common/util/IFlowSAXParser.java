/*
 * parse streams the file through a SAX handler that gathers the character data between tags and
 * scans it, and each attribute value, for {{name}} references. Names go into a LinkedHashSet, so
 * repeats are dropped while first-seen order is kept, and they are returned as a list. Secure
 * processing is turned on in the parser factory.
 */
package com.sap.it.ide.ui.core.common.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Finds the parameters an integration flow refers to: every {{name}} in its attribute values and
 * texts.
 */
public final class IFlowSAXParser {

	/**
	 * A lazy match, so "{{a}}{{b}}" yields a and b rather than one name "a}}{{b".
	 */
	private static final Pattern REFERENCE = Pattern.compile("\\{\\{(.+?)\\}\\}"); //$NON-NLS-1$

	private IFlowSAXParser() {
	}

	/** The referenced parameter names in document order, each once. */
	public static List<String> parse(String path) throws IOException, ParserConfigurationException, SAXException {
		final Set<String> names = new LinkedHashSet<>();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.newSAXParser().parse(new File(path), new DefaultHandler() {

			private final StringBuilder text = new StringBuilder();

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				// Text is flushed at every start and end tag, because SAX may deliver one run of
				// text in several characters calls; each run between tags is scanned once, whole.
				collect();
				for (int i = 0; i < attributes.getLength(); i++) {
					find(attributes.getValue(i));
				}
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				collect();
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				text.append(ch, start, length);
			}

			private void collect() {
				find(text.toString());
				text.setLength(0);
			}

			private void find(String value) {
				Matcher matcher = REFERENCE.matcher(value);
				while (matcher.find()) {
					// Names are trimmed, so {{ host }} and {{host}} count as one parameter.
					names.add(matcher.group(1).trim());
				}
			}
		});
		return new ArrayList<>(names);
	}
}
