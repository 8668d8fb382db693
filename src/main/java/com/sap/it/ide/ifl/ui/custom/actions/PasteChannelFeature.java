/*
 * Pastes channel properties that were copied earlier onto another channel. execute takes the
 * serialized properties string from the CopyChannelDataHolder singleton, deserializes it from a
 * UTF-8 byte stream into a map, and hands that map with the context to
 * CustomFeatureUtil.loadChannel. isAvailable offers the action only when the context is a channel,
 * the holder has properties, and the target's message flow type equals the type recorded at copy
 * time. Failures are logged to the plugin log and not rethrown.
 */
package com.sap.it.ide.ifl.ui.custom.actions;

import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.features.AssignMappingFeature;
import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.util.Util;
import com.sap.it.ide.ui.core.xml.xdom.XDOMException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;

public class PasteChannelFeature extends AbstractCustomFeature {

	public PasteChannelFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void execute(ICustomContext context) {
		ByteArrayInputStream inputStream = null;
		try {
			// The stored string is encoded as UTF-8 because the deserializer reads from a byte
			// stream.
			inputStream = new ByteArrayInputStream(
					CopyChannelDataHolder.getInstance().getElementProperties()
							.getBytes("UTF-8"));
			Map<String, String> elementProperties = Util
					.deserializeElementProperties(inputStream);
			CustomFeatureUtil.loadChannel(context, elementProperties);
		} catch (XDOMException e) {
			PluginActivator
					.getDefault()
					.getLog()
					.log(new Status(IStatus.ERROR,
							"com.sap.ifl.ui",
							"Error during processing content for paste; "
									+ e.getMessage()));

		} catch (UnsupportedEncodingException e) {
			PluginActivator
					.getDefault()
					.getLog()
					.log(new Status(IStatus.ERROR,
							"com.sap.ifl.ui",
							"Error during processing content for paste; "
									+ e.getMessage()));

		} finally {
			// Closing a ByteArrayInputStream has no effect, but close declares IOException, so it
			// has to be caught.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					PluginActivator
							.getDefault()
							.getLog()
							.log(new Status(IStatus.ERROR,
									"com.sap.ifl.ui",
									"Error while closing stream for copied content; "
											+ e.getMessage()));
				}
			}
		}
	}

	@Override
	public boolean isAvailable(IContext context) {

		String type = Util.getMessageFlowType(AssignMappingFeature
				.getEobjectForContext((ICustomContext) context));
		// For example, properties copied from a channel of one message flow type are not offered
		// for a channel whose type differs.
		if (CustomFeatureUtil.isAvailableForChannel(context)
				&& CopyChannelDataHolder.getInstance().getElementProperties() != null
				&& type != null
				&& type.equals(CopyChannelDataHolder.getInstance().getType())) {
			return true;
		}
		return false;
	}

	@Override
	public String getName() {
		return Messages.PasteChannelFeature_2;
	}

	@Override
	public boolean canExecute(ICustomContext context) {

		return true;
	}

	/**
	 * Returning true tells the framework that the paste changed the model.
	 */
	@Override
	public boolean hasDoneChanges() {
		return true;
	}

}
