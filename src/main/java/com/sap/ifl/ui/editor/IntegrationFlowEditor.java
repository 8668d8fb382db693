/*
 * Extends the BPMN2 diagram editor for integration flows: it creates its own diagram behavior,
 * hands out a tabbed property sheet page and runs flow checks after a save. On init it registers a
 * page part listener whose open handler adds marker decorators, fills in a missing target
 * namespace and saves the model. Every save goes through saveModelFile, which writes the resource,
 * marks the save point, clears undo history and refreshes the dirty state. Preference changes copy
 * the intermediate catch event shape style onto start events, end events and the exclusive and
 * parallel gateways.
 */
package com.sap.ifl.ui.editor;

import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.properties.EditorTabbedPropertySheetPage;
import com.sap.ifl.ui.utils.MarkerUtils;
import com.sap.it.ide.ui.core.checks.CheckManager;

import java.io.IOException;
import java.text.MessageFormat;

import org.eclipse.bpmn2.Definitions;
import org.eclipse.bpmn2.EndEvent;
import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.bpmn2.IntermediateCatchEvent;
import org.eclipse.bpmn2.ParallelGateway;
import org.eclipse.bpmn2.StartEvent;
import org.eclipse.bpmn2.modeler.core.preferences.Bpmn2Preferences;
import org.eclipse.bpmn2.modeler.core.preferences.ShapeStyle;
import org.eclipse.bpmn2.modeler.ui.editor.BPMN2Editor;
import org.eclipse.bpmn2.modeler.ui.editor.BPMN2MultiPageEditor;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.graphiti.ui.editor.DiagramBehavior;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.osgi.service.prefs.BackingStoreException;

public class IntegrationFlowEditor extends BPMN2Editor {

    public static final String EDITOR_ID = "com.sap.it.ifl.ui.editor.IntegrationFlowEditor"; //$NON-NLS-1$
    public static final String CONTRIBUTOR_ID = "IntegrationFlow.PropertyContributor"; //$NON-NLS-1$
    /**
     * Written into the model's Definitions by partOpened when the target namespace is null or
     * empty.
     */
    public static final String TARGET_NAMESPACE = "http://com.sap.it.ifl.tooling/default/flow"; //$NON-NLS-1$

    /**
     * Set only in getAdapter, so setSelectedTab does nothing until the property sheet page has
     * been requested at least once.
     */
    private EditorTabbedPropertySheetPage tabSheet;
    private IPartListener2 partListener;
    private IflowEditorDiagramBehavior diagramBehavior;
    /**
     * Created per editor instance; it backs executeChecks and the validation run after a save.
     */
    private FlowEditorCheckManager flowEditorCheckManager;

    public IntegrationFlowEditor(BPMN2MultiPageEditor mpe) {
        super(mpe);
        flowEditorCheckManager = new FlowEditorCheckManager(this);
    }
    /*
     * (non-Javadoc)
     * see org.eclipse.bpmn2.modeler.ui.editor.BPMN2Editor#createDiagramBehavior()
     */
    @Override
    public DiagramBehavior createDiagramBehavior() {
        // Kept as the concrete subtype so getDiagramBehavior returns this same instance; it stays
        // null until this method runs.
        diagramBehavior = new IflowEditorDiagramBehavior(this);
        return diagramBehavior;
    }
    /*
     * (non-Javadoc)
     * see org.eclipse.graphiti.ui.editor.DiagramEditor#getDiagramBehavior()
     */
    @Override
    public DiagramBehavior getDiagramBehavior() {
        return diagramBehavior;
    }

    public boolean executeChecks() {
        return flowEditorCheckManager.executeChecks();
    }

    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        super.init(site, input);

