package com.sap.it.ide.ui.core.api.template;

import java.io.File;

/**
 * A flow template as the new-flow wizard offers it.
 */
public class IFlowTemplate {

	private final String name;
	private final String description;
	private final File imagePath;
	private String uri;

	/**
	 * @param imagePath bundle-relative path of the thumbnail
	 */
	public IFlowTemplate(String name, String description, String imagePath) {
		this.name = name;
		this.description = description;
		this.imagePath = new File(imagePath);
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
