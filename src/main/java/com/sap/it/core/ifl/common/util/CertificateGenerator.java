package com.sap.it.core.ifl.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CertificateGenerator {

	/**
	 * Reads one X.509 certificate, DER or PEM encoded, and closes the stream.
	 */
	public static X509Certificate getCertificate(InputStream certificateStream)
			throws CertificateException, IOException {
		try (InputStream in = certificateStream) {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
	}
}
