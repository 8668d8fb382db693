/*
 * Adds a diagram action that deploys the project of the file in the active editor through the
 * first registered deployment provider. execute resolves the project and queues deploy on the UI
 * thread. deploy checks for a configured server first, shows a dialog for the outcome and logs any
 * DeployException before showing an error.
 */
package com.sap.ifl.ui.features.custom;

import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.PluginActivator;
import com.sap.it.commons.command.eclipsechannel.BackendCommandDispatcherFactoryProvider;
import com.sap.it.ide.ui.core.customgraphitifeature.provider.CustomIflowFeatureFactory;
import com.sap.it.ide.ui.core.deploy.DeployException;
import com.sap.it.ide.ui.core.deploy.DeploymentManger;
import com.sap.it.ide.ui.core.deploy.IDeploymentProvider;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

@SuppressWarnings("restriction")
public class DeployIntegrationProjectFeature extends CustomIflowFeatureFactory {

	private static final String TITLE = Messages.DeployIntegrationProjectFeature_0;
	private static final String SUCCESSFULLY_FINISHED = Messages.DeployIntegrationProjectFeature_1;
	private static final String FAILED_DEPLOY = Messages.DeployIntegrationProjectFeature_2;

	@Override
	public  AbstractCustomFeature getCustomFlowFeature(IFeatureProvider fp) {
		return new DeployIflowFeature(fp);
	}

	class DeployIflowFeature extends CustomFlowFeature {

		/**
		 * Set by execute and read by the queued runnable; each run overwrites it.
		 */
		private IProject project;

		public DeployIflowFeature(IFeatureProvider fp) {
			super(fp);
		}

		@Override
		public boolean isAvailable(IContext context) {
			return CustomFeatureUtil.isAvailableForDiagram(context, getFeatureProvider());
		}
		
		@Override
		public String getName() {
			return TITLE;
		}

		@Override
		public boolean canExecute(ICustomContext context) {
			return true;
		}

		@Override
		public boolean hasDoneChanges() {
			return false;
		}

		@Override
		public String getImageId() {
			return IflImageProvider.IMG_16_DEPLOY;
		}
		
		@Override
		public void execute(ICustomContext context) {
			// Returns without deploying when there is no active page or editor, or when the input
			// does not adapt to IFile.
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			if (page == null) {
				return;
			}
			IEditorPart targetEditor = page.getActiveEditor();
			if (targetEditor != null && targetEditor.getEditorInput().getAdapter(IFile.class) instanceof IFile) {
				project = targetEditor.getEditorInput().getAdapter(IFile.class).getProject();
			} else {
				return;
			}
			// Uses the default display when not called on a UI thread, and defers deployment to
			// the UI thread.
			Display display = Display.getCurrent();
			if (display == null) {
				display = Display.getDefault();
			}
			display.asyncExec(new Runnable() {

				@Override
				public void run() {
					deploy(project);
				}
			});
		}

	}
	
	protected static void deploy(IProject proj) {
		try {
			List<IDeploymentProvider> providers = DeploymentManger.getDeploymentProviders();
			
			// A null provider list and an empty one lead to the same "No deploy provider
			// available" message.
			if (providers != null) {
				if(!isServerConfigured()) {
					int open = PreferencesUtil.createPreferenceDialogOn(
							Display.getDefault().getActiveShell(), 
							"com.sap.it.commons.command.eclipsechannel.simplepref.MonitoringServerConnectionPreferencePage", null, //$NON-NLS-1$ 
							null).open();
					// After OK, deploy starts over and checks the server again, so the preference
					// page reopens if the server is still not configured. Cancelling ends the
					// deploy.
					if(open == Window.OK) {
						deploy(proj);
					}
					return;
				}
				if (providers.size() > 0) {
					// Only the first provider in the list is asked to deploy.
					IDeploymentProvider.STATUS deployStatus = DeploymentManger.getDeploymentProviders().get(0).deploy(proj);
					// Any status other than SUCCESS or FAILURE ends without a dialog.
					if(IDeploymentProvider.STATUS.SUCCESS.equals(deployStatus)) {
					MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), TITLE, SUCCESSFULLY_FINISHED);
					}
					else if(IDeploymentProvider.STATUS.FAILURE.equals(deployStatus)) {
						MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), TITLE, FAILED_DEPLOY);
					}
				} else {
					MessageDialog.openInformation(null, TITLE, "No deploy provider available"); //$NON-NLS-1$
				}
			} else {
				MessageDialog.openInformation(null , TITLE, "No deploy provider available"); //$NON-NLS-1$
			}
		} catch (DeployException e) {
			PluginActivator.logError(e);
			MessageDialog.openError(null, TITLE, FAILED_DEPLOY);		}
	}
	
	/**
	 * Asks the backend dispatcher factory for "hci" whether its connection info has a server
	 * configured.
	 */
	private static boolean isServerConfigured() {
		return BackendCommandDispatcherFactoryProvider.grantBackendCommandDispatcherFactory("hci")
				.getConnectionInfo().isServerConfigured();
	}
	
}
