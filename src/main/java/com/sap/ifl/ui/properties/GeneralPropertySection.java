/*
 * Builds a property section with one labelled name field for the selected diagram element and
 * writes edits back into its BPMN model. refresh fills the field from the element's current name
 * and runs an empty-name check. The key listener compares the typed text with the stored name on
 * every key release and calls updateName only when they differ. updateName performs the write
 * inside a RecordingCommand on the element's editing domain command stack.
 */
package com.sap.ifl.ui.properties;

import com.sap.ifl.ui.validation.PropertyValidator;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Collaboration;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.Participant;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.GFPropertySection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class GeneralPropertySection extends GFPropertySection implements ITabbedPropertyConstants {
	private Text nameText;
	protected Composite baseComposite;

	/**
	 * Creates the User Interface for this view part.
	 */
	@Override
	public void createControls(Composite parentComposite, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parentComposite, aTabbedPropertySheetPage);

		Composite composite = getWidgetFactory().createFlatFormComposite(parentComposite);
		// A single column with zero spacing and margins, so baseComposite sits flush inside the
		// flat form composite.
		GridLayout layout = new GridLayout(1, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);

		baseComposite = getWidgetFactory().createComposite(composite, SWT.NONE);

		// Two columns: the label on the left and the name text on the right.
		GridLayout baseCompositeLayout = new GridLayout(2, false);
		baseComposite.setLayout(baseCompositeLayout);
		
		getWidgetFactory().createLabel(baseComposite, Messages.AdvancePropertySectionMapping_1);			

		nameText = getWidgetFactory().createText(baseComposite, "");

		GridData txtGridData = new GridData();
		txtGridData.grabExcessHorizontalSpace = true;
		txtGridData.horizontalAlignment = GridData.FILL;
		txtGridData.horizontalIndent = 10;
		nameText.setLayoutData(txtGridData);
		nameText.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent event) {
				Text text = (Text) event.getSource();

				PictogramElement pe = getSelectedPictogramElement();
				BaseElement selectedObject = IflPropertyHelper.getSelectedBaseElement(pe);

				// Only update the model when the text differs from its name.
				String txtName = text.getText();
				String boName = IflPropertyHelper.getNameforSelectedObject(selectedObject);

				// Skipping equal text avoids running a model command for keys that leave the name
				// unchanged, such as arrow keys. If boName is null, equals returns false, so the
				// first edit still writes.
				if (!(txtName).equals(boName)) {
					updateName(selectedObject);
				}
			}

			@Override
			public void keyPressed(KeyEvent event) {

			}
		});

		GridData baseGridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		baseGridData.horizontalIndent = 10;
		baseComposite.setLayoutData(baseGridData);
	}

	protected void handleLinkActivated(HyperlinkEvent e) {

	}

	@Override
	public void refresh() {

		PictogramElement pe = getSelectedPictogramElement();

		if (pe != null) {

			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);

			// With no base element the field keeps whatever text it showed before.
			if (bo == null) {
				return;
			} else {
				// Set name text.
				String name = null;
				name = IflPropertyHelper.getNameforSelectedObject(bo);

				// A null name is shown as an empty string, so the field never receives null.
				nameText.setText(name == null ? "" : name);

				// Name is required for everything except message flows
				if(!(bo instanceof MessageFlow)) {
					
					PropertyValidator.validateForEmpty(nameText);
				}
				
				
			}

		}

	}

	private void updateName(final BaseElement selectedObject) {
		// The editing domain comes from the element's resource. EMF transactional domains require
		// model writes to run inside a command on that domain's stack rather than through a bare
		// setter call.
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(selectedObject.eResource());
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			protected void doExecute() {

				// Each of the four types has its own setName. For any other element type nothing
				// is set, though the command still executes.
				if (selectedObject instanceof FlowElement) {
					((FlowElement) selectedObject).setName(nameText.getText());
				} else if (selectedObject instanceof Participant) {
					((Participant) selectedObject).setName(nameText.getText());
				} else if (selectedObject instanceof MessageFlow) {
					((MessageFlow) selectedObject).setName(nameText.getText());
				} else if (selectedObject instanceof Collaboration) {
					((Collaboration) selectedObject).setName(nameText.getText());
				}
			}
		});

	}

	

}
