// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.utils.GraphicsUtil (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.utils;

import java.util.List;

import org.eclipse.graphiti.datatypes.ILocation;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.algorithms.styles.Point;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;

public class GraphicsUtil {

	public interface IShapeFilter {
		boolean matches(Shape shape);
	}

	public static Point createPoint(int x, int y) {
		return Graphiti.getGaService().createPoint(x, y);
	}

	/** The innermost shape inside the container that covers the point (diagram coordinates) and passes the filter. */
	public static Shape findShapeAt(ContainerShape container, Point p, IShapeFilter filter) {
		List<Shape> children = container.getChildren();
		for (int i = children.size() - 1; i >= 0; i--) {
			Shape shape = children.get(i);
			GraphicsAlgorithm ga = shape.getGraphicsAlgorithm();
			if (!shape.isVisible() || ga == null)
				continue;
			ILocation loc = Graphiti.getPeService().getLocationRelativeToDiagram(shape);
			if (p.getX() < loc.getX() || p.getY() < loc.getY() || p.getX() > loc.getX() + ga.getWidth() || p.getY() > loc.getY() + ga.getHeight())
				continue;
			if (shape instanceof ContainerShape cs) {
				Shape inner = findShapeAt(cs, p, filter);
				if (inner != null)
					return inner;
			}
			if (filter == null || filter.matches(shape))
				return shape;
		}
		return null;
	}
}
