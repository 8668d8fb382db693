// Stand-in for Graphiti's service implementations (not served by any registry): one object serving all services this project calls.
package org.eclipse.graphiti.services.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.graphiti.datatypes.ILocation;
import org.eclipse.graphiti.mm.GraphicsAlgorithmContainer;
import org.eclipse.graphiti.mm.MmFactory;
import org.eclipse.graphiti.mm.Property;
import org.eclipse.graphiti.mm.PropertyContainer;
import org.eclipse.graphiti.mm.StyleContainer;
import org.eclipse.graphiti.mm.algorithms.*;
import org.eclipse.graphiti.mm.algorithms.styles.Color;
import org.eclipse.graphiti.mm.algorithms.styles.LineStyle;
import org.eclipse.graphiti.mm.algorithms.styles.Orientation;
import org.eclipse.graphiti.mm.algorithms.styles.Point;
import org.eclipse.graphiti.mm.algorithms.styles.Style;
import org.eclipse.graphiti.mm.pictograms.*;
import org.eclipse.graphiti.services.IGaService;
import org.eclipse.graphiti.services.ILayoutService;
import org.eclipse.graphiti.services.ILinkService;
import org.eclipse.graphiti.services.IPeService;
import org.eclipse.graphiti.util.IColorConstant;

public class GraphitiServices implements IPeService, IGaService, ILayoutService, ILinkService {
	private static final MmFactory F = MmFactory.eINSTANCE;

