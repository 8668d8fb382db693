package com.sap.ifl.model.ifl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

import com.sap.ifl.model.ifl.impl.IflPackageImpl;

/**
 * The ifl extension model of integration flows. Its document root holds the global element
 * <code>property</code> ({@link PropertyType}), used in BPMN extension elements, and the global
 * attribute <code>type</code> ({@link TypeType}), used on participants.
 */
public interface IflPackage extends EPackage {

	String eNAME = "ifl";

	String eNS_URI = "http:///com.sap.ifl.model/Ifl.xsd";

	String eNS_PREFIX = "ifl";

	IflPackage eINSTANCE = IflPackageImpl.init();

	interface Literals {
		EClass PROPERTY_TYPE = (EClass) eINSTANCE.getEClassifier("PropertyType");

		EAttribute PROPERTY_TYPE__KEY = (EAttribute) PROPERTY_TYPE.getEStructuralFeature("key");

		EAttribute PROPERTY_TYPE__VALUE = (EAttribute) PROPERTY_TYPE.getEStructuralFeature("value");

		EClass DOCUMENT_ROOT = (EClass) eINSTANCE.getEClassifier("DocumentRoot");

		/** The global element <code>ifl:property</code>; many-valued in a wildcard feature map. */
		EReference DOCUMENT_ROOT__PROPERTY = (EReference) DOCUMENT_ROOT.getEStructuralFeature("property");

		/** The global attribute <code>ifl:type</code>; single-valued in an attribute wildcard feature map. */
		EAttribute DOCUMENT_ROOT__TYPE = (EAttribute) DOCUMENT_ROOT.getEStructuralFeature("type");
	}
}
