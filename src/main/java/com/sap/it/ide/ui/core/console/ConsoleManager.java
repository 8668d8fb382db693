package com.sap.it.ide.ui.core.console;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * The integration flow console in the Console view, where the editor writes messages for the user.
 */
public final class ConsoleManager {

	private static final String CONSOLE_NAME = "Integration Flow"; //$NON-NLS-1$

	private static ConsoleManager instance;

	private final MessageConsole console;
	private final MessageConsoleStream stream;

	private ConsoleManager() {
		IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();
		MessageConsole found = null;
		for (IConsole existing : manager.getConsoles()) {
			if (existing instanceof MessageConsole && CONSOLE_NAME.equals(existing.getName())) {
				found = (MessageConsole) existing;
			}
		}
		if (found == null) {
			found = new MessageConsole(CONSOLE_NAME, null);
			manager.addConsoles(new IConsole[] { found });
		}
		console = found;
		stream = console.newMessageStream();
	}

	public static synchronized ConsoleManager getInstance() {
		if (instance == null) {
			instance = new ConsoleManager();
		}
		return instance;
	}

	/** Brings the console to front in the Console view, opening the view if needed. */
	public void showConsole() {
		ConsolePlugin.getDefault().getConsoleManager().showConsoleView(console);
	}

	public void writeMessage(String message) {
		stream.println(message);
	}
}
