package com.sap.it.gnb.ifl.common.validation.api;

import java.util.List;

/**
 * The findings of the component checks of one integration flow.
 */
public interface IResult {

	List<IResultMessage> getiResultMessageList();
}
