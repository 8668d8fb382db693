/*
 * Lets the data store property section apply only to pictogram elements whose business object, as
 * resolved by IflPropertyHelper, is a DataStoreReference; a null element is rejected.
 */
package com.sap.ifl.ui.data.store.feature;

import com.sap.ifl.ui.properties.AdvancePropertyFilterParticipant;
import com.sap.ifl.ui.properties.IflPropertyHelper;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.DataStoreReference;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class DataStorePropertySheetFilter extends AdvancePropertyFilterParticipant {
	@Override
	protected boolean accept(PictogramElement pe) {
		if (pe != null) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);

			return bo instanceof DataStoreReference;
		}
		return false;
	}
}
