// Stand-in for the BPMN2 model's org.eclipse.dd.dc.Bounds (not served by any registry): only what this project calls.
package org.eclipse.dd.dc;

import org.eclipse.bpmn2.impl.ModelBuilder;
import org.eclipse.emf.ecore.EObject;

public interface Bounds extends EObject {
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

	default float getWidth() {
		return ModelBuilder.get(this, "width");
	}

	default void setWidth(float value) {
		ModelBuilder.set(this, "width", value);
	}

	default float getHeight() {
		return ModelBuilder.get(this, "height");
	}

	default void setHeight(float value) {
		ModelBuilder.set(this, "height", value);
	}
}
