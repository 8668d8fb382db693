/*
 * Shows or clears a severity icon with tooltip text on the diagram element drawn for a model
 * object. Both public methods find their target the same way. If the Graphiti link service finds
 * pictogram elements for the given object, that object is used directly. Otherwise MarkerUtils is
 * asked for a matching object from the diagram provider, and if that also yields null, an info
 * status is logged and nothing changes. createDecorator then folds a list of Eclipse markers into
 * one severity and one message text, while resetDecorator removes the icon.
 */
package com.sap.ifl.ui.checks;

import com.sap.core.ui.decorator.api.DecoratorHelperImpl;
import com.sap.core.ui.decorator.api.DecoratorHelperUtil;
import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.utils.MarkerUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.osgi.util.NLS;

public class DecoratorHandler {

	/**
	 * Creates decorators on EObjects based on markerList and severity mentioned in markerList
	 * @param diagramTypeProvider diagram type provider of the specific flow diagram
	 * @param eObject EObject on which the decorator needs to be added
	 * @param markersList A list of IMarker objects
	 */
	public static void createDecorator(IDiagramTypeProvider diagramTypeProvider, EObject eObject, List<IMarker> markersList) {
		
		// Stays null when neither lookup finds a drawable object, which turns the rest of the
		// method into a no-op.
		DecoratorHelperImpl dec = null;
		
		// Get pictogram element applicable on the underlying business object
		List<PictogramElement> pe = Graphiti.getLinkService()
				.getPictogramElements(diagramTypeProvider.getDiagram(), eObject); 

		if (pe != null && pe.size() > 0) {

			dec = new DecoratorHelperImpl(diagramTypeProvider, eObject);
		} else {
			
			// Fallback for when the given object has no linked pictogram element; the helper is
			// then built on the object returned here instead of the argument.
			EObject eObj = MarkerUtils.getEObjectFromDiagramProvider(diagramTypeProvider, eObject);
			
			if (eObj != null) {
				
				dec = new DecoratorHelperImpl(diagramTypeProvider, eObj);
			}  else {
				PluginActivator
				.logStatus(new Status(Status.INFO, "com.sap.ifl.ui", NLS.bind("Unable to find EObject with Id {0} in integration flow diagram provider",  //$NON-NLS-1$ //$NON-NLS-2$
						EcoreUtil.getID(eObject)))); 
			}
		}

		if (dec != null) {
			
			StringBuilder builder = new StringBuilder();
			
			// Starts at INFO, so if no marker is read successfully the decorator is still set,
			// with INFO severity and empty text.
			DecoratorHelperUtil.SeverityType severityType = DecoratorHelperUtil.SeverityType.INFO;
			List<String> errorMessages = new ArrayList <String>();
			List<String> warningMessages = new ArrayList <String>();
			List<String> infoMessages = new ArrayList <String>();
			
			
			// A null or empty list returns without touching the diagram, so any decorator already
			// shown stays in place.
			if (markersList == null || markersList.isEmpty()) {
				return;
			}
			
			// Keeps the highest severity seen and the messages of that level. An error always
			// wins, a warning is kept only while no error has been seen, and an info only while
			// neither has. Example: info a, error b, warning c, error d gives ERROR with messages
			// b and d.
			for (IMarker marker : markersList) {

				if (marker.exists()) {
					try {
						switch ((Integer) marker.getAttribute(IMarker.SEVERITY)) {
						case IMarker.SEVERITY_ERROR:
							severityType = DecoratorHelperUtil.SeverityType.ERROR;
							errorMessages.add( (String) marker.getAttribute(IMarker.MESSAGE) );
							break;
						case IMarker.SEVERITY_WARNING:
							if(!DecoratorHelperUtil.SeverityType.ERROR.equals(severityType))
							{
								severityType = DecoratorHelperUtil.SeverityType.WARNING;
								warningMessages.add( (String) marker.getAttribute(IMarker.MESSAGE) );
							}
							break;
						case IMarker.SEVERITY_INFO:
							// A higher severity already found takes precedence over info markers
							if(DecoratorHelperUtil.SeverityType.ERROR.equals(severityType) || DecoratorHelperUtil.SeverityType.WARNING.equals(severityType))
							{
								continue;
							}
							severityType = DecoratorHelperUtil.SeverityType.INFO;
							infoMessages.add( (String) marker.getAttribute(IMarker.MESSAGE) );
							break;
						}
					} catch (CoreException e) {
						// A marker whose attributes cannot be read is logged and skipped, and the
						// loop goes on with the next one.
						PluginActivator.getDefault().getLog().log(new Status(Status.INFO, "com.sap.ifl.ui", e.getMessage(), e)); //$NON-NLS-1$
					}
				}
			}

			// Only the list matching the final severity is written, so lower-level messages
			// gathered before a higher one appeared are dropped.
			if (DecoratorHelperUtil.SeverityType.ERROR.equals(severityType)) {
				MarkerUtils.appendMessages(errorMessages,builder);
			} else if (DecoratorHelperUtil.SeverityType.WARNING.equals(severityType)) {
				MarkerUtils.appendMessages(warningMessages,builder);
			}else if (DecoratorHelperUtil.SeverityType.INFO.equals(severityType)) {
				MarkerUtils.appendMessages(infoMessages,builder);
			}

			dec.setImageRenderingDecorator(builder.toString(), severityType,
					DecoratorHelperUtil.DecoratorPosition.BOTTOMLEFT);
		}
	}

	/**
	 * Removes the decorator set by createDecorator, finding the target object through the same
	 * two-step lookup.
	 */
	public static void resetDecorator(IDiagramTypeProvider diagramTypeProvider, EObject eObject) {
		
		List<PictogramElement> pe = Graphiti.getLinkService()
				.getPictogramElements(diagramTypeProvider.getDiagram(), eObject);

		if (pe != null && pe.size() > 0) {

			DecoratorHelperImpl dec = new DecoratorHelperImpl(diagramTypeProvider, eObject);
			dec.resetImageRenderingDecorator();
		}  else {
			
			EObject eObj = MarkerUtils.getEObjectFromDiagramProvider(diagramTypeProvider, eObject);
			
			if (eObj != null) {
				
				DecoratorHelperImpl dec = new DecoratorHelperImpl(diagramTypeProvider, eObj);
				dec.resetImageRenderingDecorator();
			}  else {
				PluginActivator
				.logStatus(new Status(Status.INFO, "com.sap.ifl.ui", NLS.bind("Unable to find EObject with Id {0} in integration flow diagram provider",  //$NON-NLS-1$ //$NON-NLS-2$
						EcoreUtil.getID(eObject)))); 
			}
		}
	}
}
