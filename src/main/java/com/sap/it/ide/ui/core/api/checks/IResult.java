package com.sap.it.ide.ui.core.api.checks;

import java.util.List;

/**
 * The outcome of one check: a status and the messages it reported.
 */
public interface IResult {

	enum Status {
		PASS, FAIL
	}

	Status getStatus();

	void setStatus(Status status);

	List<IResultMessage> getiResultMessageList();

	void setiResultMessageList(List<IResultMessage> messages);
}
