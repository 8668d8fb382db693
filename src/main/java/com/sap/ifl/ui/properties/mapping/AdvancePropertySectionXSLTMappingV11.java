/*
 * Provides the advanced property tab for an XSLT mapping step of an integration flow diagram,
 * where the user edits the step's name, mapping source, mapping resource, header name and output
 * format. createControls() builds one row composite per field, and refresh() reads the persisted
 * properties of the selected element into those widgets. Listeners write user edits back, either
 * through ProcessorsPropertyUtil or inside transactional commands, and some of them then call
 * refreshShape() to reload the tab and update the diagram shape. The source combo decides whether
 * the resource row or the header row is visible. The header and source listeners use the
 * baseElement field that refresh() sets, so the tab must have been refreshed for a selection
 * before those edits reach the right element.
 */
package com.sap.ifl.ui.properties.mapping;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.ifl.ui.features.AssignMappingFeature;
import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.properties.Messages;
import com.sap.ifl.ui.util.BidiMap;
import com.sap.ifl.ui.util.DiagramUtil;
import com.sap.ifl.ui.util.EditorHandler;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.ifl.ui.util.UIUtil;
import com.sap.ifl.ui.util.Util;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;
import com.sap.it.ide.ui.core.util.PIUIUtil;

import java.util.Iterator;
import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.ExtensionAttributeValue;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.editor.DiagramEditorInput;
import org.eclipse.graphiti.ui.platform.GFPropertySection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Advanced Property Tab for XSLT Mapping.
 */
public class AdvancePropertySectionXSLTMappingV11 extends GFPropertySection implements ITabbedPropertyConstants {

	/**
	 * The page last set by setInput() for this section. setInput() only replaces it when the
	 * selected page is an IntegrationFlowEditorPage; otherwise the previous value stays.
	 */
	private IntegrationFlowEditorPage editor;

	private Composite baseComposite;

	private FormToolkit formToolkit;

	private Composite parentComposite;

	private BaseElement baseElement;

	private Button browseButton;

	private Composite mappingNameComposite;

	private Text mappingNameText;

	private Composite mappingSrcComposite;

	private Combo mappingSrcCmb;

	private Composite mappingResourceComposite;

	private Text mappingResourceTxt;

	private GridData mappingResourceGridData;

	private Composite headerComposite;

	private Text headerNameText;

	private GridData headerNameGridData;

	private Composite outputTypeComposite;

	private Combo outputFormatCombo;

	/**
	 * Key of the keyed widget data on the resource text: refresh() stores the persisted
	 * "mappinguri" under it, and getTechnicalKeyForMapping() reads it back when the mapping editor
	 * is opened.
	 */
	private static final String MAPPING_TECHNICAL_VALUE = "mappingTechnicalValue";//$NON-NLS-1$

	/**
	 * Items of the read-only output format combo; refresh() shows DEFAULT_OUTPUT_FORMAT when the
	 * element has no persisted format.
	 */
	private static final String[] OUTPUT_FORMAT_TYPES = { "String", "Bytes" };

	private static final String DEFAULT_OUTPUT_FORMAT = "String";

	/**
	 * Maps each persisted source key to the label shown in the source combo; getFromKey turns
	 * stored values into labels and getFromValue turns the selected label back into the key to
	 * store.
	 */
	private static final BidiMap<String, String> MAPPING_SOURCE = new BidiMap<String, String>();

	private static final String MAPPING_SOURCE_IFLOW_DISPLAY_NAME = "Integration Flow";

	private static final String MAPPING_SOURCE_HEADER_DISPLAY_NAME = "Header";

	static {
		MAPPING_SOURCE.put("mappingSrcIflow", MAPPING_SOURCE_IFLOW_DISPLAY_NAME);
		MAPPING_SOURCE.put("mappingSrcHeader", MAPPING_SOURCE_HEADER_DISPLAY_NAME);
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		// The editor page is taken only from the multi-page editor's selected page, and is needed
		// later for the project name and the diagram feature provider.
		if (part instanceof IntegrationFlowMultiPageEditor) {
			if (((IntegrationFlowMultiPageEditor) part).getSelectedPage() instanceof IntegrationFlowEditorPage) {
				this.editor = ((IntegrationFlowEditorPage) ((IntegrationFlowMultiPageEditor) part).getSelectedPage());
			}
		}
		super.setInput(part, selection);
	}

