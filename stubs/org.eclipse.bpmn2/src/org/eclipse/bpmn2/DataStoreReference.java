// Stand-in for the BPMN2 model's org.eclipse.bpmn2.DataStoreReference (not served by any registry): only what this project calls.
package org.eclipse.bpmn2;

import org.eclipse.bpmn2.impl.ModelBuilder;

public interface DataStoreReference extends FlowElement {
	default DataStore getDataStoreRef() {
		return ModelBuilder.get(this, "dataStoreRef");
	}

	default void setDataStoreRef(DataStore value) {
		ModelBuilder.set(this, "dataStoreRef", value);
	}
}
