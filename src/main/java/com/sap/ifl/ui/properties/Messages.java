/*
 * Holds the translatable UI texts for the property sections of this package as public static
 * String fields. Eclipse's NLS class fills these fields in when the class is first loaded. The
 * static initializer passes the bundle name and this class to NLS.initializeMessages, which
 * matches each field by its exact name against a key in the properties bundle and assigns that
 * key's text. Callers read the fields directly, for example
 * Messages.PropertySectionEscalationEndEvent_0, so there is no lookup method and no instance.
 * Because the texts are assigned during class initialization, they are already loaded before the
 * first read of any field.
 */
package com.sap.ifl.ui.properties;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS lets initializeMessages find the public static fields of this class by reflection
 * and set them. The fields must stay public, static and non-final, because they are assigned after
 * the class is loaded rather than at their declaration.
 */
public class Messages extends NLS {

	/**
	 * This is the base name of the bundle, resolved on the classpath in this package. Locale
	 * variants of the same bundle add a locale suffix to this base name, and NLS picks the best
	 * match for the running locale. The NON-NLS marker keeps the externalization tooling from
	 * treating this literal as a text that needs translating.
	 */
	private static final String BUNDLE_NAME = "com.sap.ifl.ui.properties.messages"; //$NON-NLS-1$

	/**
	 * Each field name doubles as its bundle key. Renaming a field without renaming the matching
	 * key in the properties file, or the other way round, leaves that field without its text. The
	 * two spellings must therefore change together.
	 */
	public static String SplitterNameField;

	/**
	 * The numeric suffixes only keep keys unique within a prefix. Their order and their gaps have
	 * no effect on loading, because NLS matches fields by name and not by position.
	 */
	public static String AdvancePropertySection_0;
	public static String AdvancePropertySection_1;

	public static String AdvancedPropertySectionSplitter_0;
	public static String AdvancedPropertySectionSplitter_1;
	public static String AdvancedPropertySectionSplitter_2;
	public static String AdvancedPropertySectionSplitter_3;
	public static String AdvancedPropertySectionSplitter_4;

	public static String AdvancedPropertySectionSplitter_5;

	public static String AdvancedPropertySectionSplitter_6;

	public static String AdvancedPropertySectionSplitter_7;

	public static String AdvancedPropertySectionSplitter_8;

	public static String AdvancedPropertySectionSplitter_9;

	public static String AdvancedPropertySectionSplitter_10;

	public static String AdvancedPropertySectionSplitter_11;

	public static String AdvancedPropertySectionSplitter_12;

	/**
	 * A key such as _120 placed among _12 and _13 is independent of them; it is simply another
	 * name that NLS matches on its own.
	 */
	public static String AdvancedPropertySectionSplitter_120;

	public static String AdvancedPropertySectionSplitter_13;

	public static String AdvancedPropertySectionSplitter_14;

	public static String AdvancedPropertySectionSplitter_15;

	public static String AdvancedPropertySectionSplitter_16;

	public static String AdvancedPropertySectionSplitter_160;

	public static String AdvancedPropertySectionSplitter_17;

	public static String AdvancedPropertySectionSplitter_18;

	public static String AdvancedPropertySectionSplitter_19;

	public static String AdvancedPropertySectionSplitter_20;

	public static String AdvancedPropertySectionSplitter_21;

	public static String AdvancedPropertySectionSplitter_130;

	public static String AdvancedPropertySectionSplitter_22;

	/**
	 * The ProcessCallPropertySection keys here and the _11 and _12 keys declared further down
	 * belong to one prefix. The split between the two places has no effect, since the declaration
	 * order of fields does not matter to NLS.
	 */
	public static String ProcessCallPropertySection_0;

	public static String ProcessCallPropertySection_1;

	public static String ProcessCallPropertySection_2;

	public static String ProcessCallPropertySection_3;

	public static String ProcessCallPropertySection_4;

	public static String ProcessCallPropertySection_5;

	public static String ProcessCallPropertySection_6;

	public static String ProcessCallPropertySection_7;

