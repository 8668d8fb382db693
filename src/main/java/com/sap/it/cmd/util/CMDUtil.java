package com.sap.it.cmd.util;

/**
 * Builds and takes apart component metadata URIs such as
 * "ctype::FlowstepVariant/cname::GeneralSplitter/version::1.1.0". Each part is "key::value" and
 * parts are separated by "/"; parts whose value is null or empty are left out.
 */
public class CMDUtil {

	public enum VariantType {
		IFlowVariant, FlowElementVariant, FlowstepVariant, AdapterVariant
	}

	public static final String CTYPE = "ctype";
	public static final String CNAME = "cname";
	public static final String TRANSPORT_PROTOCOL = "tp";
	public static final String MESSAGE_PROTOCOL = "mp";
	public static final String DIRECTION = "direction";
	public static final String VENDOR = "vendor";
	public static final String VERSION = "version";
	public static final String SEPARATOR = "::";

	public static String getURI(String type, String name, String transportProtocol, String messageProtocol,
			String direction, String version) {
		return getURIWithOrWithoutVendor(type, name, transportProtocol, messageProtocol, direction, version, null);
	}

	/**
	 * Like getURI, with a vendor part when vendor is not empty. Returns null when type or name is
	 * missing.
	 */
	public static String getURIWithOrWithoutVendor(String type, String name, String transportProtocol,
			String messageProtocol, String direction, String version, String vendor) {
		if (isEmpty(type) || isEmpty(name)) {
			return null;
		}
		StringBuilder sb = new StringBuilder(CTYPE).append(SEPARATOR).append(type);
		append(sb, CNAME, name);
		append(sb, TRANSPORT_PROTOCOL, transportProtocol);
		append(sb, MESSAGE_PROTOCOL, messageProtocol);
		append(sb, DIRECTION, direction);
		append(sb, VENDOR, vendor);
		append(sb, VERSION, version);
		return sb.toString();
	}

	/**
	 * The URI without its version part; null stays null.
	 */
	public static String getURLWithOutVersion(String uri) {
		if (uri == null) {
			return null;
		}
		int index = uri.indexOf("/" + VERSION + SEPARATOR);
		if (index < 0) {
			return uri;
		}
		int end = uri.indexOf('/', index + 1);
		return end < 0 ? uri.substring(0, index) : uri.substring(0, index) + uri.substring(end);
	}

	/**
	 * The value of one part of the URI, or null. The name part may itself contain "/" (for
	 * example "PKCS#7/CMS Signature-Content Splitter"), so a part ends only where the next
	 * "/key::" begins.
	 */
	public static String getPart(String uri, String key) {
		if (uri == null) {
			return null;
		}
		String marker = key + SEPARATOR;
		int start;
		if (uri.startsWith(marker)) {
			start = marker.length();
		} else if (uri.indexOf("/" + marker) >= 0) {
			start = uri.indexOf("/" + marker) + marker.length() + 1;
		} else {
			return null;
		}
		int end = uri.length();
		for (int i = uri.indexOf('/', start); i >= 0; i = uri.indexOf('/', i + 1)) {
			int sep = uri.indexOf(SEPARATOR, i);
			if (sep > i && uri.substring(i + 1, sep).matches("[A-Za-z]+")) {
				end = i;
				break;
			}
		}
		return uri.substring(start, end);
	}

	private static void append(StringBuilder sb, String key, String value) {
		if (!isEmpty(value)) {
			sb.append('/').append(key).append(SEPARATOR).append(value);
		}
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}
}
