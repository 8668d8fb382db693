// Stand-in for Graphiti's org.eclipse.graphiti.features.IReason (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features;

/** Answer of a check (e.g. updateNeeded): true/false with a text. */
public interface IReason {
	boolean toBoolean();

	String getText();
}
