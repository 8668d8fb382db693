/*
 * Shows and edits the error code of an escalation end event in a tabbed property sheet. The
 * allowed codes, their descriptions and their English labels come from component metadata for the
 * escalation end variant, and are kept in three parallel arrays. The combo shows the labels, and
 * the combo's selected index maps back to a code and description through those arrays. Choosing an
 * entry writes both the code and its description as properties on the end event's single
 * EscalationEventDefinition, each inside a recording command on the editing domain. refresh reads
 * the stored code back and selects the matching label. createControls must run before refresh,
 * because refresh uses the combo and the arrays that createControls fills.
 */
package com.sap.ifl.ui.properties;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.PropertyType;
import com.sap.it.cmd.ComponentMetadataHandler;
import com.sap.it.cmd.api.metadata.AttributeGroup;
import com.sap.it.cmd.api.metadata.AttributeMetadata;
import com.sap.it.cmd.api.metadata.AttributeMetadataReference;
import com.sap.it.cmd.api.metadata.ComponentMetadata;
import com.sap.it.cmd.api.metadata.FixedValue;
import com.sap.it.commons.data.Pair;
import com.sap.it.commons.data.Triple;
import com.sap.it.ide.ui.core.util.PIUIUtil;

import java.util.Iterator;
import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.EndEvent;
import org.eclipse.bpmn2.EscalationEventDefinition;
import org.eclipse.bpmn2.EventDefinition;
import org.eclipse.bpmn2.ExtensionAttributeValue;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.graphiti.ui.platform.GFPropertySection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/*
 * Property section for EndEvent (type EscalationEnd)
 * 
 */
public class PropertySectionEscalationEndEvent extends GFPropertySection implements ITabbedPropertyConstants {

	/*
	 * Persisted name of error code
	 */
	public static final String ERROR_CODE_PROP_NAME = "ErrorCode";

	/**
	 * Key under which the description of the chosen code is stored, alongside the code itself
	 * under ERROR_CODE_PROP_NAME.
	 */
	public static final String ERROR_DESCRIPTION_PROP_NAME = "ErrorDescription";

	/**
	 * Id passed to the component manager to load the metadata that lists the allowed error codes
	 * and the default code.
	 */
	private static final String ESCALATION_END_EVENT_VARIANT_ID = "ctype::FlowstepVariant/cname::escalationEnd";

	private Label errorCodeLabel;

	private Combo errorCodeCombo;

	/**
	 * Holds the last code chosen in the combo or read in refresh. The selection listener persists
	 * this field, so an out-of-range index writes the previously held code together with an empty
	 * description.
	 */
	private String selectedErrorCode;

	/**
	 * errorCodes, errorDescriptions and errorCodeLabels are parallel arrays. Index i in each comes
	 * from the same FixedValue, and combo item i is errorCodeLabels[i].
	 */
	private String[] errorCodes;

	private String[] errorCodeLabels;

