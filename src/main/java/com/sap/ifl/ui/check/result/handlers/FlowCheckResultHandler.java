/*
 * Turns integration flow check results into workspace markers on the project's first .iflw file
 * and, when that flow is open in its multi-page editor, into decorators on its diagram.
 * handleResult and resetMarkers find the file the same way: they scan a fixed folder on disk for
 * .iflw files, take the first one, and use its base name to look up an open editor. With an open
 * diagram editor, the old decorators are reset before new markers are added, and the editor is
 * notified only when something changed. With no editor open, only the decorator-to-marker map in
 * MarkerUtils is cleared and plain file markers are created.
 */
package com.sap.ifl.ui.check.result.handlers;

import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.utils.MarkerUtils;
import com.sap.it.core.ifl.common.util.ErrorMarkerUtil;
import com.sap.it.ide.ifl.mpe.IntegrationFlowEditorPart;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;
import com.sap.it.ide.ui.core.api.checks.ICheckResultHandler;
import com.sap.it.ide.ui.core.api.checks.IResult;
import com.sap.it.ide.ui.core.api.checks.IResultMessage;
import com.sap.it.ide.ui.core.project.ProjectUtil;
import com.sap.it.ide.ui.core.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.ui.editor.DiagramEditor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;

/**
 * This class is responsible for handling the result and providing UI feedback
 * for flow check. Markers are set for the diagram objects in the graphical
 * Editor page
 */
public class FlowCheckResultHandler implements ICheckResultHandler {

    /**
     * Project-relative folder holding the flow model; it is used both as the suffix of the
     * absolute filesystem path that is scanned and as the workspace path of the IFile.
     */
    private static final String SRC_MAIN_RESOURCES_SCENARIOFLOWS_INTEGRATIONFLOW = "src/main/resources/scenarioflows/integrationflow";//$NON-NLS-1$

    public void handleResult(final String projectId, final IResult result) {
        // Display.getCurrent() is null off the SWT UI thread, so results delivered on any other
        // thread are dropped here without touching editors, decorators or markers.
        if (null != Display.getCurrent()) {
                    if (null != projectId) {
                        IWorkspaceRoot checkWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
                        IProject checkProject = checkWorkspaceRoot.getProject(projectId);
                        if (null != checkProject) {
                            // An absolute filesystem path is built here because
                            // ProjectUtil.getFilesWithExtension works on a java.io.File directory
                            // rather than a workspace resource.
                            String iflwFileLocation = checkProject.getLocation().toFile().getAbsolutePath() + "/"
                        		    + SRC_MAIN_RESOURCES_SCENARIOFLOWS_INTEGRATIONFLOW;
                        	//Returns the files with requested file name extension.
                    		List<File> iflowFileList = ProjectUtil.getFilesWithExtension(new File(iflwFileLocation), 
                    				".iflw");
                            // With no .iflw file in the folder, nothing is marked and existing
                            // markers and decorators are left as they are.
                            if (!iflowFileList.isEmpty()) {
                            	// Get the file in the location specified above        			
                            	File iflow = iflowFileList.get(0);
                                // Only the first file in the listing is used, so any further .iflw
                                // files in the folder get no markers. The IFile is built from the
                                // workspace-relative folder plus the file name so that markers
                                // attach to the workspace resource.
                                IFile iflowModelFile = checkProject.getFile(new Path(SRC_MAIN_RESOURCES_SCENARIOFLOWS_INTEGRATIONFLOW + "/" + iflow.getName()));
                                if (null != iflowModelFile) {
                                    // The editor lookup key is the file name minus its extension;
                                    // for example "Order.iflw" has 10 characters, minus 5 leaves
                                    // "Order".
                                    IEditorPart iflEditorPart =
                                        Util.findEditor(checkProject, iflow.getName().substring(0, iflow.getName().length() - ".iflw".length()));
                                    try {
                                        if (null != iflEditorPart) {
                                            // An open editor of another type, or one whose
                                            // graphical page is not a DiagramEditor, gets neither
                                            // decorators nor new markers.
                                            if (iflEditorPart instanceof IntegrationFlowMultiPageEditor) {
                                                IntegrationFlowMultiPageEditor iflMultiPageEditor = (IntegrationFlowMultiPageEditor) iflEditorPart;
                                                IntegrationFlowEditorPart graphEditorPart = iflMultiPageEditor.getGraphicalEditorPage();
                                                if (graphEditorPart instanceof DiagramEditor) {
                                                		// Existing decorators are reset first so stale ones
                                                		// from the previous run disappear; the returned flag
                                                		// records whether that reset changed anything.
                                                		boolean isMarkerModified = MarkerUtils.reSetDecoratorForMarker(((DiagramEditor) graphEditorPart).getDiagramTypeProvider(),
                                                        	iflowModelFile);
                                                		// createMarkers returns null only for a null result
                                                		// or a null message list, hence the null check
                                                		// below.
                                                		List<IMarker> markerList = createMarkers(result, iflowModelFile);
                                                		//If atleast one marker is created then set flag as true
                                                		if(null != markerList && !markerList.isEmpty()) {
                                                			// Decorators are built from the markers just
                                                			// created, so this call must follow createMarkers.
                                                			MarkerUtils.initAndCreateDecoratorForMarker(((DiagramEditor) graphEditorPart).getDiagramTypeProvider(),iflowModelFile);
                                                			isMarkerModified = true;
                                                		}
                                                		// Fire the event only if the markers have changed
                                                		if(isMarkerModified) {
                                                			// The event is skipped when neither the reset nor
                                                			// new markers changed anything, for example an empty
                                                			// result on a diagram that had no decorators.
                                                			iflMultiPageEditor.fireEvent(IEditorPart.PROP_DIRTY);
                                                		}
                                                    
                                                }
                                            }
                                        } else {
                                        	// No editor is open, so the cached decorator-to-marker
                                        	// state is cleared and markers are written to the file
                                        	// only; the returned list is not needed because no
                                        	// decorator is drawn.
                                        	MarkerUtils.clearDecoratorMarkerMap(iflowModelFile);
                                        	createMarkers(result, iflowModelFile);
                                        }
                                    } catch (CoreException exception) {
                                        // A CoreException from any marker or decorator step ends
                                        // the rest of this run and is logged at INFO level under
                                        // the plug-in id.
                                        PluginActivator.getDefault().getLog().log(new Status(IStatus.INFO, "com.sap.ifl.ui", exception.getMessage(), exception));
                                    }
                                }
                            }
                        }
                    }
        }
    }

