// Stand-in for Graphiti's org.eclipse.graphiti.platform.IPlatformImageConstants (not served by any registry): only what this project calls.
package org.eclipse.graphiti.platform;

/** Ids of platform images any diagram type can use (the workbench's shared task marker images). */
public interface IPlatformImageConstants {
	String IMG_ECLIPSE_ERROR_TSK = "IMG_OBJS_ERROR_TSK";
	String IMG_ECLIPSE_WARNING_TSK = "IMG_OBJS_WARN_TSK";
	String IMG_ECLIPSE_INFORMATION_TSK = "IMG_OBJS_INFO_TSK";
}
