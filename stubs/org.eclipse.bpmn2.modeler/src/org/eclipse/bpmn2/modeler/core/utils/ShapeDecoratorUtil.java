// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.utils.ShapeDecoratorUtil (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.utils;

import org.eclipse.graphiti.mm.algorithms.Image;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;

public class ShapeDecoratorUtil {

	/** A 16x16 icon in the top left corner of an activity shape. */
	public static Image createActivityImage(ContainerShape container, String imageId) {
		Shape shape = Graphiti.getPeCreateService().createShape(container, false);
		Image image = Graphiti.getGaService().createImage(shape, imageId);
		Graphiti.getGaService().setLocationAndSize(image, 4, 4, 16, 16);
		return image;
	}
}
