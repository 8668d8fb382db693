/*
 * Closes the first enabled child shell of the active workbench window that carries the marker data
 * key set by ShowInformationControl, then stops looking. If no such shell exists, or the window
 * has no shell, it does nothing. The handler result is always null.
 */
package com.sap.ifl.ui.features.custom.info;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Closes the iFlow technical information popup if it is currently open.
 * 
 *
 */
public class InfoControlHandler extends AbstractHandler {
	
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		Shell parentShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		if(parentShell != null) {
			Shell[] shells = parentShell.getShells();
			for (Shell shell : shells) {
				if("com.sap.it.ide.ifl.processors.swtbotkey" //$NON-NLS-1$
						.equals(shell.getData("com.sap.it.ide.ifl.processors.swtbotkey"))) { //$NON-NLS-1$
					if (shell.isEnabled()) {
						shell.close();
						return null;
					}
				}
			}
		}
		return null;
	}

}
