package com.sap.ifl.model.ifl.impl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;
import org.eclipse.emf.ecore.ETypedElement;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.util.ExtendedMetaData;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.model.ifl.TypeType;

/**
 * Builds the ifl model in code. The extended metadata annotations make it read and write the XML of
 * the schema: the document root (XML name "") declares the global element <code>property</code>
 * and the global attribute <code>type</code> in the ifl namespace, and PropertyType has the
 * unqualified child elements <code>key</code> and <code>value</code>.
 */
public class IflPackageImpl extends EPackageImpl implements IflPackage {

	private static boolean isInited = false;

	private IflPackageImpl() {
		super(new IflFactoryImpl());
	}

	/**
	 * Builds and registers the package on the first call (in {@link EPackage.Registry#INSTANCE});
	 * later calls return the registered package.
	 */
	public static IflPackage init() {
		if (isInited) {
			return (IflPackage) EPackage.Registry.INSTANCE.getEPackage(eNS_URI);
		}
		isInited = true;
		IflPackageImpl thePackage = new IflPackageImpl();
		thePackage.build();
		thePackage.freeze();
		EPackage.Registry.INSTANCE.put(eNS_URI, thePackage);
		return thePackage;
	}

	private void build() {
		EcoreFactory ecore = EcoreFactory.eINSTANCE;
		setName(eNAME);
		setNsURI(eNS_URI);
		setNsPrefix(eNS_PREFIX);
		createResource(eNS_URI);

		EClass propertyType = ecore.createEClass();
		propertyType.setName("PropertyType");
		propertyType.setInstanceClass(PropertyType.class);
		annotate(propertyType, "name", "PropertyType", "kind", "elementOnly");
		addFeature(propertyType, ecore.createEAttribute(), "key", XMLTypePackage.Literals.ANY_SIMPLE_TYPE, 1, null);
		addFeature(propertyType, ecore.createEAttribute(), "value", XMLTypePackage.Literals.ANY_SIMPLE_TYPE, 1, null);

		EEnum typeType = ecore.createEEnum();
		typeType.setName("TypeType");
		typeType.setInstanceClass(TypeType.class);
		annotate(typeType, "name", "TypeType");
		for (TypeType type : TypeType.values()) {
			EEnumLiteral literal = ecore.createEEnumLiteral();
			literal.setName(type.getName());
			literal.setLiteral(type.getLiteral());
			literal.setValue(type.getValue());
			literal.setInstance(type);
			typeType.getELiterals().add(literal);
		}

		EClass documentRoot = ecore.createEClass();
		documentRoot.setName("DocumentRoot");
		annotate(documentRoot, "name", "", "kind", "mixed");
		EReference property = ecore.createEReference();
		property.setContainment(true);
		property.setResolveProxies(false);
		// Unspecified multiplicity, as for any global element: the wildcard decides, so the many-valued
		// extension elements yield a list of properties.
		addFeature(documentRoot, property, "property", propertyType, ETypedElement.UNSPECIFIED_MULTIPLICITY,
				"element");
		// The attribute is typed by an object wrapper of the enum, whose default is null: a feature map
		// without the attribute then reads null, not the first literal.
		EDataType typeTypeObject = ecore.createEDataType();
		typeTypeObject.setName("TypeTypeObject");
		typeTypeObject.setInstanceClass(TypeType.class);
		annotate(typeTypeObject, "name", "TypeType:Object", "baseType", "TypeType");
		addFeature(documentRoot, ecore.createEAttribute(), "type", typeTypeObject, 1, "attribute");

		getEClassifiers().add(propertyType);
		getEClassifiers().add(typeType);
		getEClassifiers().add(typeTypeObject);
		getEClassifiers().add(documentRoot);
	}

	/**
	 * Adds the feature to the class. A global feature (kind given) is in the ifl namespace; the
	 * others are unqualified child elements.
	 */
	private static void addFeature(EClass owner, EStructuralFeature feature, String name, EClassifier type,
			int upperBound, String globalKind) {
		feature.setName(name);
		feature.setEType(type);
		feature.setUpperBound(upperBound);
		if (globalKind == null) {
			annotate(feature, "kind", "element", "name", name);
		} else {
			// Global features live in feature maps, which notify for both the map and the feature.
			// Derived keeps change recording (undo) to the map change alone.
			feature.setTransient(true);
			feature.setDerived(true);
			annotate(feature, "kind", globalKind, "name", name, "namespace", "##targetNamespace");
		}
		owner.getEStructuralFeatures().add(feature);
	}

	private static void annotate(EModelElement element, String... details) {
		var annotation = EcoreFactory.eINSTANCE.createEAnnotation();
		annotation.setSource(ExtendedMetaData.ANNOTATION_URI);
		for (int i = 0; i < details.length; i += 2) {
			annotation.getDetails().put(details[i], details[i + 1]);
		}
		element.getEAnnotations().add(annotation);
	}
}
