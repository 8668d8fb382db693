/*
 * Graphiti context-menu action on a script call activity that opens the new script file wizard in
 * a modal dialog. When the user finishes the wizard, it stores the chosen file name in the
 * activity's script property. isAvailable, reused by canExecute, gates the action on the activity
 * type. execute resolves the activity from the first selected pictogram, runs the wizard, updates
 * that pictogram and reselects the activity so key and context-menu actions apply to it.
 */
package com.sap.ifl.ui.features;

import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.ifl.ui.features.script.NewScriptFileWizard;
import com.sap.ifl.ui.properties.IflPropertyHelper;

import java.util.List;

import org.eclipse.bpmn2.CallActivity;
import org.eclipse.core.resources.IFile;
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
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;

public class CreateScriptFeature extends AbstractCustomFeature {
	
	/**
	 * Set once a wizard run has finished with OK and written the property; this class never resets
	 * it.
	 */
	private boolean hasDoneChanges;

	public CreateScriptFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void execute(ICustomContext context) {
		EObject obj = getEobjectForContext(context);
		if (obj instanceof CallActivity) {
			CallActivity ca = (CallActivity) obj;
			boolean changed = updateScript(ca);
			// The pictogram is updated even when the wizard was cancelled.
			getFeatureProvider().updateIfPossible(new UpdateContext(context.getPictogramElements()[0]));
			if (changed){
				hasDoneChanges = true;
			}
			
			// select the diagram afterwards, to allow direct key/context menu operation
			getDiagramBehavior().getDiagramContainer().selectPictogramElements(new PictogramElement[] { getDiagram() } );
			
			List<PictogramElement> pe = Graphiti.getLinkService().getPictogramElements(getDiagram(), obj);
			
			if (pe != null && pe.size() > 0)
				getDiagramBehavior().getDiagramContainer().selectPictogramElements(pe.toArray(new PictogramElement[pe.size()]));
		}
	}

	private boolean updateScript(CallActivity obj) {
		NewScriptFileWizard wizard = new NewScriptFileWizard();
		
		// The wizard starts in the project that owns the edited model file when the diagram
		// container is an IntegrationFlowEditorPage with a file; otherwise it starts on the
		// activity itself.
		IDiagramContainer editor = getDiagramBehavior().getDiagramContainer();
		IProject project = null;
		if(editor != null && editor instanceof IntegrationFlowEditorPage) {
			IntegrationFlowEditorPage fileEditor = (IntegrationFlowEditorPage) editor;
			IFile file = fileEditor.getModelFile();
			if(file != null) {
				project = file.getProject();
			}
		}
		
		IStructuredSelection selection = null;
		if(project != null) {
			selection = new StructuredSelection(project);
		} else {
			selection = new StructuredSelection(obj);
		}
		wizard.init(PlatformUI.getWorkbench(), selection);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), wizard);
		dialog.create();
		// open blocks until the dialog closes; cancelling leaves the activity unchanged and
		// reports no change.
		int result = dialog.open();
		if (result == WizardDialog.OK) {
			String scriptName = wizard.getFileName();
			
			// The property is written through the helper in the properties package, while
			// isAvailable below uses the helper in the utils package.
			IflPropertyHelper.createUpdateDeleteProperty(scriptName, "script", obj);
			return true;
		} else
			return false;
	}

	@Override
	public boolean canExecute(ICustomContext context) {
		return isAvailable(context);
	}
	
	@Override
	public boolean isAvailable(IContext context) {
		if (context instanceof ICustomContext) {
			EObject obj = getEobjectForContext((ICustomContext) context);
			if (obj instanceof CallActivity) {
				// Offered for every call activity whose activity type is Script, with no check of
				// its other properties.
				return com.sap.ifl.ui.utils.IflPropertyHelper.assertActivityType(obj, "Script");
			}
		}
		return false;
	}
	
	@Override
	public String getName() {
		return "New Script";
	}
	
	public static EObject getEobjectForContext(ICustomContext context) {
		// Only the first pictogram is considered; returns null when there is none or it is not
		// linked to an EMF object.
		PictogramElement[] peElements = context.getPictogramElements();
		
		if (peElements != null && peElements.length > 0) {
			PictogramElement pe = peElements[0];
			
			if (pe != null) {
				Object bo = Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(pe);
				
				if (bo instanceof EObject) {
					return (EObject) bo;
				}
			}
		}
		
		return null;
	}
	
	@Override
	public boolean hasDoneChanges() {
		return hasDoneChanges;
	}
	
	@Override
	public String getImageId() {
		return IflImageProvider.IMG_16_SCRIPT;
	}

}
