/*
 * Static helpers for a BPMN-based flow editor built on Graphiti, EMF and SWT forms. They resolve
 * the model object behind a selected pictogram, build two-column form sections with label/control
 * pairs, and move values between those controls and the key/value PropertyType entries kept in the
 * first extension value of a BaseElement. Reading goes from fetchPersistedValuesForSelectedObject
 * into setUIControls. Writing goes through createUpdateDeleteProperty as an undoable command, or
 * directly through updateDefaultExtensionAttribute. The assert methods answer yes/no questions
 * about stored properties, the validate methods check typed text against regular expressions, and
 * the namespace checks compare a WSDL name prefix with the collaboration's mapping; decoratorMap
 * and iflowProjectName are static state shared by every caller.
 */
package com.sap.ifl.ui.utils;

import com.sap.ifl.model.ifl.IflFactory;
import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.model.ifl.TypeType;
import com.sap.it.cmd.util.Version;
import com.sap.it.ide.ui.core.project.ProjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Bpmn2Factory;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.Collaboration;
import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.bpmn2.ExtensionAttributeValue;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.bpmn2.InteractionNode;
import org.eclipse.bpmn2.LoopCharacteristics;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.di.BPMNDiagram;
import org.eclipse.bpmn2.modeler.core.utils.ModelUtil;
import org.eclipse.core.resources.IProject;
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

/**
 * All members are static, so the class is used without instances; the regular expressions below
 * are plain strings compiled anew on each validatePattern call.
 */
@SuppressWarnings("restriction")
public class IflPropertyHelper {

	/**
	 * Absolute path conditions: a slash-led path of at least two steps, each an optional "prefix:"
	 * plus a word, then whitespace, the operator, whitespace and a single-quoted word.
	 * "/bank_name/bank_id = 'mybank'" fits, while "/bank_id = 'x'" has only one step and
	 * "/a/b='x'" lacks the spaces, so neither does. The five variants below differ only in the
	 * operator.
	 */
	private static final String EXPR_PATTERN1 = "{1}/(\\w+:)?\\w+(/(\\w+:)?\\w+)*/(\\w+:)?\\w+\\s+=\\s+'\\w+'";
	private static final String EXPR_PATTERN1notEqual = "{1}/(\\w+:)?\\w+(/(\\w+:)?\\w+)*/(\\w+:)?\\w+\\s+!=\\s+'\\w+'";
	private static final String EXPR_PATTERN1greaterThan =  "{1}/(\\w+:)?\\w+(/(\\w+:)?\\w+)*/(\\w+:)?\\w+\\s+>\\s+'\\w+'";
	private static final String EXPR_PATTERN1lesserThan = "{1}/(\\w+:)?\\w+(/(\\w+:)?\\w+)*/(\\w+:)?\\w+\\s+<\\s+'\\w+'";
	private static final String EXPR_PATTERN1greaterThanEqual =  "{1}/(\\w+:)?\\w+(/(\\w+:)?\\w+)*/(\\w+:)?\\w+\\s+>=\\s+'\\w+'";
	private static final String EXPR_PATTERN1lesserThanEqual = "{1}/(\\w+:)?\\w+(/(\\w+:)?\\w+)*/(\\w+:)?\\w+\\s+<=\\s+'\\w+'";
	
	/**
	 * Descendant conditions: "//" then one plain word, a spaced operator and a quoted word, e.g.
	 * "//BankId = 'ABC'"; "//ns:BankId = 'ABC'" does not fit, because \w does not cover the colon.
	 */
	private static final String EXPR_PATTERN2 = "//\\w+\\s+=\\s+'\\w+'";
	private static final String EXPR_PATTERN2notEqual = "//\\w+\\s+!=\\s+'\\w+'";
	private static final String EXPR_PATTERN2greaterThan = "//\\w+\\s+>\\s+'\\w+'";
	private static final String EXPR_PATTERN2lesserThan = "//\\w+\\s+<\\s+'\\w+'";
	private static final String EXPR_PATTERN2greaterThanEqual =  "//\\w+\\s+>=\\s+'\\w+'";
	private static final String EXPR_PATTERN2lesserThanEqual =  "//\\w+\\s+<=\\s+'\\w+'";

	/**
	 * Variable conditions: "$" directly followed by word characters, e.g. "$count >= '5'". In
	 * every family the quoted right side is a single word, so "'my bank'" with a space never
	 * matches.
	 */
	private static final String EXPR_PATTERN3 = "\\$\\w+\\s+=\\s+'\\w+'";
	private static final String EXPR_PATTERN3notEqual = "\\$\\w+\\s+!=\\s+'\\w+'";
	private static final String EXPR_PATTERN3greaterThan =  "\\$\\w+\\s+>\\s+'\\w+'";
	private static final String EXPR_PATTERN3lesserThan =  "\\$\\w+\\s+<\\s+'\\w+'";
	private static final String EXPR_PATTERN3greaterThanEqual =  "\\$\\w+\\s+>=\\s+'\\w+'";
	private static final String EXPR_PATTERN3lesserThanEqual =  "\\$\\w+\\s+<=\\s+'\\w+'";
	
	
	
