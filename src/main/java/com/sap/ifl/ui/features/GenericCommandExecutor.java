/*
 * Runs a workbench command by id on behalf of the resource tree. The parameter map is turned into
 * a parameterized command, and the command is executed against a snapshot of the handler context
 * whose current selection is replaced by the caller's selection. Every exception is caught and
 * logged, so callers never see a failure thrown.
 */
package com.sap.ifl.ui.features;

import com.sap.ifl.ui.PluginActivator;
import com.sap.it.ide.ui.core.console.ConsoleManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISources;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.services.IServiceLocator;

/**
 * <p>
 * This will be consumed to execute a command(corresponds to feature) in the
 * resource tree.
 * </p>
 */
public class GenericCommandExecutor {

	private static final ILog log = PluginActivator.getDefault().getLog();

	/**
	 * <p>
	 * Will be used to execute a command in the resource tree. The handler sees the given selection
	 * as the current one, e.g. the folder that a new-file wizard starts in.
	 * </p>
	 */
	public static Object executeCommand(String commandId,
			Map<String, String> paramMap, ISelection selection) {

		// The workbench serves as the service locator, so both services below come from the global
		// workbench scope rather than from a particular part or window.
		IServiceLocator serviceLocator = PlatformUI.getWorkbench();

		IHandlerService handlerService = serviceLocator
				.getService(IHandlerService.class);

		ICommandService commandService = serviceLocator
				.getService(ICommandService.class);

		Command command;
		try {
			command = commandService.getCommand(commandId);
			List<Parameterization> paramList = new ArrayList<Parameterization>();

			// A null map is allowed and runs the command with no parameters.
			if (paramMap != null) {

				Iterator<Map.Entry<String, String>> paramIterator = paramMap
						.entrySet().iterator();

				while (paramIterator.hasNext()) {
					Map.Entry<String, String> entry = paramIterator.next();
					String key = entry.getKey();
					String value = entry.getValue();
					// Each map key must be a parameter id declared by the command. Any exception
					// raised while resolving parameters is handled by the catch block below.
					IParameter parameter = command.getParameter(key);
					Parameterization parm = new Parameterization(parameter,
							value);
					paramList.add(parm);
				}
			}
			ParameterizedCommand parmCommand = new ParameterizedCommand(
					command, paramList
							.toArray(new Parameterization[paramList.size()]));
			// The snapshot copies the current evaluation context. Overriding the selection
			// variable in it makes the handler see the given selection for this one execution
			// only, without changing the workbench's real selection.
			IEvaluationContext context = handlerService.createContextSnapshot(true);
			context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, selection);
			// A null trigger event is passed, so the handler receives no SWT event and depends
			// only on the context variables.
			handlerService.executeCommandInContext(parmCommand, null, context);
		} catch (Exception e) {
			// An execution failure is taken to mean that the feature providing the handler is not
			// installed, so the user also gets a hint in the console.
			if (e instanceof ExecutionException) {
				ConsoleManager
						.getInstance()
						.writeMessage(
								"Creation of selected type is not available; install the feature via eclipse update site");
			}
			// All failures, including execution failures, are logged at error level under the
			// plug-in id.
			log.log(new Status(IStatus.ERROR, "com.sap.ifl.ui", e.getMessage(),
					e));
		}
		return false;
	}

}
