package com.sap.ifl.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the integration flow plug-in: it starts with the bundle and serves the
 * plug-in's log and images.
 */
public class PluginActivator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.sap.ifl.ui"; //$NON-NLS-1$

	private static PluginActivator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static PluginActivator getDefault() {
		return plugin;
	}

	public static void logStatus(IStatus status) {
		getDefault().getLog().log(status);
	}

	public static void logError(Throwable e) {
		logStatus(new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(e.getMessage()), e));
	}

	/** Logs the error and shows it to the user in an error dialog. */
	public static void showErrorWithLogging(Throwable e) {
		IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(e.getMessage()), e);
		logStatus(status);
		Display display = Display.getCurrent();
		if (display != null) {
			ErrorDialog.openError(display.getActiveShell(), null, null, status);
		}
	}

	/** The image at {@link IConstants#ICON_PATH} + path in this bundle, kept in the image registry. */
	public Image getImage(String path) {
		Image image = getImageRegistry().get(path);
		if (image == null) {
			ImageDescriptor descriptor = imageDescriptorFromPlugin(PLUGIN_ID, IConstants.ICON_PATH + path);
			if (descriptor == null) {
				return null;
			}
			getImageRegistry().put(path, descriptor);
			image = getImageRegistry().get(path);
		}
		return image;
	}
}
