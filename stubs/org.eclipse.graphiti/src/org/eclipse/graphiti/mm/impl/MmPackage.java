// Stand-in for Graphiti's pictogram metamodel packages (not served by any registry): one EPackage built in code, with reflective objects.
package org.eclipse.graphiti.mm.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.graphiti.mm.AbstractStyle;
import org.eclipse.graphiti.mm.GraphicsAlgorithmContainer;
import org.eclipse.graphiti.mm.MmFactory;
import org.eclipse.graphiti.mm.Property;
import org.eclipse.graphiti.mm.PropertyContainer;
import org.eclipse.graphiti.mm.StyleContainer;
import org.eclipse.graphiti.mm.algorithms.*;
import org.eclipse.graphiti.mm.algorithms.styles.*;
import org.eclipse.graphiti.mm.pictograms.*;

/**
 * The pictogram model as one EPackage. Objects are {@link MinimalEObjectImpl.Container.Dynamic}
 * instances that implement the model interfaces; the interfaces read and write their values
 * through {@link #get} and {@link #set}, so containment, opposites and notifications are EMF's own.
 */
public final class MmPackage {
	public static final String eNS_URI = "http://eclipse.org/graphiti/mm/pictograms";
	public static final EPackage eINSTANCE;
	private static final Map<Class<?>, EClass> CLASSES = new HashMap<>();
	private static final Map<EClass, Supplier<Obj>> IMPLS = new HashMap<>();

	@SuppressWarnings("unchecked")
	public static <T> T get(EObject o, String feature) {
		return (T) o.eGet(feature(o, feature));
	}

	public static void set(EObject o, String feature, Object value) {
		o.eSet(feature(o, feature), value);
	}

	private static EStructuralFeature feature(EObject o, String name) {
		EStructuralFeature f = o.eClass().getEStructuralFeature(name);
		if (f == null)
			throw new IllegalArgumentException(o.eClass().getName() + " has no feature " + name);
		return f;
	}

	/** The EClass of a model interface. */
	public static EClass eClass(Class<?> type) {
		return CLASSES.get(type);
	}

	/** A new object of a concrete model class, or null for an abstract or foreign one. */
	public static Obj newObject(EClass eClass) {
		Supplier<Obj> impl = IMPLS.get(eClass);
		if (impl == null)
			return null;
		Obj o = impl.get();
		o.eSetClass(eClass);
		return o;
	}

