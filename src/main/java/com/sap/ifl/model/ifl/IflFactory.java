/*
 * Creates ifl model objects; eINSTANCE is the registered ifl package's factory.
 */
package com.sap.ifl.model.ifl;

import org.eclipse.emf.ecore.EFactory;

public interface IflFactory extends EFactory {

	IflFactory eINSTANCE = (IflFactory) IflPackage.eINSTANCE.getEFactoryInstance();

	PropertyType createPropertyType();
}
