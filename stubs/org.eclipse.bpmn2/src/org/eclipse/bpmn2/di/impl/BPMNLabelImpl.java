// Stand-in for the BPMN2 model's org.eclipse.bpmn2.di.impl.BPMNLabelImpl (not served by any registry): values are kept by EMF as dynamic settings.
package org.eclipse.bpmn2.di.impl;

import org.eclipse.bpmn2.di.BPMNLabel;
import org.eclipse.bpmn2.impl.ModelBuilder;

public class BPMNLabelImpl extends ModelBuilder.ModelObject implements BPMNLabel {
}
