package com.sap.it.ide.ui.core.util;

import com.sap.ifl.ui.PluginActivator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Shared constants and workbench helpers of the integration flow tools.
 */
public final class Util {

	public static final String MESSAGE_ROUTING_PALETTE_GROUPID = "Message Routing"; //$NON-NLS-1$
	public static final String MESSAGE_ROUTING_CONTEXT_MENU_GROUPID = "Add Message Routing"; //$NON-NLS-1$

	/** The result types an XPath of a content filter can evaluate to. */
	public static final String[] CONTENT_FILTER_XPATH_VALUE_TYPE = { "Boolean", "Node", "Nodelist", "Number", "String" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	/** System property that switches on the proof-of-concept property sections. */
	public static final String POC_MODE_PROPERTY = "com.sap.it.ide.ui.core.pocMode"; //$NON-NLS-1$

	private Util() {
	}

	public static boolean isPocMode() {
		return Boolean.getBoolean(POC_MODE_PROPERTY);
	}

	/** Index of the default type among the types, or 0 when it is not one of them. */
	public static int getDefaultFIlterXpathType(String[] types, String defaultType) {
		return Math.max(0, Arrays.asList(types).indexOf(defaultType));
	}

	/**
	 * The open editor, in any workbench window, of a file of the project whose name without
	 * extension is the given name; null when there is none. Call on the UI thread.
	 */
	public static IEditorPart findEditor(IProject project, String name) {
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			for (IWorkbenchPage page : window.getPages()) {
				for (IEditorReference reference : page.getEditorReferences()) {
					try {
						IFile file = reference.getEditorInput().getAdapter(IFile.class);
						if (file != null && file.getProject().equals(project)
								&& name.equals(file.getFullPath().removeFileExtension().lastSegment())) {
							return reference.getEditor(true);
						}
					} catch (PartInitException e) {
						// an editor that cannot be restored is not open for the caller
					}
				}
			}
		}
		return null;
	}

	/**
	 * Instantiates the "class" of every element of the extension point that is of the given type
	 * and, when attribute is not null, has that attribute equal to value. Failures are logged.
	 */
	public static <T> List<T> createExtensions(String extensionPoint, String attribute, String value, Class<T> type) {
		List<T> result = new ArrayList<>();
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(extensionPoint)) {
			if (attribute != null && !value.equals(element.getAttribute(attribute)) || element.getAttribute("class") == null) { //$NON-NLS-1$
				continue;
			}
			try {
				Object extension = element.createExecutableExtension("class"); //$NON-NLS-1$
				if (type.isInstance(extension)) {
					result.add(type.cast(extension));
				}
			} catch (CoreException e) {
				PluginActivator.logError(e);
			}
		}
		return result;
	}
}
