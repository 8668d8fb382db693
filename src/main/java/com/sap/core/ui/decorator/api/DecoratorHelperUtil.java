package com.sap.core.ui.decorator.api;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.pictograms.ConnectionDecorator;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.tb.IDecorator;

/**
 * Holds the image decorators (problem markers) set on diagram elements, for the tool behaviour
 * provider to render.
 */
public class DecoratorHelperUtil {

	public enum SeverityType {
		ERROR, WARNING, INFO
	}

	/** Where on the element's shape the image is drawn. */
	public enum DecoratorPosition {
		BOTTOMLEFT
	}

	static final Map<PictogramElement, IDecorator> DECORATORS = Collections
			.synchronizedMap(new WeakHashMap<PictogramElement, IDecorator>());

	/** The image decorator set on the element, or null. */
	public static IDecorator getImageRenderingDecorator(PictogramElement pictogramElement) {
		return DECORATORS.get(pictogramElement);
	}

	/**
	 * For a graphics algorithm of a connection decorator, the message of the image decorator set
	 * on its connection; otherwise null.
	 */
	public static String getToolTipForConnectionDecorator(GraphicsAlgorithm ga) {
		PictogramElement pe = ga == null ? null : ga.getPictogramElement();
		if (pe instanceof ConnectionDecorator) {
			IDecorator decorator = DECORATORS.get(((ConnectionDecorator) pe).getConnection());
			return decorator == null ? null : decorator.getMessage();
		}
		return null;
	}
}
