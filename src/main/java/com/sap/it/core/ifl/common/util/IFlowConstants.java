package com.sap.it.core.ifl.common.util;

public interface IFlowConstants {

	/** Output formats a mapping step can produce, stored as "mappingoutputformat". */
	String[] OUTPUT_FORMAT_TYPES = { "String", "Bytes" };
}
