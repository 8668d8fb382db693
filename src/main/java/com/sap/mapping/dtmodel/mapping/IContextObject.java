package com.sap.mapping.dtmodel.mapping;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * A message structure a mapping or expression can work on: a global element declared in an
 * XML schema (for example one inside a WSDL).
 */
public interface IContextObject {

	QName getQName();

	/** The xsd:element declaring the structure; its document holds the schemas it refers to. */
	Element getDeclaration();
}
