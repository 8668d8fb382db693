// Stand-in for the BPMN2 model's generated package code (not served by any registry): builds the EPackages from compact specs.
package org.eclipse.bpmn2.impl;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.ETypedElement;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.ExtendedMetaData;

/**
 * Builds the four packages of the BPMN 2.0 model (bpmn2, bpmndi, dc, di) from class specs, with ExtendedMetaData
 * so that they serialize as BPMN 2.0 XML. A class spec is {@code "[-]Name[:Super,Super]"} ('-' = abstract), followed
 * by feature specs {@code "[flags]name[=xmlName]:Type[/opposite]"}. Flags: '+' containment, '*' many, '@' reference
 * written as an attribute holding ids, '!' ID attribute, '#' the element's text content. Types are classes of any of
 * the packages, String, boolean, Boolean, int, float, or %attr / %elem for foreign-attribute and foreign-element feature
 * maps. xmlName may be {@code prefix~name} (prefix bpmn2, bpmndi, dc, di) for an element of another namespace. The
 * specs of a class "DocumentRoot" are global elements {@code "name:Type[>affiliation]"} (derived features of its
 * mixed feature map), the first one "%" standing for that map.
 */
public final class ModelBuilder {
	static final EcoreFactory F = EcoreFactory.eINSTANCE;
	static final EcorePackage E = EcorePackage.eINSTANCE;
	static final Map<String, EClass> CLASSES = new HashMap<>();
	static final Map<String, String> NS = Map.of("bpmn2", "http://www.omg.org/spec/BPMN/20100524/MODEL", "bpmndi",
			"http://www.omg.org/spec/BPMN/20100524/DI", "dc", "http://www.omg.org/spec/DD/20100524/DC", "di",
			"http://www.omg.org/spec/DD/20100524/DI");
	static final Map<Class<?>, EClass> IMPL_TO_CLASS = new HashMap<>();
	static final Map<EClass, Class<?>> CLASS_TO_IMPL = new HashMap<>();
	private static final Map<EPackage, String[][]> PENDING = new HashMap<>();

	private ModelBuilder() {
	}

	/** A package of the model: its classes are created now, their features once all packages exist. */
	public static class ModelPackage extends EPackageImpl {
		protected ModelPackage(String prefix, String javaPackage, EFactory factory, String[][] specs) {
			super(NS.get(prefix), factory);
			setName(prefix);
			setNsURI(NS.get(prefix));
			setNsPrefix(prefix);
			for (String[] spec : specs) {
				String head = spec[0];
				boolean isAbstract = head.startsWith("-");
				String name = head.replaceFirst("^-", "").replaceFirst(":.*", "");
				EClass c = F.createEClass();
				c.setName(name);
				c.setAbstract(isAbstract);
				try {
					c.setInstanceClass(Class.forName(javaPackage + "." + name, false,
							ModelBuilder.class.getClassLoader()));
				} catch (ClassNotFoundException e) {
					// a model-only type
				}
				getEClassifiers().add(c);
				if (!name.equals("DocumentRoot"))
					CLASSES.put(name, c);
				try {
					Class<?> impl = Class.forName(javaPackage + ".impl." + name + "Impl", false,
							ModelBuilder.class.getClassLoader());
					IMPL_TO_CLASS.put(impl, c);
					CLASS_TO_IMPL.put(c, impl);
				} catch (ClassNotFoundException e) {
					// abstract or model-only
				}
			}
			PENDING.put(this, specs);
		}

		/** Called once all packages have their classes: adds supertypes, features and metadata. */
		protected static void complete() {
			PENDING.forEach((p, specs) -> ((ModelPackage) p).build(specs));
			PENDING.keySet().forEach(p -> {
				((ModelPackage) p).freeze();
				EPackage.Registry.INSTANCE.put(p.getNsURI(), p);
			});
			PENDING.clear();
		}

		private void build(String[][] specs) {
			for (String[] spec : specs) {
				String head = spec[0].replaceFirst("^-", "");
				EClass c = (EClass) getEClassifier(head.replaceFirst(":.*", ""));
				if (head.contains(":"))
					for (String s : head.substring(head.indexOf(':') + 1).split(","))
						c.getESuperTypes().add(CLASSES.get(s));
				boolean root = c.getName().equals("DocumentRoot");
				annotate(c, "name", root ? "" : c.getName().startsWith("BPMN") || !getNsPrefix().equals("bpmn2")
						? c.getName() : "t" + c.getName(), "kind", root ? "mixed"
						: String.join("", spec).contains("#") ? "simple" : "elementOnly");
				for (int i = 1; i < spec.length; i++)
					c.getEStructuralFeatures().add(root ? globalElement(spec[i]) : feature(spec[i]));
			}
			for (String[] spec : specs)
				for (int i = 1; i < spec.length; i++)
					if (spec[i].contains("/")) {
						EReference r = (EReference) ((EClass) getEClassifier(spec[0].replaceFirst("^-", "")
								.replaceFirst(":.*", ""))).getEStructuralFeature(spec[i].replaceAll("^[+*@!#]*|[=:].*", ""));
						r.setEOpposite((EReference) ((EClass) r.getEType())
								.getEStructuralFeature(spec[i].substring(spec[i].indexOf('/') + 1)));
					}
		}

