/*
 * Decides whether the general property section appears for a selected diagram element. accept
 * resolves the element's BPMN base element and passes it to isApplicable, which accepts two cases.
 * The first is an element whose extension attributes mark it as an integration process and that
 * passes the version check against "1.0". The second is a sequence flow leaving a parallel gateway
 * whose activity type is SequentialMulticast or Multicast.
 */
package com.sap.ifl.ui.properties;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.TypeType;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.ParallelGateway;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.AbstractPropertySectionFilter;

public class GeneralPropertySectionFilter extends AbstractPropertySectionFilter {

	/**
	 * Decides if specified pictogram element should be filtered or not.
	 */
	@Override
	protected boolean accept(PictogramElement pe) {
		boolean accept = false;

		if (pe != null) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);

			if (isApplicable(bo)) {
				accept = true;
			}
		}

		return accept;
	}

	private boolean isApplicable(BaseElement bo) {
		if (bo != null) {
			FeatureMap extensionAttributes = bo.getAnyAttribute();
			// Elements with no extension attributes skip the process check and fall through to the
			// sequence flow test.
			if (!extensionAttributes.isEmpty()) {
				TypeType myProcType = (TypeType) extensionAttributes.get(IflPackage.Literals.DOCUMENT_ROOT__TYPE, true);
				if (TypeType.INTEGRATION_PROCESS.equals(myProcType)
						&& com.sap.ifl.ui.utils.IflPropertyHelper.assertVersionMatch(bo, "1.0")) {
					return true;
				}
			}
			if (bo instanceof SequenceFlow) {
				if (((SequenceFlow) bo).getSourceRef() instanceof ParallelGateway) {
					if (com.sap.ifl.ui.utils.IflPropertyHelper.assertActivityType((ParallelGateway) ((SequenceFlow) bo).getSourceRef(),
							"SequentialMulticast")
							|| com.sap.ifl.ui.utils.IflPropertyHelper.assertActivityType((ParallelGateway) ((SequenceFlow) bo).getSourceRef(),
									"Multicast")) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
