/*
 * Keeps one product profile manager per class loader and creates it on first request, under the
 * class lock, so concurrent callers share it.
 */
package com.sap.it.rtprofile;

import com.sap.it.product.profile.api.ProductProfileManager;

/**
 * Hands out the shared product profile manager.
 */
public class RuntimeNodeProfileFactory {

	private static ProductProfileManager productProfileManager;

	public static synchronized ProductProfileManager getProductProfileManager() {
		if (productProfileManager == null) {
			productProfileManager = new ProductProfileManager();
		}
		return productProfileManager;
	}
}
