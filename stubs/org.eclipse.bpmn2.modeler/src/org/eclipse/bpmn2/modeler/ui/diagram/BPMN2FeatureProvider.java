// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.diagram.BPMN2FeatureProvider (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui.diagram;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.bpmn2.Activity;
import org.eclipse.bpmn2.Event;
import org.eclipse.bpmn2.Gateway;
import org.eclipse.bpmn2.modeler.core.di.DIUtils;
import org.eclipse.bpmn2.modeler.core.features.AbstractBpmn2AddFeature;
import org.eclipse.bpmn2.modeler.core.features.FlowElementFeatureContainer;
import org.eclipse.bpmn2.modeler.core.features.IConnectionFeatureContainer;
import org.eclipse.bpmn2.modeler.core.features.IFeatureContainer;
import org.eclipse.bpmn2.modeler.core.features.IShapeFeatureContainer;
import org.eclipse.bpmn2.modeler.core.utils.BusinessObjectUtil;
import org.eclipse.bpmn2.modeler.core.utils.FeatureSupport;
import org.eclipse.bpmn2.modeler.ui.features.activity.subprocess.SubProcessFeatureContainer;
import org.eclipse.bpmn2.modeler.ui.features.callactivity.CallActivityFeatureContainer;
import org.eclipse.bpmn2.modeler.ui.features.data.DataStoreReferenceFeatureContainer;
import org.eclipse.bpmn2.modeler.ui.features.event.EndEventFeatureContainer;
import org.eclipse.bpmn2.modeler.ui.features.event.StartEventFeatureContainer;
import org.eclipse.bpmn2.modeler.ui.features.flow.MessageFlowFeatureContainer;
import org.eclipse.bpmn2.modeler.ui.features.flow.SequenceFlowFeatureContainer;
import org.eclipse.bpmn2.modeler.ui.features.gateway.ExclusiveGatewayFeatureContainer;
import org.eclipse.bpmn2.modeler.ui.features.participant.ParticipantFeatureContainer;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.ICreateConnectionFeature;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IDeleteFeature;
import org.eclipse.graphiti.features.IDirectEditingFeature;
import org.eclipse.graphiti.features.ILayoutFeature;
import org.eclipse.graphiti.features.IMoveShapeFeature;
import org.eclipse.graphiti.features.IReconnectionFeature;
import org.eclipse.graphiti.features.IResizeShapeFeature;
import org.eclipse.graphiti.features.IUpdateFeature;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.features.context.IDeleteContext;
import org.eclipse.graphiti.features.context.IDirectEditingContext;
import org.eclipse.graphiti.features.context.ILayoutContext;
import org.eclipse.graphiti.features.context.IMoveShapeContext;
import org.eclipse.graphiti.features.context.IReconnectionContext;
import org.eclipse.graphiti.features.context.IResizeShapeContext;
import org.eclipse.graphiti.features.context.IUpdateContext;
import org.eclipse.graphiti.features.context.impl.AddContext;
import org.eclipse.graphiti.features.impl.DefaultResizeShapeFeature;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.features.DefaultFeatureProvider;

/**
 * Hands each element to the features of the first feature container that applies to it. After an element is added,
 * its label is added through the add feature's label feature.
 */
public class BPMN2FeatureProvider extends DefaultFeatureProvider {

	/**
	 * This stub lists only these twelve containers, so elements such as lanes, text annotations or
	 * data objects match none and fall through to the superclass methods, unlike the modeler's
	 * provider, which registers containers for those and many more element types.
	 */
	private final List<IFeatureContainer> containers = List.of(new ParticipantFeatureContainer(), new CallActivityFeatureContainer(),
			new SubProcessFeatureContainer(), new StartEventFeatureContainer(), new EndEventFeatureContainer(),
			new ExclusiveGatewayFeatureContainer(), new DataStoreReferenceFeatureContainer(), new SequenceFlowFeatureContainer(),
			new MessageFlowFeatureContainer(), new FlowElementFeatureContainer(Activity.class), new FlowElementFeatureContainer(Event.class),
			new FlowElementFeatureContainer(Gateway.class));

	public BPMN2FeatureProvider(IDiagramTypeProvider dtp) {
		super(dtp);
	}

	protected IFeatureContainer getFeatureContainer(Object bo) {
		for (IFeatureContainer c : containers)
			if (c.canApplyTo(bo))
				return c;
		return null;
	}

