/*
 * Shows and edits the general settings of a selected integration-process participant: its name, a
 * transactional handling type chosen from a dropdown, and a transaction timeout. Edits are stored
 * as key/value properties on the participant's process. setInput records the selected element and
 * its project. createControls builds the widgets, aboutToBeShown fills the dropdown the first time
 * the section is shown, and refresh copies stored values, or metadata defaults, into the widgets.
 * Writes go through updateValue as recording commands, and each listener compares the widget with
 * the stored value so that refresh's own setText and setSelection calls write nothing back.
 */
package com.sap.ifl.ui.properties;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.ifl.ui.util.Util;
import com.sap.ifl.ui.validation.PropertyValidator;
import com.sap.it.cmd.util.CMDUtil;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.ExtensionAttributeValue;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.Participant;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.internal.parts.ShapeEditPart;
import org.eclipse.graphiti.ui.platform.GFPropertySection;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * The section keeps the selected element in baseElement and the project in iProject; both are set
 * in setInput and read later by the listeners and by getTransactionalHandlingTypes.
 */
public class GeneralPropertySectionV2 extends GFPropertySection implements ITabbedPropertyConstants {

	private Text nameText;
	private Text timeout;
	private ComboViewer transTypes;
		
	protected Composite generalComposite;
	protected Composite timeOutComposite;

	private Composite processingGroup;
	private BaseElement baseElement;
	private FormToolkit formToolkit;
	private Composite localComposite;	
	protected IProject iProject;
	
	/**
	 * Maps stored keys to display labels for the dropdown; as a HashMap it gives no fixed item
	 * order, and since it is only filled by put, an entry added once stays in it.
	 */
	Map<String, String> transactionalHandlingTypesProcess = new HashMap<String, String>();
	
	/**
	 * Refills the shared map on every call; "Required JMS" is added only when the project set by
	 * setInput supports JMS, so setInput must run before this is called.
	 */
	protected Map<String, String> getTransactionalHandlingTypes() {
		
		transactionalHandlingTypesProcess.put("Required", Messages.GeneralPropertySectionV2_9);
		if(Util.isJMSCapabilitySupported(iProject)) {
			transactionalHandlingTypesProcess.put("Required JMS", Messages.GeneralPropertySectionV2_8);
		}
		transactionalHandlingTypesProcess.put("Not Required", Messages.GeneralPropertySectionV2_1);			
		return transactionalHandlingTypesProcess;
	}
	
	/**
	 * Identifies the IntegrationProcess component (version 1.1.0) whose metadata supplies
	 * attribute defaults; createProcessingSection and refresh build the same URI themselves.
	 */
	protected String getComponentId() {
		
		return CMDUtil.getURI(CMDUtil.VariantType.FlowElementVariant.toString(), "IntegrationProcess", null, null, null, "1.1.0");
	}

	private String getDefaultValue(String key, String componentId) {
		
		String DEFAULT_TRANS_TYPE =  Util.getDefaultValueForAttribute(key, componentId);
		return DEFAULT_TRANS_TYPE;
	}
	
