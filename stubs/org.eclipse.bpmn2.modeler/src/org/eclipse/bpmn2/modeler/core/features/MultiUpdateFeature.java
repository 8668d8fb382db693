// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.MultiUpdateFeature (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IReason;
import org.eclipse.graphiti.features.IUpdateFeature;
import org.eclipse.graphiti.features.context.IUpdateContext;
import org.eclipse.graphiti.features.impl.AbstractUpdateFeature;
import org.eclipse.graphiti.features.impl.Reason;

/** Runs several update features as one, in the order they were added; an update runs every feature that can update. */
public class MultiUpdateFeature extends AbstractUpdateFeature {

	private final List<IUpdateFeature> features = new ArrayList<>();

	public MultiUpdateFeature(IFeatureProvider fp) {
		super(fp);
	}

	public void addFeature(IUpdateFeature feature) {
		if (feature != null)
			features.add(feature);
	}

	/** The live list of features. */
	public List<IUpdateFeature> getFeatures() {
		return features;
	}

	@Override
	public boolean canUpdate(IUpdateContext context) {
		for (IUpdateFeature f : features)
			if (f.canUpdate(context))
				return true;
		return false;
	}

	@Override
	public IReason updateNeeded(IUpdateContext context) {
		for (IUpdateFeature f : features)
			if (f.canUpdate(context)) {
				IReason reason = f.updateNeeded(context);
				if (reason.toBoolean())
					return reason;
			}
		return Reason.createFalseReason();
	}

	@Override
	public boolean update(IUpdateContext context) {
		boolean updated = false;
		for (IUpdateFeature f : features)
			if (f.canUpdate(context))
				updated |= f.update(context);
		return updated;
	}
}