	/**
	 * User-facing help for the routing condition field; the check itself is done by
	 * validateXPathExpression.
	 */
	public static final String TOOLTIP_EXPRESSION = "Enter an expression to formulate a routing condition.\n"
			+ "E.g. of XML conditions: /bank_name/bank_id = 'mybank', //BankId = 'ABC'\n"
			+ "E.g. of Non-XML conditions:${header.SenderId} = '001'\n"
			+ "Press F1 to know about the allowed formats and operators used to form expressions.";
	/**
	 * A prefixed name such as "p2:OrderService": word characters, one colon, word characters and
	 * nothing else, so "OrderService" alone or "a:b:c" fails.
	 */
	public static final String PORT_SERVICE_NAME_PATTERN = "\\w+{1}:\\w+";
	/**
	 * Characters allowed after each "=" in a role: letters, digits, spaces and many symbols, but
	 * not ",", ";" or "=", so those can only act as separators.
	 */
	public static final String ROLE_RHS_CHARS = "([\\w\\s\\*\\-\\?\\(\\)\\[\\]\\.\\!\\$\\^\\+\\~\\/\\{\\}%&@#<>_:'`\\\\]+)";
	public static final String ROLE_PATTERN_SUB = "CN=" + ROLE_RHS_CHARS + ",\\s*OU=" + ROLE_RHS_CHARS + ",\\s*O="
			+ ROLE_RHS_CHARS + ",\\s*C=" + ROLE_RHS_CHARS;
	/**
	 * One or more names joined by ";", each listing CN, OU, O and C in exactly that order, e.g.
	 * "CN=a, OU=b, O=c, C=d; CN=e, OU=f, O=g, C=h"; another order or a missing part fails.
	 */
	public static final String ROLE_PATTERN = ROLE_PATTERN_SUB + "(;\\s*" + ROLE_PATTERN_SUB + ")*";
	/**
	 * A slash path ending in a ".wsdl" file such as "/services/orders.wsdl"; each segment and the
	 * file name must be word characters only.
	 */
	public static final String INBOUND_URL_PATTERN = "{1}/\\w+(/\\w+)*\\.wsdl";
	/**
	 * One or more "/word" segments, e.g. "/orders/v1"; a trailing slash as in "/orders/" fails.
	 */
	public static final String INBOUND_ADDRESS_PATTERN = "(/\\w+)+";
	public static final String COLLABORATION_NAMESPACEMAPPING = "namespaceMapping";
	public static final String MESSAGE_COMPONENTTYPE = "ComponentType";
	public static final String MESSAGE_COMPONENTNS = "ComponentNS";
	public static final String MESSAGE_COMPONENTSWCV = "ComponentSWCVId";
	public static final String MESSAGE_COMPONENTSWCVName = "ComponentSWCVName";
	public static final String MESSAGE_MAXLENGTH = "Maxlength";
	public static final String MESSAGE_RELIABLEMESSAGEDELIVERY = "ReliableMessageDelivery";
	public static final String MESSAGE_SERVICENAME = "serviceName";
	public static final String MESSAGE_PORTNAME = "wsdlPortName";
	public static final String MESSAGE_WSDLURL = "wsdlURL";
	public static final String MESSAGE_SOAP_WSDLURL = "soapWsdlURL";
	public static final String PARTICIPANT_ROLE = "role";
	public static final String MESSAGE_ADDRESS = "address";
	public static final String MESSAGE_TRANSPORT_PROTOCOL = "TransportProtocol";
	public static final String MESSAGE_MSG_PROTOCOL = "MessageProtocol";

	/**
	 * Suffixes meant to follow a field name, so "Address" + MSG_BLANK reads "Address cannot be
	 * blank!".
	 */
	public static final String MSG_INVALID = " is invalid!";
	public static final String MSG_BLANK = " cannot be blank!";
	/**
	 * An entry of the form "xmlns:<prefix>=<uri>"; getCollaborationNS extracts the prefix from
	 * entries of this shape.
	 */
	public static final String NS_MAPPING_PATTERN = "xmlns:.+=.+";
	/**
	 * Mappings for the "ns" and "bsn" prefixes, the two prefixes the namespace checks below accept
	 * without reading the collaboration mapping.
	 */
	public static final String NS_PATTERN = "xmlns:ns=.+";
	public static final String BSN_PATTERN = "xmlns:bsn=.+";

	/**
	 * Pairs each constant with a feature name string, e.g. BODY with "body", which can be passed
	 * to getFeature.
	 */
	public enum ExpressionAttribute {
		MIXED("mixed"), BODY("body"), EVALUATETOTYPEREF("evaluatesToTypeRef"), LANGUAGE("language");
		private String expressionAttribute;

		ExpressionAttribute(String expressionAttribute) {
			this.expressionAttribute = expressionAttribute;
		}

		public String getExpressionAttribute() {
			return expressionAttribute;
		}
	}

	/**
	 * One message builder per model object, created on demand by getMessageForBusinessObject and
	 * filled through appendMessage; being static, it is shared by every caller.
	 */
	public static HashMap<EObject, StringBuilder> decoratorMap = new HashMap<EObject, StringBuilder>();
	
	/**
	 * Static, so the last value set through setIflowProjectName is seen by all callers until set
	 * again.
	 */
	private static String iflowProjectName;

	// A linked diagram resolves to the collaboration found next to it in the model.
	private static Object getBusinessObjectForLinkedPictogramElement(PictogramElement pe) {
		Object bo = null;
		if (pe != null) {
			bo = Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(pe);
			// Only a BPMNDiagram is redirected; any other linked object is returned as it came
			// from the link service.
			if(bo instanceof BPMNDiagram){
				BPMNDiagram diagram=(BPMNDiagram)bo;
				if(diagram.eContainer().eContents()!=null){
					if(diagram.eContainer().eContents().size()>0){
						// The scan does not stop at the first hit, so with several Collaboration
						// siblings the last one in the container's contents wins; with none, the
						// diagram itself is returned.
						for(int i=0;i<diagram.eContainer().eContents().size();i++){
							EObject eObject=diagram.eContainer().eContents().get(i);
							if(eObject instanceof Collaboration){
								bo=(Collaboration)eObject;
							}
						}
						return bo;
					}
				}
				
			}
		}
		return bo;
	}


			
	/**
	 * Narrows the resolved object to a BaseElement; a diagram with no sibling Collaboration, or
	 * any non-BPMN object, yields null, so callers must handle an empty selection.
	 */
	public static BaseElement getSelectedBaseElement(PictogramElement pe) {
		BaseElement selectedObject = null;
		Object bo = getBusinessObjectForLinkedPictogramElement(pe);
		if (bo instanceof BaseElement) {
			selectedObject = (BaseElement) bo;
		}
		return selectedObject;
	}

