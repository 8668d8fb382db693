/*
 * Gathers string constants for the plugin: image file names below a wizard folder plus a few bare
 * icon names, dotted pattern identifiers, an editor id, a file filter and a project-relative
 * resource folder. As interface fields they are implicitly static and final compile-time
 * constants, so changing one requires recompiling every class that reads it.
 */
package com.sap.ifl.ui;

/**
 * This is the constant file of the plugin
 */
public interface IConstants {

	public static final String ICON_PATH = "icons/";
	public static final String IMAGE_POINT_TO_POINT_PATTERN = "wizard/point_to_point.gif";
	public static final String IMAGE_CONTENT_BASED_ROUTING_PATTERN = "wizard/routing_split.gif";
	public static final String IMAGE_TENANT = "installable_co.gif";
	public static final String IMAGE_CHECKED = "checked.gif";
	public static final String IMAGE_UNCHECKED = "unchecked.gif";
	public static final String IMAGE_MAPPING_PATTERN = "wizard/mapping.gif";
	/**
	 * Extension with a leading dot and no wildcard, unlike the glob-style IFLOW_EXTENSION below.
	 */
	public static final String BPMN_PATTERN_EXTENSION = ".bpmnpattern";
	public static final String PointToPointPatternId = "com.sap.tc.pattern.p2p";
	public static final String RoutingPattern = "com.sap.tc.pattern.split";
	public static final String InterfaceSplitPattern = "com.sap.tc.pattern.interface.split";
	public static final String MappingPatternId = "com.sap.tc.pattern.mapping";
	public static final String SplitterPatternId = "com.sap.tc.pattern.splitter";
	public static final String ContentFilterPatternId = "com.sap.tc.pattern.filter";
	public static final String DecoderPatternId = "com.sap.tc.pattern.decoder";
	public static final String EncoderPatternId = "com.sap.tc.pattern.encoder";
	
	public static final String EDITOR_ID = "com.sap.it.ifl.ui.editor.IntegrationFlowEditor";
	/**
	 * Written in glob form with a leading asterisk, so it matches names ending in .bpmn rather
	 * than serving as a bare suffix.
	 */
	public static final String IFLOW_EXTENSION = "*.bpmn";
	
	public static final String IMAGE_SPLITTER_PATTERN = "wizard/Splitter.png";
	/**
	 * Starts and ends with a slash, so a file name can be appended directly.
	 */
	public static final String IFLOW_PACKAGE_PATH = "/src/main/resources/scenarioflows/integrationflow/";
	public static final String IMAGE_FILTER_PATTERN = "wizard/filter.png";
	public static final String IMAGE_ENRICHER_PATTERN = "wizard/enricher.png";
	public static final String IMAGE_ENCODER_PATTERN = "wizard/encoder.png";

	public static final String IMAGE_DECODER_PATTERN = "wizard/decoder.png";
}
