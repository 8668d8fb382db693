package com.sap.ifl.ui.multicast;

import java.util.Objects;

/**
 * One branch of a sequential multicast: the outgoing sequence flow and its position in the
 * processing order. Two sequences are equal when they stand for the same flow.
 */
public class ProcessingSequence {

	private String orderNumber;
	private final String sequenceId;
	private String sequenceName;

	public ProcessingSequence(String orderNumber, String sequenceId) {
		this.orderNumber = orderNumber;
		this.sequenceId = sequenceId;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setSequenceOrder(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getSequenceId() {
		return sequenceId;
	}

	/** The name of the sequence flow, for display. */
	public void setSequenceName(String sequenceName) {
		this.sequenceName = sequenceName;
	}

	public String getSequenceName() {
		return sequenceName;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ProcessingSequence
				&& Objects.equals(sequenceId, ((ProcessingSequence) other).sequenceId);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(sequenceId);
	}
}
