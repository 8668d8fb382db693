/*
 * Turns project check results into markers on the project resource and keeps them in a static
 * per-resource map so that the next run can remove them. Each handleResult call first deletes the
 * project's recorded markers, then adds one marker per result message. resetMarkers only deletes.
 * The reset walks the list with an explicit iterator, deleting and pruning in one pass.
 */
package com.sap.ifl.ui.check.result.handlers;

import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.utils.MarkerUtils;
import com.sap.it.ide.ui.core.api.checks.ICheckResultHandler;
import com.sap.it.ide.ui.core.api.checks.IResult;
import com.sap.it.ide.ui.core.api.checks.IResultMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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

/**
 * This class is responsible for handling the result and providing UI feedback
 * for project check
 *
 */
public class ProjectCheckResultHandler implements ICheckResultHandler {
	
	/**
	 * Static, so every handler instance shares it. It maps each project to the markers created for
	 * it that are not yet confirmed deleted, and an entry stays even after its list is emptied.
	 */
	private static Map<IResource, List<IMarker>> resourceMarkerMap =new  HashMap<IResource, List<IMarker>>();

	/** {@inheritDoc} */
	@Override
	public void handleResult(final String projectId, final IResult result) {
		if (null != projectId) {	
            IWorkspaceRoot checkWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
            IProject checkProject = checkWorkspaceRoot.getProject(projectId);
            if (null != checkProject) {
            	// Clearing first means a null result or a null message list still removes the
            	// previous run's markers before the early return.
            	resetResourceMarkerMap(checkProject);
            	// Guard clause
            	if(null == result || null == result.getiResultMessageList()) {
            		return;
            	}
                for (IResultMessage resultMessage : result.getiResultMessageList()) {
                    // Each message gets its own try, so a CoreException on one is logged at INFO
                    // level and the rest are still marked.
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
		return "Project";
	}
	
	/**
	 * Appends the marker to the resource's list, creating the list on first use; a null resource
	 * or marker is ignored. The put only matters for a new list, since an existing list is changed
	 * in place.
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
		if(null == resource || !resourceMarkerMap.containsKey(resource)) {
			return;
		}
		List<IMarker> markerList = resourceMarkerMap.get(resource);
		if (null == markerList) {
			return;
		}
		// Markers that no longer exist are dropped from the list; exists() skips markers
		// already deleted elsewhere.
		for (Iterator<IMarker> iterator = markerList.iterator(); iterator.hasNext();) {
			IMarker marker = iterator.next();
			if (marker.exists()) {
				try {
					marker.delete();
				} catch (CoreException exception) {
					PluginActivator.getDefault().getLog().log(
							new Status(IStatus.INFO, "com.sap.ifl.ui", exception.getMessage()));
				}
			}
			// This is checked again after delete(), so only a marker that survived a failed delete
			// is kept for a retry. Removing through the iterator avoids a
			// ConcurrentModificationException during the loop.
			if (!marker.exists()) {
				iterator.remove();
			}
		}
		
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
