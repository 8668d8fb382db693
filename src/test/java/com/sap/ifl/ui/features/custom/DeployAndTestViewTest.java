/*
 * Drives the deploy and test context-menu features of a flow diagram in a running workbench.
 * feature finds a custom feature by its shown name for a context holding the whole diagram, and
 * run executes it through the diagram behavior. runClosingDialogs turns the event loop until a
 * child dialog appears, records its title and label texts, and closes it, so dialogs the features
 * open cannot stall the test. The deploy test starts a separate server process, points the
 * preference store at the port the server reports, deploys, and checks both the result dialog and
 * the zip the server stored. tearDown stops that process and resets the preferences.
 */
package com.sap.ifl.ui.features.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.graphiti.features.context.impl.CustomContext;
import org.eclipse.graphiti.features.custom.ICustomFeature;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

import com.sap.ifl.pattern.impl.PointToPointPattern;
import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.TestFlows;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.it.commons.command.eclipsechannel.simplepref.MonitoringServerConnectionPreferencePage;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;
import com.sap.it.ide.ui.core.testing.TestView;

/** Deploy the project to the runtime server (the stand-in of stubs/deploy-server) and open the test view. */
public class DeployAndTestViewTest {

	/**
	 * View id used to hide the test view beforehand and to find it afterwards.
	 */
	private static final String TEST_VIEW = "com.sap.it.ide.ifl.testing.testview"; //$NON-NLS-1$
	/**
	 * Set only by the deploy test, so it is null after the other tests.
	 */
	private Process server;

	@After
	public void tearDown() {
		if (server != null) {
			// Stops the server process so it does not outlive the test.
			server.destroy();
		}
		IPreferenceStore store = PluginActivator.getDefault().getPreferenceStore();
		// URL and user go back to their defaults, so
		// opensThePreferencePageWhenNoServerIsConfigured sees no configured server.
		store.setToDefault(MonitoringServerConnectionPreferencePage.SERVER_URL);
		store.setToDefault(MonitoringServerConnectionPreferencePage.USER);
		TestFlows.page().closeAllEditors(false);
	}

	private static IntegrationFlowEditorPage openFlow(IFile file) throws Exception {
		return (IntegrationFlowEditorPage) ((IntegrationFlowMultiPageEditor) TestFlows.open(file)).getGraphicalEditorPage();
	}

	private static CustomContext diagramContext(IntegrationFlowEditorPage page) {
		// A context whose only element is the diagram itself, as when the empty canvas is
		// right-clicked.
		return new CustomContext(new PictogramElement[] { page.getDiagramTypeProvider().getDiagram() });
	}

	/** The diagram's context-menu feature of that name. */
	private static ICustomFeature feature(IntegrationFlowEditorPage page, String name) {
		// The feature provider builds the features for this context; a changed menu name makes the
		// lookup fail with the AssertionError below.
		for (ICustomFeature feature : page.getDiagramTypeProvider().getFeatureProvider().getCustomFeatures(diagramContext(page))) {
			if (name.equals(feature.getName())) {
				return feature;
			}
		}
		throw new AssertionError("no feature " + name); //$NON-NLS-1$
	}

	/** Runs the diagram's context-menu feature of that name as the editor runs it. */
	private static void run(IntegrationFlowEditorPage page, String name) {
		page.getDiagramBehavior().executeFeature(feature(page, name), diagramContext(page));
	}

