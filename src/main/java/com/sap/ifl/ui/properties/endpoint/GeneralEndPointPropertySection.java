/*
 * Shows and edits the name of the selected diagram element in a tabbed property sheet. setInput
 * records the editor page behind the selection, and createControls builds a labelled text field.
 * refresh copies the persisted BPMN name into that field. Each edit is checked for emptiness. Only
 * when the edit differs from the persisted name is it written back to the Participant, through a
 * RecordingCommand on the element's transactional editing domain.
 */
package com.sap.ifl.ui.properties.endpoint;

import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.ifl.ui.validation.PropertyValidator;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;
import com.sap.it.ide.ui.core.util.PIUIUtil;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Participant;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.GFPropertySection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Sender/Receiver Property page Class
 * 
 * 
 */

public class GeneralEndPointPropertySection extends GFPropertySection implements ITabbedPropertyConstants {

	private Text nameText;
	protected Composite composite;
	/**
	 * Static, so every instance of this section shares the last editor page recorded by any of
	 * them.
	 */
	private static IntegrationFlowEditorPage editor;

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		// The page is recorded only when the part is the multi-page editor and its selected page
		// is an integration-flow page; otherwise the earlier value stays.
		if(part instanceof IntegrationFlowMultiPageEditor){
			if(((IntegrationFlowMultiPageEditor) part).getSelectedPage() instanceof IntegrationFlowEditorPage){
				editor = (IntegrationFlowEditorPage) ((IntegrationFlowMultiPageEditor) part).getSelectedPage();	
			}	
		}
		
		super.setInput(part, selection);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.graphiti.ui.platform.GFPropertySection#createControls(org .eclipse.swt.widgets.Composite,
	 * org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
	PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.sap.it.ide.ifl.help.recvsystem");  
	super.createControls(parent, tabbedPropertySheetPage);

	TabbedPropertySheetWidgetFactory factory = getWidgetFactory();

	// The parent gets one column that fills the available space; the inner composite has three
	// columns, holding the label and a text field spanning two.
	GridLayout layout = new GridLayout(1, false);
	parent.setLayout(layout);
	
	GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
	parent.setLayoutData(gridData);

	composite = factory.createComposite(parent, SWT.NONE);
	composite.setLayout(new GridLayout(3, false));
	GridData layoutData = new GridData();
	layoutData.grabExcessHorizontalSpace = true;
	layoutData.horizontalAlignment = SWT.FILL;
	composite.setLayoutData(layoutData);

	factory.createCLabel(composite, com.sap.ifl.ui.properties.Messages.GeneralEndPointPropertySection_1);

	nameText = factory.createText(composite, "");		 //$NON-NLS-1$

	String toolTipText = "Enter a name to represent the participant";
	PIUIUtil.decorateControl(nameText, "DEC_INFORMATION", new String[] { toolTipText }, toolTipText);

	layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
	layoutData.horizontalSpan = 2;
	layoutData.horizontalIndent = 5;
	nameText.setLayoutData(layoutData);
	nameText.addModifyListener(new ModifyListener() {

		@Override
		public void modifyText(ModifyEvent e) {
			// Validation runs on every keystroke, even when the model is not updated.
			PropertyValidator.validateForEmpty(nameText);

			//Condition to check if any change has happened to Text field before updating the model
			if (!nameText.getText().equals(getPersistedName())) {
				// Comparing with the persisted name keeps refresh from writing the model back.
				// When refresh copies the model name into the field, this listener fires, but the
				// texts match, so no command runs.
				updateName(IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
			}

		}
	});
}

	//fetch bpmn persisted name to validate if the ui has same value
	private String getPersistedName() {
		PictogramElement pe = getSelectedPictogramElement();
		if (pe != null) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);
			if (bo != null) {
				// get the Persisted Name
				return IflPropertyHelper.getNameforSelectedObject(bo);
			}
		}
		// The empty string stands for no selection or no base element, so callers can compare with
		// equals without null checks.
		return "";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.graphiti.ui.platform.GFPropertySection#refresh()
	 */
	@Override
	public void refresh() {
		// The field may not have been created yet or may already be disposed when the sheet
		// refreshes, so both cases are checked before touching it.
		if ((nameText != null) && !nameText.isDisposed()) {
			// setText is called only when the text differs, which avoids firing the modify
			// listener for an unchanged name.
			if (!nameText.getText().equals(getPersistedName())) {
				nameText.setText(getPersistedName());
			}			
		}
	}

	private void updateName(BaseElement selectedObject) {
		// get the editing domain of the resource of the bpmn element
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(selectedObject.eResource());
		// EMF transactional editing domains require model writes inside a transaction, so the
		// rename runs as a RecordingCommand on the domain's command stack, which also makes it
		// undoable.
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			protected void doExecute() {
				// Only Participant elements are renamed; for any other base element the command
				// executes but changes nothing.
				if (selectedObject instanceof Participant) {
					((Participant) selectedObject).setName(nameText.getText());
				}
			}
		});
	}

}
