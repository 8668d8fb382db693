// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.preferences.ShapeStyle (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.preferences;

/** How shapes of one element type look: here only where their label goes. Kept in the preferences as its encoded string. */
public class ShapeStyle {

	public enum LabelPosition { SOUTH, NORTH, WEST, EAST, CENTER, TOP, BOTTOM, LEFT, RIGHT }

	private LabelPosition labelPosition = LabelPosition.SOUTH;
	private boolean dirty;

	public LabelPosition getLabelPosition() {
		return labelPosition;
	}

	public void setLabelPosition(LabelPosition labelPosition) {
		this.labelPosition = labelPosition;
		dirty = true;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public static String encode(ShapeStyle style) {
		return style.labelPosition.name();
	}

	public static ShapeStyle decode(String value) {
		ShapeStyle style = new ShapeStyle();
		if (value != null && !value.isEmpty())
			style.labelPosition = LabelPosition.valueOf(value);
		return style;
	}
}