        // Called after super.init so that getSite() returns this editor's site and page.
        addPartListener();
    }

    @Override
    public void dispose() {
        // Nulling the field after removal means a second dispose call does not try to remove the
        // listener again.
        if (partListener != null) {
            getSite().getPage().removePartListener(partListener);
            partListener = null;
        }
        super.dispose();
    }

    public void doSave(IProgressMonitor progressMonitor) {
        // The progress monitor is not used and super.doSave is not called; the save is done in one
        // step by saveModelFile.
        saveModelFile();
        // Validation runs only if the global check setting enables checks on save, and only after
        // the model has been written.
        if(CheckManager.getInstance().isInvokeCheckEnabledOnSave()){
            flowEditorCheckManager.invokeValidation();
        }
    }
    @Override
    public String getContributorId() {
        return CONTRIBUTOR_ID;
    }

    @Override
    protected void firePropertyChange(int propertyId) {
        super.firePropertyChange(propertyId);
    }

    public void setSelectedTab(String tabId) {
        if (tabId != null && tabSheet != null) {
            tabSheet.setSelectedTab(tabId);
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Object getAdapter(Class adapter) {
        if (adapter == IPropertySheetPage.class) {
            // Each request builds a new page and replaces tabSheet, so setSelectedTab always
            // targets the most recently created page.
            tabSheet = new EditorTabbedPropertySheetPage(this);
            return tabSheet;
        }
        return super.getAdapter(adapter);
    }

    private void addPartListener() {
        partListener = new IPartListener2() {
            // Counts handled open events; the listener is added to the whole workbench page, so it
            // is notified when any part on that page opens, not only this editor.
            int i = 0;
            @Override
            public void partVisible(IWorkbenchPartReference arg0) {
            }
            @Override
            public void partOpened(IWorkbenchPartReference arg0) {
                Definitions definitions = getModelHandler().getDefinitions();

                // Handle decorator for markers
                IFile file = getIFlowResource(definitions);
                // File is null when the resource URI is not a platform URI; decorators are then
                // skipped.
                if (null != file) {
                    MarkerUtils.initAndCreateDecoratorForMarker(getDiagramTypeProvider(), file);
                }

                // Set target namespace on new Integration Flow
                String targetNs = definitions.getTargetNamespace();
                if (null == targetNs || targetNs.isEmpty()) {
                    // The Definitions belong to a transactional editing domain, so the change is
                    // wrapped in a RecordingCommand and run on that domain's command stack.
                    TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(definitions);
                    domain.getCommandStack().execute(new RecordingCommand(domain) {
                        protected void doExecute() {
                            definitions.setTargetNamespace(TARGET_NAMESPACE);
                        }
                    });
                    // Saving right away also flushes the command stack, so the namespace change
                    // cannot be undone by the user.
                    saveModelFile();
                }
                // Save the model once, the first time a part is opened.
                if (i == 0) {
                    saveModelFile();
                    i++;
                }
            }
            @Override
            public void partInputChanged(IWorkbenchPartReference arg0) {
            }
            @Override
            public void partHidden(IWorkbenchPartReference arg0) {
            }
            @Override
            public void partDeactivated(IWorkbenchPartReference arg0) {
            }
            @Override
            public void partClosed(IWorkbenchPartReference arg0) {
            }
            @Override
            public void partBroughtToTop(IWorkbenchPartReference arg0) {
            }
            @Override
            public void partActivated(IWorkbenchPartReference arg0) {
            }
        };
        getSite().getPage().addPartListener(partListener);
    }

    /**
     * @param eObj
     *            the model object whose resource is looked up
     * @return {@link IFile}
     */
    private IFile getIFlowResource(EObject eObj) {
        Resource eResource = eObj.eResource();
        // EMF returns null here for URIs that are not platform URIs, such as file URIs; the log
        // message then shows the path as null.
        String fileRelativePath = eResource.getURI().toPlatformString(true);
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        if (null != fileRelativePath) {
            return root.getFile(new Path(fileRelativePath));
        } else {
            PluginActivator
                    .getDefault()
                    .getLog()
                    .log(new Status(IStatus.ERROR, "com.sap.ifl.ui", MessageFormat.format(
                            "Unable to find file at location {0}", fileRelativePath)));
            return null;
        }
    }

    /**
     * Save model file.
     */
    private void saveModelFile() {
        try {
            bpmnResource.save(null);
            // The cast assumes the editing domain uses a BasicCommandStack; another stack type
            // would throw ClassCastException.
            BasicCommandStack commandStack = (BasicCommandStack) getEditingDomain()
                    .getCommandStack();
            if (commandStack != null) {
                /*
                 * Mark the save point and clear the undo / redo history.
                 */
                commandStack.saveIsDone();
                // Clearing the history after saveIsDone leaves the stack empty, so
                // updateDirtyState reports the editor as not dirty.
                commandStack.flush();
            }
            updateDirtyState();
        } catch (IOException e) {
            PluginActivator.logError(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * see org.eclipse.graphiti.ui.editor.DiagramEditor#selectionChanged(org.eclipse.ui.IWorkbenchPart,
     * org.eclipse.jface.viewers.ISelection)
     */
    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        super.selectionChanged(part, selection);

        if (selection instanceof ITreeSelection) {
            TreePath[] treePaths = ((ITreeSelection) selection).getPaths();
            // A non-empty tree selection elsewhere clears the diagram selection; the viewer check
            // covers calls that arrive before the graphical viewer exists.
            if (null != treePaths && null != getGraphicalViewer()) {
                getGraphicalViewer().deselectAll();
            }
        }
    }

    @Override
    public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
        super.preferenceChange(event);

        Bpmn2Preferences pref = Bpmn2Preferences.getInstance();

        /*
         * Mark the shape style of intermediate catch events dirty and apply it to start and end events and to
         * exclusive and parallel gateways.
         */

        ShapeStyle shapeStyle = pref.getShapeStyle(IntermediateCatchEvent.class);
        // Marking the style dirty lets listeners of the preference store treat it as changed.
        shapeStyle.setDirty(true);

        // Start and end events and both gateway types all get the intermediate catch event style
        // on every preference change, overriding their own settings.
        pref.setShapeStyle(StartEvent.class, shapeStyle);
        pref.setShapeStyle(EndEvent.class, shapeStyle);
        pref.setShapeStyle(ExclusiveGateway.class, shapeStyle);
        pref.setShapeStyle(ParallelGateway.class, shapeStyle);

        try {
            // Persists the preference store; a BackingStoreException is logged, and the in-memory
            // styles set above stay in place.
            pref.flush();
        } catch (BackingStoreException e) {
            PluginActivator.logError(e);
        }
    }

}
