/*
 * Builds the set of XPaths for the request payloads of a WSDL's operations. generateWSDLXpath
 * parses the WSDL with XDOM, follows each portType operation's input message to the element named
 * by a part of that message, and collects those element local names. The names then pick matching
 * context objects from ContextFactory; each one is turned into XML text, parsed again, and walked
 * recursively so that every element and attribute gives a path under the payload root. Parse and
 * resource errors are logged, and generateWSDLXpath then returns an empty set instead of throwing.
 */
package com.sap.ifl.ui.wsdl;

import com.sap.core.expression.editor.share.context.utils.ContextFactory;
import com.sap.core.expression.editor.share.context.utils.ResourceType;
import com.sap.ifl.ui.PluginActivator;
import com.sap.it.ide.ui.core.wsdl.AbstractWSDLXPathGenerator;
import com.sap.it.ide.ui.core.xml.xdom.XAttribute;
import com.sap.it.ide.ui.core.xml.xdom.XDOMException;
import com.sap.it.ide.ui.core.xml.xdom.XDocument;
import com.sap.it.ide.ui.core.xml.xdom.XElement;
import com.sap.it.ide.ui.core.xml.xdom.XName;
import com.sap.it.ide.ui.core.xml.xdom.XNamespace;
import com.sap.it.ide.ui.core.xml.xdom.impl.XNameImpl;
import com.sap.it.ide.ui.core.xml.xdom.impl.XNamespaceImpl;
import com.sap.it.ide.ui.core.xml.xdom.io.XDOMInputter;
import com.sap.mapping.dtmodel.mapping.ContextObjectHelper;
import com.sap.mapping.dtmodel.mapping.IContextObject;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;

/**
 * This class is used to generate all the XPaths of WSDL request message of each
 * operation. It parses the WSDL and gets each operation and finds the
 * corresponding request message.
 * 
 */
public class WSDLXpathGenerator extends AbstractWSDLXPathGenerator {

	private static final ILog LOG = PluginActivator.getDefault().getLog();
	private static final String ATTR_ELEMENT = "element";
	private static final String ATTR_NAME = "name";
	private static final String ATTR_MESSAGE = "message";
	/**
	 * The XNames below are all built on this namespace URI and serve as keys for the getSubElement
	 * and getSubElements lookups on the definitions root.
	 */
	@SuppressWarnings("restriction")
	private static final XNamespace wsdlNamespace = new XNamespaceImpl("wsdl", "http://schemas.xmlsoap.org/wsdl/");
	private static final XName portTypeXName = new XNameImpl("portType", wsdlNamespace);
	private static final XName operationXName = new XNameImpl("operation", wsdlNamespace);
	private static final XName inputXName = new XNameImpl("input", wsdlNamespace);
	private static final XName messageXName = new XNameImpl("message", wsdlNamespace);
	private static final XName partXName = new XNameImpl("part", wsdlNamespace);

	@Override
	public Set<String> generateWSDLXpath(IFile wsdlFile) {
		Set<String> allXPaths = new HashSet<String>();
		if (wsdlFile.exists()) {
			List<String> requestContextName = new ArrayList<String>();
			XDOMInputter input = new XDOMInputter();
			XDocument document = null;
			try {
				document = input.read(wsdlFile.getContents());
				XElement definitionElement = document.getRoot();

				// getSubElement yields a single portType, while getSubElements gathers every
				// message so that each operation can search them.
				XElement portTypeElement = definitionElement.getSubElement(portTypeXName);
				XElement[] messageElementList = definitionElement.getSubElements(messageXName);
				if (portTypeElement != null) {
					XElement[] operationList = portTypeElement.getSubElements(operationXName);
					if (operationList != null) {
						for (XElement operationElement : operationList) {
							XElement inputElement = operationElement.getSubElement(inputXName);
							String inputMessageName = null;
							if (inputElement != null) {
								// The message attribute is a qualified name such as
								// tns:OrderRequest; its prefix is dropped so it can be compared
								// with the unprefixed name attribute of each message.
								inputMessageName = inputElement.getAttributeValue(ATTR_MESSAGE);
								inputMessageName = removePrefix(inputMessageName);
							}
							// For an operation without an input, inputMessageName stays null, no
							// name equals it, and nothing is added.
							for (XElement messageElement : messageElementList) {
								if (messageElement.getAttributeValue(ATTR_NAME).equals(inputMessageName)) {
									// Once a matching message with a part is found, the search for
									// this operation stops; a matching message without a part lets
									// the loop go on to later messages.
									XElement partElement = messageElement.getSubElement(partXName);
									if (partElement != null) {
										String partElementName = partElement.getAttributeValue(ATTR_ELEMENT);
										if (partElementName != null) {
											requestContextName.add(removePrefix(partElementName));
										}
										break;
									}
								}
							}
						}
					}
				}
			} catch (XDOMException e) {
				LOG.log(new Status(IStatus.ERROR, "com.sap.ifl.ui", e.getMessage(), e));
				return Collections.emptySet();
			} catch (CoreException e) {
				LOG.log(new Status(IStatus.ERROR, "com.sap.ifl.ui", e.getMessage(), e));
				return Collections.emptySet();
			}
			// The HashSet returned at the end does not keep this order.
			Collections.sort(requestContextName);

			// Context objects are created from the WSDL's full workspace path; each one whose
			// QName local part equals a collected name becomes a payload document.
			IContextObject[] contextObject = ContextFactory.instance()
					.createContextObjects(wsdlFile.getFullPath().toOSString(), ResourceType.WSDL);
			allXPaths.addAll(generateWSDLXpathFromContext(contextObject, requestContextName));
		}
		return allXPaths;
	}

