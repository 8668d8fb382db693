/*
 * Graphiti context-menu action on an XSLT mapping call activity that launches the workbench
 * new-wizard command on the XSL stylesheet wizard. The wizard starts in the same mapping folder
 * that CreateMessageMappingFeature.getMappingFolder provides. isAvailable, reused by canExecute,
 * gates the action on the activity's properties. execute resolves the activity from the first
 * selected pictogram, runs updateMapping, updates that pictogram and reselects the activity.
 */
package com.sap.ifl.ui.features;

import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.ide.ui.core.console.ConsoleManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.bpmn2.CallActivity;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.IWizardDescriptor;
import org.eclipse.ui.wizards.IWizardRegistry;

public class CreateXSLTMappingFeature extends AbstractCustomFeature {

    /**
     * Id of the new-stylesheet wizard; it is both looked up in the registry and passed as the
     * newWizardId command parameter.
     */
    private static final String XSL_WIZARD_ID = "org.eclipse.wst.xsl.ui.internal.wizards.NewStylesheetWizard";
	/**
	 * Stays false because updateMapping always returns false.
	 */
	private boolean hasDoneChanges;

	public CreateXSLTMappingFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void execute(ICustomContext context) {
		EObject obj = getEobjectForContext(context);
		if (obj instanceof CallActivity) {
			CallActivity ca = (CallActivity) obj;
			boolean changed = updateMapping(ca);
			// The pictogram is updated even when nothing changed; then the diagram is selected,
			// followed by the activity.
			getFeatureProvider().updateIfPossible(new UpdateContext(context.getPictogramElements()[0]));
			if (changed) {
				hasDoneChanges = true;
			}

			// select the diagram afterwards, to allow direct key/context menu
			// operation
			getDiagramBehavior().getDiagramContainer().selectPictogramElements(new PictogramElement[] { getDiagram() });

			List<PictogramElement> pe = Graphiti.getLinkService().getPictogramElements(getDiagram(), obj);

			if (pe != null && pe.size() > 0)
				getDiagramBehavior().getDiagramContainer()
						.selectPictogramElements(pe.toArray(new PictogramElement[pe.size()]));
		}
	}

	// opens the new-wizard command on the XSL stylesheet wizard, if that plug-in is installed
	private boolean updateMapping(CallActivity obj) {
        Map<String, String> parameterMap = new HashMap<String, String>();
        IWizardRegistry wizardRegistry = PlatformUI.getWorkbench().getNewWizardRegistry();
        IWizardDescriptor xslWizard = wizardRegistry
                .findWizard(XSL_WIZARD_ID);

        // When the wizard is not registered, nothing is opened and a console message tells the
        // user how to install it.
        if (xslWizard != null) {
            parameterMap.put("newWizardId", XSL_WIZARD_ID);
            GenericCommandExecutor.executeCommand("org.eclipse.ui.newWizard", parameterMap, CreateMessageMappingFeature.getMappingFolder(obj));
        } else {
            ConsoleManager.getInstance().writeMessage(
                    "Creation of xsl is not available; install the eclipse xsl developer tools via eclipse update site");
        }
		// The wizard only creates a file in the mapping folder; the diagram model itself is not
		// changed.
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
				// Offered for Mapping activities whose mappingType or subActivityType is
				// XSLTMapping, or whose mappinguri ends in .xslt or .xsl. For example, mappinguri
				// transform.xsl qualifies with neither type property set.
				if (IflPropertyHelper.assertActivityType(obj, "Mapping")
						&& (IflPropertyHelper.assertPropertyValue(obj, "mappingType", "XSLTMapping")
								|| IflPropertyHelper.assertPropertyValue(obj, "subActivityType", "XSLTMapping")
								|| IflPropertyHelper.assertPropertyValueEndsWith(obj, "mappinguri", ".xslt")
								|| IflPropertyHelper.assertPropertyValueEndsWith(obj, "mappinguri", ".xsl"))) {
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
		return "New XSL Mapping";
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
		return IflImageProvider.IMG_16_XSL_MAPPING;
	}

}
