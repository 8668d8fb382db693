/*
 * Lets the user pick a script file from the project's src/main/resources/script folder and record
 * its name as the "script" property of a script-type call activity. execute resolves the activity
 * behind the first selected pictogram element, and updateScript gathers the project and its
 * file-system location from the editor input. assignScript builds a selection dialog whose query
 * handler lists the folder's files, then writes the chosen file name onto the activity. execute
 * then refreshes the element's shape and reselects it, and hasDoneChanges reports whether a file
 * was actually assigned.
 */
package com.sap.ifl.ui.features;

import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.util.DiagramUtil;
import com.sap.ifl.ui.util.Util;
import com.sap.it.core.ifl.common.util.IFlowUtility;
import com.sap.it.ide.ui.core.api.dialog.model.GenericSelectionElementRow;
import com.sap.it.ide.ui.core.dialog.GenericSelectionDialog;
import com.sap.it.ide.ui.core.dialog.model.GenericSelectionContentProvider;
import com.sap.it.ide.ui.core.dialog.model.IQueryHandler;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.bpmn2.CallActivity;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.platform.IDiagramContainer;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.ui.editor.DiagramEditorInput;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.ui.IFileEditorInput;

public class AssignScriptProcessorFeature extends AbstractCustomFeature {

	/**
	 * Set to true only after a script has been assigned, and never reset, so a later cancelled run
	 * on the same instance still reports changes.
	 */
	private boolean hasDoneChanges;
	
	private static final String PROJECT_LOCATION_CONSTANT = "projectFile";
	private static final String PROJECT_CONSTANT = "project";
	/**
	 * Held per instance: the constructor sets it to the container of this feature's diagram, and
	 * execute and updateScript use that container.
	 */
	private IDiagramContainer editor = null;

	public AssignScriptProcessorFeature(IFeatureProvider fp) {
		super(fp);
		editor = this.getDiagramBehavior().getDiagramContainer();
	}

	@Override
	public void execute(ICustomContext context) {
		// A non-CallActivity or null object (no pictogram element) makes execute do nothing.
		EObject obj = getEobjectForContext(context);
		if (obj instanceof CallActivity) {
			// True only when the dialog ends with OK and a row is selected; a cancel still runs
			// the update and reselection below.
			boolean updateScript =updateScript((CallActivity)obj, editor);
			getFeatureProvider().updateIfPossible(
					new UpdateContext(context.getPictogramElements()[0]));
			if(updateScript)
				hasDoneChanges=true;
			// Moves the selection to the diagram, then back to every pictogram element linked to
			// the activity, so the activity ends up selected again after the update.
			editor.selectPictogramElements(new PictogramElement[] {getDiagram()});
			
			List<PictogramElement> pe = Graphiti.getLinkService().getPictogramElements(getDiagram(), obj);
			if (pe!=null&&pe.size()>0) {
			    editor.selectPictogramElements(pe.toArray(new PictogramElement[0]));
			}
		}

	}

	/**
	 * The project and its location are added only for an IntegrationFlowEditorPage with a file or
	 * diagram input; otherwise project stays null and the map stays empty, so the dialog lists
	 * nothing.
	 */
	public static boolean updateScript(CallActivity obj, IDiagramContainer editor) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		IProject project = null;
		if (editor instanceof IntegrationFlowEditorPage) {
			IntegrationFlowEditorPage page = (IntegrationFlowEditorPage) editor;
			if(page.getFileEditorInput() instanceof IFileEditorInput){
				project = ((IFileEditorInput) page.getFileEditorInput()).getFile().getProject();
				parameters.put(PROJECT_CONSTANT, project);
				parameters.put(PROJECT_LOCATION_CONSTANT, project.getLocation().toFile());
			}
			else if(page.getFileEditorInput() instanceof DiagramEditorInput){
				DiagramEditorInput coreInput = (DiagramEditorInput) page.getFileEditorInput();
				project = Util.getWorkspaceProjectFromEObject(DiagramUtil.getDiagramFromDiagramInput(coreInput));
				parameters.put(PROJECT_CONSTANT, project);
				parameters.put(PROJECT_LOCATION_CONSTANT, project.getLocation().toFile());
			}
		}
	