	private String[] errorDescriptions;

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
		renderPropertySheet(parent, tabbedPropertySheetPage);

	}

	private void renderPropertySheet(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
		// Calls the superclass first so that getWidgetFactory below returns the factory of the
		// property sheet page.
		super.createControls(parent, tabbedPropertySheetPage);

		// Two columns: labels go on the left and the combo on the right, while the headline spans
		// both columns.
		GridLayout layout = new GridLayout(2, false);
		parent.setLayout(layout);

		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
		parent.setLayoutData(gridData);

		TabbedPropertySheetWidgetFactory widgetFactory = getWidgetFactory();

		// Create headline label
		Label headlineLabel = getWidgetFactory().createLabel(parent, Messages.PropertySectionEscalationEndEvent_0);
		GridData gdHeadlineLabel = new GridData();
		gdHeadlineLabel.horizontalSpan = 2;
		headlineLabel.setLayoutData(gdHeadlineLabel);

		errorCodeLabel = widgetFactory.createLabel(parent, Messages.PropertySectionEscalationEndEvent_1);
		GridData gderrorCodeLabel = new GridData();
		errorCodeLabel.setLayoutData(gderrorCodeLabel);

		// Read-only, so the user can only pick one of the metadata codes and can never type a free
		// value.
		errorCodeCombo = new Combo(parent, SWT.READ_ONLY);
		GridData gderrorCode = new GridData();
		gderrorCode.grabExcessHorizontalSpace = true;
		gderrorCode.horizontalAlignment = GridData.FILL;
		gderrorCode.horizontalIndent = 6;
		errorCodeCombo.setLayoutData(gderrorCode);

		PIUIUtil.decorateControl(errorCodeCombo, "DEC_INFORMATION", new String[] { Messages.PropertySectionEscalationEndEvent_0},
				Messages.PropertySectionEscalationEndEvent_0);

		// Metadata is loaded once per section creation; later selections use these cached arrays.
		Triple<String[], String[], String[]> errorCodesAndDescriptions = getErrorCodesFromCMD();

		errorCodes = errorCodesAndDescriptions.getFirst();
		errorDescriptions = errorCodesAndDescriptions.getSecond();
		errorCodeLabels = errorCodesAndDescriptions.getThird();

		errorCodeCombo.setData(ERROR_CODE_PROP_NAME);
		errorCodeCombo.setItems(errorCodeLabels);

		// The combo starts on the label of the metadata default code, and refresh later replaces
		// it with the code that is actually stored.
		String defaultCode = getDefaultErrorCodeFromCMD().getFirst();
		errorCodeCombo.setText(getSelectedErrorCodeLabelFromCode(defaultCode));

		errorCodeCombo.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				int selectionIndex = errorCodeCombo.getSelectionIndex();
				String selectedError = "";
				String selectedErrorDescription = "";
				// The bounds check excludes the -1 that getSelectionIndex returns when nothing is
				// selected.
				if (selectionIndex >= 0 && selectionIndex < errorCodes.length) {
					selectedError = errorCodes[selectionIndex];
					selectedErrorCode = selectedError;
					selectedErrorDescription = errorDescriptions[selectionIndex];
				}

				// Both writes go to the escalation definition, not to the EndEvent itself. Each
				// write is a separate command on the stack, so one undo reverts only the
				// description, and a second undo reverts the code.
				BaseElement selectedBaseElement = IflPropertyHelper
						.getSelectedBaseElement(getSelectedPictogramElement());
				updateValue(getEscalationDefinitionBaseElement(selectedBaseElement), ERROR_CODE_PROP_NAME,
						selectedErrorCode);
				updateValue(getEscalationDefinitionBaseElement(selectedBaseElement), ERROR_DESCRIPTION_PROP_NAME,
						selectedErrorDescription);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// nothing to do
			}
		});

	}

	@Override
	public void refresh() {
		super.refresh();
		BaseElement selectedBaseElement = IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement());

		// Only EndEvent selections are handled; any other selection leaves the combo unchanged.
		if (selectedBaseElement instanceof EndEvent) {
			Object errorCode = getPersistedValueFromKey(getEscalationDefinitionBaseElement(selectedBaseElement),
					ERROR_CODE_PROP_NAME);

			// A stored code is required. A definition without an ErrorCode property makes refresh
			// throw instead of showing a blank choice.
			if (errorCode == null) {
				throw new IllegalStateException("Escalation End Event has no error code!");
			}

			selectedErrorCode = (String) errorCode;
			// A stored code that is not among the metadata values yields a null label, and in that
			// case the combo is cleared instead of showing an unrelated entry.
			String selectedLabel = getSelectedErrorCodeLabelFromCode(selectedErrorCode);
			if (selectedLabel != null) {
				errorCodeCombo.setText(selectedLabel);
			} else {
				errorCodeCombo.deselectAll();
			}
		}
	}

	private void updateValue(BaseElement selectedObject, String key, String value) {
		// The editing domain comes from the element's resource. The change runs as a
		// RecordingCommand on its command stack, because a transactional EMF model rejects writes
		// made outside a write transaction.
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(selectedObject.eResource());
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				if (selectedObject instanceof BaseElement) {
					// The value is trimmed before storing, so " E1 " is persisted as "E1". A null
					// value is passed on to createUpdateDeleteProperty unchanged.
					String persistValue = value;
					if (value != null) {
						persistValue = value.trim();
					}
					IflPropertyHelper.createUpdateDeleteProperty(persistValue, key, selectedObject);
				}
			}
		});
	}

	private Object getPersistedValueFromKey(BaseElement baseElement, Object key) {
		if (baseElement == null) {
			return null;
		}

		// Only the first ExtensionAttributeValue is searched. Properties are compared by key, and
		// the method returns the first match's value, or null when there are no extension values
		// or no key matches.
		if (baseElement.getExtensionValues().size() > 0) {
			ExtensionAttributeValue extensionAttributeValue = baseElement.getExtensionValues().get(0);
			FeatureMap extensionElements = extensionAttributeValue.getValue();
			@SuppressWarnings("unchecked")
			List<PropertyType> fittingExtensions = (List<PropertyType>) extensionElements
					.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true);

			for (PropertyType property : fittingExtensions) {
				if (property.getKey().equals(key)) {
					return property.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Returns the end event's sole EscalationEventDefinition. It returns null for a non-EndEvent,
	 * or for an end event with zero or several definitions. The test is the same one
	 * PropertyFilterEndEscalation uses.
	 */
	private BaseElement getEscalationDefinitionBaseElement(BaseElement endEvent) {
		if (endEvent instanceof EndEvent) {
			List<EventDefinition> eventDefinitions = ((EndEvent) endEvent).getEventDefinitions();
			if (eventDefinitions != null && eventDefinitions.size() == 1
					&& (eventDefinitions.get(0) instanceof EscalationEventDefinition)) {
				return (BaseElement) eventDefinitions.get(0);
			}
		}
		return null;
	}

	/**
	 * Searches errorCodes linearly and returns the label at the same index. It returns null when
	 * nothing matches, which includes a null argument, since equals with null is false.
	 */
	private String getSelectedErrorCodeLabelFromCode(String errorCode) {
		String currentError = null;
		for (int i = 0; i < errorCodes.length; i++) {
			currentError = errorCodes[i];
			if (currentError.equals(errorCode)) {
				return errorCodeLabels[i];
			}
		}
		return null;
	}

	/**
	 * Builds the arrays in metadata order. For example, two fixed values give three arrays of
	 * length 2, and slot 0 of each array comes from the first fixed value. Labels are requested
	 * for the "EN" locale key.
	 */
	private Triple<String[], String[], String[]> getErrorCodesFromCMD() {
		Pair<List<FixedValue>, String> errorCodesAndDefaultErrorCode = getFixedValuesFromCMDandDefault();
		List<FixedValue> errorCodesList = errorCodesAndDefaultErrorCode.getFirst();

		String[] codes = new String[errorCodesList.size()];
		String[] descriptions = new String[errorCodesList.size()];
		String[] labels = new String[errorCodesList.size()];
		// Create string array of error codes
		for (int i = 0; i < errorCodesList.size(); i++) {
			codes[i] = errorCodesList.get(i).getValue();
			descriptions[i] = errorCodesList.get(i).getDescriptionMessage();
			labels[i] = errorCodesList.get(i).getLabel("EN");
		}

		return Triple.create(codes, descriptions, labels);
	}

	/**
	 * Public and static so that other code can get the default code and its description without a
	 * section instance. It reloads the metadata on every call and returns null when no fixed value
	 * equals the default.
	 */
	public static Pair<String, String> getDefaultErrorCodeFromCMD() {

		Pair<List<FixedValue>, String> errorCodesAndDefaultErrorCode = getFixedValuesFromCMDandDefault();
		List<FixedValue> errorCodesList = errorCodesAndDefaultErrorCode.getFirst();
		String defaultCode = errorCodesAndDefaultErrorCode.getSecond();

		for (FixedValue currentErrorCode : errorCodesList) {
			if (currentErrorCode.getValue().equals(defaultCode)) {
				return Pair.create(currentErrorCode.getValue(), currentErrorCode.getDescriptionMessage());
			}
		}
		return null;
	}

	/**
	 * Walks the metadata by position: first the first attribute group, then its first nested
	 * group, then the first reference named "errorAttributes". That attribute's fixed values are
	 * the allowed codes, and its default value is the preset code. Each get(0) requires the
	 * metadata to have this shape, and an empty list there throws IndexOutOfBoundsException.
	 */
	private static Pair<List<FixedValue>, String> getFixedValuesFromCMDandDefault() {
		// load metadata for escalation end event
		ComponentMetadataHandler cmd = new ComponentMetadataHandler();
		ComponentMetadata metadata = cmd.getComponentManager().getComponent(ESCALATION_END_EVENT_VARIANT_ID);

		// Get error code attributegroup
		AttributeGroup errorCodesTab = metadata.getAttributeGroupsList().get(0); // error code tab
		List<AttributeGroup> errorCodeAttrs = errorCodesTab.getAttributeGroups();
		AttributeGroup errorCodeAttr = errorCodeAttrs.get(0); // Error code attribute group

		List<AttributeMetadataReference> errorCodesAttrRefs = errorCodeAttr
				.getAttributeMetadataReferences("errorAttributes");

		AttributeMetadataReference errorCodesAttrRef = errorCodesAttrRefs.get(0); // attribute with error codes and
																					// default value

		AttributeMetadata errorCodeAttrMetadata = errorCodesAttrRef.getAttributeMetadata();
		List<FixedValue> errorCodesList = errorCodeAttrMetadata.getFixedvalues();

		return Pair.create(errorCodesList, errorCodeAttrMetadata.getDefaultValue());
	}

}
