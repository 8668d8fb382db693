/*
 * Customizes the diagram features for data store references. Creation is allowed only on
 * participant targets and makes a fresh data store behind each new reference. Deletion goes
 * through an IflElementDeleteFeature built around the inherited delete feature.
 */
package com.sap.ifl.ui.data.store.feature;

import com.sap.ifl.ui.provider.IflElementDeleteFeature;

import org.eclipse.bpmn2.DataStore;
import org.eclipse.bpmn2.DataStoreReference;
import org.eclipse.bpmn2.modeler.core.model.Bpmn2ModelerFactory;
import org.eclipse.bpmn2.modeler.core.model.ModelHandler;
import org.eclipse.bpmn2.modeler.core.utils.FeatureSupport;
import org.eclipse.bpmn2.modeler.core.utils.ModelUtil;
import org.eclipse.bpmn2.modeler.ui.features.data.DataStoreReferenceFeatureContainer;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IDeleteFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICreateContext;

public class IflDataStoreFeatureContainer extends DataStoreReferenceFeatureContainer {
	@Override
	public ICreateFeature getCreateFeature(final IFeatureProvider fp) {
		return new IflDataStoreCreateFeatureContainer(fp);
	}

	/**
	 * Customizing the Create feature Container for DataStore.
	 */
	public class IflDataStoreCreateFeatureContainer extends CreateDataStoreReferenceFeature {
		public IflDataStoreCreateFeatureContainer(final IFeatureProvider fp) {
			super(fp);
		}

		@Override
		public boolean canCreate(final ICreateContext context) {
			// Creation is offered only when FeatureSupport.isTargetParticipant accepts the
			// context.
			return FeatureSupport.isTargetParticipant(context);
		}

		@Override
		public DataStoreReference createBusinessObject(final ICreateContext context) {
			final DataStoreReference dataStoreReference = Bpmn2ModelerFactory.create(getResource(context),
					DataStoreReference.class);
			// Each reference gets its own DataStore, which is added as a root element through the
			// diagram's ModelHandler.
			final DataStore dataStore = Bpmn2ModelerFactory.create(getResource(context), DataStore.class);
			ModelHandler.getInstance(getDiagram()).addRootElement(dataStore);
			// The ID must exist before naming, because the store's name is its generated ID and
			// the reference copies that same name; an ID X makes both names X.
			ModelUtil.setID(dataStore);
			dataStore.setName(dataStore.getId());
			dataStoreReference.setName(dataStore.getName());
			dataStoreReference.setDataStoreRef(dataStore);
			return dataStoreReference;
		}
	}

	@Override
	public IDeleteFeature getDeleteFeature(final IFeatureProvider fp) {
		final IDeleteFeature deleteFeature = super.getDeleteFeature(fp);
		// The inherited delete feature is handed to the IflElementDeleteFeature instead of being
		// returned directly.
		return new IflElementDeleteFeature(fp, deleteFeature);
	}
}
