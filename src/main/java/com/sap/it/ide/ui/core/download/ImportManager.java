package com.sap.it.ide.ui.core.download;

import com.sap.it.ide.ui.core.api.download.IImportProvider;
import com.sap.it.ide.ui.core.util.Util;

import java.util.List;

/**
 * Finds the import provider of an object type among the &lt;provider type="..." class="..."/&gt;
 * elements of the extension point {@value #EXTENSION_POINT}.
 */
public final class ImportManager {

	public static final String EXTENSION_POINT = "com.sap.it.ide.ui.core.importProviders"; //$NON-NLS-1$

	private ImportManager() {
	}

	/** The first provider registered for the type, or null. */
	public static IImportProvider getImportProvider(String type) {
		List<IImportProvider> providers = Util.createExtensions(EXTENSION_POINT, "type", type, IImportProvider.class); //$NON-NLS-1$
		return providers.isEmpty() ? null : providers.get(0);
	}
}
