/*
 * Shows which mapping is assigned to a selected call activity in an integration flow diagram, and
 * lets the user open that mapping, choose another one and set an output format. setInput records
 * the active editor page, and createControls builds a read-only name field, a browse button, a
 * read-only type field and an output format combo. refresh reads the key/value properties stored
 * in the element's first extension value and fills the controls from them. The mapping's technical
 * key is kept as widget data on nameTxt, and setMappingType uses it to set the type text and to
 * decide whether the output format is shown. Model changes go through a RecordingCommand on the
 * element's transactional editing domain.
 */
package com.sap.ifl.ui.properties;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.ifl.ui.features.AssignMappingFeature;
import com.sap.ifl.ui.util.DiagramUtil;
import com.sap.ifl.ui.util.EditorHandler;
import com.sap.ifl.ui.util.UIUtil;
import com.sap.ifl.ui.util.Util;
import com.sap.it.core.ifl.common.util.IFlowConstants;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;
import com.sap.it.ide.ui.core.util.PIUIUtil;

import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.ExtensionAttributeValue;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.ui.editor.DiagramEditorInput;
import org.eclipse.graphiti.ui.platform.GFPropertySection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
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
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class AdvancePropertySectionMapping extends GFPropertySection implements ITabbedPropertyConstants {
	/**
	 * The page last set by setInput for this section; it keeps the last editor page seen even
	 * when a later part is not an integration flow editor.
	 */
	private IntegrationFlowEditorPage editor;

	private Button browseButton;
	/**
	 * Its text shows the display name, not the key. Its plain data holds the property key
	 * "mappinguri", and its data under MAPPING_TECHNICAL_VALUE holds the technical key read from
	 * that property.
	 */
	private Text nameTxt;
	private Text typeTxt;
	private Label outputFormatLabel;
	private Combo outputFormatCombo;

	/**
	 * The widget data key on nameTxt for the technical key. getTechnicalKeyForMapping prefers this
	 * value over the displayed text.
	 */
	private static final String MAPPING_TECHNICAL_VALUE = "mappingTechnicalValue";

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		// For other parts the editor stays unchanged.
		if (part instanceof IntegrationFlowMultiPageEditor) {

			// Only a selected IntegrationFlowEditorPage replaces the stored page; any other page
			// of the multi-page editor keeps the previous one.
			if (((IntegrationFlowMultiPageEditor) part).getSelectedPage() instanceof IntegrationFlowEditorPage) {
				editor = (IntegrationFlowEditorPage) ((IntegrationFlowMultiPageEditor) part).getSelectedPage();
			}
		}

		super.setInput(part, selection);
	}

	@Override
	public void createControls(Composite parentComposite, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parentComposite, aTabbedPropertySheetPage);

		// The outer one-column composite has no margins or spacing and holds a header label above
		// the inner three-column grid.
		Composite composite = getWidgetFactory().createFlatFormComposite(parentComposite);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "com.sap.it.ide.ifl.help.mapping");

		GridLayout layout = new GridLayout(1, false);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);

		getWidgetFactory().createCLabel(composite, Messages.AdvancePropertySectionMapping_0);

		// The parameter is reused for the inner grid, so every later widget goes into three
		// columns. Row one holds the hyperlink, nameTxt and the browse button; row two the type
		// label and typeTxt; row three the output format label and combo, each text spanning two
		// columns.
		parentComposite = getWidgetFactory().createComposite(composite);
		parentComposite.setLayout(new GridLayout(3, false));

		Hyperlink link = getWidgetFactory().createHyperlink(parentComposite, Messages.AdvancePropertySectionMapping_1,
				SWT.NONE);
		link.addHyperlinkListener(new HyperlinkAdapter() {

			public void linkActivated(HyperlinkEvent e) {
				// The link handler reads editor without a check, so it relies on setInput having
				// stored an editor page first.
				if (nameTxt != null) {
					String projectName = null;

					// A file input gives the file's project, and a diagram input resolves its
					// diagram and then the workspace project. Any other input leaves the name
					// null, which is passed on as an empty string.
					if (editor.getFileEditorInput() instanceof FileEditorInput) {
						projectName = ((FileEditorInput) editor.getFileEditorInput()).getFile().getProject().getName();
					} else if (editor.getFileEditorInput() instanceof DiagramEditorInput) {
						DiagramEditorInput coreInput = (DiagramEditorInput) editor.getFileEditorInput();
						projectName = Util
								.getWorkspaceProjectFromEObject(DiagramUtil.getDiagramFromDiagramInput(coreInput))
								.getName();
					}

					EditorHandler.openMappingEditor(projectName == null ? "" : projectName, // $NON-NLS-1$
							getTechnicalKeyForMapping());
				}
			}
		});

		nameTxt = getWidgetFactory().createText(parentComposite, ""); //$NON-NLS-1$
		GridData txtGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		txtGridData.grabExcessHorizontalSpace = true;
		txtGridData.widthHint = 300;
		txtGridData.horizontalAlignment = GridData.FILL;
		txtGridData.horizontalIndent = 6;
		nameTxt.setLayoutData(txtGridData);
		// This is the persisted property key that setAttributes looks up through nameTxt.getData()
		// to find the technical key.
		nameTxt.setData("mappinguri");
		PIUIUtil.decorateControl(nameTxt, "DEC_INFORMATION",
				new String[] { Messages.AdvancePropertySectionHCIXsltMapping_7 },
				Messages.AdvancePropertySectionHCIXsltMapping_7);
		// The field is read-only, so the browse button is the only way to change the mapping from
		// this section.
		UIUtil.setEditable(nameTxt, false);

		browseButton = getWidgetFactory().createButton(parentComposite, Messages.AdvancePropertySectionMapping_3,
				262156);
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				BaseElement selectedObject = IflPropertyHelper
						.getSelectedBaseElement(getSelectedPictogramElement());

				if (selectedObject instanceof CallActivity) {
					// Nothing happens unless the selection is a call activity and updateMapping
					// returns true. Only then is the section refreshed and the diagram updated,
					// both inside one recording command.
					if (AssignMappingFeature.updateMapping((CallActivity) selectedObject)) {

						TransactionalEditingDomain domain = TransactionUtil
								.getEditingDomain(selectedObject.eResource());
						domain.getCommandStack().execute(new RecordingCommand(domain) {
							protected void doExecute() {
								refresh();

								PictogramElement pe = getSelectedPictogramElement();
								// The pictogram is updated through the editor's feature provider
								// so the diagram shape matches the new mapping. It is skipped when
								// no editor page has been recorded.
								if (pe != null && editor != null) {
									editor.getDiagramTypeProvider().getFeatureProvider()
											.updateIfPossible(new UpdateContext(pe));
								}
							}
						});
					}
				}
			}
		});

		GridData browseButtonGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		browseButtonGridData.minimumWidth = 75;
		browseButton.setLayoutData(browseButtonGridData);

		getWidgetFactory().createLabel(parentComposite, Messages.AdvancePropertySectionMapping_4,
				SWT.NONE);
		typeTxt = getWidgetFactory().createText(parentComposite, ""); //$NON-NLS-1$
		GridData txtGridData2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		txtGridData2.grabExcessHorizontalSpace = true;
		txtGridData2.widthHint = 300;
		txtGridData2.horizontalSpan = 2;
		txtGridData2.horizontalAlignment = GridData.FILL;
		txtGridData2.horizontalIndent = 6;
		typeTxt.setLayoutData(txtGridData2);

		PIUIUtil.decorateControl(typeTxt, "DEC_INFORMATION",
				new String[] { Messages.AdvancePropertySectionMapping_9 },
				Messages.AdvancePropertySectionMapping_9);

		// No keyed data is set yet and the text is empty, so only the fallback branch runs here. It
		// skips showOutputFormat while the label and combo, created below, do not exist yet.
		setMappingType(typeTxt);
		UIUtil.setEditable(typeTxt, false);

		outputFormatLabel = getWidgetFactory().createLabel(parentComposite, Messages.AdvancePropertySectionMapping_8,
				SWT.NONE);

		outputFormatCombo = new Combo(parentComposite, SWT.READ_ONLY);
		outputFormatCombo.setItems(IFlowConstants.OUTPUT_FORMAT_TYPES);
		// The property key under which the format is saved and read; the selection listener and
		// refresh both use it.
		outputFormatCombo.setData("mappingoutputformat");

		PIUIUtil.decorateControl(outputFormatCombo, "DEC_INFORMATION",
				new String[] { Messages.AdvancePropertySectionMapping_12 },
				Messages.AdvancePropertySectionMapping_12);

		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		gd.widthHint = 300;
		gd.horizontalSpan = 2;
		gd.horizontalAlignment = GridData.FILL;
		gd.horizontalIndent = 6;
		outputFormatCombo.setLayoutData(gd);

		outputFormatCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The combo is read-only, so its text is always one of OUTPUT_FORMAT_TYPES, and
				// each selection saves it right away.
				final String outputFormat = outputFormatCombo.getText();
				updateValue(IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()),
						"mappingoutputformat",
						outputFormat);
			}
		});

		// The output format starts hidden; refresh shows it again only for XSLT keys.
		showOutputFormat(false);
		parentComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	private void setMappingType(Text typeTxt) {
		final String text = getTechnicalKeyForMapping();
		if (text != null) {
			// Only XSLT keys show the output format. The xsl/xslt checks have no leading dot, so
			// "a.xsl" and "a.xslt" both match. A key matching no branch clears the type text and,
			// once the combo exists, hides the output format.
			if (text.endsWith(".mmap")
					|| text.endsWith(".jar")
					|| text.startsWith("dir://xi_trafo/esr/")) {
				typeTxt.setText(Messages.AdvancePropertySectionMapping_5);
				showOutputFormat(false);
			} else if (text.endsWith(".opmap")) {
				typeTxt.setText(Messages.AdvancePropertySectionMapping_6);
				showOutputFormat(false);
			} else if (text.endsWith("xsl")
					|| text.endsWith("xslt")) {
				typeTxt.setText(Messages.AdvancePropertySectionMapping_7);
				showOutputFormat(true);
			} else if (text.startsWith("fsn-mapping")) {
				typeTxt.setText("FSN Mapping");
				showOutputFormat(false);
			} else {
				typeTxt.setText(""); //$NON-NLS-1$
				if (outputFormatCombo != null) {
					showOutputFormat(false);
				}
			}
		}
	}

	/**
	 * Only the visible flag changes, so a hidden row still keeps its place in the grid layout,
	 * because no exclude hint is set.
	 */
	protected void showOutputFormat(boolean displayIt) {
		outputFormatLabel.setVisible(displayIt);
		outputFormatCombo.setVisible(displayIt);
	}

	/**
	 * The editing domain comes from the element's resource. The write happens in a recording
	 * command on its command stack, and only when the element is a call activity.
	 */
	private void updateValue(final BaseElement selectedObject, final String key, final String value) {
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(selectedObject.eResource());
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			protected void doExecute() {
				if (selectedObject instanceof CallActivity) {
					IflPropertyHelper.createUpdateDeleteProperty(value, key, selectedObject);
				}
			}
		});
	}

	/**
	 * With no selection, or no business object behind it, the method returns and the controls keep
	 * their earlier content.
	 */
	@Override
	public void refresh() {
		PictogramElement pe = getSelectedPictogramElement();
		if (pe != null) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);
			if (bo == null) {
				return;
			}
			setAttributes(pe);
			// This relies on setAttributes having just set the combo visibility. getVisible reads
			// only the combo's own flag, so the combo is loaded even while an ancestor is hidden.
			if (outputFormatCombo.getVisible()) {
				// The combo's data is the "mappingoutputformat" key. When no value is stored,
				// "String" is shown but not saved.
				String value  = (String) fetchPresistedValues(pe,
						outputFormatCombo.getData());
				if (value != null) {
					outputFormatCombo.setText(value);
				} else {
					outputFormatCombo.setText("String");
				}
			}
			
		}
	}

	/**
	 * Only a pictogram linked to a call activity changes the controls. The technical key is stored
	 * before setMappingType runs, so that method reads the new key instead of the previous
	 * selection's key. With no stored key, the name, the type and the output format are all
	 * cleared.
	 */
	private void setAttributes(PictogramElement pe) {
		EObject iMapping = Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(pe);
		if (iMapping instanceof CallActivity) {
			Object value = fetchPresistedValues(pe, nameTxt.getData());
			if (value != null) {
				nameTxt.setData(MAPPING_TECHNICAL_VALUE, value);
				setValueToControl(nameTxt, getDisplayNameForMapping());
				setMappingType(typeTxt);
			} else {
				nameTxt.setData(MAPPING_TECHNICAL_VALUE, null);
				nameTxt.setText(""); //$NON-NLS-1$
				typeTxt.setText(""); //$NON-NLS-1$
				showOutputFormat(false);
			}
		}
	}

	/**
	 * Only the first extension value is searched, and among its properties the first with a
	 * matching key wins, so later duplicates are ignored. If there is no element, no extension
	 * value, a null key or no match, the result is null.
	 */
	private Object fetchPresistedValues(PictogramElement pictElement, Object key) {
		BaseElement baseElement = IflPropertyHelper.getSelectedBaseElement(pictElement);
		if (baseElement != null && baseElement.getExtensionValues().size() > 0) {
			ExtensionAttributeValue extensionAttributeValue = baseElement.getExtensionValues().get(0);
			FeatureMap extensionElements = extensionAttributeValue.getValue();
			List<PropertyType> fittingExtensions = (List<PropertyType>) extensionElements
					.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true);
			for (PropertyType property : fittingExtensions) {
				if (key != null && property.getKey().equals(key)) {
					return property.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * A null value resets the control for its type. A non-null value is applied only when its type
	 * fits the control, and any other pairing leaves the control unchanged. For example, a Button
	 * given "TRUE" is selected, and one given "yes" is cleared.
	 */
	private void setValueToControl(Control control, Object value) {
		if (value == null) {
			if (control instanceof Text) {
				((Text) control).setText(""); //$NON-NLS-1$
			} else if (control instanceof Button) {
				((Button) control).setSelection(false);
			} else if (control instanceof Combo) {
				((Combo) control).setText("NONE");
			}
		} else {
			if (control instanceof Text && value instanceof String) {
				((Text) control).setText((String) value);
			} else if (control instanceof Button && value instanceof Boolean) {
				((Button) control).setSelection(((Boolean) value).booleanValue());
			} else if (control instanceof Button && value instanceof String) {
				if (((String) value).equalsIgnoreCase("true")) {
					((Button) control).setSelection(true);
				} else {
					((Button) control).setSelection(false);
				}
			} else if (control instanceof Combo && value instanceof String) {
				((Combo) control).setText((String) value);
			}
		}
	}

	/**
	 * Reads the "mappingname" property of the current selection; a missing name gives an empty
	 * string, so nameTxt ends up empty.
	 */
	private String getDisplayNameForMapping() {
		Object mappingName = fetchPresistedValues(getSelectedPictogramElement(), "mappingname");
		return mappingName == null ? "" : mappingName.toString();
	}

	/**
	 * Prefers the technical key stored as widget data and falls back to the visible text when none
	 * has been set, as at creation time.
	 */
	private String getTechnicalKeyForMapping() {
		Object technicalKey = nameTxt.getData(MAPPING_TECHNICAL_VALUE);
		if (technicalKey == null) {
			return nameTxt.getText();
		}
		return (String) technicalKey;
	}
}
