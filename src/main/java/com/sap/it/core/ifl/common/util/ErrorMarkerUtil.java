package com.sap.it.core.ifl.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes apart the navigation URI of a check message. The URI is the element type followed by
 * "/key:value" parts, for example "MessageFlow/id:MessageFlow_3/location:Sender Channel" or
 * "Project/location:Project"; a "/tab:" part may name the properties tab to show.
 */
public class ErrorMarkerUtil {

	private static final Pattern NEXT_PART = Pattern.compile("/[A-Za-z]+:");

	private final String navigationUri;

	public ErrorMarkerUtil(String navigationUri) {
		this.navigationUri = navigationUri;
	}

	/** Creates the navigation URI for an element. */
	public static String createNavigationUri(String elementType, String elementId, String location) {
		StringBuilder sb = new StringBuilder(elementType);
		if (elementId != null) {
			sb.append("/id:").append(elementId);
		}
		if (location != null) {
			sb.append("/location:").append(location);
		}
		return sb.toString();
	}

	public String getElementType() {
		if (navigationUri == null || navigationUri.isEmpty()) {
			return null;
		}
		int slash = navigationUri.indexOf('/');
		return slash < 0 ? navigationUri : navigationUri.substring(0, slash);
	}

	public String getElementId() {
		return getPart("id");
	}

	/** Text for the location column of the problems view. */
	public String getElementLocation() {
		return getPart("location");
	}

	/** The id of the properties tab that shows the problem, optionally followed by "|..." */
	public String getETabId() {
		return getPart("tab");
	}

	private String getPart(String key) {
		if (navigationUri == null) {
			return null;
		}
		int start = navigationUri.indexOf("/" + key + ":");
		if (start < 0) {
			return null;
		}
		start += key.length() + 2;
		Matcher next = NEXT_PART.matcher(navigationUri);
		return next.find(start) ? navigationUri.substring(start, next.start()) : navigationUri.substring(start);
	}
}
