/*
 * Builds the property section for a PKCS#7 splitter element and keeps its widgets in step with the
 * key/value properties stored on the selected BPMN element. createControls lays out a name field,
 * token and signature file name fields, and four checkboxes, and each control's data string is the
 * property key it maps to. fetchPresistedValues and getPersistedValue read those properties from
 * the element's first extension value. Listeners write changes back through IflPropertyHelper and
 * ProcessorsPropertyUtil. refresh copies stored values into the widgets, showing wrap-by-content
 * and payload-first as checked and the two Base64 options as unchecked when nothing is stored.
 */
package com.sap.ifl.ui.properties;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.ifl.ui.util.Util;
import com.sap.it.ide.ui.core.util.PIUIUtil;

import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.ExtensionAttributeValue;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.GFPropertySection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class AdvancedPropertySectionPKCS_Splitter extends GFPropertySection implements
		ITabbedPropertyConstants {

	/**
	 * Element cached by refresh; the name listener casts it to FlowElement, so refresh must have
	 * run before the name is edited.
	 */
	private BaseElement baseElement;

	private Text txtName;
	/**
	 * Property key under which the name is stored a second time, alongside the element's own name.
	 */
	private String ACTIVITY_NAME = "activityName"; 
	
	private FormToolkit formToolkit;
	private Button buttonWrapByContent;
	private Button buttonPayloadFirst;	
	private Button buttonBase64Payload;
	private Button buttonBase64Signature;
	private Text txtToken;
	private Text txtSignatureFileName;

	/**
	 * True only while refresh runs, so the name listener ignores text that refresh sets itself.
	 * The token listeners do not read it; they compare against the stored value instead.
	 */
	private boolean refreshing = false;
	
	/**
	 * Width hint that labelGridData gives every label, so the fields in the separate two-column
	 * composites start at the same x position.
	 */
	private int columnWidth = 150;
	
	/**
	 * Registers the help context on the parent, then builds all widgets; refresh writes into these
	 * widgets, so it relies on this having run first.
	 */
	public void createControls(Composite parent,
			TabbedPropertySheetPage tabbedPropertySheetPage) {
		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(parent, "com.sap.it.ide.ifl.help.splitter");
		super.createControls(parent, tabbedPropertySheetPage);		

		GridLayout layout = new GridLayout(1, true);
		parent.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true,
				true);

		parent.setLayoutData(gridData);

		createConverterComponent(parent);
	}

	/**
	 * Creates the name field and the PKCS#7 specific controls.
	 * 
	 * @param composite
	 */
	private void createConverterComponent(Composite composite) {

		// Zero margins and spacing so the nested composites line up with the section edge instead
		// of adding their own inset.
		GridLayout layout = new GridLayout(1, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;

		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		composite.setLayoutData(gridData);
		composite.setLayout(layout);

		getWidgetFactory()
				.createCLabel(
						composite,
						"Define a splitter to break down composite message into series of messages");

		Composite parentComposite = getWidgetFactory()
				.createComposite(composite);
		parentComposite.setLayout(new GridLayout(2, false));

		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		parentComposite.setLayoutData(gridData);

		Label nameLabel = getWidgetFactory().createLabel(parentComposite,
				"Name:*");
		GridData newData = labelGridData();
		nameLabel.setLayoutData(newData);

		txtName = getWidgetFactory().createText(parentComposite, "");
		PIUIUtil.decorateControl(txtName, "DEC_INFORMATION",
				new String[] { Messages.SplitterNameField },
				Messages.SplitterNameField);
		// The name field accepts at most 30 characters.
		txtName.setTextLimit(30);

		GridData iGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		iGridData.grabExcessHorizontalSpace = true;
		iGridData.horizontalAlignment = SWT.FILL;
		iGridData.horizontalIndent = 15;
		txtName.setLayoutData(iGridData);

		txtName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if(refreshing) {
					return;
				}
				// Writes only when the text differs from the stored name, so setting the same text
				// again produces no update.
				if (!txtName
						.getText()
						.equals(ProcessorsPropertyUtil
								.getPersistedName(getSelectedPictogramElement()))) {
					// The name is written twice: as the element's name and as the activityName
					// property.
					ProcessorsPropertyUtil.updateName(
							(FlowElement) baseElement, txtName.getText());
					ProcessorsPropertyUtil.updateValue(baseElement , ACTIVITY_NAME, txtName.getText());					
				}
			}
		});

		// Create the layout that will handle PKCS Splitter related properties

		createPkcs7Composite(composite);

	}

	
	/**
	 * Creates the token and signature file name fields and the PKCS#7 option buttons.
	 * 
	 * @param splitTypeComposite
	 */
	private void createPkcs7Composite(Composite splitTypeComposite) {
		
		// Indent shared by both text fields and three of the checkboxes; the first checkbox uses
		// 10 instead.
		int indent = 15;
		
		Composite payloadComposite = getWidgetFactory().createComposite(splitTypeComposite);
		payloadComposite.setLayout(new GridLayout(2, false));

		GridData paramData = new GridData();
		paramData.grabExcessHorizontalSpace = true;
		paramData.horizontalAlignment = GridData.FILL;
		payloadComposite.setLayoutData(paramData);
		
		Label lblToken = getWidgetFactory().createLabel( payloadComposite,	Messages.AdvancedPropertySectionSplitter_10 );
		GridData newData = labelGridData();
		lblToken.setLayoutData( newData );

		txtToken = getWidgetFactory().createText( payloadComposite, "" );
		PIUIUtil.decorateControl( txtToken, "DEC_INFORMATION",
				new String[] { Messages.AdvancedPropertySectionSplitter_33 },
				Messages.AdvancedPropertySectionSplitter_33 );

		GridData txtGridData = new GridData( GridData.HORIZONTAL_ALIGN_FILL);
		txtGridData.horizontalIndent = indent;
		txtGridData.grabExcessHorizontalSpace = true;
		txtGridData.horizontalAlignment = SWT.FILL;
		txtToken.setLayoutData( txtGridData );
		// The lookup helpers match stored property keys against this data string, so it is the key
		// of the token property.
		txtToken.setData("tokenValue");
		txtToken.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				
				// getPersistedValue yields an empty string when nothing is stored, so an empty
				// field with no stored token counts as equal and writes nothing.
				Object peresistedValue = getPersistedValue(getSelectedPictogramElement(), txtToken);				
				if(txtToken.getText() != null && 
						!txtToken.getText().equals(peresistedValue)
						) {
					// Any real change rewrites both text properties and all four checkbox
					// properties at once.
					revealAndUpdatePK7Token(); 					 					
				}				
			}
		});
		
		// Signature File Name
		Composite signatureComposite = getWidgetFactory().createComposite( splitTypeComposite );
		signatureComposite.setLayout( new GridLayout( 2, false ));

		paramData = new GridData();
		paramData.grabExcessHorizontalSpace = true;
		paramData.horizontalAlignment = SWT.FILL;
		signatureComposite.setLayoutData( paramData );

		Label signatureLabel = getWidgetFactory().createLabel( signatureComposite,
				Messages.AdvancedPropertySectionSplitter_3 );
		signatureLabel.setLayoutData( labelGridData() );

		txtSignatureFileName = getWidgetFactory().createText( signatureComposite,"" );
		PIUIUtil.decorateControl(txtSignatureFileName, "DEC_INFORMATION",
				new String[] { Messages.AdvancedPropertySectionSplitter_21 },
				Messages.AdvancedPropertySectionSplitter_21);

		txtGridData = new GridData( GridData.HORIZONTAL_ALIGN_FILL);
		txtGridData.horizontalIndent = indent;
		txtGridData.grabExcessHorizontalSpace = true;
		txtGridData.horizontalAlignment = SWT.FILL;
		txtSignatureFileName.setLayoutData( txtGridData );
		// Property key for the signature file name, matched by the lookup helpers.
		txtSignatureFileName.setData("tokenValue2");		
		txtSignatureFileName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				
				Object peresistedValue = getPersistedValue(getSelectedPictogramElement(), txtSignatureFileName);				
				if(txtSignatureFileName.getText() != null && 
						!txtSignatureFileName.getText().equals(peresistedValue)
						) {
					revealAndUpdatePK7Token(); 					 					
				}				
			}
		});
		
		Composite pkcs7ButtonComposite = getWidgetFactory().createComposite( splitTypeComposite );
		// Four columns, so the four checkboxes sit side by side in one row.
		pkcs7ButtonComposite.setLayout( new GridLayout( 4, false ));

		paramData = new GridData();
		paramData.grabExcessHorizontalSpace = true;
		paramData.horizontalAlignment = SWT.FILL;
		pkcs7ButtonComposite.setLayoutData( paramData );
		
		GridData data = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
		data.horizontalIndent = 10;
		// The section creates its own toolkit for the checkboxes and releases it in dispose.
		formToolkit = new FormToolkit(PlatformUI.getWorkbench()
				.getDisplay());
		buttonWrapByContent = formToolkit.createButton(pkcs7ButtonComposite,
				Messages.AdvancedPropertySectionSplitter_6,
				SWT.CHECK);
		PIUIUtil.decorateControl(buttonWrapByContent, "DEC_INFORMATION",
				new String[] { Messages.AdvancedPropertySectionSplitter_22 },
				Messages.AdvancedPropertySectionSplitter_22);
		buttonWrapByContent.setLayoutData(data);
		// The checkbox data doubles as the property key that the listener and refresh look up.
		buttonWrapByContent.setData(Util.PK7_WRAPCONTENT);
		
		buttonWrapByContent.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Object peresistedValue = fetchPresistedValues(getSelectedPictogramElement(), buttonWrapByContent);
				// A missing property counts as true, as in refresh and revealAndUpdatePK7Token.
				// Unchecking the box then writes false, while checking it while nothing is stored
				// writes nothing.
				boolean value = Boolean.parseBoolean((peresistedValue == null) ?
						"true" : peresistedValue.toString());
				if (buttonWrapByContent.getSelection() != value) {
					IflPropertyHelper.createUpdateDeleteProperty(
							buttonWrapByContent.getSelection(), Util.PK7_WRAPCONTENT,
							IflPropertyHelper
									.getSelectedBaseElement(getSelectedPictogramElement()));
				}
			}
		});

		data = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
		data.horizontalIndent = indent;
		buttonPayloadFirst = formToolkit.createButton(pkcs7ButtonComposite,
				Messages.AdvancedPropertySectionSplitter_7,
				SWT.CHECK);
		PIUIUtil.decorateControl(buttonPayloadFirst, "DEC_INFORMATION",
				new String[] { Messages.AdvancedPropertySectionSplitter_23 },
				Messages.AdvancedPropertySectionSplitter_23);
		buttonPayloadFirst.setLayoutData(data);
		buttonPayloadFirst.setData(Util.PK7_PAYLOAD);
		
		buttonPayloadFirst.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Object peresistedValue = fetchPresistedValues(getSelectedPictogramElement(), buttonPayloadFirst);
				// As with wrap-by-content, a missing property counts as true, matching the checked
				// state refresh shows.
				boolean value = Boolean.parseBoolean((peresistedValue == null) ?
						"true" : peresistedValue.toString());
				if (buttonPayloadFirst.getSelection() != value) {
					IflPropertyHelper.createUpdateDeleteProperty(
							buttonPayloadFirst.getSelection(), Util.PK7_PAYLOAD,
							IflPropertyHelper
									.getSelectedBaseElement(getSelectedPictogramElement()));
				}
			}
		});

		data = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
		data.horizontalIndent = indent;
		buttonBase64Payload = formToolkit.createButton(pkcs7ButtonComposite,
				Messages.AdvancedPropertySectionSplitter_8,
				SWT.CHECK);
		PIUIUtil.decorateControl(buttonBase64Payload, "DEC_INFORMATION",
				new String[] { Messages.AdvancedPropertySectionSplitter_24 },
				Messages.AdvancedPropertySectionSplitter_24);
		buttonBase64Payload.setLayoutData(data);
		buttonBase64Payload.setData(Util.PK7_64PAYLOAD);
		
		buttonBase64Payload.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Object peresistedValue = fetchPresistedValues(getSelectedPictogramElement(), buttonBase64Payload);
				// A missing Base64 property counts as false, so checking the box writes true,
				// while unchecking it with nothing stored writes nothing.
				boolean value = Boolean.parseBoolean((peresistedValue == null) ?
						"false" : peresistedValue.toString());
				if (buttonBase64Payload.getSelection() != value) {
					IflPropertyHelper.createUpdateDeleteProperty(
							buttonBase64Payload.getSelection(), Util.PK7_64PAYLOAD,
							IflPropertyHelper
									.getSelectedBaseElement(getSelectedPictogramElement()));
				}
			}
		});
		
		data = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
		data.horizontalIndent = indent;
		buttonBase64Signature = formToolkit.createButton(pkcs7ButtonComposite,
				Messages.AdvancedPropertySectionSplitter_9,
				SWT.CHECK);
		PIUIUtil.decorateControl(buttonBase64Signature, "DEC_INFORMATION",
				new String[] { Messages.AdvancedPropertySectionSplitter_25 },
				Messages.AdvancedPropertySectionSplitter_25);
		buttonBase64Signature.setLayoutData(data);
		buttonBase64Signature.setData(Util.PK7_64SIG);
		
		buttonBase64Signature.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Object peresistedValue = fetchPresistedValues(getSelectedPictogramElement(), buttonBase64Signature);
				boolean value = Boolean.parseBoolean((peresistedValue == null) ?
						"false" : peresistedValue.toString());
				if (buttonBase64Signature.getSelection() != value) {
					IflPropertyHelper.createUpdateDeleteProperty(
							buttonBase64Signature.getSelection(), Util.PK7_64SIG,
							IflPropertyHelper
									.getSelectedBaseElement(getSelectedPictogramElement()));
				}
			}
		});

	}

	// Looks up the property keyed by the control's data; null when absent.
	private Object fetchPresistedValues(PictogramElement pictElement, Control control) {
		// Only the first extension value is searched, and the first property whose key equals the
		// control's data wins; null means no element, no extension values or no match.
		BaseElement baseElement = IflPropertyHelper.getSelectedBaseElement(pictElement);
		if (baseElement != null && baseElement.getExtensionValues().size() > 0) {
			ExtensionAttributeValue extensionAttributeValue = baseElement
					.getExtensionValues().get(0);
			FeatureMap extensionElements = extensionAttributeValue
					.getValue();
			@SuppressWarnings("unchecked")
			List<PropertyType> fittingExtensions = 
				(List<PropertyType>) extensionElements.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true);
			for(PropertyType property : fittingExtensions ) {				
				if(property.getKey().equals(control.getData())) {
					return property.getValue();
				}				
			}
		}
		return null;
	}

	// Looks up the property keyed by the control's data; empty string when absent.
	private Object getPersistedValue(PictogramElement pictElement, Control control) {
		// Same search as fetchPresistedValues, but absence yields an empty string, which suits
		// text fields and still parses as false for checkboxes.
		BaseElement baseElement = IflPropertyHelper.getSelectedBaseElement(pictElement);
		if (baseElement != null && baseElement.getExtensionValues().size() > 0) {
			ExtensionAttributeValue extensionAttributeValue = baseElement
					.getExtensionValues().get(0);
			FeatureMap extensionElements = extensionAttributeValue
					.getValue();
			@SuppressWarnings("unchecked")
			List<PropertyType> fittingExtensions = 
				(List<PropertyType>) extensionElements.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true);
			for(PropertyType property : fittingExtensions ) {				
				if(property.getKey().equals(control.getData())) {
					return property.getValue();
				}				
			}
		}
		return "";
	}
	/**
	 * Called by both text listeners; writes both texts and all four checkbox states, then updates
	 * the two default-true checkboxes to what was written.
	 */
	private void revealAndUpdatePK7Token() {
		Object valueOfWrapByContent = ProcessorsPropertyUtil.getPersistedValueFromKey(
				IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()), Util.PK7_WRAPCONTENT);
		// With no stored wrap property the value is forced to true whatever the checkbox shows;
		// once one is stored, the current checkbox state is used. Payload-first follows the same
		// rule.
		boolean booleanValueOfWrapByContent = 
			(valueOfWrapByContent == null ) ? 
					true : buttonWrapByContent.getSelection();
		Object valueOfPayloadFirst = ProcessorsPropertyUtil.getPersistedValueFromKey(
				IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()), Util.PK7_PAYLOAD);
		boolean booleanValueOfPayloadFirst =
			(valueOfPayloadFirst == null ) ? 
					true : buttonPayloadFirst.getSelection();		
		
		// Both text values go through updateValue, which wraps the write in a recording command.
		updateValue(IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()),
				"tokenValue",
				txtToken.getText());
		
		updateValue(IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()),
				"tokenValue2",
				txtSignatureFileName.getText());
		
		// The four boolean properties are written with direct IflPropertyHelper calls, not through
		// updateValue.
		IflPropertyHelper.createUpdateDeleteProperty(
				booleanValueOfWrapByContent, Util.PK7_WRAPCONTENT,
				IflPropertyHelper
						.getSelectedBaseElement(getSelectedPictogramElement()));

		IflPropertyHelper.createUpdateDeleteProperty(
				buttonBase64Signature.getSelection(), Util.PK7_64SIG,
				IflPropertyHelper
						.getSelectedBaseElement(getSelectedPictogramElement()));
		
		IflPropertyHelper.createUpdateDeleteProperty(
				buttonBase64Payload.getSelection(), Util.PK7_64PAYLOAD,
				IflPropertyHelper
						.getSelectedBaseElement(getSelectedPictogramElement()));
		
		IflPropertyHelper.createUpdateDeleteProperty(
				booleanValueOfPayloadFirst, Util.PK7_PAYLOAD,
				IflPropertyHelper
						.getSelectedBaseElement(getSelectedPictogramElement()));
		
		// Makes the two default-true checkboxes show the values just written, for example checked
		// when no property was stored before.
		buttonWrapByContent.setSelection(booleanValueOfWrapByContent);
		buttonPayloadFirst.setSelection(booleanValueOfPayloadFirst);
	}
	
	/**
	 * Gets the editing domain from the element's resource and runs the write as a RecordingCommand
	 * on its command stack. The value is written only when the element is a CallActivity; for any
	 * other element the command runs and changes nothing.
	 */
	private void updateValue(final BaseElement selectedObject, final String key, final String value) {
		TransactionalEditingDomain domain = TransactionUtil
				.getEditingDomain(selectedObject.eResource());
		domain.getCommandStack()
				.execute(new RecordingCommand(domain) {
					protected void doExecute() {
						if (selectedObject instanceof CallActivity) {
							IflPropertyHelper.createUpdateDeleteProperty(value, key,	selectedObject);
						}
					}
				});
	}
	
	/**
	 * Returns a new GridData on each call, because SWT needs a separate layout data object for
	 * each control.
	 */
	private GridData labelGridData() {
		GridData newData = new GridData(SWT.LEFT);
		newData.widthHint = columnWidth;
		return newData;
	}

	/**
	 * Releases the toolkit created in createPkcs7Composite and clears the field so a second
	 * dispose does not dispose it again.
	 */
	public void dispose() {
		if (formToolkit != null) {
			formToolkit.dispose();
			formToolkit = null;
		}
		super.dispose();
	}
	
	public void refresh() {
		// Set before any setText call; the finally block resets it even if a lookup throws.
		refreshing = true;
		try {
			super.refresh();
			baseElement = IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement());
			String name = IflPropertyHelper.getNameforSelectedObject(baseElement);
			// A null name clears the field. An equal name is skipped to avoid firing a
			// ModifyEvent.
			if(!(name != null ? name : "").equals(txtName.getText())) {
				txtName.setText(name != null ? name : "");
			}
			
			// An empty string is returned when nothing is stored, so the field is cleared. The
			// token listener fired by setText rereads the same stored value, finds it equal, and
			// writes nothing.
			Object persistedToken = getPersistedValue(getSelectedPictogramElement(), txtToken);
			if(persistedToken != null ){
				txtToken.setText(persistedToken.toString());
			}
			
			Object persistedFileName = getPersistedValue(getSelectedPictogramElement(), txtSignatureFileName);
			if(persistedFileName != null ){
				txtSignatureFileName.setText(persistedFileName.toString());
			}
			
			// No stored payload-first property shows as checked, matching the true default used by
			// the checkbox listener.
			Object persistedPayloadFirst = fetchPresistedValues(getSelectedPictogramElement(), buttonPayloadFirst);
			if(persistedPayloadFirst != null ){
				buttonPayloadFirst.setSelection(Boolean.parseBoolean(persistedPayloadFirst.toString()));
			} else {
				buttonPayloadFirst.setSelection(true);
			}
			
			Object persistedWrapByContent = fetchPresistedValues(getSelectedPictogramElement(), buttonWrapByContent);
			if(persistedWrapByContent != null ){
				buttonWrapByContent.setSelection(Boolean.parseBoolean(persistedWrapByContent.toString()));
			} else {
				buttonWrapByContent.setSelection(true);
			}
			
			// The Base64 options are read with getPersistedValue, so a missing property arrives as
			// an empty string and parses as false, the same unchecked state as the else branch.
			Object persistedPayloadBase64 = getPersistedValue(getSelectedPictogramElement(), buttonBase64Payload);
			if(persistedPayloadBase64 != null ){
				buttonBase64Payload.setSelection(Boolean.parseBoolean(persistedPayloadBase64.toString()));
			} else {
				buttonBase64Payload.setSelection(false);
			}
			
			Object persistedBase64Signature = getPersistedValue(getSelectedPictogramElement(), buttonBase64Signature);
			if(persistedBase64Signature != null ){
				buttonBase64Signature.setSelection(Boolean.parseBoolean(persistedBase64Signature.toString()));
			} else {
				buttonBase64Signature.setSelection(false);
			}
			
		} finally {
			refreshing = false;
		}
		
	}
}
