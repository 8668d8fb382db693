// Stand-in for the BPMN2 model's org.eclipse.bpmn2.di.impl.BPMNDiagramImpl (not served by any registry): values are kept by EMF as dynamic settings.
package org.eclipse.bpmn2.di.impl;

import org.eclipse.bpmn2.di.BPMNDiagram;
import org.eclipse.bpmn2.impl.ModelBuilder;

public class BPMNDiagramImpl extends ModelBuilder.ModelObject implements BPMNDiagram {
}
