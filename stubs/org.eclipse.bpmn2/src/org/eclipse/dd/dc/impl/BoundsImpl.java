// Stand-in for the BPMN2 model's org.eclipse.dd.dc.impl.BoundsImpl (not served by any registry): values are kept by EMF as dynamic settings.
package org.eclipse.dd.dc.impl;

import org.eclipse.dd.dc.Bounds;
import org.eclipse.bpmn2.impl.ModelBuilder;

public class BoundsImpl extends ModelBuilder.ModelObject implements Bounds {
}