	/** A point in diagram coordinates. */
	public record Location(int x, int y) implements ILocation {
		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}
	}

	// ---- graphics algorithms

	private static <T extends GraphicsAlgorithm> T ga(GraphicsAlgorithmContainer container, Class<T> type) {
		T ga = F.create(type);
		ga.setFilled(true);
		ga.setLineStyle(LineStyle.SOLID);
		ga.setLineVisible(true);
		ga.setLineWidth(1);
		ga.setTransparency(0.0);
		if (container instanceof PictogramElement pe)
			pe.setGraphicsAlgorithm(ga);
		else if (container instanceof GraphicsAlgorithm parent)
			parent.getGraphicsAlgorithmChildren().add(ga);
		return ga;
	}

	public Rectangle createRectangle(GraphicsAlgorithmContainer container) {
		return ga(container, Rectangle.class);
	}

	public Rectangle createInvisibleRectangle(PictogramElement pe) {
		Rectangle r = ga(pe, Rectangle.class);
		r.setFilled(false);
		r.setLineVisible(false);
		return r;
	}

	public RoundedRectangle createRoundedRectangle(GraphicsAlgorithmContainer container, int cornerWidth, int cornerHeight) {
		RoundedRectangle r = ga(container, RoundedRectangle.class);
		r.setCornerWidth(cornerWidth);
		r.setCornerHeight(cornerHeight);
		return r;
	}

	public Ellipse createEllipse(GraphicsAlgorithmContainer container) {
		return ga(container, Ellipse.class);
	}

	private static <T extends Polyline> T points(T line, int[] xy) {
		for (int i = 0; xy != null && i + 1 < xy.length; i += 2)
			line.getPoints().add(point(xy[i], xy[i + 1]));
		return line;
	}

	public Polyline createPolyline(GraphicsAlgorithmContainer container, int[] xy) {
		Polyline line = points(ga(container, Polyline.class), xy);
		line.setFilled(false);
		return line;
	}

	public Polygon createPolygon(GraphicsAlgorithmContainer container, int[] xy) {
		return points(ga(container, Polygon.class), xy);
	}

	private static <T extends AbstractText> T text(T text, String value) {
		text.setValue(value);
		text.setFilled(false);
		text.setHorizontalAlignment(Orientation.ALIGNMENT_LEFT);
		text.setVerticalAlignment(Orientation.ALIGNMENT_CENTER);
		text.setAngle(0);
		return text;
	}

	public Text createText(GraphicsAlgorithmContainer container, String value) {
		return text(ga(container, Text.class), value);
	}

	public MultiText createMultiText(GraphicsAlgorithmContainer container, String value) {
		return text(ga(container, MultiText.class), value);
	}

	public Image createImage(GraphicsAlgorithmContainer container, String imageId) {
		Image image = ga(container, Image.class);
		image.setId(imageId);
		return image;
	}

	private static Point point(int x, int y) {
		Point p = F.create(Point.class);
		p.setX(x);
		p.setY(y);
		return p;
	}

	public Point createPoint(int x, int y) {
		return point(x, y);
	}

	public Style createStyle(StyleContainer container, String id) {
		Style style = F.create(Style.class);
		style.setId(id);
		container.getStyles().add(style);
		return style;
	}

	public Style findStyle(StyleContainer container, String id) {
		for (Style s : container.getStyles()) {
			Style found = id.equals(s.getId()) ? s : findStyle(s, id);
			if (found != null)
				return found;
		}
		return null;
	}

	public Color manageColor(Diagram diagram, IColorConstant color) {
		return manageColor(diagram, color.getRed(), color.getGreen(), color.getBlue());
	}

	public Color manageColor(Diagram diagram, int red, int green, int blue) {
		for (Color c : diagram.getColors())
			if (c.getRed() == red && c.getGreen() == green && c.getBlue() == blue)
				return c;
		Color c = F.create(Color.class);
		c.setRed(red);
		c.setGreen(green);
		c.setBlue(blue);
		diagram.getColors().add(c);
		return c;
	}

	public void setLocation(GraphicsAlgorithm ga, int x, int y) {
		ga.setX(x);
		ga.setY(y);
	}

	public void setSize(GraphicsAlgorithm ga, int width, int height) {
		ga.setWidth(width);
		ga.setHeight(height);
	}

	public void setLocationAndSize(GraphicsAlgorithm ga, int x, int y, int width, int height) {
		setLocation(ga, x, y);
		setSize(ga, width, height);
	}

	// ---- pictogram elements

	public Diagram createDiagram(String diagramTypeId, String diagramName, boolean snapToGrid) {
		Diagram d = F.create(Diagram.class);
		d.setDiagramTypeId(diagramTypeId);
		d.setName(diagramName);
		d.setSnapToGrid(snapToGrid);
		Rectangle r = createRectangle(d);
		r.setBackground(manageColor(d, IColorConstant.WHITE));
		r.setLineVisible(false);
		setSize(r, 1000, 1000);
		return d;
	}

	private static <T extends Shape> T shape(ContainerShape container, boolean active, Class<T> type) {
		T shape = F.create(type);
		shape.setActive(active);
		container.getChildren().add(shape);
		return shape;
	}

	public Shape createShape(ContainerShape container, boolean active) {
		return shape(container, active, Shape.class);
	}

	public ContainerShape createContainerShape(ContainerShape container, boolean active) {
		return shape(container, active, ContainerShape.class);
	}

	public FreeFormConnection createFreeFormConnection(Diagram diagram) {
		FreeFormConnection c = F.create(FreeFormConnection.class);
		diagram.getConnections().add(c);
		return c;
	}

	private static <T extends Anchor> T anchor(AnchorContainer container, Class<T> type) {
		T anchor = F.create(type);
		container.getAnchors().add(anchor);
		return anchor;
	}

	public ChopboxAnchor createChopboxAnchor(AnchorContainer container) {
		return anchor(container, ChopboxAnchor.class);
	}

	public FixPointAnchor createFixPointAnchor(AnchorContainer container) {
		FixPointAnchor anchor = anchor(container, FixPointAnchor.class);
		anchor.setLocation(point(0, 0));
		return anchor;
	}

	public ConnectionDecorator createConnectionDecorator(Connection connection, boolean active, double location, boolean isRelative) {
		ConnectionDecorator d = F.create(ConnectionDecorator.class);
		d.setActive(active);
		d.setLocation(location);
		d.setLocationRelative(isRelative);
		connection.getConnectionDecorators().add(d);
		return d;
	}

	private static Property getProperty(PropertyContainer container, String key) {
		for (Property p : container.getProperties())
			if (key.equals(p.getKey()))
				return p;
		return null;
	}

	public String getPropertyValue(PropertyContainer container, String key) {
		Property p = getProperty(container, key);
		return p == null ? null : p.getValue();
	}

	public void setPropertyValue(PropertyContainer container, String key, String value) {
		Property p = getProperty(container, key);
		if (p == null) {
			p = F.createProperty();
			p.setKey(key);
			container.getProperties().add(p);
		}
		p.setValue(value);
	}

	public void deletePictogramElement(PictogramElement pe) {
		// roots: the element, then every connection attached to an anchor of anything going away
		List<PictogramElement> roots = new ArrayList<>(List.of(pe));
		Set<PictogramElement> gone = new HashSet<>();
		for (int i = 0; i < roots.size(); i++) {
			List<PictogramElement> part = new ArrayList<>(getAllContainedPictogramElements(roots.get(i)));
			part.add(roots.get(i));
			gone.addAll(part);
			for (PictogramElement e : part)
				if (e instanceof Anchor a)
					for (List<Connection> cs : List.of(a.getIncomingConnections(), a.getOutgoingConnections()))
						for (Connection c : cs)
							if (!gone.contains(c) && !roots.contains(c))
								roots.add(c);
		}
		for (PictogramElement e : gone)
			if (e.getLink() != null)
				EcoreUtil.delete(e.getLink());
		for (int i = roots.size() - 1; i >= 0; i--)
			EcoreUtil.delete(roots.get(i), true);
	}

	public Collection<PictogramElement> getAllContainedPictogramElements(PictogramElement pe) {
		List<PictogramElement> all = new ArrayList<>();
		for (TreeIterator<EObject> it = pe.eAllContents(); it.hasNext();) {
			EObject o = it.next();
			if (o instanceof PictogramElement e)
				all.add(e);
			else
				it.prune();
		}
		return all;
	}

	public Anchor getChopboxAnchor(AnchorContainer container) {
		for (Anchor a : container.getAnchors())
			if (a instanceof ChopboxAnchor)
				return a;
		return null;
	}

	public Diagram getDiagramForPictogramElement(PictogramElement pe) {
		for (EObject o = pe; o != null; o = o.eContainer())
			if (o instanceof Diagram d)
				return d;
		return null;
	}

	// ---- locations

	public ILocation getLocationRelativeToDiagram(Shape shape) {
		int x = 0, y = 0;
		for (Shape s = shape; s != null && !(s instanceof Diagram); s = s.getContainer()) {
			GraphicsAlgorithm ga = s.getGraphicsAlgorithm();
			if (ga != null) {
				x += ga.getX();
				y += ga.getY();
			}
			if (s instanceof ConnectionDecorator d && d.getConnection() != null) {
				ILocation on = pointOn(d.getConnection(), d.getLocation(), d.isLocationRelative());
				x += on.getX();
				y += on.getY();
			}
		}
		return new Location(x, y);
	}

	public ILocation getLocationRelativeToDiagram(Anchor anchor) {
		AnchorContainer parent = anchor.getParent();
		if (parent instanceof Connection c)
			return anchor instanceof FixPointAnchor f && f.getLocation() != null
					? new Location(f.getLocation().getX(), f.getLocation().getY())
					: getConnectionMidpoint(c, 0.5);
		GraphicsAlgorithm ga = parent == null ? null : parent.getGraphicsAlgorithm();
		int x = 0, y = 0, w = 0, h = 0;
		if (parent instanceof Shape s && !(s instanceof Diagram)) {
			ILocation l = getLocationRelativeToDiagram(s);
			x = l.getX();
			y = l.getY();
		}
		if (ga != null) {
			w = ga.getWidth();
			h = ga.getHeight();
		}
		if (anchor instanceof FixPointAnchor f && f.getLocation() != null)
			return new Location(x + f.getLocation().getX(), y + f.getLocation().getY());
		return new Location(x + w / 2, y + h / 2);
	}

	public ILocation getConnectionMidpoint(Connection connection, double relativeLocation) {
		return pointOn(connection, relativeLocation, true);
	}

	/** The point at a fraction of the length (relative) or at a distance from the start (negative: from the end). */
	private ILocation pointOn(Connection connection, double location, boolean relative) {
		List<ILocation> pts = new ArrayList<>();
		if (connection.getStart() != null)
			pts.add(getLocationRelativeToDiagram(connection.getStart()));
		if (connection instanceof FreeFormConnection f)
			for (Point p : f.getBendpoints())
				pts.add(new Location(p.getX(), p.getY()));
		if (connection.getEnd() != null)
			pts.add(getLocationRelativeToDiagram(connection.getEnd()));
		if (pts.isEmpty())
			return new Location(0, 0);
		double total = 0;
		for (int i = 1; i < pts.size(); i++)
			total += dist(pts.get(i - 1), pts.get(i));
		double togo = relative ? location * total : location < 0 ? total + location : location;
		togo = Math.max(0, Math.min(total, togo));
		for (int i = 1; i < pts.size(); i++) {
			ILocation a = pts.get(i - 1), b = pts.get(i);
			double d = dist(a, b);
			if (togo <= d && d > 0) {
				double t = togo / d;
				return new Location((int) Math.round(a.getX() + t * (b.getX() - a.getX())),
						(int) Math.round(a.getY() + t * (b.getY() - a.getY())));
			}
			togo -= d;
		}
		return pts.get(pts.size() - 1);
	}

	private static double dist(ILocation a, ILocation b) {
		return Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
	}

	// ---- links

	public EObject getBusinessObjectForLinkedPictogramElement(PictogramElement pe) {
		EObject[] bos = getAllBusinessObjectsForLinkedPictogramElement(pe);
		return bos.length > 0 ? bos[0] : null;
	}

	public EObject[] getAllBusinessObjectsForLinkedPictogramElement(PictogramElement pe) {
		PictogramLink link = pe == null ? null : pe.getLink();
		return link == null ? new EObject[0] : link.getBusinessObjects().toArray(new EObject[0]);
	}

	public List<PictogramElement> getPictogramElements(Diagram diagram, EObject businessObject) {
		List<PictogramElement> result = new ArrayList<>();
		for (PictogramLink link : diagram.getPictogramLinks())
			if (link.getPictogramElement() != null && link.getBusinessObjects().contains(businessObject))
				result.add(link.getPictogramElement());
		return result;
	}
}
