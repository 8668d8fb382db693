/*
 * Supplies a Graphiti custom feature that turns one selected call activity into a message mapping
 * step. The factory method creates the inner feature. isAvailable and canExecute run the same
 * mapping check, with no runtime-profile condition. execute clears the old properties, writes the
 * name and mapping type, then refreshes the selection and the shape, and a flag records that the
 * model changed.
 */
package com.sap.ifl.ui.features.mapping;

import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.features.custom.SwitchToUtil;
import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.it.ide.ui.core.customgraphitifeature.provider.CustomIflowFeatureFactory;

import java.text.MessageFormat;

import org.eclipse.bpmn2.CallActivity;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class SwitchToMessageMapping extends CustomIflowFeatureFactory {

	@Override
	public AbstractCustomFeature getCustomFlowFeature(IFeatureProvider fp) {
		return new SwitchToMessageMappingIflowFeature(fp);
	}

	class SwitchToMessageMappingIflowFeature extends CustomFlowFeature {
		
		private boolean hasDoneChanges;

		public SwitchToMessageMappingIflowFeature(IFeatureProvider fp) {
			super(fp);
		}

		public void execute(ICustomContext context) {
			PictogramElement[] pes = context.getPictogramElements();
			// Only a selection of exactly one shape is switched; any other selection leaves the
			// model and the flag untouched.
			if (pes != null && pes.length == 1) {
				CallActivity ca = (CallActivity) IflPropertyHelper.getSelectedBaseElement(pes[0]);
				// Clearing comes before the new values so that properties of the previous step
				// type are not carried over.
				SwitchToUtil.clearExistingProperties(ca);
				ProcessorsPropertyUtil.updateName(ca, "Message Mapping");
				ProcessorsPropertyUtil.updateValue(ca, "activityType", "Mapping");
				ProcessorsPropertyUtil.updateValue(ca, "mappingType", "MessageMapping");
				// The refresh and update follow the property writes so that the diagram reflects
				// the new mapping type.
				CustomFeatureUtil.refreshSelection(context, getFeatureProvider(), getDiagramBehavior(), getDiagram());
				getFeatureProvider().updateIfPossible(new UpdateContext(pes[0]));
				hasDoneChanges = true;
			}
		}

		@Override
		public boolean isAvailable(IContext context) {
			return CustomFeatureUtil.isAvailableForMapping(context, "MessageMapping", new String[]{".mmap", ".jar"},
					new String[]{"dir://xi_trafo/esr/"});
		}

		public boolean canExecute(ICustomContext context) {
			// Uses the same arguments as isAvailable, so the two calls must be changed together.
			return CustomFeatureUtil.isAvailableForMapping(context, "MessageMapping", new String[]{".mmap", ".jar"},
					new String[]{"dir://xi_trafo/esr/"});
		}

		public String getName() {
			return MessageFormat.format(Messages.SwitchToMapping_0, "Message Mapping");
		}

		public boolean hasDoneChanges() {
			return hasDoneChanges;
		}
	}
}
