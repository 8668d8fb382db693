/*
 * Holds helpers shared by the switch features: clearing a step's stored properties before it takes
 * on a new type, and recognising converter default names. It also collects the default display
 * names of encryptor, decryptor, signer, verifier, converter and validator steps as constants. The
 * private constructor keeps the class from being instantiated.
 */
package com.sap.ifl.ui.features.custom;

import com.sap.ifl.ui.properties.IflPropertyHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.bpmn2.BaseElement;

public class SwitchToUtil {

	private SwitchToUtil() {

	}

	/**
	 * Deletes each persisted property by writing null for its key, keeping only activityType and
	 * Activity_Name so that callers can overwrite those two next. Keys whose string form is empty
	 * are skipped, and an element with no persisted values is left as it is.
	 */
	public static void clearExistingProperties(BaseElement selectedBaseElement) {
		Map<Object, Object> persistedValuesForSelectedObject = IflPropertyHelper
				.fetchPersistedValuesForSelectedObject(selectedBaseElement);
		Set<Object> keySet = persistedValuesForSelectedObject.keySet();
		Iterator<Object> keySetIterator = keySet.iterator();
		while (keySetIterator.hasNext()) {
			// The map's keys are typed as Object, so toString gives the property name used for the
			// delete.
			String key = keySetIterator.next().toString();
			if (key != null && !key.isEmpty()) {
				if (("activityType".equals(key))
						|| ("Activity_Name".equals(key))) {
					continue;
				} else {
					IflPropertyHelper.createUpdateDeleteProperty(null, key, selectedBaseElement);
				}
			}
		}
	}
	
	public static final String ENCRYPTOR_PKCS7_DEFAULT_NAME = "PKCS7Encryptor";
	public static final String ENCRYPTOR_PGP_DEFAULT_NAME = "PGPEncryptor";
	public static final String DECRYPTOR_PKCS7_DEFAULT_NAME = "PKCS7Decryptor";
	public static final String DECRYPTOR_PGP_DEFAULT_NAME = "PGPDecryptor";
	public static final String SIGNER_PKCS7_DEFAULT_NAME = "PKCS7Signer";
	public static final String SIGNER_XML_DEFAULT_NAME = "XMLSigner";
	public static final String SIGNER_SIMPLE_DEFAULT_NAME = "SimpleSigner";
	public static final String VERIFIER_PKCS7_DEFAULT_NAME = "PKCS7 Signature Verifier";
	public static final String VERIFIER_XML_DEFAULT_NAME = "XML Signature Verifier";
	public static final String OLD_OLD_CSV2XML_DEFAULT_NAME="Converter";
	public static final String OLD_XML2CSV_DEFAULT_NAME = "XmlToCsvConverter";
	public static final String OLD_CSV2XML_DEFAULT_NAME = "CsvToXmlConverter";
	public static final String OLD_JSON2XML_DEFAULT_NAME ="JsonToXmlConverter";
	public static final String OLD_XML2JSON_DEFAULT_NAME ="XmlToJsonConverter";
	public static final String XML2CSV_DEFAULT_NAME = "XML to CSV Converter";
	public static final String CSV2XML_DEFAULT_NAME = "CSV to XML Converter";
	public static final String JSON2XML_DEFAULT_NAME ="JSON to XML Converter";
	public static final String XML2JSON_DEFAULT_NAME ="XML to JSON Converter";
	public static final String EDITOXML_DEFAULT_NAME = "EDI to XML Converter";
	public static final String XMLTOEDI_DEFAULT_NAME = "XML to EDI Converter";
	public static final String XMLVALIDATOR_DEFAULT_NAME = "XML Validator";
	public static final String EDIVALIDATOR_DEFAULT_NAME = "EDI Validator";
	
	/**
	 * Lists the converter and validator names, in old and current forms, that count as defaults;
	 * signer, crypto and verifier names are not in it.
	 */
	private static final String[] CONVERTER_DEFAULT_NAMES = {OLD_OLD_CSV2XML_DEFAULT_NAME,OLD_XML2CSV_DEFAULT_NAME,OLD_CSV2XML_DEFAULT_NAME,OLD_JSON2XML_DEFAULT_NAME,OLD_XML2JSON_DEFAULT_NAME,
			XML2CSV_DEFAULT_NAME,CSV2XML_DEFAULT_NAME,JSON2XML_DEFAULT_NAME,XML2JSON_DEFAULT_NAME,EDITOXML_DEFAULT_NAME
			,XMLTOEDI_DEFAULT_NAME,XMLVALIDATOR_DEFAULT_NAME,EDIVALIDATOR_DEFAULT_NAME,};

    /**
     * Returns true only for an exact, case-sensitive match with one of the listed names; null or
     * empty input returns false before the loop. For example, "XML to CSV Converter" matches,
     * while "xml to csv converter" does not.
     */
    public static boolean isConverterDefaultName(String strToBeChecked) {
        if(strToBeChecked == null || strToBeChecked.isEmpty()) {
            return false;
        }
        for(String name: CONVERTER_DEFAULT_NAMES) {
            if(name.equals(strToBeChecked)) {
            	return true;
            }
        }
        return false;
    }
    
}
