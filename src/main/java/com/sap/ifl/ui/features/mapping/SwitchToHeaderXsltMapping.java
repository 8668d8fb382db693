/*
 * Supplies a Graphiti custom feature that turns the selected element into an XSLT mapping step
 * that reads from the header. The feature is offered only when the active runtime profile ends in
 * "hcioem". The factory method creates the inner feature. isAvailable checks the profile and then
 * the element, while canExecute repeats only the element check. execute clears the old properties,
 * writes four property values, and refreshes the selection and the shape.
 */
package com.sap.ifl.ui.features.mapping;

import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.features.custom.SwitchToUtil;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.it.ide.ui.core.customgraphitifeature.provider.CustomIflowFeatureFactory;
import com.sap.it.ifl.core.checks.RuntimeProfileUtil;

import java.text.MessageFormat;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.core.resources.IProject;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;

/**
 * Custom feature for switching to header XSLT mapping.
 * 
 */

public class SwitchToHeaderXsltMapping extends CustomIflowFeatureFactory{
	
	@Override
	public AbstractCustomFeature getCustomFlowFeature(IFeatureProvider fp) {
		return new SwitchToHeaderXsltMappingFeature(fp);
	}
	
	class SwitchToHeaderXsltMappingFeature extends CustomFlowFeature {

		/**
		 * Set only when execute has written the new properties; it stays false if the context
		 * yields no element.
		 */
		private boolean hasDoneChanges;

		public SwitchToHeaderXsltMappingFeature(IFeatureProvider fp) {
			super(fp);
		}

		public void execute(ICustomContext context) {
			BaseElement bElement = CustomFeatureUtil.getBaseElementFromContext(context);
			// A null element means the context held nothing usable, so execute returns without
			// touching the model.
			if(bElement!=null) {
				SwitchToUtil.clearExistingProperties(bElement);
				ProcessorsPropertyUtil.updateValue(bElement, "activityType", "hcimapping");
				ProcessorsPropertyUtil.updateValue(bElement, "subActivityType", "hcixsltmapping");
				// Besides the activity and sub-activity type, the source is set to the header
				// variant and the output format is fixed to Bytes.
				ProcessorsPropertyUtil.updateValue(bElement, "mappingSource", "mappingSrcHeader");
				ProcessorsPropertyUtil.updateValue(bElement, "mappingoutputformat", "Bytes");
				CustomFeatureUtil.refreshSelection(context, getFeatureProvider(), getDiagramBehavior(), getDiagram());
				// Only the first pictogram element of the context is updated, even if the context
				// carries more.
				getFeatureProvider().updateIfPossible(new UpdateContext(context.getPictogramElements()[0]));
				hasDoneChanges = true;
			}
			
		}

		@Override
		public boolean isAvailable(IContext context) {
			IDiagramTypeProvider diagramTypeProvider = getDiagramBehavior().getDiagramContainer().getDiagramTypeProvider();
			IProject project = CustomFeatureUtil.getProjectFromDigramTypeProvider(diagramTypeProvider);
			String profileID = RuntimeProfileUtil.getActiveRuntimeProfileForCheck(project.getLocation().toString());
			// only offered for runtime profiles ending in "hcioem"
			if (profileID != null	&& profileID.endsWith("hcioem")) {
				return CustomFeatureUtil.isAvailableForHeaderXSLTMapping(context);
			}
			return false;

		}
		public boolean canExecute(ICustomContext context) {
			// This skips the profile test that isAvailable makes and applies only the element
			// check.
			return CustomFeatureUtil.isAvailableForHeaderXSLTMapping(context);
		}
		public String getName() {
			return MessageFormat.format(Messages.SwitchToMapping_0, "Header XSLT Mapping");
		}
		
		public boolean hasDoneChanges() {
			return hasDoneChanges;
		}
	}
}
