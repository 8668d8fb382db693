// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.flow.AbstractAddFlowFeature (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features.flow;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.di.BPMNEdge;
import org.eclipse.bpmn2.modeler.core.di.DIUtils;
import org.eclipse.bpmn2.modeler.core.features.AbstractBpmn2AddFeature;
import org.eclipse.bpmn2.modeler.core.features.label.AddShapeLabelFeature;
import org.eclipse.bpmn2.modeler.core.utils.StyleUtil;
import org.eclipse.dd.dc.Point;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IAddConnectionContext;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.mm.algorithms.Polyline;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.ConnectionDecorator;
import org.eclipse.graphiti.mm.pictograms.FreeFormConnection;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

/**
 * Adds a flow as a free-form connection between the context's anchors, with an arrow head at its target. An
 * imported flow takes its bendpoints from the inner waypoints of its BPMNEdge.
 */
public abstract class AbstractAddFlowFeature<T extends BaseElement> extends AbstractBpmn2AddFeature<T> {

	public AbstractAddFlowFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public boolean canAdd(IAddContext context) {
		return super.canAdd(context) && context instanceof IAddConnectionContext c && c.getSourceAnchor() != null && c.getTargetAnchor() != null;
	}

	@Override
	public PictogramElement add(IAddContext context) {
		IAddConnectionContext addContext = (IAddConnectionContext) context;
		T flow = getBusinessObject(context);
		FreeFormConnection connection = peCreateService.createFreeFormConnection(getDiagram());
		connection.setStart(addContext.getSourceAnchor());
		connection.setEnd(addContext.getTargetAnchor());
		if (isImporting(context) && DIUtils.findDIElement(flow) instanceof BPMNEdge edge)
			for (int i = 1; i < edge.getWaypoint().size() - 1; i++) {
				Point p = edge.getWaypoint().get(i);
				connection.getBendpoints().add(gaService.createPoint((int) p.getX(), (int) p.getY()));
			}
		Polyline line = gaService.createPolyline(connection, new int[0]);
		line.setForeground(manageColor(StyleUtil.CLASS_FOREGROUND));
		line.setLineWidth(1);
		ConnectionDecorator arrow = peCreateService.createConnectionDecorator(connection, false, 1.0, true);
		Polyline head = gaService.createPolyline(arrow, new int[] { -10, 5, 0, 0, -10, -5 });
		head.setForeground(manageColor(StyleUtil.CLASS_FOREGROUND));
		createDIEdge(connection, flow);
		decorateConnection(addContext, connection, flow);
		return connection;
	}

	/** Hook to style the connection after it is built. */
	protected void decorateConnection(IAddConnectionContext context, Connection connection, T businessObject) {
	}

	@Override
	public IAddFeature getAddLabelFeature(IFeatureProvider fp) {
		return new AddShapeLabelFeature(fp);
	}
}