	/**
	 * @param parent In Property Section
	 * @param aTabbedPropertySheetPage
	 * @wbp.parser.entryPoint
	 */
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		// Registers the help context id so context help for the tab opens the mapping help topic.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.sap.it.ide.ifl.help.mapping");
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		parent.setLayoutData(gridData);

		// Single-column container with no spacing or margins that holds the toolkit composite
		// below.
		parentComposite = getWidgetFactory().createFlatFormComposite(parent);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		parentComposite.setLayout(gridLayout);

		// The section creates its own FormToolkit, and dispose() releases it.
		formToolkit = new FormToolkit(PlatformUI.getWorkbench().getDisplay());
		baseComposite = formToolkit.createComposite(parentComposite, SWT.NONE);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		baseComposite.setLayoutData(gridData);

		// Two columns: each field row spans both, so rows stack vertically in creation order.
		gridLayout = new GridLayout(2, false);

		baseComposite.setLayout(gridLayout);

		final CLabel infoLabel = getWidgetFactory().createCLabel(baseComposite, Messages.AdvancePropertySectionXSLTMapping_0);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.horizontalSpan = 2;
		infoLabel.setLayoutData(gridData);

		// Call order fixes the order of the rows on screen; each method stores its widgets in
		// fields that refresh() and handleSourceModified() use.
		renderNameComposite();
		renderMappingSrcComposite();
		renderMappingResourceComposite();
		renderHeaderComposite();
		renderOutputFormatComposite();
		layoutUI();
		formToolkit.paintBordersFor(baseComposite);

	}

	private void renderNameComposite() {

		mappingNameComposite = getWidgetFactory().createComposite(baseComposite, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;
		mappingNameComposite.setLayoutData(gridData);
		GridLayout gridLayout = new GridLayout(2, false);
		mappingNameComposite.setLayout(gridLayout);

		getWidgetFactory().createLabel(mappingNameComposite, Messages.AdvancePropertySectionXSLTMapping_1, SWT.NONE);
		mappingNameText = getWidgetFactory().createText(mappingNameComposite, null);
		// getPersistedValue() matches property keys against the control's data, and no data is set
		// on this text, so no key matches and the default name is shown until refresh() sets the
		// stored name.
		Object nameValue = getPersistedValue(getSelectedPictogramElement(), mappingNameText);
		if (nameValue == null || nameValue.toString().isEmpty()) {
			mappingNameText.setText("XSLT Mapping");
		} else {
			mappingNameText.setText((String) nameValue);
		}
		mappingNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent arg0) {
				// The listener also fires when refresh() sets the text, and comparing with the
				// persisted name means only real user edits are written back.
				if (!mappingNameText.getText().equals(ProcessorsPropertyUtil.getPersistedName(getSelectedPictogramElement()))) {
					// Re-resolves the selected element here so the name is written to the
					// currently selected step even before refresh() has run for it.
					baseElement = IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement());
					ProcessorsPropertyUtil.updateName((CallActivity) baseElement, mappingNameText.getText());
				}
			}
		});
		PIUIUtil.decorateControl(mappingNameText, "DEC_INFORMATION", new String[] { Messages.AdvancePropertySectionXSLTMapping_4 },
				Messages.AdvancePropertySectionXSLTMapping_4);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.grabExcessHorizontalSpace = true;
		// Each row has its own grid, so the per-row horizontalIndent values (55, 56, 43, 15) line
		// the input fields up with those of the other rows.
		gridData.widthHint = 300;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.horizontalIndent = 55;
		mappingNameText.setLayoutData(gridData);
	}

	private void renderMappingSrcComposite() {
		mappingSrcComposite = getWidgetFactory().createComposite(baseComposite, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;
		mappingSrcComposite.setLayoutData(gridData);
		GridLayout gridLayout = new GridLayout(2, false);
		mappingSrcComposite.setLayout(gridLayout);

		getWidgetFactory().createLabel(mappingSrcComposite, Messages.AdvancePropertySectionXSLTMapping_2, SWT.NONE);
		// Read-only, so only the labels from MAPPING_SOURCE can be chosen.
		mappingSrcCmb = new Combo(mappingSrcComposite, SWT.READ_ONLY);
		mappingSrcCmb.setItems(MAPPING_SOURCE.getKeyValueMap().values().toArray(new String[0]));
		PIUIUtil.decorateControl(mappingSrcCmb, "DEC_INFORMATION", new String[] { Messages.AdvancePropertySectionHCIXsltMapping_5 },
					Messages.AdvancePropertySectionHCIXsltMapping_5);
		GridData gd1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd1.grabExcessHorizontalSpace = true;
		gd1.widthHint = 300;
		gd1.horizontalAlignment = GridData.FILL;
		gd1.horizontalIndent = 56;
		mappingSrcCmb.setLayoutData(gd1);

		// A user selection fires this listener and also the modify listener; the second call finds
		// the text equal to the persisted source and only re-applies the row visibility.
		mappingSrcCmb.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleSourceModified();
			}
		});
		// Also fires when refresh() sets the combo text, which is how the visible rows follow the
		// persisted source after each refresh.
		mappingSrcCmb.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent arg0) {
				handleSourceModified();
			}
		});
	}

	/**
	 * Three columns: the link that opens the mapping, the read-only resource name and the browse
	 * button.
	 */
	private void renderMappingResourceComposite() {
		mappingResourceComposite = getWidgetFactory().createComposite(baseComposite, SWT.NONE);
		mappingResourceGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		// handleSourceModified() flips this exclude flag to drop the row from the layout when the
		// source is a header.
		mappingResourceGridData.exclude = false;
		mappingResourceGridData.horizontalSpan = 2;
		mappingResourceComposite.setLayoutData(mappingResourceGridData);
		mappingResourceComposite.setLayout(new GridLayout(3, false));

		Hyperlink link = getWidgetFactory().createHyperlink(mappingResourceComposite, Messages.AdvancePropertySectionXSLTMapping_3, SWT.NONE);
		link.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				// The resource text is created after this listener is registered, so the null
				// check covers a click before the row is complete.
				if (AdvancePropertySectionXSLTMappingV11.this.mappingResourceTxt != null) {
					String projectName = null;
					// The project name comes from the file behind the editor input, or for a
					// diagram input from the workspace project of the diagram; for any other input
					// it stays null and an empty name is passed.
					if (AdvancePropertySectionXSLTMappingV11.this.editor.getFileEditorInput() instanceof FileEditorInput) {
						projectName = ((FileEditorInput) AdvancePropertySectionXSLTMappingV11.this.editor.getFileEditorInput()).getFile().getProject().getName();
					} else if (AdvancePropertySectionXSLTMappingV11.this.editor.getFileEditorInput() instanceof DiagramEditorInput) {
						DiagramEditorInput coreInput = (DiagramEditorInput) AdvancePropertySectionXSLTMappingV11.this.editor.getFileEditorInput();
						projectName = Util.getWorkspaceProjectFromEObject(DiagramUtil.getDiagramFromDiagramInput(coreInput)).getName();
					}

					// Opens the mapping by its technical key (the persisted uri) rather than by
					// the displayed name.
					EditorHandler.openMappingEditor(projectName == null ? "" : projectName, getTechnicalKeyForMapping());
				}
			}
		});

		mappingResourceTxt = getWidgetFactory().createText(mappingResourceComposite, "");
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.widthHint = 300;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.horizontalIndent = 43;
		mappingResourceTxt.setLayoutData(gridData);
		// Unkeyed data naming the property key, which getPersistedValue() compares with property
		// keys; the keyed MAPPING_TECHNICAL_VALUE data is stored separately.
		mappingResourceTxt.setData("mappinguri");

		PIUIUtil.decorateControl(mappingResourceTxt, "DEC_INFORMATION", new String[] { Messages.AdvancePropertySectionHCIXsltMapping_7 },
				Messages.AdvancePropertySectionHCIXsltMapping_7);

		// Not editable because the value is set by the browse button, not by typing.
		UIUtil.setEditable(mappingResourceTxt, false);

		browseButton = getWidgetFactory().createButton(mappingResourceComposite, Messages.AdvancePropertySectionMapping_3, 262156);
		browseButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				BaseElement selectedObject = IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement());
				if (selectedObject instanceof CallActivity) {
					// Refreshes the tab and the shape only when updateMapping reports that a
					// mapping was assigned.
					if (AssignMappingFeature.updateMapping((CallActivity) selectedObject) == true) {
						refreshShape(selectedObject);
					}
				}

			}
		});

		GridData browseButtonGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		browseButtonGridData.minimumWidth = 75;
		browseButton.setLayoutData(browseButtonGridData);

	}

	private void renderHeaderComposite() {
		headerComposite = getWidgetFactory().createComposite(baseComposite, SWT.NONE);
		headerNameGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		headerNameGridData.horizontalSpan = 2;
		// Starts included; handleSourceModified() sets the real visibility once the source is
		// known.
		headerNameGridData.exclude = false; // Include Header
		headerComposite.setLayoutData(headerNameGridData);
		headerComposite.setLayout(new GridLayout(2, false));

		getWidgetFactory().createLabel(headerComposite, Messages.AdvancePropertySectionHCIXsltMapping_6, SWT.NONE);

		headerNameText = getWidgetFactory().createText(headerComposite, "");
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.widthHint = 300;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.horizontalIndent = 15;
		headerNameText.setLayoutData(gridData);

		PIUIUtil.decorateControl(headerNameText, "DEC_INFORMATION", new String[] { Messages.AdvancePropertySectionHCIXsltMapping_0 },
				Messages.AdvancePropertySectionHCIXsltMapping_0);
		headerNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent arg0) {
				// Uses the baseElement field set by refresh(), not the current selection.
				String headerName = ProcessorsPropertyUtil.getPersistedValueFromKey(baseElement, "mappingHeaderNameKey");
				// A missing header is treated as "", so an empty text with nothing persisted
				// writes nothing; the same check stops the write-back when refresh() sets the
				// text.
				if (!headerNameText.getText().equals(headerName == null ? "" : headerName)) {
					ProcessorsPropertyUtil.updateValue(baseElement, "mappingHeaderNameKey", headerNameText.getText());
					// Every header edit also resets the persisted mapping name to the default
					// display name.
					ProcessorsPropertyUtil.updateValue(baseElement, "mappingname", "XSLT Mapping");
					refreshShape(baseElement);
					// refresh() inside refreshShape() rewrites this text, so the caret is put back
					// at the end to let typing continue where it left off.
					headerNameText.setSelection(headerNameText.getText().length());
				}
			}
		});
	}

	private void renderOutputFormatComposite() {
		outputTypeComposite = getWidgetFactory().createComposite(baseComposite, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;
		outputTypeComposite.setLayoutData(gridData);
		outputTypeComposite.setLayout(new GridLayout(2, false));

		getWidgetFactory().createLabel(outputTypeComposite, Messages.AdvancePropertySectionMapping_8, SWT.NONE);
		outputFormatCombo = new Combo(outputTypeComposite, SWT.READ_ONLY);
		outputFormatCombo.setItems(OUTPUT_FORMAT_TYPES);
		// Property key of this combo, used when matching persisted properties against control
		// data.
		outputFormatCombo.setData("mappingoutputformat");

		PIUIUtil.decorateControl(outputFormatCombo, "DEC_INFORMATION", new String[] { Messages.AdvancePropertySectionMapping_12 },
				Messages.AdvancePropertySectionMapping_12);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		gd.widthHint = 300;
		gd.horizontalAlignment = GridData.FILL;
		gd.horizontalIndent = 15;
		outputFormatCombo.setLayoutData(gd);

		// Only a selection listener is registered, so refresh() setting the text does not write
		// the format back.
		outputFormatCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String outputFormat = outputFormatCombo.getText();
				// Writes through updateValue(), which runs inside a recording command and ignores
				// elements that are not call activities.
				updateValue(IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()),
						"mappingoutputformat", outputFormat);
			}
		});
	}

	/**
	 *
	 * Re-lays out the section after controls were shown or hidden
	 */
	private void layoutUI() {
		baseComposite.layout(true, true);
	}

	@Override
	public void dispose() {
		// Clears the field after disposing so a second dispose() call skips the toolkit.
		if (formToolkit != null) {
			formToolkit.dispose();
			formToolkit = null;
		}
		super.dispose();
	}

	private void handleSourceModified() {
		// Converts the shown label back to the stored key, e.g. "Header" becomes
		// "mappingSrcHeader".
		String mappingSourceValue = MAPPING_SOURCE.getFromValue(this.mappingSrcCmb.getText());
		String persistedSource = MAPPING_SOURCE.getFromKey(ProcessorsPropertyUtil.getPersistedValueFromKey(baseElement, "mappingSource"));
		// A missing or unknown persisted source counts as "Integration Flow", matching what
		// refresh() shows in that case.
		persistedSource = (persistedSource == null) ? MAPPING_SOURCE_IFLOW_DISPLAY_NAME : persistedSource;
		// Writes only when the user chose a different non-empty source: the new key is stored and
		// name, uri and header are cleared so values of the old source do not remain. Example:
		// persisted "mappingSrcIflow", user picks "Header", so "mappingSrcHeader" is stored and
		// the three values become "".
		if(!this.mappingSrcCmb.getText().isEmpty()  && ! this.mappingSrcCmb.getText().equals(persistedSource)) {
		 	ProcessorsPropertyUtil.updateValue(baseElement, "mappingSource", mappingSourceValue);
			ProcessorsPropertyUtil.updateValue(baseElement, "mappingname", "");
			ProcessorsPropertyUtil.updateValue(baseElement, "mappinguri", "");
			ProcessorsPropertyUtil.updateValue(baseElement, "mappingHeaderNameKey", "");
			refresh();
			refreshShape(baseElement);
		}

		// Setting exclude as well as visibility removes the hidden row from the grid so no empty
		// gap remains.
		if ("mappingSrcIflow".equalsIgnoreCase(mappingSourceValue)) {
			mappingResourceComposite.setVisible(true);
			mappingResourceGridData.exclude = false; // Include Mapping
			headerComposite.setVisible(false);
			headerNameGridData.exclude = true;
		} else if ("mappingSrcHeader".equalsIgnoreCase(mappingSourceValue)) {
			// reset stale values relevant to previous XSLT mapping
			// technical key
			if(!this.mappingSrcCmb.getText().equals(persistedSource)) {
				// persistedSource was read before the update above, so this runs only when the
				// source has just been switched to header, replacing the cleared uri and name with
				// ".xslt" and the default name.
				ProcessorsPropertyUtil.updateValue(baseElement, "mappinguri", ".xslt");
				ProcessorsPropertyUtil.updateValue(baseElement, "mappingname", "XSLT Mapping");
			}
			headerComposite.setVisible(true);
			headerNameGridData.exclude = false; // Include Header
			mappingResourceComposite.setVisible(false);
			mappingResourceGridData.exclude = true;

		}

		// Re-lays out the rows so the exclude flags changed above take effect.
		layoutUI();
	}

	private void updateValue(final BaseElement selectedObject, final String key, final String value) {
		// Runs the change as a RecordingCommand on the element's editing domain, so it is made
		// inside a write transaction and goes onto the command stack.
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(selectedObject.eResource());
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				if (selectedObject instanceof CallActivity) {
					IflPropertyHelper.createUpdateDeleteProperty(value, key, selectedObject);
				}
			}
		});

	}

	/**
	 *
	 * Read property input and refresh the section accordingly
	 */
	@Override
	public void refresh() {
		// Re-resolves the selection into the shared field that the header and source listeners
		// write to.
		baseElement = IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement());

		String name = IflPropertyHelper.getNameforSelectedObject(baseElement);
		if (name != null) {
			this.mappingNameText.setText(name);
		} else {
			this.mappingNameText.setText("XSLT Mapping");
		}

		// mapping source combo box
		String mappingSource = ProcessorsPropertyUtil.getPersistedValueFromKey(baseElement, "mappingSource");
		// Turns the stored key into its label; setting the combo text then fires the modify
		// listener, which shows either the resource row or the header row.
		mappingSource = MAPPING_SOURCE.getFromKey(mappingSource);
		mappingSource = (mappingSource == null) ? MAPPING_SOURCE_IFLOW_DISPLAY_NAME : mappingSource;
		this.mappingSrcCmb.setText(mappingSource);

		// mapping resource text box
		String mappingTechnicalValue = ProcessorsPropertyUtil.getPersistedValueFromKey(baseElement, "mappinguri");
		// The uri is kept as keyed data while the text shows the display name; a null uri leaves
		// no keyed data, so getTechnicalKeyForMapping() falls back to the shown text.
		this.mappingResourceTxt.setData(MAPPING_TECHNICAL_VALUE, mappingTechnicalValue);

		String mappingDisplayName = ProcessorsPropertyUtil.getPersistedValueFromKey(baseElement, "mappingname");
		this.mappingResourceTxt.setText(mappingDisplayName == null ? "" : mappingDisplayName.toString());

		// header name
		String mappingHeaderName = ProcessorsPropertyUtil.getPersistedValueFromKey(baseElement, "mappingHeaderNameKey");
		this.headerNameText.setText(mappingHeaderName == null ? "" : mappingHeaderName);

		// output format
		String outputFormat = ProcessorsPropertyUtil.getPersistedValueFromKey(baseElement, "mappingoutputformat");
		// Shows "String" when no output format is stored.
		this.outputFormatCombo.setText((outputFormat == null) ? DEFAULT_OUTPUT_FORMAT : outputFormat);

	}

	/**
	 * Returns the persisted uri stored by refresh(), or the displayed resource name when no uri is
	 * stored.
	 */
	private String getTechnicalKeyForMapping() {

		Object technicalKey = mappingResourceTxt.getData(MAPPING_TECHNICAL_VALUE);
		if (technicalKey == null) {
			return mappingResourceTxt.getText();
		} else {
			return (String) technicalKey;
		}

	}

	/**
	 * Refreshes the section and updates the diagram shape of the selected element.
	 *
	 * @param selectedObject
	 */
	private void refreshShape(BaseElement selectedObject) {
		// Runs inside a recording command on the element's domain: it reloads the tab, then asks
		// the Graphiti feature provider to update the selected pictogram element so the shape
		// shows the new properties; the update is skipped without a selection or an editor page.
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(selectedObject.eResource());
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				refresh();
				PictogramElement pe = getSelectedPictogramElement();
				if (pe != null && AdvancePropertySectionXSLTMappingV11.this.editor != null) {
					IFeatureProvider provider = AdvancePropertySectionXSLTMappingV11.this.editor.getDiagramTypeProvider().getFeatureProvider();
					provider.updateIfPossible(new UpdateContext(pe));
				}
			}
		});
	}

	/**
	 * Reads only the element's first extension value and returns the value of the first property
	 * whose key equals the control's data; returns null when there is no element, no extension
	 * value or no matching key.
	 */
	private Object getPersistedValue(PictogramElement pictElement, Control control) {
		BaseElement baseElement = IflPropertyHelper.getSelectedBaseElement(pictElement);
		if (baseElement != null && baseElement.getExtensionValues().size() > 0) {
			ExtensionAttributeValue extensionAttributeValue = baseElement.getExtensionValues().get(0);
			FeatureMap extensionElements = extensionAttributeValue.getValue();
			List<PropertyType> fittingExtensions = (List<PropertyType>) extensionElements.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true);
			Iterator iterator = fittingExtensions.iterator();
			while (iterator.hasNext()) {
				PropertyType property = (PropertyType) iterator.next();
				if (property.getKey().equals(control.getData())) {
					return property.getValue();
				}
			}
		}
		return null;
	}

}