	/**
	 * Resets only controls whose data is set, the same data setUIControls uses as a property key,
	 * so unbound controls keep their state. Text is emptied, check buttons are cleared and combos
	 * are set to "NONE"; other control types are skipped, and a null or empty list does nothing.
	 */
	public static void clearControls(List<Control> listControl) {
		if (listControl != null && listControl.size() > 0) {
			// Walks a copy, so the loop is unaffected if the list changes while controls are
			// reset.
			List<Control> array = new ArrayList<>(listControl);
			for (Control control : array) {
				if (control != null && control.getData() != null) {
					if (control instanceof Text) {
						Text text = (Text) control;
						text.setText("");
					} else if (control instanceof Button) {
						Button button = (Button) control;
						button.setSelection(false);
					} else if (control instanceof Combo) {
						Combo combo = (Combo) control;
						combo.setText("NONE");
					}
				}
			}
		}

	}

	/**
	 * Looks up each control's data in the map and shows the value found; a control with no value
	 * keeps whatever it showed before, which is why clearControls exists. A String goes to Text or
	 * Combo and a Boolean or String to a button. Strings compare case-insensitively with "true",
	 * so "TRUE" checks the box and "yes" clears it; other type pairs are ignored. listControl must
	 * not be null.
	 */
	public static void setUIControls(HashMap<Object, Object> properties,List<Control> listControl ) {
		for (Control control : listControl) {
			Object value = properties.get(control.getData());
			if (value != null) {
				if (control instanceof Text && value instanceof String) {
					Text text = (Text) control;
					text.setText((String) value);
				} else if (control instanceof Button && value instanceof Boolean) {
					Button button = (Button) control;
					button.setSelection((Boolean) value);
				} else if (control instanceof Button && value instanceof String) {
					Button button = (Button) control;
					if (((String) value).equalsIgnoreCase("true")) {
						button.setSelection(true);
					} else {
						button.setSelection(false);
					}
				}
				else if (control instanceof Combo && value instanceof String) {
					Combo combo = (Combo) control;
					combo.setText((String) value);
				}
			}
		}
	}

