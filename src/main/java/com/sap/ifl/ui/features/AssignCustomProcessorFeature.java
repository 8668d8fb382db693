/*
 * Adds a diagram action for "Custom Processor" call activities that lets the user pick a file from
 * the project's src/main/resources/script folder and stores it on the activity. execute takes the
 * business object of the first selected pictogram element and hands it to assignScript.
 * assignScript finds the project from the editor input, opens a selection dialog whose query
 * handler lists that folder, and on a choice calls updateScriptInResource to write the "script"
 * and "processor" properties. execute then asks for an update of the element and reselects the
 * activity, and hasDoneChanges reports whether a script was chosen.
 */
package com.sap.ifl.ui.features;

import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.util.DiagramUtil;
import com.sap.ifl.ui.util.Util;
import com.sap.it.ide.ui.core.api.dialog.model.GenericSelectionElementRow;
import com.sap.it.ide.ui.core.dialog.GenericSelectionDialog;
import com.sap.it.ide.ui.core.dialog.model.GenericSelectionContentProvider;
import com.sap.it.ide.ui.core.dialog.model.IQueryHandler;

import java.io.File;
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
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IFileEditorInput;

public class AssignCustomProcessorFeature extends AbstractCustomFeature {

	/**
	 * Becomes true only after a script was actually chosen and is never reset to false, so it
	 * stays true for later executions of the same instance.
	 */
	private boolean hasDoneChanges;
	/**
	 * Key for the project's folder on disk (a File) in the dialog parameters; the query handler
	 * reads it back with this same key.
	 */
	private static final String PROJECT_LOCATION_CONSTANT = "projectFile";
	private static final String PROJECT_CONSTANT = "project";
	/**
	 * Held per instance: the container of this feature's diagram.
	 */
	private IDiagramContainer editor = null;
	
	public AssignCustomProcessorFeature(IFeatureProvider fp) {
	        super(fp);
	        // Captured once here because execute and assignScript both select elements through it
	        // and read its editor input.
	        editor = getDiagramBehavior().getDiagramContainer();
	}

	@Override
	public void execute(ICustomContext context) {
		EObject obj = getEobjectForContext(context);
		if (obj instanceof CallActivity) {
			boolean updateScript = assignScript((CallActivity)obj);
		    // The update is requested even when the dialog was cancelled and nothing was written.
		    getFeatureProvider().updateIfPossible(new UpdateContext(
		            context.getPictogramElements()[0]));
		    
		    if(updateScript){
		    	hasDoneChanges = true;
		    }
		    // Selecting the diagram first replaces the current selection; the activity's linked
		    // elements are then selected, and if none are linked the diagram stays selected.
		    editor.selectPictogramElements(new PictogramElement[]{this.getDiagram()});
		    List<PictogramElement> pe = Graphiti.getLinkService().
		    		getPictogramElements(getDiagram(), obj);
		    if(pe != null && pe.size() > 0) editor.selectPictogramElements(pe.toArray(new PictogramElement[0]));		    
		}
	}

	private boolean assignScript(final CallActivity obj) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		IProject project = null;
		// If the editor is not an IntegrationFlowEditorPage or its input is neither kind, the
		// parameters stay empty and project stays null, so the handler finds no location and the
		// dialog lists nothing.
		if(editor instanceof IntegrationFlowEditorPage){
			IntegrationFlowEditorPage page = (IntegrationFlowEditorPage) editor;
			if(page.getFileEditorInput() instanceof IFileEditorInput){
				project = ((IFileEditorInput)page.getFileEditorInput()).getFile().getProject();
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
		// One column whose key "scripts" matches the key each row's value map is filled under
		// below.
		GenericSelectionContentProvider contentProvider = new GenericSelectionContentProvider("Adapter", parameters,
			    new String[]{"scripts"},
			    new String[]{"Scripts"},			   
			    new IQueryHandler() {
			        // Offers every file in the project's script folder as a selectable row
			        public List<GenericSelectionElementRow> getResults(String type, HashMap<String, Object> queryMap) {				    	
			        	List<GenericSelectionElementRow> resultList = new ArrayList<GenericSelectionElementRow>();
				       
			        	Object parameter = queryMap.get(PROJECT_LOCATION_CONSTANT);			        		
			        		if (parameter != null && parameter instanceof File) {
			        		File f = (File) parameter;
			        		String location  = f.getAbsolutePath();
			        		// For a project at /ws/p this gives /ws/p/src/main/resources/script.
			        		File projectFiles = new File(location + File.separator +"src/main/resources/script");
			        		File[] child = null;
			        		if(projectFiles != null){
			        			 // File.listFiles returns null when the path is missing or not a
			        			 // directory, and then the empty list is returned.
			        			 child = projectFiles.listFiles();
			        		   			        			
							if(child != null){
								// Every entry is listed without filtering, so subfolders appear as
								// rows too; the file name serves as both the row key and its
								// "scripts" cell.
								for(File file : child){
									Map<String,String> resultMap = new HashMap<String,String>();
									resultMap.put("scripts", file.getName());
									GenericSelectionElementRow elementRow =new GenericSelectionElementRow(file.getName(), resultMap);
									resultList.add(elementRow);
								}
								return resultList;
							}
			        	}
			        }
			        return resultList;
			        }
			        public void acquireConnection() {
			        }
			});
		
		GenericSelectionDialog dialog = new GenericSelectionDialog(null, "Select script", "Select javascript " +
	    		" or groovy scripts for custom processing", contentProvider, false, null);
		int open = dialog.open();
		// Only OK with a non-null first result counts as a change; cancelling or confirming with
		// nothing selected returns false.
		if(open == Window.OK){
			GenericSelectionElementRow row = (GenericSelectionElementRow)dialog.getFirstResult();
			if(row != null){
				updateScriptInResource(obj, row, project);
				return true;
			}
		}
		return false;
	}
	
	private static void updateScriptInResource(CallActivity obj, GenericSelectionElementRow row, IProject project) {		
		// The row key, which is the chosen file name, becomes the "script" property, and
		// "processor" is then fixed to "Custom_Script".
		IflPropertyHelper.createUpdateDeleteProperty(row.getKey(), "script", obj);
		IflPropertyHelper.createUpdateDeleteProperty("Custom_Script", "processor", obj);
	}

	@Override
	public boolean canExecute(ICustomContext context) {
		return isAvailable(context);
	}
	
	@Override
	public boolean isAvailable(IContext context) {
		if(context instanceof ICustomContext){
			EObject obj = getEobjectForContext((ICustomContext)context);
			if(obj instanceof CallActivity){
				// Fully qualified because the imported IflPropertyHelper from the properties
				// package has the same simple name.
				return com.sap.ifl.ui.utils.IflPropertyHelper.assertActivityType(obj, "Custom Processor");
			}
		}
		return false;
	}
	
	@Override
	public String getName() {
		return "Assign Custom Script";
	}
	
	@Override
	public String getImageId() {
		return IflImageProvider.IMG_16_MESSAGE_MAPPING;
	}

	/**
	 * Only the first selected pictogram element is looked at; null is returned when there is none
	 * or it is null.
	 */
	public static EObject getEobjectForContext(ICustomContext context){
		PictogramElement[] peElements = context.getPictogramElements();
		if(peElements != null && peElements.length > 0){
			PictogramElement pe = peElements[0];
			if(pe != null){
				return Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(pe);
			}
		}
		return null;
    }
	
	@Override
	public boolean hasDoneChanges() {
		return hasDoneChanges;
	}
	
}
