/*
 * Helpers that find the diagram behind an editor input and the pictogram element shown for a
 * domain object.
 */
package com.sap.ifl.ui.util;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;

public class DiagramUtil {

	public static Diagram getDiagramFromDiagramInput(IAdaptable input) {
		return input.getAdapter(Diagram.class);
		
	}	
	
	public static PictogramElement getPictogramElementForBO(EObject bo, Diagram diagram, IFeatureProvider featureProvider){
		PictogramElement resultPictogramElement  = null;
		
		// These are all pictogram elements linked to the object in this diagram. The first
		// container shape with at least one anchor wins, so a shape that connections can attach to
		// is preferred over unanchored ones.
		List<PictogramElement> linkedPictogramElements = Graphiti.getLinkService().getPictogramElements(diagram, bo);
		
		PictogramElement pe;
		//query and iterate over the pictogram elements to get the needed one
		for(Iterator<PictogramElement> iterator = linkedPictogramElements.iterator(); iterator.hasNext();){
			pe = iterator.next();
			if(pe instanceof ContainerShape){
				ContainerShape containerShape = (ContainerShape)pe;
				if( !containerShape.getAnchors().isEmpty()){
					resultPictogramElement = (ContainerShape)pe;
					break;
				}
			}
		}
		
		//if no container shape
		if(resultPictogramElement == null){
			// Fallback when no linked container shape has anchors, including when nothing is
			// linked at all.
			resultPictogramElement = featureProvider.getPictogramElementForBusinessObject(bo);
		}	
		
		return resultPictogramElement;
	}
	
}
