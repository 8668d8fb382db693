package com.sap.it.ide.ui.core.xml.xdom;

/**
 * A namespace with the prefix it is bound to.
 */
public interface XNamespace {

	String getPrefix();

	String getURI();
}
