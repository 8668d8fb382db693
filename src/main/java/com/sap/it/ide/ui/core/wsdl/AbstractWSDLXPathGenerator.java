package com.sap.it.ide.ui.core.wsdl;

import java.util.Set;

import org.eclipse.core.resources.IFile;

/**
 * Lists the XPaths into the request messages a WSDL describes, for content assist.
 */
public abstract class AbstractWSDLXPathGenerator {

	public abstract Set<String> generateWSDLXpath(IFile wsdlFile);
}
