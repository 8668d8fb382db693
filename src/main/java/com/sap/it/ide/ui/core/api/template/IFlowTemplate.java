package com.sap.it.ide.ui.core.api.template;

import java.io.File;

import org.eclipse.ui.ISharedImages;

/**
 * A flow template as the new-flow wizard offers it.
 */
public class IFlowTemplate {

	/**
	 * The thumbnail of a template that names none: the workbench's shared file image, which
	 * AbstractUIPlugin.imageDescriptorFromPlugin finds by this key whatever the bundle.
	 */
	private static final String DEFAULT_IMAGE = ISharedImages.IMG_OBJ_FILE;

	private final String name;
	private final String description;
	private final File imagePath;
	private String uri;

	/**
	 * @param imagePath bundle-relative path of the thumbnail; empty for the default thumbnail
	 */
	public IFlowTemplate(String name, String description, String imagePath) {
		this.name = name;
		this.description = description;
		this.imagePath = new File(imagePath.isEmpty() ? DEFAULT_IMAGE : imagePath);
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public File getImagePath() {
		return imagePath;
	}

	/** The template's key in the template store. */
	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
