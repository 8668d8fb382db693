package com.sap.ifl.ui.properties;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.model.ifl.TypeType;
import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.ifl.ui.util.DiagramUtil;
import com.sap.ifl.ui.util.EditorHandler;
import com.sap.ifl.ui.util.Util;
import com.sap.ifl.ui.wsdl.browse.ImportWsdl;
import com.sap.ifl.ui.wsdl.browse.WsdlParser;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;
import com.sap.it.ide.ui.core.api.dialog.model.GenericSelectionElementRow;
import com.sap.it.ide.ui.core.api.download.IImportProvider;
import com.sap.it.ide.ui.core.dialog.SelectionDialogHandler;
import com.sap.it.ide.ui.core.download.ImportManager;
import com.sap.it.ide.ui.core.util.PIUIUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.ExtensionAttributeValue;
import org.eclipse.bpmn2.InteractionNode;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.Participant;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.ui.editor.DiagramEditorInput;
import org.eclipse.graphiti.ui.platform.GFPropertySection;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.xml.sax.SAXException;

@SuppressWarnings("restriction")
public class AdvancePropertySectionInterface extends GFPropertySection implements ITabbedPropertyConstants  {

	/**
	 * Data key under which setAttributes stores the raw persisted interface key on the text
	 * widget, so the hyperlink can pass the full key while the text shows only a short name.
	 */
	private static final String INTERFACE_TECHNICAL_VALUE = "interfaceTechnicalValue";
	/**
	 * The page last set by setInput for this section; the Name hyperlink,
	 * updateInterface and getProject all read it.
	 */
	private IntegrationFlowEditorPage editor;
	/**
	 * Read-only text showing the short interface name; its default data ("interfacekey") doubles
	 * as the property key that fetchPresistedValues looks up.
	 */
	private Text interfaceNameTxt;
	/**
	 * Stays null when the tabbed page is of another type, in which case aboutToBeShown adds no
	 * actions and aboutToBeHidden logs a warning.
	 */
	private EditorTabbedPropertySheetPage page;
	/**
	 * Set by setInput; setWsdlProps uses it to publish the "refreshChannelEditor" part property
	 * after a WSDL import.
	 */
	private IntegrationFlowMultiPageEditor multiPageEditor;
	/**
	 * Outer container, kept so aboutToBeShown can attach the sender or receiver help context to
	 * it.
	 */
	private Composite composite;
	
	public AdvancePropertySectionInterface() {
		
	}
	
