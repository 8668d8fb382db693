package com.sap.ifl.ui.wsdl;

import com.sap.ifl.ui.checks.IFlowUtil;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.ifl.ui.util.DiagramUtil;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.ide.ifl.mpe.IntegrationFlowEditorPart;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;
import com.sap.it.ide.ui.core.Activator;
import com.sap.it.ide.ui.core.xml.xdom.XNamespace;
import com.sap.it.ide.ui.core.xml.xdom.impl.XNamespaceImpl;
import com.sap.it.ifl.core.common.FlowElement;
import com.sap.it.ifl.core.common.IFlowXMLUtil;
import com.sap.it.ifl.core.common.PropertyElement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Collaboration;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramLink;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * This class will initialize all the namespaces with prefix for the given IFlow
 * which is in context. It resolves namespaces uniquely and updates the same in
 * IFlow.
 */
public class NamespaceFactory {

	/**
	 * The mapping string has the form "xmlns:ns0=urn:a;xmlns:p1=urn:b". These two constants must
	 * match what updateAvailableXnamespaces parses back.
	 */
	private static final String XMLNS_TAG = "xmlns:";
	private static final String NS_DELIMITER = ";";
	private ILog LOG = Activator.getDefault().getLog();

	/**
	 * Serialized form of availableXnamespaces. This is the value written to the Collaboration's
	 * "namespaceMapping" property.
	 */
	private String availableNSPrefixes = "";
	private List<XNamespace> availableXnamespaces = new ArrayList<XNamespace>();
	private byte[] iflowByteArray;

	/**
	 * Constructor to instantiate namespace prefix factory
	 */
	public NamespaceFactory() {
		// Reads the editor first, because parsing works only on the captured bytes.
		initIflowStreamFromActiveEditor();
		intializeNameSpacePrefixList();
	}

	/**
	 * returns the generated namespace prefix for the given namespace
	 * 
	 * @param wsdlNS
	 * @return
	 */
	public String getOrCreatePrefixForNamespace(final XNamespace wsdlNS) {
		// Re-reads the editor on every call so that prefixes reflect the current flow. If no
		// integration flow editor is active, the bytes from the previous read are kept.
		initIflowStreamFromActiveEditor();
		// An empty prefix passes this check; it is handled by the generate branch below.
		if (wsdlNS == null || wsdlNS.getPrefix() == null || wsdlNS.getURI() == null || iflowByteArray == null) {
			LOG.log(new Status(IStatus.ERROR, "com.sap.it.ide.ui.core", "Invalid namespace provided"));
			return null;
		}
		intializeNameSpacePrefixList();
		String prefix = null;
		// Resolution order: an exact prefix/URI pair keeps its prefix. A known URI reuses its
		// existing prefix. A free, non-empty prefix is kept. Otherwise pN is generated. Example:
		// with {ns0=urn:a}, (ns0, urn:b) yields p1. Nothing is recorded here, so update must
		// follow. Otherwise a later call can hand out the same generated prefix again.
		if (!checkNSExistance(availableXnamespaces, wsdlNS.getPrefix(), wsdlNS.getURI())) {
			if (checkURIExistance(availableXnamespaces, wsdlNS.getURI())) {
				prefix = getPrefixGivenURL(availableXnamespaces, wsdlNS.getURI());
			} else {
				if (!checkPrefixExistance(availableXnamespaces, wsdlNS.getPrefix())
						&& !wsdlNS.getPrefix().isEmpty()) {
					prefix = wsdlNS.getPrefix();
				} else {
					prefix = generateNSPrefix(availableXnamespaces);
				}
			}
		} else {
			prefix = wsdlNS.getPrefix();
		}
		return prefix;
	}

	/**
	 * updates the namsespace prefix in IFlow
	 * 
	 * @param wsdlNS
	 * @param prefix
	 */
	public void update(XNamespace wsdlNS, String prefix) {
		// The stored pair is (prefix, URI of wsdlNS). The namespace's own prefix is not used and
		// may be empty.
		if (null == wsdlNS || null == prefix || prefix.isEmpty()
				|| wsdlNS.getURI().isEmpty())
			return;
		boolean nsExists = false;
		// Only the exact pair counts as a duplicate. The same URI under another prefix is added
		// again.
		for (XNamespace ns : availableXnamespaces) {
			if (prefix.equals(ns.getPrefix()) && (wsdlNS.getURI().equals(ns.getURI())))
				nsExists = true;
		}
		if (!nsExists) {
			// Order matters: add to the list, rebuild the string, then write the string back to
			// the flow.
			availableXnamespaces.add(new XNamespaceImpl(prefix, wsdlNS.getURI()));
			updateNSPrefixes();
			updateNamespacePrefixForIflow();
		}
	}

