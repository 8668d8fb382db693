// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.label.UpdateLabelFeature (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features.label;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.modeler.core.preferences.ShapeStyle;
import org.eclipse.bpmn2.modeler.core.utils.BusinessObjectUtil;
import org.eclipse.bpmn2.modeler.core.utils.FeatureSupport;
import org.eclipse.bpmn2.modeler.core.utils.ModelUtil;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IReason;
import org.eclipse.graphiti.features.context.IUpdateContext;
import org.eclipse.graphiti.features.impl.AbstractUpdateFeature;
import org.eclipse.graphiti.features.impl.Reason;
import org.eclipse.graphiti.mm.algorithms.AbstractText;
import org.eclipse.graphiti.mm.algorithms.styles.Orientation;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;

/** Shows {@link #getLabelString(BaseElement)} (by default the element's name) in the element's label shape. */
public class UpdateLabelFeature extends AbstractUpdateFeature {

	public UpdateLabelFeature(IFeatureProvider fp) {
		super(fp);
	}

	protected String getLabelString(BaseElement element) {
		return ModelUtil.getName(element);
	}

	protected ShapeStyle.LabelPosition getLabelPosition(AbstractText text) {
		return ShapeStyle.LabelPosition.SOUTH;
	}

	private AbstractText getLabelText(IUpdateContext context) {
		PictogramElement owner = FeatureSupport.getLabelOwner(context);
		Shape label = owner == null ? null : FeatureSupport.getLabelShape(owner);
		return label != null && label.getGraphicsAlgorithm() instanceof AbstractText t ? t : null;
	}

	private BaseElement getElement(IUpdateContext context) {
		EObject bo = BusinessObjectUtil.getBusinessObjectForPictogramElement(FeatureSupport.getLabelOwner(context));
		return bo instanceof BaseElement be ? be : null;
	}

	@Override
	public boolean canUpdate(IUpdateContext context) {
		return getElement(context) != null && getLabelText(context) != null;
	}

	@Override
	public IReason updateNeeded(IUpdateContext context) {
		AbstractText text = getLabelText(context);
		BaseElement element = getElement(context);
		if (text == null || element == null)
			return Reason.createFalseReason();
		String label = getLabelString(element);
		return label == null ? Reason.createFalseReason() : new Reason(!label.equals(text.getValue()), "Label is out of date");
	}

	@Override
	public boolean update(IUpdateContext context) {
		AbstractText text = getLabelText(context);
		BaseElement element = getElement(context);
		if (text == null || element == null)
			return false;
		String label = getLabelString(element);
		text.setValue(label == null ? "" : label);
		if (getLabelPosition(text) == ShapeStyle.LabelPosition.CENTER) {
			text.setHorizontalAlignment(Orientation.ALIGNMENT_CENTER);
			text.setVerticalAlignment(Orientation.ALIGNMENT_MIDDLE);
		}
		return true;
	}
}
