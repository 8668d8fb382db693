/*
 * Static helpers that connect the Graphiti/BPMN2 diagram model to the SWT controls of property
 * sections. A selected pictogram element is resolved to its business object: a diagram resolves to
 * a Collaboration among its container's contents, if there is one. Key/value properties are read
 * from the first ExtensionAttributeValue of a BaseElement into maps. Those maps are pushed into
 * controls whose default data holds the property key. Edits flow back through
 * createUpdateDeleteProperty, which wraps each change in a RecordingCommand on the element's
 * transactional editing domain. Other helpers build sections and typed controls, derive display
 * names and descriptions, look up EMF features, and check condition expressions against regular
 * expressions.
 */
package com.sap.ifl.ui.properties;

import com.sap.ifl.model.ifl.IflFactory;
import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.ui.util.BidiMap;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.it.ide.ui.core.util.PIUIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Bpmn2Factory;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.Collaboration;
import org.eclipse.bpmn2.Documentation;
import org.eclipse.bpmn2.ExtensionAttributeValue;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.di.BPMNDiagram;
import org.eclipse.bpmn2.modeler.core.utils.ModelUtil;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.EStructuralFeatureImpl;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class IflPropertyHelper {

	public static final String PARTICIPANT_ROLE = "role";

	/**
	 * Data key under which createControl stores a Combo's BidiMap; setUIControls reads it back
	 * under the same key to turn a persisted value into the text the Combo shows.
	 */
	public static final String COMBOBOX_MAP_DATA_KEY = "bidimap";

	/**
	 * Each constant carries an attribute name string, which getExpressionAttribute returns.
	 */
	public static enum ExpressionAttribute {

		MIXED("mixed"), BODY("body"), EVALUATETOTYPEREF("evaluatesToTypeRef"), LANGUAGE("language");

		private String expressionAttribute;

		private ExpressionAttribute(String expressionAttribute) {
			this.expressionAttribute = expressionAttribute;
		}

		public String getExpressionAttribute() {
			return expressionAttribute;
		}

	};
	
	private static final String EXPR_PATTERN1= "{1}/\\w+(/\\w+)*/\\w+\\s+=\\s+'\\w+'";
	
	/**
	 * Matches "//", one word, at least one whitespace on each side of "=", and a single-quoted
	 * word, e.g. //BankId = 'ABC'. //BankId='ABC' fails because \s+ needs at least one space.
	 */
	private static final String EXPR_PATTERN2= "//\\w+\\s+=\\s+'\\w+'";
	
	/**
	 * Matches "$", one word, whitespace around "=", and a quoted word, e.g. $CorporateId = 'SID'.
	 * 'my bank' fails because the quoted value may hold only word characters.
	 */
	private static final String EXPR_PATTERN3= "\\$\\w+\\s+=\\s+'\\w+'";
	
	public static final String TOOLTIP_EXPRESSION = "Please provide the valid condition expression. "
			+ "\nFormat: /<RootNode>/<childNode1>/... = '<value>' "
			+ "\nOR //CorporateId = '<value>' "
			+ "\nOR $CorporateId = '<value>' "
			+ "\ne.g. /bank_name/bank_id = 'mybank' or $CorporateId = 'SID' or //BankId = 'ABC'";

	/**
	 * Returns the Selected Business Object
	 *
	 * @param pe
	 *            Picture Element
	 * @return business object
	 */
	public static Object getBusinessObjectForLinkedPictogramElement(PictogramElement pe) {
		Object bo = null;
		// A null pictogram element yields null and skips the link service.
		if (null != pe) {
			bo = Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(pe);
			if (bo instanceof BPMNDiagram) {
				BPMNDiagram diagram = (BPMNDiagram) bo;
				// For a diagram, use the (last) Collaboration found next to it in its container
				if (diagram.eContainer().eContents() != null && diagram.eContainer().eContents().size() > 0) {
					// The loop does not break, so each Collaboration found overwrites the last; if
					// none exists, the BPMNDiagram itself is returned.
					for (int i = 0; i < diagram.eContainer().eContents().size(); i++) {
						EObject eObject = diagram.eContainer().eContents().get(i);
						if (eObject instanceof Collaboration) {
							Collaboration collaboration = (Collaboration) eObject;
							bo = collaboration;
						}
					}
				}
			}
		}

		return bo;
	}

	/**
	 * Returns the Base Element for the selected Object
	 *
	 * @param pe
	 * @return object
	 */
	public static BaseElement getSelectedBaseElement(PictogramElement pe) {
		BaseElement selectedObject = null;
		Object bo = null;

		// Returns null both for a null element and for any business object that is not a
		// BaseElement.
		bo = getBusinessObjectForLinkedPictogramElement(pe);
		if (bo instanceof BaseElement) {
			selectedObject = (BaseElement) bo;
		}
		return selectedObject;
	}

	/**
	 * Clear the Controls in UI Section
	 *
	 * @param listControl
	 */
	public static void clearControls(List<Control> listControl) {
		if (listControl != null && listControl.size() > 0) {
			// The loop runs over a copy, so changes made to listControl while texts and selections
			// are reset do not disturb the iteration.
			List<Control> arrayList = new ArrayList<Control>(listControl);
			for (Control control : arrayList) {
				// Only controls with non-null default data (the property key) are reset. Values
				// set under named keys, such as "dynamic" from createControl, do not count here.
				if (control != null && control.getData() != null) {
					if (control instanceof Text) {
						((Text) control).setText("");
					} else if (control instanceof Button) {
						((Button) control).setSelection(false);
					} else if (control instanceof Combo) {
						((Combo) control).setText("");
					}
				}
			}
		}
	}

	/**
	 * Updates the UI values if values are present in persisted properties.
	 *
	 * @param properties
	 * @param listControl
	 */
	public static void setUIControls(HashMap<Object, Object> properties, List<Control> listControl) {

		Object value = null;
		for (Control control : listControl) {
			// The control's default data is the lookup key. Controls whose key is missing from
			// properties, or whose value has a type that matches no branch, keep their current
			// state.
			value = properties.get(control.getData());
			if (value != null) {
				if (control instanceof Text && value instanceof String) {
					((Text) control).setText((String) value);
				} else if (control instanceof Button && value instanceof Boolean) {
					((Button) control).setSelection((Boolean) value);
				} else if (control instanceof Button && value instanceof String) {
					// Any casing of "true" selects the checkbox; any other string, e.g. "yes" or
					// "1", clears it.
					if (((String) value).equalsIgnoreCase(Boolean.TRUE.toString())) {
						((Button) control).setSelection(true);
					} else {
						((Button) control).setSelection(false);
					}
				} else if (control instanceof Combo && value instanceof String) {
					String result = (String)value;
					// Without a BidiMap, or when the lookup returns no String, the raw persisted
					// value is shown as it is.
					Object data = ((Combo)control).getData(COMBOBOX_MAP_DATA_KEY);
					if (data instanceof BidiMap){
						BidiMap map = (BidiMap)data;
						Object key = map.getFromKey((String)value);
						if (key instanceof String){
							result = (String)key;
						}
					}					
					((Combo) control).setText(result);
				}
			}
		}
	}

	/**
	 * Fetching property values persisted for the particular business object
	 *
	 * @param selectedObject
	 * @return haskKeyValuePair
	 */
	public static HashMap<Object, Object> fetchPersistedValuesForSelectedObject(BaseElement selectedObject) {
		// Returns null, not an empty map, when there is no element or it has no extension values,
		// so callers must check for null.
		HashMap<Object, Object> haskKeyValue = null;

		if (selectedObject != null && selectedObject.getExtensionValues().size() > 0) {

			// Only the first ExtensionAttributeValue is read; properties held in later ones are
			// not returned.
			ExtensionAttributeValue extensionAttributeValue = selectedObject.getExtensionValues().get(0);
			FeatureMap extensionElements = extensionAttributeValue.getValue();
			PropertyType pt;
			// FeatureMap.get with resolve=true returns every entry stored under the property
			// feature, as a list of PropertyType.
			List<PropertyType> fittingExtensions = (List<PropertyType>) extensionElements
					.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true);
			haskKeyValue = new HashMap<Object, Object>(fittingExtensions.size());
			for (Iterator<PropertyType> it = fittingExtensions.iterator(); it.hasNext();) {
				pt = it.next();
				// Entries with a null key or value are skipped. Keys and values are stored as
				// toString() results, so a duplicate key keeps only its last value.
				if (pt != null && pt.getKey() !=null && pt.getValue() != null)
					haskKeyValue.put(pt.getKey().toString(), pt.getValue().toString());
			}
		}
		return haskKeyValue;
	}

	/**
	 * Fetching values persisted.Ordered keys.
	 *
	 * @param selectedObject
	 * @return haskKeyValuePair
	 */
	public static Map<Object, Object> fetchValuesForSelectedObject(BaseElement selectedObject) {
		// Same extraction as fetchPersistedValuesForSelectedObject, but a LinkedHashMap keeps
		// model order. A key that repeats stays in its first position and takes its last value,
		// e.g. a=1, b=2, a=3 gives {a=3, b=2}.
		Map<Object, Object> haskKeyValue = null;

		if (selectedObject != null && selectedObject.getExtensionValues().size() > 0) {

			ExtensionAttributeValue extensionAttributeValue = selectedObject.getExtensionValues().get(0);
			FeatureMap extensionElements = extensionAttributeValue.getValue();
			PropertyType pt;
			List<PropertyType> fittingExtensions = (List<PropertyType>) extensionElements
					.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true);
			haskKeyValue = new LinkedHashMap<Object, Object>(fittingExtensions.size());
			for (Iterator<PropertyType> it = fittingExtensions.iterator(); it.hasNext();) {
				pt = it.next();
				if (pt != null && pt.getKey() !=null && pt.getValue() != null)
					haskKeyValue.put(pt.getKey().toString(), pt.getValue().toString());
			}
		}
		return haskKeyValue;
	}

	/**
	 * To toggle the section.
	 *
	 * @param parentComposite
	 */
	public static void updateSectionExpansion(Composite parentComposite) {
		// Collapsing and then expanding makes the Section lay out its client again. Composites
		// that are not Sections are left unchanged.
		if (parentComposite instanceof Section) {
			Section parentSection = (Section) parentComposite;
			parentSection.setExpanded(false);
			parentSection.setExpanded(true);
		}
	}

	/**
	 * Creating a Section for each UI section.
	 *
	 * @param sectionTitle
	 * @param sectionDescription
	 * @param toolkit
	 * @param dynamicComposite
	 * @return the client composite of the section
	 */
	public static Composite createSection(String sectionTitle, String sectionDescription, FormToolkit toolkit,
			Composite dynamicComposite) {

		Section section = toolkit.createSection(dynamicComposite,
				Section.TITLE_BAR | Section.DESCRIPTION | Section.TWISTIE | Section.EXPANDED);
		section.setText(sectionTitle);
		section.setDescription(sectionDescription);
		// The section fills the width and spans two columns of the parent grid.
		GridData sectionGridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		sectionGridData.horizontalSpan = 2;
		section.setLayoutData(sectionGridData);
		Composite client = toolkit.createComposite(section, SWT.WRAP);

		// The two-column client grid places each label created by createControl next to its
		// control on one row.
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		client.setLayout(layout);

		toolkit.paintBordersFor(client);
		// The client must be set as the section's client so that the twistie expands and collapses
		// it.
		section.setClient(client);

		return client;
	}

	/**
	 * Create/Update/Delete properties.
	 *
	 * @param controlValue
	 * @param data
	 * @param selectedObject
	 */
	public static void createUpdateDeleteProperty(final Object controlValue, final Object data,
			final BaseElement selectedObject) {

		boolean foundKey = false;
		// selectedObject must sit in a resource with a transactional editing domain; the commands
		// below run on that domain's command stack and can be undone.
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(selectedObject.eResource());

		// Only the first ExtensionAttributeValue is searched for an existing key, which matches
		// where the fetch methods read from.
		if (selectedObject.getExtensionValues().size() > 0) {

			ExtensionAttributeValue extensionAttributeValue = selectedObject.getExtensionValues().get(0);
			FeatureMap extensionElements = extensionAttributeValue.getValue();
			PropertyType pt;
			if (!extensionElements.isEmpty()) {
				List<PropertyType> fittingExtensions = (List<PropertyType>) extensionElements
						.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true);
				for (Iterator<PropertyType> it = fittingExtensions.iterator(); it.hasNext();) {
					pt = it.next();
					// Keys are compared with equals, so data must have the same type as the stored
					// key, e.g. a String key never equals an Integer data value.
					if (pt.getKey().equals(data)) {
						foundKey = true;
						final PropertyType property = pt;
						domain.getCommandStack().execute(new RecordingCommand(domain) {
							@Override
							protected void doExecute() {
								// A null controlValue deletes the property. The new entry built
								// from the same feature and value is handed to remove, which finds
								// the stored entry by that pair.
								if (controlValue == null) {
									FeatureMap.Entry extensionElementEntry = new EStructuralFeatureImpl.SimpleFeatureMapEntry(
											(EStructuralFeature.Internal) IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, property);
									extensionAttributeValue.getValue().remove(extensionElementEntry);
								} else {
									// Values are compared by their toString() forms, so a stored
									// "5" and a control value of 5 count as equal and setValue is
									// skipped.
									if (property.getValue() == null
											|| !property.getValue().toString().equals(controlValue.toString())) {
										property.setValue(controlValue);
									}
								}
							}
						});

						// Only the first property with a matching key is updated or removed; any
						// later duplicates stay as they are.
						break;

					}

				}
			}
		}
		// When no property has the key, a new PropertyType is created with key data and value
		// controlValue, in its own command.
		if (!foundKey) {

			domain.getCommandStack().execute(new RecordingCommand(domain) {
				@Override
				protected void doExecute() {
					PropertyType property = IflFactory.eINSTANCE.createPropertyType();
					property.setKey(data);
					property.setValue(controlValue);
					FeatureMap.Entry extensionElementEntry = new EStructuralFeatureImpl.SimpleFeatureMapEntry(
							(EStructuralFeature.Internal) IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, property);

					// An element with no extension values gets a new ExtensionAttributeValue
					// holding the entry. Otherwise the entry is appended to the first one, where
					// the fetch methods will find it.
					if (selectedObject.getExtensionValues().size() == 0) {
						ExtensionAttributeValue attribute = Bpmn2Factory.eINSTANCE.createExtensionAttributeValue();
						attribute.getValue().add(extensionElementEntry);
						selectedObject.getExtensionValues().add(attribute);

					} else {
						selectedObject.getExtensionValues().get(0).getValue().add(extensionElementEntry);
					}

				}
			});
		}
	}


	/**
	 * Create/Update/Delete documentation property.
	 *
	 * @param controlValue
	 * @param data
	 * @param selectedObject
	 */
	public static void createUpdateDocumentationProperty(final Object controlValue, final Object data,
			final BaseElement selectedObject) {

		// Runs the same lookup, update, delete and create steps as createUpdateDeleteProperty on
		// the first ExtensionAttributeValue of the element.
		boolean foundKey = false;
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(selectedObject.eResource());

		if (selectedObject.getExtensionValues().size() > 0) {

			ExtensionAttributeValue extensionAttributeValue = selectedObject.getExtensionValues().get(0);
			FeatureMap extensionElements = extensionAttributeValue.getValue();
			PropertyType pt;
			if (!extensionElements.isEmpty()) {
				List<PropertyType> fittingExtensions = (List<PropertyType>) extensionElements
						.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true);
				for (Iterator<PropertyType> it = fittingExtensions.iterator(); it.hasNext();) {
					pt = it.next();
					if (pt.getKey().equals(data)) {
						foundKey = true;
						final PropertyType property = pt;
						domain.getCommandStack().execute(new RecordingCommand(domain) {
							@Override
							protected void doExecute() {
								if (controlValue == null) {
									FeatureMap.Entry extensionElementEntry = new EStructuralFeatureImpl.SimpleFeatureMapEntry(
											(EStructuralFeature.Internal) IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, property);
									extensionAttributeValue.getValue().remove(extensionElementEntry);
								} else {
									if (property.getValue() == null
											|| !property.getValue().toString().equals(controlValue.toString())) {
										property.setValue(controlValue);
									}
								}
							}
						});

						break;

					}

				}
			}
		}
		if (!foundKey) {

			domain.getCommandStack().execute(new RecordingCommand(domain) {
				@Override
				protected void doExecute() {
					PropertyType property = IflFactory.eINSTANCE.createPropertyType();
					property.setKey(data);
					property.setValue(controlValue);
					FeatureMap.Entry extensionElementEntry = new EStructuralFeatureImpl.SimpleFeatureMapEntry(
							(EStructuralFeature.Internal) IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, property);

					if (selectedObject.getExtensionValues().size() == 0) {
						ExtensionAttributeValue attribute = Bpmn2Factory.eINSTANCE.createExtensionAttributeValue();
						attribute.getValue().add(extensionElementEntry);
						selectedObject.getExtensionValues().add(attribute);

					} else {
						selectedObject.getExtensionValues().get(0).getValue().add(extensionElementEntry);
					}

				}
			});
		}




	}

	/**
	 * Creating controls based on Control Type
	 * @param uiControlName
	 * @param labelText
	 * @param comboBoxBidiMap
	 * @param client
	 * @param toolkit
	 * @return uiControl
	 */
	public static Control createControl(String uiControlName, String labelText, BidiMap<String,String> comboBoxBidiMap, Composite client, FormToolkit toolkit, boolean isEditable, String controlInformation) {
		// The type name picks the widget. "url", "String" and "Integer" (any casing) give a
		// bordered Text, "Password" a masked Text, "boolean" a checkbox, and any name containing
		// "List" (case-sensitive) a Combo. Any other name creates nothing and returns null.
		Control control = null;
		Label label = null;
		if (uiControlName.equalsIgnoreCase("url")) {
			label = toolkit.createLabel(client, labelText, SWT.NONE);
			control = toolkit.createText(client, "", SWT.BORDER);
			// The label and the control are tagged under the named key "dynamic" with the string
			// "true"; this leaves their default data, used as the property key elsewhere,
			// unchanged.
			label.setData("dynamic", Boolean.TRUE.toString());
			control.setData("dynamic", Boolean.TRUE.toString());
		} else if (uiControlName.equalsIgnoreCase("String") || uiControlName.equalsIgnoreCase("Integer")) {
			label = toolkit.createLabel(client, labelText, SWT.NONE);
			control = toolkit.createText(client, "", SWT.BORDER);
			label.setData("dynamic", Boolean.TRUE.toString());
			control.setData("dynamic", Boolean.TRUE.toString());
		} else if (uiControlName.equalsIgnoreCase("Password")) {
			label = toolkit.createLabel(client, labelText, SWT.NONE);
			control = toolkit.createText(client, "", SWT.PASSWORD);
		} else if (uiControlName.equalsIgnoreCase("boolean")) {
			label = toolkit.createLabel(client, labelText, 1);
			control = toolkit.createButton(client, "", SWT.CHECK);
		} else if (uiControlName.contains("List")) {
			String[] StringKeyValueArray;
			label = toolkit.createLabel(client, labelText, SWT.NONE);
			label.setText(labelText);
			// An editable Combo gets no style bits (SWT.NULL is 0), so free text can be typed;
			// otherwise it only allows choosing from the items.
			control = new Combo(client, isEditable ? SWT.NULL : SWT.READ_ONLY);
			// The items are the BidiMap's values in its map order; the map itself is attached so
			// setUIControls can translate persisted values back.
			StringKeyValueArray = comboBoxBidiMap.getKeyValueMap().values().toArray(new String[0]);
			((Combo) control).setItems(StringKeyValueArray);
			((Combo) control).setData(IflPropertyHelper.COMBOBOX_MAP_DATA_KEY, comboBoxBidiMap);
		}
		// An information decoration is added only for non-empty text; the same string is passed as
		// the description and as the hover text.
		if (controlInformation != null && !controlInformation.isEmpty()){
			PIUIUtil.decorateControl(control, "DEC_INFORMATION", new String[]{controlInformation}, controlInformation);
		}
		return control;
	}
	
	/**
	 * Creating controls based on Control Type
	 * @param uiControlName
	 * @param labelText
	 * @param comboBoxBidiMap
	 * @param client
	 * @param toolkit
	 * @return uiControl
	 */
	public static Control createControl(String uiControlName, String labelText, BidiMap<String,String> comboBoxBidiMap, Composite client, FormToolkit toolkit) {
		// Uses a read-only Combo and no information decoration.
		return createControl(uiControlName, labelText, comboBoxBidiMap, client, toolkit, false, null);
	}
	
	/**
	 * Find the name for the selected object
	 * @param selectedObject
	 * @return String
	 */

	public static String getNameforSelectedObject(BaseElement selectedObject) {
		// A FlowElement starts with its own name; only CallActivities of mapping types may replace
		// it. Participant, MessageFlow and Collaboration use their names, and any other element
		// gives null.
		String boName = null;
		if (selectedObject instanceof FlowElement) {
			boName = ((FlowElement) selectedObject).getName();
			if (selectedObject instanceof CallActivity) {	
				// assertActivityType and assertPropertyValue are called on the class of the same
				// name in the utils package, not on this class.
				if (com.sap.ifl.ui.utils.IflPropertyHelper.assertActivityType(selectedObject, "Mapping")
						|| com.sap.ifl.ui.utils.IflPropertyHelper.assertActivityType(selectedObject, "hcimapping")) {
					String mappingdisplayName = ProcessorsPropertyUtil
							.getPersistedValueFromKey(selectedObject, "mappingname");
					// A non-empty persisted "mappingname" replaces the name; an empty string keeps
					// the element name.
					if (mappingdisplayName != null && !mappingdisplayName.isEmpty()) {
						boName = mappingdisplayName;
					}
					// A "Mapping" activity with subtype "XSLTMapping" reverts to the activity name
					// even if a mapping name was found. For example, mappingname "M1" plus subtype
					// XSLTMapping gives getName().
					if (com.sap.ifl.ui.utils.IflPropertyHelper.assertActivityType(selectedObject, "Mapping") && com.sap.ifl.ui.utils.IflPropertyHelper.assertPropertyValue(selectedObject, "subActivityType", "XSLTMapping")) {
							boName = ((CallActivity) selectedObject).getName();
					}
					if(com.sap.ifl.ui.utils.IflPropertyHelper.assertPropertyValue(selectedObject, "subActivityType", "hcixsltmapping")){
						String mappingHeaderName=ProcessorsPropertyUtil.getPersistedValueFromKey(selectedObject, "mappingHeaderNameKey");
						// Any non-null header name, even an empty one, is returned at once and
						// ends the method.
						if(mappingHeaderName != null){
							return mappingHeaderName;
						}
					}
				} else if (com.sap.ifl.ui.utils.IflPropertyHelper.assertActivityType(selectedObject, "Script")) {	
						// A Script activity keeps the CallActivity name, the same value set before
						// the type checks.
						boName = ((CallActivity) selectedObject).getName();
				}
			}
		} else if (selectedObject instanceof Participant) {
			boName = ((Participant) selectedObject).getName();
		} else if (selectedObject instanceof MessageFlow) {
			boName = ((MessageFlow) selectedObject).getName();
		} else if (selectedObject instanceof Collaboration) {
			boName = ((Collaboration) selectedObject).getName();
		}

		return boName;
	}

	/**
	 * Set the name for the selected object
	 * @param selectedObject
	 * @param name
	 */
	public static void setNameforSelectedObject(BaseElement selectedObject, String name) {
		((FlowElement) selectedObject).setName(name);
	}

	/**
	 * Find the description for the selected object
	 * @param selectedObject
	 * @return String
	 */
	public static String getDescforSelectedObject(BaseElement selectedObject) {
		// Returns the text of the first Documentation whose format equals "text/plain" in any
		// casing. Entries in other formats are ignored, and null is returned when none match.
		String boName = null;
		Documentation documentation;
		String textType = "text/plain";
		String textFormat = null;
		String text = null;
		List<Documentation> documentationList = selectedObject.getDocumentation();
		if(documentationList != null){
			Iterator iterator = documentationList.iterator();
			while (iterator.hasNext()) {
				documentation = (Documentation) iterator.next();
				textFormat = documentation.getTextFormat();
				text = documentation.getText();
				if (textType.equalsIgnoreCase(textFormat)) {
					boName = text;
					break;
				}
			}
		}
		return boName;
	}	
	/**
	 * Find the value for the selected attribute
	 * @param object
	 * @param feature
	 * @return String
	 */
	public static String getAttributeValue(EObject object, EStructuralFeature feature) {
		String attrVal = null;

		// An unset or null feature value gives null rather than the string "null".
		Object featureValue = object.eGet(feature);
		if (featureValue != null) {
			attrVal = featureValue.toString();
		}

		return attrVal;
	}
	
	/**
	 * Find the feature
	 * @param object
	 * @param name
	 * @return EStructuralFeature
	 */
	public static EStructuralFeature getFeature(EObject object, String name) {
		// The class's own features are checked first, then the element's any-attributes by exact,
		// case-sensitive name; null is returned when neither matches.
		EStructuralFeature feature = object.eClass().getEStructuralFeature(name);
		if (feature == null) {
			// look for the feature in the "any attributes" list
			List<EStructuralFeature> anyAttributes = ModelUtil.getAnyAttributes(object);

			for (EStructuralFeature f : anyAttributes) {
				if (f.getName().equals(name)) {
					return f;
				}
			}
		}
		
		return feature;
	}

	/**
	 * Get the attribute list from EStructural Feature
	 * @param object
	 * @return names of the structural features
	 */
	public static List<String> getListExpressionAttributes(EObject object) {
		List<String> listAttributes = new ArrayList<String>();
		// getEStructuralFeatures lists only the features declared in the object's own EClass, not
		// inherited ones.
		for (EStructuralFeature attribute : object.eClass().getEStructuralFeatures()) {
			listAttributes.add(attribute.getName());
		}
		return listAttributes;
	}
	

	/**
	 * Validate the XPath expression for Condition Type Expression
	 * @param input
	 * @return true/false
	 */
	public static boolean validateXPathExpression(final String input){
		// The patterns are tried in order, and the first full match returns true.
		if(validatePattern(EXPR_PATTERN1, input)){
			 return true;
		}else if(validatePattern(EXPR_PATTERN2, input)){
			return true;
		}else if(validatePattern(EXPR_PATTERN3, input)){
			return true;
		}else{
			return false;
		}
	}
		
	/**
	 * @param pattern
	 * @param input
	 * @return true/false
	 */
	public static boolean validatePattern(final String pattern, final String input){
		boolean found = false;
		// The pattern is compiled on every call. matches() requires the whole input to match, so
		// "$Id = 'X' extra" fails.
		Pattern compilePattern = Pattern.compile(pattern);
		Matcher matcher = compilePattern.matcher(input);
	   if (matcher.matches()) {
	       found = true;
	   }
	   return found;
	}
	
	
	/**
	 * Clears extension properties 
	 * @param baseElement
	 * @param typeProperties
	 * @return always false
	 */
	public static boolean clearExtensionProperties(BaseElement baseElement, String typeProperties) {

	 List<ExtensionAttributeValue> extensionValues = baseElement.getExtensionValues();
	 List<FeatureMap.Entry> values2Clear = new ArrayList<FeatureMap.Entry>();
	 // Nothing is removed unless typeProperties is exactly "Channel_Properties".
	 if ("Channel_Properties".equals(typeProperties)) {
		for (ExtensionAttributeValue extensionAttribute : extensionValues) {
			FeatureMap value = extensionAttribute.getValue();
			for (FeatureMap.Entry entry : value) {
				Object propertyType = entry.getValue();
				// Every PropertyType entry is marked for removal except those keyed
				// "interfacekey", "ServiceInterface.Name" or "interfacepath"; entries of other
				// types are kept.
				if (propertyType instanceof PropertyType && 
				 !"interfacekey".equals(((PropertyType)propertyType).getKey()) && 
				 !"ServiceInterface.Name".equals(((PropertyType)propertyType).getKey()) &&
				 !"interfacepath".equals(((PropertyType)propertyType).getKey())) {
					values2Clear.add(entry);
				}
			}
			// Entries are removed after the loop over the FeatureMap finishes, so the map is not
			// changed while it is being iterated.
			extensionAttribute.getValue().removeAll(values2Clear);
		}
	  }
	 // The result is false in every case, whether or not anything was removed.
	 return false;
	}
}