	/**
	 * Returns null when the element is null or has no extension values; otherwise a map, possibly
	 * empty, of property keys to values as strings, ready for setUIControls.
	 */
	public static HashMap<Object, Object> fetchPersistedValuesForSelectedObject(BaseElement selectedObject) {
		HashMap<Object, Object> haskKeyValue = null;
		if (selectedObject != null && selectedObject.getExtensionValues().size() > 0) {
			// Only the first extension value is read, the same one createUpdateDeleteProperty and
			// updateDefaultExtensionAttribute write to.
			ExtensionAttributeValue extensionAttributeValue = selectedObject.getExtensionValues().get(0);
			FeatureMap extensionElements = extensionAttributeValue.getValue();
			@SuppressWarnings("unchecked")
			List<PropertyType> fittingExtensions = (List<PropertyType>) extensionElements
					.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true);
			haskKeyValue = new HashMap<>(fittingExtensions.size());
			for (PropertyType pt : fittingExtensions) {
				// Entries with a null key or value are skipped. Both sides become strings, so a
				// Boolean true arrives as "true", and for a repeated key the later entry
				// overwrites the earlier one.
				if (pt.getKey() != null && pt.getValue() != null) {
					haskKeyValue.put(pt.getKey().toString(), pt.getValue().toString());
				}

			}
			return haskKeyValue;
		
		}
		return haskKeyValue;
	}

	/**
	 * Collapsing and re-expanding makes the section lay out its client again, picking up controls
	 * added or removed since; any other composite is left alone.
	 */
	public static void updateSectionExpansion(Composite parent){
		if(parent instanceof Section){
			Section section=(Section)parent;
			section.setExpanded(false);
			section.setExpanded(true);
		}
		
	}
	/**
	 * Creates a collapsible titled section spanning two columns of the parent, whose GridData
	 * assumes a GridLayout there, and returns its client. The client is itself a two-column grid,
	 * so the label/control pairs from createControl line up one property per row.
	 */
	public static Composite createSection(String sectionTitle, String sectionDescription,
			FormToolkit toolkit, Composite dynamicComposite) {
		Section section = toolkit.createSection(dynamicComposite,
				Section.TITLE_BAR | Section.DESCRIPTION | Section.TWISTIE | Section.EXPANDED);
		section.setText(sectionTitle);
		section.setDescription(sectionDescription);
		GridData sectionGridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		sectionGridData.horizontalSpan = 2;
		section.setLayoutData(sectionGridData);
		// create composite for section client
		Composite client = toolkit.createComposite(section, SWT.WRAP);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		client.setLayout(layout);
		toolkit.paintBordersFor(client);
		section.setClient(client);
		return client;
	}
	
	/**
	 * Sets, changes or removes the property with this key on the element's first extension value,
	 * each change running as a RecordingCommand on the element's transactional editing domain so
	 * it is undoable and happens inside a write transaction. An empty value string deletes an
	 * existing property, an equal value does nothing, and a different value replaces it. The
	 * element must belong to a resource with an editing domain, and value must not be null.
	 */
	@SuppressWarnings("unchecked")
	public static void createUpdateDeleteProperty(final Object value, final Object key, final BaseElement selectedObject) {
		boolean foundKey = false;
		TransactionalEditingDomain domain = TransactionUtil
				.getEditingDomain(selectedObject.eResource());
		if (selectedObject.getExtensionValues().size() > 0) {
			final ExtensionAttributeValue extensionAttributeValue = selectedObject.getExtensionValues().get(0);
			FeatureMap extensionElements = extensionAttributeValue.getValue();
			if (!extensionElements.isEmpty()) {
				List<PropertyType> fittingExtensions = (List<PropertyType>) extensionElements
						.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true);
				for (final PropertyType property : fittingExtensions) {
					// Keys compare with equals, so key must be the same type and text as the
					// stored key; the first match is the one changed.
					if (property.getKey().equals(key)) {
						foundKey = true;
						domain.getCommandStack().execute(
								new RecordingCommand(domain) {

									@Override
									protected void doExecute() {
										// An empty value deletes the property
										if(value.toString().isEmpty()){
											// A fresh entry is enough for removal because feature
											// map entries compare by feature and value, so it
											// equals the stored entry holding this property.
											FeatureMap.Entry extensionElementEntry = new  EStructuralFeatureImpl.SimpleFeatureMapEntry((EStructuralFeature.Internal) IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, property);
											extensionAttributeValue.getValue().remove(extensionElementEntry);
										}else if(!property.getValue().toString().equals(value.toString())){
											property.setValue(value);	
										}			
									}
								});
						// Stopping after the first match also keeps the loop from going on over a
						// list the command may just have shortened.
						break;
					}
				}
			}
		}

		// Reached when the element has no extension value, an empty one, or no entry with this
		// key. A new property is created even when value is empty, then added to the first
		// extension value, which is created first if absent.
		if (!foundKey) {
			domain.getCommandStack().execute(
					new RecordingCommand(domain) {

						@Override
						protected void doExecute() {
							PropertyType property = IflFactory.eINSTANCE.createPropertyType();
							property.setKey(key);
							property.setValue(value);
							FeatureMap.Entry extensionElementEntry = new EStructuralFeatureImpl.SimpleFeatureMapEntry((EStructuralFeature.Internal) IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, property);
							if (selectedObject.getExtensionValues().size() == 0) {
								ExtensionAttributeValue attribute = Bpmn2Factory.eINSTANCE
										.createExtensionAttributeValue();
								attribute.getValue().add(extensionElementEntry);
								selectedObject.getExtensionValues().add(attribute);
							} else {
								selectedObject.getExtensionValues().get(0).getValue()
										.add(extensionElementEntry);
							}
						}
					});			
		}
	}
	/**
	 * Adds a label plus an input to a two-column client and returns the input, carrying no data
	 * yet; a type name not handled below creates nothing and returns null.
	 */
	public static Control createControl(String uiControlName, final String labelText,
			List<String> listValues, Composite client, FormToolkit toolkit) {
		Control control=null;
		Label label=null;
		// "url", "String" and "Integer" all give the same plain text field; nothing restricts
		// Integer input to digits.
		if (uiControlName.equalsIgnoreCase("url") || uiControlName.equalsIgnoreCase("String") || uiControlName.equalsIgnoreCase("Integer")) {
			label = new Label(client,  SWT.NONE);
			label.setText(labelText);
			control = toolkit.createText(client,  "");
		  }else if(uiControlName.equalsIgnoreCase("Password")){
			 label = new Label(client, SWT.NONE);
			 label.setText(labelText);
			 control = toolkit.createText(client, "",SWT.PASSWORD);
		  }else if (uiControlName.equalsIgnoreCase("boolean")) {
			label = new Label(client, SWT.NONE);
			control =toolkit.createButton(client, labelText, SWT.CHECK);
		  }else if (uiControlName.contains("List")) {
			label = new Label(client, SWT.NONE);
			label.setText(labelText);
			control = new Combo(client, SWT.READ_ONLY);
			((Combo)control).setItems(listValues.toArray(new String[listValues
					.size()]));
		  }
		return control;
	}

	/**
	 * Returns the name for flow elements, participants, message flows and collaborations; any
	 * other type, or null, yields null.
	 */
	public static String getNameforSelectedObject(BaseElement selectedObject) {
		String boName = null;
		if (selectedObject instanceof FlowElement) {
			FlowElement selectedTask = (FlowElement) selectedObject;
			boName = selectedTask.getName();
		} else if (selectedObject instanceof Participant) {
			Participant participant = (Participant) selectedObject;
			boName = participant.getName();
		} else if (selectedObject instanceof MessageFlow) {
			MessageFlow flow = (MessageFlow) selectedObject;
			boName = flow.getName();
		} else if (selectedObject instanceof Collaboration) {
			Collaboration col = (Collaboration) selectedObject;
			boName = col.getName();
		}
		return boName;
	}

	/**
	 * Returns the feature's value as text, or null when it is unset; the feature must belong to
	 * the object's class or be one of its extension attributes.
	 */
	public static String getAttributeValue(EObject object, EStructuralFeature feature) {
		String attrVal = null;
		Object eGet = object.eGet(feature);
		if (eGet != null) {
			attrVal = eGet.toString();
		}
		return attrVal;
	}

	@SuppressWarnings("unchecked")
	public static EStructuralFeature getFeature(EObject object, String name) {
		EStructuralFeature feature = object.eClass().getEStructuralFeature(name);
		if (feature == null) {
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
	 * Lists the names of the features declared on the object's own class, in declaration order;
	 * getEStructuralFeatures leaves out features inherited from supertypes.
	 */
	public static List<String> getListExpressionAttributes(EObject object) {
		List<EStructuralFeature> listFeatures = object.eClass().getEStructuralFeatures();
		List<String> listAttributes = new ArrayList<String>();
		for (EStructuralFeature attribute : listFeatures) {
			listAttributes.add(attribute.getName());
		}
		return listAttributes;
	}

	/**
	 * True when the whole input fits any one of the eighteen condition patterns; the tests are
	 * independent, so their order only decides how many patterns are compiled before a hit. A null
	 * input throws from the matcher.
	 */
	public static boolean validateXPathExpression(String input) {
		boolean found = false;
		if(validatePattern(EXPR_PATTERN1, input)){
			found=true;
		}else if(validatePattern(EXPR_PATTERN2, input)){
			found=true;
		}else if(validatePattern(EXPR_PATTERN3, input)){
			found=true;
		}else if(validatePattern(EXPR_PATTERN1greaterThan, input)){
			found=true;
		}else if(validatePattern(EXPR_PATTERN1greaterThanEqual, input)){
			found=true;
		}else if(validatePattern(EXPR_PATTERN1lesserThan, input)){
			found=true;
		}else if(validatePattern(EXPR_PATTERN1lesserThanEqual, input)){
			found=true;
		}else if(validatePattern(EXPR_PATTERN1notEqual, input)){
			found=true;
		}else if(validatePattern(EXPR_PATTERN2greaterThan, input)){
			found=true;
		}else if(validatePattern(EXPR_PATTERN2greaterThanEqual, input)){
			found=true;
		}else if(validatePattern(EXPR_PATTERN2lesserThan, input)){
			found=true;
		}else if(validatePattern(EXPR_PATTERN2lesserThanEqual, input)){
			found=true;
		}else if(validatePattern(EXPR_PATTERN2notEqual, input)){
			found=true;
		}else if(validatePattern(EXPR_PATTERN3greaterThan, input)){
			found=true;
		}else if(validatePattern(EXPR_PATTERN3greaterThanEqual, input)){
			found=true;
		}else if(validatePattern(EXPR_PATTERN3lesserThan, input)){
			found=true;
		}else if(validatePattern(EXPR_PATTERN3lesserThanEqual, input)){
			found=true;
		}else if(validatePattern(EXPR_PATTERN3notEqual, input)){
			found=true;
		}
		return found;
	}

	/**
	 * Uses matches(), so the pattern must cover the entire input: "//BankId = 'ABC' " with a
	 * trailing space fails.
	 */
	public static boolean validatePattern(String pattern, String input) {
		boolean found = false;
		Pattern compilePattern = Pattern.compile(pattern);
		Matcher matcher = compilePattern.matcher(input);
		if (matcher.matches()) {
			found = true;
		}
		return found;
	}


	/**
	 * Returns null when the element is null, has no extension value, or its first one is empty;
	 * otherwise the property entries of that first extension value.
	 */
	@SuppressWarnings("unchecked")
	public static List<PropertyType> getBaseElementExtensionAttributes(BaseElement selectedObject) {
		List<PropertyType> fittingExtensions = null;
		if (selectedObject != null && selectedObject.getExtensionValues().size() > 0) {
			ExtensionAttributeValue extensionAttributeValue = selectedObject.getExtensionValues().get(0);
			FeatureMap extensionElements = extensionAttributeValue.getValue();
			if (!extensionElements.isEmpty()) {
				fittingExtensions = (List<PropertyType>) extensionElements
						.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true);
			}
		}
		return fittingExtensions;
	}

	/**
	 * Does not stop at the first match, so for a repeated key the last entry's value is returned;
	 * a null list or absent key gives null.
	 */
	public static Object getPropertyTypeValue(List<PropertyType> fittingExtension, Object propertyTypeKey) {
		Object propTypeValue = null;
		if (fittingExtension != null) {
			for (PropertyType propType : fittingExtension) {
				if (propType.getKey().equals(propertyTypeKey)) {
					propTypeValue = propType.getValue();
				}
			}
			return propTypeValue;
		}
		return propTypeValue;
	}

	/**
	 * When both ends are participants the target's name overwrites the source's; if neither is,
	 * the result is null.
	 */
	public static String getEndpointNameForMessageFlow(MessageFlow messageFlow) {
		String name = null;
			InteractionNode sourceRef = messageFlow.getSourceRef();
			InteractionNode targetRef = messageFlow.getTargetRef();
			if (sourceRef instanceof Participant) {
				name = ((Participant) sourceRef).getName();
			}
			if (targetRef instanceof Participant) {
				name = ((Participant) targetRef).getName();

			}

		return name;
	}
	
	/**
	 * Prefers the source participant's endpoint type and only then tries the target, so a flow
	 * from a sender participant reports the sender type even if the target is a receiver.
	 */
	public static String getEndpointForMessageFlow(MessageFlow messageFlow) {
		String name = null;
			InteractionNode sourceRef = messageFlow.getSourceRef();
			InteractionNode targetRef = messageFlow.getTargetRef();
			if (sourceRef instanceof Participant) {
				name = extractEndpointType(sourceRef);
				if(name!=null){
					return name;
				}
			}
			if (targetRef instanceof Participant) {
				name = extractEndpointType(targetRef);
			}
		return name;
	}

	/**
	 * Returns the enum literal's name only for the sender and receiver endpoint types; any other
	 * or missing type gives null. The argument must be a Participant.
	 */
	private static String extractEndpointType(InteractionNode ref) {
		Participant participantRef = (Participant) ref;
		TypeType participantType = IflPropertyHelper.getParticipantType(participantRef);
		if (TypeType.ENDPOINT_SENDER.equals(participantType) || TypeType.ENDPOINT_RECEVIER.equals(participantType)) {
			return participantType.getName();
		}
		return null;
	}

	/**
	 * Reads the type from the participant's extra attributes; with none present the result is
	 * null.
	 */
	public static TypeType getParticipantType(Participant participant) {
		TypeType myProcType = null;
		FeatureMap extensionAttributes = participant.getAnyAttribute();
		if (!extensionAttributes.isEmpty()) {
			myProcType = (TypeType) extensionAttributes.get(IflPackage.Literals.DOCUMENT_ROOT__TYPE, true);
		}
		return myProcType;
	}
	
	public static String getIflowProjectName() {
		return iflowProjectName;
	}

	public static void setIflowProjectName(String name) {
		iflowProjectName = name;
	}
	
	/**
	 * Returns false only when both values are present, non-blank and disagree. A service name
	 * without exactly one colon, such as "OrderService", fails outright; a "ns" or "bsn" prefix,
	 * compared case-insensitively, passes without reading the mapping. Otherwise the prefix before
	 * the colon must equal one prefix declared in the mapping.
	 */
	public static boolean isExistCollaborationtNSInMessageFlowWSDLService(Object collaborationNSMapping,
			Object wsdlService) {
		if (collaborationNSMapping != null && !collaborationNSMapping.toString().isEmpty() && wsdlService != null
				&& !wsdlService.toString().trim().isEmpty()) {
			if (!IflPropertyHelper.validatePattern(IflPropertyHelper.PORT_SERVICE_NAME_PATTERN,
					wsdlService.toString().trim())) {
				return false;
			} else {
				String nsServiceName = getMessageFlowPropertyNS(wsdlService.toString().trim());
				if ("bsn".equalsIgnoreCase(nsServiceName)
						|| "ns".equalsIgnoreCase(nsServiceName)) {
					return true;
				}

				// In case there are multiple namespace values in collaboration properties. Eg. xmlns:ns0=bla1; xmlns:ns1=bla2; ...; xmlns:nsN=blaN 
				if(collaborationNSMapping != null && collaborationNSMapping.toString().contains(";")){
					boolean found = false;
					// With "xmlns:p1=urn:a; xmlns:p2=urn:b" and "p2:Svc" the split gives two
					// entries, getCollaborationNS returns "p1" and "p2", and the second equals
					// "p2", so the check passes.
					String  nsprefixList[] = collaborationNSMapping.toString().split(";");
					for(String nsPrefix : nsprefixList){
						if(getCollaborationNS(nsPrefix).equals(nsServiceName)){
							found = true;
						}
					}
					if(!found){
						return false;
					}
				}else{					
					// A single mapping such as "xmlns:p1=urn:a" only accepts names prefixed "p1".
					if (!getCollaborationNS(collaborationNSMapping.toString()).equals(nsServiceName)) {
						return false;
					}
				}
			}
		}		
		return true;
	}

	/**
	 * Same rules as the service variant above, applied to a WSDL port name such as "p1:OrderPort".
	 */
	public static boolean isExistCollaborationtNSInMessageFlowWSDLPort(Object collaborationNSMapping,
			Object wsdlPort) {
		if (collaborationNSMapping != null && !collaborationNSMapping.toString().isEmpty() && wsdlPort != null
				&& !wsdlPort.toString().trim().isEmpty()) {
			if (!IflPropertyHelper.validatePattern(IflPropertyHelper.PORT_SERVICE_NAME_PATTERN,
					wsdlPort.toString().trim())) {
				return false;
			} else {
				String nsServiceName = getMessageFlowPropertyNS(wsdlPort.toString().trim());
				if ("bsn".equalsIgnoreCase(nsServiceName)
						|| "ns".equalsIgnoreCase(nsServiceName)) {
					return true;
				}

				// In case there are multiple namespace values in collaboration properties. Eg. xmlns:ns0=bla1; xmlns:ns1=bla2; ...; xmlns:nsN=blaN 
				if(collaborationNSMapping != null && collaborationNSMapping.toString().contains(";")){
					boolean found = false;
					String  nsprefixList[] = collaborationNSMapping.toString().split(";");
					for(String nsPrefix : nsprefixList){
						if(getCollaborationNS(nsPrefix).equals(nsServiceName)){
							found = true;
						}
					}
					if(!found){
						return false;
					}
				}else{					
					if (!getCollaborationNS(collaborationNSMapping.toString()).equals(nsServiceName)) {
						return false;
					}
				}
			}
		}		
		return true;
	}

	

	private static String getCollaborationNS(String collaborationNS) {		
		// Drops the six characters of "xmlns:" and keeps everything up to the first "=", so
		// "xmlns:p2=urn:b" gives "p2". Surrounding blanks are trimmed first; the entry must then
		// start with exactly "xmlns:" and contain "=" at or after index 6; otherwise substring throws.
		collaborationNS = collaborationNS.trim();
		return collaborationNS.substring(6,collaborationNS.indexOf("="));
	}

	/**
	 * Returns the text before the first colon, e.g. "p2" from "p2:Svc"; both callers match
	 * PORT_SERVICE_NAME_PATTERN first, so a colon is always there.
	 */
	private static String getMessageFlowPropertyNS(String mfProp) {
		return mfProp.substring(0, mfProp.indexOf(":"));
	}
	
	/**
	 * The cast throws if the message flow's container is not a Collaboration; a detached flow
	 * gives null.
	 */
	public static Collaboration getCollaborationFromMessageFlow(MessageFlow messageFlow) {
		return (Collaboration) messageFlow.eContainer();	
	}
	
	/**
	 * Reads the "activityType" property of a BaseElement; any other object gives false.
	 */
	public static boolean assertActivityType(EObject bo, String activityType) {
		if (bo instanceof BaseElement) {
			List<PropertyType> propTypes  = getBaseElementExtensionAttributes((BaseElement) bo);					
			Object type = getPropertyTypeValue(propTypes, "activityType");
			// Plain equals, so the stored value must be the same type and text, case included; a
			// null activityType never matches here.
			if (activityType != null && activityType.equals(type)) {
				return true;
			} else if (bo instanceof CallActivity && type == null) {
				// Default value when when property does not exist.
				if ("Mapping".equals(activityType)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * True when the stored value equals propertyValue, or when the key is absent, or the element
	 * has no properties, and propertyValue is null. equals is type-sensitive, so a Boolean true
	 * stored by updateDefaultExtensionAttribute does not equal "true". A null key gives false, and
	 * a non-BaseElement fails the cast.
	 */
	public static boolean assertPropertyValue(EObject bo, String propertyKey, String propertyValue){
		if (bo != null) {
			List<PropertyType> propTypes  = getBaseElementExtensionAttributes((BaseElement) bo);
			if(propertyKey!=null){
				Object value= getPropertyTypeValue(propTypes, propertyKey);
				if (value != null && value.equals(propertyValue)) {
					return true;
				}else if(value == null && propertyValue == null) {
					return true;
				}
			}	
		}
		return false;
	}
	
	/**
	 * Like assertPropertyValue but tests the value's string form by suffix, so "a/b/Step" ends
	 * with "Step" and an empty suffix matches any stored value.
	 */
	public static boolean assertPropertyValueEndsWith(EObject bo, String propertyKey, String propertyValue){
		if (bo != null) {
			List<PropertyType> propTypes  = getBaseElementExtensionAttributes((BaseElement) bo);
			if(propertyKey!=null){
				Object value= getPropertyTypeValue(propTypes, propertyKey);
				if (value != null && propertyValue != null && value.toString().endsWith(propertyValue) ) {
					return true;
				}else if(value == null && propertyValue == null) {
					return true;
				}
			}	
		}
		return false;
	}
	
	/**
	 * Prefix counterpart of assertPropertyValueEndsWith, with the same null rules.
	 */
	public static boolean assertPropertyValueStartsWith(EObject bo, String propertyKey, String propertyValue){
		if (bo != null) {
			List<PropertyType> propTypes  = getBaseElementExtensionAttributes((BaseElement) bo);
			if(propertyKey!=null){
				Object value= getPropertyTypeValue(propTypes, propertyKey);
				if (value != null && propertyValue != null && value.toString().startsWith(propertyValue) ) {
					return true;
				}else if(value == null && propertyValue == null) {
					return true;
				}
			}	
		}
		return false;
	}
	
	/**
	 * Compares the stored "componentVersion" with checkVersion through the Version class. For a
	 * participant, its process's properties are appended after its own, and since
	 * getPropertyTypeValue keeps the last match, the process's version wins when both define one.
	 */
	public static boolean assertVersionMatch(EObject bo, String checkVersion) {
		if (bo != null && checkVersion != null) {
			List<PropertyType> propTypes = getBaseElementExtensionAttributes((BaseElement) bo);
			if (propTypes == null) {
				propTypes = new ArrayList<>();
			}
			if (bo instanceof Participant) {
				Participant p = (Participant) bo;
				org.eclipse.bpmn2.Process processRef = p.getProcessRef();
				List<PropertyType> baseElementExtensionAttributes = IflPropertyHelper
						.getBaseElementExtensionAttributes(processRef);
				if (baseElementExtensionAttributes != null) {
					// Copies before adding, so the list taken from the participant is left
					// unmodified.
					propTypes = new ArrayList<>(propTypes);
					propTypes.addAll(baseElementExtensionAttributes);
				}
			}

			Object componentVersion = getPropertyTypeValue(propTypes, "componentVersion");
			if (checkVersion != null && componentVersion != null) {
				Version checkVersionObj = new Version(checkVersion);
				Version componentVersionObj = new Version(componentVersion.toString());
				if (checkVersionObj.equals(componentVersionObj)) {
					return true;
				}
			} else if ((componentVersion == null || ((String) componentVersion).trim().isEmpty())
					&& checkVersion.startsWith("1.0")) {
				// Reached only when no componentVersion was found, since checkVersion is non-null
				// here; any check version starting with "1.0", such as "1.0" or "1.0.3", then
				// counts as a match.
				return true;
			}

		}
		return false;
	}
	
	/**
	 * Looks only at the element's own properties, without merging a participant's process as
	 * assertVersionMatch does; an element with no extension values counts as having no version.
	 */
	public static boolean assertVersionNull(EObject bo) {
		if (bo != null) {
			List<PropertyType> propTypes = getBaseElementExtensionAttributes((BaseElement) bo);
			Object componentVersion = getPropertyTypeValue(propTypes, "componentVersion");
			if(componentVersion == null) {
				return true;
			}			
		}
		return false;
	}
		
	/**
	 * True when the "processType" property equals processType; for a participant, its process's
	 * properties come after its own, so the process's value wins when both set one.
	 */
	public static boolean assertProcessType(EObject bo, String processType){
		if (bo != null && processType != null) {
			List<PropertyType> propTypes  = getBaseElementExtensionAttributes((BaseElement) bo);
			if (propTypes == null) {
				propTypes = new ArrayList<>();
			}
			if(bo instanceof Participant) {
				Participant p = (Participant)bo;
				org.eclipse.bpmn2.Process processRef = p.getProcessRef();
				List<PropertyType> baseElementExtensionAttributes = IflPropertyHelper.getBaseElementExtensionAttributes(processRef);
				if(baseElementExtensionAttributes!=null) {
					propTypes = new ArrayList<>(propTypes);
					propTypes.addAll(baseElementExtensionAttributes);
				}			
			}		

			Object setProcessType = IflPropertyHelper.getPropertyTypeValue(propTypes, "processType");
			if (processType != null && setProcessType != null && processType.equals(setProcessType)) {
				return true;
			}	
		}
		return false;
	}
	
	/**
	 * Returns the raw stored "activityType" value, or null when the element or the property is
	 * missing.
	 */
	public static Object getActivityTypeForBaseElement(BaseElement baseElement) {
		if (baseElement != null) {
			List<PropertyType> propTypes  = getBaseElementExtensionAttributes(baseElement);	
			return getPropertyTypeValue(propTypes, "activityType");
		}
		return null;
	}
	
	/**
	 * Requires activityType "DBstorage", then an exact match of the "operation" property.
	 */
	public static boolean assertDBOperation(EObject bo, String operation) {
		if (assertActivityType(bo, "DBstorage")) {
			List<PropertyType> propTypes  = getBaseElementExtensionAttributes((BaseElement) bo);	
			Object type = getPropertyTypeValue(propTypes, "operation");
			if (operation != null && operation.equals(type)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True only for an element whose activityType is "ProcessCallElement" and which carries loop
	 * characteristics; assertNonLoopingProcessCallType covers the same activity type without them.
	 */
	public static boolean assertLoopingProcessCallType(EObject bo, String operation) {
		if (assertActivityType(bo, "ProcessCallElement")) {
			LoopCharacteristics loopCharacteristics = ((CallActivity)bo).getLoopCharacteristics();
			if (loopCharacteristics != null && loopCharacteristics != null) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean assertNonLoopingProcessCallType(EObject bo, String operation) {
		if (assertActivityType(bo, "ProcessCallElement")) {
			LoopCharacteristics loopCharacteristics = ((CallActivity)bo).getLoopCharacteristics();
			if (loopCharacteristics == null) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same create, update or delete rules as createUpdateDeleteProperty, but the model is changed
	 * directly with no command, so nothing is recorded for undo. When the element already belongs
	 * to a transactional editing domain, the caller must be inside a write transaction.
	 */
	@SuppressWarnings("unchecked")
	public static void updateDefaultExtensionAttribute(BaseElement selectedObject, Object key, Object value) {
		boolean foundKey = false;
			
		if (selectedObject.getExtensionValues().size() > 0) {
			ExtensionAttributeValue extensionAttributeValue = selectedObject.getExtensionValues().get(0);
			FeatureMap extensionElements = extensionAttributeValue.getValue();
			if (!extensionElements.isEmpty()) {
				List<PropertyType> fittingExtensions = (List<PropertyType>) extensionElements
						.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true);
				for (PropertyType property : fittingExtensions) {
					if (property.getKey().equals(key)) {
						foundKey = true;
						if(value.toString().isEmpty()){
							FeatureMap.Entry extensionElementEntry = new  EStructuralFeatureImpl.SimpleFeatureMapEntry((EStructuralFeature.Internal) IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, property);
							extensionAttributeValue.getValue().remove(extensionElementEntry);
						}else if(!property.getValue().toString().equals(value.toString())){
							property.setValue(value);	
						}
						break;
					}
				}
			}
		}

		if (!foundKey) {
			PropertyType property = IflFactory.eINSTANCE.createPropertyType();
			property.setKey(key);
			property.setValue(value);
			FeatureMap.Entry extensionElementEntry = new EStructuralFeatureImpl.SimpleFeatureMapEntry((EStructuralFeature.Internal) IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, property);
			if (selectedObject.getExtensionValues().size() == 0) {
				ExtensionAttributeValue attribute = Bpmn2Factory.eINSTANCE
						.createExtensionAttributeValue();
				attribute.getValue().add(extensionElementEntry);
				selectedObject.getExtensionValues().add(attribute);
			} else {
				selectedObject.getExtensionValues().get(0).getValue()
						.add(extensionElementEntry);
			}
		}
	}
	
	/**
	 * True only when ProjectUtil reports the runtime type exactly "IFLMAP", case-sensitive; a null
	 * project gives false.
	 */
	public static boolean isSODProject(IProject iProject) {
		if(iProject != null){
			String type = ProjectUtil.getRuntimeTypeFromProject(iProject);
			if("IFLMAP".equals(type)) {
				return true;
			} 
		}
		return false;
	}	
	
	/**
	 * Always sets "raiseAlert" to true and, for an "IFLMAP" project only, also "throwException";
	 * existing values are overwritten, not kept.
	 */
	public static void addDefaultExtensionAttibutesForGateway(ExclusiveGateway gateway, IProject iProject) {
		updateDefaultExtensionAttribute(gateway, "raiseAlert", true);
		if (isSODProject(iProject)) {			
			updateDefaultExtensionAttribute(gateway, "throwException", true);			
		}
	}
	
	/**
	 * Sets "enableEncrypt" to true, replacing any value already stored.
	 */
	public static void addDefaultEncryptionForPersist(CallActivity activity, IProject iProject) {
		updateDefaultExtensionAttribute(activity, "enableEncrypt", true);		
	} 
	
	
	/**
	 * Returns the same builder on every call for an object, registering a new empty one the first
	 * time, so text appended to it later is what decoratorMap holds.
	 */
	public static StringBuilder getMessageForBusinessObject(EObject obj){
		StringBuilder message= decoratorMap.get(obj);
		if(message==null){
			message= new StringBuilder();
		}
		decoratorMap.put(obj, message);
		return message;
	}
	
	/**
	 * Trims the new text and ignores it when null or blank. The first real message is appended as
	 * is, later ones after a line separator, so " a " then "b" yields "a", a line break, "b"; a
	 * builder holding only spaces gets no separator.
	 */
	public static void appendMessage(StringBuilder message, String newMessageToBeAppended){
		if(message==null || newMessageToBeAppended==null){
			return;
		}
		if(newMessageToBeAppended.trim().length()<=0){
			return;
		}else{
			newMessageToBeAppended=newMessageToBeAppended.trim();
		}
		if(message.toString().trim().length()<=0){
			message.append(newMessageToBeAppended);
		}else{
			// Uses the platform's line separator, so the break is "\n" on some systems and "\r\n"
			// on others.
			message.append(System.getProperty("line.separator")).append(newMessageToBeAppended);;
		}
	}

}
