// Stand-in for the BPMN2 model's org.eclipse.bpmn2.impl.TimerEventDefinitionImpl (not served by any registry): values are kept by EMF as dynamic settings.
package org.eclipse.bpmn2.impl;

import org.eclipse.bpmn2.TimerEventDefinition;

public class TimerEventDefinitionImpl extends ModelBuilder.ModelObject implements TimerEventDefinition {
}
