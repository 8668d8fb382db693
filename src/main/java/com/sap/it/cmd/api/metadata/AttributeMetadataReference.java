package com.sap.it.cmd.api.metadata;

/**
 * Places an attribute, by its key, in an attribute group.
 */
public class AttributeMetadataReference {

	private final String key;
	private final AttributeMetadata attributeMetadata;

	public AttributeMetadataReference(String key, AttributeMetadata attributeMetadata) {
		this.key = key;
		this.attributeMetadata = attributeMetadata;
	}

	public String getKey() {
		return key;
	}

	public AttributeMetadata getAttributeMetadata() {
		return attributeMetadata;
	}
}
