/*
 * String constants used as keys or ids for tagging property-sheet widgets, such as names,
 * conditions, route tables and trace buttons. WIDGET_ID_KEY is the data key, and the other
 * constants are values stored under it.
 */
package com.sap.ifl.ui.util;

public class WidgetKeys {

	/**
	 * Widget Id key - Will be used as widget.setData(key, value);
	 */
	public static final String WIDGET_ID_KEY = "com.sap.it.ide.ifl.ui.defaultKey";

	public static final String SEQUENCE_FLOW_NAME = "sequenceFlowName";

	public static final String SEQUENCE_FLOW_CONDITION = "sequenceFlowCondition";

	public static final String EXPRESSION_TYPE = "expressionType";
	
	public static final String DEFAULT_SEQUENCE = "defaultSequence";
	
	public static final String THROW_EXCEPTION = "throwException";

	public static final String RAISE_ALERT = "raiseAlert";
	
	/**
	 * The value differs from the constant's name: the string is "routesTable".
	 */
	public static final String GATEWAY_ROUTES_TABLE = "routesTable";
	
	//Trace Id
	public static final String TRACE_ENABLE_BUTTON = "traceEnableButton";
	
	public static final String TRACE_DISABLE_BUTTON = "traceDisableButton";
}