	private static Set<String> generateWSDLXpathFromContext(IContextObject[] contextObject,
			List<String> requestContextName) {

		Set<String> allXPaths = null;
		List<XDocument> documentList = new ArrayList<XDocument>();
		if (contextObject != null && contextObject.length > 0) {
			for (IContextObject object : contextObject) {
				for (String contextName : requestContextName) {
					// If a name appears twice in the list, the object is converted twice; the
					// repeated paths are merged later by the HashSet.
					if (object.getQName().getLocalPart().equals(contextName)) {
						ContextObjectHelper helper = new ContextObjectHelper();
						try {
							Element parentElement = helper.getDocumentModel(object);
							// The DOM is written out as text and parsed again from UTF-8 bytes so
							// that it can be walked with the XDOM API; if one object fails, the
							// error is logged and that object is skipped.
							String generatedInputXML = helper.transformDOMtoText(parentElement);
							XDOMInputter inputter = new XDOMInputter();
							documentList.add(inputter
									.read(new ByteArrayInputStream(generatedInputXML.getBytes("UTF-8"))));
						} catch (ParserConfigurationException e) {
							LOG.log(new Status(IStatus.ERROR, "com.sap.ifl.ui", e.getMessage(), e));
						} catch (TransformerException e) {
							LOG.log(new Status(IStatus.ERROR, "com.sap.ifl.ui", e.getMessage(), e));
						} catch (XDOMException e) {
							LOG.log(new Status(IStatus.ERROR, "com.sap.ifl.ui", e.getMessage(), e));
						} catch (UnsupportedEncodingException e) {
							LOG.log(new Status(IStatus.ERROR, "com.sap.ifl.ui", e.getMessage(), e));
						}
					}
				}
			}

			List<String> eachRequestXPathList;
			List<String> temporaryXpathList = new ArrayList<String>();
			for (XDocument doc : documentList) {
				eachRequestXPathList = new ArrayList<String>();
				XElement root = doc.getRoot();
				XName rootName = root.getName();
				// Each path starts with the root's qualified name, for example /ns0:Order, and the
				// paths of child elements are appended below it.
				StringBuffer buf = new StringBuffer("/").append(rootName.getQualifiedName());

				String rootPath = buf.toString();

				eachRequestXPathList.add(rootPath);
				for (XElement childElement : root.getSubElements()) {
					// Each child gets a fresh StringBuffer because getXElementXpath appends in
					// place; with one shared buffer, sibling names would pile up into a single
					// path.
					createRecurcivelyXPathTree(childElement, new StringBuffer(rootPath), eachRequestXPathList);
				}
				// Generate XPaths in alphabetical order
				Collections.sort(eachRequestXPathList);
				temporaryXpathList.addAll(eachRequestXPathList);
			}
			// The HashSet drops paths that occur in more than one payload.
			allXPaths = new HashSet<String>(temporaryXpathList);
		}
		// allXPaths is still null only when there are no context objects, so an empty set is
		// returned for that case.
		if (allXPaths == null) {
			return Collections.emptySet();
		}
		return allXPaths;
	}

	/**
	 * Recursively generate XPath for message content. Takes into account
	 * attributes
	 * 
	 * @param mainElement
	 * @param parentXpath
	 * @param allXPaths
	 */
	private static void createRecurcivelyXPathTree(XElement mainElement, StringBuffer parentXpath, List<String> allXPaths) {
		// For parent /ns0:Order and child Item this gives /ns0:Order/Item, which then prefixes
		// each attribute path such as /ns0:Order/Item/@id and the path of each descendant.
		String attributeXpath = getXElementXpath(mainElement, parentXpath);
		allXPaths.add(attributeXpath);
		for (Object object : mainElement.getAttributes()) {
			if (object instanceof XAttribute) {
				addXAttributeXPath((XAttribute) object, new StringBuffer(attributeXpath), allXPaths);
			}
		}
		for (XElement subElement : mainElement.getSubElements()) {
			createRecurcivelyXPathTree(subElement, new StringBuffer(attributeXpath), allXPaths);
		}
	}

	/**
	 * Helper to generate the xpath for XElement.
	 * 
	 * @param element
	 * @param parentXPath
	 * @return
	 */
	private static String getXElementXpath(XElement element, StringBuffer parentXPath) {
		// Appends to the caller's buffer and returns the result, so callers pass a copy of the
		// parent path.
		return parentXPath.append("/").append(element.getName().getQualifiedName()).toString();
	}

	/**
	 * Helper to generate the xpath for XAttribute.
	 * 
	 * @param attribute
	 * @param parentXPath
	 * @param allXPaths
	 */
	private static void addXAttributeXPath(XAttribute attribute, StringBuffer parentXPath, List<String> allXPaths) {
		// Attributes are written as @ plus their qualified name under the element's path.
		allXPaths.add(parentXPath.append("/").append("@").append(attribute.getQualifiedName()).toString());
	}

	/**
	 * Remove prefix from the input element and return
	 * 
	 * @param inputMessageName
	 * @return
	 */
	private static String removePrefix(String inputMessageName) {
		String eleName = inputMessageName;
		// Only the text after the first colon is kept, so tns:OrderRequest becomes OrderRequest; a
		// name without a colon is returned unchanged.
		if (eleName.contains(":")) {
			eleName = eleName.substring(eleName.indexOf(":") + 1);
		}
		return eleName;
	}
}
