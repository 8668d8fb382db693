/*
 * Adds a palette feature that creates an exception subprocess already holding an error start event
 * connected to an end event. getFeatureContainer wires in create and add features that reuse the
 * subprocess features through one shared IflSubProcessFeature. Creation marks the subprocess with
 * the activityType extension attribute. It then places the start event near the left edge at
 * mid-height and the end event near the right edge, links them with a sequence flow and lays the
 * shape out again.
 */
package com.sap.ifl.ui.features.template;

import com.sap.ifl.ui.checks.BpmnUtil;
import com.sap.ifl.ui.features.OperationsFeature;
import com.sap.ifl.ui.features.event.StartErrorEventFeature;
import com.sap.ifl.ui.provider.IflSubProcessFeature;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.ide.ui.core.api.pluggablity.AbstractFeature;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.EndEvent;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.bpmn2.SubProcess;
import org.eclipse.bpmn2.modeler.core.features.BaseElementFeatureContainer;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.features.context.ICreateContext;
import org.eclipse.graphiti.features.context.impl.CreateContext;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;

public class ErrorEventSubProcessTemplateFeature extends AbstractFeature {

	/**
	 * Serves both as the feature name and as the activityType value written on the subprocess.
	 */
	private static final String EVENT_SUB_PROCESS_ACTIVITY_TYPE = "ErrorEventSubProcessTemplate";

	@Override
	public String getName() {
		return EVENT_SUB_PROCESS_ACTIVITY_TYPE;
	}

	@Override
	public BaseElementFeatureContainer getFeatureContainer() {
		return new ErrorEventSubProcessTemplateFeatureContainer(new IflSubProcessFeature());
	}

	public class ErrorEventSubProcessTemplateFeatureContainer
			extends IflSubProcessFeature.IflSubProcessFeatureContainer {

		private IflSubProcessFeature iflSubProcessFeature;

		public ErrorEventSubProcessTemplateFeatureContainer(IflSubProcessFeature iflSubProcessFeature) {
			// The inner classes of IflSubProcessFeature need an enclosing instance, so the given
			// one is used and kept for the create and add features built below.
			iflSubProcessFeature.super();
			this.iflSubProcessFeature = iflSubProcessFeature;
		}

		@Override
		public ICreateFeature getCreateFeature(IFeatureProvider fp) {
			return new ErrorEventSubProcessTemplateCreateFeature(iflSubProcessFeature, fp);
		}

		@Override
		public IAddFeature getAddFeature(IFeatureProvider fp) {
			return new ErrorEventSubProcessTemplateAddFeature(iflSubProcessFeature, fp);
		}
	}

	public class ErrorEventSubProcessTemplateAddFeature extends IflSubProcessFeature.IflSubProcessAddFeatureContainer {

		public ErrorEventSubProcessTemplateAddFeature(IflSubProcessFeature iflSubProcessFeature, IFeatureProvider fp) {
			iflSubProcessFeature.super(fp);
		}

		@Override
		protected void decorateShape(IAddContext context, ContainerShape containerShape, SubProcess businessObject) {
			// Adds no decoration beyond the base subprocess shape.
			super.decorateShape(context, containerShape, businessObject);
		}
	}

	public class ErrorEventSubProcessTemplateCreateFeature extends IflSubProcessFeature.IflSubProcessCreateFeature {

		public ErrorEventSubProcessTemplateCreateFeature(IflSubProcessFeature iflSubProcessFeature, IFeatureProvider fp) {
			iflSubProcessFeature.super(fp);
		}

		@Override
		public Object[] create(ICreateContext context) {

			Object[] create = super.create(context);

			// create[0] is taken to be the new subprocess. Its pictogram shape is looked up next,
			// so this must run after super.create has added that shape.
			IflPropertyHelper.updateDefaultExtensionAttribute((BaseElement) create[0],
					"activityType", EVENT_SUB_PROCESS_ACTIVITY_TYPE);

			// Adding Error Start Event and End Event
			CreateContext createContext = new CreateContext();
			Shape exceptionSubProcess = (Shape) getFeatureProvider().getPictogramElementForBusinessObject(create[0]);
			createContext.setTargetContainer((ContainerShape) exceptionSubProcess);

			// Start Error Event
			// incremented offset from the left border of the container
			createContext.setLocation(createContext.getX() + 32,
					createContext.getY() + exceptionSubProcess.getGraphicsAlgorithm().getHeight() / 2);
			// The error start event is created through its own feature inside the subprocess
			// shape. The returned array is turned into a flow element below so that it can be
			// named and connected.
			Object[] errorStart = (new StartErrorEventFeature()).getCreateFeature(getFeatureProvider())
					.create(createContext);

			// End Event
			// set the offset from the right border of container
			createContext.setLocation(
					createContext.getX() + exceptionSubProcess.getGraphicsAlgorithm().getWidth() - 50,
					createContext.getY());
			FlowElement baseElement = BpmnUtil.getFlowElement(errorStart);
			baseElement.setName("Error Start");

			OperationsFeature operationsFeature = new OperationsFeature(getFeatureProvider(), null);

			// The end event x is the start x plus the shape width minus 50, then 5 less. For a
			// start x of 32 and a width of 400, that is 32 + 400 - 50 - 5 = 377, at the same
			// height as the start event.
			EndEvent endEvent = operationsFeature.createEndEvent(new PictogramElement[] { exceptionSubProcess },
					createContext.getX() - 5, createContext.getY(), (ContainerShape) exceptionSubProcess, true);
			endEvent.setName("End");

			// connect Error Start Event to End Event
			operationsFeature.createSequenceFlow(BpmnUtil.getFlowElement(errorStart), endEvent);

			// refresh
			layoutPictogramElement(exceptionSubProcess);

			// Returns the base result unchanged, so callers get the subprocess and not the child
			// events.
			return create;
		}

		@Override
		public SubProcess createBusinessObject(ICreateContext context) {
			// Marks and names the business object while it is built, before any shape exists;
			// create later writes the same attribute again.
			SubProcess subProcess = super.createBusinessObject(context);

			IflPropertyHelper.updateDefaultExtensionAttribute(subProcess,
					"activityType", EVENT_SUB_PROCESS_ACTIVITY_TYPE);

			((FlowElement) subProcess).setName(getCreateName());

			return subProcess;
		}

		@Override
		public String getCreateName() {
			return "Exception Subprocess";
		}

		@Override
		public String getCreateDescription() {
			return Messages.ErrorEventSubProcessTemplateFeature_2;
		}

	}

}
