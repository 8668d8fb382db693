/*
 * Provides a diagram action that lets the user pick a sub-process pool for a process-call element
 * and writes the choice into that element's "processId" property. isAvailable accepts only
 * contexts that resolve to a CallActivity which CustomFeatureUtil allows for the
 * "ProcessCallElement" type, and canExecute reuses that check. execute resolves the same element,
 * asks ProcessCallUtility for a selection and, on a usable result, updates the property, records
 * the change and refreshes the selection.
 */
package com.sap.it.ide.ifl.ui.custom.actions;

import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;

public class AssignSubProcessPoolFeature extends AbstractCustomFeature {

	private static final String ASSIGN_SUB_PROCESS_POOL = Messages.AssignSubProcessPoolFeature_0;
	/**
	 * Set only after a property update in execute and never reset, so once true it stays true for
	 * this instance.
	 */
	private boolean hasDoneChanges;

	public AssignSubProcessPoolFeature(IFeatureProvider fp) {
        super(fp);
    }

	@Override
    public void execute(ICustomContext context) {
		EObject processCallElement = CustomFeatureUtil.getEobjectForContext(context);
		if (processCallElement instanceof CallActivity) {
			String[] selectedSubProcessPool = ProcessCallUtility
					.browseAndGetSubProcessPool((CallActivity) processCallElement);
			// Only a result with exactly two entries is applied, and only its first entry is
			// stored; null or any other length leaves the model untouched.
			if (selectedSubProcessPool != null && selectedSubProcessPool.length == 2) {
				ProcessorsPropertyUtil.updateValue((BaseElement) processCallElement, "processId",
                        selectedSubProcessPool[0]);
				hasDoneChanges = true;
				CustomFeatureUtil.refreshSelection(context, getFeatureProvider(), getDiagramBehavior(),
                        getDiagram());
			}
		}
    }

	public boolean canExecute(ICustomContext context) {
        return isAvailable(context);
    }

	@Override
	public boolean isAvailable(final IContext context) {
		if (context instanceof ICustomContext) {
			EObject processCallElement = CustomFeatureUtil
					.getEobjectForContext((ICustomContext) context);
			if (processCallElement instanceof CallActivity) {
				return CustomFeatureUtil.isAvailableForActivityType(context,
                        "ProcessCallElement");
			}
		}
		return false;
	}

	public String getName() {
        return ASSIGN_SUB_PROCESS_POOL;
    }

	public boolean hasDoneChanges() {
        return hasDoneChanges;
    }
}
