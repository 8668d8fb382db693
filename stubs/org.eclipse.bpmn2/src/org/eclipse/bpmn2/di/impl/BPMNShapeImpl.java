// Stand-in for the BPMN2 model's org.eclipse.bpmn2.di.impl.BPMNShapeImpl (not served by any registry): values are kept by EMF as dynamic settings.
package org.eclipse.bpmn2.di.impl;

import org.eclipse.bpmn2.di.BPMNShape;
import org.eclipse.bpmn2.impl.ModelBuilder;

public class BPMNShapeImpl extends ModelBuilder.ModelObject implements BPMNShape {
}