	/**
	 * Checks the active editor and initializes the iFlow contains
	 */
	private void initIflowStreamFromActiveEditor() {
		IWorkbenchPage page = getPage();
		if (page != null) {
			IEditorPart targetEditor = page.getActiveEditor();
			if (targetEditor != null && targetEditor instanceof IntegrationFlowMultiPageEditor) {
				IntegrationFlowEditorPart editor = ((IntegrationFlowMultiPageEditor) targetEditor)
						.getGraphicalEditorPage();
				if (editor instanceof IntegrationFlowEditorPage) {
					IntegrationFlowEditorPage editorPage = (IntegrationFlowEditorPage) editor;
					iflowByteArray = IFlowUtil.getInMemoryIntegrationFlowByteArray(editorPage, false);
				}
			}
		}
	}

	/**
	 * Sets the available namespaces
	 * 
	 * @param availableXnamespaces
	 */
	private void setAvailableXnamespaces(List<XNamespace> availableXnamespaces) {
		this.availableXnamespaces = availableXnamespaces;
	}

	/**
	 * Initialized the namespaces with prefix from available IFlow content
	 */
	private void intializeNameSpacePrefixList() {
		// With no captured bytes, the list and the mapping string stay unchanged.
		if (iflowByteArray != null) {
			InputStream bpmnStream = new ByteArrayInputStream(iflowByteArray);

			// Each IFlowXMLUtil call gets its own stream, which is why a fresh one is created per
			// Collaboration.
			List<FlowElement> collaborationElements = IFlowXMLUtil.getFlowElements(bpmnStream, "Collaboration");
			if (collaborationElements.size() > 0) {
				for (FlowElement collaboration : collaborationElements) {
					bpmnStream = new ByteArrayInputStream(iflowByteArray);
					List<PropertyElement> collaborationProperties = IFlowXMLUtil.getFlowElementProperties(bpmnStream,
							collaboration.getId(), "Collaboration");
					if (collaborationProperties.size() > 0) {
						for (PropertyElement property : collaborationProperties) {
							if ("namespaceMapping".equals(property.getKey())) {
								// If several Collaborations carry the property, the last one wins.
								// If none does, the previous string is kept, because the field is
								// not reset.
								availableNSPrefixes = property.getValue();
							}
						}
					}
				}
			}
			try {
				bpmnStream.close();
			} catch (IOException e) {
				LOG.log(new Status(IStatus.ERROR, "com.sap.it.ide.ui.core", e.getMessage(), e));
			}
			// Replaces the list wholesale, so it mirrors only the parsed string.
			setAvailableXnamespaces(updateAvailableXnamespaces(availableNSPrefixes));
		}
	}

	/**
	 * Sets the available namespaces in IFlow
	 * 
	 * @param availableNSPrefixes
	 */
	private void setAvailableNSPrefixes(String availableNSPrefixes) {
		this.availableNSPrefixes = availableNSPrefixes;
	}

