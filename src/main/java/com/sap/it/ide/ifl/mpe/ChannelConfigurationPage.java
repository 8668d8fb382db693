/*
 * Editor page that shows the extension attributes of one channel (a MessageFlow) as an editable
 * table of property keys and values. The channel is chosen by select or by
 * handleLoadElementValues. Edits and loaded values go through writeValues, which passes them to
 * the graphical page under this page's ID and the channel's id, then rebuilds the table from the
 * model. setParent must come before select, writeValues or markEditorDirty, because they go
 * through parentEditor. Refreshing does nothing until createPartControl has built the widgets.
 */
package com.sap.it.ide.ifl.mpe;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.part.EditorPart;

import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.ifl.ui.utils.IflPropertyHelper;

/**
 * The channel page ("ComponentMetadataEditor") of the multi-page editor: the properties of the
 * selected channel, whose values are edited in place and written through the graphical page.
 */
public class ChannelConfigurationPage extends EditorPart implements IntegrationFlowEditorPart {

	/**
	 * Serves as this page's id and name, and as the editor id this page gives when it passes
	 * values to the graphical page.
	 */
	public static final String ID = "ComponentMetadataEditor"; //$NON-NLS-1$

	/**
	 * The page's link to the multi-page editor, set by setParent.
	 */
	private IntegrationFlowMultiPageEditor parentEditor;
	/**
	 * The channel being shown; while it is null the table is empty and edits are dropped.
	 */
	private MessageFlow channel;
	private Label title;
	private TableViewer viewer;

	@Override
	public void init(IEditorSite site, IEditorInput input) {
		setSite(site);
		setInput(input);
	}

	@Override
	public void createPartControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		title = new Label(composite, SWT.NONE);
		title.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		viewer = new TableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION);
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		TableViewerColumn key = new TableViewerColumn(viewer, SWT.NONE);
		key.getColumn().setText("Property"); //$NON-NLS-1$
		key.getColumn().setWidth(250);
		key.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return String.valueOf(((PropertyType) element).getKey());
			}
		});
		TableViewerColumn value = new TableViewerColumn(viewer, SWT.NONE);
		value.getColumn().setText("Value"); //$NON-NLS-1$
		value.getColumn().setWidth(400);
		value.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return String.valueOf(((PropertyType) element).getValue());
			}
		});
		// Every cell of the value column can be edited, and all of them share one text cell
		// editor.
		value.setEditingSupport(new EditingSupport(viewer) {
			private final CellEditor cellEditor = new TextCellEditor(viewer.getTable());

			@Override
			protected CellEditor getCellEditor(Object element) {
				return cellEditor;
			}

			@Override
			protected boolean canEdit(Object element) {
				return true;
			}

			@Override
			protected Object getValue(Object element) {
				// A null value opens the editor as an empty string rather than the text "null"
				// that the label shows.
				Object text = ((PropertyType) element).getValue();
				return text == null ? "" : text.toString(); //$NON-NLS-1$
			}

			@Override
			protected void setValue(Object element, Object newValue) {
				// Only the edited key is sent, so the other properties of the channel are left
				// alone. The new value is cast to String, which is the type the text cell editor
				// returns.
				Map<String, String> values = new HashMap<String, String>();
				values.put(String.valueOf(((PropertyType) element).getKey()), (String) newValue);
				writeValues(values);
			}
		});
		// Fills the table with any channel selected before the widgets existed.
		refreshPage();
	}

	/** Shows the channel with the given id. */
	public void select(String elementId) {
		// The id is looked up in the graphical page's model resource. A missing element or any
		// element that is not a MessageFlow clears the channel, which empties the table.
		EObject element = getGraphicalPage().getModelHandler().getResource().getEObject(elementId);
		channel = element instanceof MessageFlow ? (MessageFlow) element : null;
		refreshPage();
	}

	private IntegrationFlowEditorPage getGraphicalPage() {
		return (IntegrationFlowEditorPage) parentEditor.getGraphicalEditorPage();
	}

	private void writeValues(Map<String, String> values) {
		if (channel != null) {
			Map<String, Object> properties = new HashMap<String, Object>();
			properties.put(channel.getId(), values);
			// The graphical page applies the values to the model. The refresh that follows reads
			// the attributes back from the model, so the table shows what was actually stored.
			getGraphicalPage().handleUpdatedValues(ID, properties);
			refreshPage();
		}
	}

	@Override
	public void refreshPage() {
		// Guards the calls made before createPartControl and after the widgets are disposed.
		if (viewer == null || viewer.getControl().isDisposed()) {
			return;
		}
		List<PropertyType> properties = channel == null ? Collections.<PropertyType> emptyList()
				: IflPropertyHelper.getBaseElementExtensionAttributes(channel);
		// Shows the title as "name (id)", with an empty string for a null name. With no channel
		// the title is blank.
		title.setText(channel == null ? "" : Objects.toString(channel.getName(), "") + " (" + channel.getId() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		viewer.setInput(properties);
	}

	@Override
	public void handleLoadElementValues(String editorId, ICustomContext context, Map<String, String> properties) {
		// A value is taken only when exactly one element is selected.
		EObject element = context.getPictogramElements().length == 1
				? IflPropertyHelper.getSelectedBaseElement(context.getPictogramElements()[0]) : null;
		if (element instanceof MessageFlow) {
			channel = (MessageFlow) element;
			// Loaded values are written to the model at once and become the page's selected
			// channel.
			writeValues(properties);
		}
	}

	@Override
	public void handleUpdatedValues(String editorId, Map<String, Object> properties) {
	}

	@Override
	public void setParent(IntegrationFlowMultiPageEditor editor) {
		parentEditor = editor;
	}

	@Override
	public IEditorPart getParent() {
		return parentEditor;
	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public String getName() {
		return ID;
	}

	@Override
	public String getTitle() {
		return "Channels"; //$NON-NLS-1$
	}

	@Override
	public int getIndex() {
		return 1;
	}

	@Override
	public void init() {
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public void setAsReadOnly() {
	}

	@Override
	public void markEditorDirty() {
		// The dirty state belongs to the parent editor.
		parentEditor.dirtypropertyChanged();
	}

	@Override
	public IEditorInput getFileEditorInput() {
		return getEditorInput();
	}

	@Override
	public void highlightMarker(IMarker marker) {
	}

	@Override
	public boolean runChecks() {
		return true;
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public void setFocus() {
		// Requires createPartControl to have run, since viewer is still null before then.
		viewer.getControl().setFocus();
	}
}
