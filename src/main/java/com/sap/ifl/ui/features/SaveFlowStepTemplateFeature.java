/*
 * Adds a custom Graphiti action that saves the selected flow step's properties as a named
 * template. The factory's getCustomFlowFeature returns the inner feature. Its execute opens
 * SaveTemplateDialog and, only on OK, collects the element's properties from the context and
 * serializes them under their "activityType" entry. It then passes the result to
 * Util.createTemplate and writes a console message only when that call returns true. The action is
 * offered only where CustomFeatureUtil.isAvailableForEnricherEncryptorSignerConverter accepts the
 * context.
 */
package com.sap.ifl.ui.features;

import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.util.Util;
import com.sap.it.ide.ui.core.console.ConsoleManager;
import com.sap.it.ide.ui.core.customgraphitifeature.provider.CustomIflowFeatureFactory;

import java.text.MessageFormat;
import java.util.Map;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;

public class SaveFlowStepTemplateFeature extends CustomIflowFeatureFactory {

	@Override
	public AbstractCustomFeature getCustomFlowFeature(IFeatureProvider fp) {
		return new SaveTemplateIflowFeature(fp);
	}

	class SaveTemplateIflowFeature extends CustomFlowFeature {

		public SaveTemplateIflowFeature(IFeatureProvider fp) {
			super(fp);
		}

		@Override
		public void execute(ICustomContext context) {
			// The dialog is parented to the active workbench window's shell, so it opens modally
			// over the editor.
			SaveTemplateDialog dialog = new SaveTemplateDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			int result = dialog.open();
			// Cancel or closing the dialog skips template creation entirely.
			if(result == Window.OK){
				String templateName = dialog.getTemplateName();
				Map<Object, Object> elementProperties = CustomFeatureUtil.collectElementPropertiesFromContext(context);
				String serializedElementProperties = Util.serializeElementProperties(
						(String)elementProperties.get("activityType"), elementProperties);
				boolean status = Util.createTemplate(templateName, serializedElementProperties);
				// A false status produces no message at all.
				if(status){
					ConsoleManager.getInstance().showConsole();
					ConsoleManager.getInstance().writeMessage(MessageFormat.format(Messages.SaveFlowStepTemplateFeature_0, templateName));
				}
			}
		}

		@Override
		public boolean canExecute(ICustomContext context) {
			// Enablement uses the same test as availability.
			return isAvailable(context);
		}
		
		@Override
		public boolean isAvailable(IContext context) {
			return CustomFeatureUtil.isAvailableForEnricherEncryptorSignerConverter(context);
		}

		@Override
		public String getName() {
			return Messages.SaveFlowStepTemplateFeature_1;
		}
		
		@Override
		public boolean hasDoneChanges() {
			// Reports that the diagram model was not changed.
			return false;
		}

	}
}
