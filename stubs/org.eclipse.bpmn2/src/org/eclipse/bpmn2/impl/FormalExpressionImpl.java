// Stand-in for the BPMN2 model's org.eclipse.bpmn2.impl.FormalExpressionImpl (not served by any registry): values are kept by EMF as dynamic settings.
package org.eclipse.bpmn2.impl;

import org.eclipse.bpmn2.FormalExpression;

public class FormalExpressionImpl extends ModelBuilder.ModelObject implements FormalExpression {
}
