/*
 * Opens a flow made from the mapping pattern, optionally sets component versions in a transaction,
 * and runs the Technical Information entry of an element's context menu. show finds the popup by
 * its InfoShellData key and polls the text its Browser renders until "Version" appears. It then
 * closes the popup through a workbench command and returns the text with runs of whitespace
 * collapsed. The tests compare that text to see how a version is cut to two parts and how a blank
 * version defaults.
 */
package com.sap.ifl.ui.features.custom.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.graphiti.features.context.impl.CustomContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.tb.IContextMenuEntry;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Test;

import com.sap.ifl.pattern.impl.MappingPattern;
import com.sap.ifl.ui.TestFlows;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;

/** The technical information popup, opened from an element's context menu and closed by its command. */
public class InformationPopupTest {

	/**
	 * Set by open, which each test calls before using the helpers.
	 */
	private IntegrationFlowEditorPage page;

	@After
	public void closeEditors() {
		TestFlows.page().closeAllEditors(false);
	}

	private void open(String name) throws Exception {
		page = (IntegrationFlowEditorPage) ((IntegrationFlowMultiPageEditor) TestFlows.open(
				TestFlows.createFlow(TestFlows.createProject(name), "Flow", new MappingPattern()))).getGraphicalEditorPage(); //$NON-NLS-1$
	}

	/**
	 * Writes the componentVersion property of the element with that id inside a RecordingCommand,
	 * since the transactional domain takes writes only in a transaction.
	 */
	private void setVersion(String id, String version) {
		TransactionalEditingDomain domain = page.getEditingDomain();
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				ProcessorsPropertyUtil.updateValue((BaseElement) page.getModelHandler().getResource().getEObject(id), "componentVersion", version); //$NON-NLS-1$
			}
		});
	}

	/**
	 * Runs "Technical Information" from the element's context menu, returns the text the popup's browser renders,
	 * then closes the popup with the close command.
	 */
	private String show(String id) throws Exception {
		// Uses the first pictogram element linked to the business object with that id.
		PictogramElement pe = Graphiti.getLinkService().getPictogramElements(page.getDiagramTypeProvider().getDiagram(),
				page.getModelHandler().getResource().getEObject(id)).get(0);
		CustomContext context = new CustomContext(new PictogramElement[] { pe });
		ShowInformationFeature feature = null;
		// Asks the tool behavior provider for the same context menu a right-click shows; if
		// several entries carry the feature, the last one wins.
		for (IContextMenuEntry entry : page.getDiagramTypeProvider().getCurrentToolBehaviorProvider().getContextMenu(context)) {
			if (entry.getFeature() instanceof ShowInformationFeature) {
				feature = (ShowInformationFeature) entry.getFeature();
			}
		}
		assertNotNull(feature);
		page.getDiagramBehavior().executeFeature(feature, context);
		// Lets the popup open before it is looked up.
		TestFlows.processEvents();

		Shell popup = popup();
		assertNotNull(popup);
		Browser browser = browser(popup);
		String text = ""; //$NON-NLS-1$
		// The browser renders asynchronously, so this polls for up to 10 seconds. The script
		// returns '' while the document has no body yet.
		for (long end = System.currentTimeMillis() + 10000; !text.contains("Version") && System.currentTimeMillis() < end;) { //$NON-NLS-1$
			TestFlows.processEvents();
			text = String.valueOf(browser.evaluate("return document.body ? document.body.innerText : '';")); //$NON-NLS-1$
		}
		assertTrue(popup.isVisible());
		// Closes the popup through the command id, as a key binding bound to it would.
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("com.sap.ifl.ui.closeInformation", null); //$NON-NLS-1$
		TestFlows.processEvents();
		// The command must dispose the shell, not just hide it, so popup() no longer finds it.
		assertTrue(popup.isDisposed());
		assertNull(popup());
		// Collapses line breaks and spaces; for example "ID:\n CallActivity_1\nVersion: 1.0"
		// becomes "ID: CallActivity_1 Version: 1.0".
		return text.replaceAll("\\s+", " ").trim(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The open information popup among the workbench window's child shells, or null. */
	private static Shell popup() {
		// Searches only the direct child shells of the active workbench window's shell.
		for (Shell shell : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getShells()) {
			if (shell.getData("InfoShellData") != null) { //$NON-NLS-1$
				return shell;
			}
		}
		return null;
	}

	private static Browser browser(Control control) {
		if (control instanceof Browser) {
			return (Browser) control;
		}
		// A non-composite gets an empty array, which ends the recursion; the search is depth-first
		// and returns the first Browser found.
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			Browser found = browser(child);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void showsAStepsIdAndVersionInABrowserPopupThatTheCloseCommandCloses() throws Exception {
		open("InformationPopup"); //$NON-NLS-1$
		assertEquals("ID: CallActivity_1 Version: 1.0", show("CallActivity_1")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void showsTheProcessOfAnIntegrationProcessPoolAndShortensOrDefaultsTheVersion() throws Exception {
		open("InformationPopupVersions"); //$NON-NLS-1$
		setVersion("CallActivity_1", "1.2.7"); //$NON-NLS-1$ //$NON-NLS-2$
		// A blank version on the process, used by the last assertion to show the default.
		setVersion("Process_1", " "); //$NON-NLS-1$ //$NON-NLS-2$
		// The three-part 1.2.7 is shown cut to its first two parts.
		assertEquals("ID: CallActivity_1 Version: 1.2", show("CallActivity_1")); //$NON-NLS-1$ //$NON-NLS-2$
		setVersion("CallActivity_1", "1.100"); //$NON-NLS-1$ //$NON-NLS-2$
		// 1.100 keeps all its digits, so the two parts are kept as text rather than read as the
		// number 1.1.
		assertEquals("ID: CallActivity_1 Version: 1.100", show("CallActivity_1")); //$NON-NLS-1$ //$NON-NLS-2$
		// Selecting the pool's participant shows the id of the process it refers to, with the
		// blank version shown as 1.0.
		assertEquals("ID: Process_1 Version: 1.0", show("Participant_Process")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
