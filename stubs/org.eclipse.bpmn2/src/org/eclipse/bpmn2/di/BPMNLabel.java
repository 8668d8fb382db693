// Stand-in for the BPMN2 model's org.eclipse.bpmn2.di.BPMNLabel (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.di;

import org.eclipse.bpmn2.impl.ModelBuilder;
import org.eclipse.dd.dc.Bounds;
import org.eclipse.dd.di.DiagramElement;

public interface BPMNLabel extends DiagramElement {
	default Bounds getBounds() {
		return ModelBuilder.get(this, "bounds");
	}

	default void setBounds(Bounds value) {
		ModelBuilder.set(this, "bounds", value);
	}
}
