// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.features.data.DataStoreReferenceFeatureContainer (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui.features.data;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.DataStore;
import org.eclipse.bpmn2.DataStoreReference;
import org.eclipse.bpmn2.modeler.core.features.AbstractBpmn2AddFeature;
import org.eclipse.bpmn2.modeler.core.features.AbstractBpmn2CreateFeature;
import org.eclipse.bpmn2.modeler.core.features.FlowElementFeatureContainer;
import org.eclipse.bpmn2.modeler.core.features.label.AddShapeLabelFeature;
import org.eclipse.bpmn2.modeler.core.model.Bpmn2ModelerFactory;
import org.eclipse.bpmn2.modeler.core.model.ModelHandler;
import org.eclipse.bpmn2.modeler.core.utils.StyleUtil;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.ILayoutFeature;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.features.context.ICreateContext;
import org.eclipse.graphiti.mm.algorithms.Polygon;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

/** Data store references: a reference to a data store (a root element), drawn as a 50x50 store symbol. */
public class DataStoreReferenceFeatureContainer extends FlowElementFeatureContainer {

	public DataStoreReferenceFeatureContainer() {
		super(DataStoreReference.class);
	}

	@Override
	public ICreateFeature getCreateFeature(IFeatureProvider fp) {
		return new CreateDataStoreReferenceFeature(fp);
	}

	@Override
	public IAddFeature getAddFeature(IFeatureProvider fp) {
		return new AddDataStoreReferenceFeature(fp);
	}

	@Override
	public ILayoutFeature getLayoutFeature(IFeatureProvider fp) {
		return null;
	}

	public static class CreateDataStoreReferenceFeature extends AbstractBpmn2CreateFeature<DataStoreReference> {

		public CreateDataStoreReferenceFeature(IFeatureProvider fp) {
			super(fp, "Data Store", "Creates a data store and a reference to it");
		}

		@Override
		public DataStoreReference createBusinessObject(ICreateContext context) {
			DataStoreReference reference = Bpmn2ModelerFactory.create(getResource(context), DataStoreReference.class);
			DataStore store = ModelHandler.getInstance(getDiagram()).addRootElement(Bpmn2ModelerFactory.create(getResource(context), DataStore.class));
			store.setName(store.getId());
			reference.setName(store.getName());
			reference.setDataStoreRef(store);
			return reference;
		}
	}

	public static class AddDataStoreReferenceFeature extends AbstractBpmn2AddFeature<DataStoreReference> {

		public AddDataStoreReferenceFeature(IFeatureProvider fp) {
			super(fp);
		}

		@Override
		public Class<? extends BaseElement> getBusinessObjectType() {
			return DataStoreReference.class;
		}

		@Override
		public boolean canAdd(IAddContext context) {
			return super.canAdd(context) && context.getTargetContainer() != null;
		}

		@Override
		public PictogramElement add(IAddContext context) {
			ContainerShape containerShape = peCreateService.createContainerShape(context.getTargetContainer(), true);
			Polygon cylinder = gaService.createPolygon(containerShape, new int[] { 0, 8, 25, 0, 50, 8, 50, 42, 25, 50, 0, 42 });
			gaService.setLocationAndSize(cylinder, context.getX(), context.getY(), 50, 50);
			cylinder.setForeground(manageColor(StyleUtil.CLASS_FOREGROUND));
			cylinder.setBackground(manageColor(StyleUtil.CLASS_BACKGROUND));
			createDIShape(containerShape, getBusinessObject(context), !isImporting(context));
			peCreateService.createChopboxAnchor(containerShape);
			return containerShape;
		}

		@Override
		public IAddFeature getAddLabelFeature(IFeatureProvider fp) {
			return new AddShapeLabelFeature(fp);
		}
	}
}
