package com.sap.ifl.model.ifl;

import org.eclipse.emf.ecore.EObject;

/**
 * A key / value pair, written as <code>&lt;ifl:property&gt;&lt;key&gt;K&lt;/key&gt;&lt;value&gt;V&lt;/value&gt;&lt;/ifl:property&gt;</code>.
 */
public interface PropertyType extends EObject {

	Object getKey();

	void setKey(Object value);

	Object getValue();

	void setValue(Object value);
}
