/*
 * Parses the file at a workspace path with a namespace-aware DOM parser and turns each top-level
 * element declaration of every XML Schema found in it into a context object. Each object carries
 * the declaration's qualified name and its DOM element. A single stateless instance from
 * instance() serves all calls. Any failure is logged, and the result holds whatever was collected
 * before it.
 */
package com.sap.core.expression.editor.share.context.utils;

import com.sap.mapping.dtmodel.mapping.IContextObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Creates the context objects of a file: for a WSDL, one per global element of the schemas in
 * its types section.
 */
public class ContextFactory {

	/**
	 * The factory keeps no fields, so one shared instance serves every caller.
	 */
	private static final ContextFactory INSTANCE = new ContextFactory();

	public static ContextFactory instance() {
		return INSTANCE;
	}

	/**
	 * @param path workspace path of the file, e.g. /Project/src/main/resources/wsdl/Orders.wsdl
	 * @return the context objects; empty when the file cannot be read
	 */
	public IContextObject[] createContextObjects(String path, ResourceType type) {
		List<IContextObject> objects = new ArrayList<IContextObject>();
		try {
			// getLocation gives null when the workspace cannot map the path to the local file
			// system; the path is then tried as a plain file path.
			IPath location = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(path)).getLocation();
			File file = location != null ? location.toFile() : new File(path);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// getElementsByTagNameNS and getLocalName need namespace awareness; without it local
			// names are null and no schema or element would match.
			factory.setNamespaceAware(true);
			Document document = factory.newDocumentBuilder().parse(file);
			// Schemas are found at any depth, such as inside a WSDL types section, by namespace
			// URI rather than prefix, so any prefix works.
			NodeList schemas = document.getElementsByTagNameNS(XMLConstants.W3C_XML_SCHEMA_NS_URI, "schema");
			for (int i = 0; i < schemas.getLength(); i++) {
				Element schema = (Element) schemas.item(i);
				// Only direct children of the schema are walked, so local elements inside complex
				// types are skipped; a schema with two top-level element declarations yields two
				// objects.
				for (Node child = schema.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child instanceof Element && "element".equals(child.getLocalName())) {
						final Element declaration = (Element) child;
						// A schema without a targetNamespace attribute yields a name in no
						// namespace.
						final QName qName = new QName(schema.getAttribute("targetNamespace"), declaration.getAttribute("name"));
						// The object holds the live DOM element, so the parsed document stays
						// reachable as long as any returned object is held.
						objects.add(new IContextObject() {
							public QName getQName() {
								return qName;
							}

							public Element getDeclaration() {
								return declaration;
							}
						});
					}
				}
			}
		} catch (Exception e) {
			// Objects added before the failure are kept, not discarded.
			Logger.getLogger(ContextFactory.class.getName()).log(Level.WARNING, "Cannot read " + path, e);
		}
		// Gives an empty array rather than null when nothing was found.
		return objects.toArray(new IContextObject[0]);
	}
}
