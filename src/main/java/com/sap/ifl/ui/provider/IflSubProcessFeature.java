/*
 * Contributes an event sub-process element to the diagram editor. Its feature container hands out
 * a create feature and an add feature. The create feature builds a standard BPMN sub-process and
 * tags it with activityType EventSubProcess; the add feature draws it with a minimum default size.
 * Creation is offered only where the pool check allows it. The nested classes are inner, not
 * static, so each instance belongs to an outer feature instance.
 */
package com.sap.ifl.ui.provider;

import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.ide.ui.core.api.pluggablity.AbstractFeature;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.SubProcess;
import org.eclipse.bpmn2.modeler.core.features.BaseElementFeatureContainer;
import org.eclipse.bpmn2.modeler.ui.features.activity.subprocess.AddExpandableActivityFeature;
import org.eclipse.bpmn2.modeler.ui.features.activity.subprocess.SubProcessFeatureContainer;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.features.context.ICreateContext;
import org.eclipse.graphiti.features.context.impl.AddContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class IflSubProcessFeature extends AbstractFeature {

	/**
	 * Serves both as the feature name and as the stored activityType value, so the two always
	 * match.
	 */
	private static final String SUB_PROCESS_ACTIVITY_TYPE = "EventSubProcess";

	public IflSubProcessFeature() {
		super();
	}

	@Override
	public String getName() {
		return SUB_PROCESS_ACTIVITY_TYPE;
	}

	@Override
	public BaseElementFeatureContainer getFeatureContainer() {
		// A new container is built on every call.
		return new IflSubProcessFeatureContainer();
	}

	public class IflSubProcessFeatureContainer extends SubProcessFeatureContainer {

		@Override
		public ICreateFeature getCreateFeature(IFeatureProvider fp) {
			return new IflSubProcessCreateFeature(fp);
		}

		@Override
		public IAddFeature getAddFeature(IFeatureProvider fp) {
			return new IflSubProcessAddFeatureContainer(fp);
		}

	}

	public class IflSubProcessAddFeatureContainer extends AddExpandableActivityFeature<SubProcess> {

		public IflSubProcessAddFeatureContainer(IFeatureProvider fp) {
			super(fp);
		}

		@Override
		public PictogramElement add(IAddContext context) {
			// Assumes the context is an AddContext, because the size can only be set on that
			// implementation; any other context causes a ClassCastException.
			AddContext newContext = (AddContext) context;
			// The default size is applied only when both dimensions are below the minimum. A
			// 100×100 request becomes 400×140, while 500×100 is kept as given, including its small
			// height.
			if (context.getWidth() < 400 && context.getHeight() < 140) {
				newContext.setWidth(400);
				newContext.setHeight(140);
			} else {
				newContext.setWidth(context.getWidth());
				newContext.setHeight(context.getHeight());
			}

			// super.add receives the same context object that was resized above, so the adjusted
			// size takes effect.
			return super.add(context);
		}

		@Override
		public Class<SubProcess> getBusinessObjectType() {
			return SubProcess.class;
		}
	}

	public class IflSubProcessCreateFeature extends SubProcessFeatureContainer.CreateSubProcessFeature {

		public IflSubProcessCreateFeature(IFeatureProvider fp) {
			super(fp);
		}

		@Override
		public Object[] create(ICreateContext context) {
			// create[0] is taken as the new sub-process, and the activityType tag is added after
			// the default creation has finished.
			Object[] create = super.create(context);
			IflPropertyHelper.updateDefaultExtensionAttribute((BaseElement) create[0], "activityType",
			SUB_PROCESS_ACTIVITY_TYPE);
			return create;
		}

		@Override
		public String getCreateName() {
			return "Sub-Process";
		}

		@Override
		public String getCreateDescription() {
			return "Sub Process for defining event handling";
		}

		/**
		 * sub-process should be placed only in pools
		 */
		@Override
		public boolean canCreate(ICreateContext context) {
			// Whether creation is allowed is decided entirely by the pool check in
			// CustomFeatureUtil.
			return CustomFeatureUtil.isAvailableForPool(context);
		}

	}

}
