// Stand-in for Graphiti's org.eclipse.graphiti.mm.Property (not served by any registry): only what this project calls.
package org.eclipse.graphiti.mm;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.mm.impl.MmPackage;

public interface Property extends EObject {
	default String getKey() { return MmPackage.get(this, "key"); }
	default void setKey(String key) { MmPackage.set(this, "key", key); }
	default String getValue() { return MmPackage.get(this, "value"); }
	default void setValue(String value) { MmPackage.set(this, "value", value); }
}
