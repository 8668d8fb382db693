package com.sap.it.ide.ui.core.util;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Helpers for the controls of property sections and dialogs.
 */
public final class PIUIUtil {

	private PIUIUtil() {
	}

	/**
	 * Puts the field decoration registered under decorationId (e.g.
	 * {@link FieldDecorationRegistry#DEC_INFORMATION}) at the top left of the control. Its hover
	 * shows the description; the lines become the control's tooltip.
	 */
	public static void decorateControl(Control control, String decorationId, String[] lines,
			String description) {
		ControlDecoration decoration = new ControlDecoration(control, SWT.TOP | SWT.LEFT);
		FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(decorationId);
		if (fieldDecoration != null) {
			decoration.setImage(fieldDecoration.getImage());
		}
		decoration.setDescriptionText(description);
		if (lines != null && lines.length > 0) {
			control.setToolTipText(String.join("\n", lines)); //$NON-NLS-1$
		}
	}

	/** A text keeps its look but takes no input; other controls are disabled. */
	public static void setEditable(Control control, boolean editable) {
		if (control instanceof Text) {
			((Text) control).setEditable(editable);
		} else {
			control.setEnabled(editable);
		}
	}
}
