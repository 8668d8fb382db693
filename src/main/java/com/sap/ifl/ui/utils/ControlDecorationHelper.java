/*
 * Attaches one JFace error decoration to each SWT control and shows or hides it as the control's
 * input becomes invalid or valid. updateControlDecoration is the entry point. On invalid input it
 * reuses the control's decoration or builds one on the parent composite with the registry's
 * standard error image. On valid input it hides any decoration the control already has.
 * Decorations live in a static map that is created on first store, and each control's entry is
 * removed when that control is disposed.
 */
package com.sap.ifl.ui.utils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ControlDecorationHelper {

	/**
	 * Not final, so changing it affects only decorations created afterwards, because the margin is
	 * applied once in createControlDecoration.
	 */
	protected static int DECORATOR_MARGIN_WIDTH = 3;
	private static Map<Control, ControlDecoration> controlVsDecorMap = null;

	public static Image getFieldDecoration(String id) {
		FieldDecorationRegistry registry = FieldDecorationRegistry.getDefault();
		return registry.getFieldDecoration(id).getImage();
	}

	private static ControlDecoration createControlDecoration(Control inputControl, Composite composite, int position,
			Image image) {
		ControlDecoration controlDecoration = new ControlDecoration(inputControl, position, composite);
		controlDecoration.setImage(image);
		controlDecoration.setMarginWidth(DECORATOR_MARGIN_WIDTH);
		// New decorations start hidden so that creating one never shows an error by itself;
		// updateControlDecoration calls show() explicitly.
		controlDecoration.hide(); // by default hide
		return controlDecoration;
	}

	/**
	 * Returns true when the error is shown and false for valid input, whether or not there was a
	 * decoration to hide.
	 */
	public static boolean updateControlDecoration(Control inputControl, String message, boolean isValid) {
		// show the error decoration for invalid input, creating it on first use
		if (isValid == false) {
			ControlDecoration controlDecoration = getControlDecorator(inputControl);
			if (controlDecoration == null) {
				controlDecoration = getControlDecorator(inputControl, inputControl.getParent(),
						SWT.BOTTOM | SWT.LEFT);
			}
			controlDecoration.show();
			// A null or empty message keeps whatever description text an earlier call set.
			if (message != null && !"".equals(message)) {
				controlDecoration.setDescriptionText(message);
			}
			return true;
		}
		ControlDecoration controlDecoration = getControlDecorator(inputControl);
		if (controlDecoration != null) {
			controlDecoration.hide();
			/*
			 * If error is fixed, just hide the error decoration shown earlier.
			 */
		}
		return false;
	}

	/**
	 * The composite and position matter only on the first call for a control; later calls return
	 * the stored decoration unchanged.
	 */
	public static ControlDecoration getControlDecorator(Control control, Composite composite, int position) {
		ControlDecoration controlDecoration = getControlDecorator(control);
		if (controlDecoration == null) {
			Image decorationImage = ControlDecorationHelper.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
			controlDecoration = createControlDecoration(control, composite, position, decorationImage);
			setControlDecorator(control, controlDecoration);
		}
		return controlDecoration;
	}

	private static ControlDecoration getControlDecorator(Control control) {
		if (controlVsDecorMap == null) {
			return null;
		}
		return controlVsDecorMap.get(control);
	}

	private static void setControlDecorator(Control control, ControlDecoration controlDecoration) {
		if (controlVsDecorMap == null) {
			controlVsDecorMap = new HashMap<>();
		}
		controlVsDecorMap.put(control, controlDecoration);
		// Removing the entry on dispose stops the static map from keeping disposed controls and
		// their decorations reachable.
		control.addDisposeListener(e -> controlVsDecorMap.remove(control));
	}
}
