package com.sap.it.cmd.api.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of attributes. The top level groups of a component are its tabs, which hold
 * further groups.
 */
public class AttributeGroup {

	private final String name;
	private final List<AttributeGroup> attributeGroups = new ArrayList<AttributeGroup>();
	private final List<AttributeMetadataReference> references = new ArrayList<AttributeMetadataReference>();

	public AttributeGroup(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<AttributeGroup> getAttributeGroups() {
		return attributeGroups;
	}

	public List<AttributeMetadataReference> getAttributeMetadataReferences() {
		return references;
	}

	/**
	 * The references of this group whose key equals the given one.
	 */
	public List<AttributeMetadataReference> getAttributeMetadataReferences(String key) {
		List<AttributeMetadataReference> result = new ArrayList<AttributeMetadataReference>();
		for (AttributeMetadataReference reference : references) {
			if (reference.getKey().equals(key)) {
				result.add(reference);
			}
		}
		return result;
	}
}
