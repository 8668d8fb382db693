// Stand-in for Graphiti's org.eclipse.graphiti.ui.editor.DiagramBehavior (not served by any registry): only what this project calls.
package org.eclipse.graphiti.ui.editor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.command.CommandStackListener;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.ICreateConnectionFeature;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IUpdateFeature;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICreateConnectionContext;
import org.eclipse.graphiti.features.context.ICreateContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.platform.IDiagramBehavior;
import org.eclipse.graphiti.ui.internal.config.ConfigurationProvider;
import org.eclipse.graphiti.ui.internal.editor.GFCommandStack;
import org.eclipse.graphiti.ui.platform.IConfigurationProvider;
import org.eclipse.graphiti.ui.services.GraphitiUi;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Behaviour of a displayed diagram: loads it, creates its type provider, runs features as undoable commands on the
 * editing domain, and keeps the view and the dirty state current.
 */
public class DiagramBehavior implements IDiagramBehavior {
	private final IDiagramContainerUI diagramContainer;
	private IDiagramTypeProvider diagramTypeProvider;
	private IConfigurationProvider configurationProvider;
	private TransactionalEditingDomain editingDomain;
	private DefaultPersistencyBehavior persistencyBehavior;
	private final List<Runnable> disposers = new ArrayList<>();
	private boolean refreshPending;

	public DiagramBehavior(IDiagramContainerUI diagramContainer) {
		this.diagramContainer = diagramContainer;
	}

	public IDiagramContainerUI getDiagramContainer() {
		return diagramContainer;
	}

	protected IWorkbenchPart getParentPart() {
		return diagramContainer.getWorkbenchPart();
	}

	public IDiagramTypeProvider getDiagramTypeProvider() {
		return diagramTypeProvider;
	}

	public IConfigurationProvider getConfigurationProvider() {
		return configurationProvider;
	}

	public TransactionalEditingDomain getEditingDomain() {
		if (editingDomain == null)
			editingDomain = createEditingDomain();
		return editingDomain;
	}

	protected TransactionalEditingDomain createEditingDomain() {
		return TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain();
	}

	public DefaultPersistencyBehavior getPersistencyBehavior() {
		if (persistencyBehavior == null)
			persistencyBehavior = createPersistencyBehavior();
		return persistencyBehavior;
	}

	protected DefaultPersistencyBehavior createPersistencyBehavior() {
		return new DefaultPersistencyBehavior(this);
	}

	public DefaultEditDomain getEditDomain() {
		return diagramContainer.getEditDomain();
	}

	/**
	 * Loads the input's diagram, creates the diagram type provider (the input's provider id, else the one registered
	 * for the diagram's type), the configuration provider, edit domain and command stack, and starts listening.
	 */
	protected void setInput(IDiagramEditorInput input) {
		if (input == null)
			throw new IllegalArgumentException("The IEditorInput must not be null");
		Diagram diagram = getPersistencyBehavior().loadDiagram(input.getUri());
		if (diagram == null)
			throw new IllegalStateException("No Diagram found for URI '" + input.getUri() + "'");
		String providerId = input.getProviderId();
		if (providerId == null) {
			providerId = GraphitiUi.getExtensionManager().getDiagramTypeProviderId(diagram.getDiagramTypeId());
			input.setProviderId(providerId);
		}
		diagramTypeProvider = providerId == null ? null
				: GraphitiUi.getExtensionManager().createDiagramTypeProvider(providerId);
		if (diagramTypeProvider == null)
			throw new IllegalStateException("Could not find diagram type provider for " + diagram.getDiagramTypeId());
		diagramTypeProvider.init(diagram, this);
		configurationProvider = new ConfigurationProvider(this, diagramTypeProvider);
		configurationProvider.setWorkbenchPart(getParentPart());
		if (diagramContainer.getWorkbenchPart() instanceof IEditorPart)
			diagramContainer.setEditDomain(new DefaultEditDomain((IEditorPart) diagramContainer.getWorkbenchPart()));
		if (getEditDomain() != null)
			getEditDomain().setCommandStack(new GFCommandStack(configurationProvider, getEditingDomain()));
		if (diagramTypeProvider.isAutoUpdateAtStartup())
			executeInCommand(() -> diagramTypeProvider.getFeatureProvider().updateIfPossible(new UpdateContext(diagram)));
		registerBusinessObjectsListener();
		registerDiagramResourceSetListener();
		diagramContainer.refreshTitle();
	}

	/** Hooks the context menu to the viewer; called once the viewer exists. */
	protected void initializeGraphicalViewer() {
		GraphicalViewer viewer = diagramContainer.getGraphicalViewer();
		ContextMenuProvider menu = createContextMenuProvider();
		if (viewer == null || menu == null)
			return;
		viewer.setContextMenu(menu);
		IWorkbenchPart part = getParentPart();
		if (part != null && part.getSite() != null)
			part.getSite().registerContextMenu(menu, viewer);
	}

