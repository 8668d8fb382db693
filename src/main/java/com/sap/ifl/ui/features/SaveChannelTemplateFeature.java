/*
 * Contributes a custom diagram action that saves the selected channel's properties as a named
 * template. The action asks for a name in a dialog, collects element properties from the context,
 * and serializes them together with the message-flow type of the selected object. It stores the
 * result under that name and, on success, writes a console message naming the template. The action
 * is offered only where CustomFeatureUtil reports a channel, and it reports no model changes.
 */
package com.sap.ifl.ui.features;

import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.util.Util;
import com.sap.it.ide.ui.core.console.ConsoleManager;
import com.sap.it.ide.ui.core.customgraphitifeature.provider.CustomIflowFeatureFactory;

import java.text.MessageFormat;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;

public class SaveChannelTemplateFeature extends CustomIflowFeatureFactory {

	@Override
	public AbstractCustomFeature getCustomFlowFeature(final IFeatureProvider fp) {
		return new SaveChannelTemplateIflowFeature(fp);
	}

	class SaveChannelTemplateIflowFeature extends CustomIflowFeatureFactory.CustomFlowFeature {

		public SaveChannelTemplateIflowFeature(final IFeatureProvider fp) {
			super(fp);
		}

		@Override
		public void execute(final ICustomContext context) {
			// The dialog opens on the active workbench window's shell. Any result other than OK
			// ends the action without saving.
			final SaveTemplateDialog dialog = new SaveTemplateDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			final int result = dialog.open();
			if (result == Window.OK) {
				final String templateName = dialog.getTemplateName();
				final Map<Object, Object> elementProperties = CustomFeatureUtil.collectElementPropertiesFromContext(context);
				final EObject obj = AssignMappingFeature.getEobjectForContext(context);
				final String type = Util.getMessageFlowType(obj);
				final String serializedElementProperties = Util.serializeElementProperties(type, elementProperties);
				// A false status ends the action with no console output.
				final boolean status = Util.createTemplate(templateName, serializedElementProperties);
				if (status) {
					ConsoleManager.getInstance().showConsole();
					ConsoleManager.getInstance().writeMessage(MessageFormat.format(Messages.SaveChannelTemplateFeature_0, templateName));
				}
			}

		}

		@Override
		public boolean canExecute(final ICustomContext context) {
			return isAvailable(context);
		}

		@Override
		public boolean isAvailable(final IContext context) {
			return CustomFeatureUtil.isAvailableForChannel(context);
		}

		@Override
		public String getName() {
			return Messages.SaveChannelTemplateFeature_1;
		}

		/**
		 * Always false, whether or not a template was written.
		 */
		@Override
		public boolean hasDoneChanges() {
			return false;
		}

	}

}
