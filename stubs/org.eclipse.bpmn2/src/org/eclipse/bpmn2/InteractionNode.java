// Stand-in for the BPMN2 model's org.eclipse.bpmn2.InteractionNode (not served by any registry): only what this project calls.
package org.eclipse.bpmn2;

import org.eclipse.emf.ecore.EObject;

public interface InteractionNode extends EObject {
}
