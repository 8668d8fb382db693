// Stand-in for the BPMN2 model's org.eclipse.dd.dc.Point (not served by any registry): only what this project calls.
package org.eclipse.dd.dc;

import org.eclipse.bpmn2.impl.ModelBuilder;
import org.eclipse.emf.ecore.EObject;

public interface Point extends EObject {
	default float getX() {
		return ModelBuilder.get(this, "x");
	}

	default void setX(float value) {
		ModelBuilder.set(this, "x", value);
	}

	default float getY() {
		return ModelBuilder.get(this, "y");
	}

	default void setY(float value) {
		ModelBuilder.set(this, "y", value);
	}
}
