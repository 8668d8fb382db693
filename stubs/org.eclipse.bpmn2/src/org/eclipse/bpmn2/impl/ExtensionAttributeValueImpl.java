// Stand-in for the BPMN2 model's org.eclipse.bpmn2.impl.ExtensionAttributeValueImpl (not served by any registry): values are kept by EMF as dynamic settings.
package org.eclipse.bpmn2.impl;

import org.eclipse.bpmn2.ExtensionAttributeValue;

public class ExtensionAttributeValueImpl extends ModelBuilder.ModelObject implements ExtensionAttributeValue {
}
