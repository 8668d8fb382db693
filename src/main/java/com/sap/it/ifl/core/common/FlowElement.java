package com.sap.it.ifl.core.common;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * A BPMN element of an integration flow as read from its XML: its id, its type (the element
 * name with a capital first letter, e.g. "MessageFlow", "CallActivity"), its uri and its ifl
 * properties. The uri says what the element is for the flow: "SenderChannel" or
 * "ReceiverChannel" for message flows, otherwise the activityType property or, without one, the
 * type.
 */
public class FlowElement {

	private final Element element;
	private final String type;
	private final String uri;
	private final Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();

	FlowElement(Element element, String uri) {
		this.element = element;
		String localName = element.getLocalName() == null ? element.getTagName() : element.getLocalName();
		this.type = Character.toUpperCase(localName.charAt(0)) + localName.substring(1);
		for (PropertyElement property : IFlowXMLUtil.getProperties(element)) {
			attributeMap.put(property.getKey(), property.getValue());
		}
		Object activityType = attributeMap.get("activityType");
		this.uri = uri != null ? uri : activityType != null ? activityType.toString() : type;
	}

	public String getId() {
		return element.getAttribute("id");
	}

	public String getName() {
		return element.getAttribute("name");
	}

	public String getType() {
		return type;
	}

	public String getUri() {
		return uri;
	}

	/** The ifl properties of the element, by key. */
	public Map<String, Object> getAttributeMap() {
		return attributeMap;
	}

	/** The XML element this was read from. */
	public Element getElement() {
		return element;
	}
}
