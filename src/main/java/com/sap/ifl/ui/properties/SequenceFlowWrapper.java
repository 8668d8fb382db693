/*
 * Holds one sequence flow together with its order number, name, condition expression and default
 * flag as plain values. Only the expression and the default flag can change after construction;
 * the wrapped SequenceFlow reference is stored and handed back as given.
 */
package com.sap.ifl.ui.properties;

import org.eclipse.bpmn2.SequenceFlow;

public class SequenceFlowWrapper {
	private String orderNo;
	private String name;
	private String expression;
	private boolean isDefault;
	private SequenceFlow sequenceFlow;

	public SequenceFlowWrapper(String orderNo, String name, String expression, boolean isDefault,
			SequenceFlow iSeqFlow) {
		this.orderNo = orderNo;
		this.name = name;
		this.expression = expression;
		this.isDefault = isDefault;
		this.sequenceFlow = iSeqFlow;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getName() {
		return name;
	}

	public String getExpression() {
		return expression;
	}

	public boolean getIsDefault() {
		return isDefault;
	}

	public SequenceFlow getSequenceFlow() {
		return this.sequenceFlow;
	}

	public void setExpresstion(String expresstionIn) {
		this.expression = expresstionIn;
	}

	public void setIsDeault(boolean isDef) {
		this.isDefault = isDef;
	}
}
