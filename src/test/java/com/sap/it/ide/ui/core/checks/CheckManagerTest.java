/*
 * Drives the check manager against workspace projects made through TestFlows. Saving a flow in the
 * editor schedules a checks job whose results become markers, on the project for project checks
 * and on the open flow for flow checks; a later direct run replaces those markers. The project
 * checks are also called one by one on manifests with and without a runtime type. Running the
 * checks while the editor holds unsaved changes throws DirtyEditorException. The helpers poll the
 * job manager until the checks job ends, collect marker messages of one resource and read a stream
 * fully. Every editor is closed after each test.
 */
package com.sap.it.ide.ui.core.checks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.ui.IEditorPart;
import org.junit.After;
import org.junit.Test;

import com.sap.ifl.pattern.impl.PointToPointPattern;
import com.sap.ifl.ui.TestFlows;
import com.sap.ifl.ui.checks.Messages;
import com.sap.ifl.ui.checks.ProjectContentCheck;
import com.sap.ifl.ui.checks.RuntimeTypeCheck;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;
import com.sap.it.ide.ui.core.api.checks.IResult;
import com.sap.it.ide.ui.core.project.ProjectUtil;

/** The check manager runs the contributed checks and hands each result to the handlers of its type. */
public class CheckManagerTest {

	/**
	 * The runtime type is filled in with MessageFormat, while the profile stays iflmap.
	 */
	private static final String MANIFEST = "Manifest-Version: 1.0\nRuntime-Type: {0}\nRuntime-Profile: iflmap\n"; //$NON-NLS-1$

	@After
	public void closeEditors() {
		// Passing false closes editors without asking to save, so the dirty editor left by
		// unsavedEditorStopsTheChecks is discarded instead of blocking on a dialog.
		TestFlows.page().closeAllEditors(false);
	}

	@Test
	public void savingAFlowMarksTheResultsWhereTheirTypeBelongs() throws Exception {
		IProject project = TestFlows.createProject("CheckRouting"); //$NON-NLS-1$
		// RuntimeTypeCheck rejects the runtime type XYZ, as the message expected below shows.
		TestFlows.write(project.getFile(ProjectUtil.MANIFEST), MessageFormat.format(MANIFEST, "XYZ")); //$NON-NLS-1$
		IFile broken = TestFlows.createFlow(project, "A", new PointToPointPattern()); //$NON-NLS-1$
		String content = read(broken.getContents());
		// Emptying the adapter's ComponentType makes the flow check report a message ending in
		// "has no adapter type".
		TestFlows.write(broken, content.replace("<key>ComponentType</key><value>SOAP</value>", "<key>ComponentType</key><value/>")); //$NON-NLS-1$ //$NON-NLS-2$
		// A second flow under the iflmap runtime makes MultipleIflowsCheck report, since only SMP
		// allows two flows.
		IFile fine = TestFlows.createFlow(project, "B", new PointToPointPattern()); //$NON-NLS-1$

		IEditorPart editor = TestFlows.open(broken);
		// Saving schedules the checks job as a background job, so the markers exist only after
		// waitForChecks returns.
		editor.doSave(null);
		waitForChecks(project, broken);
		// both "Project" checks land, merged, on the project; the flow check's messages on the open flow
		List<String> projectMessages = messages(project);
		assertTrue(projectMessages.toString(), projectMessages.contains(MessageFormat.format(Messages.RuntimeTypeCheck_0, "XYZ"))); //$NON-NLS-1$
		assertTrue(projectMessages.toString(), projectMessages.contains(Messages.MultipleIflowsCheck_0));
		// Exactly two markers on the project shows that the results of both project checks are
		// merged there and no flow message is put on the project.
		assertEquals(2, projectMessages.size());
		List<String> flowMessages = messages(broken);
		assertEquals(flowMessages.toString(), 2, flowMessages.size());
		assertTrue(flowMessages.get(0), flowMessages.get(0).endsWith("has no adapter type")); //$NON-NLS-1$
		// The second flow gets no markers although it belongs to the same project: flow results go
		// to the open flow only.
		assertEquals(0, messages(fine).size());
		assertFalse(((IntegrationFlowMultiPageEditor) editor).getGraphicalEditorPage().runChecks());
		// Waiting again lets any checks job started by runChecks end before the files change
		// below.
		waitForChecks(project, broken);

		// the next run, here with no editor open, replaces what the previous one marked
		TestFlows.page().closeAllEditors(false);
		TestFlows.write(project.getFile(ProjectUtil.MANIFEST), MessageFormat.format(MANIFEST, "IFLMAP")); //$NON-NLS-1$
		fine.delete(true, null);
		TestFlows.write(broken, content);
		// No wait follows this call, so the assertions rely on executeChecks having replaced the
		// markers by the time it returns.
		CheckManager.getInstance().executeChecks(project);
		// With the runtime type IFLMAP, a single flow and the adapter type restored, every earlier
		// marker is removed rather than kept.
		assertEquals(0, messages(project).size());
		assertEquals(0, messages(broken).size());
	}

