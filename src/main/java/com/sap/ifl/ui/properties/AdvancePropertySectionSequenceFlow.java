/*
 * Property-sheet section for a selected sequence flow in the diagram editor, letting the user edit
 * the flow's name, its condition expression with an XML or Non XML type, and whether it is the
 * default outgoing flow of its source node. setInput records the source node and the active editor
 * page, createControls builds the widgets and their listeners, and refresh pulls model values back
 * into the widgets. Model writes made here run as RecordingCommands on a transactional editing
 * domain's command stack. Being the default flow and having a condition exclude each other:
 * marking a flow default removes its condition and hides the expression rows. The cached
 * expression type decides, on focus, whether content assist offers header or XPath proposals.
 */
package com.sap.ifl.ui.properties;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.util.ContentAssistHelper;
import com.sap.ifl.ui.util.UIUtil;
import com.sap.ifl.ui.util.Util;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.ide.ifl.mpe.IntegrationFlowEditorPart;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;
import com.sap.it.ide.ui.core.util.PIUIUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Bpmn2Factory;
import org.eclipse.bpmn2.Expression;
import org.eclipse.bpmn2.ExtensionAttributeValue;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.bpmn2.FlowNode;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.bpmn2.modeler.core.utils.ModelUtil;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.editor.DiagramEditor;
import org.eclipse.graphiti.ui.platform.GFPropertySection;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * This class provides the handlers for the widgets used for SequenceFlow Name Expression
 */
