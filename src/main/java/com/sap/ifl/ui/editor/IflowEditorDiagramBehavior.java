package com.sap.ifl.ui.editor;

import org.eclipse.bpmn2.modeler.ui.editor.BPMN2Editor;
import org.eclipse.bpmn2.modeler.ui.editor.BPMN2EditorDiagramBehavior;
import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.IFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.IUpdateContext;
import org.eclipse.graphiti.features.context.impl.CustomContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.features.custom.ICustomFeature;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.tb.IContextMenuEntry;
import org.eclipse.graphiti.tb.IToolBehaviorProvider;
import org.eclipse.graphiti.ui.editor.DiagramEditor;
import org.eclipse.graphiti.ui.editor.DiagramEditorContextMenuProvider;
import org.eclipse.graphiti.ui.editor.IDiagramEditorInput;
import org.eclipse.graphiti.ui.internal.action.CustomAction;
import org.eclipse.graphiti.ui.internal.config.ConfigurationProvider;
import org.eclipse.graphiti.ui.internal.editor.GFCommandStack;
import org.eclipse.graphiti.ui.platform.IConfigurationProvider;
import org.eclipse.graphiti.ui.services.GraphitiUi;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.internal.PopupMenuExtender;

/**
 * Keeps its own references to the input, the container, the configuration provider and the diagram
 * type provider. The getters below return these fields, not the superclass state.
 */
public class IflowEditorDiagramBehavior extends BPMN2EditorDiagramBehavior {

    private IDiagramEditorInput diagramEditorInput;

    /**
     * The reference to the container the Diagram behavior is initialized for.
     */
    private BPMN2Editor diagramContainer;

    /** Provides the configuration for the current editor. */
    private IConfigurationProvider configurationProvider;

    /** Needed for Access to the Tool Behavior Provider */
    private IDiagramTypeProvider diagramTypeProvider;

    /**
     * Error message if the initialization fails, is left null if successful.
     */
    private String editorInitializationError;

    /**
     * Creates a new DiagramBehavior.
     *
     * @param integrationFlowEditor
     *            the editor the DiagramBehavior is initialized for
     */
    public IflowEditorDiagramBehavior(IntegrationFlowEditor integrationFlowEditor) {
        super(integrationFlowEditor);
        // Stored as a BPMN2Editor so that the viewer, edit domain and title refresh of the
        // container can be reached.
        this.diagramContainer = integrationFlowEditor;
    }

    /**
     * Loads the diagram for the given input and sets up the diagram type provider and the configuration provider.
     * If the diagram or its provider cannot be found, an error message is stored and initialization stops.
     *
     * @param input
     *            Initial {@link IEditorInput} for this {@link DiagramEditor}. Must not be null.
     * @throws IllegalArgumentException
     *             If input is null, an IllegalArgumentException is thrown.
     */
    protected void setInput(IDiagramEditorInput input) {
        setDiagramEditorInput(input);
        // The input is stored before this check, so a null input is still recorded when the
        // exception is thrown.
        if (input == null) {
            throw new IllegalArgumentException("The IEditorInput must not be null");
        }

        setDiagramEditorInput(input);

        Diagram diagram = getPersistencyBehavior().loadDiagram(getDiagramEditorInput().getUri());
        // If no diagram loads, the error is kept and thrown, so initialization stops before the
        // diagram type provider and configuration provider are set up.
        if (diagram == null) {
            editorInitializationError = new StringBuilder()
                    .append("No Diagram found for URI '")
                    .append(getDiagramEditorInput().getUri()
                    .toString())
                    .toString();
            throw new IllegalStateException(editorInitializationError);
        }

        // The input always carries this fixed provider ID, whatever type ID the loaded diagram
        // declares.
        getDiagramEditorInput().setProviderId("com.sap.ifl.DiagramTypeProvider");

        String providerId = getDiagramEditorInput().getProviderId();

        if (providerId == null) {
            // Falls back to the provider registered for the diagram's own type ID.
            providerId = GraphitiUi.getExtensionManager().getDiagramTypeProviderId((diagram.getDiagramTypeId()));
            getDiagramEditorInput().setProviderId(providerId);
        }

        if (providerId == null) {
            editorInitializationError = new StringBuilder()
                    .append("DiagramEditorInput does not convey a Provider ID '")
                    .append(getDiagramEditorInput())
                    .toString();
            throw new IllegalStateException(editorInitializationError);
        }

        Assert.isNotNull(providerId,
                new StringBuilder().append("DiagramEditorInput does not convey a Provider ID '")
                .append(getDiagramEditorInput())
                .append("'. . See the error log for details.")
                .toString());

        diagramTypeProvider = GraphitiUi.getExtensionManager().createDiagramTypeProvider(providerId);
        if (diagramTypeProvider == null) {
            editorInitializationError = new StringBuilder()
                    .append("Could not find diagram type provider for ")
                    .append(diagram.getDiagramTypeId())
                    .toString();
            throw new IllegalStateException(editorInitializationError);
        }

        // Binds the diagram to this behavior. This must happen before autoUpdate, which reads the
        // diagram back from the provider.
        diagramTypeProvider.init(diagram, this);

       // The configuration provider, edit domain and command stack are created here, before the
       // auto update and the listener registration that follow.
       configurationProvider = new ConfigurationProvider(this, diagramTypeProvider);
        setConfigurationProvider(configurationProvider); 

        // Reached only once diagramTypeProvider is non-null, which handleAutoUpdateAtStartup
        // needs.
        handleAutoUpdateAtStartup();

        registerBusinessObjectsListener();

        registerDiagramResourceSetListener();

        // update the editor title
		diagramContainer.refreshTitle();
    }

