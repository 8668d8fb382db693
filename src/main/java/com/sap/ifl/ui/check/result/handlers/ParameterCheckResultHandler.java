/*
 * Turns parameter check results into markers on the project resource and records them in a static
 * map from resource to marker list, so that a later run can delete them. handleResult first
 * deletes the markers recorded for the project, then creates one marker per result message and
 * records it. resetMarkers performs only the deletion step, and a null result likewise only clears
 * the previous markers.
 */
package com.sap.ifl.ui.check.result.handlers;

import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.utils.MarkerUtils;
import com.sap.it.ide.ui.core.api.checks.ICheckResultHandler;
import com.sap.it.ide.ui.core.api.checks.IResult;
import com.sap.it.ide.ui.core.api.checks.IResultMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ParameterCheckResultHandler implements ICheckResultHandler {
	
	/**
	 * Static, so all instances share one map. Entries are never removed; deleted markers are
	 * dropped from their list on reset.
	 */
	private static Map<IResource, List<IMarker>> resourceMarkerMap =new  HashMap<IResource, List<IMarker>>();

	/** {@inheritDoc} */
	@Override
	public void handleResult(final String projectId, final IResult result) {
		if (null != projectId) {	
            IWorkspaceRoot checkWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
            IProject checkProject = checkWorkspaceRoot.getProject(projectId);
            if (null != checkProject) {
            	// The reset runs before the null check so that a run with no messages still
            	// removes the last run's markers.
            	resetResourceMarkerMap(checkProject);
            	// Guard clause
            	if(null == result || null == result.getiResultMessageList()) {
            		return;
            	}
                for (IResultMessage resultMessage : result.getiResultMessageList()) {
                    // A CoreException on one message is logged and the loop continues with the
                    // next message, so one bad message does not stop the others from being marked.
                    try {
                    	IMarker marker = MarkerUtils.createMarker(checkProject, resultMessage, (String)resultMessage.getResultObject());
                    	addMarker(checkProject, marker);
                    } catch (CoreException exception) {
                        PluginActivator.getDefault().getLog().log(
                        new Status(IStatus.INFO, "com.sap.ifl.ui", exception.getMessage(), exception));
                    }
                }
            }
        }
	}

	/** {@inheritDoc} */
	@Override
	public String getType() {
		return "Parameter";
	}
	
	/**
	 * Appends the marker to the resource's list, creating the list on first use; a null resource
	 * or marker is ignored. The put is only needed for a new list, since an existing list is
	 * changed in place.
	 */
	private void addMarker(IResource resource, IMarker marker) {
		if(null == resource || null == marker) {
			return;
		}

		List<IMarker> markerList;
		if(resourceMarkerMap.containsKey(resource)) {
			markerList = resourceMarkerMap.get(resource);
		}else {
			markerList = new ArrayList<IMarker>();
		}
		
		markerList.add(marker);
		resourceMarkerMap.put(resource, markerList);
		
	}
	
	private void resetResourceMarkerMap(IResource resource) {
		if (null == resource || !resourceMarkerMap.containsKey(resource)) {
			return;
		}
		List<IMarker> markerList = resourceMarkerMap.get(resource);
		if (null == markerList) {
			return;
		}
		// The list may hold markers already deleted elsewhere; exists() skips those.
		for (IMarker marker : markerList) {
			if (marker.exists()) {
				try {
					// A failed delete is logged without its stack trace and does not stop the
					// loop.
					marker.delete();
				} catch (CoreException exception) {
					PluginActivator.getDefault().getLog().log(
							new Status(IStatus.INFO, "com.sap.ifl.ui", exception.getMessage()));
				}
			}
		}
		// A marker whose delete() failed still exists, so it stays in the list and is tried again
		// on the next reset.
		markerList.removeIf(marker -> !marker.exists());
	}

	/** {@inheritDoc} */
	@Override
	public void resetMarkers(String projectId) {
		if (null != projectId) {
            IWorkspaceRoot checkWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
            IProject checkProject = checkWorkspaceRoot.getProject(projectId);
            if (null != checkProject) {
            	resetResourceMarkerMap(checkProject);
            }
        }
	}

}