public class AdvancePropertySectionSequenceFlow extends GFPropertySection implements
		ITabbedPropertyConstants {
	/**
	 * Holds the condition body; each edit that differs from the persisted body replaces the flow's
	 * condition expression.
	 */
	private Text expressionText;
	private Button defaultFlowCheckbox;
	private Label description;
	private Label valueLabel;
	private Composite localComposite;
	/**
	 * Assigned only when the multi-page editor's selected page is an IntegrationFlowEditorPage,
	 * otherwise it keeps its previous value; used for header-based content assist.
	 */
	private IntegrationFlowEditorPage editor;
	private Text txtName;
	/**
	 * Created at the end of createControls; the focus listener reads this field at focus time and
	 * passes it to the UIUtil helpers that refresh the proposals.
	 */
	private ContentProposalAdapter adapter;
	private Combo expressionType;
	private Label typeLabel;
	/**
	 * Proposal list shared with the content assist helpers, refilled on each focus gain and
	 * emptied whenever controls are rebuilt.
	 */
	final List<String> contentProposalList = new ArrayList<String>();
	/**
	 * Cached persisted form of the combo choice, "XML" or "NonXML" (or "" with no combo); the
	 * focus listener compares it with "NonXML".
	 */
	private String expressionTypeText;
	/**
	 * Gates creation and use of the type label and combo; no code in this class sets it to false.
	 */
	private boolean showExpressionType = true;
	/**
	 * Source node of the selected flow; only a SequenceFlow selection updates it, so any other
	 * selection leaves the previous node in place.
	 */
	private BaseElement gatewayBaseElement;
	/**
	 * Kept to reach the active workbench part when building XPath proposals.
	 */
	private TabbedPropertySheetPage propertySheetPage;

	/**
	 * Remembers the SourceRef of the selected sequenceFlow as
	 * gatewayBaseElement. In case of NonXML, the gatewayBaseElement is used
	 * for extracting the header information.
	 */
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		// Runs first so that getSelectedPictogramElement reflects the new selection before it is
		// read below.
		super.setInput(part, selection);
		BaseElement baseElement = IflPropertyHelper
				.getSelectedBaseElement(getSelectedPictogramElement());
		if (baseElement instanceof SequenceFlow) {
			gatewayBaseElement = ((SequenceFlow) baseElement).getSourceRef();
		}
		// Extracting current active page of the editor.
		if (part instanceof IntegrationFlowMultiPageEditor
				&& ((IntegrationFlowMultiPageEditor) part)
						.getSelectedPage() instanceof IntegrationFlowEditorPage) {
			editor = (IntegrationFlowEditorPage) ((IntegrationFlowMultiPageEditor) part)
					.getSelectedPage();
		}
	}

	/**
	 * This method creates the combo for Expression Type and text field for
	 * Expression and checkbox button for defaultFlow
	 */
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		propertySheetPage = aTabbedPropertySheetPage;
		contentProposalList.clear();
		// Provides help information for particular section of property tab
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(parent, "com.sap.it.ide.ifl.help.router");
		TabbedPropertySheetWidgetFactory factory = getWidgetFactory();
		// A zero-margin, zero-spacing single-column composite wraps the nested composites so the
		// section sits flush in the tab.
		Composite composite = getWidgetFactory().createFlatFormComposite(parent);
		GridLayout layout = new GridLayout(1, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);
		Composite baseComposite = getWidgetFactory().createComposite(composite,
				SWT.NONE);
		baseComposite.setLayout(new GridLayout());
		baseComposite
				.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		localComposite = factory.createComposite(baseComposite, SWT.NONE);
		// Three-column grid: each label takes one column and its control spans the other two,
		// while the description and the checkbox span all three; showExpressionComposite depends
		// on this child order.
		localComposite.setLayout(new GridLayout(3, false));

		GridData gridData1 = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData1.horizontalSpan = 2;
		localComposite.setLayoutData(gridData1);
		description = factory
				.createLabel(
						localComposite,
						Messages.AdvancePropertySectionSequenceFlow_0);
		GridData labeldata = new GridData(SWT.BEGINNING, SWT.NONE, false, false);
		labeldata.horizontalSpan = 3;
		description.setLayoutData(labeldata);

		// createting lable for txtName display
		factory.createLabel(localComposite,
				Messages.AdvancePropertySectionSequenceFlow_1);
		// created txtName text field
		txtName = factory.createText(localComposite, getPersistedName(),
				SWT.NONE);

		GridData txtGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		txtGridData.horizontalSpan = 2;
		txtGridData.horizontalIndent = 10;
		txtName.setLayoutData(txtGridData);

		// Tags the name field with a logical field identifier under a named data key.
		txtName.setData("com.sap.it.ide.ifl.ui.defaultKey", "sequenceFlowName");

		txtName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				// Comparing with the persisted name keeps refresh's own setText from writing back;
				// otherwise every keystroke runs updateName as a separate command.
				if (!txtName.getText().equals(getPersistedName())) {
					updateName(IflPropertyHelper
							.getSelectedBaseElement(getSelectedPictogramElement()));
				}
			}
		});
		// createting lable for Expression Type
		if (showExpressionType) {
			typeLabel = factory
					.createLabel(
							localComposite,
							Messages.AdvancePropertySectionSequenceFlow_12);
			GridData lblExpresstionTyypeData = new GridData(SWT.BEGINNING,
					SWT.CENTER, false, false);
			typeLabel.setLayoutData(lblExpresstionTyypeData);
			// created combo for ExpressionType
			expressionType = new Combo(localComposite, SWT.READ_ONLY);

			PIUIUtil.decorateControl(expressionType, "DEC_INFORMATION",
					new String[] { Messages.AdvancePropertySectionSequenceFlow_4 },
					Messages.AdvancePropertySectionSequenceFlow_4);

			// adding the options to the combo
			expressionType.setItems(Util.conditionExpressionTypesMap
					.getKeyValueMap().values().toArray(new String[0]));
			// The unkeyed widget data "expressionType" is what getPersistedExpressionType matches
			// against property keys, so it must be set before setExpressionType runs; the keyed
			// setData below does not overwrite it.
			expressionType.setData("expressionType");
			GridData txtData1 = new GridData(SWT.FILL, SWT.FILL, true, false);
			txtData1.horizontalSpan = 2;

			txtData1.horizontalIndent = 10;
			expressionType.setLayoutData(txtData1);
			// Set default selection

			expressionType.setData("com.sap.it.ide.ifl.ui.defaultKey", "expressionType");
			// Loads the persisted type into the combo and caches expressionTypeText before the
			// selection listener is attached, so this initial set does not persist anything.
			setExpressionType();

			expressionType.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					updateExpressionType();
				}
			});

		}
		// createting lable for Expression
		valueLabel = factory
				.createLabel(
						localComposite,
						Messages.AdvancePropertySectionSequenceFlow_3);
		GridData lblExpresstionData = new GridData(SWT.BEGINNING,
				SWT.CENTER, false, false);
		valueLabel.setLayoutData(lblExpresstionData);

		// created Expression field

		expressionText = factory.createText(localComposite, "");
		PIUIUtil.decorateControl(expressionText, "DEC_INFORMATION",
				new String[] { "Enter an expression to formulate a routing condition.\n"
						+ "E.g. of XML conditions: /bank_name/bank_id = 'mybank', //BankId = 'ABC'\n"
						+ "E.g. of Non-XML conditions:${header.SenderId} = '001'\n"
						+ "Press F1 to know about the allowed formats and operators used to form expressions." },
				"Enter an expression to formulate a routing condition.\n"
						+ "E.g. of XML conditions: /bank_name/bank_id = 'mybank', //BankId = 'ABC'\n"
						+ "E.g. of Non-XML conditions:${header.SenderId} = '001'\n"
						+ "Press F1 to know about the allowed formats and operators used to form expressions.");
		GridData txtData = new GridData(SWT.FILL, SWT.FILL, true, false);
		txtData.horizontalSpan = 2;
		txtData.horizontalIndent = 10;
		expressionText.setLayoutData(txtData);

		expressionText.setData("com.sap.it.ide.ifl.ui.defaultKey",
				"sequenceFlowCondition");

		expressionText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// A missing body counts as "", so an empty field on a flow without a condition
				// causes no write.
				String persistedExpresstion = getPersistedExpresstion();
				String iExpression = persistedExpresstion == null ? ""
						: persistedExpresstion;
				if (!expressionText.getText().equals(iExpression)) {
					PictogramElement pe = getSelectedPictogramElement();
					BaseElement selectedObject = IflPropertyHelper.getSelectedBaseElement(pe);

					// Passing true rebuilds a fresh formal expression from the field text on each
					// change.
					if (selectedObject instanceof SequenceFlow) {
						updateExpression((SequenceFlow) selectedObject, true);
					}
				}
			}
		});

		// When focus is gained on ExpressionText field
		expressionText.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// For Non XML, proposals come from the header list built from the editor and
				// source node; otherwise XPath proposals built from the WSDL are offered, but only
				// when a source node is known.
				if (expressionTypeText != null
						&& "NonXML".equals(expressionTypeText.toString())) {
					UIUtil.updateHeaderContentAssistList(editor,
							gatewayBaseElement, contentProposalList, adapter);
				} else if (gatewayBaseElement != null) {
					UIUtil.updateWsdlBasedXPathContentAssistList(propertySheetPage
							.getSite().getPage().getActivePart(), getPart(),
							gatewayBaseElement, contentProposalList,
							adapter);
				}

			}
		});

		// createted default flow check box
		defaultFlowCheckbox = factory.createButton(localComposite,
				Messages.AdvancePropertySectionSequenceFlow_2, SWT.CHECK);
		GridData gridData = new GridData(SWT.BEGINNING, SWT.FILL, true, true);
		gridData.horizontalSpan = 3;
		defaultFlowCheckbox.setLayoutData(gridData);
		// added selection listener to the defaultFlow.
		defaultFlowCheckbox.setData("com.sap.it.ide.ifl.ui.defaultKey",
				"defaultSequence");
		defaultFlowCheckbox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				IWorkbenchPart workbenchPart = getPart();
				if (workbenchPart instanceof IntegrationFlowMultiPageEditor) {
					IntegrationFlowEditorPart graphicalEditorPage = ((IntegrationFlowMultiPageEditor) workbenchPart)
							.getGraphicalEditorPage();
					if (graphicalEditorPage instanceof DiagramEditor) {
						TransactionalEditingDomain domain = ((DiagramEditor) graphicalEditorPage)
								.getEditingDomain();
						// The toggle runs as one recording command on the graphical editor's
						// editing domain.
						domain.getCommandStack().execute(
								new RecordingCommand(domain) {

									@Override
									protected void doExecute() {
										PictogramElement pe = getSelectedPictogramElement();
										BaseElement selectedObject = IflPropertyHelper.getSelectedBaseElement(pe);
										if (selectedObject instanceof SequenceFlow) {
											SequenceFlow sf = (SequenceFlow) selectedObject;
											// If the source's default is not this flow, the flow
											// becomes default, its condition is cleared
											// (updateExpression with false only nulls it) and the
											// expression rows are hidden; otherwise the default is
											// unset and the rows are shown again.
											if (getDefaultSequenceFlow(sf) != sf) {
												setDefaultSequenceFlow(sf, sf);
												updateExpression(sf, false);
												showExpressionComposite(false);
											} else {
												setDefaultSequenceFlow(sf, null);
												showExpressionComposite(true);
											}
										}
									}
								});
					}
				}
			}
		});
		// adding a content assist to the expression text box
		adapter = ContentAssistHelper.getContentProposalAdapter(expressionText,
				"Ctrl+Space");
	}

	/**
	 * Persists the selected expression type if it differs from the stored one
	 */
	private void updateExpressionType() {

		// Compares the combo's mapped key with the persisted type, which getPersistedExprType
		// normalises to a map key. Example: persisted "XML" and the combo label mapped to "Non
		// XML" differ, so "NonXML" is cached and written under the "expressionType" property.
		String persistedExpresstionType = getPersistedExpressionType();
		String iExpressionType = persistedExpresstionType == null ? ""
				: persistedExpresstionType;
		if (expressionType != null) {

			String key = Util.conditionExpressionTypesMap
					.getFromValue(expressionType.getText());

			if (!iExpressionType.equals(key)) {

				expressionTypeText = getExpressionType();

				if (!expressionTypeText.isEmpty()) {
					CustomFeatureUtil.updateValue(
							IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()),
							"expressionType", expressionTypeText);
				}
			}
		}
	}

	/**
	 * This method fetches Name of the sequenceFlow if available. If not, it
	 * returns empty string
	 * 
	 * @return String
	 */
	private String getPersistedName() {
		// Name of the currently selected element, with null turned into "".
		String name = IflPropertyHelper
				.getNameforSelectedObject(IflPropertyHelper
						.getSelectedBaseElement(getSelectedPictogramElement()));
		return (name == null ? "" : name);
	}

	/**
	 * This method creates and populates Condition Expression
	 * 
	 * @param sequenceFlow
	 * @param notDefault
	 */
	private void updateExpression(final SequenceFlow sequenceFlow,
			final boolean notDefault) {
		// Needs the flow to be in a resource managed by a transactional editing domain.
		TransactionalEditingDomain domain = TransactionUtil
				.getEditingDomain(sequenceFlow.eResource());
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {

				// The old condition is always removed first; for a default flow the method stops
				// here, leaving the flow without a condition.
				sequenceFlow.setConditionExpression(null);

				if (!notDefault)
					return;

				// A new formal expression gets a generated ID even when the text is blank, so a
				// flow with whitespace-only text still carries a condition and refresh treats it
				// as conditional.
				Expression formalExpression = Bpmn2Factory.eINSTANCE
						.createFormalExpression();
				ModelUtil.setID(formalExpression);

				EStructuralFeature feature = IflPropertyHelper.getFeature(formalExpression,
						IflPropertyHelper.ExpressionAttribute.BODY
								.getExpressionAttribute());

				// Only non-blank text sets the body; the stored body keeps the user's text
				// untrimmed.
				if (!expressionText.getText().trim().isEmpty())
					formalExpression.eSet(feature, expressionText.getText());

				sequenceFlow.setConditionExpression(formalExpression);
				// The expression type is persisted together with the new condition.
				if (showExpressionType) {
					updateExpressionType();
				}
			}
		});
	}

	// show/hide the expression composite
	private void showExpressionComposite(boolean show) {

		// Hidden controls still occupy grid cells, so on hide the checkbox moves above the type or
		// value label to stay directly under the name row; on show it moves back after the
		// expression field.
		if (show)
			defaultFlowCheckbox.moveBelow(expressionText);
		else {
			if (showExpressionType && typeLabel != null) {
				// if label exists, make default flow checkbox come above the
				// label
				defaultFlowCheckbox.moveAbove(typeLabel);
			} else {
				defaultFlowCheckbox.moveAbove(valueLabel);
			}
		}
		// Re-lays out the composite so the new child order takes effect.
		localComposite.layout();

		if (showExpressionType && typeLabel != null) {
			typeLabel.setVisible(show);
		}
		if (expressionType != null && showExpressionType) {
			expressionType.setVisible(show);
		}
		valueLabel.setVisible(show);
		expressionText.setVisible(show);

		// Re-syncs the field from the model, writing only when the text differs, to avoid an extra
		// modify event.
		String persistedExpresstion = getPersistedExpresstion();

		if (persistedExpresstion != null && !expressionText.isDisposed())
			if (!expressionText.getText().equals(persistedExpresstion))
				expressionText.setText(persistedExpresstion);

		String persistedExpressionType = getPersistedExpressionType();

		if (expressionType != null && showExpressionType) {

			// Turns the persisted key back into its combo label, using "" when the key is unknown
			// or nothing is persisted.
			String key = Util.conditionExpressionTypesMap
					.getFromKey(persistedExpressionType);
			if (key == null)
				key = "";
			expressionType.setText(persistedExpressionType == null ? "" : key);
		}

		localComposite.redraw();
	}

	/**
	 * This method refreshes the particular page of the editor. It gets called
	 * internally as part of Life cycle of Tab.
	 */
	public void refresh() {
		// The name is refreshed first, then the other widgets according to whether the flow has a
		// condition.
		if (txtName.getText() != null
				&& !txtName.getText().equals(getPersistedName()))
			txtName.setText(getPersistedName());
		PictogramElement pe = getSelectedPictogramElement();
		if (pe != null) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);
			if (bo == null)
				return;
			if (bo instanceof SequenceFlow) {
				SequenceFlow sf = (SequenceFlow) bo;
				Expression expr = sf.getConditionExpression();
				// A condition means the flow is not the default, so the checkbox is cleared and
				// the expression rows are shown.
				if (expr != null) {
					showExpressionComposite(true);
					defaultFlowCheckbox.setSelection(false);
					EStructuralFeature feature = IflPropertyHelper.getFeature(expr,
							IflPropertyHelper.ExpressionAttribute.BODY
									.getExpressionAttribute());
					setExpressionText(expr, (EAttribute) feature);
				} else if (sf.getSourceRef() instanceof FlowNode) {
					if (getDefaultSequenceFlow(sf) == sf) {
						defaultFlowCheckbox.setSelection(true);
						showExpressionComposite(false);
					} else {

						defaultFlowCheckbox.setSelection(false);
						showExpressionComposite(true);
					}
				}
				// The combo and cached type are re-synced last, after any visibility changes.
				if (showExpressionType && expressionType != null) {
					setExpressionType();
				}
			}
		}
	}

	/**
	 * Sets the ExpressionType
	 */
	private void setExpressionType() {
		// A non-empty persisted type selects its label, "" when unmapped; with nothing persisted
		// the "XML" label is shown. Example: a stored "Generic" normalises to "Non XML" and shows
		// that key's label.
		String persistedExpresstionType = getPersistedExpressionType();
		if (persistedExpresstionType != null
				&& !persistedExpresstionType.isEmpty()) {
			String label = Util.conditionExpressionTypesMap
					.getFromKey(persistedExpresstionType);
			if (label == null)
				label = "";
			expressionType.setText(label);
		} else {
			expressionType
					.setText(Util.conditionExpressionTypesMap
							.getFromKey("XML"));
		}
		if (expressionType.getText() != null) {
			// Keeps the cached type in line with what the combo now shows.
			expressionTypeText = getExpressionType();
		}
	}

	/**
	 * Fetching the id from the ExpressionType dropdown and that value is used
	 * to store in the iflFile
	 * 
	 * @return get the String
	 */
	private String getExpressionType() {

		// Maps the label to its key and then to the stored form; "Non XML" becomes "NonXML", and
		// any other label, including an empty one, falls back to "XML".
		if (expressionType != null) {
			String label = expressionType.getText();
			String key = Util.conditionExpressionTypesMap
					.getFromValue(label);
			if ("Non XML".equals(key)) {
				return "NonXML";
			} else if ("XML".equals(key)) {
				return "XML";
			} else {
				// Default value is XML
				return "XML";
			}
		} else {
			return "";
		}
	}

	/**
	 * Fetching the PersistedExpressionType
	 * 
	 * @return value of key
	 */
	private String getPersistedExpressionType() {
		// Only the first extension value is read; its property entries are scanned for a key equal
		// to the combo's data, and the first match is returned normalised. It returns "" before
		// the combo exists, with no selection or when no entry matches.
		PictogramElement pe = getSelectedPictogramElement();
		if (pe != null) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);
			if (bo == null)
				return "";
			if (bo instanceof SequenceFlow) {
				if (bo.getExtensionValues() != null
						&& !bo.getExtensionValues().isEmpty()) {
					ExtensionAttributeValue extensionAttributeValue = bo
							.getExtensionValues().get(0);
					FeatureMap extensionElements = extensionAttributeValue
							.getValue();
					@SuppressWarnings("unchecked")
					List<PropertyType> fittingExtensions = (List<PropertyType>) extensionElements
							.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY,
									true);
					for (PropertyType property : fittingExtensions) {
						if (expressionType != null)
							if (property.getKey().equals(
									expressionType.getData()))
								return getPersistedExprType(property.getValue()
										.toString());
					}
				}
			}
		}
		return "";
	}

	/**
	 * returns the mapping expression type
	 * 
	 * @param value
	 * @returns String
	 */
	private String getPersistedExprType(String value) {
		// "NonXML" and "Generic" map to "Non XML", "XML" and "Xpath" map to "XML", any other
		// non-empty value passes through unchanged, and null or empty gives "".
		if (value != null && !value.isEmpty()) {
			if ("NonXML".equals(value) || "Generic".equals(value))
				value = "Non XML";
			else if ("XML".equals(value) || "Xpath".equals(value))
				value = "XML";
			return value;
		} else
			return "";
	}

	/**
	 * Fetching the persistedExpresstion
	 * 
	 * @return stored name of the value
	 */
	private String getPersistedExpresstion() {
		// Body of the selected flow's condition expression, or "" when there is no selection, no
		// flow or no condition.
		PictogramElement pe = getSelectedPictogramElement();
		if (pe != null) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);
			if (bo == null)
				return "";
			if (bo instanceof SequenceFlow) {
				SequenceFlow sf = (SequenceFlow) bo;
				Expression expr = sf.getConditionExpression();
				if (expr != null) {

					EStructuralFeature feature = IflPropertyHelper.getFeature(expr,
							IflPropertyHelper.ExpressionAttribute.BODY
									.getExpressionAttribute());
					return IflPropertyHelper.getAttributeValue(expr, feature);
				}
			}
		}
		return "";
	}

	/**
	 * Clears all the fields
	 */
	@SuppressWarnings("unused")
	private void clearControl() {
		expressionText.setText("");
	}

	/**
	 * Returns the attribute value also sets the text in the expression
	 * 
	 * @param object
	 * @param feature
	 */
	private void setExpressionText(EObject object, EStructuralFeature feature) {
		// Writes only a non-null value that differs from the field, so no needless modify event
		// fires.
		String attrValue = IflPropertyHelper.getAttributeValue(object, feature);
		if (attrValue != null && !expressionText.getText().equals(attrValue))
			expressionText.setText(attrValue);
	}

	/**
	 * This method sets the sequenceFlow as default flow.
	 * 
	 * @param sf
	 * @param target
	 */
	private void setDefaultSequenceFlow(SequenceFlow sf, EObject target) {

		// "default" is looked up through reflection because only some source node types define it;
		// sources without that feature are left untouched.
		EObject obj = (EObject) sf.getSourceRef();
		if (obj != null) {
			EStructuralFeature feature = obj.eClass().getEStructuralFeature(
					"default");
			// Sets the feature only when it changes, avoiding a no-op model notification.
			if (feature != null && obj.eGet(feature) != target)
				obj.eSet(feature, target);
		}
	}

	/**
	 * This method returns the defaultFlow of the from Source
	 * 
	 * @param sf
	 * @return the default flow of the source, or null
	 */
	private EObject getDefaultSequenceFlow(SequenceFlow sf) {
		// Returns null when the flow has no source or the source has no "default" feature, so such
		// a flow is never treated as default.
		EObject obj = sf.getSourceRef();
		if (obj != null) {
			EStructuralFeature feature = obj.eClass().getEStructuralFeature(
					"default");
			if (feature != null)
				return (EObject) obj.eGet(feature);
		}
		return null;
	}

	/**
	 * updates the name of the elements
	 */
	private void updateName(final BaseElement selectedObject) {
		// Runs as its own recording command on the domain of the element's resource; only
		// FlowElements receive the new name.
		TransactionalEditingDomain domain = TransactionUtil
				.getEditingDomain(selectedObject.eResource());
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				if (selectedObject instanceof FlowElement)
					((FlowElement) selectedObject).setName(txtName.getText());
			}
		});
	}
}
