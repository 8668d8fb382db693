/*
 * Offers a Graphiti custom action that turns a selected service-call element into a content
 * enricher. isAvailable resolves the context's object and asks CustomFeatureUtil whether it
 * qualifies as a request-reply or send service call, and canExecute reuses that check. execute
 * repeats the test on the first selected pictogram element. When the test passes, it rewrites the
 * name and two properties. It then refreshes the selection and asks the feature provider to update
 * the shape.
 */
package com.sap.ifl.ui.features.custom;

import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.it.ide.ui.core.api.pluggablity.AbstractFeature;

import java.text.MessageFormat;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class SwitchToContentEnricher extends AbstractCustomFeature {

	/**
	 * Set by execute and never cleared, so after the action has run once on this instance it keeps
	 * reporting changes.
	 */
	private boolean hasDoneChanges;

	public SwitchToContentEnricher(IFeatureProvider fp) {
		super(fp);
	}

	public void execute(ICustomContext iCustomContext) {
		// Only the first selected element is handled; an empty selection array throws here.
		PictogramElement pictogramElement = iCustomContext.getPictogramElements()[0];
		BaseElement obj = IflPropertyHelper.getSelectedBaseElement(pictogramElement);

		// The refresh, update and change flag below run even when this test fails, so the diagram
		// is refreshed although the name and properties stay as they were.
		if (CustomFeatureUtil.isApplicableForServiceCallRequestReply(obj) || CustomFeatureUtil.isApplicableForServiceCallSend(obj)) {
			IflPropertyHelper.setNameforSelectedObject(obj, AbstractFeature.Content_Enricher_Display_Name);

			IflPropertyHelper.createUpdateDeleteProperty("contentEnricherWithLookup", "activityType", obj);
			IflPropertyHelper.createUpdateDeleteProperty("multiMappingAggregation", "enrichmentType", obj);

		}
		CustomFeatureUtil.refreshSelection(iCustomContext, getFeatureProvider(), getDiagramBehavior(), getDiagram());
		getFeatureProvider().updateIfPossible(new UpdateContext(iCustomContext.getPictogramElements()[0]));
		hasDoneChanges = true;
	}

	@Override
	public boolean hasDoneChanges() {
		return hasDoneChanges;
	}

	@Override
	public String getName() {
		return MessageFormat.format(Messages.SwitchTo_0, AbstractFeature.Content_Enricher_Display_Name); 
	}

	@Override
	public String getImageId() {
		return IflImageProvider.IMG_16_CONTENT_ENRICHER;
	}

	@Override
	public boolean canExecute(ICustomContext context) {
		return isAvailable(context);
	}

	@Override
	public boolean isAvailable(IContext context) {

		// The cast assumes a custom context is passed; any other context type throws
		// ClassCastException.
		EObject obj = CustomFeatureUtil.getEobjectForContext((ICustomContext) context);

		if (obj instanceof BaseElement) {
			if (CustomFeatureUtil.isApplicableForServiceCallRequestReply((BaseElement) obj) || CustomFeatureUtil.isApplicableForServiceCallSend((BaseElement) obj)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

}
