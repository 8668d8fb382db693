package com.sap.ifl.model.ifl.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

import com.sap.ifl.model.ifl.IflFactory;
import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.model.ifl.TypeType;

/**
 * Creates {@link PropertyTypeImpl} for PropertyType and dynamic objects for the document root.
 * TypeType values are written as their literals (toString) and read back from them.
 */
public class IflFactoryImpl extends EFactoryImpl implements IflFactory {

	@Override
	public EObject create(EClass eClass) {
		return "PropertyType".equals(eClass.getName()) && eClass.getEPackage() == getEPackage()
				? createPropertyType() : super.create(eClass);
	}

	/** Reads a TypeType value (the enum or its object wrapper) from its literal. */
	@Override
	public Object createFromString(EDataType eDataType, String literal) {
		if (eDataType.getInstanceClass() != TypeType.class || literal == null) {
			return super.createFromString(eDataType, literal);
		}
		for (TypeType type : TypeType.values()) {
			if (type.getLiteral().equals(literal)) {
				return type;
			}
		}
		throw new IllegalArgumentException("The value '" + literal + "' is not a valid enumerator of '"
				+ eDataType.getName() + "'");
	}

	@Override
	public PropertyType createPropertyType() {
		return new PropertyTypeImpl();
	}
}
