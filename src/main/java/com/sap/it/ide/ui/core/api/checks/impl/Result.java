/*
 * A plain mutable holder of a check result's status and message list; both start null, and the
 * list is stored and returned as given.
 */
package com.sap.it.ide.ui.core.api.checks.impl;

import com.sap.it.ide.ui.core.api.checks.IResult;
import com.sap.it.ide.ui.core.api.checks.IResultMessage;

import java.util.List;

public class Result implements IResult {

	private Status status;
	private List<IResultMessage> messages;

	@Override
	public Status getStatus() {
		return status;
	}

	@Override
	public void setStatus(Status status) {
		this.status = status;
	}

	@Override
	public List<IResultMessage> getiResultMessageList() {
		return messages;
	}

	@Override
	public void setiResultMessageList(List<IResultMessage> messages) {
		this.messages = messages;
	}
}