    /**
     * The handler answers for two types, given as one string joined by a "|".
     */
    public String getType() {
        return "IFlowEditor|ComponentMetadataEditor";//$NON-NLS-1$
    }
    
    /**
     * Creates one marker on the .iflw file for each result message whose navigation URI yields
     * both a non-empty element ID and a non-empty element type; other messages are skipped
     * silently. Returns the markers created, possibly an empty list, or null when the result or
     * its message list is null.
     */
    private List<IMarker> createMarkers(final IResult result,
    		final IFile iflowModelFile) throws CoreException {
    	if(null != result && null != result.getiResultMessageList()) {
    		List<IMarker> markerList = new ArrayList<>();
            for (IResultMessage resultMessage : result.getiResultMessageList()) {
            	// The string form of the result object is the navigation URI that ErrorMarkerUtil
            	// splits into element ID and element type.
            	String navigationURI = resultMessage.getResultObject().toString();
            	// Create an ErrorMarkerUtil object
            	ErrorMarkerUtil errorMarkerUtil = new ErrorMarkerUtil(navigationURI);
            	String elementId = errorMarkerUtil.getElementId();
            	String elementType = errorMarkerUtil.getElementType();
            	if(null != elementId && null != elementType && !(elementId.isEmpty()) && !(elementType.isEmpty())) {
            		// The diagram model object is looked up in the file on disk by ID and type.
            		// MarkerUtils.addMarker then links it to the marker so a decorator can later
            		// be placed on that element.
            		EObject eElementObject = MarkerUtils.findObject(iflowModelFile.getLocation().toFile().getAbsolutePath(), elementId, elementType);
            		IMarker marker = MarkerUtils.createMarker(iflowModelFile, resultMessage, (String)resultMessage.getResultObject());
            		MarkerUtils.addMarker(iflowModelFile, eElementObject, marker);
            		markerList.add(marker);
            	}
            }
            return markerList;
    	}		
		return null;
    }

	/**
	 * Clears decorators for the same .iflw file that handleResult targets, without creating
	 * markers or firing PROP_DIRTY. Unlike handleResult, it does not check for a current Display.
	 */
	@Override
	public void resetMarkers(String projectId) {
		if (null != projectId) {
            IWorkspaceRoot checkWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
            IProject checkProject = checkWorkspaceRoot.getProject(projectId);
            if (null != checkProject) {
                String iflwFileLocation = checkProject.getLocation().toFile().getAbsolutePath() + "/"
            		    + SRC_MAIN_RESOURCES_SCENARIOFLOWS_INTEGRATIONFLOW;
            	//Returns the files with requested file name extension.
        		List<File> iflowFileList = ProjectUtil.getFilesWithExtension(new File(iflwFileLocation), 
        				".iflw");
                if (!iflowFileList.isEmpty()) {
                	// Get the file in the location specified above        			
                	File iflow = iflowFileList.get(0);
                    IFile iflowModelFile = checkProject.getFile(new Path(SRC_MAIN_RESOURCES_SCENARIOFLOWS_INTEGRATIONFLOW + "/" + iflow.getName()));
                    if (null != iflowModelFile) {
                        IEditorPart iflEditorPart =
                            Util.findEditor(checkProject, iflow.getName().substring(0, iflow.getName().length() - ".iflw".length()));
                            if (null != iflEditorPart) {
                                if (iflEditorPart instanceof IntegrationFlowMultiPageEditor) {
                                    IntegrationFlowMultiPageEditor iflMultiPageEditor = (IntegrationFlowMultiPageEditor) iflEditorPart;
                                    IntegrationFlowEditorPart graphEditorPart = iflMultiPageEditor.getGraphicalEditorPage();
                                    if (graphEditorPart instanceof DiagramEditor) {
                                    		MarkerUtils.reSetDecoratorForMarker(((DiagramEditor) graphEditorPart).getDiagramTypeProvider(),
                                            	iflowModelFile);
                                    }
                                }
                            } else {
                            	// Without an open editor, only the decorator-to-marker map for the
                            	// file is cleared.
                            	MarkerUtils.clearDecoratorMarkerMap(iflowModelFile);
                            }
                        }
                    }
                }
		}
	}

}
