/*
 * Shows a property section with one required name field for the selected splitter element and
 * writes edits back to the model. createControls lays out the parent and builds the field, refresh
 * loads the selected element's name into it, and the modify listener saves what the user types.
 * The shared refreshing flag keeps refresh's own setText from being saved as an edit. The listener
 * updates the baseElement that refresh last stored, so a refresh has to run before any edit is
 * saved.
 */
package com.sap.ifl.ui.properties;

import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.it.ide.ui.core.util.PIUIUtil;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.graphiti.ui.platform.GFPropertySection;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Property section for the Splitter properties.
 */
public class AdvancedPropertySectionIdoc_Splitter extends GFPropertySection implements ITabbedPropertyConstants {

	/**
	 * Set on each refresh from the selected pictogram element; the listener casts it to
	 * FlowElement.
	 */
	private BaseElement baseElement;
	private Text txtName;
	/**
	 * Key under which the name is also stored as a value on the element.
	 */
	private String ACTIVITY_NAME = "activityName";

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
		PlatformUI.getWorkbench().getHelpSystem()
		.setHelp(parent, "com.sap.it.ide.ifl.help.splitter");
		super.createControls(parent, tabbedPropertySheetPage);
		GridLayout layout = new GridLayout(1, true);
		parent.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
		parent.setLayoutData(gridData);
		createConverterComponent(parent);

	}

	private void createConverterComponent(Composite dymComposite) {
		Composite composite = getWidgetFactory().createFlatFormComposite(dymComposite);

		GridLayout layout = new GridLayout(1, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		composite.setLayoutData(gridData);
		composite.setLayout(layout);
		getWidgetFactory().createCLabel(composite, "Define a splitter to break down composite message into series of messages");
		Composite parentComposite1 = getWidgetFactory().createComposite(composite);
		parentComposite1.setLayout(new GridLayout(3, false));
		
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		parentComposite1.setLayoutData(gridData);

		// creating label controls
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		getWidgetFactory().createLabel(parentComposite1, "Name:*");
		// Name text field
		txtName = getWidgetFactory().createText(parentComposite1, "");
		PIUIUtil.decorateControl(txtName, "DEC_INFORMATION", new String[] {
				Messages.SplitterNameField }, Messages.SplitterNameField);
		txtName.setTextLimit(30);
		GridData iGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		iGridData.grabExcessHorizontalSpace = true;
		iGridData.horizontalAlignment = GridData.FILL;
		iGridData.horizontalIndent = 2;
		// With the label in the first column, spanning two of the three columns fills the row.
		iGridData.horizontalSpan = 2;
		txtName.setLayoutData(iGridData);

		txtName.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				// Ignores the change events that refresh's own setText fires.
				if (refreshing) {
					return;
				}
				// Writes only when the text differs from the persisted name, so an unchanged name
				// leaves the model alone. The name is stored both as the element name and under
				// activityName.
				if (!txtName.getText().equals(ProcessorsPropertyUtil.getPersistedName(getSelectedPictogramElement()))) {
					ProcessorsPropertyUtil.updateName((FlowElement)baseElement, txtName.getText());
					ProcessorsPropertyUtil.updateValue(baseElement, ACTIVITY_NAME, txtName.getText());
				}

			}
		});
	}

	/**
	 * True only while refresh runs.
	 */
	private boolean refreshing = false;

	/**
	 * Update textfield
	 */
	@Override
	public void refresh() {
		refreshing = true;
		try {
			super.refresh();
			baseElement = IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement());
            String name = IflPropertyHelper.getNameforSelectedObject(baseElement);
            // A null name counts as empty. Comparing first skips setText, and the listener call it
            // would trigger, when the box already matches.
            if (!(name != null ? name : "").equals(txtName.getText())) {
            	txtName.setText(name != null ? name : "");
            }
		} finally {
			// Reset in finally so that a failed refresh does not leave the flag set, which would
			// make the listener ignore every later edit.
			refreshing = false;
		}
	}

}