    public IDiagramTypeProvider getDiagramTypeProvider() {
        return diagramTypeProvider;
    }

    public IConfigurationProvider getConfigurationProvider() {
        return configurationProvider;
    }

    /**
     * Sets the ConfigurationProvider the Diagram behavior is initialized for and creates the edit domain and command
     * stack for it.
     *
     * @param configurationProvider
     *            the configuration provider to use
     */
    private void setConfigurationProvider(IConfigurationProvider configurationProvider) {
        this.configurationProvider = configurationProvider;

        // The viewer may not exist yet; in that case its initialization is skipped here.
        configurationProvider.setWorkbenchPart(getParentPart());
        if (diagramContainer.getGraphicalViewer() != null) {
            initializeGraphicalViewer();
        }

        // Create the edit domain only if the container is an editor
        if (diagramContainer instanceof IEditorPart) {
            DefaultEditDomain editDomain = new DefaultEditDomain(diagramContainer);
            diagramContainer.setEditDomain(editDomain);
        }

        // Needs an edit domain. When the container is not an IEditorPart, this uses the one
        // getEditDomain already returns.
        CommandStack commandStack = new GFCommandStack(configurationProvider, getEditingDomain());
        getEditDomain().setCommandStack(commandStack);
    }

    /**
     * Handle auto update at startup.
     */
    protected void handleAutoUpdateAtStartup() {
        if (diagramTypeProvider.isAutoUpdateAtStartup()) {
            autoUpdate();
        }
    }

    /**
     * Updates the diagram if possible and refreshes it.
     */
    protected void autoUpdate() {
        // This local shadows the field, but the getter returns that same field.
        IDiagramTypeProvider diagramTypeProvider = getDiagramTypeProvider();
        Diagram diagram = diagramTypeProvider.getDiagram();
        IFeatureProvider featureProvider = diagramTypeProvider.getFeatureProvider();
        IUpdateContext updateCtx = new UpdateContext(diagram);
        // Changes the diagram only if an update feature reports that an update is possible. The
        // refresh below always runs.
        featureProvider.updateIfPossible(updateCtx);

        refresh();
    }

    /**
     * Creates the context menu provider. The menu is built from the context menu entries of the current tool
     * behavior provider; popup menu extenders are not registered as listeners.
     *
     * @return instance of {@link ContextMenuProvider}
     */
    protected ContextMenuProvider createContextMenuProvider() {
        return new DiagramEditorContextMenuProvider(getDiagramContainer().getGraphicalViewer(),
                getDiagramContainer().getActionRegistry(), getConfigurationProvider()) {
            @Override
            public void buildContextMenu(IMenuManager manager) {
                // add standard actions to the menu
                GEFActionConstants.addStandardActionGroups(manager);

                // Menu entries come from the tool behavior provider that is current when the menu
                // opens, so they can differ from one opening to the next.
                IToolBehaviorProvider tb = IflowEditorDiagramBehavior.this.diagramTypeProvider
                        .getCurrentToolBehaviorProvider();
                PictogramElement[] pes = IflowEditorDiagramBehavior.this.getSelectedPictogramElements();
                // Built from the current selection, which may be empty.
                ICustomContext context = new CustomContext(pes);
                IContextMenuEntry[] contextMenuEntries = tb.getContextMenu(context);
                // "org.eclipse.gef.group.rest" exists only because the standard groups were added
                // first. JFace appendToGroup throws IllegalArgumentException for an unknown group.
                IflowEditorDiagramBehavior.this.addEntries(manager, contextMenuEntries, context,
                        "org.eclipse.gef.group.rest", null);
            }

            @Override
            public void addMenuListener(IMenuListener listener) {
                // Popup menu extenders are never registered. Object and viewer contributions
                // declared through the workbench do not appear, and the menu holds only the
                // standard groups plus the tool behavior entries.
                if (listener instanceof PopupMenuExtender) {
                    return;
                }
                super.addMenuListener(listener);
            }
        };
    }

