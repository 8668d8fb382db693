// Stand-in for the BPMN2 model's org.eclipse.bpmn2.impl.DataStoreImpl (not served by any registry): values are kept by EMF as dynamic settings.
package org.eclipse.bpmn2.impl;

import org.eclipse.bpmn2.DataStore;

public class DataStoreImpl extends ModelBuilder.ModelObject implements DataStore {
}
