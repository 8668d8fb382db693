/*
 * A resizable JFace dialog lets the user enter an XPath expression and choose an XPath value type
 * for one selected diagram shape, then stores both as key/value properties on the shape's business
 * object. The constructor looks for the sender interface WSDL and may start a background thread
 * that generates XPath proposals, sorts them and passes them to the text field's Ctrl+Space
 * content assist on the UI thread. createDialogArea builds the controls, tags each with the
 * property key it maps to, and prefills them from persisted properties. Modify listeners copy the
 * control text into two fields, and okPressed writes those fields through the editing domain's
 * command stack.
 */
package com.sap.it.ide.ifl.ui.custom.actions;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.checks.IFlowUtil;
import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.it.ide.ui.core.util.PIUIUtil;
import com.sap.it.ide.ui.core.util.Util;
import com.sap.it.ide.ui.core.wsdl.WSDLXPathGeneratorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.ExtensionAttributeValue;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.FileEditorInput;

public class DefineContentFilterDialog extends TrayDialog {

	private Label lblWrap;

	private Text txtXPath;
	
	private Combo cmbXPathType;
	
	/**
	 * Content assist on txtXPath. It is null until createDialogArea runs, which is why the
	 * asynchronous proposal update checks it first.
	 */
	private ContentProposalAdapter adapter;

	/**
	 * Editor input used to find the integration flow file; only a FileEditorInput leads to WSDL
	 * proposals.
	 */
	private IEditorInput targetEditorInput;

	/**
	 * Set only when the WSDL named after the sender interface exists in the project's wsdl folder;
	 * the background proposal thread reads it.
	 */
	private IFile wsdlFile;
	private PictogramElement selectedPictogramElement;
	/**
	 * Filled by the modify listeners from the combo and text field, and read by okPressed after
	 * the widgets are gone.
	 */
	private String xPathTypeValue;
	private String xPathValue;

	/**
	 * loadContentAssistInformation runs here, before any widget exists, so the proposal thread may
	 * finish before or after the content proposal adapter is created.
	 */
	public DefineContentFilterDialog(Shell parentShell,
			IEditorInput targetEditor, final PictogramElement picElement) {
		super(parentShell);
		this.targetEditorInput = targetEditor;
		this.selectedPictogramElement = picElement;
		loadContentAssistInformation();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.DefineContentFilterDialog_0);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite pComposite = (Composite) super.createDialogArea(parent);
		// Size hints of 550 by 135 give the dialog its starting size; isResizable lets the user
		// grow it.
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = 550;
		data.heightHint = 135;
		pComposite.setLayoutData(data);

		Group group = new Group(pComposite, SWT.NONE);
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		group.setText(Messages.DefineContentFilterDialog_1);
		// Attaches the context help id to the group so that help requests inside it open the
		// content filter topic.
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(group, "com.sap.it.ide.ifl.help.contentfilter");

		Composite detailsComposite = new Composite(group, SWT.NONE);
		detailsComposite.setLayout(new GridLayout(2, false));

		GridData txtGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		txtGridData.grabExcessHorizontalSpace = true;
		txtGridData.widthHint = 300;
		txtGridData.horizontalAlignment = SWT.FILL;

		lblWrap = new Label(detailsComposite, SWT.NONE);
		lblWrap.setText(Messages.DefineContentFilterDialog_2);

