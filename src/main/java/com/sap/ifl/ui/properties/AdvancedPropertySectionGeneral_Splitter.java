/*
 * Builds and keeps in sync a tabbed property section for a splitter flow element, mapping its
 * name, expression type, split expression, grouping, timeout and three flags to key/value
 * properties stored on the selected BPMN element. createControls builds every widget once. The
 * listeners write edits back through ProcessorsPropertyUtil and IflPropertyHelper. refresh reloads
 * each widget from the stored properties and shows or hides rows as needed. Each widget's setData
 * value is the property key used to read and write it, and the shared refreshing flag stops the
 * name listener from writing back while refresh sets the name text.
 */
package com.sap.ifl.ui.properties;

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

/**
 * Keeps widget references and their GridData objects in fields, because refresh and the toggle
 * methods change visibility and the exclude flags after construction.
 */
public class AdvancedPropertySectionGeneral_Splitter extends GFPropertySection implements
		ITabbedPropertyConstants {

	/**
	 * Selected element cached by refresh; the name listener casts it to FlowElement, so an edit
	 * before the first refresh would see null.
	 */
	private BaseElement baseElement;

	private Text txtName;
	/**
	 * Key under which the name is also stored as a plain property, next to the element's own name.
	 */
	private String ACTIVITY_NAME = "activityName";
	private FormToolkit formToolkit;

	private Combo exprCombo;
	/**
	 * Order matters: index 0 is the default shown at creation and in refresh when no expression
	 * type is stored.
	 */
	private final String[] expressionTypes = { "XPath", "Line Break" };
	private Text splitExpression;
	private Text groupingValue_gen;
	private Button buttonstreaming_gen;
	private Button buttonparallelProcessing_gen;
	private Button buttonstopOnException_gen;

	/**
	 * Layout data objects kept as fields so that setting exclude on them later, followed by a
	 * parent layout, removes the row from the layout and does not just blank it.
	 */
	Composite generalButtonComposite;
	private Text timeOutValue_gen;
	GridData tmpGridData;
	GridData textGridData;
	GridData paramData;
	Composite exprTypeComposite;
	Composite xPathComposite;
	Composite groupingComposite;
	Composite timeoutComposite;
	private Composite mainComposite;

	/**
	 * True only while refresh runs; set in a try and cleared in its finally, so an exception
	 * cannot leave the name field ignoring edits.
	 */
	private boolean refreshing = false;

	/**
	 * Width hint for every label, so the text fields in the separate two-column composites line
	 * up.
	 */
	private int columnWidth = 150;

	/**
	 * Calls super first, sets the help context on the parent, then reuses the parent as
	 * mainComposite, the composite that the toggle methods lay out again after visibility changes.
	 */
	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage tabbedPropertySheetPage) {
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(parent, "com.sap.it.ide.ifl.help.splitter");

		super.createControls(parent, tabbedPropertySheetPage);
		GridLayout layout = new GridLayout(1, true);
		parent.setLayout(layout);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		parent.setLayoutData(gridData);

		mainComposite = parent;
		createConverterComponent(parent);
	}

	/**
	 * Lays out the description label and the mandatory name row, then hands the same composite to
	 * createGeneralSplitterComposite for the remaining rows.
	 */
	private void createConverterComponent(Composite composite) {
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

		// Create Name Labels and its texts
		getWidgetFactory()
				.createCLabel(
						composite,
						"Define a splitter to break down composite message into series of messages");
		Composite parentComposite1 = getWidgetFactory().createComposite(
				composite);
		parentComposite1.setLayout(new GridLayout(2, false));
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		parentComposite1.setLayoutData(gridData);
		Label nameLabel = getWidgetFactory().createLabel(parentComposite1,
				"Name:*");
		GridData newData = labelGridData();
		nameLabel.setLayoutData(newData);

		txtName = getWidgetFactory().createText(parentComposite1, "");
		PIUIUtil.decorateControl(txtName, "DEC_INFORMATION",
				new String[] { Messages.SplitterNameField },
				Messages.SplitterNameField);
		// Names longer than 30 characters cannot be typed here.
		txtName.setTextLimit(30);
		GridData iGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		iGridData.grabExcessHorizontalSpace = true;
		iGridData.horizontalAlignment = GridData.FILL;
		iGridData.horizontalIndent = 15;
		txtName.setLayoutData(iGridData);
		txtName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Setting the text from refresh fires this listener, and without this early return
				// it would write the loaded name straight back to the model.
				if (refreshing)
					return;

				// Writes only when the text differs from the stored name, updating both the
				// element name and the activityName property with the same text.
				if (!txtName.getText().equals(
						ProcessorsPropertyUtil
								.getPersistedName(getSelectedPictogramElement()))) {

					ProcessorsPropertyUtil.updateName(
							(FlowElement) baseElement, txtName.getText());
					ProcessorsPropertyUtil.updateValue(baseElement,
							ACTIVITY_NAME, txtName.getText());
				}
			}

		});

		createGeneralSplitterComposite(composite);
	}

	/**
	 * Builds four rows in order: expression type, XPath expression, grouping, a row of three check
	 * boxes, and timeout. Text edits call revealAndUpdateGeneralSplitter, which writes every field
	 * at once, while each check box handler writes only its own key.
	 */
	private void createGeneralSplitterComposite(Composite splitTypeComposite) {
		// Create expression type combo and label
		int indent = 15;
		exprTypeComposite = getWidgetFactory()
				.createComposite(splitTypeComposite);
		exprTypeComposite.setLayout(new GridLayout(2, false));
		paramData = new GridData();
		paramData.grabExcessHorizontalSpace = true;
		paramData.horizontalAlignment = GridData.FILL;
		paramData.exclude = false;
		exprTypeComposite.setLayoutData(paramData);
		exprTypeComposite.setVisible(true);

		Label exprTypeLabel = getWidgetFactory().createLabel(
				exprTypeComposite,
				Messages.AdvancePropertySectionSequenceFlow_12);
		GridData newData = labelGridData();
		exprTypeLabel.setLayoutData(newData);

		exprCombo = new Combo(exprTypeComposite, SWT.READ_ONLY);
		PIUIUtil.decorateControl(exprCombo, "DEC_INFORMATION",
				new String[] { Messages.AdvancedPropertySectionSplitter_160 },
				Messages.AdvancedPropertySectionSplitter_160);
		tmpGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		tmpGridData.horizontalIndent = indent;
		tmpGridData.grabExcessHorizontalSpace = true;
		tmpGridData.horizontalAlignment = GridData.FILL;
		exprCombo.setItems(expressionTypes);
		// This data value is the lookup key: getPersistedValue compares it with each stored
		// property key.
		exprCombo.setData("exprType");
		exprCombo.setText(expressionTypes[0]);
		exprCombo.setLayoutData(tmpGridData);
		exprCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateUIBasedOnExprType();
			}
		});

		// getPersistedValue returns "" for a missing key and never null, so the toString call is
		// safe here. With nothing stored, visibility is false and the XPath row starts hidden
		// until refresh shows it.
		Object expressionCombo = getPersistedValue(
				getSelectedPictogramElement(), exprCombo);

		boolean visibility = "XPath".equals(expressionCombo.toString());
		textGridData = createGridData(visibility);

		// textGridData is this row's layout data; updateUIBasedOnExprType and refresh change its
		// exclude flag to collapse the row.
		xPathComposite = getWidgetFactory().createComposite(
				splitTypeComposite);
		GridLayout layout = new GridLayout(2, false);
		xPathComposite.setLayoutData(textGridData);
		xPathComposite.setLayout(layout);
		xPathComposite.setVisible(visibility);

		Label xPathLabel = getWidgetFactory().createLabel(xPathComposite,
				Messages.AdvancedPropertySectionSplitter_29);
		xPathLabel.setLayoutData(labelGridData());

		splitExpression = getWidgetFactory().createText(xPathComposite, "");
		PIUIUtil.decorateControl(splitExpression, "DEC_INFORMATION",
				new String[] { Messages.AdvancedPropertySectionSplitter_14 },
				Messages.AdvancedPropertySectionSplitter_14);
		tmpGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		tmpGridData.horizontalIndent = indent;
		tmpGridData.grabExcessHorizontalSpace = true;
		tmpGridData.horizontalAlignment = GridData.FILL;
		splitExpression.setLayoutData(tmpGridData);
		splitExpression.setData("splitExprValue");
		splitExpression.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent arg0) {
				// Compares against the stored value so that refresh, which sets the text to the
				// stored value, triggers no write. Only a real edit reaches
				// revealAndUpdateGeneralSplitter.
				Object persistedValue = null;
				persistedValue = getPersistedValue(
						getSelectedPictogramElement(), splitExpression);

				if (splitExpression.getText() != null
						&& !splitExpression.getText().equals(persistedValue)) {
					revealAndUpdateGeneralSplitter();
				}
			}
		});

		// Create Grouping text and label
		groupingComposite = getWidgetFactory()
				.createComposite(splitTypeComposite);
		groupingComposite.setLayout(new GridLayout(2, false));
		GridData paramData2 = new GridData();
		paramData2.grabExcessHorizontalSpace = true;
		paramData2.horizontalAlignment = GridData.FILL;
		groupingComposite.setLayoutData(paramData2);

		Label groupingLabel = getWidgetFactory().createLabel(groupingComposite,
				Messages.AdvancedPropertySectionSplitter_30);
		groupingLabel.setLayoutData(labelGridData());

		groupingValue_gen = getWidgetFactory()
				.createText(groupingComposite, "");
		PIUIUtil.decorateControl(groupingValue_gen,
				"DEC_INFORMATION",
				new String[] { Messages.AdvancedPropertySectionSplitter_15 },
				Messages.AdvancedPropertySectionSplitter_15);
		tmpGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		tmpGridData.horizontalIndent = indent;
		tmpGridData.grabExcessHorizontalSpace = true;
		tmpGridData.horizontalAlignment = GridData.FILL;
		groupingValue_gen.setLayoutData(tmpGridData);
		groupingValue_gen.setData("grouping");
		// Same compare-then-write-everything pattern as the split expression field, keyed by
		// "grouping".
		groupingValue_gen.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent arg0) {
				Object persistedValue = null;
				persistedValue = getPersistedValue(
						getSelectedPictogramElement(), groupingValue_gen);

				if (groupingValue_gen.getText() != null
						&& !groupingValue_gen.getText().equals(persistedValue)) {
					revealAndUpdateGeneralSplitter();
				}
			}
		});

		// Three columns hold the three check boxes side by side; each box gets its own GridData
		// with a 10 pixel indent.
		generalButtonComposite = getWidgetFactory().createComposite(
				splitTypeComposite);
		generalButtonComposite.setLayout(new GridLayout(3, false));
		GridData buttonParamData = new GridData();
		buttonParamData.grabExcessHorizontalSpace = true;
		buttonParamData.horizontalAlignment = GridData.FILL;

		generalButtonComposite.setLayoutData(buttonParamData);
		GridData data = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
		data.horizontalIndent = 10;

		// A separate FormToolkit creates the check boxes and is owned by this section; dispose
		// releases it.
		formToolkit = new FormToolkit(PlatformUI.getWorkbench()
				.getDisplay());
		buttonstreaming_gen = formToolkit
				.createButton(generalButtonComposite,
						Messages.AdvancedPropertySectionSplitter_26,
						SWT.CHECK);
		PIUIUtil.decorateControl(buttonstreaming_gen,
				"DEC_INFORMATION", new String[] { Messages.AdvancedPropertySectionSplitter_18 },Messages.AdvancedPropertySectionSplitter_18);
		buttonstreaming_gen.setLayoutData(data);
		buttonstreaming_gen.setData(Util.STREAMING);
		buttonstreaming_gen.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Object persistedValue = null;
				persistedValue = fetchPresistedValues(
						getSelectedPictogramElement(), buttonstreaming_gen);

				// A missing streaming key counts as true, so with nothing stored, unchecking the
				// box (false != true) writes false, while checking it writes nothing.
				boolean value = Boolean.parseBoolean(persistedValue == null ? "true"
						: persistedValue.toString());
				if (buttonstreaming_gen.getSelection() != value) {
					IflPropertyHelper.createUpdateDeleteProperty(
							buttonstreaming_gen.getSelection(),
							Util.STREAMING, IflPropertyHelper
									.getSelectedBaseElement(getSelectedPictogramElement()));
				}
			}
		});

		buttonparallelProcessing_gen = formToolkit
				.createButton(generalButtonComposite,
						Messages.AdvancedPropertySectionSplitter_27, SWT.CHECK);
		PIUIUtil.decorateControl(buttonparallelProcessing_gen,
				"DEC_INFORMATION", new String[] { Messages.AdvancedPropertySectionSplitter_19 },Messages.AdvancedPropertySectionSplitter_19);
		GridData dataParallel = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
		dataParallel.horizontalIndent = 10;
		buttonparallelProcessing_gen.setLayoutData(dataParallel);
		buttonparallelProcessing_gen.setData(Util.PARALLELPROCESSING);
		buttonparallelProcessing_gen.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Object persistedValue = null;
				persistedValue = fetchPresistedValues(
						getSelectedPictogramElement(), buttonparallelProcessing_gen);

				// Parallel processing defaults to false when missing, unlike streaming and
				// stop-on-exception.
				boolean value = Boolean.parseBoolean(persistedValue == null ? "false"
						: persistedValue.toString());
				if (buttonparallelProcessing_gen.getSelection() != value) {
					IflPropertyHelper.createUpdateDeleteProperty(
							buttonparallelProcessing_gen.getSelection(),
							Util.PARALLELPROCESSING, IflPropertyHelper
									.getSelectedBaseElement(getSelectedPictogramElement()));
					
					// Turning parallel on with an empty timeout fills in 60. That text change
					// fires the timeout listener, which persists "60" together with all the other
					// fields.
					if(buttonparallelProcessing_gen.getSelection() && "".equals(timeOutValue_gen.getText())){
						timeOutValue_gen.setText("60");
					}
				}
				
				// Runs even when nothing was written, so the timeout row always follows the box.
				updateUIBasedOnParallelProcessing();
			}
		});

		buttonstopOnException_gen = formToolkit
				.createButton(generalButtonComposite,
						Messages.AdvancedPropertySectionSplitter_28, SWT.CHECK);
		PIUIUtil.decorateControl(buttonstopOnException_gen,
				"DEC_INFORMATION", new String[] { Messages.AdvancedPropertySectionSplitter_20 },Messages.AdvancedPropertySectionSplitter_20);

		GridData dataStop = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
		dataStop.horizontalIndent = 10;
		buttonstopOnException_gen.setLayoutData(dataStop);
		buttonstopOnException_gen.setData(Util.STOPONEXEC);
		buttonstopOnException_gen.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Object persistedValue = null;
				persistedValue = fetchPresistedValues(
						getSelectedPictogramElement(), buttonstopOnException_gen);

				// Stop-on-exception treats a missing key as true, as streaming does.
				boolean value = Boolean.parseBoolean(persistedValue == null ? "true"
						: persistedValue.toString());
				if (buttonstopOnException_gen.getSelection() != value) {
					IflPropertyHelper.createUpdateDeleteProperty(
							buttonstopOnException_gen.getSelection(),
							Util.STOPONEXEC, IflPropertyHelper
									.getSelectedBaseElement(getSelectedPictogramElement()));
				}
			}
		});

		// Create Timeout text and label
		timeoutComposite = getWidgetFactory().createComposite(
				splitTypeComposite);
		timeoutComposite.setLayout(new GridLayout(2, false));
		GridData paramData3 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// The timeout row reserves 200 pixels of height when visible.
		paramData3.heightHint = 200;
		paramData3.grabExcessHorizontalSpace = true;
		paramData3.horizontalAlignment = GridData.FILL;
		timeoutComposite.setLayoutData(paramData3);

		Label timeOutLabel = getWidgetFactory().createLabel(timeoutComposite,
				Messages.AdvancedPropertySectionSplitter_31);
		timeOutLabel.setLayoutData(labelGridData());

		timeOutValue_gen = getWidgetFactory()
				.createText(timeoutComposite, "");
		PIUIUtil.decorateControl(timeOutValue_gen,
				"DEC_INFORMATION",
				new String[] { Messages.AdvancedPropertySectionSplitter_17 },
				Messages.AdvancedPropertySectionSplitter_17);
		// Uses the null-returning lookup so that a missing key becomes "false" and the row starts
		// hidden.
		Object persistedValue = fetchPresistedValues(
				getSelectedPictogramElement(), buttonparallelProcessing_gen);

		boolean value = Boolean.parseBoolean(persistedValue == null ? "false"
				: persistedValue.toString());

		// Hiding alone would leave a blank 200 pixel gap, so exclude is also set to remove the row
		// from the layout.
		timeoutComposite.setVisible(value);
		paramData3.exclude = !value;
		
		tmpGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		tmpGridData.horizontalIndent = indent;
		tmpGridData.grabExcessHorizontalSpace = true;
		tmpGridData.horizontalAlignment = GridData.FILL;
		timeOutValue_gen.setLayoutData(tmpGridData);
		timeOutValue_gen.setData("timeOut");
		// This listener does not check refreshing, so when refresh or the parallel handler inserts
		// the default "60" over an empty stored timeout, the value is persisted.
		timeOutValue_gen.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				Object persistedValue = null;
				persistedValue = getPersistedValue(
						getSelectedPictogramElement(), timeOutValue_gen);

				if (timeOutValue_gen.getText() != null
						&& !timeOutValue_gen.getText().equals(persistedValue)) {
					revealAndUpdateGeneralSplitter();
				}
			}
		});

	}

	/**
	 * Layout data for a row that can be collapsed: exclude is the inverse of visibility, so a
	 * hidden row takes no space.
	 */
	private GridData createGridData(boolean visibility) {
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.exclude = !visibility;

		return gridData;
	}

	// Returns null when no property matches the control's key
	private Object fetchPresistedValues(PictogramElement pictElement,
			Control control) {

		// Reads only the first extension value entry of the element. Properties in any later entry
		// are not found and yield null.
		BaseElement baseElement = IflPropertyHelper
				.getSelectedBaseElement(pictElement);
		if (baseElement != null
				&& baseElement.getExtensionValues().size() > 0) {

			ExtensionAttributeValue extensionAttributeValue = baseElement
					.getExtensionValues().get(0);

			final FeatureMap extensionElements = extensionAttributeValue
					.getValue();

			// Collects the property children of the extension's feature map; the loop returns the
			// value of the first one whose key equals the control's data.
			final List<PropertyType> fittingExtensions = (List<PropertyType>) extensionElements
					.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY,
							true);

			for (final PropertyType property : fittingExtensions) {
				if (property.getKey().equals(control.getData())) {
					return property.getValue();
				}
			}

		}
		return null;

	}

	private void updateUIBasedOnExprType() {

		// Persists the chosen type under "exprType" before the layout changes. The stored split
		// expression is left untouched even when its row is hidden.
		IflPropertyHelper.createUpdateDeleteProperty(exprCombo.getText(),
				"exprType",
				IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
		String exprType = exprCombo.getText();
		// These two unconditional lines are overwritten by the branch below, which alone decides
		// the final state.
		textGridData.exclude = false;
		xPathComposite.setVisible(true);

		// Only "XPath" shows the expression row; "Line Break" collapses it.
		if ("XPath".equals(exprType)) {
			textGridData.exclude = false;
			xPathComposite.setVisible(true);
		} else {
			textGridData.exclude = true;
			xPathComposite.setVisible(false);
		}
		// layout is needed for the changed exclude flag to take effect; redraw and update then
		// repaint at once.
		mainComposite.layout();
		mainComposite.redraw();
		mainComposite.update();

	}
	
	private void updateUIBasedOnParallelProcessing() {

		// Reads the widget selection, not the stored value, so it is correct right after a click.
		// The cast below relies on the timeout row's layout data being the GridData set in
		// createGeneralSplitterComposite.
		boolean isParallel = buttonparallelProcessing_gen.getSelection();

		timeoutComposite.setVisible(isParallel);
		((GridData) timeoutComposite.getLayoutData()).exclude = !isParallel;
		mainComposite.layout();
		mainComposite.redraw();
		mainComposite.update();

	}

	// Returns an empty string when no property matches the control's key
	private Object getPersistedValue(PictogramElement pictElement,
			Control control) {

		// Same lookup as fetchPresistedValues, but a missing key gives "" rather than null.
		// Callers that compare text or check for null therefore always receive a non-null value.
		BaseElement baseElement = IflPropertyHelper
				.getSelectedBaseElement(pictElement);
		if (baseElement != null
				&& baseElement.getExtensionValues().size() > 0) {

			ExtensionAttributeValue extensionAttributeValue = baseElement
					.getExtensionValues().get(0);

			final FeatureMap extensionElements = extensionAttributeValue
					.getValue();

			final List<PropertyType> fittingExtensions = (List<PropertyType>) extensionElements
					.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY,
							true);

			for (final PropertyType property : fittingExtensions) {
				if (property.getKey().equals(control.getData())) {
					return property.getValue();
				}
			}

		}
		return "";

	}

	/**
	 * Called from every text field edit. It writes split expression, grouping, timeout and all
	 * three flags from the current widgets, then resets the streaming and stop-on-exception boxes
	 * to the values it wrote.
	 */
	private void revealAndUpdateGeneralSplitter() {

		Object valueOfStreaming = ProcessorsPropertyUtil
				.getPersistedValueFromKey(IflPropertyHelper
						.getSelectedBaseElement(getSelectedPictogramElement()),
						Util.STREAMING);
		// A box's own selection is used only when a value is stored and parses to false; a missing
		// key or a stored "true" gives true. Example: stored "false" with the box checked gives
		// true; nothing stored with the box unchecked still gives true.
		boolean booleanValueOfstreaming = valueOfStreaming != null
				&& !Boolean.parseBoolean(valueOfStreaming.toString()) ? buttonstreaming_gen
				.getSelection() : true;

		Object valueOfstopOnEx = ProcessorsPropertyUtil
				.getPersistedValueFromKey(IflPropertyHelper
						.getSelectedBaseElement(getSelectedPictogramElement()),
						Util.STOPONEXEC);

		boolean booleanValueOfstopOnEx = valueOfstopOnEx != null
				&& !Boolean.parseBoolean(valueOfstopOnEx.toString()) ? buttonstopOnException_gen
				.getSelection() : true;

		// Texts are passed as typed, including empty strings; the parallel flag is taken straight
		// from its box with no default logic.
		IflPropertyHelper.createUpdateDeleteProperty(splitExpression.getText(),
				"splitExprValue",
				IflPropertyHelper
						.getSelectedBaseElement(getSelectedPictogramElement()));

		IflPropertyHelper.createUpdateDeleteProperty(groupingValue_gen.getText(),
				"grouping", IflPropertyHelper
						.getSelectedBaseElement(getSelectedPictogramElement()));

		IflPropertyHelper.createUpdateDeleteProperty(timeOutValue_gen.getText(),
				"timeOut", IflPropertyHelper
						.getSelectedBaseElement(getSelectedPictogramElement()));

		IflPropertyHelper.createUpdateDeleteProperty(booleanValueOfstreaming,
				Util.STREAMING, IflPropertyHelper
						.getSelectedBaseElement(getSelectedPictogramElement()));

		IflPropertyHelper.createUpdateDeleteProperty(
				buttonparallelProcessing_gen.getSelection(),
				Util.PARALLELPROCESSING, IflPropertyHelper
						.getSelectedBaseElement(getSelectedPictogramElement()));

		IflPropertyHelper.createUpdateDeleteProperty(booleanValueOfstopOnEx,
				Util.STOPONEXEC, IflPropertyHelper
						.getSelectedBaseElement(getSelectedPictogramElement()));

		// Keeps the boxes consistent with the values just written, which can differ from what the
		// user sees, as in the stored "true" case above.
		buttonstreaming_gen.setSelection(booleanValueOfstreaming);
		buttonstopOnException_gen.setSelection(booleanValueOfstopOnEx);

	}
	
	/**
	 * Each call returns a new GridData, because SWT layout data must not be shared between
	 * controls.
	 */
	private GridData labelGridData() {
		GridData newData = new GridData(SWT.LEFT);
		newData.widthHint = columnWidth;
		return newData;
	}

	@Override
	public void dispose() {
		// Nulling the reference after disposing prevents a second dispose of the toolkit if this
		// method runs again.
		if (formToolkit != null) {
			formToolkit.dispose();
			formToolkit = null;
		}
		super.dispose();
	}

	@Override
	public void refresh() {

		// Raised before super.refresh and every setText below, so the name listener ignores the
		// text changes made here.
		refreshing = true;

		try {

			// Recaches baseElement, which the name listener relies on, from the current selection.
			super.refresh();
			baseElement = IflPropertyHelper
					.getSelectedBaseElement(getSelectedPictogramElement());
			String name = IflPropertyHelper
					.getNameforSelectedObject(baseElement);
			// Sets the name only when it differs, treating a null name as "", which avoids
			// needless modify events.
			if (!(name != null ? name : "").equals(txtName.getText())) {
				txtName.setText(name != null ? name : "");
			}

			String componentVersion = ProcessorsPropertyUtil
					.getPersistedValueFromKey(baseElement, "componentVersion");

			// The expression type row is shown only when a component version is stored and
			// Version.isDefaultVersion rejects it. Otherwise the row is hidden and the XPath row
			// is always shown, whatever exprType holds.
			if (componentVersion != null && !Version.isDefaultVersion(componentVersion)) {

				paramData.exclude = false;
				exprTypeComposite.setVisible(true);
				Object persistedExprType = getPersistedValue(
						getSelectedPictogramElement(), exprCombo);
				// An empty stored type ("" from getPersistedValue) falls back to the first entry,
				// XPath.
				exprCombo.setText("".equals(persistedExprType.toString()) ? expressionTypes[0] : persistedExprType.toString());
				String exprType = exprCombo.getText();

				if ("XPath".equals(exprType)) {
					textGridData.exclude = false;
					xPathComposite.setVisible(true);
					Object persistedSplitExpr = getPersistedValue(
							getSelectedPictogramElement(), splitExpression);
					// getPersistedValue never returns null, so this check always passes and a
					// missing key clears the field to "". The text listener then finds no
					// difference from "" and writes nothing.
					if (persistedSplitExpr != null) {
						splitExpression
								.setText(persistedSplitExpr.toString());
					}

				} else {
					textGridData.exclude = true;
					xPathComposite.setVisible(false);
					Object persistedSplitExpr = getPersistedValue(
							getSelectedPictogramElement(), splitExpression);
					if (persistedSplitExpr != null) {
						splitExpression.setText(persistedSplitExpr.toString());
					}
				}
			} else {
				// In the default-version case the split expression is always visible and editable.
				textGridData.exclude = false;
				xPathComposite.setVisible(true);
				Object persistedSplitExpr = getPersistedValue(
						getSelectedPictogramElement(), splitExpression);
				if (persistedSplitExpr != null) {
					splitExpression.setText(persistedSplitExpr.toString());
				}

				// Collapses the expression type row through its layout data, paramData, set up in
				// createGeneralSplitterComposite.
				paramData.exclude = true;
				exprTypeComposite.setVisible(false);
			}
			mainComposite.layout();
			mainComposite.redraw();
			mainComposite.update();

			// A missing key returns "", and Boolean.parseBoolean("") is false, so the box ends
			// unchecked either way.
			Object persistedParallelProcessing_gen = getPersistedValue(
					getSelectedPictogramElement(), buttonparallelProcessing_gen);

			// Only "true", in any letter case, selects the box; any other stored text clears it.
			if (persistedParallelProcessing_gen != null) {
				buttonparallelProcessing_gen.setSelection(Boolean
						.parseBoolean(persistedParallelProcessing_gen
								.toString()));
			} else {
				buttonparallelProcessing_gen.setSelection(false);
			}
			
			// Shows or collapses the timeout row to match the box just set.
			updateUIBasedOnParallelProcessing();
			
			// Uses the null-returning lookup so that a missing key can be told apart and shown as
			// checked.
			Object persistedStopExec_gen = fetchPresistedValues(
					getSelectedPictogramElement(), buttonstopOnException_gen);

			if (persistedStopExec_gen != null) {
				buttonstopOnException_gen.setSelection(Boolean
						.parseBoolean(persistedStopExec_gen.toString()));
			} else {
				buttonstopOnException_gen.setSelection(true);
			}

			// A missing key comes back as null and shows the box checked, matching the selection
			// listeners, which treat a missing key as true.
			Object persistedStreaming_gen = fetchPresistedValues(
					getSelectedPictogramElement(), buttonstreaming_gen);
			if (persistedStreaming_gen != null) {
				buttonstreaming_gen.setSelection(Boolean
						.parseBoolean(persistedStreaming_gen.toString()));
			} else {
				buttonstreaming_gen.setSelection(true);
			}

			Object persistedTimeOut_gen = getPersistedValue(
					getSelectedPictogramElement(), timeOutValue_gen);
			// Always true, as getPersistedValue never returns null; a missing timeout clears the
			// field.
			if (persistedTimeOut_gen != null) {
				timeOutValue_gen.setText(persistedTimeOut_gen.toString());
			}
			
			Object persistedGrouping_gen = getPersistedValue(
					getSelectedPictogramElement(), groupingValue_gen);
			if (persistedGrouping_gen != null) {
				groupingValue_gen.setText(persistedGrouping_gen.toString());
			}
			
			// Init default Timeout
			if(buttonparallelProcessing_gen.getSelection() && "".equals(timeOutValue_gen.getText())){
				// Runs after the timeout and parallel flag are loaded, so an enabled parallel flag
				// with no stored timeout shows 60, and the timeout listener also persists it.
				timeOutValue_gen.setText("60");
			}


		} finally {
			// Cleared in finally so that later user edits to the name are written again even if
			// loading failed.
			refreshing = false;
		}

	}

}
