/*
 * A parsed XML document, reached only through its root element.
 */
package com.sap.it.ide.ui.core.xml.xdom;

public interface XDocument {

	XElement getRoot();
}