	@Override
	public void createControls(Composite parentComposite, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		// The page must be captured before any action is added, because only this page type offers
		// the property sheet action methods used in aboutToBeShown and aboutToBeHidden.
		if( aTabbedPropertySheetPage instanceof EditorTabbedPropertySheetPage) {
			page = (EditorTabbedPropertySheetPage)aTabbedPropertySheetPage;
		}
		super.createControls(parentComposite, aTabbedPropertySheetPage);
	    composite = getWidgetFactory().createFlatFormComposite(parentComposite);
		GridLayout layout = new GridLayout(1, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);
		

		// The parameter is reused for an inner four-column row: the hyperlink, the text spanning
		// two columns, and the button.
		parentComposite = getWidgetFactory().createComposite(composite);
		parentComposite.setLayout(new GridLayout(4, false));
		Hyperlink keyLink = getWidgetFactory().createHyperlink(parentComposite, "Name:", SWT.NONE); //$NON-NLS-1$
		keyLink.addHyperlinkListener(new HyperlinkAdapter() {	            
			public void linkActivated(HyperlinkEvent e) {
				// The listener reads the editor field at click time, so it relies on setInput
				// having run; with no resolvable project the interface editor receives an empty
				// project name.
				if (interfaceNameTxt != null) {
					String projectName = null ; 
					if( editor.getFileEditorInput() instanceof FileEditorInput ) {
						projectName = ((FileEditorInput)editor.getFileEditorInput()).getFile().getProject().getName();
					}
					else if( editor.getFileEditorInput() instanceof DiagramEditorInput ) {
						DiagramEditorInput coreInput = (DiagramEditorInput)editor.getFileEditorInput();
						projectName = Util.getWorkspaceProjectFromEObject(DiagramUtil.getDiagramFromDiagramInput(coreInput)).getName();
					}
					// Passes the raw technical key, not the displayed short name, falling back to
					// the visible text when no key was stored.
					EditorHandler.openInterfaceEditor( projectName == null ? "" : projectName, getTechnicalKeyForInterface() );
				}
			}	                			
	    }
	    );
	    

		interfaceNameTxt =  getWidgetFactory().createText(parentComposite, "");
		PIUIUtil.setEditable(interfaceNameTxt, false);
	    GridData txtGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	    txtGridData.grabExcessHorizontalSpace=true;	    
	    txtGridData.horizontalSpan = 2;	    
	    txtGridData.widthHint = 300;
	    txtGridData.horizontalAlignment = GridData.FILL;
	    interfaceNameTxt.setLayoutData(txtGridData);
	    
	    // Sets the widget's default data, which is separate from the INTERFACE_TECHNICAL_VALUE
	    // slot set in setAttributes.
	    interfaceNameTxt.setData("interfacekey"); //$NON-NLS-1$
		
		getWidgetFactory().createButton(parentComposite, Messages.AdvancePropertySectionInterface_1, SWT.PUSH ).addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {				
				// refresh runs afterwards regardless of whether the dialog was cancelled, so the
				// text always reflects the properties now persisted.
				updateInterface(IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
				refresh();
			}			
		});
	    parentComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		// The editor field changes only when the selected page is a flow page; otherwise the
		// previous page is kept.
		if( part instanceof IntegrationFlowMultiPageEditor ) {
			multiPageEditor = (IntegrationFlowMultiPageEditor)part;
			if(multiPageEditor.getSelectedPage() instanceof IntegrationFlowEditorPage) {
				editor = (IntegrationFlowEditorPage)multiPageEditor.getSelectedPage();				
			}
		}
		super.setInput(part, selection);
	}
	
	/*
	 * Method, which calls the Input Generic dialog for Interface Scenario
	 * returns a bolean if scenario is selected or not.
	 * on selection the interface is assigned to the given element.
	 */
	public boolean updateInterface( BaseElement baseElement ) {
		// Collects the project, system type, service name and sifType that the selection dialog
		// receives.
		HashMap<String,Object> parameters = new HashMap<String,Object>(); 
		IProject project = null;
		if( editor instanceof IntegrationFlowEditorPage ) { 
			IntegrationFlowEditorPage page = editor;
			if( page.getFileEditorInput() instanceof IFileEditorInput ) {
				 project = ((IFileEditorInput)page.getFileEditorInput()).getFile().getProject();
				 parameters.put("project", project);
			} 
			else if( page.getFileEditorInput() instanceof DiagramEditorInput ) {
				DiagramEditorInput coreInput = (DiagramEditorInput)page.getFileEditorInput();
				project = Util.getWorkspaceProjectFromEObject(DiagramUtil.getDiagramFromDiagramInput(coreInput));
				parameters.put("project", project);
			}
		}
		// Defaults to the receiver interface type; a flow whose source is a Participant switches
		// to the sender type and takes the service name from that source. Example: a flow from
		// participant "S" gives SERVICE "S" and sifType "IFOUT", one into participant "R" gives
		// "R" and "IFIN", anything else sends empty strings.
		String type = "com.sap.esb.recv.inf"; //$NON-NLS-1$
		String service = "";
		String sifType = "";
		if (baseElement instanceof MessageFlow) {
			MessageFlow flow = (MessageFlow)baseElement;
			if (flow.getSourceRef() instanceof Participant) {
				type = "com.sap.esb.send.inf"; //$NON-NLS-1$
				service = ((Participant)flow.getSourceRef()).getName();
				sifType = "IFOUT";
			} else if (flow.getTargetRef() instanceof Participant) {
				service = ((Participant)flow.getTargetRef()).getName();
				sifType = "IFIN";
			}
		}
		parameters.put("DataPart.XIHeader.SystemType","ALL");
		parameters.put("SERVICE", service);
		parameters.put("sifType", sifType);
		// A null row means the dialog was cancelled, and then nothing is written and false is
		// returned.
		GenericSelectionElementRow row = SelectionDialogHandler.getSelectionFromDialog(type, parameters, null);
		if( row != null ) { 
			assignInterface(baseElement, row, project);
			return true;
		}
		else {
			return false;
		}
	}
	
	/*
	 * Method to assign the selected interface to the given element.
	 */
	private static void assignInterface(BaseElement obj, GenericSelectionElementRow row, IProject project) {
		// buf collects the file name used for interfacepath: the row name plus ".extension" when
		// the row carries an extension, e.g. "Order" and "wsdl" give "Order.wsdl".
		StringBuffer buf = new StringBuffer(row.getName());
		IflPropertyHelper.createUpdateDeleteProperty(row.getKey(), "interfacekey", obj);
		IFolder folder = project.getFolder(new org.eclipse.core.runtime.Path("src/main/resources/wsdl"));
		if (row.getElement("extension") != null){
			buf.append(".").append(row.getElement("extension"));
		}
		if( row.getKey().startsWith("dir://") && !row.getKey().contains("/esr/") ) {
			String type = null ;
			String objectType = row.getElement("type");
			if("ServiceInterface".equalsIgnoreCase(objectType)) {				
				type = "dirserviceinterface";
			} else if ("rfc".equalsIgnoreCase(objectType)) {
				type = "rfc";
			} else {
				// Any object type other than ServiceInterface or rfc, including a missing one, is
				// treated as idoc.
				type = "idoc";
			}
			String tempValue = row.getKey().substring( "dir://".length() );
			String nameValue = tempValue.substring(tempValue.indexOf("/")+1) ;
			
			StringBuffer keyBuf = new StringBuffer("dir://").append(type).append("/esr/").append(nameValue);
						
			keyBuf.append("|").append(row.getElement("guid"));				
			IflPropertyHelper.createUpdateDeleteProperty(keyBuf.toString(), "interfacekey", obj);
			
			HashMap<String,Object> inputParameters = new HashMap<String,Object>();
			inputParameters.put("project", project);
			inputParameters.put("guid", row.getElement("guid"));
			inputParameters.put("type", row.getElement("type"));
			inputParameters.put("SWCV", row.getElement("SWCV"));
			// The import provider gets the row's original key with each "esr/" removed; the import
			// only starts when an "Interface" provider is registered.
			inputParameters.put("uri", row.getKey().replace("esr/", ""));
			IImportProvider interfaceImportProvider = ImportManager.getImportProvider("Interface");			
			if(interfaceImportProvider != null){
				interfaceImportProvider.startImport(project , "Interface", inputParameters);
			}
		}

		IflPropertyHelper.createUpdateDeleteProperty(row.getName(), "ServiceInterface.Name", obj);		
		// Joins the folder path and file name with exactly one slash, e.g.
		// "/P/src/main/resources/wsdl" and "Order.wsdl" become
		// "/P/src/main/resources/wsdl/Order.wsdl".
		IflPropertyHelper.createUpdateDeleteProperty(folder.getFullPath()+ ((folder.getFullPath().toString().endsWith("/")) ? buf.toString(): "/" + buf.toString()),"interfacepath", obj);
	}
	

	protected void handleLinkActivated(HyperlinkEvent e) {
		
	}
	@Override
	public void refresh() {
		PictogramElement pe = getSelectedPictogramElement();
		// Nothing is updated when no pictogram is selected or it has no linked base element, so
		// the text keeps its last value.
		if (pe != null) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);
			if( bo == null ) 
				return;
			setAttributes(pe);
		}
	}
	
	private void setAttributes(PictogramElement pe) {
		EObject businessObjectForLinkedPictogramElement = Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(pe);
        //If the business object is a message flow, show the persisted interface
        if (businessObjectForLinkedPictogramElement instanceof MessageFlow) {
        	// Non-message-flow elements leave the text untouched.
        	Object value =  fetchPresistedValues(pe, interfaceNameTxt);
        	if( value != null ) {
        		interfaceNameTxt.setData(INTERFACE_TECHNICAL_VALUE, value);
        		setValueToControl(interfaceNameTxt, getDisplayNameForInterface(value));
        	}
        	else {
        		// Clears the stored technical key so the hyperlink does not reuse the key of a
        		// previously selected flow; a null value displays as an empty string.
        		interfaceNameTxt.setData(INTERFACE_TECHNICAL_VALUE, "");
        		setValueToControl(interfaceNameTxt, getDisplayNameForInterface(value));
        	}
        }
	}
	

	//Fetch Presisted Values for a PE 
	@SuppressWarnings("unchecked")
	private Object fetchPresistedValues(PictogramElement pictElement, Control control ) {
		Object rv=null;
		BaseElement baseElement = IflPropertyHelper.getSelectedBaseElement(pictElement);
		if( baseElement != null ) {
			// Only the first extension value container is searched, and the first property whose
			// key equals the control's default data wins; null is returned when none matches.
			if( baseElement.getExtensionValues().size() > 0 ) {
				ExtensionAttributeValue extensionAttributeValue = baseElement.getExtensionValues().get(0);
				FeatureMap extensionElements = extensionAttributeValue.getValue();
				List<PropertyType> fittingExtensions = (List<PropertyType>)extensionElements.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true);
				for ( PropertyType property :fittingExtensions ) {
					if( property.getKey().equals( control.getData() ) ) {
						rv =  property.getValue();
						break;
					}
				}
			}			
		}
		return rv;
	}
	
	/*
	 *  set the control's value according to the type  
	 */
	private void setValueToControl( Control control, Object value) {

		// A null value resets the widget: empty text, unchecked button, or "NONE" for a combo.
		// Value and control pairs not listed below leave the control unchanged.
		if (value == null) {
			if (control instanceof Text) {
				((Text) control).setText(""); //$NON-NLS-1$
			} else if (control instanceof Button) {
				((Button) control).setSelection(false);
			} else if (control instanceof Combo) {
				((Combo) control).setText("NONE"); //$NON-NLS-1$
			}
		} else {
			if( control instanceof Text &&  value instanceof String ) { 
				((Text) control).setText((String) value);
			}
			else if (control instanceof Button && value instanceof Boolean) {
				((Button) control).setSelection((Boolean) value);
			} 
			else if (control instanceof Button && value instanceof String ) {  
				// String values switch a button on only for "true" in any case; every other string
				// unchecks it.
				if( ((String) value).equalsIgnoreCase( "true" )) { 
					((Button) control).setSelection(true);
				} 
				else {
					((Button) control).setSelection(false);
				}
			} 
			else if (control instanceof Combo && value instanceof String ) { 
				((Combo) control).setText((String) value);
			}
		}
	}
	
	
	/*
	 * Updates the Tap Headers with the Action that are provided by this Property Tab
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#aboutToBeShown()
	 */
	public void aboutToBeShown() {
		if( page != null ) {
			// Clearing first keeps actions from earlier sections or selections from piling up on
			// the shared page.
			page.removeAllPropertySheetActions();
			
			if (!isSender()) {
				// The element is captured when the section is shown, so the action acts on that
				// element even if the selection changes before it runs.
				final BaseElement selectedBaseElement = IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement());
				Action action = new Action() {
					public void run() {
						setWsdlProps( selectedBaseElement );				
					}
				};				
				action.setToolTipText("Browse WSDL...");
				ImageDescriptor imageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin("com.sap.ifl.ui", "icons/interface.png"); //$NON-NLS-1$
				if (imageDescriptor != null) { 
					action.setImageDescriptor(imageDescriptor);
				}
				page.addPropertySheetActions(action);
				if (composite != null) {
					PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "com.sap.it.ide.ifl.help.receiverinterface");
				}
			} else {
				if (composite != null) {
					PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "com.sap.it.ide.ifl.help.senderinterface");
				}
			}
		}		
	}
	
	private void setWsdlProps(BaseElement selectedBaseElement) {
		try {
			HashMap<Object, Object> keySetForAdapter = IflPropertyHelper.fetchPersistedValuesForSelectedObject(selectedBaseElement);
			if (keySetForAdapter != null) {
				Object componentType = keySetForAdapter.get("ComponentType");
				Object transportProtocol = keySetForAdapter.get("TransportProtocol");
				Object messageProtocol = keySetForAdapter.get("MessageProtocol");
										
				// The WSDL browse proceeds only when the adapter's ComponentType,
				// TransportProtocol and MessageProtocol are SOAP, HTTP and WS-RM
				// (case-insensitive); otherwise a warning is shown and nothing is written.
				if (componentType != null && "SOAP".equalsIgnoreCase(componentType.toString()) && transportProtocol != null && "HTTP".equalsIgnoreCase(transportProtocol.toString()) && messageProtocol != null && "WS-RM".equalsIgnoreCase(messageProtocol.toString())) {
					// A null file means the user chose nothing, and then no property changes.
					File inputFile = ImportWsdl.importWsdlFromFileSystem(getProject(), getPart().getSite().getShell());
					if (inputFile != null) {
						WsdlParser wsdlParser = new WsdlParser(new FileInputStream(inputFile));
						HashMap<Object, Object> keyValueStructure = wsdlParser.runParser();
						// put the relative path to the project as WSDL URL.
						keyValueStructure.put("wsdlURL", new StringBuilder("/wsdl/").append(inputFile.getName()).toString());
							
						Set<Object> keySet = keyValueStructure.keySet();
								
						for (Object key : keySet) {
							IflPropertyHelper.createUpdateDeleteProperty(keyValueStructure.get(key), key, selectedBaseElement);
						}
						// update interfacekey
						updateInterfaceKey(selectedBaseElement, inputFile);
						// Setting a part property notifies the editor's part-property listeners,
						// carrying the element id.
						multiPageEditor.setPartProperty("refreshChannelEditor", selectedBaseElement.getId());
					}
				} else {
					MessageDialog.openWarning(getPart().getSite().getShell(), "Browse WSDL",  Messages.AdvancePropertySectionInterface_2); //$NON-NLS-1$
				}
			} else {
				// Reached when no persisted adapter values exist for the element.
				MessageDialog.openWarning(getPart().getSite().getShell(), Messages.AdvancePropertySectionInterface_0, Messages.AdvancePropertySectionInterface_4); //$NON-NLS-1$
			}
		} catch (SAXException e) {
			// Each of the three failures gets the same dialog and an error-log entry with the
			// exception message.
			MessageDialog.openError(getPart().getSite().getShell(), "Import WSDL", "Unable to set wsdl properties; Please check error log for details.");
			PluginActivator.logStatus(new org.eclipse.core.runtime.Status(IStatus.ERROR,"com.sap.ifl.ui", "Unable to parse wsdl contents, " + e.getMessage()));
		} catch (ParserConfigurationException e) {
			MessageDialog.openError(getPart().getSite().getShell(), "Import WSDL", "Unable to set wsdl properties; Please check error log for details.");
			PluginActivator.logStatus(new org.eclipse.core.runtime.Status(IStatus.ERROR,"com.sap.ifl.ui", "Unable to parse wsdl contents, " + e.getMessage()));
		} catch (IOException e) {
			MessageDialog.openError(getPart().getSite().getShell(), "Import WSDL", "Unable to set wsdl properties; Please check error log for details.");
			PluginActivator.logStatus(new org.eclipse.core.runtime.Status(IStatus.ERROR,"com.sap.ifl.ui", "Unable to parse wsdl contents, " + e.getMessage()));
		}
	}
	
	private void updateInterfaceKey(BaseElement selectedBaseElement, File inputFile) {
		StringBuffer bufKey = new StringBuffer();
		bufKey.append("file://").append("DirServiceInterface/".toLowerCase(Locale.ENGLISH));
		bufKey.append(getProject().getName()).append("/").append("src/main/resources/wsdl").append("/").append(inputFile.getName());
		IflPropertyHelper.createUpdateDeleteProperty(bufKey.toString(), "interfacekey", selectedBaseElement);
		refresh();
	}

	private boolean isSender() {
		Object businessObjectForLinkedPictogramElement = IflPropertyHelper.getBusinessObjectForLinkedPictogramElement(getSelectedPictogramElement());
		if (businessObjectForLinkedPictogramElement instanceof MessageFlow) {
			InteractionNode sourceRef = ((MessageFlow)businessObjectForLinkedPictogramElement).getSourceRef();
			if (sourceRef instanceof BaseElement) {
				return isSenderSystem((BaseElement)sourceRef);
			}
		}
		// Anything other than a message flow with a BaseElement source counts as a sender, so no
		// Browse WSDL action is added for it.
		return true;
	}
	
	private IProject getProject() {
		// Resolves the project the same way as the hyperlink listener and updateInterface; returns
		// null for any other input type.
		if( editor.getFileEditorInput() instanceof FileEditorInput ) {
			return ((FileEditorInput)editor.getFileEditorInput()).getFile().getProject();
		} else if( editor.getFileEditorInput() instanceof DiagramEditorInput ) {
			DiagramEditorInput coreInput = (DiagramEditorInput)editor.getFileEditorInput();
			return Util.getWorkspaceProjectFromEObject(DiagramUtil.getDiagramFromDiagramInput(coreInput));
		}
		return null;
	}

	private boolean isSenderSystem(BaseElement bo) {
		if (bo != null) {
			FeatureMap extensionAttributes = bo.getAnyAttribute();
			if (!extensionAttributes.isEmpty()) {
				// A flow counts as coming from a sender only when its source carries the
				// ENDPOINT_SENDER type attribute; a missing or different type gives false.
				TypeType myProcType = (TypeType) extensionAttributes.get(IflPackage.Literals.DOCUMENT_ROOT__TYPE, true);
				if (TypeType.ENDPOINT_SENDER.equals(myProcType)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public void aboutToBeHidden() {
		if( page != null ) {
			// Removes the actions added in aboutToBeShown so they do not stay on the toolbar for
			// other sections.
			page.removeAllPropertySheetActions();
		}else {
			PluginActivator.logStatus( new org.eclipse.core.runtime.Status(IStatus.WARNING,
					"com.sap.ifl.ui","aboutToBeHidden:"+ "Instantiation of EditorTabbedPropertySheetPage failed"));
		}		
	}

	/**
	 * Get the interface string from the property value.
	 */
	private String getDisplayNameForInterface(Object value) {
		String propValue;
		String returnValue = "";
		// Returns an empty string for null, non-string values, or keys with no separator to cut
		// at.
		if (value instanceof String) {
			propValue = (String) value;
			// unfortunately, dirserviceInterface is used instead of dirserviceinterface.
			if (propValue.startsWith("dir://dirserviceinterface/esr/")) {
				String keyString = propValue.substring("dir://dirserviceInterface/esr/".length());
				int endIndex = keyString.indexOf("|");
				if( endIndex != -1 ) {
					returnValue = keyString.substring(0, endIndex); 
				}
			}else if (propValue.startsWith("dir://rfc/esr/")) {
				String keyString = propValue.substring("dir://rfc/esr/".length());
				int endIndex = keyString.indexOf("|");
				if( endIndex != -1 ) {
					returnValue = keyString.substring(0, endIndex); 
				}
			}else if (propValue.startsWith("dir://idoc/esr/")) {
				String keyString = propValue.substring("dir://idoc/esr/".length());
				int endIndex = keyString.indexOf("|");
				if( endIndex != -1 ) {
					returnValue = keyString.substring(0, endIndex); 
				}
			} else {
				int beginIndex = ((String)value).lastIndexOf("/");
				if( beginIndex != -1 ) {
					returnValue = ((String)value).substring(beginIndex+1);
				}
			}
		}
		return returnValue;
	}
	
	private String getTechnicalKeyForInterface() {
		// Set in setAttributes on each refresh of a message flow; before the first refresh the
		// visible text is returned instead.
		Object technicalKey = interfaceNameTxt.getData(INTERFACE_TECHNICAL_VALUE);
		if( technicalKey == null ) {
			return interfaceNameTxt.getText();
		}
		else {
			return ((String)technicalKey);
		}
	}
	
}
