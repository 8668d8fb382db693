package com.sap.it.ide.ui.core.api.runtime;

/**
 * The runtimes integration projects can be built for, named as a project's manifest names its
 * runtime type (see com.sap.it.ide.ui.core.project.ProjectUtil).
 */
public final class RuntimeManager {

	/** The integration flow runtime and the mobile platform runtime. */
	private static final String[] SUPPORTED_RUNTIMES = { "IFLMAP", "SMP" }; //$NON-NLS-1$ //$NON-NLS-2$

	private RuntimeManager() {
	}

	public static String[] getSupportedRuntimes() {
		return SUPPORTED_RUNTIMES.clone();
	}
}
