/*
 * Contributes a diagram custom feature that opens the testing view for the active editor. The
 * factory's getCustomFlowFeature returns a fresh inner TestFeature bound to the given feature
 * provider. Its execute looks up the active workbench page and editor and requires the editor to
 * adapt to ITestElement. Only then does it show the view, and it logs any view-creation failure
 * instead of throwing. Availability is delegated to CustomFeatureUtil's diagram check, canExecute
 * always returns true, and the feature never reports model changes.
 */
package com.sap.ifl.ui.features.custom;

import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.PluginActivator;
import com.sap.it.ide.ui.core.customgraphitifeature.provider.CustomIflowFeatureFactory;
import com.sap.it.ide.ui.core.testing.ITestElement;

import org.eclipse.core.runtime.Status;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Custom {@link AbstractCustomFeature} feature to show testing view
 *
 */
public class TestIflowFeature extends CustomIflowFeatureFactory {

	@Override
	public AbstractCustomFeature getCustomFlowFeature(final IFeatureProvider fp) {
		return new TestFeature(fp);
	}

	class TestFeature extends CustomFlowFeature {

		private static final String TEST_VIEW_ID = "com.sap.it.ide.ifl.testing.testview"; //$NON-NLS-1$
		
		public TestFeature(IFeatureProvider fp) {
			super(fp);
		}

		@Override
		public void execute(ICustomContext context) {
			IWorkbenchPage page = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage();
			// Without an active page the command ends here, showing nothing and logging nothing.
			if (page != null) {
				IEditorPart targetEditor = page.getActiveEditor();
				// The view opens only when the active editor can supply an ITestElement, so
				// editors unrelated to testing leave the command a no-op.
				if (targetEditor != null
						&& targetEditor.getAdapter(ITestElement.class) instanceof ITestElement) {
					ITestElement testElement = targetEditor
							.getAdapter(ITestElement.class);
					if (testElement != null) {
						try {
							PlatformUI.getWorkbench().getActiveWorkbenchWindow()
									.getActivePage().showView(TEST_VIEW_ID);
						} catch (PartInitException e) {
							// A PartInitException from showView is logged as an error status under
							// the multipage editor plug-in id instead of being propagated to
							// Graphiti.
							PluginActivator.logStatus(new Status(Status.ERROR,
									"com.sap.it.ide.ifl.multipage.editor", e.getMessage(), e)); //$NON-NLS-1$
						}
					}
				}
			}
		}

		@Override
		public boolean isAvailable(IContext context) {
			return CustomFeatureUtil.isAvailableForDiagram(context, getFeatureProvider());
		}

		@Override
		public String getImageId() {
			return IflImageProvider.IMG_16_TESTING;
		}

		@Override
		public String getName() {
			return Messages.TestIflowFeature_1;
		}

		@Override
		public boolean canExecute(ICustomContext context) {
			return true;
		}

		@Override
		public boolean hasDoneChanges() {
			// Opening a view does not touch the diagram model, so no change is reported.
			return false;
		}
	} 

}
