/*
 * UI tests that run in a live workbench and check the checks of an integration flow: problem
 * markers and diagram decorators on a faulty channel, re-checking and clearing on save,
 * project-level and runtime-type markers, jumping from a marker to its element and property tab,
 * collecting and resolving parameters, and clearing trace decorators. Each test builds a flow from
 * the point-to-point pattern with flow(), often after breaking its channel through a string
 * replacement, and opens it with open(), which stores the editor the save steps later use. Checks
 * and saves run in background jobs, so every step that starts one is followed by settle() before
 * markers are read, and closeEditors runs after each test to keep editors and pending jobs out of
 * the next one.
 */
package com.sap.ifl.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Properties;
import java.util.function.UnaryOperator;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.graphiti.features.custom.ICustomFeature;
import org.eclipse.graphiti.features.context.impl.CustomContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.tb.IDecorator;
import org.eclipse.graphiti.tb.IToolBehaviorProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.junit.After;
import org.junit.Test;

import com.sap.core.ui.decorator.api.DecoratorHelperImpl;
import com.sap.core.ui.decorator.api.DecoratorHelperUtil;
import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.pattern.impl.PointToPointPattern;
import com.sap.ifl.ui.checks.Messages;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.ifl.ui.features.custom.ClearIntegrationTraceFeature;
import com.sap.ifl.ui.features.custom.ExecuteChecksFeature;
import com.sap.ifl.ui.utils.MarkerUtils;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;
import com.sap.it.ide.ui.core.api.checks.IResultMessage;
import com.sap.it.ide.ui.core.api.checks.impl.ResultMessage;
import com.sap.it.ide.ui.core.check.action.CheckAction;
import com.sap.it.ide.ui.core.checks.CheckManager;
import com.sap.it.ide.ui.core.project.ProjectUtil;

/** Checks, their problem markers and decorators, jumping from a marker, parameters, clearing the trace. */
public class ChecksTest {

	/**
	 * Marker type of check results; lookups with includeSubtypes false match only this exact type,
	 * and isSubtypeOf then confirms it also counts as a problem marker.
	 */
	private static final String PROBLEM = "org.eclipse.emf.validation.problem"; //$NON-NLS-1$
	/**
	 * The SOAP channel's component-type entry in the pattern; replacing its value with an empty
	 * one gives the channel the fault the checks report, here one error at location SOAP.
	 */
	private static final String ADAPTER = "<key>ComponentType</key><value>SOAP</value>"; //$NON-NLS-1$

	/**
	 * Set by open() and used for doSave and doSaveAs; tests that open editors through
	 * TestFlows.open directly keep their own reference.
	 */
	private IEditorPart editor;

	/**
	 * Closes without saving and then waits, so checks started by one test cannot add or remove
	 * markers while the next test runs.
	 */
	@After
	public void closeEditors() {
		TestFlows.page().closeAllEditors(false);
		settle();
	}

