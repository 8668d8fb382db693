package com.sap.it.ide.ui.core.util;

/**
 * Helpers for integration flow XML text.
 */
public final class IFlowXmlUtil {

	private static final String VERSION_TAG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"; //$NON-NLS-1$

	private IFlowXmlUtil() {
	}

	/** Puts the XML declaration in front of the text unless it already starts with one. */
	public static String insertVersionTag(String xml) {
		if (xml == null || xml.stripLeading().startsWith("<?xml")) { //$NON-NLS-1$
			return xml;
		}
		return VERSION_TAG + System.lineSeparator() + xml;
	}
}
