// Stand-in for Graphiti's org.eclipse.graphiti.features.context.IContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context;

/** Parameters of a feature call; free-form properties travel with it. */
public interface IContext {
	Object getProperty(Object key);

	void putProperty(Object key, Object value);
}
