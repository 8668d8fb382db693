// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.AbstractBpmn2AddFeature (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.di.BPMNEdge;
import org.eclipse.bpmn2.di.BPMNShape;
import org.eclipse.bpmn2.modeler.core.di.DIUtils;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.features.impl.AbstractAddShapeFeature;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.services.IGaService;
import org.eclipse.graphiti.services.IPeCreateService;
import org.eclipse.graphiti.services.IPeService;

/**
 * Base of the add features: the pictogram is linked to the element and to its BPMN DI element, which is found
 * (when a file is imported) or created. The label, if any, is added afterwards through
 * {@link #getAddLabelFeature(IFeatureProvider)} by the feature provider.
 */
public abstract class AbstractBpmn2AddFeature<T extends BaseElement> extends AbstractAddShapeFeature {

	/** Context property set while pictograms are built from an existing file. */
	public static final String IMPORT_PROPERTY = "is.importing";
	/** Context property holding the DI element of the element a pasted one was copied from. */
	public static final String COPIED_BPMN_OBJECT = "copied.bpmn.object";

	protected final IGaService gaService = Graphiti.getGaService();
	protected final IPeService peService = Graphiti.getPeService();
	protected final IPeCreateService peCreateService = Graphiti.getPeCreateService();

	public AbstractBpmn2AddFeature(IFeatureProvider fp) {
		super(fp);
	}

	/** The element type this feature adds. */
	public Class<? extends BaseElement> getBusinessObjectType() {
		return BaseElement.class;
	}

	@Override
	public boolean canAdd(IAddContext context) {
		return getBusinessObjectType().isInstance(context.getNewObject());
	}

	@SuppressWarnings("unchecked")
	protected T getBusinessObject(IAddContext context) {
		return (T) context.getNewObject();
	}

	protected boolean isImporting(IAddContext context) {
		return context.getProperty(IMPORT_PROPERTY) != null;
	}

	/** The feature that adds the element's label, or null when it has none. */
	public IAddFeature getAddLabelFeature(IFeatureProvider fp) {
		return null;
	}

	protected BPMNShape createDIShape(Shape shape, BaseElement element, boolean applyDefaults) {
		BPMNShape bpmnShape = DIUtils.createDIShape(shape, element, applyDefaults);
		link(shape, new Object[] { element, bpmnShape });
		return bpmnShape;
	}

	protected BPMNEdge createDIEdge(Connection connection, BaseElement element) {
		BPMNEdge edge = DIUtils.createDIEdge(connection, element);
		link(connection, new Object[] { element, edge });
		return edge;
	}
}
