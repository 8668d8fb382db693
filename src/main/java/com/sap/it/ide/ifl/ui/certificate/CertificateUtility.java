package com.sap.it.ide.ifl.ui.certificate;

import com.sap.ifl.ui.properties.AttributeTableItemModel;
import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.it.core.ifl.common.util.CertificateGenerator;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

public class CertificateUtility {
	
	/**
	 * A single filter entry with two ';'-separated patterns, so the dialog offers .crt and .cer as
	 * one choice.
	 */
	public static final String[] CERT_FILTER_EXTENSIONS = new String[] {"*.crt;*.cer"};

	/**
	 * Opens a browser window to select .crt/.cer file and returns generated
	 * X509Certificate object
	 * 
	 * @param filterExtensions
	 * @return Certificate object
	 * @throws CertificateException
	 * @throws IOException
	 */
	public static X509Certificate browseAndGetX509Certificate(String[] filterExtensions)
			throws CertificateException, IOException {
		FileDialog fileDialog = new FileDialog(Display.getDefault().getActiveShell());
		fileDialog.setFilterExtensions(filterExtensions);
		// open() returns null on cancel, which makes the method return null.
		String filePath = fileDialog.open();
		return getCertificateFromFilePath(filePath);
	}
	
	/**
	 * Generate certificate object for given file path
	 * 
	 * @param filePath
	 * @return X509Certificate object
	 * @throws CertificateException
	 * @throws IOException
	 */
	public static X509Certificate getCertificateFromFilePath(String filePath)
			throws CertificateException, IOException {
		X509Certificate x509cert = null;
		// A null or empty path returns null without reading anything.
		if (filePath != null && !"".equals(filePath)) {
			InputStream certificateInputStream = new FileInputStream(filePath);
			x509cert = CertificateGenerator.getCertificate(certificateInputStream);
		}
		return x509cert;
	}
	
	/**
	 * Utility method to persist subject and issuer DN
	 * 
	 * @param subjectDN
	 * @param issuerDN
	 * @param index - index to maintain the certificate order
	 * @param flowElement - object to associate/persist the key value pair
	 */
	public static void updateCertificateForParticipant(final String subjectDN, final String issuerDN, 
			final int index, BaseElement flowElement) {
		// Keys carry the index as a suffix: index 2 gives "subject2" and "issuer2". readRoles
		// pairs them back by that suffix.
		IflPropertyHelper.createUpdateDeleteProperty(subjectDN, "subject" + index, flowElement);
		IflPropertyHelper.createUpdateDeleteProperty(issuerDN, "issuer" + index, flowElement);
	}
	
	/**
	 * Reads all persisted certificate data 
	 * 
	 * @param flowElement
	 * @return List containing subject and issuer DN
	 */
	public static List<AttributeTableItemModel> readRoles(BaseElement flowElement) {
		List<AttributeTableItemModel> attributeModelList = new ArrayList<AttributeTableItemModel>();
		
		Map<Object, Object> persistedValues = IflPropertyHelper.fetchValuesForSelectedObject(flowElement);
		if (persistedValues != null) {
			Set<Object> keySet = persistedValues.keySet();
			if (keySet != null) {
				// The list follows the map's key iteration order, not the numeric suffix.
				for (Object key : keySet) {
					if (key != null && key instanceof String) {
						String keyData = (String) key;
						Object value = persistedValues.get(keyData);
						// Only subject keys create items, so an issuer key without a matching
						// subject key is ignored.
						if (keyData.startsWith("subject") && value != null && value instanceof String) {
							
							// create item
							AttributeTableItemModel attributeModel = new AttributeTableItemModel();
							attributeModelList.add(attributeModel);
							// set subject
							attributeModel.setItem("subject", (String) value);
							// set issuer
							String issuerKey = "issuer" + keyData.substring("subject".length());
							Object issuerValue = persistedValues.get(issuerKey);
							if (issuerValue != null) {								
								attributeModel.setItem("issuer", (String) issuerValue);
							}
						}
					}
				}
				return attributeModelList;
			}
		}
		return attributeModelList;
	}

}
