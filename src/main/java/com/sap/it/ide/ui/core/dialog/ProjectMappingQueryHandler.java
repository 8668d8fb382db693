package com.sap.it.ide.ui.core.dialog;

import com.sap.ifl.ui.PluginActivator;
import com.sap.it.ide.ui.core.api.dialog.model.GenericSelectionElementRow;
import com.sap.it.ide.ui.core.dialog.model.IQueryHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Finds the mappings ("XI_TRAFO") in the project's mapping folder: message mappings (.mmap), XSLT
 * mappings (.xsl, .xslt) and operation mappings (.opmap), each only when its variant is among the
 * query's "objectVariants". A row's key is the mapping URI the editor handler opens, its "name" the
 * file name without extension and its "extension" the file extension.
 */
public class ProjectMappingQueryHandler implements IQueryHandler {

	public static final String MAPPING_FOLDER = "src/main/resources/mapping"; //$NON-NLS-1$

	@Override
	public void acquireConnection() {
	}

	@Override
	public List<GenericSelectionElementRow> getResults(String type, HashMap<String, Object> queryMap) {
		List<GenericSelectionElementRow> rows = new ArrayList<GenericSelectionElementRow>();
		Object project = queryMap.get("project"); //$NON-NLS-1$
		Object variants = queryMap.get("objectVariants"); //$NON-NLS-1$
		if (!(project instanceof IProject)) {
			return rows;
		}
		IFolder folder = ((IProject) project).getFolder(MAPPING_FOLDER);
		try {
			IResource[] members = folder.exists() ? folder.members() : new IResource[0];
			for (IResource member : members) {
				String uri = member instanceof IFile ? getUri((IFile) member) : null;
				if (uri != null && variants instanceof List && ((List<?>) variants).contains(getVariant((IFile) member))) {
					Map<String, String> columns = new HashMap<String, String>();
					String extension = member.getFileExtension();
					columns.put("name", member.getName().substring(0, member.getName().length() - extension.length() - 1)); //$NON-NLS-1$
					columns.put("extension", extension); //$NON-NLS-1$
					rows.add(new GenericSelectionElementRow(uri, columns));
				}
			}
		} catch (CoreException e) {
			PluginActivator.logError(e);
		}
		return rows;
	}

	private static String getVariant(IFile file) {
		String extension = file.getFileExtension();
		if ("mmap".equals(extension)) { //$NON-NLS-1$
			return "MessageMapping"; //$NON-NLS-1$
		} else if ("xsl".equals(extension) || "xslt".equals(extension)) { //$NON-NLS-1$ //$NON-NLS-2$
			return "XSLTMapping"; //$NON-NLS-1$
		} else if ("opmap".equals(extension)) { //$NON-NLS-1$
			return "OperationMapping"; //$NON-NLS-1$
		}
		return null;
	}

	/** The URI EditorHandler.openMappingEditor opens, e.g. "dir://mapping/xslt/src/main/resources/mapping/M.xsl". */
	private static String getUri(IFile file) {
		String variant = getVariant(file);
		if ("MessageMapping".equals(variant)) { //$NON-NLS-1$
			return "dir://mmap/" + file.getFullPath(); //$NON-NLS-1$
		} else if ("XSLTMapping".equals(variant)) { //$NON-NLS-1$
			return "dir://mapping/xslt/" + file.getProjectRelativePath(); //$NON-NLS-1$
		} else if ("OperationMapping".equals(variant)) { //$NON-NLS-1$
			return "dir://opmap/" + file.getFullPath(); //$NON-NLS-1$
		}
		return null;
	}
}
