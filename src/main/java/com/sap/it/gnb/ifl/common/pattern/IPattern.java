package com.sap.it.gnb.ifl.common.pattern;

import java.io.InputStream;
import java.util.Set;

/**
 * An integration pattern the new-flow wizard offers as the starting content of a flow.
 */
public interface IPattern {

	String getName();

	String getDescription();

	/** Path of the pattern's picture below the plug-in's icon folder. */
	String getImage();

	/** The content of a new flow for the runtime profile, or null when it cannot be built. */
	InputStream getContent(String profileID);

	/** The runtime profiles the pattern can be used with. */
	Set<String> getSupportedProfiles();
}
