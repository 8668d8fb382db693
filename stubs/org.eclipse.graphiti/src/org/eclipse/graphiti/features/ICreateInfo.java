// Stand-in for Graphiti's org.eclipse.graphiti.features.ICreateInfo (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features;

/** Palette texts and icons of a create feature. */
public interface ICreateInfo {
	String getCreateName();

	String getCreateDescription();

	String getCreateImageId();

	String getCreateLargeImageId();
}
