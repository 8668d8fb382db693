// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.utils.StyleUtil (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.utils;

import org.eclipse.graphiti.mm.algorithms.styles.Style;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.services.IGaService;
import org.eclipse.graphiti.util.ColorConstant;
import org.eclipse.graphiti.util.IColorConstant;

public class StyleUtil {

	public static final IColorConstant CLASS_FOREGROUND = new ColorConstant(116, 143, 165);
	public static final IColorConstant CLASS_BACKGROUND = new ColorConstant(255, 255, 255);
	private static final String CLASS_ID = "E-CLASS";

	/** The diagram's shared style for element shapes, created on first use. */
	public static Style getStyleForClass(Diagram diagram) {
		IGaService gaService = Graphiti.getGaService();
		Style style = gaService.findStyle(diagram, CLASS_ID);
		if (style == null) {
			style = gaService.createStyle(diagram, CLASS_ID);
			style.setForeground(gaService.manageColor(diagram, CLASS_FOREGROUND));
			style.setBackground(gaService.manageColor(diagram, CLASS_BACKGROUND));
			style.setLineWidth(1);
		}
		return style;
	}
}
