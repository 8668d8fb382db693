/*
 * Turns value mapping check results into markers and records them in a static map from resource to
 * marker list, so that each new run can delete the old ones. handleResult clears the project's
 * recorded markers and then builds a handle to value_mapping.xml. If that handle is non-null and
 * the result has messages, it creates one marker on the project per message. resetMarkers runs
 * only the clearing step.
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

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * This class is responsible for handling the result and providing UI feedback
 * for Value Mapping check
 *
 *
 */
public class ValueMappingCheckResultHandler implements ICheckResultHandler {
	/**
	 * Shared by all instances of this handler. It keeps the markers created for a project
	 * that have not been deleted yet.
	 */
	private static Map<IResource, List<IMarker>> resourceMarkerMap =new  HashMap<IResource, List<IMarker>>();
	
	/**
	 * The name of the Value Mapping File
	 */
	private static final String VALUE_MAPPING_XML = "value_mapping.xml";
	
	/** {@inheritDoc} */
	@Override
	public void handleResult(final String projectId, final IResult result) {
		if (null != projectId) {
			IWorkspaceRoot checkWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
			IProject checkProject = checkWorkspaceRoot.getProject(projectId);
			if (null != checkProject) {
				// The reset comes before both the file check and the null-result check, so old
				// markers are removed even when no new ones follow.
				resetResourceMarkerMap(checkProject);
				// The handle is built from the absolute filesystem location of value_mapping.xml.
				// It only decides whether the loop runs, because the markers below are still
				// created on the project rather than on this file.
				IFile valueMappingFile = checkProject.getFile(
						new Path(checkProject.getLocation().toFile().getAbsolutePath() + "/" + VALUE_MAPPING_XML));
				if (valueMappingFile != null) {
					if(null == result || null == result.getiResultMessageList()) {
	            		return;
	            	}
					for (IResultMessage resultMessage : result.getiResultMessageList()) {
						try {
							// A CoreException for one message is logged at INFO level and the loop
							// moves on to the next message.
							IMarker marker = MarkerUtils.createMarker(checkProject, resultMessage,
									(String) resultMessage.getResultObject());
							addMarker(checkProject, marker);
						} catch (CoreException exception) {
							PluginActivator.getDefault().getLog().log(
									new Status(IStatus.INFO, "com.sap.ifl.ui", exception.getMessage(), exception));
						}
					}
				}
			}
		}

	}

	/** {@inheritDoc} */
	@Override
	public String getType() {
		return "ValueMapping";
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
	
	/**
	 * Reset the marker view and the custom marker cache
	 * @param resource
	 */
	private void resetResourceMarkerMap(IResource resource) {
		// A resource never recorded has nothing to delete, so the method returns at once.
		if(null == resource || !resourceMarkerMap.containsKey(resource)) {
			return;
		}
		List<IMarker> markerList = resourceMarkerMap.get(resource);
		if(null == markerList) {
			return;
		}
			// Markers removed elsewhere are skipped by exists(), so delete() is
			// called only on live markers.
			for (IMarker marker : markerList) {
				if (marker.exists()) {
					try {
						marker.delete();
					} catch (CoreException exception) {
						// A failed delete is logged without its stack trace and does not stop the
						// other markers from being deleted.
						PluginActivator.getDefault().getLog().log(
								new Status(IStatus.INFO, "com.sap.ifl.ui", exception.getMessage()));
					}
				}
			}
			// The list is pruned only after all deletes have been tried. Markers whose delete
			// failed still exist and remain for the next reset.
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
