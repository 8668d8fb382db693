// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.utils.ErrorUtils (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.utils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class ErrorUtils {

	/** Logs the status with the plug-in that reported it and shows it in an error dialog. */
	public static void showErrorWithLogging(IStatus status) {
		Platform.getLog(Platform.getBundle(Platform.PI_RUNTIME)).log(status);
		if (!PlatformUI.isWorkbenchRunning())
			return;
		Display display = PlatformUI.getWorkbench().getDisplay();
		display.asyncExec(() -> ErrorDialog.openError(display.getActiveShell(), "Error", status.getMessage(), status));
	}
}
