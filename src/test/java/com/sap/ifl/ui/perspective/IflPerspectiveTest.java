/*
 * Switches the page to the integration flow perspective and checks the views its layout places and
 * its Outline and new-flow wizard shortcuts. It also creates the wizard from the registry to
 * confirm that the id maps to CreateIFlowWizard. The field records the perspective active when the
 * test instance was made, so that restorePerspective can put it back.
 */
package com.sap.ifl.ui.perspective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

import com.sap.ifl.ui.TestFlows;
import com.sap.ifl.ui.wizards.CreateIFlowWizard;

/** The integration flow perspective opens with its views and offers the new-flow wizard. */
public class IflPerspectiveTest {

	private static final String ID = "com.sap.ifl.ui.perspective.IflPerspective"; //$NON-NLS-1$

	/**
	 * Field initializers run when JUnit creates the instance, before the test method switches
	 * perspective.
	 */
	private final IPerspectiveDescriptor previous = TestFlows.page().getPerspective();

	@After
	public void restorePerspective() {
		TestFlows.page().setPerspective(previous);
	}

	@Test
	public void opensWithItsLayoutAndTheWizardShortcut() throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().showPerspective(ID, PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		TestFlows.processEvents();
		assertEquals(ID, page.getPerspective().getId());
		for (String view : new String[] { IPageLayout.ID_PROP_SHEET, IPageLayout.ID_PROBLEM_VIEW, "org.eclipse.ui.navigator.ProjectExplorer" }) { //$NON-NLS-1$
			// A view reference means the layout placed the view, though the view need not be
			// visible.
			assertNotNull(view, page.findViewReference(view));
		}
		assertTrue(Arrays.asList(page.getShowViewShortcuts()).contains(IPageLayout.ID_OUTLINE));
		assertTrue(Arrays.asList(page.getNewWizardShortcuts()).contains("com.sap.ifl.wizard")); //$NON-NLS-1$
		// createWizard instantiates the registered class, so this checks the class behind the
		// shortcut's id.
		assertTrue(PlatformUI.getWorkbench().getNewWizardRegistry().findWizard("com.sap.ifl.wizard").createWizard() instanceof CreateIFlowWizard); //$NON-NLS-1$
	}
}
