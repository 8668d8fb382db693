/*
 * Shows a dialog where the user picks a condition type and enters an expression for a looping
 * process call. createDialogArea builds a read-only type combo and an expression text field, then
 * setIntialValues fills both from the CallActivity's persisted values. Listeners copy each user
 * edit into the expressionType and expressionValue fields. okPressed marks the element as a
 * conditional loop and writes those fields back. The fields are the only state the widgets share
 * with okPressed, and they still hold the input after the dialog closes and its widgets are
 * disposed.
 */
package com.sap.it.ide.ifl.ui.custom.actions;

import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.it.ide.ui.core.util.PIUIUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.bpmn2.CallActivity;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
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
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class DefineLoopingConditionDialog extends TrayDialog {

	/**
	 * The same message text serves as both the decoration's description and its tooltip on the
	 * type combo.
	 */
	private static final String XML_TOOLTIP = Messages.DefineConditionDialog_3;
	
	private Text txtExpression;
	final List<String> contentProposalList = new ArrayList<String>();
	private Combo cmbExpressionType;

	/**
	 * The process call being edited: its persisted values are read when the dialog opens and
	 * updated when OK is pressed.
	 */
	private CallActivity processCallElement;

	/**
	 * Holds the display text shown in the combo, not the stored key; getFromKey converts on load
	 * and getFromValue converts back on OK.
	 */
	private String expressionType;

	private String expressionValue;

	
	public DefineLoopingConditionDialog(Shell parent, CallActivity processCallElement) {
		super(parent);
		this.processCallElement = processCallElement;
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.DefineConditionDialog_0);
	}

	protected Control createDialogArea(Composite parent) {
		final Composite pComposite = (Composite) super
				.createDialogArea(parent);

		// The 550 by 120 hints set the starting size, and isResizable lets the user enlarge it.
		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = 550;
		data.heightHint = 120;
		pComposite.setLayoutData(data);

		// Registers the help context on the parent so that F1 opens the help the expression
		// tooltip refers to.
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(parent, "com.sap.it.ide.ifl.help.router");
		
		Group group = new Group(pComposite, SWT.NONE);
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		group.setText("Define a condition for loop");
		

		Composite detailsComposite = new Composite(group, SWT.NONE);
		detailsComposite.setLayout(new GridLayout(2, false));
		Label typeLabel = new Label(detailsComposite, SWT.NONE);
		typeLabel.setText(Messages.DefineConditionDialog_5);
		// READ_ONLY stops free typing, so a user edit to the type can only come from the listed
		// items.
		cmbExpressionType = new Combo(detailsComposite, SWT.READ_ONLY);
		
		PIUIUtil.decorateControl(cmbExpressionType, "DEC_INFORMATION", new String[]{XML_TOOLTIP}, XML_TOOLTIP);
	
		// The combo shows the map's values; okPressed turns the shown text back
		// through getFromValue.
		cmbExpressionType.setItems(ProcessCallUtility.supportedConditionTypes.getKeyValueMap().values().toArray(new String[0]));
		GridData txtData1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		txtData1.grabExcessHorizontalSpace = true;
		txtData1.widthHint = 300;
		txtData1.horizontalAlignment = GridData.FILL;
		txtData1.horizontalIndent = 5;
		cmbExpressionType.setLayoutData(txtData1);
		cmbExpressionType.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				expressionType = cmbExpressionType.getText();
			}
		});
		
		
		Label lblCondition = new Label(detailsComposite, SWT.NONE);
		lblCondition.setText(Messages.DefineConditionDialog_4);
		
		// The toolkit is disposed together with the dialog area so that the resources it holds are
		// released when the dialog closes.
		final FormToolkit toolkit = new FormToolkit(pComposite.getDisplay());
		pComposite.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				toolkit.dispose();
			}
		});
		
		txtExpression = toolkit.createText(detailsComposite, "");
		PIUIUtil.decorateControl(txtExpression, "DEC_INFORMATION", new String[]{"Enter an expression to formulate a routing condition.\n"
				+ "E.g. of XML conditions: /bank_name/bank_id = 'mybank', //BankId = 'ABC'\n" + 
				"E.g. of Non-XML conditions:${header.SenderId} = '001'\nPress F1 to know about the allowed formats and operators used to form expressions."},
				"Enter an expression to formulate a routing condition.\n"
				+ "E.g. of XML conditions: /bank_name/bank_id = 'mybank', //BankId = 'ABC'\n" + 
				"E.g. of Non-XML conditions:${header.SenderId} = '001'\nPress F1 to know about the allowed formats and operators used to form expressions.");
		GridData txtGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		txtGridData.grabExcessHorizontalSpace = true;
		txtGridData.widthHint = 300;
		txtGridData.horizontalAlignment = GridData.FILL;
		txtGridData.horizontalIndent = 5;
		txtExpression.setLayoutData(txtGridData);
		// Copies the text on every change, so okPressed can still read it after the text widget is
		// disposed.
		txtExpression.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent arg0) {
				expressionValue = txtExpression.getText();
				
			}
		});
		
		// copyData gives the composite its own GridData instance, because SWT layout data must not
		// be shared between controls.
		detailsComposite.setLayoutData(GridDataFactory.copyData(txtGridData));
		
		
		// Must run after both widgets exist, because it sets their text.
		setIntialValues();
		return pComposite;
	}

	/**
	 * Reads the persisted "expressionType" key and maps it to display text with getFromKey, then
	 * reads the stored expression; a null from either read becomes "" so that setText gets a
	 * non-null value.
	 */
	private void setIntialValues() {
		expressionType = ProcessCallUtility.supportedConditionTypes
				.getFromKey(ProcessorsPropertyUtil.getPersistedValueFromKey(
						processCallElement,
						"expressionType"));
		
		expressionType = expressionType == null ? "" : expressionType;
		
		expressionValue = ProcessCallUtility
				.getPersistedExpressionValue(processCallElement);
				
		expressionValue = expressionValue == null ? "" : expressionValue;

		cmbExpressionType.setText(expressionType);
		txtExpression.setText(expressionValue);
		
	}

	@Override
	protected void okPressed() {
		// super.okPressed closes the dialog first, which is why the rest of the method uses the
		// cached fields rather than the widgets.
		super.okPressed();
		
		// Runs on every OK, even when the type and the expression are both empty.
		ProcessCallUtility.updateLoopCharacteristics(processCallElement, "Conditional_Loop");
		
		// Converts the shown text back to the key that is stored on the element.
		String selectedExpressionType = ProcessCallUtility.supportedConditionTypes
				.getFromValue(expressionType);
		// A null or empty lookup result leaves the stored type as it was.
		if (selectedExpressionType != null
				&& !selectedExpressionType.isEmpty()) {
			ProcessorsPropertyUtil.updateValue(processCallElement, "expressionType", selectedExpressionType);
		}
		// An empty expression does not clear a previously stored one; the earlier value stays in
		// place.
		if (expressionValue != null && !expressionValue.isEmpty()) {
			ProcessCallUtility.updateExpressionValueForLoop(processCallElement,
					expressionValue);
		}
		
	}

	@Override
	protected boolean isResizable() {

		return true;
	}
}
