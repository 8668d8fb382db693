/*
 * Builds and drives a tabbed property section for a mapping step whose source is picked from a
 * read-only combo, with rows for a mapping name, a header name and an output format. refresh reads
 * the persisted properties of the selected element into the widgets and caches that element in
 * baseElement. The widget listeners then write changes back through ProcessorsPropertyUtil or
 * updateValue. handleSourceModified compares the combo with the persisted source, clears dependent
 * properties when they differ, and swaps which of the name and header rows is shown. refreshShape
 * re-reads the widgets and asks the editor page kept by setInput to update the selected diagram
 * shape.
 */
package com.sap.ifl.ui.properties.mapping;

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

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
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
import org.eclipse.swt.widgets.Label;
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
 * This is a tabbed property section page for HCIXslt Mapping Advance Property View.
 */
@SuppressWarnings("restriction")
public class AdvancePropertySectionHCIXsltMapping extends GFPropertySection implements ITabbedPropertyConstants {

	/**
	 * The page last set by setInput for this section.
	 * Until then it stays null, and refreshShape skips the diagram update while it is null.
	 */
	private IntegrationFlowEditorPage editor;

	private Button browseButton;
	/**
	 * Read-only; shows the persisted mappingname, while refresh stores the persisted mappinguri on
	 * it under MAPPING_TECHNICAL_VALUE for getTechnicalKeyForMapping.
	 */
	private Text mappingNameTxt;
	private Combo outputFormatCombo;
	private Combo mappingSrcCmb;
	private Composite baseComposite;
	/**
	 * Created in createControls and owned by this section, so dispose must release it.
	 */
	private FormToolkit formToolkit;
	private Composite mappingNameComposite;
	private Composite outputTypeComposite;
	private Composite headerComposite;
	private Composite parentComposite;
	/**
	 * Set only by refresh; the source and header listeners read and write through it, so they act
	 * on whatever element refresh last loaded.
	 */
	private BaseElement baseElement;
	private Text headerNameText;

