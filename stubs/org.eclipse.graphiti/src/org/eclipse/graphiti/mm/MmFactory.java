// Stand-in for Graphiti's org.eclipse.graphiti.mm.MmFactory (not served by any registry): creates the objects of the pictogram model.
package org.eclipse.graphiti.mm;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.graphiti.mm.impl.MmPackage;

public class MmFactory extends EFactoryImpl {
	public static final MmFactory eINSTANCE = (MmFactory) MmPackage.eINSTANCE.getEFactoryInstance();

	@Override
	public EObject create(EClass eClass) {
		MmPackage.Obj o = MmPackage.newObject(eClass);
		if (o == null)
			throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		return o;
	}

	/** Enum values are the Java enum constants (EMF's default would give the EEnumLiteral). */
	@Override
	public Object createFromString(EDataType eDataType, String value) {
		if (eDataType instanceof EEnum e) {
			EEnumLiteral literal = e.getEEnumLiteralByLiteral(value);
			if (literal == null)
				throw new IllegalArgumentException("The value '" + value + "' is not a valid " + e.getName());
			return literal.getInstance();
		}
		return super.createFromString(eDataType, value);
	}

	/** Creates an object of the given model interface, e.g. {@code create(Shape.class)}. */
	public <T extends EObject> T create(Class<T> type) {
		return type.cast(create(MmPackage.eClass(type)));
	}

	public Property createProperty() {
		return create(Property.class);
	}
}
