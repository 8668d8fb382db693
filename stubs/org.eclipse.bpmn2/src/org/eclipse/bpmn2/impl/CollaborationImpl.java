// Stand-in for the BPMN2 model's org.eclipse.bpmn2.impl.CollaborationImpl (not served by any registry): values are kept by EMF as dynamic settings.
package org.eclipse.bpmn2.impl;

import org.eclipse.bpmn2.Collaboration;

public class CollaborationImpl extends ModelBuilder.ModelObject implements Collaboration {
}
