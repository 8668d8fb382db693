/*
 * Provides the property tab for an FSN splitter step, with a single required Name field limited to
 * 30 characters. createControls attaches context help and lays out the parent, then
 * createConverterComponent builds a description, the label, the text field and the field's modify
 * listener. refresh loads the selected element's name into the field. Its refreshing flag makes
 * the listener ignore that change, so only user edits update the element's name and its
 * activityName property. refresh must run before the first user edit, since it sets the
 * baseElement the listener writes to.
 */
package com.sap.ifl.ui.properties;

import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.it.ide.ui.core.util.PIUIUtil;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.graphiti.ui.platform.GFPropertySection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class AdvancedPropertySectionFSN_Splitter extends GFPropertySection 
		implements ITabbedPropertyConstants {

	/**
	 * Set in refresh. The listener casts it to FlowElement when it writes the name.
	 */
	private BaseElement baseElement;
	private  Text txtName;
	/**
	 * Property key under which the name is also stored, next to the element's own name.
	 */
	private String ACTIVITY_NAME = "activityName";
	
	/**
	 * True only inside refresh, so the modify listener can tell a programmatic setText from user
	 * typing.
	 */
	private boolean refreshing = false;
	
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
		// Registers the context help id on the parent before the content is built.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.sap.it.ide.ifl.help.splitter");
		super.createControls(parent, tabbedPropertySheetPage);
		
		GridLayout layout = new GridLayout(1, true);
		
		parent.setLayout(layout);
		
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		
		parent.setLayoutData(gridData);
		
		createConverterComponent(parent);
	}
	
	private void createConverterComponent(Composite dymComposite) {
        /* Creates a composite to hold the components */
        Composite composite = this.getWidgetFactory().createFlatFormComposite(dymComposite);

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

        this.getWidgetFactory().createCLabel(composite, "Define a splitter to break down composite message into series of messages");

        Composite parentComposite1 = this.getWidgetFactory().createComposite(composite);
        // Three columns: the label takes one and the text field spans the other two.
        parentComposite1.setLayout(new GridLayout(3, false));
        gridData = new GridData();
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalAlignment = GridData.FILL;
        parentComposite1.setLayoutData(gridData);

       
        /* Creates General Components */
        gridData = new GridData();
        gridData.grabExcessHorizontalSpace = true;
        gridData.horizontalAlignment = GridData.FILL;


        this.getWidgetFactory().createLabel(parentComposite1, "Name:*");
        txtName = this.getWidgetFactory().createText(parentComposite1, "");

        // Adds an information decoration carrying the name-field hint message.
        PIUIUtil.decorateControl(txtName, "DEC_INFORMATION", new String[] {Messages.SplitterNameField}, Messages.SplitterNameField);
        
        // The widget itself refuses input beyond 30 characters.
        txtName.setTextLimit(30);

        GridData iGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        iGridData.grabExcessHorizontalSpace = true;
        iGridData.horizontalAlignment = GridData.FILL;
        iGridData.horizontalIndent = 2;
        iGridData.horizontalSpan = 2;
        txtName.setLayoutData(iGridData);

        txtName.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				// Skips writing while refresh is filling the field, so loading a name never writes
				// back to the model.
				if(refreshing){
					return;
				}else{
					
					// Writes only when the text differs from the persisted name, so a modify event
					// with an unchanged value causes no model update.
					if (!txtName.getText().equals(ProcessorsPropertyUtil.getPersistedName(getSelectedPictogramElement()))){			
						ProcessorsPropertyUtil.updateName((FlowElement)baseElement, txtName.getText());
						// The same text goes into the activityName property, which keeps it equal
						// to the element name set just above.
						ProcessorsPropertyUtil.updateValue(baseElement, ACTIVITY_NAME, txtName.getText());
					}
					
				}

			}
		});

    }

	@Override
	public void refresh() {
		
		refreshing = true;
		try{
			// super.refresh also runs while the flag is set, so any field change it causes is
			// ignored by the listener.
			super.refresh();
			
			// The element is taken again on every refresh, so the listener always writes to the
			// latest selection.
			baseElement = IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement());
	        String name = IflPropertyHelper.getNameforSelectedObject(baseElement);
	        
			// A null name clears the field. Equal text is not set again, which avoids a
			// needless modify event.
			if(!(name != null ? name : "").equals(txtName.getText())) {
				txtName.setText(name != null ? name : "");
	        } 
		}finally {
			// Resets the flag even if loading throws; otherwise every later user edit would be
			// ignored.
			refreshing = false;
		}
	       
	}
}
