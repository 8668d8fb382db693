// Stand-in for the BPMN2 model's org.eclipse.bpmn2.Documentation (not served by any registry): only what this project calls.
package org.eclipse.bpmn2;

import org.eclipse.bpmn2.impl.ModelBuilder;

public interface Documentation extends BaseElement {
	default String getText() {
		return ModelBuilder.get(this, "text");
	}

	default void setText(String value) {
		ModelBuilder.set(this, "text", value);
	}

	default String getTextFormat() {
		return ModelBuilder.get(this, "textFormat");
	}

	default void setTextFormat(String value) {
		ModelBuilder.set(this, "textFormat", value);
	}
}