	@Override
	public void aboutToBeShown() {
		super.aboutToBeShown();
		
		// The default handling key from metadata is looked up on every showing but only used the
		// first time, where the dropdown listener keeps it.
		String DEFAULT_TRANS_TYPE = getDefaultValue("transactionalHandling", getComponentId());
		
		// transTypes is created in createControls, and its input is still null only on the first
		// showing, so the dropdown and its listener are set up once and listeners do not pile up.
		if(transTypes.getInput() == null) {
			createTransactionTypeDropdown(getComponentId(), DEFAULT_TRANS_TYPE);
		}	
	}

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);	

		// Attaches the help context for this page to the parent composite.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.sap.it.ide.ifl.help.IflowGeneralDetails");

		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		parent.setLayoutData(gridData);
		
		Composite parentComposite = getWidgetFactory().createFlatFormComposite(parent);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		parentComposite.setLayout(gridLayout);

		// The section owns this toolkit and releases it in dispose.
		formToolkit = new FormToolkit(PlatformUI.getWorkbench().getDisplay());
		localComposite = formToolkit.createComposite(parentComposite, SWT.NONE);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.heightHint = 230;
		localComposite.setLayoutData(gridData);
		gridLayout = new GridLayout(1, false);
		localComposite.setLayout(gridLayout);
		// Taken from the selection at creation time; setInput replaces it on each new selection.
		baseElement= IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement());

		generalComposite = getWidgetFactory().createComposite(localComposite, SWT.NONE);
		generalComposite.setLayout(new GridLayout(2, false));
		GridData generalGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		generalComposite.setLayoutData(generalGridData);
		getWidgetFactory().createLabel(generalComposite, Messages.GeneralPropertySectionV2_3);
		nameText = getWidgetFactory().createText(generalComposite, "");
		GridData txtGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		txtGridData.horizontalIndent = 10;
		nameText.setLayoutData(txtGridData);
		nameText.addModifyListener(new ModifyListener() {			
			@Override
			public void modifyText(ModifyEvent e) {
				// refresh sets the stored name back into this field, which fires the listener;
				// comparing with the persisted name keeps that from writing the model.
				if (!nameText.getText().equals(ProcessorsPropertyUtil.getPersistedName(getSelectedPictogramElement())))
					Util.updateName(baseElement, nameText.getText());
			}
		});

		createProcessingSection(getWidgetFactory());

	}
	
	private void createProcessingSection(TabbedPropertySheetWidgetFactory factory) {
		String componentId = CMDUtil.getURI(CMDUtil.VariantType.FlowElementVariant.toString(), "IntegrationProcess", null, null, null, "1.1.0");
			
		processingGroup = factory.createGroup(localComposite, Messages.GeneralPropertySectionV2_7);
		GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		processingGroup.setLayoutData(gridData);
		processingGroup.setLayout(new GridLayout(1, false));
				
		Composite transHandlingComposite = factory.createComposite(processingGroup, SWT.NONE);
		transHandlingComposite.setLayout(new GridLayout(2, false));
		GridData transHandlingData = new GridData(SWT.FILL, SWT.FILL, true, true);
		transHandlingComposite.setLayoutData(transHandlingData);
		GridData transTypesGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		transTypesGridData.horizontalIndent = 57;
		getWidgetFactory().createLabel(transHandlingComposite, Messages.GeneralPropertySectionV2_2);		
		// Read-only combo whose items are the Map.Entry objects of the handling map; the label
		// provider shows each entry's value and treats any other element as a String.
		transTypes = new ComboViewer(transHandlingComposite, SWT.READ_ONLY);
		transTypes.getCombo().setLayoutData(transTypesGridData);
		transTypes.setContentProvider(ArrayContentProvider.getInstance());
		transTypes.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object element) {
				if(element instanceof Entry)
					return (String) ((Entry)element).getValue();
				return (String) element;
			}		
		});	
		
		timeOutComposite = getWidgetFactory().createComposite(processingGroup, SWT.NONE);
		timeOutComposite.setLayout(new GridLayout(2, false));
		GridData timeOutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		timeOutComposite.setLayoutData(timeOutData);
		getWidgetFactory().createLabel(timeOutComposite, Messages.GeneralPropertySectionV2_6);
		// Starts with the metadata default timeout; refresh later replaces it with the stored
		// value when there is one.
		timeout = getWidgetFactory().createText(timeOutComposite, Util.getDefaultValueForAttribute("transactionTimeout", componentId));
		GridData timeoutTxtGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		timeoutTxtGridData.horizontalIndent = 75;
		timeout.setLayoutData(timeoutTxtGridData);
		timeout.addModifyListener(new ModifyListener() {			
			@Override
			public void modifyText(ModifyEvent e) {
				// As with the name field, setText from refresh or the dropdown must not cause a
				// write when the value is unchanged; a missing value counts as the default refresh shows.
				Object persistedTimeout = getPersistedValue(getSelectedPictogramElement(), "transactionTimeout");
				// The write goes to the baseElement field kept by setInput, not to an element
				// looked up again here.
				if (!timeout.getText().equals(persistedTimeout == null ? Util.getDefaultValueForAttribute("transactionTimeout", componentId) : persistedTimeout))
					updateValue(baseElement, "transactionTimeout", timeout.getText());
			}
		});				
	}	
	
	private void createTransactionTypeDropdown(String componentId, String DEFAULT_TRANS_TYPE) {
		// The array passed in is too small for the two or three entries, so toArray returns a new
		// array of the right size.
		transTypes.setInput(getTransactionalHandlingTypes().entrySet().toArray(new Map.Entry[1]));
		// A new SimpleEntry matches a map entry because Map.Entry equality compares key and value;
		// the listener is not yet attached, so this selection writes nothing.
		transTypes.setSelection(new StructuredSelection(new AbstractMap.SimpleEntry<String, String>(
				DEFAULT_TRANS_TYPE, getTransactionalHandlingTypes().get(DEFAULT_TRANS_TYPE))));
		transTypes.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				String selectedTxnKey = getSelectedItemKey(selection);
				// refresh calls setSelection, which also fires this listener. Comparing with the
				// persisted key, or the default refresh selects when none is stored, keeps a plain
				// redisplay from writing to the model.
				Object persistedTxnKey = getPersistedValue(getSelectedPictogramElement(), "transactionalHandling");
				if(selectedTxnKey != null && !selectedTxnKey.equals(persistedTxnKey == null ? DEFAULT_TRANS_TYPE : persistedTxnKey)) {
					PictogramElement pe = getSelectedPictogramElement();
					BaseElement selectedObject = IflPropertyHelper.getSelectedBaseElement(pe);
					updateValue(selectedObject, "transactionalHandling", selectedTxnKey);
					GridData layoutData = (GridData)timeOutComposite.getLayoutData();
					// For either required type the timeout is written back explicitly, the stored
					// value or the metadata default, so the model holds a timeout whenever
					// handling is required; the following setText then equals the stored value and
					// the timeout listener skips writing.
					if (selectedTxnKey.equals("Required") || selectedTxnKey.equals("Required JMS")) {
						String timeoutVal = (String) getPersistedValue(pe, "transactionTimeout");
						if (timeoutVal != null) {
							updateValue(selectedObject, "transactionTimeout", timeoutVal);
							timeout.setText(timeoutVal);
						} else {
							updateValue(selectedObject, "transactionTimeout", Util.getDefaultValueForAttribute("transactionTimeout", componentId));
							timeout.setText(Util.getDefaultValueForAttribute("transactionTimeout", componentId));
						}
						timeOutComposite.setVisible(true);
						layoutData.exclude = false;
					} else {
						timeOutComposite.setVisible(false);
						layoutData.exclude = true;
					}
					// Changing GridData.exclude has no effect until the parent is laid out again.
					localComposite.redraw();
					localComposite.layout(true);
					localComposite.update();

				}

			}
		});		
	}	
	
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// Refreshed here because the section is reused for each new selection.
		baseElement = IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement());
		if(selection instanceof IStructuredSelection) {
			Object firstElement = ((IStructuredSelection) selection).getFirstElement();				
			// Only a ShapeEditPart yields a project; for any other first element iProject becomes
			// null.
			iProject = getIProject(firstElement);
		}
	}
	
	@Override
	public void refresh() {
		// Same component URI as getComponentId.
		String componentId = CMDUtil.getURI(CMDUtil.VariantType.FlowElementVariant.toString(), "IntegrationProcess", null, null, null, "1.1.0");
		String DEFAULT_TRANS_TYPE =  Util.getDefaultValueForAttribute("transactionalHandling", componentId);
		PictogramElement pe = getSelectedPictogramElement();
		if (pe != null) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);
			GridData layoutData = (GridData)timeOutComposite.getLayoutData();
			if (bo != null) {
				String name = IflPropertyHelper.getNameforSelectedObject(bo);
				// A null name is shown as empty text.
				nameText.setText(name==null?"":name);
				// Message flows skip the empty-name check.
				if(!(bo instanceof MessageFlow))
					PropertyValidator.validateForEmpty(nameText);


				// If the stored key is not in the map, for example "Required JMS" when the project
				// lacks JMS support, get returns null, the entry matches no item and nothing is
				// selected, so the timeout row is hidden below.
				String transType = (String) getPersistedValue(pe, "transactionalHandling");
				if(transType == null) {
					transTypes.setSelection(new StructuredSelection(new AbstractMap.SimpleEntry<String, String>(
							DEFAULT_TRANS_TYPE, getTransactionalHandlingTypes().get(DEFAULT_TRANS_TYPE))));
				}
				else {
					transTypes.setSelection(new StructuredSelection(new AbstractMap.SimpleEntry<String, String>(
							transType, getTransactionalHandlingTypes().get(transType))));
				}				
				

				// A null default means the component metadata is not available yet, so only a
				// notice is shown and the dropdown and timeout state are left as they were.
				if(DEFAULT_TRANS_TYPE != null) {
					
					// The timeout row is shown when the selected key equals the metadata default
					// or is "Required JMS"; with a default of "Required" and a stored "Not
					// Required", the row is hidden.
					if(DEFAULT_TRANS_TYPE.equals(getSelectedItemKey(transTypes.getSelection())) || "Required JMS".equals(getSelectedItemKey(transTypes.getSelection()))) {
						String timeoutVal = (String) getPersistedValue(pe, "transactionTimeout");
						if(timeoutVal != null) {
							timeout.setText(timeoutVal);
						} else {
							timeout.setText(Util.getDefaultValueForAttribute("transactionTimeout", componentId));
						}
						timeOutComposite.setVisible(true);
						layoutData.exclude = false;
					} else {
						timeOutComposite.setVisible(false);
						layoutData.exclude = true;
					}
				} else {
					// Opened without a parent shell, each time refresh runs while metadata is
					// missing.
					MessageDialog.openInformation(null, "Properties", "Component metadata information loading in progress, kindly refresh after sometime"); //$NON-NLS-1$
				}				
			}
		}

	}
	
	
	@Override
	public void dispose() {
		if (formToolkit != null) {
			formToolkit.dispose();
		}
		super.dispose();
	}

	/**
	 * Casts the element to Participant, so callers must pass a participant's pictogram. Reads only
	 * the first extension value of its process and returns the value of the first property whose
	 * key matches, or null when there is no process, no extension values or no match.
	 */
	private Object getPersistedValue(PictogramElement pictElement, String key) {
		BaseElement baseElement = IflPropertyHelper.getSelectedBaseElement(pictElement);
		org.eclipse.bpmn2.Process processRef = ((Participant)baseElement).getProcessRef();
		if (processRef != null && processRef.getExtensionValues().size() > 0) {
			ExtensionAttributeValue extensionAttributeValue = processRef.getExtensionValues().get(0);
			FeatureMap extensionElements = extensionAttributeValue
					.getValue();
			@SuppressWarnings("unchecked")
			List<PropertyType> fittingExtensions = (List<PropertyType>) extensionElements
					.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true);
			for (PropertyType propertyType : fittingExtensions) {
				if (propertyType.getKey().equals(key))
					return propertyType.getValue();
			}
		}
		return null;
	}

	private void updateValue(BaseElement selectedObject, final String key, final String value) {
		// Runs as a RecordingCommand on the element's transactional editing domain so the change
		// is made inside a transaction on the command stack; only Participant elements are
		// changed, and their process receives the key and value.
		TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(selectedObject.eResource());
		editingDomain.getCommandStack().execute(new RecordingCommand(editingDomain) {				
			@Override
			protected void doExecute() {
				if(selectedObject instanceof Participant) {
					org.eclipse.bpmn2.Process processRef = ((Participant) selectedObject).getProcessRef();
					IflPropertyHelper.createUpdateDeleteProperty(value, key, processRef);
				}					
			}
		});
	}

	/**
	 * Returns the key of the first selected Map.Entry, or null for an empty selection or any other
	 * element.
	 */
	private String getSelectedItemKey(ISelection selection) {
		if(selection != null && selection instanceof IStructuredSelection) {
			if(((IStructuredSelection) selection).getFirstElement() instanceof Map.Entry) {
				return (String) ((Entry)((IStructuredSelection) selection).getFirstElement()).getKey();
			}			
		}
		return null;
	}
	
	/**
	 * Follows the edit part's configuration provider to the diagram container's type provider and
	 * asks CustomFeatureUtil for the project.
	 */
	private IProject getIProject(Object shapeElement) {
		if(shapeElement instanceof ShapeEditPart) {
			IDiagramTypeProvider diagramTypeProvider = ((ShapeEditPart) shapeElement).getConfigurationProvider().getDiagramBehavior().getDiagramContainer()
					.getDiagramTypeProvider();
			return CustomFeatureUtil.getProjectFromDigramTypeProvider(diagramTypeProvider);
		}
		return null;
	}	


}
