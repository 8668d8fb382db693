// Stand-in for Graphiti's org.eclipse.graphiti.features.context.impl.Context (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context.impl;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.graphiti.features.context.IContext;

public class Context implements IContext {
	private final Map<Object, Object> properties = new HashMap<>();

	@Override
	public Object getProperty(Object key) {
		return properties.get(key);
	}

	@Override
	public void putProperty(Object key, Object value) {
		properties.put(key, value);
	}
}
