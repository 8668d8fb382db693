package com.sap.ifl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

/** The plug-in starts in the workbench: its bundle is active and the activator is its instance. */
public class PluginActivatorTest {

	@Test
	public void bundleIsActiveWithItsActivator() {
		Bundle bundle = Platform.getBundle(PluginActivator.PLUGIN_ID);
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertSame(bundle, PluginActivator.getDefault().getBundle());
	}
}