		private EStructuralFeature feature(String spec) {
			String flags = spec.replaceFirst("[^+*@!#].*", "");
			String rest = spec.substring(flags.length());
			String type = rest.replaceFirst(".*:", "").replaceFirst("/.*", "");
			String name = rest.replaceFirst("[=:].*", "");
			String xml = rest.contains("=") ? rest.substring(rest.indexOf('=') + 1, rest.indexOf(':')) : name;
			String ns = "##targetNamespace";
			if (xml.contains("~")) { // prefix~name: element of another namespace
				ns = NS.get(xml.substring(0, xml.indexOf('~')));
				xml = xml.substring(xml.indexOf('~') + 1);
			}
			EStructuralFeature f;
			EClass target = CLASSES.get(type);
			if (target != null) {
				EReference r = F.createEReference();
				r.setContainment(flags.contains("+"));
				r.setResolveProxies(false); // same-document ids; element references are then read as id text
				r.setEType(target);
				f = r;
				annotate(f, "kind", flags.contains("@") ? "attribute" : "element", "name", xml);
				if (!flags.contains("@"))
					annotate(f, "namespace", ns);
			} else if (type.startsWith("%")) {
				EAttribute a = F.createEAttribute();
				a.setEType(E.getEFeatureMapEntry());
				a.setUpperBound(-1);
				f = a;
				if (type.equals("%attr"))
					annotate(f, "kind", "attributeWildcard", "wildcards", "##other", "name", ":" + name);
				else if (type.equals("%elem"))
					annotate(f, "kind", "elementWildcard", "wildcards", "##other", "name", ":" + name,
							"processing", "lax");
				else
					annotate(f, "kind", "elementWildcard", "name", ":mixed");
			} else {
				EAttribute a = F.createEAttribute();
				a.setEType(dataType(type));
				a.setID(flags.contains("!"));
				if (!type.equals("String") && !type.equals("Boolean"))
					a.setUnsettable(true); // a primitive is written only when set
				f = a;
				annotate(f, "kind", flags.contains("#") ? "simple" : "attribute", "name", flags.contains("#") ? ":0" : xml);
			}
			f.setName(name);
			if (flags.contains("*"))
				f.setUpperBound(-1);
			return f;
		}

		private EStructuralFeature globalElement(String spec) {
			if (spec.startsWith("%"))
				return feature("mixed:%mixed");
			String name = spec.replaceFirst(":.*", "");
			String type = spec.replaceFirst(".*:", "").replaceFirst(">.*", "");
			EReference r = F.createEReference();
			r.setName(name);
			r.setEType(CLASSES.get(type));
			r.setContainment(true);
			r.setUpperBound(ETypedElement.UNSPECIFIED_MULTIPLICITY);
			r.setDerived(true);
			r.setTransient(true);
			r.setVolatile(true);
			annotate(r, "kind", "element", "name", name, "namespace", "##targetNamespace", "group", "#mixed");
			if (spec.contains(">")) {
				String aff = spec.substring(spec.indexOf('>') + 1);
				annotate(r, "affiliation", aff.contains("~")
						? NS.get(aff.substring(0, aff.indexOf('~'))) + "#" + aff.substring(aff.indexOf('~') + 1) : aff);
			}
			return r;
		}

		private static EDataType dataType(String type) {
			return switch (type) {
			case "boolean" -> E.getEBoolean();
			case "Boolean" -> E.getEBooleanObject();
			case "int" -> E.getEInt();
			case "float" -> E.getEFloat();
			default -> E.getEString();
			};
		}

		private static void annotate(org.eclipse.emf.ecore.EModelElement e, String... keyValues) {
			for (int i = 0; i < keyValues.length; i += 2)
				EcoreUtil.setAnnotation(e, ExtendedMetaData.ANNOTATION_URI, keyValues[i], keyValues[i + 1]);
		}
	}

	/** A factory creating the impl class of an EClass, or a dynamic object for a model-only class. */
	public static class ModelFactory extends EFactoryImpl {
		@Override
		public EObject create(EClass eClass) {
			Bpmn2PackageImpl.init();
			Class<?> impl = CLASS_TO_IMPL.get(eClass);
			if (impl == null)
				return super.create(eClass);
			try {
				return (EObject) impl.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Base of all model objects: the EClass is found from the impl class, values are kept as dynamic settings. */
	public static class ModelObject extends MinimalEObjectImpl.Container {
		protected ModelObject() {
			org.eclipse.bpmn2.Bpmn2Package.eINSTANCE.getClass(); // makes sure the packages exist
			Class<?> k = getClass();
			while (!IMPL_TO_CLASS.containsKey(k))
				k = k.getSuperclass();
			eSetClass(IMPL_TO_CLASS.get(k));
		}
	}

	/** The value of the named feature of a model object. */
	@SuppressWarnings("unchecked")
	public static <T> T get(EObject o, String feature) {
		return (T) o.eGet(o.eClass().getEStructuralFeature(feature));
	}

	/** Sets the named feature of a model object. */
	public static void set(EObject o, String feature, Object value) {
		o.eSet(o.eClass().getEStructuralFeature(feature), value);
	}
}