	private IFeatureContainer getFeatureContainer(PictogramElement pe) {
		return getFeatureContainer(BusinessObjectUtil.getBusinessObjectForPictogramElement(pe));
	}

	@Override
	public ICreateFeature[] getCreateFeatures() {
		List<ICreateFeature> features = new ArrayList<>();
		for (IFeatureContainer c : containers)
			if (c instanceof IShapeFeatureContainer sc && sc.getCreateFeature(this) != null)
				features.add(sc.getCreateFeature(this));
		return features.toArray(new ICreateFeature[0]);
	}

	@Override
	public ICreateConnectionFeature[] getCreateConnectionFeatures() {
		List<ICreateConnectionFeature> features = new ArrayList<>();
		for (IFeatureContainer c : containers)
			if (c instanceof IConnectionFeatureContainer cc)
				features.add(cc.getCreateConnectionFeature(this));
		return features.toArray(new ICreateConnectionFeature[0]);
	}

	@Override
	public IAddFeature getAddFeature(IAddContext context) {
		IFeatureContainer c = getFeatureContainer(context.getNewObject());
		return c != null ? c.getAddFeature(this) : super.getAddFeature(context);
	}

	/** Adds the element, then its label when the add feature has a label feature. */
	@Override
	public PictogramElement addIfPossible(IAddContext context) {
		IAddFeature feature = getAddFeature(context);
		if (feature == null || !feature.canAdd(context))
			return null;
		PictogramElement pe = feature.add(context);
		IAddFeature labelFeature = pe != null && feature instanceof AbstractBpmn2AddFeature<?> f ? f.getAddLabelFeature(this) : null;
		if (labelFeature != null) {
			AddContext labelContext = new AddContext();
			labelContext.setNewObject(context.getNewObject());
			labelContext.putProperty(FeatureSupport.LABEL_OWNER, pe);
			if (labelFeature.canAdd(labelContext))
				labelFeature.add(labelContext);
		}
		return pe;
	}

	@Override
	public IUpdateFeature getUpdateFeature(IUpdateContext context) {
		IFeatureContainer c = getFeatureContainer(context.getPictogramElement());
		return c != null ? c.getUpdateFeature(this) : super.getUpdateFeature(context);
	}

	@Override
	public ILayoutFeature getLayoutFeature(ILayoutContext context) {
		IFeatureContainer c = getFeatureContainer(context.getPictogramElement());
		return c != null ? c.getLayoutFeature(this) : super.getLayoutFeature(context);
	}

	@Override
	public IMoveShapeFeature getMoveShapeFeature(IMoveShapeContext context) {
		return getFeatureContainer(context.getPictogramElement()) instanceof IShapeFeatureContainer c && c.getMoveFeature(this) != null
				? c.getMoveFeature(this) : super.getMoveShapeFeature(context);
	}

	/** Resizes the shape, then lays it out and updates its DI. */
	@Override
	public IResizeShapeFeature getResizeShapeFeature(IResizeShapeContext context) {
		// This stub always builds a plain Graphiti resize feature and never asks a container for
		// one, while the modeler's provider takes the resize feature from the element's shape
		// feature container.
		return new DefaultResizeShapeFeature(this) {
			@Override
			public void resizeShape(IResizeShapeContext resizeContext) {
				super.resizeShape(resizeContext);
				layoutPictogramElement(resizeContext.getShape());
				DIUtils.updateDI(resizeContext.getShape());
			}
		};
	}

	@Override
	public IReconnectionFeature getReconnectionFeature(IReconnectionContext context) {
		return getFeatureContainer(context.getConnection()) instanceof IConnectionFeatureContainer c ? c.getReconnectionFeature(this)
				: super.getReconnectionFeature(context);
	}

	@Override
	public IDirectEditingFeature getDirectEditingFeature(IDirectEditingContext context) {
		IFeatureContainer c = getFeatureContainer(context.getPictogramElement());
		return c != null ? c.getDirectEditingFeature(this) : super.getDirectEditingFeature(context);
	}

	@Override
	public IDeleteFeature getDeleteFeature(IDeleteContext context) {
		IFeatureContainer c = getFeatureContainer(context.getPictogramElement());
		return c != null && c.getDeleteFeature(this) != null ? c.getDeleteFeature(this) : super.getDeleteFeature(context);
	}
}
