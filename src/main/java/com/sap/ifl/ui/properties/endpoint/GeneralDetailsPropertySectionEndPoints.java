/*
 * Builds and drives the authentication area of an endpoint property sheet for a BPMN participant.
 * Two radio buttons choose between basic authentication and client certificates, and a two-column
 * table lists certificate subject and issuer names. setInput binds the section to the selected
 * participant and loads the stored roles into itemList, which is also the table viewer's input. It
 * also restores the radio state from the persisted enableBasicAuthentication property. Button
 * handlers change the table and itemList together and write the rows back to the participant as
 * indexed properties such as subject0 and issuer0. handleCertificateSection keeps the radio pair
 * and the table buttons in step after every change of mode.
 */
package com.sap.ifl.ui.properties.endpoint;

import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.properties.AttributeTableItemModel;
import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.properties.Messages;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.it.ide.ifl.ui.certificate.CertificateUtility;
import com.sap.it.ide.ui.core.common.util.TableViewerKeyboardSupporter;
import com.sap.it.ide.ui.core.util.PIUIUtil;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Participant;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * 
 *  Property section for all the roles which a participant hold 
 *
 */
public class GeneralDetailsPropertySectionEndPoints extends
		GeneralEndPointPropertySection {
	/**
	 * The two keys serve as the label and cell-modifier column keys, as the model keys inside each
	 * row, and as prefixes for persisted property names. For example, the subject of row 2 is
	 * stored under "subject2".
	 */
	private final String[] roleFields = new String[] { "subject", "issuer" }; //$NON-NLS-1$ //$NON-NLS-2$
	private Composite dynamicComposite;
	private TableViewer tableViewer;
	private Table table;
	/**
	 * Rows in display order; the index of a row here is the number appended to its persisted
	 * property names. setInput replaces this list and hands the same object to the viewer as its
	 * input.
	 */
	private List<AttributeTableItemModel> itemList = new ArrayList<AttributeTableItemModel>();
	/**
	 * Stays null until setInput sees a Participant. If a later selection is not a Participant, it
	 * keeps the previous one.
	 */
	private Participant baseElement;
	/**
	 * Kept so setInput can attach the sender or receiver help context to this composite.
	 */
	private Composite parent;
	private Button basicAuthenticationButton;
	private Button certificateAuthorizationButton;
	private FormToolkit formToolkit;
	private Button addButton;
	private Button removeButton;
	private Button removeAllButton;
	private Button browseButton;

	private static final ILog LOG = PluginActivator.getDefault().getLog();
	private int sectionStyle;

	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		// Stored before super.createControls so the help binding in setInput always has a target.
		this.parent = parent;
		super.createControls(parent, aTabbedPropertySheetPage);
		dynamicComposite = getWidgetFactory().createComposite(parent,
				SWT.NONE);
		GridLayout dynamicCompositeLayout = new GridLayout(1, false);
		dynamicComposite.setLayout(dynamicCompositeLayout);
		GridData dynamciGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		dynamicComposite.setLayoutData(dynamciGridData);

		GridData layoutData = new GridData(SWT.FILL, SWT.NONE, false, true);
		layoutData.horizontalSpan = 2;
		layoutData.horizontalIndent = 5;

		// sectionStyle must be set before createDetailsArea runs, because that method reads it
		// when it creates the section.
		sectionStyle = Section.DESCRIPTION | Section.TITLE_BAR | Section.TWISTIE | SWT.BORDER;

		createDetailsArea(dynamicComposite);
	}

	private void createDetailsArea(Composite dynamicComposite) {
		// This toolkit is created here and owned by this section; dispose releases it.
		formToolkit = new FormToolkit(PlatformUI.getWorkbench()
				.getDisplay());

		Section authenticationSection = formToolkit.createSection(
				dynamicComposite, sectionStyle | Section.EXPANDED);
		authenticationSection.setText(Messages.GeneralDetailsPropertySectionEndPoints_6);
		authenticationSection.setDescription(Messages.GeneralDetailsPropertySectionEndPoints_7);

		GridLayout groupLayout = new GridLayout(1, false);
		groupLayout.horizontalSpacing = 0;
		groupLayout.verticalSpacing = 0;
		groupLayout.marginHeight = 0;
		groupLayout.marginWidth = 0;
		GridData groupGridData = new GridData();
		groupGridData.grabExcessHorizontalSpace = true;
		groupGridData.horizontalAlignment = GridData.FILL;
		authenticationSection.setLayout(groupLayout);
		authenticationSection.setLayoutData(groupGridData);

		Composite authenticationComposite = formToolkit
				.createComposite(authenticationSection);
		authenticationComposite.setLayout(new GridLayout(1, false));
		groupGridData = new GridData();
		groupGridData.grabExcessHorizontalSpace = true;
		groupGridData.horizontalAlignment = GridData.FILL;
		authenticationComposite.setLayoutData(groupGridData);

		Composite radioButtonComposite = formToolkit
				.createComposite(authenticationComposite);
		radioButtonComposite.setLayout(new GridLayout(2, false));
		groupGridData = new GridData();
		groupGridData.grabExcessHorizontalSpace = true;
		groupGridData.horizontalAlignment = GridData.FILL;
		radioButtonComposite.setLayoutData(groupGridData);

		basicAuthenticationButton = formToolkit.createButton(
				radioButtonComposite,
				Messages.GeneralDetailsPropertySectionEndPoints_2, SWT.RADIO);
		PIUIUtil.decorateControl(basicAuthenticationButton,
				"DEC_INFORMATION", //$NON-NLS-1$
				new String[] { Messages.GeneralDetailsPropertySectionEndPoints_3 },
				Messages.GeneralDetailsPropertySectionEndPoints_3);

		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		basicAuthenticationButton.setLayoutData(gridData);

		// The data string matches the property key that the listener below writes and that
		// setInput reads.
		basicAuthenticationButton
				.setData("enableBasicAuthentication"); //$NON-NLS-1$
		basicAuthenticationButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				// To check for previous persisted value of the property
				// and to get parameterized value if element is part of config
				// function
				Object persistedValue = ProcessorsPropertyUtil
						.getParameterizedPropertyValue(baseElement,
								ProcessorsPropertyUtil
										.getPresistedValue(
												getSelectedPictogramElement(),
												basicAuthenticationButton));
				// A missing persisted value counts as false, so the property is written only when
				// the user turns basic authentication on for the first time or changes it later.
				boolean value = Boolean.parseBoolean(persistedValue == null ? Boolean.FALSE
						.toString() : persistedValue.toString());

				// persist the basic authentication property only if the user
				// has changed its value
				if (basicAuthenticationButton.getSelection() != value) {
					IflPropertyHelper.createUpdateDeleteProperty(
							basicAuthenticationButton
									.getSelection(),
							"enableBasicAuthentication", //$NON-NLS-1$
							IflPropertyHelper
									.getSelectedBaseElement(getSelectedPictogramElement()));
				}
				// Runs on every click, even when nothing was persisted, so the certificate radio
				// and the table controls always follow the new mode.
				handleCertificateSection();
			}
		});

		certificateAuthorizationButton = formToolkit.createButton(
				radioButtonComposite,
				Messages.GeneralDetailsPropertySectionEndPoints_8, SWT.RADIO);
		PIUIUtil.decorateControl(certificateAuthorizationButton,
				"DEC_INFORMATION", //$NON-NLS-1$
				new String[] { Messages.GeneralDetailsPropertySectionEndPoints_5 },
				Messages.GeneralDetailsPropertySectionEndPoints_5);

		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalIndent = 5;
		certificateAuthorizationButton.setLayoutData(gridData);

		certificateAuthorizationButton
				.setData(Messages.GeneralDetailsPropertySectionEndPoints_9);

		certificateAuthorizationButton
				.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent event) {
						// Selecting certificates clears the basic radio through SWT radio
						// grouping, and handleCertificateSection then enables the table controls.
						handleCertificateSection();
					}
				});

		Composite cartificateTableComposite = formToolkit
				.createComposite(authenticationComposite);
		GridLayout tableCompositeLayout = new GridLayout(2, false);
		cartificateTableComposite.setLayout(tableCompositeLayout);
		GridData tableCompositeGridData = new GridData(SWT.FILL, SWT.FILL,
				true, true);
		cartificateTableComposite.setLayoutData(tableCompositeGridData);

		table = new Table(cartificateTableComposite, SWT.FULL_SELECTION
				| SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		GridData tabData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tabData.heightHint = 90;
		tabData.widthHint = 800;
		table.setLayoutData(tabData);

		List<String> columns = new ArrayList<String>();
		columns.add(Messages.AdvancePropertySectionEndPoints_1);
		columns.add(Messages.AdvancePropertySectionEndPoints_2);

		String[] toolTips = {
				Messages.AdvancePropertySectionEndPoints_6,
				Messages.AdvancePropertySectionEndPoints_6 };

		// Create columns for the certificate table.
		int index = 0;
		for (String column : columns) {
			TableColumn col = new TableColumn(table, SWT.NONE);
			col.setText(column);
			col.setToolTipText(toolTips[index]);
			// Starting width before any resize: 950 / 2 gives 475 pixels per column. The resize
			// listener below replaces it.
			col.setWidth(950 / columns.size());
			index++;
		}

		tableViewer = new TableViewer(table);
		tableViewer.setContentProvider(new TableContentProvider());
		// Copies the column titles so they can later become the viewer's column properties, with
		// one text editor per entry.
		ArrayList<String> cols = new ArrayList<String>();
		for (int i = 0; i < columns.size(); i++) {
			cols.add(columns.get(i));
		}
		tableViewer.setLabelProvider(new TableLabelProvider(roleFields));

		Composite buttonComposite = getWidgetFactory().createComposite(
				cartificateTableComposite, SWT.NONE);
		buttonComposite.setLayout(new GridLayout(1, true));
		buttonComposite.setLayout(new GridLayout(1, true));
		GridData layoutData = new GridData(SWT.BEGINNING, SWT.FILL, false, true);
		layoutData.verticalIndent = 25;
		buttonComposite.setLayoutData(layoutData);

		GridData buttonData = new GridData(SWT.BEGINNING, SWT.BEGINNING,
				false, false);
		buttonData.widthHint = 80;

		addButton = new Button(buttonComposite, SWT.NONE);
		addButton.setLayoutData(buttonData);
		addButton.setText(Messages.AdvancePropertySectionEndPoints_5);

		removeButton = new Button(buttonComposite, SWT.NONE);
		removeButton.setLayoutData(GridDataFactory.copyData(buttonData));
		removeButton.setEnabled(false);
		removeButton.setText(Messages.AdvancePropertySectionEndPoints_0);
		removeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The remove button can be enabled without a selected row
				// (handleCertificateSection enables it in certificate mode), so this guard is
				// needed.
				int selectionIndex = table.getSelectionIndex();
				// nothing to remove when no row is selected
				if (selectionIndex < 0) {
					return;
				}
				TableItem tabItem = table
						.getItem(selectionIndex);
				AttributeTableItemModel item = (AttributeTableItemModel) tabItem
						.getData();
				// The row goes from the viewer first. updateRoles then drops it from itemList and
				// renumbers the persisted properties of the rows that remain.
				tableViewer.remove(item);
				removeButton.setEnabled(false);
				updateRoles(item);
			}
		});

		removeAllButton = new Button(buttonComposite, SWT.NONE);
		removeAllButton.setLayoutData(GridDataFactory.copyData(buttonData));
		removeAllButton.setEnabled(false);
		removeAllButton.setText(Messages.GeneralDetailsPropertySectionEndPoints_4);

		removeAllButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Works on an array snapshot of the rows. Each updateRoles call compacts the
				// stored indices again, so after the last row no subjectN or issuerN properties
				// are left.
				TableItem[] tabItems = table.getItems();
				for (TableItem tabItem : tabItems) {
					AttributeTableItemModel item = (AttributeTableItemModel) tabItem
							.getData();
					tableViewer.remove(item);
					updateRoles(item);
				}
				removeAllButton.setEnabled(false);
			}
		});
		
		browseButton = new Button(buttonComposite, SWT.NONE);
		browseButton.setLayoutData(GridDataFactory.copyData(buttonData));
		browseButton.setText(Messages.AdvancePropertySectionMapping_3);
		
		browseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				try {
					X509Certificate x509Certificate = CertificateUtility
							.browseAndGetX509Certificate(CertificateUtility.CERT_FILTER_EXTENSIONS);
					if (x509Certificate != null) {
						// Both names are taken in X500Principal canonical form, so the stored
						// strings do not depend on how the certificate file spelled or spaced its
						// names.
						String subjectDN = x509Certificate
								.getSubjectX500Principal().getName(
										X500Principal.CANONICAL);
						String issuerDN = x509Certificate
								.getIssuerX500Principal().getName(
										X500Principal.CANONICAL);
						AttributeTableItemModel item = new AttributeTableItemModel();
						item.setItem(roleFields[0], subjectDN);
						item.setItem(roleFields[1], issuerDN);

						tableViewer.add(item);
						itemList.add(item);
						removeAllButton.setEnabled(true);
						// The new row is last in itemList, so size minus one is both its table row
						// and the index in its persisted property names. For example, with two
						// existing rows it becomes row 2 and is stored as subject2 and issuer2.
						int index = itemList.size() - 1;
						table.select(index);
						CertificateUtility.updateCertificateForParticipant(subjectDN, issuerDN, index, baseElement);
					} else {
						// A null certificate means the user chose no file; this is logged at INFO
						// level and not shown as an error.
						LOG.log(new Status(IStatus.INFO,
								"com.sap.ifl.ui", "No certificate selected", null));	 //$NON-NLS-1$										
					}
				} catch (IOException e) {
					// IO and certificate parsing failures are handled the same way: the cause is
					// logged and a dialog with no parent shell is shown.
					LOG.log(new Status(IStatus.ERROR, "com.sap.ifl.ui", Messages.AdvancePropertySectionEndPoints_3, e)); //$NON-NLS-1$				
					MessageDialog.openError(null, Messages.AdvancePropertySectionEndPoints_7, Messages.AdvancePropertySectionEndPoints_8);
				} catch (CertificateException e) {
					LOG.log(new Status(IStatus.ERROR, "com.sap.ifl.ui", Messages.AdvancePropertySectionEndPoints_3, e)); //$NON-NLS-1$				
					MessageDialog.openError(null, Messages.AdvancePropertySectionEndPoints_7, Messages.AdvancePropertySectionEndPoints_8);
				}
			}
		});

		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Remove acts on one row at a time, so it is enabled only when exactly one row is
				// selected.
				if (table.getSelectionCount() == 1
						&& table.getSelection() != null) {
					removeButton.setEnabled(true);
				} else {
					removeButton.setEnabled(false);
				}
			}
		});

		addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// The TableItem is created directly with an empty model instead of going through
				// the viewer. The values the user types are handled by the cell modifier installed
				// in setInput, and nothing is persisted here.
				TableItem item = new TableItem(table, SWT.NONE);
				AttributeTableItemModel tabItemModel = new AttributeTableItemModel();
				item.setData(tabItemModel);
				itemList.add(tabItemModel);

				table.setSelection(item);
				removeButton.setEnabled(true);
				removeAllButton.setEnabled(true);
			}
		});

		dynamicComposite.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent event) {
				TableColumn[] cols = table.getColumns();
				if (cols == null || cols.length <= 0) {
					return;
				}

				// Skipped while the table has no width yet, for example before the first layout,
				// so the columns never get a width of zero. Otherwise the width is split evenly
				// with integer division: 801 pixels over two columns gives 400 each.
				int width = table.getBounds().width;
				if (width <= 0) {
					return;
				}

				for (TableColumn col : cols) {
					col.setWidth(width / cols.length);
				}
			}
		});

		List<CellEditor> editors = new ArrayList<CellEditor>();
		for (int i = 0; i < cols.size(); i++) {
			// One text editor per column, in the same order as the column properties set below, so
			// the two arrays line up by position.
			TextCellEditor textEditor = new TextCellEditor(table);
			PIUIUtil.decorateControl(textEditor.getControl(),
					"DEC_INFORMATION", //$NON-NLS-1$
					new String[] { Messages.AdvancePropertySectionEndPoints_6 },
					Messages.AdvancePropertySectionEndPoints_6);
			editors.add(textEditor);
		}

		tableViewer.setColumnProperties(cols.toArray(new String[0]));
		tableViewer.setCellEditors(editors.toArray(new CellEditor[0]));
		// Adds keyboard navigation between cell editors in the table viewer.
		new TableViewerKeyboardSupporter(tableViewer, ColumnViewerEditor.DEFAULT);

		// Without setClient the section would have no body to expand or collapse.
		authenticationSection.setClient(authenticationComposite);

	}

	protected void handleCertificateSection() {
		// Certificate mode is the opposite of the basic radio. The certificate radio is set
		// explicitly so both states stay consistent when basic is restored from the model, where
		// no radio group event fires.
		boolean isEnabled = true;
		if (basicAuthenticationButton.getSelection()) {
			isEnabled = false;
		}
		certificateAuthorizationButton.setSelection(isEnabled);
		table.setEnabled(isEnabled);
		addButton.setEnabled(isEnabled);
		removeButton.setEnabled(isEnabled);
		browseButton.setEnabled(isEnabled);
		// Remove All also follows the list contents, so it stays disabled
		// on an empty list.
		if (isEnabled) {
			enableDisableRemoveAllButton();
		} else {
			removeAllButton.setEnabled(false);
		}
	}

	@Override
	public void dispose() {
		// The reference is set to null so a repeated dispose call does not dispose the toolkit
		// twice.
		if (formToolkit != null) {
			formToolkit.dispose();
			formToolkit = null;
		}
		super.dispose();
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		BaseElement iBaseElement = IflPropertyHelper
				.getSelectedBaseElement(getSelectedPictogramElement());
		if (iBaseElement instanceof Participant) {
			baseElement = (Participant) iBaseElement;
		} else {
			PluginActivator
					.logStatus(new Status(
							IStatus.WARNING,
							"com.sap.ifl.ui", "Endpoint property sheet invoked for non Participant element")); //$NON-NLS-1$
		}

		// The table and radios are shown only for a sender participant that needs authorization;
		// for any other participant the whole area is hidden.
		if (ParticipantUtil.getInstance().isSenderSystem(baseElement) && ParticipantUtil.needAuthorizationInParticipant((Participant) iBaseElement)) {
			dynamicComposite.setVisible(true);
			// The loaded list replaces itemList and also becomes the viewer input, so the table
			// and the index arithmetic elsewhere work on the same object.
			itemList = CertificateUtility.readRoles(baseElement);

			// A new cell modifier is built for each input so that edits go to the participant now
			// being shown.
			tableViewer.setCellModifier(new TableCellModifier(tableViewer,
					baseElement, roleFields));
			tableViewer.setInput(itemList);
			enableDisableRemoveAllButton();

			// The stored value may be a parameter reference, so it is resolved through the
			// parameterized lookup before being parsed. Null parses as false.
			Object persistedValue = ProcessorsPropertyUtil
					.getPersistedValueFromKey(
							baseElement,
							"enableBasicAuthentication"); //$NON-NLS-1$
			persistedValue = ProcessorsPropertyUtil.getParameterizedPropertyValue(iBaseElement, persistedValue);
			basicAuthenticationButton
					.setSelection(Boolean
							.parseBoolean(persistedValue == null ? Boolean.FALSE
									.toString() : persistedValue.toString()));
			// Called after the basic radio is restored so the certificate radio and the table
			// buttons match the loaded state.
			handleCertificateSection();
		} else {
			dynamicComposite.setVisible(false);
		}
		
		// The help context depends only on the sender check, so it is set even when the
		// authentication area is hidden.
		if (ParticipantUtil.getInstance().isSenderSystem(baseElement)) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.sap.it.ide.ifl.help.sendersystem"); //$NON-NLS-1$
		} else {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.sap.it.ide.ifl.help.recvsystem"); //$NON-NLS-1$
		}
	}

	private void enableDisableRemoveAllButton() {
		// A null or empty list disables Remove All; one or more rows enables it.
		if (itemList != null && itemList.size() > 0) {
			removeAllButton.setEnabled(true);
		} else {
			removeAllButton.setEnabled(false);
		}
	}

	private void updateRoles(AttributeTableItemModel item) {
		// First pass: writes null under every index in use before the removal, for example
		// subject0 to subject2 for three rows. This leaves no property at the old last index after
		// the list shrinks.
		for (final AttributeTableItemModel attributeModel : itemList) {
			if (attributeModel != null) {
				int index = itemList.indexOf(attributeModel);
				IflPropertyHelper.createUpdateDeleteProperty(null,
						roleFields[0] + index, baseElement);
				IflPropertyHelper.createUpdateDeleteProperty(null,
						roleFields[1] + index, baseElement);
			}
		}

		// Second pass: writes the remaining rows back under compacted indices. Removing row 1 of
		// A, B and C stores A as subject0/issuer0 and C as subject1/issuer1.
		itemList.remove(item);
		for (final AttributeTableItemModel attributeModel : itemList) {
			if (attributeModel != null) {
				String subjectDN = attributeModel.getColVal(roleFields[0]);
				String issuerDN = attributeModel.getColVal(roleFields[1]);
				int index = itemList.indexOf(attributeModel);
				IflPropertyHelper.createUpdateDeleteProperty(subjectDN,
						roleFields[0] + index, baseElement);
				IflPropertyHelper.createUpdateDeleteProperty(issuerDN,
						roleFields[1] + index, baseElement);
			}
		}
		// Refreshed last because the removal may have emptied the list.
		enableDisableRemoveAllButton();
	}
}
