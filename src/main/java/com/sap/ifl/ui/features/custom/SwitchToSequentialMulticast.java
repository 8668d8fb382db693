/*
 * Switches a parallel multicast gateway to sequential multicast. isAvailable admits only
 * BaseElements that CustomFeatureUtil reports as parallel multicasts, and canExecute follows it.
 * updateDefaultValues, an override from BaseCustomSwitchFeature, renames the element, sets
 * activityType to SequentialMulticast and lets MulticastUtil adjust the gateway's processing
 * sequences. getVariantId and getComponentName identify the target component.
 */
package com.sap.ifl.ui.features.custom;

import com.sap.ifl.ui.multicast.MulticastUtil;
import com.sap.ifl.ui.multicast.ProcessingSequence;
import com.sap.ifl.ui.provider.BaseCustomSwitchFeature;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.bpmn2.ParallelGateway;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;

public class SwitchToSequentialMulticast extends BaseCustomSwitchFeature {

	private boolean hasDoneChanges;
	
	public SwitchToSequentialMulticast(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void updateDefaultValues(BaseElement selectedBaseElement, String version) {
		// Update Activity name
		ProcessorsPropertyUtil.updateName((FlowElement) selectedBaseElement, Messages.SwitchToSequentialMulticast_0);

		// Update Activity type
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "activityType", "SequentialMulticast");
		// Sequences are read from this gateway first and then passed back together with it, so
		// MulticastUtil works on the sequences currently attached to it.
		ArrayList<ProcessingSequence> processingSequences = MulticastUtil.getProcessingSequencesForMulticast(
                (ParallelGateway) selectedBaseElement);
		MulticastUtil.updatesSequencesAsRequired(processingSequences, (ParallelGateway) selectedBaseElement); 

		hasDoneChanges = true;
	}
	
	@Override
	public boolean hasDoneChanges() {
		return hasDoneChanges;
	}
	
	@Override
	public String getName() {
		return MessageFormat.format(Messages.SwitchTo_0, Messages.SwitchToSequentialMulticast_0);
	}

	@Override
	public boolean canExecute(ICustomContext context) {
		return isAvailable(context);
	}

	@Override
	public boolean isAvailable(IContext context) {
		EObject eobjectForContext = CustomFeatureUtil
				.getEobjectForContext((ICustomContext) context);
		if (eobjectForContext instanceof BaseElement) {
			return CustomFeatureUtil.isParallelMulticast((BaseElement)eobjectForContext);
		}
		return false;
	}

	@Override
	public String getVariantId() {
		return "ctype::FlowstepVariant/cname::SequentialMulticast"; //$NON-NLS-1$
	}
	
	@Override
	public String getComponentName() {
		// Matches the cname segment of the variant id above.
		return "SequentialMulticast";
	}

}
