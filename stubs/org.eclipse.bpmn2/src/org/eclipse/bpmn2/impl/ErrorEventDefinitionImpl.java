// Stand-in for the BPMN2 model's org.eclipse.bpmn2.impl.ErrorEventDefinitionImpl (not served by any registry): values are kept by EMF as dynamic settings.
package org.eclipse.bpmn2.impl;

import org.eclipse.bpmn2.ErrorEventDefinition;

public class ErrorEventDefinitionImpl extends ModelBuilder.ModelObject implements ErrorEventDefinition {
}
