// Stand-in for Graphiti's org.eclipse.graphiti.ui.internal.editor.DiagramViewer (not served by any registry): only what this project calls.
package org.eclipse.graphiti.ui.internal.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.graphiti.datatypes.ILocation;
import org.eclipse.graphiti.features.ICreateConnectionFeature;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeature;
import org.eclipse.graphiti.features.IDirectEditingFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.impl.CreateConnectionContext;
import org.eclipse.graphiti.features.context.impl.CreateContext;
import org.eclipse.graphiti.features.context.impl.DeleteContext;
import org.eclipse.graphiti.features.context.impl.DirectEditingContext;
import org.eclipse.graphiti.features.context.impl.DoubleClickContext;
import org.eclipse.graphiti.features.context.impl.MoveShapeContext;
import org.eclipse.graphiti.features.context.impl.PasteContext;
import org.eclipse.graphiti.features.context.impl.PictogramElementContext;
import org.eclipse.graphiti.features.context.impl.ResizeShapeContext;
import org.eclipse.graphiti.features.impl.AbstractFeature;
import org.eclipse.graphiti.features.impl.AbstractPasteFeature;
import org.eclipse.graphiti.mm.algorithms.AbstractText;
import org.eclipse.graphiti.mm.algorithms.Ellipse;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.algorithms.Image;
import org.eclipse.graphiti.mm.algorithms.Polygon;
import org.eclipse.graphiti.mm.algorithms.Polyline;
import org.eclipse.graphiti.mm.algorithms.RoundedRectangle;
import org.eclipse.graphiti.mm.algorithms.styles.Point;
import org.eclipse.graphiti.mm.pictograms.Anchor;
import org.eclipse.graphiti.mm.pictograms.AnchorContainer;
import org.eclipse.graphiti.mm.pictograms.ChopboxAnchor;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.ConnectionDecorator;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.FreeFormConnection;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.tb.IDecorator;
import org.eclipse.graphiti.tb.IToolBehaviorProvider;
import org.eclipse.graphiti.tb.ImageDecorator;
import org.eclipse.graphiti.ui.editor.DiagramBehavior;
import org.eclipse.graphiti.ui.internal.parts.ShapeEditPart;
import org.eclipse.graphiti.ui.services.GraphitiUi;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * The plain viewer of the diagram editor: draws the shapes' graphics algorithms (boxes, ellipses, lines, texts,
 * images) and connections as lines between their anchors on a canvas, and turns mouse and keys into features:
 * an armed palette tool creates on click, dragging moves (or, at a selected shape's lower right corner, resizes),
 * double click runs the double-click feature, Delete the delete feature, F2 the direct editing feature (text asked in
 * a dialog), Ctrl+V the paste feature, and resting the mouse on a shape asks for its context button pad. Its
 * selection holds {@link ShapeEditPart}s.
 */
public class DiagramViewer implements GraphicalViewer {
	private final DiagramBehavior behavior;
	private final Canvas canvas;
	private final ListenerList<ISelectionChangedListener> listeners = new ListenerList<>();
	private List<PictogramElement> selection = new ArrayList<>();
	private ICreateFeature createTool;
	private List<ICreateConnectionFeature> connectionTool;
	private CreateConnectionContext connectionStart;
	private Runnable toolDone = () -> {
	};
	private Shape dragged;
	private boolean resizing;
	private int downX, downY;

	public DiagramViewer(Composite parent, DiagramBehavior behavior) {
		this.behavior = behavior;
		canvas = new Canvas(parent, SWT.DOUBLE_BUFFERED | SWT.H_SCROLL | SWT.V_SCROLL);
		canvas.setBackground(canvas.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		canvas.addPaintListener(e -> paint(e.gc));
		canvas.addListener(SWT.MouseDown, e -> mouseDown(scrolled(e)));
		canvas.addListener(SWT.MouseUp, e -> mouseUp(scrolled(e)));
		canvas.addListener(SWT.MouseDoubleClick, e -> doubleClick(scrolled(e)));
		canvas.addListener(SWT.MouseMove, e -> canvas.setToolTipText(toolTip(e.x + originX(), e.y + originY())));
		canvas.addListener(SWT.MouseHover, e -> contextButtonPad(hit(e.x + originX(), e.y + originY())));
		canvas.getHorizontalBar().addListener(SWT.Selection, e -> canvas.redraw());
		canvas.getVerticalBar().addListener(SWT.Selection, e -> canvas.redraw());
		canvas.addListener(SWT.MenuDetect, e -> {
			org.eclipse.swt.graphics.Point p = canvas.toControl(e.x, e.y);
			PictogramElement pe = hit(p.x + originX(), p.y + originY());
			if (pe != null && !selection.contains(pe))
				select(List.of(pe));
		});
		canvas.addListener(SWT.KeyDown, e -> {
			if (diagram() == null)
				return;
			if (e.keyCode == SWT.DEL)
				deleteSelection();
			else if (e.keyCode == SWT.ESC)
				arm(null, null, null);
			else if (e.keyCode == SWT.F2)
				directEdit();
			else if (e.keyCode == 'v' && (e.stateMask & SWT.MOD1) != 0)
				paste();
		});
	}

	private Diagram diagram() {
		return behavior.getDiagramTypeProvider() == null ? null : behavior.getDiagramTypeProvider().getDiagram();
	}

	private IFeatureProvider fp() {
		return behavior.getDiagramTypeProvider().getFeatureProvider();
	}

	public Control getControl() {
		return canvas;
	}

	public void setContextMenu(MenuManager contextMenu) {
		canvas.setMenu(contextMenu.createContextMenu(canvas));
	}

	/** Arms a palette tool; the next click(s) on the canvas create with it, then done runs. */
	public void arm(ICreateFeature create, List<ICreateConnectionFeature> connect, Runnable done) {
		createTool = create;
		connectionTool = connect;
		connectionStart = null;
		toolDone = done != null ? done : () -> {
		};
		canvas.setCursor(canvas.getDisplay().getSystemCursor(create != null || connect != null ? SWT.CURSOR_CROSS : SWT.CURSOR_ARROW));
	}

	// ---- selection

	public PictogramElement[] getSelectedPictogramElements() {
		if (selection.isEmpty() && diagram() != null)
			return new PictogramElement[] { diagram() };
		return selection.toArray(new PictogramElement[0]);
	}

	public void select(List<PictogramElement> pes) {
		selection = new ArrayList<>();
		for (PictogramElement pe : pes)
			if (pe != null && !(pe instanceof Diagram) && !selection.contains(pe))
				selection.add(pe);
		canvas.redraw();
		SelectionChangedEvent event = new SelectionChangedEvent(this, getSelection());
		for (ISelectionChangedListener l : listeners)
			l.selectionChanged(event);
	}

	public ISelection getSelection() {
		// Each call wraps the selected elements in new ShapeEditPart objects. A GEF viewer instead
		// returns the edit parts it keeps registered for its elements, which are the same
		// instances on every call.
		List<ShapeEditPart> parts = new ArrayList<>();
		for (PictogramElement pe : getSelectedPictogramElements())
			parts.add(new ShapeEditPart(behavior.getConfigurationProvider(), pe));
		return new StructuredSelection(parts);
	}

	public void setSelection(ISelection s) {
		List<PictogramElement> pes = new ArrayList<>();
		if (s instanceof IStructuredSelection ss)
			for (Object o : ss.toList())
				if (o instanceof ShapeEditPart p)
					pes.add(p.getPictogramElement());
				else if (o instanceof PictogramElement pe)
					pes.add(pe);
		select(pes);
	}

	public void deselectAll() {
		select(List.of());
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.add(listener);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.remove(listener);
	}

	// ---- geometry

	private static Rectangle bounds(Shape s) {
		GraphicsAlgorithm ga = s.getGraphicsAlgorithm();
		ILocation l = Graphiti.getPeLayoutService().getLocationRelativeToDiagram(s);
		return ga == null ? new Rectangle(l.getX(), l.getY(), 0, 0)
				: new Rectangle(l.getX(), l.getY(), ga.getWidth(), ga.getHeight());
	}

	/** The connection's points: its anchors (a chopbox anchor cut at its shape's border) and bendpoints. */
	private static int[] points(Connection c) {
		List<ILocation> locs = new ArrayList<>();
		if (c.getStart() != null)
			locs.add(Graphiti.getPeLayoutService().getLocationRelativeToDiagram(c.getStart()));
		// Only free-form bendpoints are followed. Every other connection kind, including Manhattan
		// connections that Graphiti routes at right angles, is drawn as straight segments between
		// its anchors.
		if (c instanceof FreeFormConnection f)
			for (Point p : f.getBendpoints())
				locs.add(new Loc(p.getX(), p.getY()));
		if (c.getEnd() != null)
			locs.add(Graphiti.getPeLayoutService().getLocationRelativeToDiagram(c.getEnd()));
		if (locs.size() >= 2) {
			locs.set(0, chop(c.getStart(), locs.get(0), locs.get(1)));
			locs.set(locs.size() - 1, chop(c.getEnd(), locs.get(locs.size() - 1), locs.get(locs.size() - 2)));
		}
		int[] pts = new int[locs.size() * 2];
		for (int i = 0; i < locs.size(); i++) {
			pts[2 * i] = locs.get(i).getX();
			pts[2 * i + 1] = locs.get(i).getY();
		}
		return pts;
	}

	/** Where the line from a chopbox anchor's centre towards the other point leaves the anchor's shape. */
	private static ILocation chop(Anchor anchor, ILocation center, ILocation other) {
		if (!(anchor instanceof ChopboxAnchor) || !(anchor.getParent() instanceof Shape s) || s instanceof Diagram)
			return center;
		Rectangle r = bounds(s);
		double dx = other.getX() - center.getX(), dy = other.getY() - center.getY();
		if (r.contains(other.getX(), other.getY()) || dx == 0 && dy == 0)
			return center;
		double t = Math.min(dx == 0 ? Double.MAX_VALUE : r.width / 2.0 / Math.abs(dx),
				dy == 0 ? Double.MAX_VALUE : r.height / 2.0 / Math.abs(dy));
		return new Loc((int) Math.round(center.getX() + t * dx), (int) Math.round(center.getY() + t * dy));
	}

	private record Loc(int getX, int getY) implements ILocation {
	}

	/** The topmost element at the point: a connection decorator, a connection, the deepest shape, else the diagram. */
	private PictogramElement hit(int x, int y) {
		Diagram d = diagram();
		if (d == null)
			return null;
		for (Connection c : d.getConnections()) {
			int[] p = points(c);
			for (ConnectionDecorator dec : c.getConnectionDecorators())
				if (dec.isVisible() && decoratorBounds(p, dec).contains(x, y))
					return dec;
			for (int i = 2; i + 1 < p.length; i += 2)
				if (distance(x, y, p[i - 2], p[i - 1], p[i], p[i + 1]) < 4)
					return c;
		}
		PictogramElement shape = shapeAt(d, x, y, null);
		return shape != null ? shape : d;
	}

	private static double distance(int x, int y, int x1, int y1, int x2, int y2) {
		double dx = x2 - x1, dy = y2 - y1, len = dx * dx + dy * dy;
		double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - x1) * dx + (y - y1) * dy) / len));
		return Math.hypot(x - (x1 + t * dx), y - (y1 + t * dy));
	}

	private static Shape shapeAt(ContainerShape container, int x, int y, Shape excluded) {
		List<Shape> children = container.getChildren();
		for (int i = children.size() - 1; i >= 0; i--) {
			Shape s = children.get(i);
			if (s == excluded || !s.isVisible() || !bounds(s).contains(x, y))
				continue;
			Shape inner = s instanceof ContainerShape cs ? shapeAt(cs, x, y, excluded) : null;
			if (inner != null)
				return inner;
			if (s.isActive())
				return s;
		}
		return null;
	}

	private ContainerShape containerAt(int x, int y, Shape excluded) {
		for (Shape s = shapeAt(diagram(), x, y, excluded); s != null; s = s.getContainer())
			if (s instanceof ContainerShape cs)
				return cs;
		return diagram();
	}

	private static ILocation origin(ContainerShape container) {
		return container instanceof Diagram ? new Loc(0, 0)
				: Graphiti.getPeLayoutService().getLocationRelativeToDiagram(container);
	}

	// ---- scrolling: the scroll bars' selections are the diagram coordinates of the canvas's top-left corner

	private int originX() {
		return canvas.getHorizontalBar().getSelection();
	}

	private int originY() {
		return canvas.getVerticalBar().getSelection();
	}

	private Event scrolled(Event e) {
		e.x += originX();
		e.y += originY();
		return e;
	}

	private void updateScrollBars(Diagram d) {
		int w = 0, h = 0;
		for (Shape s : d.getChildren()) {
			Rectangle r = bounds(s);
			w = Math.max(w, r.x + r.width + 20);
			h = Math.max(h, r.y + r.height + 20);
		}
		Rectangle client = canvas.getClientArea();
		canvas.getHorizontalBar().setValues(originX(), 0, Math.max(w, client.width), Math.max(1, client.width), 10, client.width);
		canvas.getVerticalBar().setValues(originY(), 0, Math.max(h, client.height), Math.max(1, client.height), 10, client.height);
	}

	// ---- painting

	private void paint(GC gc) {
		Diagram d = diagram();
		if (d == null)
			return;
		updateScrollBars(d);
		Transform transform = new Transform(gc.getDevice());
		transform.translate(-originX(), -originY());
		gc.setTransform(transform);
		transform.dispose();
		gc.setAntialias(SWT.ON);
		for (Shape s : d.getChildren())
			paintShape(gc, s);
		for (Connection c : d.getConnections()) {
			if (!c.isVisible())
				continue;
			int[] p = points(c);
			// Every connection is drawn as a plain line, dark grey at width 1, or blue at width 3
			// when selected. The connection's own graphics algorithm is never consulted here,
			// whereas Graphiti renders that polyline with its own colour, line width and line
			// style.
			gc.setLineWidth(selection.contains(c) ? 3 : 1);
			gc.setForeground(canvas.getDisplay().getSystemColor(selection.contains(c) ? SWT.COLOR_BLUE : SWT.COLOR_DARK_GRAY));
			gc.drawPolyline(p);
			gc.setLineWidth(1);
			for (ConnectionDecorator dec : c.getConnectionDecorators())
				paintDecorator(gc, p, dec);
		}
		gc.setForeground(canvas.getDisplay().getSystemColor(SWT.COLOR_BLUE));
		gc.setLineWidth(2);
		for (PictogramElement pe : selection)
			if (pe instanceof Shape s) {
				Rectangle r = bounds(s);
				gc.drawRectangle(r.x - 2, r.y - 2, r.width + 4, r.height + 4);
				gc.fillRectangle(r.x + r.width - 2, r.y + r.height - 2, 5, 5);
			}
		gc.setLineWidth(1);
	}

	/** Point and direction (degrees) at a fraction of the polyline's length (relative) or a distance along it. */
	private static double[] along(int[] p, double location, boolean relative) {
		double total = 0;
		for (int i = 2; i + 1 < p.length; i += 2)
			total += Math.hypot(p[i] - p[i - 2], p[i + 1] - p[i - 1]);
		double togo = Math.max(0, Math.min(total, relative ? location * total : location < 0 ? total + location : location));
		for (int i = 2; i + 1 < p.length; i += 2) {
			double d = Math.hypot(p[i] - p[i - 2], p[i + 1] - p[i - 1]);
			if (d > 0 && (togo <= d || i + 2 >= p.length)) {
				double t = Math.min(1, togo / d);
				return new double[] { p[i - 2] + t * (p[i] - p[i - 2]), p[i - 1] + t * (p[i + 1] - p[i - 1]),
						Math.toDegrees(Math.atan2(p[i + 1] - p[i - 1], p[i] - p[i - 2])) };
			}
			togo -= d;
		}
		return p.length >= 2 ? new double[] { p[0], p[1], 0 } : new double[] { 0, 0, 0 };
	}

	private static Rectangle decoratorBounds(int[] p, ConnectionDecorator dec) {
		double[] at = along(p, dec.getLocation(), dec.isLocationRelative());
		GraphicsAlgorithm ga = dec.getGraphicsAlgorithm();
		return ga == null ? new Rectangle((int) at[0] - 4, (int) at[1] - 4, 8, 8)
				: new Rectangle((int) at[0] + ga.getX(), (int) at[1] + ga.getY(), Math.max(ga.getWidth(), 8), Math.max(ga.getHeight(), 8));
	}

	/** Texts sit at their point on the (drawn) connection; other decorators (arrows) also turn with it. */
	private void paintDecorator(GC gc, int[] p, ConnectionDecorator dec) {
		GraphicsAlgorithm ga = dec.getGraphicsAlgorithm();
		if (!dec.isVisible() || ga == null)
			return;
		double[] at = along(p, dec.getLocation(), dec.isLocationRelative());
		if (ga instanceof AbstractText || ga instanceof Image) {
			paintGa(gc, ga, (int) at[0] + ga.getX(), (int) at[1] + ga.getY());
			return;
		}
		Transform transform = new Transform(gc.getDevice());
		transform.translate((float) at[0] - originX(), (float) at[1] - originY());
		transform.rotate((float) at[2]);
		gc.setTransform(transform);
		paintGa(gc, ga, ga.getX(), ga.getY());
		transform.identity();
		transform.translate(-originX(), -originY());
		gc.setTransform(transform);
		transform.dispose();
	}

	private void paintShape(GC gc, Shape s) {
		if (!s.isVisible())
			return;
		Rectangle r = bounds(s);
		if (s.getGraphicsAlgorithm() != null)
			paintGa(gc, s.getGraphicsAlgorithm(), r.x, r.y);
		if (s instanceof ContainerShape cs)
			for (Shape child : cs.getChildren())
				paintShape(gc, child);
		IToolBehaviorProvider tb = behavior.getDiagramTypeProvider().getCurrentToolBehaviorProvider();
		// Only image decorators are drawn over the shape. Graphiti also renders its border, colour
		// and text decorators, which this stub skips.
		for (IDecorator dec : tb.getDecorators(s))
			if (dec instanceof ImageDecorator id) {
				org.eclipse.swt.graphics.Image image = image(id.getImageId());
				if (image != null)
					gc.drawImage(image, r.x + id.getX(), r.y + id.getY());
			}
	}

	/** Draws a graphics algorithm whose top-left corner is at (x, y), then its children relative to it. */
	private void paintGa(GC gc, GraphicsAlgorithm ga, int x, int y) {
		int w = ga.getWidth(), h = ga.getHeight();
		gc.setForeground(canvas.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
		if (ga instanceof AbstractText t) {
			String text = t.getValue() == null ? "" : t.getValue();
			org.eclipse.swt.graphics.Point extent = gc.textExtent(text);
			gc.setForeground(canvas.getDisplay().getSystemColor(SWT.COLOR_BLACK));
			gc.setClipping(x, y, Math.max(w, 1), Math.max(h, extent.y));
			// Text is always drawn black in the canvas's current font, centred horizontally and
			// aligned to the top. The text's own font, colour and horizontal and vertical
			// alignment are ignored here, though Graphiti honours all of them.
			gc.drawText(text, x + Math.max(0, (w - extent.x) / 2), y, true);
			gc.setClipping((Rectangle) null);
		} else if (ga instanceof Image img) {
			org.eclipse.swt.graphics.Image image = image(img.getId());
			if (image != null) {
				Rectangle b = image.getBounds();
				gc.drawImage(image, 0, 0, b.width, b.height, x, y, w > 0 ? w : b.width, h > 0 ? h : b.height);
			}
		} else {
			boolean line = !Boolean.FALSE.equals(ga.getLineVisible());
			// Line visibility, filling and colours are read from the graphics algorithm alone, and
			// its line width, transparency and gradients are not used. Graphiti falls back to the
			// algorithm's style chain for unset values and applies these attributes too.
			boolean fill = !Boolean.FALSE.equals(ga.getFilled()) && ga.getBackground() != null && !(ga instanceof Polyline);
			if (fill)
				gc.setBackground(color(ga.getBackground()));
			if (ga.getForeground() != null)
				gc.setForeground(color(ga.getForeground()));
			if (ga instanceof Polyline || ga instanceof Polygon) {
				List<Point> pts = ga instanceof Polyline pl ? pl.getPoints() : ((Polygon) ga).getPoints();
				int[] p = new int[pts.size() * 2];
				for (int i = 0; i < pts.size(); i++) {
					p[2 * i] = x + pts.get(i).getX();
					p[2 * i + 1] = y + pts.get(i).getY();
				}
				if (fill)
					gc.fillPolygon(p);
				if (line && ga instanceof Polygon)
					gc.drawPolygon(p);
				else if (line)
					gc.drawPolyline(p);
			} else if (ga instanceof Ellipse) {
				if (fill)
					gc.fillOval(x, y, w, h);
				if (line)
					gc.drawOval(x, y, w - 1, h - 1);
			} else if (ga instanceof RoundedRectangle rr) {
				if (fill)
					gc.fillRoundRectangle(x, y, w, h, rr.getCornerWidth(), rr.getCornerHeight());
				if (line)
					gc.drawRoundRectangle(x, y, w - 1, h - 1, rr.getCornerWidth(), rr.getCornerHeight());
			} else {
				if (fill)
					gc.fillRectangle(x, y, w, h);
				if (line)
					gc.drawRectangle(x, y, w - 1, h - 1);
			}
		}
		for (GraphicsAlgorithm child : ga.getGraphicsAlgorithmChildren())
			paintGa(gc, child, x + child.getX(), y + child.getY());
	}

	private static org.eclipse.swt.graphics.Color color(org.eclipse.graphiti.mm.algorithms.styles.Color c) {
		return new org.eclipse.swt.graphics.Color(c.getRed(), c.getGreen(), c.getBlue());
	}

	private org.eclipse.swt.graphics.Image image(String imageId) {
		return GraphitiUi.getImageService().getImageForId(behavior.getDiagramTypeProvider().getProviderId(), imageId);
	}

	private String toolTip(int x, int y) {
		PictogramElement pe = hit(x, y);
		if (pe == null || pe instanceof Diagram || pe.getGraphicsAlgorithm() == null)
			return null;
		IToolBehaviorProvider tb = behavior.getDiagramTypeProvider().getCurrentToolBehaviorProvider();
		Object tip = tb.getToolTip(pe.getGraphicsAlgorithm());
		for (IDecorator dec : tb.getDecorators(pe))
			if (dec.getMessage() != null)
				tip = tip == null ? dec.getMessage() : tip + "\n" + dec.getMessage();
		return tip == null ? null : tip.toString();
	}

	/** Graphiti asks for the context buttons of the shape the mouse rests on (the pad is not drawn here). */
	private void contextButtonPad(PictogramElement pe) {
		if (pe != null && !(pe instanceof Diagram))
			behavior.getDiagramTypeProvider().getCurrentToolBehaviorProvider().getContextButtonPad(new PictogramElementContext(pe));
	}

	// ---- interaction

	private void mouseDown(Event e) {
		if (e.button != 1 || diagram() == null)
			return;
		canvas.setFocus();
		downX = e.x;
		downY = e.y;
		if (createTool != null) {
			ContainerShape target = containerAt(e.x, e.y, null);
			ILocation o = origin(target);
			CreateContext context = new CreateContext();
			context.setTargetContainer(target);
			context.setLocation(e.x - o.getX(), e.y - o.getY());
			ICreateFeature feature = createTool;
			arm(null, null, toolDone);
			toolDone.run();
			if (feature.canCreate(context))
				behavior.executeFeature(feature, context);
			return;
		}
		PictogramElement pe = hit(e.x, e.y);
		if (pe == null)
			return;
		if (connectionTool != null) {
			connect(pe);
			return;
		}
		if ((e.stateMask & SWT.MOD1) != 0) {
			List<PictogramElement> pes = new ArrayList<>(selection);
			if (!pes.remove(pe))
				pes.add(pe);
			select(pes);
		} else if (!selection.contains(pe)) {
			select(List.of(pe));
		}
		dragged = pe instanceof Shape s && !(pe instanceof ConnectionDecorator) ? s : null;
		if (dragged != null) {
			Rectangle r = bounds(dragged);
			// Only the 6-pixel area around the lower right corner starts a resize. Graphiti's
			// selection offers resize handles on every side and corner of the shape.
			resizing = Math.abs(e.x - r.x - r.width) < 6 && Math.abs(e.y - r.y - r.height) < 6;
		}
	}

	private void connect(PictogramElement pe) {
		Anchor anchor = pe instanceof Anchor a ? a
				: pe instanceof AnchorContainer ac && !(pe instanceof Diagram) ? Graphiti.getPeService().getChopboxAnchor(ac) : null;
		if (anchor == null && pe instanceof AnchorContainer ac && !ac.getAnchors().isEmpty())
			anchor = ac.getAnchors().get(0);
		if (connectionStart == null) {
			CreateConnectionContext context = new CreateConnectionContext();
			context.setSourcePictogramElement(pe);
			context.setSourceAnchor(anchor);
			for (ICreateConnectionFeature f : connectionTool)
				if (f.canStartConnection(context)) {
					connectionStart = context;
					return;
				}
			arm(null, null, toolDone);
			toolDone.run();
			return;
		}
		CreateConnectionContext context = connectionStart;
		context.setTargetPictogramElement(pe);
		context.setTargetAnchor(anchor);
		List<ICreateConnectionFeature> features = connectionTool;
		arm(null, null, toolDone);
		toolDone.run();
		for (ICreateConnectionFeature f : features)
			if (f.canCreate(context)) {
				behavior.executeFeature(f, context);
				return;
			}
	}

	private void mouseUp(Event e) {
		Shape shape = dragged;
		dragged = null;
		if (shape == null || e.button != 1 || Math.abs(e.x - downX) + Math.abs(e.y - downY) < 3)
			return;
		Rectangle r = bounds(shape);
		GraphicsAlgorithm ga = shape.getGraphicsAlgorithm();
		if (resizing) {
			ResizeShapeContext context = new ResizeShapeContext(shape);
			context.setLocation(ga.getX(), ga.getY());
			context.setSize(Math.max(10, r.width + e.x - downX), Math.max(10, r.height + e.y - downY));
			execute(fp().getResizeShapeFeature(context), context);
			return;
		}
		ContainerShape target = containerAt(e.x, e.y, shape);
		ILocation o = origin(target);
		MoveShapeContext context = new MoveShapeContext(shape);
		context.setSourceContainer(shape.getContainer());
		context.setTargetContainer(target);
		context.setDeltaX(e.x - downX);
		context.setDeltaY(e.y - downY);
		context.setLocation(r.x + e.x - downX - o.getX(), r.y + e.y - downY - o.getY());
		execute(fp().getMoveShapeFeature(context), context);
	}

	private void execute(IFeature feature, IContext context) {
		if (feature != null)
			behavior.executeFeature(feature, context);
	}

	private void doubleClick(Event e) {
		PictogramElement pe = hit(e.x, e.y);
		if (pe == null)
			return;
		DoubleClickContext context = new DoubleClickContext(pe);
		context.setLocation(e.x, e.y);
		execute(behavior.getDiagramTypeProvider().getCurrentToolBehaviorProvider().getDoubleClickFeature(context), context);
	}

	/** F2: asks for the new text of the selected element and hands it to its direct editing feature. */
	private void directEdit() {
		PictogramElement pe = getSelectedPictogramElements()[0];
		DirectEditingContext context = new DirectEditingContext(pe, pe.getGraphicsAlgorithm());
		IDirectEditingFeature f = fp().getDirectEditingFeature(context);
		if (f == null || !f.canDirectEdit(context))
			return;
		// The new text is asked for in a modal dialog, titled with the feature's name, that
		// validates each entry with checkValueValid. Graphiti instead edits in place, with a cell
		// editor opened over the shape.
		InputDialog dialog = new InputDialog(canvas.getShell(), f.getName(), f.getDescription(),
				f.getInitialValue(context), value -> f.checkValueValid(value, context));
		if (dialog.open() != Window.OK)
			return;
		behavior.executeFeature(new AbstractFeature(fp()) {
			public boolean canExecute(IContext c) {
				return true;
			}

			public void execute(IContext c) {
				f.setValue(dialog.getValue(), context);
			}
		}, context);
	}

	/** Copy: the selected elements go to Graphiti's clipboard, where the paste feature finds them. */
	public void copy() {
		AbstractPasteFeature.putToClipboard(selection.toArray());
	}

	/** Ctrl+V, Edit > Paste: the paste feature (its context holds the selection) pastes the clipboard where last clicked. */
	public void paste() {
		PasteContext context = new PasteContext(getSelectedPictogramElements());
		context.setLocation(downX, downY);
		execute(fp().getPasteFeature(context), context);
	}

	private void deleteSelection() {
		for (PictogramElement pe : new ArrayList<>(selection)) {
			if (pe.eContainer() == null)
				continue;
			DeleteContext context = new DeleteContext(pe);
			execute(fp().getDeleteFeature(context), context);
		}
		select(List.of());
	}
}
