// Stand-in for the BPMN2 model's org.eclipse.bpmn2.EndEvent (not served by any registry): only what this project calls.
package org.eclipse.bpmn2;

public interface EndEvent extends ThrowEvent {
}
