/*
 * Supplies a Graphiti custom feature that turns one selected call activity into an operation
 * mapping step. The factory method creates the inner feature. isAvailable and canExecute run the
 * same mapping check, with no runtime-profile condition. execute clears the old properties, sets
 * the name and mapping type, refreshes the selection and the shape, and records that a change was
 * made.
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

public class SwitchToOperationMapping extends CustomIflowFeatureFactory {

	@Override
	public AbstractCustomFeature getCustomFlowFeature(IFeatureProvider fp) {
		return new SwitchToOperationMappingIflowFeature(fp);
	}

	class SwitchToOperationMappingIflowFeature extends CustomFlowFeature {

		/**
		 * Becomes true only after execute has switched a single selected shape.
		 */
		private boolean hasDoneChanges;
		
		public SwitchToOperationMappingIflowFeature(IFeatureProvider fp) {
			super(fp);
		}

		public void execute(ICustomContext context) {
			PictogramElement[] pes = context.getPictogramElements();
			// A selection of none or several shapes leaves everything unchanged.
			if (pes != null && pes.length == 1) {
				CallActivity ca = (CallActivity) IflPropertyHelper.getSelectedBaseElement(pes[0]);
				// Existing properties are cleared before the operation-mapping values are written,
				// so no stale values remain.
				SwitchToUtil.clearExistingProperties(ca);
				ProcessorsPropertyUtil.updateName(ca, "Operation Mapping");
				ProcessorsPropertyUtil.updateValue(ca, "activityType", "Mapping");
				ProcessorsPropertyUtil.updateValue(ca, "mappingType", "OperationMapping");
				CustomFeatureUtil.refreshSelection(context, getFeatureProvider(), getDiagramBehavior(), getDiagram());
				getFeatureProvider().updateIfPossible(new UpdateContext(pes[0]));
				hasDoneChanges = true;
			}

		}
		
		@Override
		public boolean isAvailable(IContext context) {
			// Only the ".opmap" suffix list is passed, and the last argument is null, unlike the
			// message mapping switch, which also passes a directory entry.
			return CustomFeatureUtil.isAvailableForMapping(context, "OperationMapping",new String[]{".opmap"}, null);
		}

		public boolean canExecute(ICustomContext context) {
			return CustomFeatureUtil.isAvailableForMapping(context, "OperationMapping", new String[]{".opmap"}, null);
		}

		public String getName() {
			return MessageFormat.format(Messages.SwitchToMapping_0, "Operation Mapping");
		}

		public boolean hasDoneChanges() {
			return hasDoneChanges;
		}
	}
}
