/*
 * Turns an exclusive gateway's outgoing sequence flows into SequenceFlowWrapper rows. Each row
 * carries a 1-based order number as a string, the flow's name or "", its condition body or "", and
 * whether it is the gateway's default flow. INSTANCE is the only instance, and the list field is
 * replaced on every call, so callers share the provider but each call builds a new list.
 */
package com.sap.ifl.ui.properties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.bpmn2.Expression;
import org.eclipse.bpmn2.SequenceFlow;

import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.ifl.ui.utils.IflPropertyHelper.ExpressionAttribute;

public enum SequenceFlowModelProvider {

	INSTANCE;

	private List<SequenceFlowWrapper> sequenceFlowsWrapper;

	public List<SequenceFlowWrapper> getSequenceFlowWrapper(ExclusiveGateway gw) {

		sequenceFlowsWrapper = new ArrayList<SequenceFlowWrapper>();

		int order = 1;
		// Order follows the iteration order of getOutgoing; three flows are numbered "1", "2" and
		// "3".
		for (Iterator<SequenceFlow> iterator = gw.getOutgoing().iterator(); iterator.hasNext();) {

			String orderNo = "";
			String routeName = "";
			String expression = "";
			boolean defaultRoute = false;

			SequenceFlow sf = iterator.next();
			Expression expr = sf.getConditionExpression();

			orderNo = Integer.toString(order);
			routeName = sf.getName() != null ? sf.getName() : "";
			if ( expr != null ) {
				String attributeValue = IflPropertyHelper.getAttributeValue(expr, IflPropertyHelper.getFeature(expr,
						ExpressionAttribute.BODY.getExpressionAttribute()));
				expression = attributeValue != null ? attributeValue : "";
			}
			// The default flow is identified by comparing ids, not object identity.
			if (gw.getDefault() != null && gw.getDefault().getId().equals(sf.getId())) {
				defaultRoute = true;
			}
			sequenceFlowsWrapper.add(new SequenceFlowWrapper(orderNo, routeName, expression, defaultRoute, sf));
			order++;
		}

		return sequenceFlowsWrapper;
	}
}
