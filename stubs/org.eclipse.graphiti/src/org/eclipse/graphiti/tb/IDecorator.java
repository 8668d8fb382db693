// Stand-in for Graphiti's org.eclipse.graphiti.tb.IDecorator (not served by any registry): only what this project calls.
package org.eclipse.graphiti.tb;

/** A marker drawn over a pictogram element (e.g. an error icon with a message). */
public interface IDecorator {
	String getMessage();
}
