/*
 * Shows a technical-information tooltip for a single selected diagram element. execute resolves
 * the business object of the one selected pictogram and builds an ordered ID and Version map
 * through updateComponentInformation. It then opens a ShowInformationControl on a new composite
 * placed just above the mouse cursor. For integration-process participants, the details come from
 * the referenced process and not from the participant itself. The feature is offered whenever the
 * context resolves to a BaseElement, and it never marks the model as changed.
 */
package com.sap.ifl.ui.features.custom.info;

import com.sap.ifl.model.ifl.TypeType;
import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.properties.endpoint.ParticipantUtil;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Participant;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Custom Information feature for iflow processor participants.
 * 
 *
 */
public class ShowInformationFeature extends AbstractCustomFeature {

	private static final String VERSION_LABEL = "Version"; //$NON-NLS-1$
	private static final String ID_LABEL = "ID"; //$NON-NLS-1$

	public ShowInformationFeature(final IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void execute(final ICustomContext context) {
		PictogramElement[] peElements = context.getPictogramElements();
		// Zero or several selected elements leave the command a no-op, as does a business object
		// that is not a BaseElement.
		if (peElements != null && peElements.length == 1) {
			PictogramElement pe = peElements[0];
			Object businessObject = getFeatureProvider().getBusinessObjectForPictogramElement(pe);
			if (businessObject instanceof BaseElement) {
				Shell parentShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				final Composite composite = new Composite(parentShell, SWT.NONE);
				// The composite sits at the cursor x and 120 pixels above the cursor y, and
				// showing the tooltip at (0,0) relative to it places the popup at that spot.
				composite.setLocation(Display.getCurrent().getCursorLocation().x, Display.getCurrent().getCursorLocation().y - 120);
				ElementInformation elementInformation = new ElementInformation();
				// LinkedHashMap keeps insertion order, so ID is listed before Version in the
				// table.
				Map<String, String> information = new LinkedHashMap<String, String>();
				updateComponentInformation((BaseElement) businessObject, information);
				elementInformation.setInformation(information);
				ShowInformationControl informationControl = new ShowInformationControl(composite, elementInformation);
				informationControl.show(new Point(0,0));
			}
		}
	}

	private void updateComponentInformation(final BaseElement businessObject, final Map<String, String> information) {
		BaseElement baseElement = businessObject;
		if (TypeType.INTEGRATION_PROCESS.equals(ParticipantUtil.getInstance().getParticipantType(businessObject))) {
			baseElement = ((Participant) businessObject).getProcessRef();
		}
		String componentVersion = ProcessorsPropertyUtil.getPersistedValueFromKey(baseElement, "componentVersion"); //$NON-NLS-1$
		// A null, empty or blank persisted version falls back to 1.0.
		componentVersion = (componentVersion != null && !componentVersion.trim().isEmpty())? componentVersion: "1.0"; //$NON-NLS-1$
		information.put(ID_LABEL, baseElement.getId());
		// A three-part version is cut to its first two parts, so 1.2.3 becomes 1.2, while values
		// such as 1.0 or 2 are kept unchanged.
		if (componentVersion != null && componentVersion.matches("\\d+\\.\\d+\\.\\d+")) { //$NON-NLS-1$
			componentVersion = componentVersion.substring(0, componentVersion.lastIndexOf(".")); //$NON-NLS-1$
		}
		information.put(VERSION_LABEL, componentVersion);

	}

	@Override
	public String getImageId() {
		return IflImageProvider.IMG_16_INFORMATION;
	}
	
	@Override
	public boolean isAvailable(final IContext context) {
		if (context instanceof ICustomContext) {
			EObject obj = CustomFeatureUtil.getEobjectForContext((ICustomContext) context);
			if (obj instanceof BaseElement) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public String getName() {
		return "Technical Information"; //$NON-NLS-1$
	}

	@Override
	public boolean canExecute(ICustomContext context) {
		return isAvailable(context);
	}
	
	@Override
	public boolean hasDoneChanges() {
		return false;
	}
}