	public static String ProcessCallPropertySection_8;

	public static String ProcessCallPropertySection_9;

	public static String ProcessCallPropertySection_10;

	public static String GeneralPropertySectionV2_0;

	public static String GeneralPropertySectionV2_1;

	public static String GeneralPropertySectionV2_2;

	public static String GeneralPropertySectionV2_3;

	public static String GeneralPropertySectionV2_6;

	public static String GeneralPropertySectionV2_7;

	public static String GeneralPropertySectionV2_8;

	public static String GeneralPropertySectionV2_9;

	public static String GeneralPropertySectionSubProcessV2_0;

	public static String GeneralPropertySectionSubProcessV2_1;

	public static String GeneralPropertySectionSubProcessV2_2;

	public static String GeneralPropertySectionSubProcessV2_3;

	/**
	 * PropertySectionEscalationEndEvent reads both of these texts. It uses _0 as its headline
	 * label and also as the information decoration on the error code combo, and it uses _1 as the
	 * label beside that combo.
	 */
	public static String PropertySectionEscalationEndEvent_0;

	public static String PropertySectionEscalationEndEvent_1;

	public static String GeneralDetailsPropertySectionEndPoints_0;

	public static String GeneralDetailsPropertySectionEndPoints_1;

	public static String GeneralDetailsPropertySectionEndPoints_2;

	public static String GeneralDetailsPropertySectionEndPoints_3;

	public static String GeneralDetailsPropertySectionEndPoints_4;

	public static String GeneralDetailsPropertySectionEndPoints_5;

	public static String GeneralDetailsPropertySectionEndPoints_6;

	public static String GeneralDetailsPropertySectionEndPoints_7;

	public static String GeneralDetailsPropertySectionEndPoints_8;

	public static String GeneralDetailsPropertySectionEndPoints_9;

	public static String AdvancePropertySectionSequenceFlow_0;

	public static String AdvancePropertySectionSequenceFlow_1;

	public static String AdvancePropertySectionSequenceFlow_2;

	public static String AdvancePropertySectionSequenceFlow_3;

	public static String AdvancePropertySectionSequenceFlow_4;

	public static String AdvancePropertySectionSequenceFlow_5;

	public static String AdvancePropertySectionSequenceFlow_6;

	public static String AdvancePropertySectionSequenceFlow_7;

	public static String AdvancePropertySectionSequenceFlow_8;

	public static String AdvancePropertySectionSequenceFlow_9;

	public static String AdvancePropertySectionSequenceFlow_11;

	public static String AdvancePropertySectionSequenceFlow_12;

	public static String AdvancePropertySectionSequenceFlow_13;

	public static String AdvancePropertySectionSequenceFlow_14;

	public static String AdvancePropertySectionSequenceFlow_15;

	public static String AdvancePropertySectionSequenceFlow_16;

	public static String AdvancePropertySectionSequenceFlow_17;

	public static String GeneralEndPointPropertySection_1;

	public static String AdvancePropertySectionMapping_0;

	public static String AdvancePropertySectionMapping_1;

	public static String AdvancePropertySectionMapping_2;

	public static String AdvancePropertySectionMapping_3;

	public static String AdvancePropertySectionMapping_4;

	public static String AdvancePropertySectionMapping_5;

	public static String AdvancePropertySectionMapping_6;

	public static String AdvancePropertySectionMapping_7;

	public static String AdvancePropertySectionMapping_8;

	public static String AdvancePropertySectionMapping_9;

	public static String AdvancePropertySectionXSLTMapping_1;

	public static String AdvancePropertySectionXSLTMapping_0;

	public static String AdvancePropertySectionXSLTMapping_2;

	public static String AdvancePropertySectionXSLTMapping_3;

	public static String AdvancePropertySectionXSLTMapping_4;