	@Test
	public void projectChecksFindTheFlowAndTheRuntimeType() throws Exception {
		IProject project = TestFlows.createProject("CheckProjectUtil"); //$NON-NLS-1$
		// The manifest has no Runtime-Type and the project has no flow yet.
		TestFlows.write(project.getFile(ProjectUtil.MANIFEST), "Manifest-Version: 1.0\n"); //$NON-NLS-1$
		IResult content = new ProjectContentCheck().executeChecks(project);
		assertEquals(IResult.Status.FAIL, content.getStatus());
		assertEquals(Messages.ProjectContentCheck_2, content.getiResultMessageList().get(0).getMessage());
		IResult runtime = new RuntimeTypeCheck().executeChecks(project);
		// The (Object) cast passes a single null argument instead of a null varargs array, so the
		// placeholder is rendered as "null", as the check does for a missing runtime type.
		assertEquals(MessageFormat.format(Messages.RuntimeTypeCheck_0, (Object) null),
				runtime.getiResultMessageList().get(0).getMessage());

		// two flows are allowed for the SMP runtime only
		TestFlows.write(project.getFile(ProjectUtil.MANIFEST), MessageFormat.format(MANIFEST, "SMP")); //$NON-NLS-1$
		IFile flow = TestFlows.createFlow(project, "One", new PointToPointPattern()); //$NON-NLS-1$
		TestFlows.createFlow(project, "Two", new PointToPointPattern()); //$NON-NLS-1$
		// With two flows, the one returned is the first created, "One".
		assertEquals(flow, ProjectUtil.getIntegrationFlowFile(project));
		assertEquals(IResult.Status.PASS, new ProjectContentCheck().executeChecks(project).getStatus());
		assertEquals(IResult.Status.PASS, new RuntimeTypeCheck().executeChecks(project).getStatus());
	}

	@Test
	public void unsavedEditorStopsTheChecks() throws Exception {
		IProject project = TestFlows.createProject("CheckDirty"); //$NON-NLS-1$
		IFile file = TestFlows.createFlow(project, "Flow", new PointToPointPattern()); //$NON-NLS-1$
		IntegrationFlowEditorPage page = (IntegrationFlowEditorPage) ((IntegrationFlowMultiPageEditor) TestFlows.open(file))
				.getGraphicalEditorPage();
		TransactionalEditingDomain domain = page.getEditingDomain();
		// Renaming the definitions inside a recording command changes the model through the
		// editor's domain, which leaves the editor dirty.
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				page.getModelHandler().getDefinitions().setName("Changed"); //$NON-NLS-1$
			}
		});
		// Processing UI events lets the editor take in the change before the checks are run.
		TestFlows.processEvents();
		try {
			CheckManager.getInstance().executeChecks(project);
			fail("checks ran over an unsaved editor"); //$NON-NLS-1$
		} catch (DirtyEditorException expected) {
			// the checks read the saved files only
		}
	}

	/** Runs the UI loop until the checks job that saving the flow scheduled has ended. */
	private static void waitForChecks(IProject project, IFile file) throws InterruptedException {
		// The job family is a message text followed by the project and file names; it must match
		// the family under which saving schedules the job, or find returns nothing and the wait
		// ends at once.
		String family = com.sap.ifl.ui.editor.Messages.IntegrationFlowEditor_1 + project.getName() + file.getName();
		// Polls at most 1500 times at 20 ms, about 30 seconds, and stops as soon as no job of the
		// family is found; a timeout doesn't fail here, and the assertions that follow catch it.
		for (int i = 0; i < 1500 && Job.getJobManager().find(family).length > 0; i++) {
			TestFlows.processEvents();
			Thread.sleep(20);
		}
		// Runs any UI work still queued when the job ended.
		TestFlows.processEvents();
	}

	private static List<String> messages(IResource resource) throws CoreException {
		List<String> messages = new ArrayList<>();
		// A null type with subtypes included matches markers of every type, and DEPTH_ZERO reads
		// only the resource itself, so a project's list leaves out the markers of its flows.
		for (IMarker marker : resource.findMarkers(null, true, IResource.DEPTH_ZERO)) {
			// A marker without a message gives "" instead of null.
			messages.add(marker.getAttribute(IMarker.MESSAGE, "")); //$NON-NLS-1$
		}
		return messages;
	}

	static String read(InputStream in) throws IOException, CoreException {
		// Try-with-resources closes the given stream even when reading fails.
		try (InputStream stream = in) {
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
