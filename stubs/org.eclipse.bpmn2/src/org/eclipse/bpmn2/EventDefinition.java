// Stand-in for the BPMN2 model's org.eclipse.bpmn2.EventDefinition (not served by any registry): only what this project calls.
package org.eclipse.bpmn2;

public interface EventDefinition extends RootElement {
}
