package com.sap.ifl.ui.wsdl.browse;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Utility class defined to be called from wsdl browse feature,
 * It runs used SAX parser to parse a wsdl file and output a hash table of service, port, address values.
 * 
 *
 */
public class WsdlParser extends DefaultHandler {

	/**
	 * The map holds at most three keys. A later element of the same name overwrites an earlier
	 * one, so with several services or ports the last one wins.
	 */
	private String nodeValue = null;
	private HashMap<Object, Object> keyValueStructure = null;

	private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/"; //$NON-NLS-1$
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/wsdl/soap/"; //$NON-NLS-1$
	private static final String SOAP12_NS = "http://schemas.xmlsoap.org/wsdl/soap12/"; //$NON-NLS-1$

	private InputStream inputStream = null;

	public WsdlParser(InputStream iStream) {
		keyValueStructure = new HashMap<Object, Object>();
		this.inputStream = iStream;
	}


	/**
	 * Parses the input stream assigned
	 * 
	 * @return HashMap - Contains the service, port and address values as a key value pair 
	 * @throws SAXException - Can be throw while running SAX parser
	 * @throws ParserConfigurationException - Can be throw while configuring SAX parser
	 * @throws IOException - Can be throw while running SAX parser
	 */
	public HashMap<Object, Object> runParser() throws SAXException, ParserConfigurationException, IOException {
		parseDocument();

		return this.keyValueStructure;
	}

	private void parseDocument() throws SAXException, ParserConfigurationException, IOException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		
		// With external entities off and DOCTYPE declarations disallowed, a document containing a
		// DOCTYPE fails with SAXException and no external content is loaded.
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
		spf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
		
		SAXParser sp;
		try {
			sp = spf.newSAXParser();
			sp.parse(inputStream, this);
		} catch (SAXException se) {
			throw se;
		} catch (ParserConfigurationException pce) {
			throw pce;
		} catch (IOException ie) {
			throw ie;
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		
		// Reset for every element, so nodeValue only holds a value read from the current element.
		this.nodeValue = null;

		// Matches the namespace URI and the local name, ignoring case of the local name, so any
		// prefix or the default namespace is matched.
		if (WSDL_NS.equals(uri) && localName.equalsIgnoreCase("service")) { //$NON-NLS-1$
			// getValue returns null when the attribute is missing, and that null is stored in the
			// map.
			this.nodeValue = attributes.getValue("name"); //$NON-NLS-1$
			keyValueStructure.put("serviceName", nodeValue); //$NON-NLS-1$
		} else if (WSDL_NS.equals(uri) && localName.equalsIgnoreCase("port")) { //$NON-NLS-1$
			this.nodeValue = attributes.getValue("name"); //$NON-NLS-1$
			keyValueStructure.put("wsdlPortName", nodeValue); //$NON-NLS-1$
		} else if ((SOAP_NS.equals(uri) || SOAP12_NS.equals(uri)) && localName.equalsIgnoreCase("address")) { //$NON-NLS-1$
			this.nodeValue = attributes.getValue("location"); //$NON-NLS-1$
			keyValueStructure.put("address", nodeValue); //$NON-NLS-1$
		}
	}
}