		return assignScript(obj, parameters, project);
	}

	private static boolean assignScript(CallActivity obj, HashMap<String, Object> parameters, IProject project) {
		GenericSelectionContentProvider contentProvider = new GenericSelectionContentProvider(
				"Adapter", parameters, new String[] {
						"scripts"}, new String[] { "Scripts" }, new IQueryHandler() {

					@Override
					public void acquireConnection() {
					    /**
					     * Intentionally left blank
					     */
					}

					@Override
					public List<GenericSelectionElementRow> getResults(String type,
							HashMap<String, Object> queryMap) {
						List<GenericSelectionElementRow> resultList = new ArrayList<>();
						// Reads the location that updateScript stored under "projectFile"; an
						// absent entry yields an empty list.
						Object parameter = queryMap.get(PROJECT_LOCATION_CONSTANT);
						if (parameter != null && parameter instanceof File) {
							File f = (File) parameter;
							String location = f.getAbsolutePath();
							// For a project located at /ws/p this resolves to
							// /ws/p/src/main/resources/script.
							File projectFiles = new File(location.concat(File.separator).concat("src/main/resources/script"));
							if (projectFiles != null) {
								// listFiles returns null when that path is not an existing
								// directory, which the null check below handles.
								File[] child = projectFiles.listFiles(new FileFilter() {
									
									@Override
									public boolean accept(File file) {
										// A name without a dot is rejected before the
										// supported-type check, so extensionless files never
										// appear.
										if (file!=null && file.getName().indexOf('.') != -1 && IFlowUtility.isScriptFileTypeSupported(file.getName()))
											return true;
										return false;
									}
								});
								if (child != null) {						
									for (final File file : child) {
										Map<String, String> resultMap = new HashMap<String, String>();
										// The file name is both the row key and the value of the
										// "scripts" column declared for the content provider.
										resultMap.put("scripts", file.getName());
										GenericSelectionElementRow elementRow = new GenericSelectionElementRow(
												file.getName(), resultMap);
										resultList.add(elementRow);
									}
								} 
							}
						}
						return resultList ;
					}
				});
		GenericSelectionDialog dialog = new GenericSelectionDialog(null,
				Messages.AssignScriptProcessorFeature_0,
				Messages.AssignScriptProcessorFeature_1, contentProvider, false, null);
		int result = dialog.open();
		// Dialog.OK is JFace's return code for the OK button; any other result, such as cancel,
		// leaves the activity unchanged.
		if (result == Dialog.OK) {
			GenericSelectionElementRow row = (GenericSelectionElementRow) dialog.getFirstResult();
			if (row != null) {
			    updateScriptInResource(obj, row, project);
				    return true;
			    }
			}
		return false;
	}

	private static void updateScriptInResource(CallActivity obj,
			GenericSelectionElementRow row, IProject project) {

		// Stores the row key, which is the script file name, under the property name "script" on
		// the activity; the project argument is not used here.
		IflPropertyHelper.createUpdateDeleteProperty(row.getKey(), "script",
				obj);
	}

	@Override
	public boolean canExecute(ICustomContext context) {
		return isAvailable(context);
	}
	
	@Override
	public boolean isAvailable(IContext context) {
		 if (context instanceof ICustomContext) {
		      EObject obj = getEobjectForContext((ICustomContext)context);
		      if(obj instanceof CallActivity) {
		        // Uses the utils package's IflPropertyHelper, not the imported properties one, to
		        // limit the feature to activities of type "Script".
		        return com.sap.ifl.ui.utils.IflPropertyHelper.assertActivityType(obj, "Script");
		      }
		    }
		    return false;
		}

	@Override
	public String getName() {
		return Messages.AssignScriptProcessorFeature_2;
	}



	/**
	 * Returns the business object linked to the first pictogram element, or null when the context
	 * has no elements or the first one is null.
	 */
	public static EObject getEobjectForContext(ICustomContext context) {
		PictogramElement[] peElements = context.getPictogramElements();
		if (peElements != null && peElements.length > 0) {
			PictogramElement pe = peElements[0];
			if (pe != null) {
				return Graphiti.getLinkService()
						.getBusinessObjectForLinkedPictogramElement(pe);
			}
		}
		return null;
	}
	@Override
	public boolean hasDoneChanges() {
		return this.hasDoneChanges;
	}
	
	@Override
	public String getImageId() {
		return IflImageProvider.IMG_16_SCRIPT;
	}

}
