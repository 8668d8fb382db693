/*
 * A PropertyType that binds itself to the PROPERTY_TYPE class and forwards every getter and setter
 * to eGet and eSet with the matching feature from IflPackage.Literals.
 */
package com.sap.ifl.model.ifl.impl;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.PropertyType;

/**
 * Keeps its key and value in the reflective feature storage, so changes notify like any EMF object.
 */
public class PropertyTypeImpl extends DynamicEObjectImpl implements PropertyType {

	protected PropertyTypeImpl() {
		// Reading IflPackage.Literals initialises the ifl package first, so the class and its key
		// and value features exist before this object uses them.
		super(IflPackage.Literals.PROPERTY_TYPE);
	}

	@Override
	public Object getKey() {
		return eGet(IflPackage.Literals.PROPERTY_TYPE__KEY);
	}

	@Override
	public void setKey(Object newKey) {
		eSet(IflPackage.Literals.PROPERTY_TYPE__KEY, newKey);
	}

	@Override
	public Object getValue() {
		return eGet(IflPackage.Literals.PROPERTY_TYPE__VALUE);
	}

	@Override
	public void setValue(Object newValue) {
		eSet(IflPackage.Literals.PROPERTY_TYPE__VALUE, newValue);
	}

	@Override
	public String toString() {
		// An unset key or value prints as null.
		return "PropertyType (key: " + getKey() + ", value: " + getValue() + ")";
	}
}
