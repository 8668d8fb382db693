/*
 * Offers a custom iFlow feature that applies a saved channel template to the selected element. The
 * element's message-flow type filters the template files in the template folder, and a dialog lets
 * the user pick one. The chosen file is read into a property map, and applying it to the channel
 * is queued on the UI thread. Read and parse errors go to the plugin log instead of the user.
 */
package com.sap.ifl.ui.features;

import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.util.Util;
import com.sap.it.ide.ui.core.customgraphitifeature.provider.CustomIflowFeatureFactory;
import com.sap.it.ide.ui.core.xml.xdom.XDOMException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Load the saved configuration from a template.
 */
public class LoadChannelTemplateFeature extends CustomIflowFeatureFactory {

	@Override
	public AbstractCustomFeature getCustomFlowFeature(IFeatureProvider fp) {
		return new LoadChannelTemplateIflowFeature(fp);
	}

	class LoadChannelTemplateIflowFeature extends CustomIflowFeatureFactory.CustomFlowFeature {

		public LoadChannelTemplateIflowFeature(IFeatureProvider fp) {
			super(fp);
		}

		/**
		 * The element type is resolved before the dialog opens, so only matching templates are
		 * listed.
		 */
		public void execute(final ICustomContext context) {

			File templateFolder = new File(Util.TEMPLATE_LOCATION);

			final String type = getElementType(context);
			List<File> templateList = Util.getTemplateFiles(Arrays.asList(new File[] { templateFolder }), type);

			LoadTemplateDialog dialog = new LoadTemplateDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getShell());
			dialog.initializeDialog(templateList, Messages.LoadChannelTemplateFeature_1);

			int result = dialog.open();
			if (result == org.eclipse.jface.window.Window.OK) {
				Object[] templates = dialog.getResult();
				// Nothing happens unless exactly one file was chosen.
				if (templates.length == 1 && templates[0] instanceof File) {
					FileInputStream in = null;
					try {
						in = new FileInputStream((File) templates[0]);
						final Map<String, String> elementProperties = Util.deserializeElementProperties(in);
						// getCurrent returns null off the UI thread, so the default display is
						// used instead.
						Display display = Display.getCurrent();
						if (display == null) {
							display = Display.getDefault();
						}
						// Runs after execute returns and the stream is closed; the properties are
						// already fully read into the map.
						display.asyncExec(new Runnable() {

							@Override
							public void run() {
								CustomFeatureUtil.loadChannel(context, elementProperties);

							}
						});
					} catch (IOException e) {
						PluginActivator.getDefault().getLog()
								.log(new Status(IStatus.ERROR, "com.sap.ifl.ui", e.getMessage()));
					} catch (XDOMException e) {
						PluginActivator
								.getDefault()
								.getLog()
								.log(new Status(IStatus.ERROR, "com.sap.ifl.ui",
										Messages.LoadChannelTemplateFeature_0));
					} finally {
						// The stream is closed on every path, and a close failure is only logged.
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								PluginActivator.getDefault().getLog()
										.log(new Status(IStatus.ERROR, "com.sap.ifl.ui", e.getMessage()));
							}
						}
					}
				}
			}

		}

		@Override
		public boolean canExecute(ICustomContext context) {
			return isAvailable(context);
		}

		@Override
		public boolean isAvailable(IContext context) {
			return CustomFeatureUtil.isAvailableForChannel(context);
		}

		@Override
		public String getName() {
			return Messages.LoadChannelTemplateFeature_1;
		}

		@Override
		public boolean hasDoneChanges() {
			// Reports no changes for execute itself, because the channel is updated later by the
			// queued runnable.
			return false;
		}

	}

	/**
	 * Resolves the context's model object and maps it to the message-flow type string used to
	 * filter templates.
	 */
	private String getElementType(ICustomContext context) {
		EObject obj = AssignMappingFeature.getEobjectForContext(context);
		return Util.getMessageFlowType(obj);
	}

}
