package com.sap.it.ide.ui.core.deploy;

import com.sap.it.ide.ui.core.util.Util;

import java.util.List;

/**
 * The deployment providers, from the &lt;provider class="..."/&gt; elements of the extension point
 * {@value #EXTENSION_POINT}.
 */
public final class DeploymentManger {

	public static final String EXTENSION_POINT = "com.sap.it.ide.ui.core.deploymentProviders"; //$NON-NLS-1$

	private DeploymentManger() {
	}

	/** The registered providers, or null when there is none. */
	public static List<IDeploymentProvider> getDeploymentProviders() {
		List<IDeploymentProvider> providers = Util.createExtensions(EXTENSION_POINT, null, null, IDeploymentProvider.class);
		return providers.isEmpty() ? null : providers;
	}
}