	/** Processes events until a dialog opens; it is recorded with the texts of its labels, and closed. */
	private static List<Window> runClosingDialogs(StringBuilder texts) {
		List<Window> dialogs = new ArrayList<Window>();
		Display display = Display.getCurrent();
		// The closer runs every 50 ms on the UI thread and reschedules itself until it finds a
		// dialog.
		Runnable closer = new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					// A shell whose data is a JFace Window and which has a parent shell counts as
					// a dialog; the workbench window's own shell has no parent, so it is skipped.
					if (shell.getData() instanceof Window && shell.getParent() != null) {
						dialogs.add((Window) shell.getData());
						// The title comes first, then each label prefixed with '|'. For example,
						// title T with labels L1 and L2 gives "T|L1|L2".
						texts.append(shell.getText());
						collectLabels(shell, texts);
						shell.close();
						return;
					}
				}
				display.timerExec(50, this);
			}
		};
		display.timerExec(50, closer);
		// After 5 seconds the method returns an empty list; callers then fail on get(0) or on the
		// text assertion.
		long end = System.currentTimeMillis() + 5000;
		while (dialogs.isEmpty() && System.currentTimeMillis() < end) {
			// readAndDispatch returns false when nothing is pending; sleep then waits for the next
			// event, which includes the closer's timer.
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// A delay of -1 cancels the pending timer, so the closer cannot close a dialog opened
		// later.
		display.timerExec(-1, closer);
		return dialogs;
	}

	private static void collectLabels(org.eclipse.swt.widgets.Composite composite, StringBuilder texts) {
		// Depth-first over the children, so the labels come out in widget tree order.
		for (org.eclipse.swt.widgets.Control control : composite.getChildren()) {
			if (control instanceof org.eclipse.swt.widgets.Label) {
				texts.append('|').append(((org.eclipse.swt.widgets.Label) control).getText());
			} else if (control instanceof org.eclipse.swt.widgets.Composite) {
				collectLabels((org.eclipse.swt.widgets.Composite) control, texts);
			}
		}
	}

	@Test
	public void deploysTheProjectToTheServer() throws Exception {
		File stored = Files.createTempDirectory("deployed").toFile(); //$NON-NLS-1$
		// Starts the java launcher of the JDK running the tests, with the path from the
		// deployServer.source property as its only argument.
		ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), //$NON-NLS-1$ //$NON-NLS-2$
				System.getProperty("deployServer.source")); //$NON-NLS-1$
		// Port 0 asks the server for a port of its own choosing, which it reports on its first
		// output line.
		builder.environment().put("DEPLOY_SERVER_PORT", "0"); //$NON-NLS-1$ //$NON-NLS-2$
		builder.environment().put("DEPLOY_SERVER_DIR", stored.getPath()); //$NON-NLS-1$
		// Standard error is merged into standard output, so the first line read is whatever the
		// server prints first.
		server = builder.redirectErrorStream(true).start();
		// Blocks until the first line arrives. For "listening on 51234" the port becomes "51234".
		String port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().replace("listening on ", ""); //$NON-NLS-1$ //$NON-NLS-2$
		IPreferenceStore store = PluginActivator.getDefault().getPreferenceStore();
		store.setValue(MonitoringServerConnectionPreferencePage.SERVER_URL, "http://127.0.0.1:" + port); //$NON-NLS-1$
		store.setValue(MonitoringServerConnectionPreferencePage.USER, "tester"); //$NON-NLS-1$

		IProject project = TestFlows.createProject("DeployTest"); //$NON-NLS-1$
		IFile flow = TestFlows.createFlow(project, "Flow", new PointToPointPattern()); //$NON-NLS-1$
		run(openFlow(flow), Messages.DeployIntegrationProjectFeature_0);
		StringBuilder texts = new StringBuilder();
		runClosingDialogs(texts);
		// The title must start with the deploy menu name, and one label must equal message _1
		// exactly; the '|' on both sides rule out partial matches, but they also need a label
		// after it.
		assertTrue(texts.toString(), texts.toString().startsWith(Messages.DeployIntegrationProjectFeature_0)
				&& texts.toString().contains("|" + Messages.DeployIntegrationProjectFeature_1 + "|")); //$NON-NLS-1$ //$NON-NLS-2$
		try (ZipFile zip = new ZipFile(new File(stored, "DeployTest.zip"))) { //$NON-NLS-1$
			// The archive is named after the project and holds the flow under its project-relative
			// path, so the project is deployed with its folder layout.
			assertNotNull(zip.getEntry(flow.getProjectRelativePath().toString()));
		}
	}

	@Test
	public void opensThePreferencePageWhenNoServerIsConfigured() throws Exception {
		IProject project = TestFlows.createProject("DeployTest"); //$NON-NLS-1$
		run(openFlow(TestFlows.createFlow(project, "Flow", new PointToPointPattern())), Messages.DeployIntegrationProjectFeature_0); //$NON-NLS-1$
		List<Window> dialogs = runClosingDialogs(new StringBuilder());
		// With URL and user at their defaults, the first dialog must be a PreferenceDialog showing
		// the monitoring server connection page.
		assertTrue(((PreferenceDialog) dialogs.get(0)).getSelectedPage() instanceof MonitoringServerConnectionPreferencePage);
	}

	@Test
	public void testViewShowsTheFlowOfTheActiveEditorOnly() throws Exception {
		IProject project = TestFlows.createProject("TestViewTest"); //$NON-NLS-1$
		IFile flow = TestFlows.createFlow(project, "Flow", new PointToPointPattern()); //$NON-NLS-1$
		IntegrationFlowEditorPage page = openFlow(flow);
		// Hiding the view first ensures that the view found afterwards was opened by the feature.
		TestFlows.page().hideView(TestFlows.page().findView(TEST_VIEW));
		run(page, Messages.TestIflowFeature_1);
		TestView view = (TestView) TestFlows.page().findView(TEST_VIEW);
		assertEquals(flow, view.getTestElement().getFile());

		TestFlows.page().hideView(view);
		// The feature and context are taken while the editor is open and run after every editor is
		// closed, so with no active editor the view must stay closed.
		ICustomFeature test = feature(page, Messages.TestIflowFeature_1);
		CustomContext context = diagramContext(page);
		TestFlows.page().closeAllEditors(false);
		test.execute(context);
		assertNull(TestFlows.page().findView(TEST_VIEW));
	}
}
