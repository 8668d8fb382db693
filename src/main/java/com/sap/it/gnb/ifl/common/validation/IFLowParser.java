package com.sap.it.gnb.ifl.common.validation;

import com.sap.it.ifl.core.common.FlowElement;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers questions about the elements of one parsed integration flow.
 */
public class IFLowParser {

	private static final String ALLOWED_HEADER_LIST = "allowedHeaderList";
	private static final String HEADER_PREFIX = "HEADER_";
	private static final String NAME_PREFIX = "Name:=:";

	private final List<FlowElement> flowElements;

	public IFLowParser(List<FlowElement> flowElements) {
		this.flowElements = flowElements;
	}

	public List<FlowElement> getFlowElements() {
		return flowElements;
	}

	public List<FlowElement> getFlowElements(String type) {
		List<FlowElement> result = new ArrayList<FlowElement>();
		for (FlowElement element : flowElements) {
			if (element.getType().equalsIgnoreCase(type)) {
				result.add(element);
			}
		}
		return result;
	}

	/**
	 * The headers of the collaboration's pipe-separated allowedHeaderList, trimmed, without
	 * blank entries and entries with wildcards.
	 */
	public Set<String> getAllowedHeaders() {
		Set<String> headers = new LinkedHashSet<String>();
		for (FlowElement collaboration : getFlowElements("Collaboration")) {
			for (Map.Entry<String, Object> property : collaboration.getAttributeMap().entrySet()) {
				if (ALLOWED_HEADER_LIST.equalsIgnoreCase(property.getKey()) && property.getValue() != null) {
					for (String header : property.getValue().toString().split("\\|")) {
						if (!header.trim().isEmpty() && !header.contains("*")) {
							headers.add(header.trim());
						}
					}
				}
			}
		}
		return headers;
	}

	/**
	 * The names of the headers the given content modifiers (activityType Enricher) set: each
	 * HEADER_ property holds ";"-separated parts, of which "Name:=:" + name + one closing
	 * character names the header.
	 */
	public Set<String> getUserDefinedHeadersForContentModifier(List<FlowElement> elements) {
		Set<String> headers = new LinkedHashSet<String>();
		for (FlowElement element : elements) {
			if (!"Enricher".equals(element.getAttributeMap().get("activityType"))) {
				continue;
			}
			for (Map.Entry<String, Object> property : element.getAttributeMap().entrySet()) {
				if (property.getKey() != null && property.getKey().startsWith(HEADER_PREFIX) && property.getValue() != null) {
					for (String part : property.getValue().toString().split(";")) {
						if (part.startsWith(NAME_PREFIX) && part.length() > NAME_PREFIX.length()) {
							String name = part.substring(NAME_PREFIX.length(), part.length() - 1).trim();
							if (!name.isEmpty()) {
								headers.add(name);
							}
						}
					}
				}
			}
		}
		return headers;
	}
}
