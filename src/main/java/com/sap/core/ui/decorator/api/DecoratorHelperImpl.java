package com.sap.core.ui.decorator.api;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.platform.IPlatformImageConstants;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.tb.ImageDecorator;

/**
 * Sets and clears the problem image decorator on the diagram elements of one business object.
 */
public class DecoratorHelperImpl {

	/** Size of the problem images. */
	private static final int IMAGE_SIZE = 8;

	private final IDiagramTypeProvider diagramTypeProvider;
	private final EObject businessObject;

	public DecoratorHelperImpl(IDiagramTypeProvider diagramTypeProvider, EObject businessObject) {
		this.diagramTypeProvider = diagramTypeProvider;
		this.businessObject = businessObject;
	}

	/**
	 * Shows the image of the severity, with the message as its tooltip, on every element that
	 * shows the business object, and redraws their decorators.
	 */
	public void setImageRenderingDecorator(String message, DecoratorHelperUtil.SeverityType severity,
			DecoratorHelperUtil.DecoratorPosition position) {
		String imageId = severity == DecoratorHelperUtil.SeverityType.ERROR ? IPlatformImageConstants.IMG_ECLIPSE_ERROR_TSK
				: severity == DecoratorHelperUtil.SeverityType.WARNING ? IPlatformImageConstants.IMG_ECLIPSE_WARNING_TSK
						: IPlatformImageConstants.IMG_ECLIPSE_INFORMATION_TSK;
		for (PictogramElement pe : getPictogramElements()) {
			ImageDecorator decorator = new ImageDecorator(imageId);
			decorator.setMessage(message);
			GraphicsAlgorithm ga = pe.getGraphicsAlgorithm();
			if (position == DecoratorHelperUtil.DecoratorPosition.BOTTOMLEFT && ga != null) {
				decorator.setX(0);
				decorator.setY(Math.max(0, ga.getHeight() - IMAGE_SIZE));
			}
			DecoratorHelperUtil.DECORATORS.put(pe, decorator);
			refresh(pe);
		}
	}

	/** Removes the image decorator from every element that shows the business object. */
	public void resetImageRenderingDecorator() {
		for (PictogramElement pe : getPictogramElements()) {
			if (DecoratorHelperUtil.DECORATORS.remove(pe) != null) {
				refresh(pe);
			}
		}
	}

	private List<PictogramElement> getPictogramElements() {
		return Graphiti.getLinkService().getPictogramElements(diagramTypeProvider.getDiagram(), businessObject);
	}

	private void refresh(PictogramElement pe) {
		if (diagramTypeProvider.getDiagramBehavior() != null) {
			diagramTypeProvider.getDiagramBehavior().refreshRenderingDecorators(pe);
		}
	}
}
