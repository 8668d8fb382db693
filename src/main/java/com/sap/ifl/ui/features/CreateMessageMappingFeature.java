/*
 * Graphiti context-menu action on a mapping call activity that launches the workbench new-wizard
 * command, preset to a message mapping wizard and starting in the project's mapping folder.
 * isAvailable, which canExecute reuses, decides from the activity's properties whether the action
 * is offered. execute resolves the activity from the first selected pictogram, runs the wizard,
 * updates that pictogram and then reselects the activity. getMappingFolder is also used by the XSL
 * mapping action, and getEobjectForContext is the object lookup both execute and isAvailable rely
 * on.
 */
package com.sap.ifl.ui.features;

import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.util.Util;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.ide.ui.core.dialog.ProjectMappingQueryHandler;
import com.sap.it.ide.ui.core.project.ProjectUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.bpmn2.CallActivity;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.jface.viewers.StructuredSelection;

public class CreateMessageMappingFeature extends AbstractCustomFeature {

	/**
	 * Reported to Graphiti through hasDoneChanges; it stays false here because updateMapping
	 * always returns false.
	 */
	private boolean hasDoneChanges;

	public CreateMessageMappingFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void execute(ICustomContext context) {
		EObject obj = getEobjectForContext(context);
		if (obj instanceof CallActivity) {
			CallActivity ca = (CallActivity) obj;
			boolean changed = updateMapping(ca);
			// The pictogram update runs whether or not anything changed.
			getFeatureProvider().updateIfPossible(new UpdateContext(context.getPictogramElements()[0]));
			if (changed) {
				hasDoneChanges = true;
			}

			// select the diagram afterwards, to allow direct key/context menu
			// operation
			getDiagramBehavior().getDiagramContainer().selectPictogramElements(new PictogramElement[] { getDiagram() });

			// After the whole diagram is selected, the activity's own pictogram elements are
			// selected again, if any are found.
			List<PictogramElement> pe = Graphiti.getLinkService().getPictogramElements(getDiagram(), obj);

			if (pe != null && pe.size() > 0)
				getDiagramBehavior().getDiagramContainer()
						.selectPictogramElements(pe.toArray(new PictogramElement[pe.size()]));
		}
	}

	// opens the new-wizard command preselected on the message mapping wizard
	private boolean updateMapping(CallActivity obj) {
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("newWizardId", "com.sap.mapping.wizard");
		GenericCommandExecutor.executeCommand("org.eclipse.ui.newWizard", parameterMap, getMappingFolder(obj));
		// The wizard only creates a file in the mapping folder; the diagram model itself is not
		// changed.
		return false;
	}

	/**
	 * The project's mapping folder, created if missing, as the selection a new-file wizard starts
	 * in: Assign Mapping offers the files there.
	 */
	static StructuredSelection getMappingFolder(EObject obj) {
		// A failure to create the folder is only logged; the selection still points at the folder
		// handle.
		IFolder folder = Util.getWorkspaceProjectFromEObject(obj).getFolder(ProjectMappingQueryHandler.MAPPING_FOLDER);
		try {
			ProjectUtil.createFolderIfReqd(folder, null);
		} catch (CoreException e) {
			PluginActivator.logError(e);
		}
		return new StructuredSelection(folder);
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
				if (IflPropertyHelper.assertActivityType(obj, "Mapping") && (IflPropertyHelper
						.assertPropertyValue(obj, "mappingType", "MessageMapping")
						|| IflPropertyHelper.assertPropertyValueEndsWith(obj, "mappinguri", ".mmap")
						|| IflPropertyHelper.assertPropertyValueEndsWith(obj, "mappinguri", ".jar")
						|| IflPropertyHelper.assertPropertyValueStartsWith(obj, "mappinguri", "dir://xi_trafo/esr/"))) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	@Override
	public String getName() {
		return "New Message Mapping";
	}

	public static EObject getEobjectForContext(ICustomContext context) {
		// Only the first pictogram element is considered; returns null when there is none or when
		// its business object is not an EMF object.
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
		return IflImageProvider.IMG_16_MESSAGE_MAPPING;
	}

}
