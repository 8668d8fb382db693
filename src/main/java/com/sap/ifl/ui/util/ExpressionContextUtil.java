/*
 * Builds expression-editor context objects from the WSDL files in a workspace folder. getContext
 * walks the folder's direct members and passes each file whose extension is exactly wsdl to
 * getContextObjects, using its workspace path in OS form. It then concatenates the arrays
 * returned.
 */
package com.sap.ifl.ui.util;

import com.sap.core.expression.editor.share.context.utils.ContextFactory;
import com.sap.core.expression.editor.share.context.utils.ResourceType;
import com.sap.ifl.ui.PluginActivator;
import com.sap.mapping.dtmodel.mapping.IContextObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class ExpressionContextUtil {
	
	public static List<IContextObject> getContext(IFolder folder){
		List<IContextObject> consolidatedContextsList = new ArrayList<IContextObject>();

		String fileExtension;
		// A missing folder is a caller error and throws IllegalArgumentException rather than
		// returning an empty list.
		if (!folder.exists()) {
			throw new IllegalArgumentException("Folder containing WSDL files should exist");
		} else {
			try {
				// we need to check containing WSDL files
				IResource[] members = folder.members();
				for (IResource aResource : members) {
					if (aResource instanceof IFile) {
						IFile aFile = (IFile) aResource;
						fileExtension = aFile.getFileExtension();
						if ("wsdl".equals(fileExtension)) {
							// this is WSDL file, we need to process it.
							IPath fullPath = aFile.getFullPath();
							consolidatedContextsList.addAll(Arrays.asList(getContextObjects(fullPath.toOSString())));
						}
					}
				}
			} catch (CoreException e) {
				// Listing the members is the only step here that throws CoreException, so this
				// path logs the error and returns an empty list.
				PluginActivator.logError(e);
			}
		}
		return consolidatedContextsList;
	}
	
	public static IContextObject[] getContextObjects(String wsdlFilePath) {
		return ContextFactory.instance().createContextObjects(wsdlFilePath,ResourceType.WSDL);
	}
}
