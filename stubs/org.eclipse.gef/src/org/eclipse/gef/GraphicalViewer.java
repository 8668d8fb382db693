// Stand-in for GEF's org.eclipse.gef.GraphicalViewer (not served by any registry): only what this project calls.
package org.eclipse.gef;

/** The viewer of a graphical (diagram) editor. */
public interface GraphicalViewer extends EditPartViewer {
}
