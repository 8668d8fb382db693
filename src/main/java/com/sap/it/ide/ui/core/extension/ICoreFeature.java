package com.sap.it.ide.ui.core.extension;

import java.io.InputStream;

/**
 * A flow feature plugged in through the extension point {@value FeatureManager#EXTENSION_POINT}.
 */
public interface ICoreFeature {

	/** The name the feature is registered and looked up under, e.g. an element's activityType. */
	String getName();

	/** The XML describing the feature's properties, or null when it has none. */
	InputStream getPropertyXml();
}