	/**
	 * These keys are declared without blank lines between them; the spacing has no effect on which
	 * keys are loaded.
	 */
	public static String AdvancePropertySectionGateway_0;
	public static String AdvancePropertySectionGateway_2;
	public static String AdvancePropertySectionGateway_3;
	public static String AdvancePropertySectionGateway_4;
	public static String AdvancePropertySectionGateway_6;
	public static String AdvancePropertySectionGateway_8;
	public static String AdvancePropertySectionGateway_9;
	public static String AdvancePropertySectionGateway_10;
	public static String AdvancePropertySectionGateway_11;
	public static String AdvancePropertySectionGateway_12;
	public static String AdvancePropertySectionGateway_13;
	public static String AdvancePropertySectionCustomConfig_0;
	public static String AdvancePropertySectionCustomConfig_1;

	public static String ProcessCallPropertySection_11;

	public static String ProcessCallPropertySection_12;

	public static String ProcessCallPropertySectionForLooping_0;

	public static String ProcessCallPropertySectionForLooping_1;

	public static String AdvancePropertySectionIntegrationFlow_0;

	/**
	 * These are further Splitter keys, added after the other prefixes. They are loaded exactly
	 * like the earlier _0 to _22 entries because NLS matching ignores where a field is declared.
	 */
	public static String AdvancedPropertySectionSplitter_23;

	public static String AdvancedPropertySectionSplitter_24;

	public static String AdvancedPropertySectionSplitter_25;

	public static String AdvancedPropertySectionSplitter_26;

	public static String AdvancedPropertySectionSplitter_27;

	public static String AdvancedPropertySectionSplitter_28;

	public static String AdvancedPropertySectionSplitter_29;

	public static String AdvancedPropertySectionSplitter_30;

	public static String AdvancedPropertySectionSplitter_31;

	public static String AdvancedPropertySectionSplitter_32;

	public static String AdvancedPropertySectionSplitter_33;

	public static String AdvancedPropertySectionSplitter_131;

	public static String AdvancedPropertySectionSplitter_132;

	public static String AdvancedPropertySectionSplitter_133;

	public static String AdvancePropertySectionIntegrationFlow_1;

	public static String AdvancePropertySectionIntegrationFlow_2;

	public static String AdvancePropertySectionInterface_0;
	public static String AdvancePropertySectionInterface_2;
	public static String AdvancePropertySectionInterface_1;
	public static String AdvancePropertySectionInterface_4;

	public static String AdvancePropertySectionMapping_12;

	public static String AdvancePropertySectionCustomError_0;

	public static String AdvancePropertySectionCustomError_1;

	public static String AdvancePropertySectionCustomError_2;

	public static String AdvancePropertySectionCustomError_3;

	public static String AdvancePropertySectionCustomError_4;

	public static String AdvancePropertySectionCustomError_5;

	public static String AdvancePropertySectionCustomError_6;

	public static String AdvancePropertySectionCustomError_7;

	public static String AdvancePropertySectionTraceConfig_0;

	public static String AdvancePropertySectionTraceConfig_1;

	public static String AdvancePropertySectionCollaboration_1;

	public static String AdvancePropertySectionEndPoints_0;

	public static String AdvancePropertySectionEndPoints_1;

	public static String AdvancePropertySectionEndPoints_2;

	public static String AdvancePropertySectionEndPoints_3;

	public static String AdvancePropertySectionEndPoints_4;

	public static String AdvancePropertySectionEndPoints_5;

	public static String AdvancePropertySectionEndPoints_6;

	public static String AdvancePropertySectionEndPoints_7;

	public static String AdvancePropertySectionEndPoints_8;

	public static String AdvancePropertySectionHCIXsltMapping_0;
	public static String AdvancePropertySectionHCIXsltMapping_4;
	public static String AdvancePropertySectionHCIXsltMapping_5;
	public static String AdvancePropertySectionHCIXsltMapping_6;
	public static String AdvancePropertySectionHCIXsltMapping_7;

	/**
	 * This key is loaded the same way as all the others; its field name is the only link to its
	 * entry in the properties file.
	 */
	public static String ImportCertificateFeature_0;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor stops instantiation; all texts are reached only through the static
	 * fields.
	 */
	private Messages() {
	}

}