	protected ContextMenuProvider createContextMenuProvider() {
		return new DiagramEditorContextMenuProvider(diagramContainer.getGraphicalViewer(),
				diagramContainer.getActionRegistry(), getConfigurationProvider());
	}

	/**
	 * Redraws the diagram whenever the model in the editing domain's resource set changes. After each command (and its
	 * undo or redo), as at runtime in Graphiti, the update features of the pictogram elements of the changed objects run
	 * where an update is needed.
	 */
	protected void registerBusinessObjectsListener() {
		Set<Object> changed = new LinkedHashSet<>();
		EContentAdapter adapter = new EContentAdapter() {
			@Override
			public void notifyChanged(Notification notification) {
				super.notifyChanged(notification);
				if (!notification.isTouch()) {
					changed.add(notification.getNotifier());
					refresh();
				}
			}
		};
		CommandStackListener listener = event -> {
			IFeatureProvider fp = getDiagramTypeProvider().getFeatureProvider();
			for (Object bo : getDiagramTypeProvider().isAutoUpdateAtRuntime() ? changed.toArray() : new Object[0])
				for (PictogramElement pe : fp.getAllPictogramElementsForBusinessObject(bo)) {
					UpdateContext context = new UpdateContext(pe);
					IUpdateFeature update = fp.getUpdateFeature(context);
					if (update != null && update.canUpdate(context) && update.updateNeeded(context).toBoolean())
						update.update(context);
				}
			changed.clear();
		};
		getEditingDomain().getResourceSet().eAdapters().add(adapter);
		getEditingDomain().getCommandStack().addCommandStackListener(listener);
		disposers.add(() -> getEditingDomain().getResourceSet().eAdapters().remove(adapter));
		disposers.add(() -> getEditingDomain().getCommandStack().removeCommandStackListener(listener));
	}

	/** Keeps the container's dirty state in step with the command stack. */
	protected void registerDiagramResourceSetListener() {
		CommandStackListener listener = event -> runInUi(diagramContainer::updateDirtyState);
		getEditingDomain().getCommandStack().addCommandStackListener(listener);
		disposers.add(() -> getEditingDomain().getCommandStack().removeCommandStackListener(listener));
	}

	public PictogramElement[] getSelectedPictogramElements() {
		return diagramContainer.getSelectedPictogramElements();
	}

	/**
	 * Checks the feature first (canExecute), then runs it as one recorded command on the editing domain's command
	 * stack. Create and add features hand back what they created or added. A feature that reports no changes
	 * afterwards (hasDoneChanges) leaves a clean editor clean.
	 */
	public Object executeFeature(IFeature feature, IContext context) {
		if (feature == null || !feature.canExecute(context))
			return null;
		boolean clean = getEditingDomain().getCommandStack() instanceof BasicCommandStack s && !s.isSaveNeeded();
		Object[] result = new Object[1];
		executeInCommand(() -> {
			if (feature instanceof ICreateFeature f && context instanceof ICreateContext c)
				result[0] = f.create(c);
			else if (feature instanceof ICreateConnectionFeature f && context instanceof ICreateConnectionContext c)
				result[0] = f.create(c);
			else if (feature instanceof IAddFeature f && context instanceof IAddContext c)
				result[0] = f.add(c);
			else
				feature.execute(context);
		});
		if (clean && !feature.hasDoneChanges()) {
			((BasicCommandStack) getEditingDomain().getCommandStack()).saveIsDone();
			runInUi(diagramContainer::updateDirtyState);
		}
		refresh();
		return result[0];
	}

	private void executeInCommand(Runnable runnable) {
		TransactionalEditingDomain domain = getEditingDomain();
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				runnable.run();
			}
		});
	}

	/** Redraws the diagram (once per burst of changes, in the UI thread). */
	public void refresh() {
		if (refreshPending)
			return;
		refreshPending = true;
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		display.asyncExec(() -> {
			refreshPending = false;
			GraphicalViewer viewer = diagramContainer.getGraphicalViewer();
			Control control = viewer == null ? null : viewer.getControl();
			if (control != null && !control.isDisposed())
				control.redraw();
		});
	}

	public void refreshRenderingDecorators(PictogramElement pe) {
		refresh();
	}

	private static void runInUi(Runnable runnable) {
		if (Display.getCurrent() != null)
			runnable.run();
		else
			Display.getDefault().asyncExec(runnable);
	}

	public void dispose() {
		disposers.forEach(Runnable::run);
		disposers.clear();
	}
}
