// Stand-in for Graphiti's org.eclipse.graphiti.palette.IToolEntry (not served by any registry): only what this project calls.
package org.eclipse.graphiti.palette;

public interface IToolEntry {
	String getLabel();

	String getIconId();
}
