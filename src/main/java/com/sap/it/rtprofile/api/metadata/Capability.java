package com.sap.it.rtprofile.api.metadata;

/**
 * A capability of a runtime profile: either a technical capability known by its id, or a
 * component the profile runs, known by its metadata URI (which carries the version).
 */
public class Capability {

	private final String id;
	private final String metadataURI;

	public Capability(String id, String metadataURI) {
		this.id = id;
		this.metadataURI = metadataURI;
	}

	public String getId() {
		return id;
	}

	/** The metadata URI of the component, null for a technical capability. */
	public String getMetadataURI() {
		return metadataURI;
	}
}