	/**
	 * Helper to get the active page
	 * 
	 * @return
	 */
	private IWorkbenchPage getPage() {
		IWorkbenchPage resultPage = null;
		final IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWorkbenchWindow == null) {
			if (PlatformUI.getWorkbench().getWorkbenchWindows().length > 0) {
				final IWorkbenchWindow[] workbenchWindows = PlatformUI.getWorkbench().getWorkbenchWindows();
				resultPage = workbenchWindows[0].getActivePage();
			}
		} else {
			resultPage = activeWorkbenchWindow.getActivePage();
			if (resultPage == null) {
				final IWorkbenchPage[] pages = activeWorkbenchWindow.getPages();
				if (pages.length > 0) {
					resultPage = pages[0];
				}
			}
		}
		return resultPage;
	}

	/**
	 * Updates the existing list of namespace prefixes
	 */
	private void updateNSPrefixes() {
		// An empty list gives "", which is then written as the property value.
		String updatedPrefix = "";
		if (availableXnamespaces.size() > 0) {
			for (XNamespace availableNSPrefix : availableXnamespaces) {
				if (updatedPrefix.isEmpty()) {
					updatedPrefix = XMLNS_TAG + availableNSPrefix.getPrefix() + "=" + availableNSPrefix.getURI();
				} else {
					updatedPrefix += NS_DELIMITER + XMLNS_TAG + availableNSPrefix.getPrefix() + "="
							+ availableNSPrefix.getURI();
				}
			}
		}
		setAvailableNSPrefixes(updatedPrefix);
	}

	/**
	 * Updates the namespace prefix for IFlow
	 */
	private void updateNamespacePrefixForIflow() {
		updateNSPrefixValue();
	}

	/**
	 * Updates the namespace prefix value in IFlow
	 */
	private void updateNSPrefixValue() {
		// Runs later on the UI thread. availableNSPrefixes is read when run() executes, so it
		// picks up the latest string, not the one at scheduling time.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				IWorkbenchPage page = getPage();
				if (page != null) {
					IEditorPart editor = page.getActiveEditor();
					if (editor instanceof IntegrationFlowMultiPageEditor) {
						final IntegrationFlowEditorPart input = ((IntegrationFlowMultiPageEditor) editor)
								.getGraphicalEditorPage();
						if (input instanceof IntegrationFlowEditorPart) {
							Diagram diagramFromDiagramInput = DiagramUtil.getDiagramFromDiagramInput(input);
							if (null != diagramFromDiagramInput) {
								EList<Connection> connectionList = diagramFromDiagramInput.getConnections();
								// The property is written on every Collaboration reached through a
								// MessageFlow connection. A diagram without such connections gets
								// nothing written.
								for (Connection connection : connectionList) {
									PictogramLink link = connection.getLink();
									for (EObject obj : link.getBusinessObjects()) {
										if (obj instanceof MessageFlow) {
											EObject eContainer = ((MessageFlow) obj).eContainer();
											if (eContainer instanceof Collaboration) {
												Collaboration collaboration = (Collaboration) eContainer;
												// Create/Update property for
												// namespace
												IflPropertyHelper.createUpdateDeleteProperty(availableNSPrefixes,
														"namespaceMapping", (BaseElement) collaboration);
											}
										}

									}
								}

							}
						}
					}
				}
			}
		});
	}

	/**
	 * Returns the namespace prefix for the given URL
	 * 
	 * @param availablePrefixes
	 * @param uri
	 * @return
	 */
	private String getPrefixGivenURL(List<XNamespace> availablePrefixes, String uri) {
		String prefix = null;
		if (availablePrefixes.size() > 0 && uri != null && !uri.isEmpty()) {
			for (XNamespace availablePrefix : availablePrefixes) {
				if (uri.equals(availablePrefix.getURI())) {
					prefix = availablePrefix.getPrefix();
					break;
				}
			}
		} else {
			return null;
		}
		return prefix;
	}

	/**
	 * Check whether combination of namespace prefix and namespace is already
	 * available or not.
	 * 
	 * @param availablePrefixes
	 * @param prefix
	 * @param uri
	 * @return
	 */
	private boolean checkNSExistance(List<XNamespace> availablePrefixes, String prefix, String uri) {
		boolean exists = false;
		if (availablePrefixes.size() > 0) {
			for (XNamespace availablePrefix : availablePrefixes) {
				if (prefix.equals(availablePrefix.getPrefix()) && uri.equals(availablePrefix.getURI())) {
					exists = true;
					break;
				}
			}
		}
		return exists;
	}

	/**
	 * Check whether the given URL is already avaiable or not
	 * 
	 * @param availablePrefixes
	 * @param uri
	 * @return
	 */
	private boolean checkURIExistance(List<XNamespace> availablePrefixes, String uri) {
		boolean exists = false;
		if (availablePrefixes.size() > 0) {
			for (XNamespace availablePrefix : availablePrefixes) {
				if (uri.equals(availablePrefix.getURI())) {
					exists = true;
					break;
				}
			}
		}
		return exists;
	}

	/**
	 * Check whether the given namespace prefix is already available or not
	 * 
	 * @param availablePrefixes
	 * @param prefix
	 * @return
	 */
	private boolean checkPrefixExistance(List<XNamespace> availablePrefixes, String prefix) {
		boolean exists = false;
		if (availablePrefixes.size() > 0) {
			for (XNamespace availablePrefix : availablePrefixes) {
				if (prefix.equals(availablePrefix.getPrefix())) {
					exists = true;
					break;
				}
			}
		}
		return exists;
	}

	/**
	 * Generates the namespace prefix uniquely
	 * 
	 * @param availablePrefixes
	 * @return
	 */
	private String generateNSPrefix(List<XNamespace> availablePrefixes) {
		String prefix;
		int counter = 1;
		if (availablePrefixes.size() > 0) {
			prefix = "p" + counter;
			while (checkPrefixExistance(availablePrefixes, prefix)) {
				counter++;
				prefix = "p" + counter;
			}
		} else {
			prefix = "p" + counter;
		}
		return prefix;
	}

	/**
	 * Helper to match the name space with prefix and designs the mapping list
	 * 
	 * @param updatedPrefix
	 * @return
	 */
	private List<XNamespace> updateAvailableXnamespaces(String updatedPrefix) {
		// Entries are split on ";", so a URI containing ";" is cut apart. Empty input gives [""],
		// which fails the pattern and yields an empty list.
		String[] nsPrefixes = updatedPrefix.split(NS_DELIMITER);
		List<XNamespace> availabeXnamespaces = new ArrayList<XNamespace>();
		if (nsPrefixes.length > 0) {
			for (String nsPrefix : nsPrefixes) {
				if (nsPrefix.matches("(.*):(.*)=(.*)")) {
					// The prefix sits between the first ":" and the first "=". The URL is
					// everything after the first "=". Example: "xmlns:ns0=urn:x:y" gives ns0 and
					// "urn:x:y".
					String prefix = nsPrefix.substring(nsPrefix.indexOf(":") + 1, nsPrefix.indexOf("="));
					String url = nsPrefix.substring(nsPrefix.indexOf("=") + 1);

					// Entries with an empty prefix or URL are dropped.
					if (prefix != null && url != null && !prefix.isEmpty() && !url.isEmpty()) {
						availabeXnamespaces.add(new XNamespaceImpl(prefix, url));
					}
				}
			}
		}
		return availabeXnamespaces;
	}

	/**
	 * returns available list of namespaces in IFlow
	 * 
	 * @return
	 */
	public List<XNamespace> getAvailableXnamespaces() {
		return availableXnamespaces;
	}

}
