/*
 * Modal status dialog that asks for a template name and only lets OK be pressed while the name is
 * valid. The dialog area holds a label and a text field, and validateDialog runs once at creation
 * and again on every edit through the modify listener. Each run sets both the OK button state and
 * the status line. okPressed copies the trimmed text into templateName before the dialog closes,
 * so callers read the result through getTemplateName after open() returns.
 */
package com.sap.ifl.ui.features;

import com.sap.it.ide.ui.core.util.FileUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SaveTemplateDialog extends StatusDialog {
	
	private Text templateNameText; 
	private Label templateNameLabel;
	
	/**
	 * Stays null unless OK was pressed, so after cancel getTemplateName returns null.
	 */
	String templateName;

	protected SaveTemplateDialog(Shell parentShell) {
		super(parentShell);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);		
		newShell.setText(Messages.SaveTemplateDialog_0);
	}
	
	@Override
	protected Control createButtonBar(Composite parent) {
		Control control =  super.createButtonBar(parent);
		// OK starts disabled because the field starts empty. The modify listener re-enables it
		// once validateDialog accepts the text.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		return control;
	}
	
	@Override
	protected void okPressed() {
		// The text is read before super.okPressed closes the dialog and disposes the Text widget.
		// It is trimmed exactly as in validation, so the stored name is the one that passed the
		// checks.
		templateName = templateNameText.getText().trim();
		super.okPressed();
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite mainComposite = (Composite) super.createDialogArea(parent);
		// Two columns: the label on the left and the text field filling the rest of the row.
		mainComposite.setLayout(new GridLayout(2, false));
		GridData mainCompositeGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Size hints of 50 by 500 pixels keep the dialog wide and short.
		mainCompositeGridData.heightHint = 50;
		mainCompositeGridData.widthHint = 500;
		mainComposite.setLayoutData(mainCompositeGridData);
		
		templateNameLabel = new Label(mainComposite, SWT.NONE);
		templateNameLabel.setText(Messages.SaveTemplateDialog_1);		
		templateNameLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		
		templateNameText = new Text(mainComposite, SWT.BORDER);
		templateNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		validateDialog();
		addListeners();
		return mainComposite;
	}
	
	/***
	 * Add modify listeners for text fields
	 */
	private void addListeners() {
		templateNameText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validateDialog();
			}
		});
	}
	
	/****
	 * Validate the input and update Dialog Status
	 */
	@SuppressWarnings("restriction") 
	private void validateDialog() {
		// Trimming makes whitespace-only input such as "   " count as empty, which is checked
		// first so only one error shows at a time.
		if("".equals(templateNameText.getText().trim())){
			IStatus status = new Status(IStatus.ERROR, "com.sap.ifl.ui", Messages.SaveTemplateDialog_2);
			updateButtonsEnableState(status);
			updateStatus(status);
			return;
		}if(!FileUtil.isValidWindowsFileName(templateNameText.getText().trim())){
			IStatus status = new Status(IStatus.ERROR, "com.sap.ifl.ui", Messages.SaveTemplateDialog_3);
			updateButtonsEnableState(status);
			updateStatus(status);
			return;
		} else {
			// An OK status with an empty message clears any earlier error and enables the button.
			IStatus status = new Status(IStatus.OK, "com.sap.ifl.ui", "");
			updateButtonsEnableState(status);
			updateStatus(status);
			return;
		}
	}
	
	/****
	 * @return Template Name for input template name
	 */
	public String getTemplateName(){
		return templateName;
	}
}
