/*
 * Builds the general property section for an integration flow. A read-only name field shows the
 * editor's file name without its .iflw extension, and a multi-line description field is written
 * back to the selected Collaboration's documentation. refresh() loads both fields from the
 * selected element and the editor input. Each edit of the description fires the modify listener,
 * which compares the text with the stored description and only then calls updateDesc, which
 * replaces the documentation inside a RecordingCommand.
 */
package com.sap.ifl.ui.properties;

import com.sap.ifl.ui.util.UIUtil;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;
import com.sap.it.ide.ui.core.util.PIUIUtil;

import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Bpmn2Factory;
import org.eclipse.bpmn2.Collaboration;
import org.eclipse.bpmn2.Documentation;
import org.eclipse.bpmn2.modeler.core.utils.ModelUtil;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.GFPropertySection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * This class represents the General Property Section for Integration Flow
 * 
 */
public class AdvancePropertySectionIntegrationFlow extends GFPropertySection implements ITabbedPropertyConstants {
	
	/**
	 * Text format given to the documentation entry that updateDesc writes.
	 */
	private static final String TEXT_PLAIN = "text/plain";
	/**
	 * Suffix removed from the editor's file name before it is displayed.
	 */
	private static final String IFLW_EXTENSION = ".iflw";
	private static final String PROPERTY_HEADER = Messages.AdvancePropertySectionIntegrationFlow_0;
	private Text nameText;
	private Text descText;
	protected Composite baseComposite;

	@Override
	public void createControls(final Composite parentComposite, final TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parentComposite, aTabbedPropertySheetPage);
		Composite composite =  getWidgetFactory().createFlatFormComposite(parentComposite);
		GridLayout layout = new GridLayout(1,false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);
		baseComposite = getWidgetFactory().createComposite(composite, SWT.NONE);
		baseComposite.setLayout(new GridLayout(2, false));
		Label rolesLabel = getWidgetFactory().createLabel(baseComposite, PROPERTY_HEADER);
		GridData labelGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The header spans both grid columns, so each following label and text pair shares one
		// row.
		labelGrid.horizontalSpan = 2;
		rolesLabel.setLayoutData(labelGrid );
		getWidgetFactory().createLabel(baseComposite, Messages.AdvancePropertySectionMapping_1);
        this.nameText = getWidgetFactory().createText(baseComposite,"");
		GridData txtGridData = new GridData();
		txtGridData.grabExcessHorizontalSpace = true;
		txtGridData.horizontalAlignment = GridData.FILL;
		this.nameText.setLayoutData(txtGridData);
		// The name is shown but not edited here; refresh() derives it from the editor's file name.
		UIUtil.setEditable(this.nameText, false);
		getWidgetFactory().createLabel(baseComposite, Messages.AdvancePropertySectionIntegrationFlow_1);
		this.descText = getWidgetFactory().createText(baseComposite,"",SWT.MULTI | SWT.WRAP);
		GridData txtGridData1 = new GridData(SWT.FILL, SWT.FILL, true, true);
		// A span of 30 grid rows makes the description field much taller than the single-line name
		// row.
		txtGridData1.verticalSpan = 30;
		this.descText.setLayoutData(txtGridData1);
		PIUIUtil.decorateControl(this.descText, "DEC_INFORMATION", new String[] { Messages.AdvancePropertySectionIntegrationFlow_2},Messages.AdvancePropertySectionIntegrationFlow_2);
		this.descText.addModifyListener(new ModifyListener() {
		
		@Override
		public void modifyText(final ModifyEvent event) {
			Text text = (Text) event.getSource();
			PictogramElement pe = getSelectedPictogramElement();
			BaseElement selectedObject = IflPropertyHelper.getSelectedBaseElement(pe);
			String txtName  = text.getText();
			String desc =  IflPropertyHelper.getDescforSelectedObject(selectedObject);
			// SWT's setText in refresh() also fires this listener. The text is therefore compared
			// with the stored description, with null counting as empty, and the model is written
			// only when they really differ.
			if(!txtName.equals(desc == null ? "" : desc)) {
				updateDesc(selectedObject);
			}
		}
		});
		GridData gridData2 = new GridData(SWT.FILL, SWT.FILL, true, true);
		baseComposite.setLayoutData(gridData2);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parentComposite, "com.sap.it.ide.ifl.help.IflowGeneralDetails");
	}
	

	protected void handleLinkActivated(HyperlinkEvent e) {
	}

	@Override
	public void refresh() {
		
		PictogramElement pe = getSelectedPictogramElement();
		if(pe != null) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);
			if (bo == null) {
				return;
			}
			String name = null;
			// This model name is never displayed; the field is updated only when the part is the
			// multi-page editor with a FileEditorInput, and it then shows the file name.
			name = IflPropertyHelper.getNameforSelectedObject(bo);	
			IWorkbenchPart object = getPart();
			if(object instanceof IntegrationFlowMultiPageEditor) {
				IntegrationFlowMultiPageEditor mpe = (IntegrationFlowMultiPageEditor) object;
				if(mpe != null) {
					IEditorInput editorInput = mpe.getEditorInput();
					if(editorInput != null && editorInput instanceof FileEditorInput) {
						FileEditorInput fe = (FileEditorInput)editorInput;
						name = fe.getName();
						// For example, "OrderFlow.iflw" is shown as "OrderFlow"; a name without
						// the suffix is shown unchanged.
						if(name != null && name.endsWith(IFLW_EXTENSION)) {
							name = name.substring(0, name.length() - IFLW_EXTENSION.length());
						}
						this.nameText.setText(name == null ? "" : name);
					}
				}

			}
			String desc = null;
			desc =  IflPropertyHelper.getDescforSelectedObject(bo);
			// A null or empty description clears the field.
			this.descText.setText(desc == null ? "" : desc);
			}
	}
	
	private void updateDesc(final BaseElement selectedObject) {
		// The domain is looked up from the element's resource, and the edit runs as a
		// RecordingCommand on its command stack.
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(selectedObject.eResource());
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			
			@Override
			protected void doExecute() {
				// Only a Collaboration is changed; for any other element the command makes no
				// change.
				if(selectedObject instanceof Collaboration) {
					List<Documentation> docuList = ((Collaboration) selectedObject).getDocumentation();
					if(docuList != null) {
						// The whole documentation list is replaced by one plain-text entry with a
						// new ID that holds the field's current text.
						docuList.clear();
						Documentation textDocu = Bpmn2Factory.eINSTANCE.createDocumentation();
						ModelUtil.setID(textDocu);
						textDocu.setTextFormat(TEXT_PLAIN);
						textDocu.setText(descText.getText());
						docuList.add(textDocu);
						// Switches on EMF notification delivery for the element so that attached
						// adapters are told of changes.
						selectedObject.eSetDeliver(true);
					}
				}
				
			}
		});
	}
}