	/** Base of every model object: a dynamic EObject whose values live in EMF settings. */
	public static class Obj extends MinimalEObjectImpl.Container.Dynamic {
		@Override
		public String toString() {
			return eClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	static final class PropertyImpl extends Obj implements Property {}
	static final class StyleImpl extends Obj implements Style {}
	static final class ColorImpl extends Obj implements Color {}
	static final class PointImpl extends Obj implements Point {}
	static final class RectangleImpl extends Obj implements Rectangle {}
	static final class RoundedRectangleImpl extends Obj implements RoundedRectangle {}
	static final class EllipseImpl extends Obj implements Ellipse {}
	static final class PolylineImpl extends Obj implements Polyline {}
	static final class PolygonImpl extends Obj implements Polygon {}
	static final class TextImpl extends Obj implements Text {}
	static final class MultiTextImpl extends Obj implements MultiText {}
	static final class ImageImpl extends Obj implements Image {}
	static final class PictogramLinkImpl extends Obj implements PictogramLink {}
	static final class ShapeImpl extends Obj implements Shape {}
	static final class ContainerShapeImpl extends Obj implements ContainerShape {}
	static final class DiagramImpl extends Obj implements Diagram {}
	static final class ChopboxAnchorImpl extends Obj implements ChopboxAnchor {}
	static final class FixPointAnchorImpl extends Obj implements FixPointAnchor {}
	static final class FreeFormConnectionImpl extends Obj implements FreeFormConnection {}
	static final class ConnectionDecoratorImpl extends Obj implements ConnectionDecorator {}

	private static EPackage pkg;

	static {
		EcorePackage e = EcorePackage.eINSTANCE;
		pkg = EcoreFactory.eINSTANCE.createEPackage();
		pkg.setName("pictograms");
		pkg.setNsPrefix("pi");
		// Every EClass here, colours, styles and graphics algorithms included, shares this
		// namespace and the pi prefix; Graphiti keeps its algorithms and styles classes in
		// separate EPackages with their own namespace URIs, so documents saved through this stub
		// name those classes differently.
		pkg.setNsURI(eNS_URI);
		EEnum lineStyle = eEnum(LineStyle.class, LineStyle.values());
		EEnum orientation = eEnum(Orientation.class, Orientation.values());

		EClass propertyContainer = c(PropertyContainer.class, null);
		EClass property = c(Property.class, PropertyImpl::new);
		attr(property, "key", e.getEString(), null);
		attr(property, "value", e.getEString(), null);
		many(propertyContainer, "properties", property, true);
		EClass gaContainer = c(GraphicsAlgorithmContainer.class, null, propertyContainer);

		EClass color = c(Color.class, ColorImpl::new);
		attr(color, "red", e.getEInt(), null);
		attr(color, "green", e.getEInt(), null);
		attr(color, "blue", e.getEInt(), null);
		EClass point = c(Point.class, PointImpl::new);
		attr(point, "x", e.getEInt(), null);
		attr(point, "y", e.getEInt(), null);

		EClass abstractStyle = c(AbstractStyle.class, null);
		one(abstractStyle, "background", color, false);
		one(abstractStyle, "foreground", color, false);
		attr(abstractStyle, "lineWidth", e.getEIntegerObject(), null);
		attr(abstractStyle, "lineStyle", lineStyle, null);
		attr(abstractStyle, "filled", e.getEBooleanObject(), null);
		attr(abstractStyle, "lineVisible", e.getEBooleanObject(), null);
		attr(abstractStyle, "transparency", e.getEDoubleObject(), null);
		EClass styleContainer = c(StyleContainer.class, null);
		EClass style = c(Style.class, StyleImpl::new, abstractStyle, styleContainer);
		attr(style, "id", e.getEString(), null);
		attr(style, "horizontalAlignment", orientation, null);
		attr(style, "verticalAlignment", orientation, null);
		opposite(many(styleContainer, "styles", style, true), one(style, "styleContainer", styleContainer, false));

		EClass ga = c(GraphicsAlgorithm.class, null, gaContainer, abstractStyle);
		for (String f : new String[] { "x", "y", "width", "height" })
			attr(ga, f, e.getEInt(), null);
		one(ga, "style", style, false);
		opposite(many(ga, "graphicsAlgorithmChildren", ga, true), one(ga, "parentGraphicsAlgorithm", ga, false));
		c(Rectangle.class, RectangleImpl::new, ga);
		EClass rounded = c(RoundedRectangle.class, RoundedRectangleImpl::new, ga);
		attr(rounded, "cornerWidth", e.getEInt(), null);
		attr(rounded, "cornerHeight", e.getEInt(), null);
		c(Ellipse.class, EllipseImpl::new, ga);
		EClass polyline = c(Polyline.class, PolylineImpl::new, ga);
		many(polyline, "points", point, true);
		c(Polygon.class, PolygonImpl::new, polyline);
		EClass text = c(AbstractText.class, null, ga);
		attr(text, "value", e.getEString(), null);
		attr(text, "horizontalAlignment", orientation, null);
		attr(text, "verticalAlignment", orientation, null);
		// AbstractText gets no font attribute here and Image gets only an id; in Graphiti, texts
		// also carry a font and images carry proportional and stretch settings.
		attr(text, "angle", e.getEIntegerObject(), null);
		c(Text.class, TextImpl::new, text);
		c(MultiText.class, MultiTextImpl::new, text);
		EClass image = c(Image.class, ImageImpl::new, ga);
		attr(image, "id", e.getEString(), null);

		EClass pe = c(PictogramElement.class, null, gaContainer);
		attr(pe, "visible", e.getEBoolean(), "true");
		attr(pe, "active", e.getEBoolean(), "true");
		opposite(one(pe, "graphicsAlgorithm", ga, true), one(ga, "pictogramElement", pe, false));
		EClass link = c(PictogramLink.class, PictogramLinkImpl::new, propertyContainer);
		many(link, "businessObjects", e.getEObject(), false);
		opposite(one(pe, "link", link, false), one(link, "pictogramElement", pe, false));
		EClass anchorContainer = c(AnchorContainer.class, null, pe);
		EClass shape = c(Shape.class, ShapeImpl::new, anchorContainer);
		EClass containerShape = c(ContainerShape.class, ContainerShapeImpl::new, shape);
		opposite(many(containerShape, "children", shape, true), one(shape, "container", containerShape, false));
		EClass anchor = c(Anchor.class, null, pe);
		opposite(many(anchorContainer, "anchors", anchor, true), one(anchor, "parent", anchorContainer, false));
		c(ChopboxAnchor.class, ChopboxAnchorImpl::new, anchor);
		EClass fixAnchor = c(FixPointAnchor.class, FixPointAnchorImpl::new, anchor);
		one(fixAnchor, "location", point, true);
		EClass connection = c(Connection.class, null, anchorContainer);
		opposite(one(connection, "start", anchor, false), many(anchor, "outgoingConnections", connection, false));
		opposite(one(connection, "end", anchor, false), many(anchor, "incomingConnections", connection, false));
		EClass freeForm = c(FreeFormConnection.class, FreeFormConnectionImpl::new, connection);
		many(freeForm, "bendpoints", point, true);
		EClass decorator = c(ConnectionDecorator.class, ConnectionDecoratorImpl::new, shape);
		attr(decorator, "locationRelative", e.getEBoolean(), null);
		attr(decorator, "location", e.getEDouble(), null);
		opposite(many(connection, "connectionDecorators", decorator, true), one(decorator, "connection", connection, false));

		EClass diagram = c(Diagram.class, DiagramImpl::new, containerShape, styleContainer);
		attr(diagram, "diagramTypeId", e.getEString(), null);
		attr(diagram, "name", e.getEString(), null);
		// Diagram has no grid unit, fonts or version here, all of which Graphiti's Diagram stores.
		attr(diagram, "snapToGrid", e.getEBoolean(), null);
		opposite(many(diagram, "connections", connection, true), one(connection, "parent", diagram, false));
		many(diagram, "colors", color, true);
		many(diagram, "pictogramLinks", link, true);

		pkg.setEFactoryInstance(new MmFactory());
		eINSTANCE = pkg;
		EPackage.Registry.INSTANCE.put(eNS_URI, pkg);
	}

	private MmPackage() {
	}

	private static EClass c(Class<?> type, Supplier<Obj> impl, EClass... supers) {
		EClass c = EcoreFactory.eINSTANCE.createEClass();
		c.setName(type.getSimpleName());
		c.setInstanceClass(type);
		c.setAbstract(impl == null);
		c.getESuperTypes().addAll(java.util.List.of(supers));
		pkg.getEClassifiers().add(c);
		CLASSES.put(type, c);
		if (impl != null)
			IMPLS.put(c, impl);
		return c;
	}

	private static <E extends Enum<E> & Enumerator> EEnum eEnum(Class<E> type, E[] values) {
		EEnum en = EcoreFactory.eINSTANCE.createEEnum();
		en.setName(type.getSimpleName());
		en.setInstanceClass(type);
		for (E v : values) {
			EEnumLiteral l = EcoreFactory.eINSTANCE.createEEnumLiteral();
			l.setName(v.name());
			l.setLiteral(v.name());
			// Each literal's value is its stub constant's ordinal, and only the constants declared
			// in the stub enums exist, so Graphiti line styles such as DASHDOT cannot be read into
			// this model.
			l.setValue(v.ordinal());
			l.setInstance(v);
			en.getELiterals().add(l);
		}
		pkg.getEClassifiers().add(en);
		return en;
	}

	private static EAttribute attr(EClass c, String name, EClassifier type, String defaultLiteral) {
		EAttribute a = EcoreFactory.eINSTANCE.createEAttribute();
		a.setName(name);
		a.setEType(type);
		a.setDefaultValueLiteral(defaultLiteral);
		c.getEStructuralFeatures().add(a);
		return a;
	}

	private static EReference one(EClass c, String name, EClass type, boolean containment) {
		EReference r = EcoreFactory.eINSTANCE.createEReference();
		r.setName(name);
		r.setEType(type);
		r.setContainment(containment);
		c.getEStructuralFeatures().add(r);
		return r;
	}

	private static EReference many(EClass c, String name, EClass type, boolean containment) {
		EReference r = one(c, name, type, containment);
		r.setUpperBound(-1);
		return r;
	}

	/** Makes a and b opposites; the non-containment end of a containment pair becomes the (transient) container. */
	private static void opposite(EReference a, EReference b) {
		a.setEOpposite(b);
		b.setEOpposite(a);
		if (a.isContainment())
			b.setTransient(true);
		if (b.isContainment())
			a.setTransient(true);
	}
}
