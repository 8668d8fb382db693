package com.sap.it.ide.ui.core.xml.xdom;

public interface XAttribute {

	String getLocalName();

	/** The name as written in the document, with its prefix. */
	String getQualifiedName();

	String getValue();
}
