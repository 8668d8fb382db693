/*
 * Builds and drives a tabbed property sheet section for an iterating splitter step on a diagram.
 * The section holds a name field, an expression-type combo with its token or XPath text, a
 * grouping field, three checkboxes, and a timeout field that appears only when parallel processing
 * is on. Each edit goes from an SWT listener into key/value properties stored in the first
 * extension value of the BPMN element behind the selected pictogram, through
 * IflPropertyHelper.createUpdateDeleteProperty. refresh reads those properties back into the
 * widgets while the refreshing flag is set. The visibility helpers toggle a composite's visibility
 * together with its GridData exclude flag, then lay out mainComposite again. createControls must
 * run before refresh, because refresh and every listener use the widget fields it fills.
 */
package com.sap.ifl.ui.properties;

import static org.eclipse.jface.fieldassist.FieldDecorationRegistry.DEC_INFORMATION;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.ifl.ui.util.Util;
import com.sap.it.cmd.util.Version;
import com.sap.it.ide.ui.core.util.PIUIUtil;

import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.ExtensionAttributeValue;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.GFPropertySection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class AdvancedPropertySectionIterating_Splitter extends GFPropertySection implements ITabbedPropertyConstants {

	/**
	 * Element behind the current selection, reassigned on each refresh; it stays null until the
	 * first refresh, and the name listener casts it to FlowElement.
	 */
	private BaseElement baseElement;
	private Text txtName;
	/**
	 * Property key under which the name is stored a second time, alongside the element's own name.
	 */
	private String ACTIVITY_NAME = "activityName";
	/**
	 * Toolkit created in createIteratingSplitterComposite for the checkboxes; this section owns it
	 * and disposes it in dispose.
	 */
	private FormToolkit formToolkit;

	private Combo exprCombo;
	/**
	 * Order matters here: index 0 is the default type and the one revealAndUpdateIterativeSplitter
	 * treats as token splitting, and index 2 is the entry refresh removes or re-adds depending on
	 * the component version.
	 */
	private final String[] expressionTypes = { "Token", "XPath", "Line Break" };
	private Text txtToken_itr;
	private Label lblToken_itr;

	private Text groupingValue_iter;
	private Button buttonstreaming_itr;
	private Button buttonparallelProcessing_itr;
	private Button buttonstopOnException_itr;
	Composite generalButtonComposite;
	private Text timeOutValue_iter;

	/**
	 * Scratch layout data, reassigned for each text field as it is built; only the last instance
	 * stays in the field.
	 */
	GridData tmpGridData;
	/**
	 * Layout data of xPathComposite, kept so the expression-type handlers can flip its exclude
	 * flag and collapse the row when it is hidden.
	 */
	GridData textGridData;

	Composite iteratingComposite;
	Composite xPathComposite;
	Composite groupingComposite;
	Composite timeoutComposite;
	private Composite mainComposite;
	/**
	 * True while refresh writes stored values into widgets; only the name listener checks it, and
	 * the other text listeners compare the text with the stored value instead.
	 */
	private boolean refreshing = false;

	/**
	 * Width hint in pixels for every label, so fields in separate composites line up in one
	 * column.
	 */
	private int columnWidth = 150;

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.eclipse.ui.views.properties.tabbed.ISection#createControls(org.eclipse
	 * .swt.widgets.Composite,
	 * org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.sap.it.ide.ifl.help.splitter");
		super.createControls(parent, tabbedPropertySheetPage);
		GridLayout layout = new GridLayout(1, true);
		parent.setLayout(layout);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		parent.setLayoutData(gridData);
		// Kept so the visibility handlers can lay out the whole section again after a row is shown
		// or hidden.
		mainComposite = parent;
		createConverterComponent(parent);

	}

	/**
	 * Replaces the one-column layout set in createControls with one that has no spacing or
	 * margins, adds a header label and the name row, and then builds the remaining rows.
	 */
	private void createConverterComponent(Composite parent) {
		GridLayout layout = new GridLayout(1, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = SWT.FILL;
		parent.setLayoutData(gridData);
		parent.setLayout(layout);
		getWidgetFactory().createCLabel(parent,
				"Define a splitter to break down composite message into series of messages");

		/* name component */
		Composite parentComposite1 = getWidgetFactory().createComposite(parent);
		parentComposite1.setLayout(new GridLayout(2, false));
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = SWT.FILL;
		parentComposite1.setLayoutData(gridData);
		Label nameLabel = getWidgetFactory().createLabel(parentComposite1, "Name:*");
		GridData newData = labelGridData();
		nameLabel.setLayoutData(newData);
		txtName = getWidgetFactory().createText(parentComposite1, "");
		PIUIUtil.decorateControl(txtName, DEC_INFORMATION, new String[] { Messages.SplitterNameField },
				Messages.SplitterNameField);
		// The widget itself caps the name at 30 characters.
		txtName.setTextLimit(30);
		GridData iGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		iGridData.grabExcessHorizontalSpace = true;
		iGridData.horizontalAlignment = SWT.FILL;
		iGridData.horizontalIndent = 15;
		txtName.setLayoutData(iGridData);
		txtName.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Skips the write when refresh puts the stored name into the field.
				if (refreshing) {
					return;
				}
				// Writes only on a real change: the name goes onto the flow element and is also
				// stored under the activityName property.
				if (!txtName.getText().equals(ProcessorsPropertyUtil.getPersistedName(getSelectedPictogramElement()))) {

					ProcessorsPropertyUtil.updateName((FlowElement) baseElement, txtName.getText());
					ProcessorsPropertyUtil.updateValue(baseElement, ACTIVITY_NAME, txtName.getText());
				}
			}
		});

		createIteratingSplitterComposite(parent);

	}

	/**
	 * Builds the rows below the name in order: expression type, token or XPath text, grouping, the
	 * three checkboxes and the timeout row. The text-field listeners send every change through
	 * revealAndUpdateIterativeSplitter, which rewrites all splitter properties at once.
	 */
	private void createIteratingSplitterComposite(Composite parent) {
		int indent = 15;

		iteratingComposite = getWidgetFactory().createComposite(parent);

		iteratingComposite.setLayout(new GridLayout(2, false));
		GridData paramData = new GridData();
		paramData.grabExcessHorizontalSpace = true;
		paramData.horizontalAlignment = SWT.FILL;
		iteratingComposite.setLayoutData(paramData);
		Label exprTypeLabel = getWidgetFactory().createLabel(iteratingComposite,
				Messages.AdvancePropertySectionSequenceFlow_12);
		GridData newData = labelGridData();
		exprTypeLabel.setLayoutData(newData);
		exprCombo = new Combo(iteratingComposite, SWT.READ_ONLY);
		PIUIUtil.decorateControl(exprCombo, DEC_INFORMATION,
				new String[] { Messages.AdvancedPropertySectionSplitter_16 },
				Messages.AdvancedPropertySectionSplitter_16);
		tmpGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		tmpGridData.horizontalIndent = indent;
		tmpGridData.grabExcessHorizontalSpace = true;
		tmpGridData.horizontalAlignment = SWT.FILL;
		exprCombo.setItems(expressionTypes);
		// The data value is the property key that the persisted-value lookups match for this
		// control; every control below follows the same pattern.
		exprCombo.setData("exprType");
		// Token is shown until refresh applies the stored type.
		exprCombo.setText(expressionTypes[0]);
		exprCombo.setLayoutData(tmpGridData);

		exprCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateUIBasedOnExprType();
			}
		});
		// getPersistedValue returns an empty string rather than null when no exprType is stored,
		// so toString works here and a missing type counts as visible.
		Object expressionCombo = getPersistedValue(getSelectedPictogramElement(), exprCombo);
		// Only Line Break hides the expression text row; Token, XPath and a missing value all show
		// it.
		boolean visibility = !"Line Break".equals(expressionCombo.toString()) ? true : false;
		textGridData = createGridData(visibility);
		xPathComposite = getWidgetFactory().createComposite(parent);
		GridLayout layout = new GridLayout(2, false);
		xPathComposite.setLayoutData(textGridData);
		xPathComposite.setLayout(layout);
		xPathComposite.setVisible(visibility);
		lblToken_itr = getWidgetFactory().createLabel(xPathComposite,
				Messages.AdvancedPropertySectionSplitter_29);
		lblToken_itr.setLayoutData(labelGridData());
		txtToken_itr = getWidgetFactory().createText(xPathComposite, "");
		tmpGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		tmpGridData.horizontalIndent = indent;
		tmpGridData.grabExcessHorizontalSpace = true;
		tmpGridData.horizontalAlignment = SWT.FILL;
		txtToken_itr.setLayoutData(tmpGridData);
		txtToken_itr.setData("splitExprValue");

		txtToken_itr.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent arg0) {
				// This listener does not check refreshing: when refresh writes the stored value
				// back, the texts are equal and nothing is saved. Clearing the field in
				// updateUIBasedOnExprType differs from any non-empty stored value and does trigger
				// a full save.
				Object peresistedValue = getPersistedValue(getSelectedPictogramElement(), txtToken_itr);
				if (txtToken_itr.getText() != null && !txtToken_itr.getText().equals(peresistedValue)) {
					revealAndUpdateIterativeSplitter();
				}
			}
		});

		groupingComposite = getWidgetFactory().createComposite(parent);
		groupingComposite.setLayout(new GridLayout(2, false));
		GridData paramData2 = new GridData();
		paramData2.grabExcessHorizontalSpace = true;
		paramData2.horizontalAlignment = SWT.FILL;
		groupingComposite.setLayoutData(paramData2);
		Label groupingLabel = getWidgetFactory().createLabel(groupingComposite,
				Messages.AdvancedPropertySectionSplitter_30);
		groupingLabel.setLayoutData(labelGridData());
		groupingValue_iter = getWidgetFactory().createText(groupingComposite, "");
		PIUIUtil.decorateControl(groupingValue_iter, DEC_INFORMATION,
				new String[] { Messages.AdvancedPropertySectionSplitter_15 },
				Messages.AdvancedPropertySectionSplitter_15);
		tmpGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		tmpGridData.horizontalIndent = indent;
		tmpGridData.grabExcessHorizontalSpace = true;
		tmpGridData.horizontalAlignment = SWT.FILL;
		groupingValue_iter.setLayoutData(tmpGridData);
		groupingValue_iter.setData("grouping");
		groupingValue_iter.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent arg0) {
				Object peresistedValue = getPersistedValue(getSelectedPictogramElement(), groupingValue_iter);
				if (groupingValue_iter.getText() != null && !groupingValue_iter.getText().equals(peresistedValue)) {
					revealAndUpdateIterativeSplitter();
				}
			}
		});

		// Three-column row, so the checkboxes sit side by side.
		generalButtonComposite = getWidgetFactory().createComposite(parent);
		generalButtonComposite.setLayout(new GridLayout(3, false));
		paramData = new GridData();
		paramData.grabExcessHorizontalSpace = true;
		paramData.horizontalAlignment = SWT.FILL;
		generalButtonComposite.setLayoutData(paramData);
		/**
		 * streaming
		 */
		GridData data = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
		// Each checkbox gets its own GridData with this indent.
		data.horizontalIndent = 10;
		// The checkboxes come from a separate toolkit bound to the workbench display rather than
		// the section's widget factory; dispose releases that toolkit.
		formToolkit = new FormToolkit(PlatformUI.getWorkbench().getDisplay());
		buttonstreaming_itr = formToolkit.createButton(generalButtonComposite,
				Messages.AdvancedPropertySectionSplitter_26, SWT.CHECK);
		PIUIUtil.decorateControl(buttonstreaming_itr, DEC_INFORMATION,
				new String[] { Messages.AdvancedPropertySectionSplitter_18 },
				Messages.AdvancedPropertySectionSplitter_18);
		buttonstreaming_itr.setLayoutData(data);

		buttonstreaming_itr.setData(Util.STREAMING);
		buttonstreaming_itr.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Object peresistedValue = fetchPersistedValues(getSelectedPictogramElement(), buttonstreaming_itr);
				// A missing streaming property counts as true, the same default refresh shows, so
				// a box left at its default is not written.
				boolean value = Boolean.parseBoolean(peresistedValue == null ? "true" : peresistedValue.toString());
				// Writes only when the box differs from the stored or default value. For example,
				// with nothing stored and the user clearing the box, false differs from true, so
				// false is saved.
				if (buttonstreaming_itr.getSelection() != value) {

					IflPropertyHelper.createUpdateDeleteProperty(buttonstreaming_itr.getSelection(), Util.STREAMING,
							IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));

				}
			}
		});
		/**
		 * Parallel Processing
		 */
		buttonparallelProcessing_itr = formToolkit.createButton(generalButtonComposite,
				Messages.AdvancedPropertySectionSplitter_27, SWT.CHECK);
		PIUIUtil.decorateControl(buttonparallelProcessing_itr, DEC_INFORMATION,
				new String[] { Messages.AdvancedPropertySectionSplitter_19 },
				Messages.AdvancedPropertySectionSplitter_19);
		data = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
		data.horizontalIndent = 10;
		buttonparallelProcessing_itr.setLayoutData(data);
		buttonparallelProcessing_itr.setData(Util.PARALLELPROCESSING);
		buttonparallelProcessing_itr.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Object peresistedValue = fetchPersistedValues(getSelectedPictogramElement(),
						buttonparallelProcessing_itr);
				// Parallel processing defaults to false when nothing is stored.
				boolean value = Boolean.parseBoolean(peresistedValue == null ? "false" : peresistedValue.toString());
				if (buttonparallelProcessing_itr.getSelection() != value) {
					IflPropertyHelper.createUpdateDeleteProperty(buttonparallelProcessing_itr.getSelection(),
							Util.PARALLELPROCESSING,
							IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
					// Turning parallel processing on with an empty timeout fills in 60; that
					// setText fires the timeout listener, which saves all splitter properties.
					if (buttonparallelProcessing_itr.getSelection() && "".equals(timeOutValue_iter.getText())) {
						timeOutValue_iter.setText("60");
					}
				}
				// Runs on every click, even without a write, so the timeout row always follows the
				// box.
				updateUIBasedOnParallelProcessing();
			}
		});
		/**
		 * Stop on Exception
		 */
		buttonstopOnException_itr = formToolkit.createButton(generalButtonComposite,
				Messages.AdvancedPropertySectionSplitter_28, SWT.CHECK);
		PIUIUtil.decorateControl(buttonstopOnException_itr, DEC_INFORMATION,
				new String[] { Messages.AdvancedPropertySectionSplitter_20 },
				Messages.AdvancedPropertySectionSplitter_20);
		data = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
		data.horizontalIndent = 10;
		buttonstopOnException_itr.setLayoutData(data);
		buttonstopOnException_itr.setData(Util.STOPONEXEC);
		buttonstopOnException_itr.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Object peresistedValue = fetchPersistedValues(getSelectedPictogramElement(), buttonstopOnException_itr);
				// Stop on exception defaults to true, matching refresh.
				boolean value = Boolean.parseBoolean(peresistedValue == null ? "true" : peresistedValue.toString());
				if (buttonstopOnException_itr.getSelection() != value) {

					IflPropertyHelper.createUpdateDeleteProperty(buttonstopOnException_itr.getSelection(),
							Util.STOPONEXEC, IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));

				}
			}
		});

		timeoutComposite = getWidgetFactory().createComposite(parent);
		timeoutComposite.setLayout(new GridLayout(2, false));
		GridData paramData3 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		paramData3.grabExcessHorizontalSpace = true;
		paramData3.horizontalAlignment = SWT.FILL;
		// Fixed height hint reserves room for the timeout row when it is shown.
		paramData3.heightHint = 200;
		timeoutComposite.setLayoutData(paramData3);
		Label timeOutLabel = getWidgetFactory().createLabel(timeoutComposite,
				Messages.AdvancedPropertySectionSplitter_31);
		timeOutLabel.setLayoutData(labelGridData());
		timeOutValue_iter = getWidgetFactory().createText(timeoutComposite, "");
		PIUIUtil.decorateControl(timeOutValue_iter, DEC_INFORMATION,
				new String[] { Messages.AdvancedPropertySectionSplitter_17 },
				Messages.AdvancedPropertySectionSplitter_17);

		// The timeout row's initial visibility follows the stored parallel flag, which is false
		// when absent; exclude is set as well, so a hidden row takes no space.
		Object persistedValue = fetchPersistedValues(getSelectedPictogramElement(), buttonparallelProcessing_itr);
		boolean value = Boolean.parseBoolean(persistedValue == null ? "false" : persistedValue.toString());
		timeoutComposite.setVisible(value);
		paramData3.exclude = !value;
		tmpGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		tmpGridData.horizontalIndent = indent;
		tmpGridData.grabExcessHorizontalSpace = true;
		tmpGridData.horizontalAlignment = SWT.FILL;
		timeOutValue_iter.setLayoutData(tmpGridData);
		timeOutValue_iter.setData("timeOut");
		timeOutValue_iter.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Same stored-value comparison as the other text listeners. When refresh sets the
				// 60 default and no timeout is stored, the listener sees an empty stored value, so
				// the change is saved.
				Object persistedValue = getPersistedValue(getSelectedPictogramElement(), timeOutValue_iter);
				if (timeOutValue_iter.getText() != null && !timeOutValue_iter.getText().equals(persistedValue)) {
					revealAndUpdateIterativeSplitter();
				}
			}
		});
	}

	/**
	 * Layout data that grabs horizontal space and is excluded from layout when visibility is
	 * false, so a hidden composite leaves no gap.
	 */
	private GridData createGridData(boolean visibility) {
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = SWT.FILL;
		gridData.exclude = visibility ? false : true;

		return gridData;
	}

	// Fetching persisted values
	@SuppressWarnings("unchecked")
	private Object fetchPersistedValues(PictogramElement pictElement, Control control) {

		// Looks only in the element's first extension value and returns the first property whose
		// key equals the control's data. It returns null when the element, its extensions or the
		// key are missing, which lets callers apply their own defaults.
		BaseElement baseElement = IflPropertyHelper.getSelectedBaseElement(pictElement);

		if (baseElement != null && baseElement.getExtensionValues().size() > 0) {
			ExtensionAttributeValue extensionAttributeValue = baseElement.getExtensionValues().get(0);
			FeatureMap extensionElements = extensionAttributeValue.getValue();
			// The unchecked cast is needed because the feature map hands back an untyped list of
			// property entries.
			List<PropertyType> fittingExtensions = (List<PropertyType>) extensionElements
					.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true);

			for (PropertyType property : fittingExtensions) {
				if (property.getKey().equals(control.getData())) {
					return property.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Runs on a combo selection and saves the new type first. For XPath or Token it shows the text
	 * row with the matching label and hint and clears the text; for Line Break it hides the row.
	 * splitType is set to Camel only for Token, while XPath and Line Break both store
	 * IteratingSplitter.
	 */
	private void updateUIBasedOnExprType() {
		IflPropertyHelper.createUpdateDeleteProperty(exprCombo.getText(), "exprType",
				IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
		String exprType = exprCombo.getText();

		if ("XPath".equals(exprType)) {
			textGridData.exclude = false;
			xPathComposite.setVisible(true);
			lblToken_itr.setText(Messages.AdvancedPropertySectionSplitter_29);
			// Clearing the text fires its modify listener; if an expression was stored, the whole
			// property set is saved again with an empty expression.
			txtToken_itr.setText("");
			PIUIUtil.decorateControl(txtToken_itr, DEC_INFORMATION,
					new String[] { Messages.AdvancedPropertySectionSplitter_14 },
					Messages.AdvancedPropertySectionSplitter_14);

			// updating splitType when XPath is selected
			IflPropertyHelper.createUpdateDeleteProperty("IteratingSplitter", "splitType",
					IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
		} else if ("Token".equals(exprType)) {
			textGridData.exclude = false;
			xPathComposite.setVisible(true);
			lblToken_itr.setText(Messages.AdvancedPropertySectionSplitter_4);
			txtToken_itr.setText("");
			PIUIUtil.decorateControl(txtToken_itr, DEC_INFORMATION,
					new String[] { Messages.AdvancedPropertySectionSplitter_5 },
					Messages.AdvancedPropertySectionSplitter_5);

			// updating splitType when Token is selected
			IflPropertyHelper.createUpdateDeleteProperty("Camel", "splitType",
					IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
		} else {
			textGridData.exclude = true;
			xPathComposite.setVisible(false);

			// updating splitType when Line break is selected
			IflPropertyHelper.createUpdateDeleteProperty("IteratingSplitter", "splitType",
					IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
		}
		// layout is needed for the changed exclude flag to take effect; redraw and update repaint
		// at once.
		mainComposite.layout();
		mainComposite.redraw();
		mainComposite.update();
	}

	/**
	 * Shows the timeout row only when parallel processing is on, toggling exclude on the same
	 * GridData set in createIteratingSplitterComposite so the row collapses when hidden.
	 */
	private void updateUIBasedOnParallelProcessing() {
		boolean isParallel = buttonparallelProcessing_itr.getSelection();
		timeoutComposite.setVisible(isParallel);
		((GridData) timeoutComposite.getLayoutData()).exclude = !isParallel;
		mainComposite.layout();
		mainComposite.redraw();
		mainComposite.update();
	}

	/**
	 * Same lookup as fetchPersistedValues, but it returns an empty string when no key matches, so
	 * callers can call toString and compare texts without a null check.
	 */
	@SuppressWarnings("unchecked")
	private Object getPersistedValue(PictogramElement pictElement, Control control) {

		BaseElement baseElement = IflPropertyHelper.getSelectedBaseElement(pictElement);

		if (baseElement != null && baseElement.getExtensionValues().size() > 0) {
			ExtensionAttributeValue extensionAttributeValue = baseElement.getExtensionValues().get(0);
			FeatureMap extensionElements = extensionAttributeValue.getValue();
			List<PropertyType> fittingExtensions = (List<PropertyType>) extensionElements
					.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true);

			for (PropertyType property : fittingExtensions) {
				if (property.getKey().equals(control.getData())) {
					return property.getValue();
				}
			}
		}
		return "";
	}

	/**
	 * Rewrites every splitter property from the widgets, including fields that did not change:
	 * splitType from the combo, then exprType, the token text under both tokenValue and
	 * splitExprValue, grouping, timeout and the three flags.
	 */
	private void revealAndUpdateIterativeSplitter() {

		// Case-insensitive test against the first type, Token; every other type stores
		// IteratingSplitter.
		if (expressionTypes[0].equalsIgnoreCase(exprCombo.getText())) {
			IflPropertyHelper.createUpdateDeleteProperty("Camel", "splitType",
					IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
		} else {
			IflPropertyHelper.createUpdateDeleteProperty("IteratingSplitter", "splitType",
					IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
		}

		Object valueOfStreaming = ProcessorsPropertyUtil.getPersistedValueFromKey(
				IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()), Util.STREAMING);
		// Streaming is forced to true when its stored value is missing or true; only when false is
		// stored does the checkbox decide. For example, stored false with the box checked gives
		// true, and stored true with the box cleared still gives true.
		boolean booleanValueOfstreaming = (valueOfStreaming == null
				|| Boolean.parseBoolean(valueOfStreaming.toString())) ? true : buttonstreaming_itr.getSelection();

		Object valueOfstopOnEx = ProcessorsPropertyUtil.getPersistedValueFromKey(
				IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()), Util.STOPONEXEC);
		// Same rule for stop on exception.
		boolean booleanValueOfstopOnEx = (valueOfstopOnEx == null
				|| Boolean.parseBoolean(valueOfstopOnEx.toString())) ? true : buttonstopOnException_itr.getSelection();

		// The checkboxes are set to the computed values before saving, so the widgets match what
		// gets written.
		buttonstreaming_itr.setSelection(booleanValueOfstreaming);
		buttonstopOnException_itr.setSelection(booleanValueOfstopOnEx);

		IflPropertyHelper.createUpdateDeleteProperty(exprCombo.getText(), "exprType",
				IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
		IflPropertyHelper.createUpdateDeleteProperty(txtToken_itr.getText(), "tokenValue",
				IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
		IflPropertyHelper.createUpdateDeleteProperty(txtToken_itr.getText(), "splitExprValue",
				IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
		IflPropertyHelper.createUpdateDeleteProperty(groupingValue_iter.getText(), "grouping",
				IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
		IflPropertyHelper.createUpdateDeleteProperty(timeOutValue_iter.getText(), "timeOut",
				IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
		IflPropertyHelper.createUpdateDeleteProperty(booleanValueOfstreaming, Util.STREAMING,
				IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
		IflPropertyHelper.createUpdateDeleteProperty(buttonparallelProcessing_itr.getSelection(),
				Util.PARALLELPROCESSING, IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
		IflPropertyHelper.createUpdateDeleteProperty(booleanValueOfstopOnEx, Util.STOPONEXEC,
				IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));

	}

	/**
	 * Layout data for every label, with its width fixed to columnWidth pixels.
	 */
	private GridData labelGridData() {
		GridData newData = new GridData(SWT.LEFT);
		newData.widthHint = columnWidth;
		return newData;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#refresh()
	 */
	@Override
	public void refresh() {
		// The flag is cleared in finally, so a failing refresh does not leave the name listener
		// disabled.
		refreshing = true;
		try {
			super.refresh();

			baseElement = IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement());

			String componentVersion = ProcessorsPropertyUtil.getPersistedValueFromKey(baseElement, "componentVersion");
			// With no component version or the default one, the third type, Line Break, is removed
			// from the combo; with any other version it is added back when only two entries
			// remain. This runs before the stored type is applied.
			if (componentVersion == null || (Version.isDefaultVersion(componentVersion))) {
				if (exprCombo.getItemCount() > 2) {
					exprCombo.remove(2);
				}
			} else if (exprCombo.getItemCount() == 2) {
				exprCombo.add(expressionTypes[2]);
			}

			// Set the name in Text Field
			String name = IflPropertyHelper.getNameforSelectedObject(baseElement);
			// The name is written only when it differs, which avoids a needless modify event.
			if (!(name != null ? name : "").equals(txtName.getText())) {
				txtName.setText(name != null ? name : "");
			}

			Object persistedExprType = getPersistedValue(getSelectedPictogramElement(), exprCombo);
			// On this read-only combo, a value that is not one of the items leaves the current
			// selection in place; when nothing is stored, the first type is selected.
			exprCombo.setText("".equals(persistedExprType.toString()) ? expressionTypes[0] : persistedExprType.toString());

			// These branches mirror updateUIBasedOnExprType, but they load the stored expression
			// instead of clearing it and write no splitType.
			String exprType = exprCombo.getText();
			if ("XPath".equals(exprType)) {
				textGridData.exclude = false;
				xPathComposite.setVisible(true);
				lblToken_itr.setText(Messages.AdvancedPropertySectionSplitter_29);
				PIUIUtil.decorateControl(txtToken_itr, DEC_INFORMATION,
						new String[] { Messages.AdvancedPropertySectionSplitter_14 },
						Messages.AdvancedPropertySectionSplitter_14);
				Object persistedSplitExpr = getPersistedValue(getSelectedPictogramElement(), txtToken_itr);
				// getPersistedValue returns an empty string when nothing is stored, so a missing
				// expression clears the field.
				if (persistedSplitExpr != null) {
					txtToken_itr.setText(persistedSplitExpr.toString());
				}
			} else if ("Token".equals(exprType)) {
				textGridData.exclude = false;
				xPathComposite.setVisible(true);
				lblToken_itr.setText(Messages.AdvancedPropertySectionSplitter_4);
				PIUIUtil.decorateControl(txtToken_itr, DEC_INFORMATION,
						new String[] { Messages.AdvancedPropertySectionSplitter_5 },
						Messages.AdvancedPropertySectionSplitter_5);
				Object persistedSplitExpr = getPersistedValue(getSelectedPictogramElement(), txtToken_itr);
				if (persistedSplitExpr != null) {
					txtToken_itr.setText(persistedSplitExpr.toString());
				}
			} else {
				textGridData.exclude = true;
				xPathComposite.setVisible(false);
				// Line Break keeps the row hidden but still loads the stored expression into the
				// field.
				txtToken_itr.setText(getPersistedValue(getSelectedPictogramElement(), txtToken_itr).toString());
			}

			/* Intializing Buttons */
			/* ButtonParallel Procesing */

			Object persistedParallelProcessing_itr = getPersistedValue(getSelectedPictogramElement(),
					buttonparallelProcessing_itr);
			// updateUIBasedOnParallelProcessing is called only in this branch; otherwise the
			// timeout row keeps its earlier visibility.
			if (persistedParallelProcessing_itr != null) {
				buttonparallelProcessing_itr
						.setSelection(Boolean.parseBoolean(persistedParallelProcessing_itr.toString()));
				updateUIBasedOnParallelProcessing();
			} else {
				buttonparallelProcessing_itr.setSelection(false);
			}
			/* ButtonStopExecption */
			Object persistedStopExec_itr = fetchPersistedValues(getSelectedPictogramElement(), buttonstopOnException_itr);
			if (persistedStopExec_itr != null) {
				buttonstopOnException_itr.setSelection(Boolean.parseBoolean(persistedStopExec_itr.toString()));
			} else {
				buttonstopOnException_itr.setSelection(true);
			}
			/* ButtonStreaming */
			Object persistedStreaming_itr = fetchPersistedValues(getSelectedPictogramElement(), buttonstreaming_itr);
			if (persistedStreaming_itr != null) {
				buttonstreaming_itr.setSelection(Boolean.parseBoolean(persistedStreaming_itr.toString()));
			} else {
				buttonstreaming_itr.setSelection(true);
			}

			/* Setting values for time out and Grouping */
			Object persistedTimeOut_itr = getPersistedValue(getSelectedPictogramElement(), timeOutValue_iter);
			if (persistedTimeOut_itr != null) {
				timeOutValue_iter.setText(persistedTimeOut_itr.toString());
			}

			Object persistedGrouping_itr = getPersistedValue(getSelectedPictogramElement(), groupingValue_iter);
			if (persistedGrouping_itr != null) {
				groupingValue_iter.setText(persistedGrouping_itr.toString());
			}
			// Default time out of 60 when parallel processing is on and no time out is set
			if (buttonparallelProcessing_itr.getSelection() && "".equals(timeOutValue_iter.getText())) {
				// This setText runs while refreshing is set, but the timeout listener does not
				// check that flag. With no timeout stored, the listener sees 60 differ from the
				// empty stored value and saves all splitter properties.
				timeOutValue_iter.setText("60");
			}
		} finally {
			refreshing = false;
		}
	}

	@Override
	public void dispose() {
		// The toolkit is created in createIteratingSplitterComposite and is null if the controls
		// were never built.
		if (formToolkit != null) {
			formToolkit.dispose();
		}
		super.dispose();
	}

}
