package com.sap.it.ide.ui.core.testing;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.part.ViewPart;

/**
 * The testing view (com.sap.it.ide.ifl.testing.testview): shows the test element of the active
 * editor, the flow that a test would run.
 */
public class TestView extends ViewPart {

	private Label label;
	private ITestElement element;

	private final IPartListener2 listener = new IPartListener2() {
		@Override
		public void partActivated(IWorkbenchPartReference partRef) {
			if (partRef.getPart(false) instanceof IEditorPart) {
				show((IEditorPart) partRef.getPart(false));
			}
		}
	};

	@Override
	public void createPartControl(Composite parent) {
		label = new Label(parent, SWT.WRAP);
		getSite().getPage().addPartListener(listener);
		show(getSite().getPage().getActiveEditor());
	}

	private void show(IEditorPart editor) {
		ITestElement adapted = editor == null ? null : editor.getAdapter(ITestElement.class);
		if (adapted != null) {
			element = adapted;
			label.setText("Integration flow under test: " + adapted.getFile().getFullPath()); //$NON-NLS-1$
		}
	}

	/** The element shown, or null when no flow editor was active. */
	public ITestElement getTestElement() {
		return element;
	}

	@Override
	public void dispose() {
		getSite().getPage().removePartListener(listener);
		super.dispose();
	}

	@Override
	public void setFocus() {
		label.setFocus();
	}
}