	@Test
	public void checksMarkAFaultAndSaveClearsIt() throws Exception {
		IProject project = TestFlows.createProject("ChecksTest"); //$NON-NLS-1$
		IFile file = flow(project, s -> s.replaceFirst(ADAPTER, "<key>ComponentType</key><value></value>")); //$NON-NLS-1$
		IntegrationFlowEditorPage page = open(file);
		// Runs the checks from the diagram's context menu, with the whole diagram as target.
		runCustom(page, ExecuteChecksFeature.class);
		// DEPTH_ZERO limits the lookup to the flow file itself, leaving out any marker on the
		// project.
		IMarker[] markers = file.findMarkers(PROBLEM, false, IResource.DEPTH_ZERO);
		assertEquals(1, markers.length);
		assertTrue(markers[0].isSubtypeOf(IMarker.PROBLEM));
		// The source id addresses the faulty element as element type, then id, then location.
		assertEquals("MessageFlow/id:MessageFlow_1/location:SOAP", markers[0].getAttribute(IMarker.SOURCE_ID)); //$NON-NLS-1$
		assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY, -1));
		IDecorator[] decorators = decorators(page, "MessageFlow_1"); //$NON-NLS-1$
		assertEquals(1, decorators.length);
		// The channel's decorator carries the same text as the marker, so both come from the same
		// check result.
		assertEquals(markers[0].getAttribute(IMarker.MESSAGE), decorators[0].getMessage());

		// A second flow in the same project gives a project-level fault once the first flow is
		// saved and re-checked.
		TestFlows.createFlow(project, "Zweite", new PointToPointPattern()); //$NON-NLS-1$
		BaseElement channel = element(page, "MessageFlow_1"); //$NON-NLS-1$
		// The model may only change inside a command on the editing domain; this puts the
		// component type back, which removes the fault and makes the editor dirty.
		edit(page, () -> property(channel, "ComponentType").setValue("SOAP")); //$NON-NLS-1$ //$NON-NLS-2$
		// Saving re-runs the checks, because check-on-save is at its default here; settle waits
		// for them.
		editor.doSave(null);
		settle();
		// The earlier marker is deleted, not only its severity changed, and the channel loses its
		// decorator.
		assertFalse(markers[0].exists());
		assertEquals(0, file.findMarkers(PROBLEM, false, IResource.DEPTH_ZERO).length);
		assertNull(DecoratorHelperUtil.getImageRenderingDecorator(pictogram(page, "MessageFlow_1"))); //$NON-NLS-1$
		IMarker[] projectMarkers = project.findMarkers(PROBLEM, false, IResource.DEPTH_ZERO);
		assertEquals(1, projectMarkers.length);
		assertTrue(projectMarkers[0].isSubtypeOf(IMarker.PROBLEM));
		// The one marker left sits on the project and reports that it holds more than one flow.
		assertEquals(Messages.MultipleIflowsCheck_0, projectMarkers[0].getAttribute(IMarker.MESSAGE));

		// With the second flow deleted, checking again leaves no marker anywhere in the project,
		// subtypes and all levels included.
		project.getFolder(ProjectUtil.IFLOW_FOLDER).getFile("Zweite.iflw").delete(true, null); //$NON-NLS-1$
		runCustom(page, ExecuteChecksFeature.class);
		assertEquals(0, project.findMarkers(PROBLEM, true, IResource.DEPTH_INFINITE).length);
	}

	@Test
	public void saveChecksTheSavedFlowWhenCheckOnSaveIsOn() throws Exception {
		IFile faulty = flow(TestFlows.createProject("SaveCheckTest"), //$NON-NLS-1$
				s -> s.replaceFirst(ADAPTER, "<key>ComponentType</key><value></value>")); //$NON-NLS-1$
		// The faulty flow's editor is opened first and then covered by another flow's editor, so
		// the save below goes to an editor that is not the active one.
		IEditorPart first = TestFlows.open(faulty);
		open(flow(TestFlows.createProject("OtherFlowTest"), s -> s)); //$NON-NLS-1$
		IPreferenceStore store = PluginActivator.getDefault().getPreferenceStore();
		// Turned off for the first save only; the save must then leave the faulty file without
		// markers.
		store.setValue(CheckManager.CHECK_ON_SAVE, false);
		try {
			first.doSave(null);
			settle();
		} finally {
			// Restored in finally so a failing save cannot leave check-on-save off for the other
			// tests.
			store.setToDefault(CheckManager.CHECK_ON_SAVE);
		}
		assertEquals(0, faulty.findMarkers(PROBLEM, false, IResource.DEPTH_ZERO).length);
		// With the default back, saving the inactive editor checks its own file, giving the one
		// marker the empty component type causes.
		first.doSave(null);
		settle();
		assertEquals(1, faulty.findMarkers(PROBLEM, false, IResource.DEPTH_ZERO).length);
	}

	@Test
	public void checksWithoutAnEditorMarkTheFileAndAnUnsupportedRuntime() throws Exception {
		IProject project = TestFlows.createProject("RuntimeCheckTest"); //$NON-NLS-1$
		// A manifest naming an unknown runtime type, next to a faulty flow that no editor has
		// open.
		TestFlows.write(project.getFile(ProjectUtil.MANIFEST), "Manifest-Version: 1.0\nRuntime-Type: OTHER\n"); //$NON-NLS-1$
		IFile faulty = flow(project, s -> s.replaceFirst(ADAPTER, "<key>ComponentType</key><value></value>")); //$NON-NLS-1$
		// Mass checks run on the project without any editor open and still mark the flow file.
		CheckAction.runMassChecks(Arrays.asList(project));
		settle();
		assertEquals(1, faulty.findMarkers(PROBLEM, false, IResource.DEPTH_ZERO).length);
		IMarker[] projectMarkers = project.findMarkers(PROBLEM, false, IResource.DEPTH_ZERO);
		assertEquals(1, projectMarkers.length);
		// The project marker names the runtime type the manifest gave.
		assertEquals(MessageFormat.format(Messages.RuntimeTypeCheck_0, "OTHER"), projectMarkers[0].getAttribute(IMarker.MESSAGE)); //$NON-NLS-1$
	}

	@Test
	public void openingAMarkerSelectsItsElementAndTab() throws Exception {
		IFile file = flow(TestFlows.createProject("MarkerJumpTest"), s -> s); //$NON-NLS-1$
		IntegrationFlowEditorPage page = open(file);
		IResultMessage message = new ResultMessage();
		message.setMessage("Receiver address missing"); //$NON-NLS-1$
		// A source id with a tab part: the part after tab: names the property tab and, after the
		// bar, the field to show.
		IMarker marker = MarkerUtils.createMarker(file, message,
				"MessageFlow/id:MessageFlow_2/location:SOAP/tab:advanced|address"); //$NON-NLS-1$
		assertEquals("SOAP", marker.getAttribute(IMarker.LOCATION)); //$NON-NLS-1$
		// The location is taken from the source id; the message sets no severity and the marker
		// comes out as info.
		assertEquals(IMarker.SEVERITY_INFO, marker.getAttribute(IMarker.SEVERITY, -1));

		// Opening the editor on the marker must select the element the marker names and show its
		// tab.
		IDE.openEditor(TestFlows.page(), marker);
		TestFlows.processEvents();
		// Exactly the MessageFlow_2 pictogram must be selected, nothing else.
		assertArrayEquals(new PictogramElement[] { pictogram(page, "MessageFlow_2") }, //$NON-NLS-1$
				page.getSelectedPictogramElements());
		// getCurrentPage through reflection: a call to PageBookView would import the test's own org.eclipse.ui.part
		Object sheet = TestFlows.page().findView("org.eclipse.ui.views.PropertySheet"); //$NON-NLS-1$
		TabbedPropertySheetPage tabs = (TabbedPropertySheetPage) PropertySheet.class.getMethod("getCurrentPage").invoke(sheet); //$NON-NLS-1$
		assertEquals("advanced", tabs.getSelectedTab().getId()); //$NON-NLS-1$
	}

	@Test
	public void parametersAreCollectedWarnedWhileUnfilledAndResolved() throws Exception {
		IProject project = TestFlows.createProject("ParametersTest"); //$NON-NLS-1$
		// The receiver address becomes the placeholder {{host}}, a parameter without a value yet.
		IFile file = flow(project, s -> s.replace("http://localhost:8080/receiver", "{{host}}")); //$NON-NLS-1$ //$NON-NLS-2$
		IntegrationFlowEditorPage page = open(file);
		runCustom(page, ExecuteChecksFeature.class);
		// The one marker in the whole project warns that the parameter host has no value.
		IMarker[] markers = project.findMarkers(PROBLEM, true, IResource.DEPTH_INFINITE);
		assertEquals(1, markers.length);
		assertTrue(String.valueOf(markers[0].getAttribute(IMarker.MESSAGE)).contains("uses the parameter host, which has no value")); //$NON-NLS-1$
		IFile prop = project.getFile(ProjectUtil.PARAMETERS_FILE);
		// Running the checks added host to the project's parameters file.
		assertTrue(load(prop.getContents()).containsKey("host")); //$NON-NLS-1$
		String propdef = new String(project.getFile("src/main/resources/parameters.propdef").getContents().readAllBytes(), //$NON-NLS-1$
				StandardCharsets.UTF_8);
		// The propdef file records where the parameter is used: element id, element type and
		// attribute.
		assertTrue(propdef, propdef.contains("<parameter name=\"host\">") //$NON-NLS-1$
				&& propdef.contains("elementId=\"MessageFlow_2\" elementType=\"MessageFlow\" attribute=\"address\"")); //$NON-NLS-1$

		// Once host has a value, the channel's tooltip shows it resolved, with no further check
		// run.
		TestFlows.write(prop, "host=example.org:8080\n"); //$NON-NLS-1$
		IToolBehaviorProvider tbp = page.getDiagramTypeProvider().getCurrentToolBehaviorProvider();
		String toolTip = String.valueOf(tbp.getToolTip(pictogram(page, "MessageFlow_2").getGraphicsAlgorithm())); //$NON-NLS-1$
		assertTrue(toolTip, toolTip.contains("[ host = example.org:8080 ]")); //$NON-NLS-1$

		// nanoTime makes the template name unique, so a template left by an earlier run cannot
		// collide with this one.
		String name = "ParametersTest" + System.nanoTime(); //$NON-NLS-1$
		// Registered before doSaveAs because the save-as dialog blocks in its own event loop; the
		// timer then fires inside that loop.
		answerDialog(name, 20);
		editor.doSaveAs();
		// Save-as writes the template as an XML properties file below the workspace's
		// .template/file folder, named after the dialog input.
		File template = new File(ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile(), ".template/file/" + name + ".template"); //$NON-NLS-1$ //$NON-NLS-2$
		Properties saved = new Properties();
		try (InputStream in = new FileInputStream(template)) {
			saved.loadFromXML(in);
		}
		// Deleted before the assertions so a failing assertion does not leave the template behind.
		template.delete();
		// The xml entry holds the flow with parameters replaced by their values, while
		// xml_no_param keeps the placeholder.
		assertTrue(saved.getProperty("xml").contains("<value>example.org:8080</value>")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(saved.getProperty("xml_no_param").contains("<value>{{host}}</value>")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void clearingTheTraceResetsTheFlowsDecorators() throws Exception {
		IFile file = flow(TestFlows.createProject("TraceTest"), s -> s); //$NON-NLS-1$
		IntegrationFlowEditorPage page = open(file);
		for (String id : new String[] { "SequenceFlow_1", "MessageFlow_1" }) { //$NON-NLS-1$ //$NON-NLS-2$
			// Gives both connections a passed decorator, as a trace run would.
			new DecoratorHelperImpl(page.getDiagramTypeProvider(), element(page, id)).setImageRenderingDecorator("passed", //$NON-NLS-1$
					DecoratorHelperUtil.SeverityType.INFO, DecoratorHelperUtil.DecoratorPosition.BOTTOMLEFT);
		}
		assertEquals(1, decorators(page, "SequenceFlow_1").length); //$NON-NLS-1$
		// Clearing the trace must remove the decorators from every element, not only from the
		// first.
		runCustom(page, ClearIntegrationTraceFeature.class);
		assertNull(DecoratorHelperUtil.getImageRenderingDecorator(pictogram(page, "SequenceFlow_1"))); //$NON-NLS-1$
		assertNull(DecoratorHelperUtil.getImageRenderingDecorator(pictogram(page, "MessageFlow_1"))); //$NON-NLS-1$
	}

	// ---- helpers

	private static IFile flow(IProject project, UnaryOperator<String> change) throws Exception {
		// Pattern content for the iflmap profile, changed by the caller's function before the file
		// is written.
		String content = new String(new PointToPointPattern().getContent("iflmap").readAllBytes(), StandardCharsets.UTF_8); //$NON-NLS-1$
		// Each call writes Flow with the flow extension into the project's flow folder, so it is
		// called once per project.
		IFile file = project.getFolder(ProjectUtil.IFLOW_FOLDER).getFile("Flow" + ProjectUtil.IFLOW_EXTENSION); //$NON-NLS-1$
		file.create(new ByteArrayInputStream(change.apply(content).getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	private IntegrationFlowEditorPage open(IFile file) throws Exception {
		editor = TestFlows.open(file);
		// The multi-page editor's graphical page is where the diagram, model and features are
		// reached.
		return (IntegrationFlowEditorPage) ((IntegrationFlowMultiPageEditor) editor).getGraphicalEditorPage();
	}

	/** Runs the custom feature the factory contributes, on the diagram, as the context menu does. */
	private static void runCustom(IntegrationFlowEditorPage page, Class<?> factory) {
		// A context whose only element is the diagram, as when the menu is opened on the empty
		// canvas.
		CustomContext context = new CustomContext(new PictogramElement[] { page.getDiagramTypeProvider().getDiagram() });
		for (ICustomFeature feature : page.getDiagramTypeProvider().getFeatureProvider().getCustomFeatures(context)) {
			// The factory contributes its features as nested classes, so a feature is matched by
			// its enclosing class; the first match is run.
			if (feature.getClass().getEnclosingClass() == factory) {
				assertTrue(feature.isAvailable(context));
				page.getDiagramBehavior().executeFeature(feature, context);
				// Waits for any job the feature starts, such as the checks, before the caller
				// reads markers.
				settle();
				return;
			}
		}
		// Reached when no feature of that factory is offered for the diagram.
		throw new AssertionError("no feature of " + factory); //$NON-NLS-1$
	}

	/** Drains the UI queue until the project's jobs (checks) are done. */
	private static void settle() {
		// Waits at most 30 seconds; when the time runs out the loop ends without failing and the
		// following assertions show what is missing.
		long end = System.currentTimeMillis() + 30000;
		boolean busy = true;
		while (busy && System.currentTimeMillis() < end) {
			TestFlows.processEvents();
			busy = false;
			// find(null) returns every job known to the job manager; the loop counts only jobs
			// whose class lies below the com.sap. package prefix.
			for (Job job : Job.getJobManager().find(null)) {
				busy |= job.getClass().getName().startsWith("com.sap."); //$NON-NLS-1$
			}
			// An empty timer wakes sleep() after 10 ms, so the loop checks the jobs again even
			// when no UI event arrives.
			Display.getCurrent().timerExec(10, () -> { });
			Display.getCurrent().sleep();
		}
		// Runs the UI updates the last job posted, such as marker-driven decorator refreshes.
		TestFlows.processEvents();
	}

	private static void edit(IntegrationFlowEditorPage page, Runnable change) {
		TransactionalEditingDomain domain = page.getEditingDomain();
		// A change to a transactional editing domain outside a write transaction is refused, so
		// the change runs as a recorded command on the domain's stack.
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				change.run();
			}
		});
	}

	private static BaseElement element(IntegrationFlowEditorPage page, String id) {
		// Searches the whole model tree and returns the first element with that id; an unknown id
		// fails the test with the id as message.
		for (TreeIterator<EObject> it = page.getModelHandler().getDefinitions().eAllContents(); it.hasNext();) {
			EObject next = it.next();
			if (next instanceof BaseElement && id.equals(((BaseElement) next).getId())) {
				return (BaseElement) next;
			}
		}
		throw new AssertionError(id);
	}

	private static PropertyType property(BaseElement element, String key) {
		// Searches everything below the element, so a property nested at any depth is found; the
		// first key match wins.
		for (TreeIterator<EObject> it = element.eAllContents(); it.hasNext();) {
			EObject next = it.next();
			if (next instanceof PropertyType && key.equals(((PropertyType) next).getKey())) {
				return (PropertyType) next;
			}
		}
		throw new AssertionError(key);
	}

	private static PictogramElement pictogram(IntegrationFlowEditorPage page, String id) {
		// The first pictogram linked to the element is taken, which is the one decorators and
		// tooltips are read from.
		return Graphiti.getLinkService().getPictogramElements(page.getDiagramTypeProvider().getDiagram(), element(page, id))
				.get(0);
	}

	private static IDecorator[] decorators(IntegrationFlowEditorPage page, String id) {
		return page.getDiagramTypeProvider().getCurrentToolBehaviorProvider().getDecorators(pictogram(page, id));
	}

	private static Properties load(InputStream in) throws Exception {
		Properties properties = new Properties();
		// The caller's stream is closed here after loading.
		try (in) {
			properties.load(in);
		}
		return properties;
	}

	/** Fills the name into the next dialog and presses its default button. */
	private static void answerDialog(String name, int tries) {
		// Tries again every 100 ms until the active shell belongs to a JFace dialog; with tries 20
		// that is 21 attempts, the last about 2.1 s after the call, and then it stops silently.
		Display.getCurrent().timerExec(100, () -> {
			Shell shell = Display.getCurrent().getActiveShell();
			// JFace windows keep themselves as their shell's data, which tells a dialog shell from
			// the workbench shell.
			if (shell == null || !(shell.getData() instanceof Dialog)) {
				if (tries > 0) {
					answerDialog(name, tries - 1);
				}
				return;
			}
			firstText(shell).setText(name);
			// Pressing the default button is sent as a selection event, as a real click would be.
			shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
		});
	}

	private static Text firstText(org.eclipse.swt.widgets.Composite parent) {
		// Depth first: a child composite is searched completely before the next sibling, so the
		// first text field in layout order is found.
		for (Control child : parent.getChildren()) {
			Text text = child instanceof Text ? (Text) child
					: child instanceof org.eclipse.swt.widgets.Composite ? firstText((org.eclipse.swt.widgets.Composite) child) : null;
			if (text != null) {
				return text;
			}
		}
		return null;
	}
}
