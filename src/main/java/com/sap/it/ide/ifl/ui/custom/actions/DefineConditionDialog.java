/*
 * A resizable dialog for editing a sequence flow's name, its routing-condition expression and,
 * when shown, its expression type (XML or non-XML). createDialogArea builds the widgets, loads the
 * persisted type, name and expression from the flow's base element and attaches Ctrl+Space content
 * assist to the expression field. Each time that field gains focus, the proposals are refreshed
 * from header data or from WSDL-based XPath, depending on the chosen type, for the flow's source
 * element. Modify listeners copy the texts into nameValue and expresstionValue, and okPressed
 * writes those values and the type key back to the model.
 */
package com.sap.it.ide.ifl.ui.custom.actions;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.util.UIUtil;
import com.sap.ifl.ui.util.Util;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;
import com.sap.it.ide.ui.core.util.PIUIUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.ExtensionAttributeValue;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class DefineConditionDialog extends TrayDialog {

	private IEditorPart targetEditor;
	private PictogramElement selectedPictogramElement;
	private Text txtExpression;
	/**
	 * Created with an empty proposal provider; on each focus gain of the expression field it is
	 * handed, together with contentProposalList, to the UIUtil helper that matches the expression
	 * type.
	 */
	private ContentProposalAdapter adapter;
	private Text txtName;

	//Added for content assist
	final List<String> contentProposalList = new ArrayList<String>();
	/**
	 * Stays null when showExpressionType is false, which is why updateExpressionType and
	 * getExpressionType check it.
	 */
	private Combo expressionType;

	/**
	 * Filled only by the modify listeners. The setText calls in setIntialValues also fire those
	 * listeners, so these hold the persisted values even if the user types nothing.
	 */
	private String expresstionValue;
	private String nameValue;
	/**
	 * Holds the type key that okPressed stores, either "XML" or "NonXML" as produced by
	 * getExpressionType; the focus listener also reads it to choose the proposal source.
	 */
	private String expressionTypeText;

	private boolean showExpressionType = true;
	/**
	 * The flow's source element, set by loadContentAssistInformation; while it is null, focusing
	 * the expression field loads no proposals.
	 */
	private BaseElement gatewayBaseElement;
    private static final String XML_TOOLTIP = Messages.DefineConditionDialog_3;
	/**
	 * picElement is the flow shape whose base element is read for the initial values and written
	 * in okPressed.
	 */
	public DefineConditionDialog(Shell parent, IEditorPart targetEditor, PictogramElement picElement) {
		super(parent);
		this.targetEditor = targetEditor;
		this.selectedPictogramElement = picElement;
	}

	@Override
    protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.DefineConditionDialog_0);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite pComposite = (Composite) super.createDialogArea(parent);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = 550;
		data.heightHint = 180;
		pComposite.setLayoutData(data);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.sap.it.ide.ifl.help.router");

		Group group = new Group(pComposite, SWT.NONE);
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		group.setText(Messages.DefineConditionDialog_1);

		Composite detailsComposite = new Composite(group, SWT.NONE);
		detailsComposite.setLayout(new GridLayout(2, false));

		Label lblName = new Label(detailsComposite, SWT.NONE);
		lblName.setText(Messages.DefineConditionDialog_2);
		final FormToolkit toolkit = new FormToolkit(pComposite.getDisplay());
		pComposite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				toolkit.dispose();
			}
		});
		txtName = toolkit.createText(detailsComposite, "", SWT.BORDER);
		// This GridData is used by txtName and copied for txtExpression and detailsComposite, so a
		// change here affects all three. The widthHint of 15 below replaces the 300; FILL with grabbed space
		// still lets the fields widen with the dialog.
		GridData txtGridData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		txtGridData.grabExcessHorizontalSpace = true;
		txtGridData.widthHint = 300;
		txtGridData.horizontalAlignment = GridData.FILL;
		txtGridData.horizontalIndent = 5;
		txtGridData.widthHint = 15;
		txtName.setLayoutData(txtGridData);
		txtName.setData("wrapContent");
		txtName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent arg0) {
				updateValuesAndButtonsState();
			}
		});
		if (showExpressionType) {
			Label typeLabel = new Label(detailsComposite, SWT.NONE);
			typeLabel.setText(Messages.DefineConditionDialog_5);
			expressionType = new Combo(detailsComposite, SWT.READ_ONLY);
			PIUIUtil.decorateControl(expressionType, FieldDecorationRegistry.DEC_INFORMATION,
                    new String[] { XML_TOOLTIP }, XML_TOOLTIP);
			// The combo lists the map's display values, and getExpressionType maps the selected
			// label back to its key with getFromValue.
			expressionType.setItems(Util.conditionExpressionTypesMap.getKeyValueMap().values().toArray(new String[0]));
			expressionType.setData("expressionType");//$NON-NLS-1$
			GridData txtData1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			txtData1.grabExcessHorizontalSpace = true;
			txtData1.widthHint = 300;
			txtData1.horizontalAlignment = GridData.FILL;
			txtData1.horizontalIndent = 5;

			expressionType.setLayoutData(txtData1);

			// Must run after setItems: a read-only SWT Combo ignores setText for text that is not
			// one of its items.
			setExpressionType();
			expressionType.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					updateExpressionType();
				}
			});
		}
		Label lblCondition = new Label(detailsComposite, SWT.NONE);
		lblCondition.setText(Messages.DefineConditionDialog_4);
		txtExpression = toolkit.createText(detailsComposite, "", SWT.BORDER);
		PIUIUtil.decorateControl(txtExpression, FieldDecorationRegistry.DEC_INFORMATION,
				new String[] { "Enter an expression to formulate a routing condition.\nE.g. of XML conditions: /bank_name/bank_id = 'mybank', //BankId = 'ABC'\nE.g. of Non-XML conditions:${header.SenderId} = '001'\n"
						+ "Press F1 to know about the allowed formats and operators used to form expressions." },
				"Enter an expression to formulate a routing condition.\nE.g. of XML conditions: /bank_name/bank_id = 'mybank', //BankId = 'ABC'\nE.g. of Non-XML conditions:${header.SenderId} = '001'\n"
						+ "Press F1 to know about the allowed formats and operators used to form expressions.");
		// Each control needs its own GridData instance, so the shared template is copied rather
		// than reused.
		txtExpression.setLayoutData(GridDataFactory.copyData(txtGridData));

		txtExpression.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent arg0) {
				updateValuesAndButtonsState();
			}
		});
		txtExpression.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				if (gatewayBaseElement != null) {
					// Any type other than "NonXML", including a null type, falls through to XPath
					// proposals.
					if (expressionTypeText != null && "NonXML".equals(expressionTypeText.toString())) {
                        UIUtil.updateHeaderContentAssistList(
                                (IntegrationFlowEditorPage) ((IntegrationFlowMultiPageEditor) targetEditor)
                                        .getSelectedPage(),
                                gatewayBaseElement, contentProposalList, adapter);
					} else {
                        UIUtil.updateWsdlBasedXPathContentAssistList(
                                (IntegrationFlowEditorPage) ((IntegrationFlowMultiPageEditor) targetEditor)
                                        .getSelectedPage(),
                                gatewayBaseElement, contentProposalList, adapter);
					}
				}
			}
		});
		detailsComposite.setLayoutData(GridDataFactory.copyData(txtGridData));

		KeyStroke keyStroke = null;
		try {
			keyStroke = KeyStroke.getInstance("Ctrl+Space"); //$NON-NLS-1$
		} catch (ParseException e) {
			// A parse failure is only logged, and the adapter is then built with a null key
			// stroke.
			PluginActivator.getDefault().getLog().log(new Status(Status.ERROR,
					"com.sap.ifl.ui", e.getMessage(), e)); //$NON-NLS-1$
		}
		// The adapter must exist before the focus listener first runs, because that listener
		// passes it to the UIUtil helpers.
		adapter = new ContentProposalAdapter(txtExpression, new TextContentAdapter(),
				new SimpleContentProposalProvider(new String[0]), keyStroke, null);
				
        // Runs last so that the fields and listeners already exist when the initial texts are set.
        loadContentAssistInformation();
		setIntialValues();
		return pComposite;

	}

	private void updateExpressionType() {
		if (this.expressionType == null) {
			return;
		}
		this.expressionTypeText = this.getExpressionType();
	}

	/**
	 * Scans the property entries of the flow's first extension value for the key held in the
	 * combo's data ("expressionType") and normalizes the value it finds. Returns "" when nothing
	 * is selected, when the element is not a SequenceFlow, when it has no extension values, when
	 * the combo is absent or when the key is missing.
	 */
	private String getPersistedExpressionType() {
		if (this.selectedPictogramElement != null) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(this.selectedPictogramElement);
			if (bo == null) {
				return "";
			}
			if (bo instanceof SequenceFlow && bo.getExtensionValues() != null
					&& !bo.getExtensionValues().isEmpty()) {
				ExtensionAttributeValue extensionAttributeValue = bo.getExtensionValues().get(0);
				FeatureMap extensionElements = extensionAttributeValue.getValue();
				@SuppressWarnings("unchecked")
				List<PropertyType> fittingExtensions = (List<PropertyType>) extensionElements
						.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true);
				for (PropertyType property : fittingExtensions) {
					if (this.expressionType != null && property.getKey().equals(this.expressionType.getData())) {
						String value = property.getValue().toString();
						return getPersistedExprType(value);
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * Maps stored values to the map keys: "NonXML" or "Generic" become "Non XML", "XML" or "Xpath"
	 * become "XML", and any other value passes through unchanged.
	 */
	private String getPersistedExprType(String value) {
	    if (value == null || value.isEmpty()) { 
            return ""; 
        } else if ("NonXML".equals(value) || "Generic".equals(value)) {
            return "Non XML";
        } else if ("XML".equals(value) || "Xpath".equals(value)) {
			return "XML";
		} else {
			return value;
		}
		
	}

	/**
	 * A persisted key is turned into its display label, and an unknown key gives a null label,
	 * which becomes "". With nothing persisted, the XML label is chosen. expressionTypeText is
	 * then derived from whatever the combo actually shows.
	 */
	private void setExpressionType() {
		String persistedExpresstionType = getPersistedExpressionType();
		if (persistedExpresstionType != null && !persistedExpresstionType.isEmpty()) {
		    String label = Util.conditionExpressionTypesMap.getFromKey(persistedExpresstionType);
			this.expressionType.setText(label == null ? "" : label);
		} else {
			this.expressionType.setText(Util.conditionExpressionTypesMap.getFromKey("XML"));
		}
		if (this.expressionType.getText() != null) {
			this.expressionTypeText = this.getExpressionType();
		}
	}

	/**
	 * Round trip example: a stored "NonXML" is read as the key "Non XML", shown as that key's
	 * label, mapped back to "Non XML" here and returned as "NonXML" again. A label with no
	 * matching key also yields "XML".
	 */
	private String getExpressionType() {
		if (this.expressionType != null) {
			String label = this.expressionType.getText();
			String key = Util.conditionExpressionTypesMap.getFromValue(label);
    		if ("Non XML".equals(key)) {
            	return "NonXML";
            } else if ("XML".equals(key)) {
        		return "XML";
        	//Resetting to XML for any other values 
            } else {
				return "XML";
			}
		}
		return "";
	}

	private void setIntialValues() {
		this.txtName.setText(getPersistedName());
		this.txtExpression.setText(getPersistedExpresstion());

	}

	/**
	 * Copies both texts into the fields that okPressed writes; no buttons are enabled or disabled
	 * here.
	 */
	private void updateValuesAndButtonsState() {
		nameValue = txtName.getText();
		expresstionValue = txtExpression.getText();
	}

	@Override
    protected void okPressed() {
		// super.okPressed closes the dialog and disposes the widgets first, so the writes below
		// use the cached fields instead of the widget texts.
		super.okPressed();
		CustomFeatureUtil.updateName(
				IflPropertyHelper.getSelectedBaseElement(this.selectedPictogramElement), this.nameValue);
		CustomFeatureUtil.updateExpression((SequenceFlow) IflPropertyHelper
				.getSelectedBaseElement(this.selectedPictogramElement), this.expresstionValue);
		
		// The type is written only when a key was derived; without the combo it stays unset.
		if (!this.expressionTypeText.isEmpty()) {
			CustomFeatureUtil
					.updateValue(IflPropertyHelper.getSelectedBaseElement(this.selectedPictogramElement), "expressionType",
							this.expressionTypeText);
		}
	}

	private String getPersistedName() {
		String name = IflPropertyHelper
				.getNameforSelectedObject(IflPropertyHelper.getSelectedBaseElement(this.selectedPictogramElement));
		return name == null ? "" : name;
	}

	private String getPersistedExpresstion() {
		if (this.selectedPictogramElement != null) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(this.selectedPictogramElement);
			return CustomFeatureUtil.getConditionFromSequenceFlow(bo);
		}
		return "";
	}
	
	/**
	 * Finds the content-assist source only when the editor is an IntegrationFlowMultiPageEditor
	 * showing an IntegrationFlowEditorPage and the selected element is a SequenceFlow; otherwise
	 * gatewayBaseElement stays null.
	 */
	private void loadContentAssistInformation(){
		
		if(targetEditor != null && targetEditor instanceof IntegrationFlowMultiPageEditor 
				&& ((IntegrationFlowMultiPageEditor) targetEditor).getSelectedPage() instanceof IntegrationFlowEditorPage) {
			BaseElement selectedBaseElement = IflPropertyHelper.getSelectedBaseElement(selectedPictogramElement);
				if(selectedBaseElement instanceof SequenceFlow){
					gatewayBaseElement = ((SequenceFlow)selectedBaseElement).getSourceRef();
				}
			}
	}
	
	@Override
	protected boolean isResizable() {
		return true;
	}
}
