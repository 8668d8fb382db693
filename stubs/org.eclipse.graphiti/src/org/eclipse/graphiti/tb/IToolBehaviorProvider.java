// Stand-in for Graphiti's org.eclipse.graphiti.tb.IToolBehaviorProvider (not served by any registry): only what this project calls.
package org.eclipse.graphiti.tb;

import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.IDoubleClickContext;
import org.eclipse.graphiti.features.context.IPictogramElementContext;
import org.eclipse.graphiti.features.custom.ICustomFeature;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.palette.IPaletteCompartmentEntry;

/** Tool-level behaviour of a diagram type: palette, context menu and buttons, double click, decorators, tooltips. */
public interface IToolBehaviorProvider {
	IPaletteCompartmentEntry[] getPalette();

	IContextMenuEntry[] getContextMenu(ICustomContext context);

	IContextButtonPadData getContextButtonPad(IPictogramElementContext context);

	ICustomFeature getDoubleClickFeature(IDoubleClickContext context);

	IDecorator[] getDecorators(PictogramElement pe);

	Object getToolTip(GraphicsAlgorithm ga);
}
