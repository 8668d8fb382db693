// Stand-in for the BPMN2 model's org.eclipse.dd.dc.impl.PointImpl (not served by any registry): values are kept by EMF as dynamic settings.
package org.eclipse.dd.dc.impl;

import org.eclipse.dd.dc.Point;
import org.eclipse.bpmn2.impl.ModelBuilder;

public class PointImpl extends ModelBuilder.ModelObject implements Point {
}