		// The toolkit holds its own resources, so it is disposed together with the dialog
		// composite.
		final FormToolkit formToolkit = new FormToolkit(pComposite.getDisplay());
		pComposite.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				formToolkit.dispose();
			}
		});

		txtXPath = formToolkit.createText(detailsComposite, "", SWT.BORDER); //$NON-NLS-1$

		String message = Messages.DefineContentFilterDialog_4;
		PIUIUtil.decorateControl(txtXPath, "DEC_INFORMATION", //$NON-NLS-1$
				new String[]{message}, message);

		txtGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		txtGridData.grabExcessHorizontalSpace = true;
		txtGridData.widthHint = 300;
		txtGridData.horizontalAlignment = SWT.FILL;
		txtGridData.horizontalIndent = 5;
		txtGridData.widthHint = 18;
		txtXPath.setLayoutData(txtGridData);

		// used to map the XPATH Value with the element in persistancy
		// (.bpmn2)
		txtXPath.setData("wrapContent"); //$NON-NLS-1$
		// Each edit refreshes the cached xPathValue.
		txtXPath.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent arg0) {
				updateValuesAndButtonsState();
			}
		});

		
		Label label = new Label(detailsComposite, SWT.NONE);
		label.setText(Messages.DefineContentFilterDialog_5);

		cmbXPathType = new Combo(detailsComposite, SWT.READ_ONLY);
		cmbXPathType.setItems(Util.CONTENT_FILTER_XPATH_VALUE_TYPE);
		// Preselects the entry that Util picks for the default "Nodelist"; setIntialValues later
		// sets the combo text from the persisted data.
		String[] CONTENT_FILTER_XPATH_VALUE_TYPE = Util.CONTENT_FILTER_XPATH_VALUE_TYPE;
		final String DEFAULT_FILTER_XPATHTYPE = "Nodelist"; //$NON-NLS-1$
		cmbXPathType.select(Util.getDefaultFIlterXpathType(
				CONTENT_FILTER_XPATH_VALUE_TYPE, DEFAULT_FILTER_XPATHTYPE));

		String toolTipText = Messages.DefineContentFilterDialog_6;
		PIUIUtil.decorateControl(cmbXPathType, "DEC_INFORMATION", //$NON-NLS-1$
				new String[]{toolTipText}, toolTipText);

		txtGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		txtGridData.grabExcessHorizontalSpace = true;
		txtGridData.widthHint = 300;
		txtGridData.horizontalAlignment = SWT.FILL;
		txtGridData.horizontalIndent = 5;
		cmbXPathType.setLayoutData(txtGridData);

		//used to map the XPATH Type Value with the element in persistency (.bpmn2)
		cmbXPathType.setData("xpathType"); //$NON-NLS-1$
		// Each change of type refreshes the cached xPathTypeValue.
		cmbXPathType.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent arg0) {
				updateValuesAndButtonsState();
			}
		});

		// A copy of the combo's layout data makes the details composite fill the group
		// horizontally.
		detailsComposite.setLayoutData(GridDataFactory.copyData(txtGridData));

		// If the key stroke cannot be parsed, the error is logged and keyStroke stays null when it
		// is passed to the adapter.
		KeyStroke keyStroke = null;
		try {
			keyStroke = KeyStroke.getInstance("Ctrl+Space"); //$NON-NLS-1$
		} catch (ParseException e) {
			PluginActivator
					.getDefault()
					.getLog()
					.log(new Status(IStatus.ERROR, "com.sap.ifl.ui", //$NON-NLS-1$
							e.getMessage(), e));
		}
		// Starts with an empty proposal provider and no auto-activation characters; the real
		// proposals are set later by generateXPathContentAssist.
		this.adapter = new ContentProposalAdapter(txtXPath,
				new TextContentAdapter(), new SimpleContentProposalProvider(
						new String[] {}), keyStroke, null);

		// Prefill runs last, after both controls and their listeners exist.
		setIntialValues();

		return pComposite;
	}

	@Override
	protected void okPressed() {
		// super.okPressed closes the dialog and disposes its widgets, so the model is written from
		// the cached fields, not by reading the controls.
		super.okPressed();
		updateModelAndSelection();
	}

	/**
	 * Writes the entered values into the model
	 */
	private void updateModelAndSelection() {

		// Each property goes through its own command on the command stack, so the two writes are
		// recorded as separate steps.
		updateValue(
				IflPropertyHelper.getSelectedBaseElement(selectedPictogramElement), "wrapContent", xPathValue);
		updateValue(
				IflPropertyHelper.getSelectedBaseElement(selectedPictogramElement), "xpathType", xPathTypeValue);
	}

	/**
	 * Update the property parameter in the current BPMNShape element
	 * 
	 * @param selectedObject
	 *            The selected shape
	 * @param key
	 * 			   The key of the property to update
	 * @param value
	 * 			   The new value of the property
	 */
	private void updateValue(
			final BaseElement selectedObject, final String key, final String value) {

		// The editing domain comes from the element's resource, and the change runs inside a
		// RecordingCommand as a transactional domain requires; only a CallActivity is changed, and
		// other element types produce a command that does nothing.
		TransactionalEditingDomain domain = TransactionUtil
				.getEditingDomain(selectedObject.eResource());
		domain.getCommandStack().execute(new RecordingCommand(domain) {

			@Override
			protected void doExecute() {
				if (selectedObject instanceof CallActivity) {
					IflPropertyHelper.createUpdateDeleteProperty(value, key, selectedObject);
				}
			}
		});
	}

	/**
	 * Stores the currently entered values
	 */
	protected void updateValuesAndButtonsState() {
		// Copies the current control text so the values outlive the widgets; see okPressed.
		xPathValue = txtXPath.getText();
		xPathTypeValue = cmbXPathType.getText();
	}

	@Override
	protected boolean isResizable() {
		return true;
	}
	
	/**
	 * <br/>
	 * <b>Description</b>: Set initial values for the dialog based on the
	 * {@link PictogramElement Selected Pictogram Element} and the
	 * corresponding {@link BaseElement} persisted values </br>
	 */
	private void setIntialValues() {

		// The text field's data tag "wrapContent" acts as the property key to look up.
		Object persistedToken = getPresistedValue(selectedPictogramElement,
				txtXPath);

		// getPresistedValue returns "" when nothing is found, so this is null only when a matching
		// property holds a null value.
		if (persistedToken != null) {
			this.txtXPath.setText(persistedToken.toString());
		} else {
			this.txtXPath.setText(""); //$NON-NLS-1$
			//note: no default xpath value
		}

		persistedToken = getPresistedValue(selectedPictogramElement,
				cmbXPathType);

		if (persistedToken != null) {
			this.cmbXPathType.setText(persistedToken.toString());
		} else {
			this.cmbXPathType.setText(""); //$NON-NLS-1$
		}
	}

	/**
	 * Reads only the first extension value container of the shape's business object and scans its
	 * property entries in order. It returns the value of the first entry whose key equals the
	 * control's data tag; for example, the combo tagged "xpathType" gets the value of the property
	 * keyed "xpathType". It returns "" when there is no business object, no extension values or no
	 * matching key.
	 */
	private Object getPresistedValue(final PictogramElement pictElement,
			final Control control) {

		final BaseElement baseElement = IflPropertyHelper.getSelectedBaseElement(pictElement);

		if (baseElement != null
				&& baseElement.getExtensionValues().size() > 0)

		{
			final ExtensionAttributeValue extensionAttributeValue = baseElement
					.getExtensionValues().get(0);

			final FeatureMap extensionElements = extensionAttributeValue
					.getValue();

			@SuppressWarnings("unchecked")
			final
			List<PropertyType> fittingExtensions = (List<PropertyType>) extensionElements
					.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true);

			for (PropertyType property : fittingExtensions) {
				if (property.getKey().equals(control.getData())) {
					return property.getValue();
				}
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Proposals for the XPath content assist
	 */
	private List<String> contentProposalList = new ArrayList<String>();
	// Initializes the content assist information from the sender interface WSDL
	private void loadContentAssistInformation() {
		// Only a file-backed editor gives a location from which the sender interface name can be
		// read.
		if (targetEditorInput instanceof FileEditorInput) {
			final IFile integrationFlowFile = ((FileEditorInput) targetEditorInput)
					.getFile();

			// get the sender system interface name from the model
			String interfaceName = IFlowUtil.
					getSenderSystemInterfaceName(integrationFlowFile.
							getLocation().toOSString());

			if (interfaceName != null) {
				// get the wsdl file from WSDL folder
				IProject integrationFlowProject = integrationFlowFile.getProject();
				// The WSDL is expected at src/main/resources/wsdl/<interface>.wsdl; for an
				// interface named Orders this is src/main/resources/wsdl/Orders.wsdl.
				IFolder wsdlFolder = integrationFlowProject.getFolder("src/main/resources/wsdl");
				if (wsdlFolder.exists()) {
					final IFile wsdlFile = wsdlFolder.getFile(interfaceName + ".wsdl" );
					if (wsdlFile.exists()) {
						this.wsdlFile = wsdlFile;
					}
				}
			}
				
				
			// The thread also starts when only the flow file exists; without a WSDL it clears the
			// list and then publishes an empty proposal set.
			if (integrationFlowFile.exists() || (this.wsdlFile != null && this.wsdlFile.exists())) {
				// Proposal generation runs off the UI thread so that opening the dialog is not
				// blocked by WSDL parsing.
				new Thread(generateXPathContentAssist).start();
			}
		}
	}

	

	
	/**
	 * Thread for providing the xpath content assist functionality
	 */
	private Runnable generateXPathContentAssist = new Runnable() {
		@Override
		public void run() {
			// The list is locked while it is rebuilt and cleared first, so the proposals reflect
			// only the current WSDL.
			synchronized (DefineContentFilterDialog.this.contentProposalList) {
				contentProposalList.clear();
				if (WSDLXPathGeneratorManager.getXPathGenerator() != null) {
					if (wsdlFile != null && wsdlFile.exists()) {
						final IFile file = wsdlFile;
						contentProposalList
								.addAll(WSDLXPathGeneratorManager
										.getXPathGenerator().generateWSDLXpath(
												file));
					}
				}
				Collections.sort(contentProposalList);
				// SWT widgets may be touched only on the UI thread, so the proposals are handed to
				// the adapter through asyncExec.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						if (adapter != null) {
							((SimpleContentProposalProvider) adapter
									.getContentProposalProvider())
									.setProposals(contentProposalList
											.toArray(new String[] {}));
						}
					}
				});
			}
		}
	};
}
