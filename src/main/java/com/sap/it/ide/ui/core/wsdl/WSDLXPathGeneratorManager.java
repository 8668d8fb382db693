/*
 * Creates the WSDL XPath generator on the first request and returns that same instance afterwards.
 */
package com.sap.it.ide.ui.core.wsdl;

import com.sap.ifl.ui.wsdl.WSDLXpathGenerator;

/**
 * Hands out the XPath generator for WSDL files.
 */
public final class WSDLXPathGeneratorManager {

	private static AbstractWSDLXPathGenerator generator;

	private WSDLXPathGeneratorManager() {
	}

	/**
	 * Synchronized so that two first calls create only one generator.
	 */
	public static synchronized AbstractWSDLXPathGenerator getXPathGenerator() {
		if (generator == null) {
			generator = new WSDLXpathGenerator();
		}
		return generator;
	}
}
