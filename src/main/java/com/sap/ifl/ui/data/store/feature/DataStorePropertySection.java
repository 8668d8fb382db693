/*
 * Builds the property sheet for a selected data store reference. It has a name field and a
 * read-only type combo offering "Audit Log" and "Transient Store". createControls lays out the
 * widgets once and attaches their listeners. refresh then stores the selected element in
 * baseElement and fills the widgets from the model. The listeners write edits back through
 * ProcessorsPropertyUtil, but only when the widget differs from the persisted value.
 */
package com.sap.ifl.ui.data.store.feature;

import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.it.ide.ui.core.util.PIUIUtil;

import org.eclipse.bpmn2.DataStoreReference;
import org.eclipse.graphiti.ui.platform.GFPropertySection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class DataStorePropertySection extends GFPropertySection implements ITabbedPropertyConstants {

	/**
	 * Key under which the type is persisted on the referenced data store; it is also set as the
	 * combo's data, which refresh and the listener pass as the lookup key.
	 */
	private static final String DATA_STORE_TYPE = "dataStoreType";
	private static final String DATA_STORE_NAME = "dataStoreName";

	protected Composite baseComposite;

	private Text txtName;
	private Combo dataStoreType;

	/**
	 * Set only by refresh, and only for a DataStoreReference selection; both listeners read it, so
	 * they rely on refresh having run for the current selection.
	 */
	private DataStoreReference baseElement;

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
		super.createControls(parent, tabbedPropertySheetPage);

		GridLayout layout = new GridLayout(1, true); // this is the top level of the editor: 1 column wide
		parent.setLayout(layout);

		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		parent.setLayoutData(gridData);

		Composite composite = getWidgetFactory().createFlatFormComposite(parent);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "com.sap.it.ide.ifl.help.encrypt");


		// Zero spacing and margins keep the title label and the field grid flush inside the flat
		// form composite.
		layout = new GridLayout(1, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;

		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = SWT.FILL;

		composite.setLayoutData(gridData);
		composite.setLayout(layout);

		getWidgetFactory().createCLabel(composite, "Data Store Property Sheet");

		Composite parentComposite = getWidgetFactory().createComposite(composite);
		// Four columns: the name label plus the text spanning three, then the type label and the
		// combo, leaving two cells free.
		parentComposite.setLayout(new GridLayout(4, false));

		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = SWT.FILL;

		parentComposite.setLayoutData(gridData);

		getWidgetFactory().createLabel(parentComposite, "Data Store Name:"+"* ");

		txtName = getWidgetFactory().createText(parentComposite, "");
		PIUIUtil.decorateControl(txtName, "DEC_INFORMATION", new String[] { "" }, "");
		txtName.setTextLimit(30);

		GridData iGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		iGridData.grabExcessHorizontalSpace = true;
		iGridData.horizontalAlignment = SWT.FILL;
		iGridData.horizontalSpan = 3;
		iGridData.horizontalIndent = 5;
		txtName.setLayoutData(iGridData);

		txtName.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// The setText call in refresh also fires this listener, so comparing with the
				// persisted name stops a refresh from writing the same name back. A changed name
				// is stored on the reference and, under DATA_STORE_NAME, on its data store.
				if (!txtName.getText().equals(ProcessorsPropertyUtil.getPersistedName(getSelectedPictogramElement()))) {
					ProcessorsPropertyUtil.updateName(baseElement, txtName.getText());
					ProcessorsPropertyUtil.updateValue(baseElement.getDataStoreRef(), DATA_STORE_NAME, txtName.getText());
				}
			}
		});

		getWidgetFactory().createLabel(parentComposite, "Data Store Type");

		dataStoreType = new Combo(parentComposite, SWT.READ_ONLY);

		PIUIUtil.decorateControl(dataStoreType, "DEC_INFORMATION", new String[] { "" }, "");

		iGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		iGridData.grabExcessHorizontalSpace = true;
		iGridData.horizontalAlignment = SWT.FILL;
		iGridData.horizontalSpan = 1;
		iGridData.horizontalIndent = 5;
		dataStoreType.setLayoutData(iGridData);
		dataStoreType.setData(DATA_STORE_TYPE);
		dataStoreType.setItems(new String[] { "Audit Log", "Transient Store" });
		// Index 1 preselects "Transient Store" until refresh shows the persisted value.
		dataStoreType.select(1);

		dataStoreType.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// An empty text or a value equal to the persisted one is not written, so
				// reselecting the current type causes no model change.
				if (!dataStoreType.getText().isEmpty() && !dataStoreType.getText()
						.equals(ProcessorsPropertyUtil.getPersistedValueFromKey(baseElement.getDataStoreRef(), dataStoreType.getData()))) {
					ProcessorsPropertyUtil.updateValue(baseElement.getDataStoreRef(), DATA_STORE_TYPE, dataStoreType.getText());
				}
			}
		});
		parentComposite.setLayoutData(gridData);
	}

	@Override
	public void refresh() {
		// Any other selection leaves the widgets and baseElement as they were.
		if (IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()) instanceof DataStoreReference) {
			baseElement = (DataStoreReference) IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement());

			String name = IflPropertyHelper.getNameforSelectedObject(baseElement);

			// A null name leaves the previous text in place rather than clearing it.
			if (name != null) {
				txtName.setText(name);
			}

			// On a read-only combo setText only selects a matching item; with nothing persisted
			// the combo is left with no selection, not the default "Transient Store".
			Object dataStoreTypeValue = ProcessorsPropertyUtil.getPersistedValueFromKey(baseElement.getDataStoreRef(), dataStoreType.getData());
			if (dataStoreTypeValue != null) {
				dataStoreType.setText(dataStoreTypeValue.toString());
			} else {
				dataStoreType.deselectAll();
			}
		}
	}
}
