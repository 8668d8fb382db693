package com.sap.it.ide.ui.core.checks;

import com.sap.ifl.ui.PluginActivator;
import com.sap.it.ide.ui.core.api.checks.ICheck;
import com.sap.it.ide.ui.core.api.checks.ICheckResultHandler;
import com.sap.it.ide.ui.core.api.checks.IResult;
import com.sap.it.ide.ui.core.api.checks.IResultMessage;
import com.sap.it.ide.ui.core.api.checks.impl.Result;
import com.sap.it.ide.ui.core.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Runs the registered checks over a project and hands the results to the result handlers of the
 * checks' types. Checks are contributed as &lt;check class="..." type="..."/&gt; to the extension
 * point {@value #CHECKS_EXTENSION_POINT}, handlers as &lt;handler class="..."/&gt; to
 * {@value #HANDLERS_EXTENSION_POINT}.
 */
public final class CheckManager {

	public static final String CHECKS_EXTENSION_POINT = "com.sap.it.ide.ui.core.checks"; //$NON-NLS-1$
	public static final String HANDLERS_EXTENSION_POINT = "com.sap.it.ide.ui.core.checkResultHandlers"; //$NON-NLS-1$
	/** Preference: run the checks whenever an integration flow is saved (default on). */
	public static final String CHECK_ON_SAVE = "com.sap.it.ide.ui.core.checks.onSave"; //$NON-NLS-1$

	private static CheckManager instance;

	private final List<IConfigurationElement> checks = new ArrayList<>();
	private final List<ICheckResultHandler> handlers = new ArrayList<>();

	private CheckManager() {
		checks.addAll(Arrays.asList(Platform.getExtensionRegistry().getConfigurationElementsFor(CHECKS_EXTENSION_POINT)));
		handlers.addAll(Util.createExtensions(HANDLERS_EXTENSION_POINT, null, null, ICheckResultHandler.class));
		getPreferenceStore().setDefault(CHECK_ON_SAVE, true);
	}

	public static synchronized CheckManager getInstance() {
		if (instance == null) {
			instance = new CheckManager();
		}
		return instance;
	}

	public boolean isInvokeCheckEnabledOnSave() {
		return getPreferenceStore().getBoolean(CHECK_ON_SAVE);
	}

	/**
	 * Runs every registered check on the saved state of the project. Each handler then gets, on the
	 * UI thread, one result merging the results of the checks of its types: their messages, FAIL
	 * when one of them failed. When none of those checks gave a result, the handler resets its
	 * markers instead.
	 *
	 * @throws DirtyEditorException when an editor holds unsaved changes of a file of the project
	 */
	public void executeChecks(final IProject project) throws DirtyEditorException {
		if (project == null || !project.isAccessible()) {
			return;
		}
		if (hasDirtyEditor(project)) {
			throw new DirtyEditorException("Unsaved editors in project " + project.getName()); //$NON-NLS-1$
		}
		Map<String, List<IResult>> resultsByType = new HashMap<>();
		for (IConfigurationElement element : checks) {
			Object check = createExtension(element);
			if (check instanceof ICheck) {
				IResult result = ((ICheck) check).executeChecks(project);
				List<IResult> results = resultsByType.computeIfAbsent(String.valueOf(element.getAttribute("type")), //$NON-NLS-1$
						type -> new ArrayList<>());
				if (result != null) {
					results.add(result);
				}
			}
		}
		for (final ICheckResultHandler handler : handlers) {
			List<IResult> results = null;
			for (String type : String.valueOf(handler.getType()).split("\\|")) { //$NON-NLS-1$
				if (resultsByType.containsKey(type)) {
					results = results == null ? new ArrayList<>() : results;
					results.addAll(resultsByType.get(type));
				}
			}
			if (results == null) {
				continue;
			}
			final IResult merged = results.isEmpty() ? null : merge(results);
			Display.getDefault().syncExec(() -> {
				if (merged == null) {
					handler.resetMarkers(project.getName());
				} else {
					handler.handleResult(project.getName(), merged);
				}
			});
		}
	}

	private static IResult merge(List<IResult> results) {
		IResult merged = new Result();
		List<IResultMessage> messages = new ArrayList<>();
		merged.setStatus(IResult.Status.PASS);
		for (IResult result : results) {
			if (result.getiResultMessageList() != null) {
				messages.addAll(result.getiResultMessageList());
			}
			if (result.getStatus() == IResult.Status.FAIL) {
				merged.setStatus(IResult.Status.FAIL);
			}
		}
		merged.setiResultMessageList(messages);
		return merged;
	}

	private static boolean hasDirtyEditor(final IProject project) {
		final boolean[] dirty = new boolean[1];
		if (!PlatformUI.isWorkbenchRunning()) {
			return false;
		}
		Display.getDefault().syncExec(() -> {
			for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
				for (IWorkbenchPage page : window.getPages()) {
					for (IEditorPart editor : page.getDirtyEditors()) {
						IFile file = editor.getEditorInput().getAdapter(IFile.class);
						if (file != null && project.equals(file.getProject())) {
							dirty[0] = true;
						}
					}
				}
			}
		});
		return dirty[0];
	}

	private static Object createExtension(IConfigurationElement element) {
		try {
			return element.createExecutableExtension("class"); //$NON-NLS-1$
		} catch (CoreException e) {
			PluginActivator.logStatus(new Status(IStatus.ERROR, PluginActivator.PLUGIN_ID, e.getMessage(), e));
			return null;
		}
	}

	private static IPreferenceStore getPreferenceStore() {
		return PluginActivator.getDefault().getPreferenceStore();
	}
}
