/*
 * Checks distinguished-name strings for use in role settings, returning a message to display or
 * null. Parsing goes through X500Principal with an extra keyword-to-OID map, so names that use the
 * keywords listed here parse as well as those the standard parser already knows.
 */
package com.sap.ifl.ui.util;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

@SuppressWarnings("restriction")
public class RoleUtil {

	public final static String SUBJECT = "subject";
	public final static String ISSUER = "issuer";

	/**
	 * 
	 * Keyword to OID map for subject DNs
	 * 
	 */
	private static final Map<String, String> KEYWORD_MAP = new HashMap<String, String>();
	static {
		// The map is handed to X500Principal as additional keywords; E, EA, MAIL and EMAIL are
		// aliases that all map to one OID.
		KEYWORD_MAP.put("SN", "2.5.4.4");
		KEYWORD_MAP.put("E", "1.2.840.113549.1.9.1"); // PRINCIPAL.E_EMAILADDRESS
		KEYWORD_MAP.put("EA", "1.2.840.113549.1.9.1"); // PRINCIPAL.E_EMAILADDRESS
		KEYWORD_MAP.put("MAIL", "1.2.840.113549.1.9.1"); // PRINCIPAL.E_EMAILADDRESS
		KEYWORD_MAP.put("EMAIL", "1.2.840.113549.1.9.1"); // PRINCIPAL.E_EMAILADDRESS
		KEYWORD_MAP.put("POSTALADDRESS", "2.5.4.16"); // PRINCIPAL.E_POSTALADDRESS
		KEYWORD_MAP.put("POSTALCODE", "2.5.4.17"); // PRINCIPAL.E_POSTALCODE
		KEYWORD_MAP.put("TELEPHONENUMBER", "2.5.4.20"); // PRINCIPAL.E_TELEPHONENUMBER
		KEYWORD_MAP.put("TELEXNUMBER", "2.5.4.21"); // PRINCIPAL.E_TELEXNUMBER
		KEYWORD_MAP.put("DESCRIPTION", "2.5.4.13"); // PRINCIPAL.E_DESCRIPTION
		KEYWORD_MAP.put("GENERATIONQUALIFIER", "2.5.4.44"); // PRINCIPAL.E_GENERATIONQUALIFIER
		KEYWORD_MAP.put("UNIQUEIDENTIFIER", "2.5.4.45"); // PRINCIPAL.E_UNIQUEIDENTIFIER
		KEYWORD_MAP.put("DNQUALIFIER", "2.5.4.46"); // PRINCIPAL.E_DNQUALIFIER
		KEYWORD_MAP.put("PSEUDONYM", "2.5.4.65"); // PRINCIPAL.E_PSEUDONYM
		KEYWORD_MAP.put("DATEOFBIRTH", "1.3.6.1.5.5.7.9.1"); // PRINCIPAL.E_DATEOFBIRTH
		KEYWORD_MAP.put("PLACEOFBIRTH", "1.3.6.1.5.5.7.9.2"); // PRINCIPAL.E_PLACEOFBIRTH
		KEYWORD_MAP.put("GENDER", "1.3.6.1.5.5.7.9.3"); // PRINCIPAL.E_GENDER
		KEYWORD_MAP.put("COUNTRYOFCITIZENSHIP", "1.3.6.1.5.5.7.9.4"); // PRINCIPAL.E_COUNTRYOFCITIZENSHIP
		KEYWORD_MAP.put("COUNTRYOFRESIDENCE", "1.3.6.1.5.5.7.9.5"); // PRINCIPAL.E_COUNTRYOFRESIDENCE
	}

	/**
	 * Checks whether the given argument is a valid distinguished name
	 * 
	 * @param dn
	 * @return a errorString to display
	 */
	public static String checkDN(final String dn) {
		// Null input counts as no error and returns null, the same as a valid name.
		if (dn != null) {
			if (dn.trim().isEmpty()) {
				return Messages.RoleUtil_0;
			} else {
				try {
					// The constructor throws IllegalArgumentException when the string is not a
					// parsable name, and the catch below turns that into the error message.
					final X500Principal principal = new X500Principal(dn, KEYWORD_MAP);
					// The canonical form is computed and then discarded; only whether an exception
					// occurs decides the result.
					principal.getName(X500Principal.CANONICAL);
					return null;
				} catch (final IllegalArgumentException e) {
					return Messages.RoleUtil_0;
				}
			}
		}
		return null;
	}

}
