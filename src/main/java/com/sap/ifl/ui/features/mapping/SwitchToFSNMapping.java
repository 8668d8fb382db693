/*
 * Supplies a Graphiti custom feature that turns one selected call activity into an FSN mapping
 * step. The feature is offered only under the "ifl" runtime profile. The factory method creates
 * the inner feature. isAvailable checks the profile and then the mapping conditions, while
 * canExecute repeats only the mapping check. execute clears the old properties, writes the name
 * and mapping type, then refreshes the selection and the shape, and hasDoneChanges reports whether
 * that happened.
 */
package com.sap.ifl.ui.features.mapping;

import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.features.custom.SwitchToUtil;
import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.it.ide.ui.core.customgraphitifeature.provider.CustomIflowFeatureFactory;
import com.sap.it.ifl.core.checks.RuntimeProfileUtil;

import java.text.MessageFormat;

import org.eclipse.bpmn2.CallActivity;
import org.eclipse.core.resources.IProject;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class SwitchToFSNMapping extends CustomIflowFeatureFactory {

	@Override
	public AbstractCustomFeature getCustomFlowFeature(IFeatureProvider fp) {
		return new SwitchToMessageMappingIflowFeature(fp);
	}

	class SwitchToMessageMappingIflowFeature extends CustomFlowFeature {
		
		/**
		 * Starts false and is set only after a completed switch, so an execute call with an
		 * unsuitable selection reports no changes.
		 */
		private boolean hasDoneChanges;

		public SwitchToMessageMappingIflowFeature(IFeatureProvider fp) {
			super(fp);
		}

		public void execute(ICustomContext context) {
			PictogramElement[] pes = context.getPictogramElements();
			// Exactly one shape must be selected; with no selection or several, nothing is changed
			// and the flag stays false.
			if (pes != null && pes.length == 1) {
				CallActivity ca = (CallActivity) IflPropertyHelper.getSelectedBaseElement(pes[0]);
				// Old properties are cleared first so values from the previous step type do not
				// survive next to the new mapping values.
				SwitchToUtil.clearExistingProperties(ca);
				ProcessorsPropertyUtil.updateName(ca, "FSN Mapping");
				ProcessorsPropertyUtil.updateValue(ca, "activityType", "Mapping");
				ProcessorsPropertyUtil.updateValue(ca, "mappingType", "FSNMapping");
				// The selection refresh and the shape update run after all properties are written,
				// so the diagram shows the new step type.
				CustomFeatureUtil.refreshSelection(context, getFeatureProvider(), getDiagramBehavior(), getDiagram());
				getFeatureProvider().updateIfPossible(new UpdateContext(pes[0]));
				hasDoneChanges = true;
			}
		}

		@Override
		public boolean isAvailable(IContext context) {
			IDiagramTypeProvider diagramTypeProvider = getDiagramBehavior().getDiagramContainer().getDiagramTypeProvider();
			IProject project = CustomFeatureUtil.getProjectFromDigramTypeProvider(diagramTypeProvider);
			// The active runtime profile is looked up from the file-system location string of the
			// project that owns the diagram.
			String profileID = RuntimeProfileUtil.getActiveRuntimeProfileForCheck(project.getLocation().toString());
			// only offered for the "ifl" runtime profile
			if (profileID != null && "ifl".equals(profileID)) {
				return CustomFeatureUtil.isAvailableForMapping(context, "FSNMapping", null, new String[]{"fsn-mapping"});
			}
			return false;
		}

		public boolean canExecute(ICustomContext context) {
			// Unlike isAvailable, this skips the runtime-profile check and uses only the mapping
			// check with the same arguments.
			return CustomFeatureUtil.isAvailableForMapping(context, "FSNMapping", null, new String[]{"fsn-mapping"});
		}

		public String getName() {
			return MessageFormat.format(Messages.SwitchToMapping_0, "FSN Mapping");
		}

		public boolean hasDoneChanges() {
			return hasDoneChanges;
		}
	}
}
