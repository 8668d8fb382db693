/*
 * Lists integration pattern kinds as enum constants, with NONE first so its ordinal is zero.
 */
package com.sap.ifl.ui;

public enum IntegrationPattern {
	NONE,
	POINT_TO_POINT,
	CONTENT_BASED_ROUTING,
	SPLITTER_PATTERN,
	MAPPING_PATTERN,
	INTERFACE_SPLIT,
	MESSAGE_TRANSLATOR,
	CONTENT_ENRICHER,
	CONTENT_FILTER,
	CONTENT_ENCODER,
	CONTENT_DECODER;	
}