    /**
     * Adds the given menu entries to the given <code>IMenuManager</code>.
     *
     * @param manager
     *            - the menu to be added to
     * @param contextMenuEntries
     * 		an array of context menu entries
     * @param context
     *            - the {@link ICustomContext}
     * @param groupID
     *            - the group to which the entries will be added
     * @param textParentEntry
     *            - used to identify submenu entries
     */
    private void addEntries(IMenuManager manager, IContextMenuEntry[] contextMenuEntries, ICustomContext context,
            String groupID, String textParentEntry) {
        // A null menu or entry array adds nothing.
        if ((manager == null) || (contextMenuEntries == null)) {
            return;
        }

        for (int i = 0; i < contextMenuEntries.length; i++) {
            IContextMenuEntry cmEntry = contextMenuEntries[i];

            // A leaf becomes an action only if its feature is an ICustomFeature that is available
            // in the context. Other leaves are dropped without notice.
            String text = cmEntry.getText();

            // Check if it is an entry (no children).
            if (cmEntry.getChildren().length == 0) {
                IFeature feature = cmEntry.getFeature();
                if ((feature instanceof ICustomFeature) && feature.isAvailable(context)) {
                    CustomAction action = new CustomAction((ICustomFeature) feature, context, this);

                    // Add the parent's name to entries of a menu.
                    if (textParentEntry != null) {
                        // Example: parent "Align" and entry "Left" give the action text "Align
                        // Left".
                        text = new StringBuilder().append(textParentEntry).append(" ").append(text).toString();
                    }

                    action.setText(text);
                    action.setDescription(cmEntry.getDescription());
                    // The icon is resolved per provider ID and icon ID, and may come back null.
                    ImageDescriptor image = GraphitiUi.getImageService()
                            .getImageDescriptorForId(diagramTypeProvider.getProviderId(), cmEntry.getIconId());
                    action.setImageDescriptor(image);

                    appendContributionItem(manager, groupID, new ActionContributionItem(action));
                }
            } else {
                // Entry has children, so it is a menu or a submenu (no
                // action).
                if (cmEntry.isSubmenu()) {
                    // It is a submenu (call method recursively).
                    MenuManager subMenu = new MenuManager(text);
                    // Recursion into a submenu passes a null group, so items are appended at its
                    // end, and a null parent text, so their labels are not prefixed.
                    addEntries(subMenu, cmEntry.getChildren(), context, null, null);

                    // A submenu with no usable entries is left out entirely.
                    if (!subMenu.isEmpty()) {
                        appendContributionItem(manager, groupID, subMenu);
                    }
                } else {
                    // It is a menu: its children are added between separators.
                    appendContributionItem(manager, groupID, new Separator());
                    // A non-submenu parent is flattened into the current menu and group between
                    // two separators. Nested parents produce adjacent separators and prefixes that
                    // build up, as in "A B item".
                    addEntries(manager, cmEntry.getChildren(), context, groupID, text);
                    appendContributionItem(manager, groupID, new Separator());
                }
            }
        }
    }

    /**
     * Appends the given contributionItem into the group with the given groupID to the menu denoted by the menu manager.
     *
     * @param manager
     *            - the menu manager
     * @param groupID
     *            - the group ID for the new contributionItem
     * @param contributionItem
     *            - the new contributionItem
     */
    private void appendContributionItem(IMenuManager manager, String groupID, IContributionItem contributionItem) {
        // A null group appends to the end of the menu.
        if (groupID != null) {
            manager.appendToGroup(groupID, contributionItem);
        } else {
            manager.add(contributionItem);
        }
    }

    /***
     * @return The EditorInput associated with this DiagramBehavior.
     */
    public IDiagramEditorInput getDiagramEditorInput() {
      return diagramEditorInput;
    }

    /***
     * Sets the EditorInput associated with this DiagramBehavior.
     *
     * @param diagramEditorInput
     *            the EditorInput to set
     */
    public void setDiagramEditorInput(IDiagramEditorInput diagramEditorInput) {
      this.diagramEditorInput = diagramEditorInput;
    }
}