	private static final String MAPPING_TECHNICAL_VALUE = "mappingTechnicalValue";
	private static final String[] OUTPUT_FORMAT_TYPES = { "String", "Bytes" };
	/**
	 * Shown by refresh when no mappingoutputformat property is persisted.
	 */
	private static final String DEFAULT_OUTPUT_FORMAT = "String";
	// Persisted mapping source key to its display name
	private static final BidiMap<String, String> MAPPING_SOURCE = new BidiMap<String, String>();
	static {
		// The only entry, so the source combo offers just one item.
		MAPPING_SOURCE.put("mappingSrcHeader", "Header");
	}
	/**
	 * Must equal the display name stored for mappingSrcHeader, because an unset or unmatched
	 * persisted source falls back to it and is then compared with the combo text.
	 */
	private static final String MAPPING_SOURCE_HEADER_DISPLAY_NAME = "Header";

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		// Only an IntegrationFlowEditorPage replaces the editor. Any other part or page
		// keeps the previous one.
		if (part instanceof IntegrationFlowMultiPageEditor
				&& ((IntegrationFlowMultiPageEditor) part).getSelectedPage() instanceof IntegrationFlowEditorPage) {
			editor = (IntegrationFlowEditorPage) ((IntegrationFlowMultiPageEditor) part).getSelectedPage();
		}
		super.setInput(part, selection);
	}

	@Override
	public void createControls(final Composite parent, final TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.sap.it.ide.ifl.help.mapping");
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		parent.setLayoutData(gridData);

		// One column with zero margins and spacing, so baseComposite fills the section with no
		// extra border.
		parentComposite = getWidgetFactory().createFlatFormComposite(parent);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		parentComposite.setLayout(gridLayout);

		formToolkit = new FormToolkit(PlatformUI.getWorkbench().getDisplay());
		// Two columns hold label and control pairs; the row composites below span both columns.
		baseComposite = formToolkit.createComposite(parentComposite, SWT.NONE);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.heightHint = 230;
		baseComposite.setLayoutData(gridData);
		gridLayout = new GridLayout(2, false);
		baseComposite.setLayout(gridLayout);

		CLabel infoLabel = getWidgetFactory().createCLabel(baseComposite, Messages.AdvancePropertySectionMapping_0);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.horizontalSpan = 2;
		infoLabel.setLayoutData(gridData);
		Label lblMappingSrc = getWidgetFactory().createLabel(baseComposite, Messages.AdvancePropertySectionHCIXsltMapping_4, SWT.NONE);
		gridData = new GridData(SWT.NONE, SWT.CENTER, false, false);
		gridData.horizontalIndent = 6;
		lblMappingSrc.setLayoutData(gridData);

		mappingSrcCmb = new Combo(baseComposite, SWT.READ_ONLY);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.widthHint = 300;
		gridData.horizontalAlignment = SWT.FILL;
		gridData.horizontalIndent = 6;
		// The combo lists the display names (the map's values), never the persisted keys;
		// handleSourceModified and refresh convert between the two.
		mappingSrcCmb.setItems(MAPPING_SOURCE.getKeyValueMap().values().toArray(new String[] {}));
		mappingSrcCmb.setLayoutData(gridData);
		PIUIUtil.decorateControl(mappingSrcCmb,
				"DEC_INFORMATION",
				new String[]{Messages.AdvancePropertySectionHCIXsltMapping_5}, Messages.AdvancePropertySectionHCIXsltMapping_5);
		// Both selection and text changes call handleSourceModified. refresh also sets the text,
		// and when that changes it the modify listener runs too, so handleSourceModified must do
		// nothing harmful when the text already matches the persisted source.
		mappingSrcCmb.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleSourceModified();
			}
		});
		mappingSrcCmb.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(final ModifyEvent event) {
				handleSourceModified();

			}
		});

		// Rows are created as mapping name, header, output format; handleSourceModified later
		// moves whichever row it hides below the output format row.
		renderMappingNameComposite();

		renderHeaderComposite();

		renderOutputFormatComposite();

		layoutUI();

		formToolkit.paintBordersFor(baseComposite);
	}

	/**
	 * Passing true twice discards cached sizes in the whole subtree, which is needed after rows
	 * change visibility or order.
	 */
	private void layoutUI() {
		baseComposite.layout(true, true);
	}

	@Override
	public void dispose() {
		// The null check allows dispose before createControls has run, and also a second call.
		if (formToolkit != null) {
			formToolkit.dispose();
			formToolkit = null;
		}
		super.dispose();
	}

	private void handleSourceModified() {
		// Turns the shown display name into its persisted key, e.g. "Header" gives
		// "mappingSrcHeader".
		String mappingSourceValue = MAPPING_SOURCE.getFromValue(mappingSrcCmb.getText());
		String persistedSource = MAPPING_SOURCE.getFromKey(ProcessorsPropertyUtil.getPersistedValueFromKey(baseElement, "mappingSource"));
		// An unset or unmatched persisted source counts as Header, so a new element showing
		// "Header" is not treated as changed.
		persistedSource = (persistedSource == null) ? MAPPING_SOURCE_HEADER_DISPLAY_NAME : persistedSource;
		// Incase of drift we reset the mapping name & header text field
		if (!mappingSrcCmb.getText().isEmpty() && !mappingSrcCmb.getText().equals(persistedSource)){
			ProcessorsPropertyUtil.updateValue(baseElement, "mappingSource", mappingSourceValue);
			ProcessorsPropertyUtil.updateValue(baseElement, "mappingname", "");
			ProcessorsPropertyUtil.updateValue(baseElement, "mappinguri", "");
			ProcessorsPropertyUtil.updateValue(baseElement, "mappingHeaderNameKey", "");
			refresh();
			refreshShape(baseElement);
		}
		if ("mappingSrcIflow".equalsIgnoreCase(mappingSourceValue)) {
			mappingNameComposite.setVisible(true);
			headerComposite.setVisible(false);
			// A hidden row still takes its grid cell, so moving it below the output format row
			// keeps the gap at the bottom rather than between visible rows.
			headerComposite.moveBelow(outputTypeComposite);
		} else if ("mappingSrcHeader".equalsIgnoreCase(mappingSourceValue)) {
			// Assigning mapping extension only when we are having a new value
			if (!mappingSrcCmb.getText().equals(persistedSource)) {
				// Runs after the drift block has cleared mappinguri, so switching to Header ends
				// with mappinguri set to the extension rather than empty.
				ProcessorsPropertyUtil.updateValue(baseElement, "mappinguri", ".xslt");
			}
			mappingNameComposite.setVisible(false);
			headerComposite.setVisible(true);
			mappingNameComposite.moveBelow(outputTypeComposite);
		}
		// Re-lays the rows after the visibility and order changes made above.
		layoutUI();
	}

	/**
	 * Two-column row: a label and a read-only combo offering String or Bytes.
	 */
	private void renderOutputFormatComposite() {
		outputTypeComposite = getWidgetFactory().createComposite(baseComposite, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;
		outputTypeComposite.setLayoutData(gridData);
		outputTypeComposite.setLayout(new GridLayout(2, false));
		getWidgetFactory().createLabel(outputTypeComposite, Messages.AdvancePropertySectionMapping_8,
				SWT.NONE);

		outputFormatCombo = new Combo(outputTypeComposite, SWT.READ_ONLY);
		outputFormatCombo.setItems(OUTPUT_FORMAT_TYPES);
		outputFormatCombo.setData("mappingoutputformat");
		PIUIUtil.decorateControl(outputFormatCombo,
				"DEC_INFORMATION",
				new String[]{Messages.AdvancePropertySectionMapping_12}, Messages.AdvancePropertySectionMapping_12);

		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		gd.widthHint = 300;
		gd.horizontalAlignment = SWT.FILL;
		gd.horizontalIndent = 15;
		outputFormatCombo.setLayoutData(gd);
		// Writes to the element selected when the event fires, not to the cached baseElement, and
		// does so as one recorded command through updateValue.
		outputFormatCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String outputFormat = outputFormatCombo.getText();
				updateValue(
						IflPropertyHelper.getSelectedBaseElement(AdvancePropertySectionHCIXsltMapping.this.getSelectedPictogramElement()),
						"mappingoutputformat", outputFormat);
			}
		});
	}

	/**
	 * Two-column row: a label and a free text field for the header name.
	 */
	protected void renderHeaderComposite() {
		headerComposite = getWidgetFactory().createComposite(baseComposite, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;
		headerComposite.setLayoutData(gridData);
		headerComposite.setLayout(new GridLayout(2, false));

		getWidgetFactory().createLabel(headerComposite, Messages.AdvancePropertySectionHCIXsltMapping_6,
				SWT.NONE);

		headerNameText = getWidgetFactory().createText(headerComposite, "");
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.widthHint = 300;
		gridData.horizontalAlignment = SWT.FILL;
		gridData.horizontalIndent = 15;
		headerNameText.setLayoutData(gridData);
		PIUIUtil.decorateControl(headerNameText,
				"DEC_INFORMATION",
				new String[]{Messages.AdvancePropertySectionHCIXsltMapping_0}, Messages.AdvancePropertySectionHCIXsltMapping_0);
		// Runs on every keystroke and also when refresh sets the text.
		headerNameText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent event) {
				String headerName = ProcessorsPropertyUtil.getPersistedValueFromKey(baseElement, "mappingHeaderNameKey");
				// Writes only when the text differs from the persisted key, with null counted as
				// "", so refresh putting back the stored value does not write again.
				if (!headerNameText.getText().equals(headerName == null ? "" : headerName)) {
					ProcessorsPropertyUtil.updateValue(baseElement, "mappingHeaderNameKey", headerNameText.getText());
					ProcessorsPropertyUtil.updateValue(baseElement, "mappingname", "");

					// Clears the mapping name because it belonged to the previous header, then
					// reloads the widgets and the shape.
					refreshShape(baseElement);
					// refreshShape sets the text again through refresh, so the caret is put back
					// at the end to let typing continue.
					headerNameText.setSelection(headerNameText.getText().length());
				}

			}
		});
	}

	/**
	 * Three-column row: a hyperlink that opens the mapping, the read-only name field, and a browse
	 * button.
	 */
	protected void renderMappingNameComposite() {
		mappingNameComposite = getWidgetFactory().createComposite(baseComposite, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;
		mappingNameComposite.setLayoutData(gridData);
		mappingNameComposite.setLayout(new GridLayout(3, false));
		Hyperlink link = getWidgetFactory()
				.createHyperlink(mappingNameComposite, Messages.AdvancePropertySectionMapping_1, SWT.NONE);
		// Needs editor to have been set by setInput, since the project name is taken from the
		// page's input.
		link.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				if (mappingNameTxt != null) {
					String projectName = null;
					// A file input gives the file's project; a diagram input is resolved to its
					// diagram and then to that diagram's workspace project.
					if (AdvancePropertySectionHCIXsltMapping.this.editor.getFileEditorInput() instanceof FileEditorInput) {
						projectName = ((FileEditorInput) AdvancePropertySectionHCIXsltMapping.this.editor.getFileEditorInput()).getFile()
								.getProject().getName();
					} else if (AdvancePropertySectionHCIXsltMapping.this.editor.getFileEditorInput() instanceof DiagramEditorInput) {
						DiagramEditorInput coreInput = (DiagramEditorInput) AdvancePropertySectionHCIXsltMapping.this.editor.getFileEditorInput();
						projectName = Util.getWorkspaceProjectFromEObject(DiagramUtil.getDiagramFromDiagramInput(coreInput))
								.getName();
					}

					// Passes "" when the input is of neither kind, together with the stored
					// technical key or, failing that, the shown name.
					EditorHandler.openMappingEditor(projectName == null ? "" : projectName, getTechnicalKeyForMapping());
				}
			}
		});
		mappingNameTxt = getWidgetFactory().createText(mappingNameComposite, "");
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.grabExcessHorizontalSpace = true;
		gridData.widthHint = 300;
		gridData.horizontalAlignment = SWT.FILL;
		gridData.horizontalIndent = 53;
		mappingNameTxt.setLayoutData(gridData);
		mappingNameTxt.setData("mappinguri");
		PIUIUtil.decorateControl(mappingNameTxt,
				"DEC_INFORMATION",
				new String[]{Messages.AdvancePropertySectionHCIXsltMapping_7}, Messages.AdvancePropertySectionHCIXsltMapping_7);

		// Not editable by the user; only refresh changes its text, after the browse action has
		// stored a new mapping.
		UIUtil.setEditable(mappingNameTxt, false);
		browseButton = getWidgetFactory()
				.createButton(mappingNameComposite, Messages.AdvancePropertySectionMapping_3, 262156);
		// Acts only on a CallActivity, and redraws only when AssignMappingFeature.updateMapping
		// reports true.
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
					BaseElement selectedObject = IflPropertyHelper.getSelectedBaseElement(AdvancePropertySectionHCIXsltMapping.this.getSelectedPictogramElement());
					if (selectedObject instanceof CallActivity) {
						if (AssignMappingFeature.updateMapping((CallActivity) selectedObject)) {
							refreshShape(selectedObject);
						}
					}
			}
		});
		GridData browseButtonGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		browseButtonGridData.minimumWidth = 75;
		browseButton.setLayoutData(browseButtonGridData);
	}

	/**
	 * Wraps the property write in a RecordingCommand on the element's editing domain, so it is
	 * recorded on that domain's command stack.
	 */
	private void updateValue(final BaseElement selectedObject, final String key, final String value) {
		final TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(selectedObject.eResource());
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				// For any element that is not a CallActivity the command runs but changes nothing.
				if (selectedObject instanceof CallActivity) {
					IflPropertyHelper.createUpdateDeleteProperty(value, key, selectedObject);
				}
			}
		});
	}

	@Override
	public void refresh() {
		// Re-reads the selection each time, so every later handler uses the element shown now.
		baseElement = IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement());
		String mappingSource = ProcessorsPropertyUtil.getPersistedValueFromKey(baseElement, "mappingSource");
		mappingSource = MAPPING_SOURCE.getFromKey(mappingSource);
		mappingSource = mappingSource == null ? MAPPING_SOURCE_HEADER_DISPLAY_NAME : mappingSource;
		// When this changes the text it triggers handleSourceModified, which finds the text equal
		// to the persisted source and so clears nothing.
		mappingSrcCmb.setText(mappingSource);
		String mappingTechnicalValue = ProcessorsPropertyUtil.getPersistedValueFromKey(baseElement, "mappinguri");
		// Keeps the raw mappinguri apart from the displayed name; it may be null when none is
		// stored.
		mappingNameTxt.setData(MAPPING_TECHNICAL_VALUE, mappingTechnicalValue);
		String mappingDisplayName = ProcessorsPropertyUtil.getPersistedValueFromKey(baseElement, "mappingname");
		mappingNameTxt.setText(mappingDisplayName == null ? "" : mappingDisplayName.toString());
		String outputFormat = ProcessorsPropertyUtil.getPersistedValueFromKey(baseElement, "mappingoutputformat");
		outputFormatCombo.setText(outputFormat == null ? DEFAULT_OUTPUT_FORMAT : outputFormat);
		String mappingHeaderName = ProcessorsPropertyUtil.getPersistedValueFromKey(baseElement, "mappingHeaderNameKey");
		// A missing header key is shown as empty text, which the header listener treats as equal
		// to null.
		headerNameText.setText(mappingHeaderName == null ? "" : mappingHeaderName);
	}

	/**
	 * Prefers the stored mappinguri and falls back to the shown name: with no uri stored and the
	 * name "OrderMap" it returns "OrderMap".
	 */
	private String getTechnicalKeyForMapping() {
		Object technicalKey = mappingNameTxt.getData(MAPPING_TECHNICAL_VALUE);
		if (null == technicalKey) {
			return mappingNameTxt.getText();
		} else {
			return (String) technicalKey;
		}
	}

	/**
	 * Runs the widget reload and the diagram update inside one RecordingCommand on the element's
	 * editing domain.
	 */
	private void refreshShape(final BaseElement selectedObject) {
		final TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(selectedObject.eResource());
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {

				AdvancePropertySectionHCIXsltMapping.this.refresh();
				PictogramElement pe = getSelectedPictogramElement();
				// Skips the shape update when nothing is selected or setInput has not yet stored
				// an IntegrationFlowEditorPage; refresh has still run.
				if (null != pe && null != editor) {
					editor.getDiagramTypeProvider().getFeatureProvider().updateIfPossible(new UpdateContext(pe));
				}

			}
		});
	}

}
