// Stand-in for Graphiti's org.eclipse.graphiti.ui.editor.DiagramEditor (not served by any registry): only what this project calls.
package org.eclipse.graphiti.ui.editor;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.ICreateConnectionFeature;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.palette.IPaletteCompartmentEntry;
import org.eclipse.graphiti.palette.IToolEntry;
import org.eclipse.graphiti.palette.impl.AbstractCreationToolEntry;
import org.eclipse.graphiti.palette.impl.ConnectionCreationToolEntry;
import org.eclipse.graphiti.palette.impl.ObjectCreationToolEntry;
import org.eclipse.graphiti.ui.internal.editor.DiagramViewer;
import org.eclipse.graphiti.ui.services.GraphitiUi;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * A plain diagram editor: a palette (the tool behavior provider's compartments and creation tools) next to the
 * {@link DiagramViewer}, which draws the diagram and turns clicks into features. The viewer is the site's selection
 * provider, so the tabbed Properties view shows the sections of the selected element.
 */
public class DiagramEditor extends EditorPart implements IDiagramContainerUI, ITabbedPropertySheetPageContributor,
		ISelectionListener {
	private DiagramBehavior diagramBehavior;
	private DefaultEditDomain editDomain;
	private final ActionRegistry actionRegistry = new ActionRegistry();
	private DiagramViewer viewer;
	private Tree palette;

	protected DiagramBehavior createDiagramBehavior() {
		return new DiagramBehavior(this);
	}

	public DiagramBehavior getDiagramBehavior() {
		return diagramBehavior;
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		IDiagramEditorInput diagramInput = convertToDiagramEditorInput(input);
		setInput(input);
		diagramBehavior = createDiagramBehavior();
		try {
			getDiagramBehavior().setInput(diagramInput);
		} catch (RuntimeException e) {
			throw new PartInitException(e.getMessage(), e);
		}
		site.getPage().addSelectionListener(this);
	}

	/** A diagram input as is; a file (URI) input as a diagram input on its URI, the provider found by diagram type. */
	protected IDiagramEditorInput convertToDiagramEditorInput(IEditorInput input) throws PartInitException {
		if (input instanceof IDiagramEditorInput d)
			return d;
		if (input instanceof IURIEditorInput u && u.getURI() != null)
			return new DiagramEditorInput(URI.createURI(u.getURI().toString()), null);
		throw new PartInitException("Unsupported editor input: " + input);
	}

	@Override
	public void createPartControl(Composite parent) {
		if (getDiagramTypeProvider() == null) {
			new Label(parent, SWT.WRAP).setText("The diagram could not be opened: " + getEditorInput().getName());
			return;
		}
		// The palette here is a plain SWT tree whose selection arms the viewer with a creation
		// tool; Graphiti's own editor shows a GEF flyout palette instead.
		SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
		palette = new Tree(sash, SWT.SINGLE | SWT.BORDER);
		viewer = new DiagramViewer(sash, getDiagramBehavior());
		sash.setWeights(1, 5);
		fillPalette();
		palette.addListener(SWT.Selection, e -> armTool(e.item == null ? null : e.item.getData()));
		getSite().setSelectionProvider(viewer);
		configureGraphicalViewer();
		getDiagramBehavior().initializeGraphicalViewer();
		registerUndoRedo();
	}

	private void fillPalette() {
		IDiagramTypeProvider dtp = getDiagramTypeProvider();
		for (IPaletteCompartmentEntry compartment : dtp.getCurrentToolBehaviorProvider().getPalette()) {
			TreeItem item = new TreeItem(palette, SWT.NONE);
			item.setText(compartment.getLabel());
			for (IToolEntry entry : compartment.getToolEntries()) {
				TreeItem tool = new TreeItem(item, SWT.NONE);
				tool.setText(entry.getLabel() == null ? "" : entry.getLabel());
				tool.setImage(GraphitiUi.getImageService().getImageForId(dtp.getProviderId(), entry.getIconId()));
				tool.setData(entry);
			}
			item.setExpanded(compartment.isInitiallyOpen());
		}
	}

	private void armTool(Object entry) {
		Runnable done = () -> palette.deselectAll();
		if (entry instanceof ObjectCreationToolEntry o)
			viewer.arm(o.getCreateFeature(), null, done);
		else if (entry instanceof ConnectionCreationToolEntry c)
			viewer.arm(null, List.copyOf(c.getCreateConnectionFeatures()), done);
		else
			viewer.arm(null, null, null);
		if (entry instanceof AbstractCreationToolEntry t)
			palette.setToolTipText(t.getDescription());
	}

	/** Undo, redo, copy and paste; all editors of a kind share the action bars, so each acts on the active editor. */
	private void registerUndoRedo() {
		registerGlobalAction(ActionFactory.UNDO, "Undo", e -> {
			if (e.getCommandStack().canUndo())
				e.getCommandStack().undo();
		});
		registerGlobalAction(ActionFactory.REDO, "Redo", e -> {
			if (e.getCommandStack().canRedo())
				e.getCommandStack().redo();
		});
		registerGlobalAction(ActionFactory.COPY, "Copy", e -> e.viewer.copy());
		registerGlobalAction(ActionFactory.PASTE, "Paste", e -> e.viewer.paste());
	}

	/**
	 * The action runs on the diagram editor of the active editor (a multi-page editor adapts to its active page), looked up in
	 * the workbench: the action bars may still hold the action of an editor since closed.
	 */
	private void registerGlobalAction(ActionFactory id, String text, Consumer<DiagramEditor> run) {
		Action action = new Action(text) {
			@Override
			public void run() {
				IEditorPart active = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
				DiagramEditor editor = active == null ? null : active.getAdapter(DiagramEditor.class);
				if (editor != null)
					run.accept(editor);
			}
		};
		action.setId(id.getId());
		actionRegistry.registerAction(action);
		getEditorSite().getActionBars().setGlobalActionHandler(action.getId(), action);
	}

	private CommandStack getCommandStack() {
		return getEditDomain() != null ? getEditDomain().getCommandStack()
				: new org.eclipse.graphiti.ui.internal.editor.GFCommandStack(null, getEditingDomain());
	}

	/** Hook for subclasses, called once the viewer exists. */
	protected void configureGraphicalViewer() {
	}

	public GraphicalViewer getGraphicalViewer() {
		return viewer;
	}

	protected Control getGraphicalControl() {
		return viewer == null ? null : viewer.getControl();
	}

	public ActionRegistry getActionRegistry() {
		return actionRegistry;
	}

	public DefaultEditDomain getEditDomain() {
		return editDomain;
	}

	public void setEditDomain(DefaultEditDomain editDomain) {
		this.editDomain = editDomain;
	}

	public IWorkbenchPart getWorkbenchPart() {
		return this;
	}

	public IDiagramTypeProvider getDiagramTypeProvider() {
		return getDiagramBehavior() == null ? null : getDiagramBehavior().getDiagramTypeProvider();
	}

	public TransactionalEditingDomain getEditingDomain() {
		return getDiagramBehavior().getEditingDomain();
	}

	public PictogramElement[] getSelectedPictogramElements() {
		return viewer == null ? new PictogramElement[0] : viewer.getSelectedPictogramElements();
	}

	public void selectPictogramElements(PictogramElement[] pictogramElements) {
		if (viewer != null)
			viewer.select(Arrays.asList(pictogramElements));
	}

	public void refreshTitle() {
		if (getEditorInput() != null)
			setPartName(getEditorInput().getName());
	}

	public void updateDirtyState() {
		firePropertyChange(PROP_DIRTY);
	}

	@Override
	public boolean isDirty() {
		return getDiagramBehavior() != null
				&& getEditingDomain().getCommandStack() instanceof BasicCommandStack s && s.isSaveNeeded();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		try {
			getDiagramBehavior().getPersistencyBehavior().saveDiagram(monitor);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		updateDirtyState();
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	/** Focuses the diagram; a palette without any tool (its features not loaded yet) is built again. */
	@Override
	public void setFocus() {
		if (palette != null && !palette.isDisposed()
				&& Arrays.stream(palette.getItems()).allMatch(item -> item.getItemCount() == 0)) {
			palette.removeAll();
			fillPalette();
		}
		if (getGraphicalControl() != null)
			getGraphicalControl().setFocus();
	}

	/** Selections elsewhere in the workbench need no reaction here; subclasses may react. */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
	}

	/**
	 * This stub returns the editor site's id as the tabbed-properties contributor id; Graphiti's
	 * editor takes the id from the diagram type provider instead.
	 */
	public String getContributorId() {
		return getSite().getId();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == IPropertySheetPage.class)
			return adapter.cast(new TabbedPropertySheetPage(this));
		if (adapter == GraphicalViewer.class)
			return adapter.cast(viewer);
		if (adapter == IDiagramTypeProvider.class)
			return adapter.cast(getDiagramTypeProvider());
		if (adapter == Diagram.class)
			return adapter.cast(getDiagramTypeProvider() == null ? null : getDiagramTypeProvider().getDiagram());
		return super.getAdapter(adapter);
	}

	@Override
	public void dispose() {
		getSite().getPage().removeSelectionListener(this);
		if (getDiagramBehavior() != null)
			getDiagramBehavior().dispose();
		super.dispose();
	}
}
