package com.sap.it.ide.ui.core.extension;

import com.sap.ifl.ui.PluginActivator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * The registry of pluggable flow features, read once from the extension point
 * {@value #EXTENSION_POINT}: each &lt;feature class="..."/&gt; names an {@link ICoreFeature}; an
 * optional profiles="p1,p2" attribute limits it to those runtime profiles.
 */
public final class FeatureManager {

	public static final String EXTENSION_POINT = "com.sap.it.ide.ui.core.feature"; //$NON-NLS-1$

	/** Each feature with the profiles it is limited to, or null for all. In registration order. */
	private static Map<ICoreFeature, List<String>> features;

	private FeatureManager() {
	}

	private static synchronized Map<ICoreFeature, List<String>> load() {
		if (features == null) {
			features = new LinkedHashMap<>();
			for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
				try {
					Object feature = element.createExecutableExtension("class"); //$NON-NLS-1$
					if (feature instanceof ICoreFeature) {
						String profiles = element.getAttribute("profiles"); //$NON-NLS-1$
						features.put((ICoreFeature) feature,
								profiles == null ? null : Arrays.asList(profiles.trim().split("\\s*,\\s*"))); //$NON-NLS-1$
					}
				} catch (CoreException e) {
					PluginActivator.logError(e);
				}
			}
		}
		return features;
	}

	/** All registered features. */
	public static List<ICoreFeature> getFeatures() {
		return getFeatures(null);
	}

	/** The features available for the runtime profile; a null profile gives all features. */
	public static List<ICoreFeature> getFeatures(String profileID) {
		List<ICoreFeature> result = new ArrayList<>();
		load().forEach((feature, profiles) -> {
			if (profileID == null || profiles == null || profiles.stream().anyMatch(profileID::equalsIgnoreCase)) {
				result.add(feature);
			}
		});
		return result;
	}

	/** The first feature of that name available for the profile, or null. */
	public static ICoreFeature getFeature(String name, String profileID) {
		for (ICoreFeature feature : getFeatures(profileID)) {
			if (feature.getName() != null && feature.getName().equals(name)) {
				return feature;
			}
		}
		return null;
	}
}
