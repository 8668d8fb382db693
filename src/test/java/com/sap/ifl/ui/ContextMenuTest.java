/*
 * UI tests that run the diagram's context-menu actions on flow steps, routes and channels the way
 * the menu runs them. open() builds a project and flow from a pattern, optionally with a runtime
 * profile in the manifest; offered() looks a feature up in an element's context menu and stores
 * its context; run() executes that feature through the diagram behavior. Dialogs the actions open
 * are answered by handlers registered with onDialog before the action starts, which poll the UI
 * timer and then fill fields or pick rows through widgets(), button(), press(), finish() and
 * chooseFirstRow(). The fields editor, page and context hold the current flow and the last
 * looked-up element, so tests read tooltips from context right after run or offered.
 */
package com.sap.ifl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.bpmn2.BaseElement;
import java.security.cert.X509Certificate;
import javax.security.auth.x500.X500Principal;
import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.ui.properties.AdvancePropertySectionInterface;
import org.eclipse.jface.fieldassist.IContentProposal;
import com.sap.ifl.pattern.impl.ContentFilterPattern;
import com.sap.it.ide.ifl.ui.certificate.CertificateUtility;
import com.sap.it.ide.ifl.ui.custom.actions.DefineContentFilterFeature;
import org.eclipse.bpmn2.Bpmn2Factory;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.Collaboration;
import org.eclipse.bpmn2.Definitions;
import org.eclipse.bpmn2.Participant;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import com.sap.ifl.ui.features.AssignMappingFeature;
import com.sap.ifl.ui.features.AssignScriptProcessorFeature;
import com.sap.ifl.ui.features.CreateScriptFeature;
import com.sap.ifl.ui.features.CreateXSLTMappingFeature;
import com.sap.ifl.ui.features.LoadFlowStepTemplateFeature;
import com.sap.ifl.ui.features.SaveFlowStepTemplateFeature;
import com.sap.it.ide.ifl.ui.custom.actions.AssignSubProcessPoolFeature;
import com.sap.it.ide.ifl.ui.custom.actions.DefineLoopCharacteristicsFeature;
import com.sap.it.ide.ifl.ui.custom.actions.ProcessCallUtility;
import org.eclipse.ui.part.PageBookView;
import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.graphiti.features.context.impl.CustomContext;
import org.eclipse.graphiti.features.context.impl.DoubleClickContext;
import org.eclipse.graphiti.features.custom.ICustomFeature;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.tb.IContextMenuEntry;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

import com.sap.ifl.pattern.IPatternSelection;
import com.sap.ifl.pattern.impl.ContentBasedRoutingPattern;
import com.sap.ifl.pattern.impl.MappingPattern;
import com.sap.ifl.pattern.impl.SplitterPattern;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.ifl.ui.features.ConfigureChannelFeature;
import com.sap.ifl.ui.features.LoadChannelTemplateFeature;
import com.sap.ifl.ui.features.SaveChannelTemplateFeature;
import com.sap.ifl.ui.features.custom.SwitchToEdiSplitterFeature;
import com.sap.ifl.ui.features.custom.SwitchToGeneralSplitterFeature;
import com.sap.ifl.ui.features.custom.SwitchToRequestReply;
import com.sap.ifl.ui.features.custom.SwitchToSendFeature;
import com.sap.ifl.ui.features.mapping.SwitchToMessageMapping;
import com.sap.ifl.ui.features.mapping.SwitchToXSLTMapping;
import com.sap.ifl.ui.util.EditorHandler;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.ifl.ui.util.Util;
import com.sap.it.ide.ifl.mpe.ChannelConfigurationPage;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;
import com.sap.it.ide.ifl.ui.custom.actions.CopyChannelFeature;
import com.sap.it.ide.ifl.ui.custom.actions.DefineConditionFeature;
import com.sap.it.ide.ifl.ui.custom.actions.PasteChannelFeature;
import com.sap.it.ide.ifl.ui.custom.actions.SetAsDefaultFeature;
import com.sap.it.ide.ui.core.project.ProjectUtil;

/** The diagram's context-menu actions on flow steps and channels, run as the menu runs them. */
public class ContextMenuTest {

	/**
	 * Set by open(), or directly by a test that writes its own flow file.
	 */
	private IntegrationFlowMultiPageEditor editor;
	private IntegrationFlowEditorPage page;
	/**
	 * Context of the last offered() call; run() executes with it, and tests read its pictogram for
	 * tooltips, so it always belongs to the latest lookup.
	 */
	private CustomContext context;

	/** Dialog handlers of an earlier test that never met their dialog stop when this changes. */
	private static int generation;

	@After
	public void closeEditors() {
		// A handler that is still waiting for its dialog stops rescheduling itself once it sees
		// the changed value.
		generation++;
		TestFlows.page().closeAllEditors(false);
	}

	private void open(String name, IPatternSelection pattern, String profile) throws Exception {
		IProject project = TestFlows.createProject(name);
		// Without a profile the manifest is left as createProject writes it; with one, the runtime
		// type is IFLMAP and the given profile is named.
		if (profile != null) {
			TestFlows.write(project.getFile(ProjectUtil.MANIFEST), "Manifest-Version: 1.0\nRuntime-Type: IFLMAP\nRuntime-Profile: " + profile + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		IFile file = TestFlows.createFlow(project, "Flow", pattern); //$NON-NLS-1$
		editor = (IntegrationFlowMultiPageEditor) TestFlows.open(file);
		page = (IntegrationFlowEditorPage) editor.getGraphicalEditorPage();
	}

	private BaseElement element(String id) {
		// The id is resolved by the model resource, so the elements' own ids from the pattern work
		// as keys.
		return (BaseElement) page.getModelHandler().getResource().getEObject(id);
	}

	/** The feature of the given type that the element's context menu offers, or null. */
	private ICustomFeature offered(String id, Class<?> type) {
		// The element's first pictogram; its context is stored before the menu is asked, because
		// find checks availability against that same context.
		PictogramElement pe = Graphiti.getLinkService().getPictogramElements(page.getDiagramTypeProvider().getDiagram(), element(id)).get(0);
		context = new CustomContext(new PictogramElement[] { pe });
		// The tool behavior provider builds the menu for that context, as right-clicking the
		// element would.
		return find(page.getDiagramTypeProvider().getCurrentToolBehaviorProvider().getContextMenu(context), type);
	}

	private ICustomFeature find(IContextMenuEntry[] entries, Class<?> type) {
		for (IContextMenuEntry entry : entries) {
			// Submenus are searched before the entry itself, so a feature inside a submenu is
			// found first.
			ICustomFeature found = find(entry.getChildren(), type);
			org.eclipse.graphiti.features.IFeature feature = entry.getFeature();
			// A feature matches by type or, for features contributed as nested classes, by
			// enclosing class; an unavailable one counts as not offered and the search goes on.
			if (found == null && feature != null && (type.isInstance(feature) || type == feature.getClass().getEnclosingClass())
					&& feature.isAvailable(context)) {
				found = (ICustomFeature) entry.getFeature();
			}
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs the offered action as the menu's action does: one command on the editing domain. */
	private void run(String id, Class<?> type) {
		// Fails with the action and element named when the menu does not offer the action.
		ICustomFeature feature = offered(id, type);
		assertNotNull(type.getSimpleName() + " on " + id, feature); //$NON-NLS-1$
		// Executing through the diagram behavior runs the feature as one command on the editing
		// domain, like a menu click.
		page.getDiagramBehavior().executeFeature(feature, context);
		// Lets the UI finish what the action posted, for example an editor it opens.
		TestFlows.processEvents();
	}

	/** Sets a property of an element, as editing it in the Properties view would. */
	private void set(String id, String key, String value) {
		TransactionalEditingDomain domain = page.getEditingDomain();
		// The model may only change inside a write transaction, so the value is set in a recorded
		// command, which also dirties the editor.
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				ProcessorsPropertyUtil.updateValue(element(id), key, value);
			}
		});
	}

	private String value(String id, String key) {
		// Reads the value stored on the element; tests treat null as a key that was removed or
		// never set.
		return ProcessorsPropertyUtil.getPersistedValueFromKey(element(id), key);
	}

	/** Acts on the next dialog that opens, from inside its event loop. */
	private static void onDialog(Consumer<Shell> action) {
		// Register the handler before the action: the action blocks in the dialog's modal loop,
		// and the timer fires inside that loop.
		Display display = Display.getCurrent();
		// The generation at registration time; a later change means the test that wanted this
		// dialog is over.
		int current = generation;
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				// Acts on the first visible shell whose data is a JFace dialog, then stops
				// polling.
				for (Shell shell : display.getShells()) {
					if (shell.getData() instanceof Dialog && shell.isVisible()) {
						action.accept(shell);
						return;
					}
				}
				// Polls every 100 ms with no limit while the same test runs; closeEditors ends the
				// polling when the dialog never comes.
				if (current == generation) {
					display.timerExec(100, this);
				}
			}
		});
	}

	/**
	 * Collects depth first into the given list, a parent before its own children, in the order
	 * getChildren returns them.
	 */
	private static <T> List<T> widgets(Composite parent, Class<T> type, List<T> found) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				widgets((Composite) child, type, found);
			}
		}
		return found;
	}

	private static Button button(Shell shell, int id) {
		for (Button button : widgets(shell, Button.class, new ArrayList<Button>())) {
			// JFace dialogs store each button's id as an Integer in the button's data, which is
			// matched here.
			if (Integer.valueOf(id).equals(button.getData())) {
				return button;
			}
		}
		return null;
	}

	/** Chooses the first row of a selection dialog once its list is filled; a dialog without a list is just closed. */
	private static void chooseFirstRow(Shell shell) {
		for (Table table : widgets(shell, Table.class, new ArrayList<Table>())) {
			// An empty table means the dialog is still loading its rows; the whole method runs
			// again 100 ms later and nothing is pressed yet.
			if (table.getItemCount() == 0) {
				shell.getDisplay().timerExec(100, () -> chooseFirstRow(shell));
				return;
			}
			table.setSelection(0);
			// Selecting through the widget does not notify listeners, so a selection event is sent
			// to let the dialog take the row.
			table.notifyListeners(SWT.Selection, new Event());
		}
		// Pressed after every table has a selected row.
		press(shell, IDialogConstants.OK_ID);
	}

	private static void press(Shell shell, int id) {
		// Fails with a NullPointerException when the dialog has no button with that id.
		button(shell, id).notifyListeners(SWT.Selection, new Event());
	}

	/** Types the text into the first field whose text matches, then presses Finish, or Cancel when Finish is disabled. */
	private static void finish(Shell shell, Predicate<String> field, String text) {
		// At least one text field must satisfy the predicate, or get() throws; the predicate sees
		// each field's current text.
		widgets(shell, Text.class, new ArrayList<Text>()).stream().filter(t -> field.test(t.getText())).findFirst().get().setText(text);
		// Finish stays disabled while the typed input is not accepted, and the dialog is then
		// cancelled so the test does not hang.
		press(shell, button(shell, IDialogConstants.FINISH_ID).isEnabled() ? IDialogConstants.FINISH_ID : IDialogConstants.CANCEL_ID);
	}

	@Test
	public void switchesASplitterToTheGeneralSplitterWithItsDefaultsAndLatestVersion() throws Exception {
		open("SwitchSplitter", new SplitterPattern(), null); //$NON-NLS-1$
		// Without a profile in the manifest the EDI splitter switch is not offered.
		assertNull(offered("CallActivity_1", SwitchToEdiSplitterFeature.class)); //$NON-NLS-1$
		run("CallActivity_1", SwitchToGeneralSplitterFeature.class); //$NON-NLS-1$
		// The switch sets the general splitter's defaults: split type and XPath as expression
		// type.
		assertEquals("GeneralSplitter", value("CallActivity_1", "splitType")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("XPath", value("CallActivity_1", "exprType")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("1.1", value("CallActivity_1", "componentVersion")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("General Splitter", ((org.eclipse.bpmn2.FlowElement) element("CallActivity_1")).getName()); //$NON-NLS-1$ //$NON-NLS-2$
		// The switch goes through the editing domain, so the editor is dirty afterwards.
		assertTrue(editor.isDirty());
	}

	@Test
	public void offersTheEdiSplitterOnlyForAProfileThatRunsIt() throws Exception {
		// The hcioem profile offers the EDI splitter switch that the default profile does not.
		open("SwitchSplitterOem", new SplitterPattern(), "hcioem"); //$NON-NLS-1$ //$NON-NLS-2$
		run("CallActivity_1", SwitchToEdiSplitterFeature.class); //$NON-NLS-1$
		assertEquals("EDISplitter", value("CallActivity_1", "splitType")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void switchesTheMappingTypeCreatesAndAssignsAMappingAndOpensItOnDoubleClick() throws Exception {
		open("SwitchMapping", new MappingPattern(), null); //$NON-NLS-1$
		// Switching to XSLT sets the mapping step's component version and sub-activity type.
		run("CallActivity_1", SwitchToXSLTMapping.class); //$NON-NLS-1$
		assertEquals("1.1", value("CallActivity_1", "componentVersion")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("XSLTMapping", value("CallActivity_1", "subActivityType")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// the new-file wizard starts in the mapping folder
		onDialog(shell -> finish(shell, String::isEmpty, "Order.xsl")); //$NON-NLS-1$
		// The handler registered before this run types the file name into the wizard's empty
		// field.
		run("CallActivity_1", CreateXSLTMappingFeature.class); //$NON-NLS-1$
		IFile xsl = page.getModelFile().getProject().getFile("src/main/resources/mapping/Order.xsl"); //$NON-NLS-1$
		assertTrue(xsl.exists());
		// Makes the flow editor active again so the next action and its dialog work on the flow.
		TestFlows.page().activate(editor);
		onDialog(ContextMenuTest::chooseFirstRow);
		run("CallActivity_1", AssignMappingFeature.class); //$NON-NLS-1$
		assertEquals("dir://mapping/xslt/src/main/resources/mapping/Order.xsl", value("CallActivity_1", "mappinguri")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("src/main/resources/mapping/Order.xsl", value("CallActivity_1", "mappingpath")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		PictogramElement pe = Graphiti.getLinkService().getPictogramElements(page.getDiagramTypeProvider().getDiagram(), element("CallActivity_1")).get(0); //$NON-NLS-1$
		DoubleClickContext doubleClick = new DoubleClickContext(pe);
		// The double-click feature the tool behavior provider gives for the step, run as a real
		// double-click would run it.
		page.getDiagramBehavior().executeFeature(page.getDiagramTypeProvider().getCurrentToolBehaviorProvider().getDoubleClickFeature(doubleClick), doubleClick);
		TestFlows.processEvents();
		// Double-clicking a step with a mapping opens the mapping file in an editor.
		assertEquals(xsl, TestFlows.page().getActiveEditor().getEditorInput().getAdapter(IFile.class));

		TestFlows.page().activate(editor);
		// Switching to a message mapping removes the XSLT sub-activity type and changes the
		// tooltip.
		run("CallActivity_1", SwitchToMessageMapping.class); //$NON-NLS-1$
		assertEquals("MessageMapping", value("CallActivity_1", "mappingType")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertNull(value("CallActivity_1", "subActivityType")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Message Mapping", page.getDiagramTypeProvider().getCurrentToolBehaviorProvider() //$NON-NLS-1$
				.getToolTip(context.getPictogramElements()[0].getGraphicsAlgorithm()));
	}

	@Test
	public void switchesTheKindOfServiceCall() throws Exception {
		IProject project = TestFlows.createProject("ServiceCall"); //$NON-NLS-1$
		// Turns the mapping step into a service task named Send with activity type Send; the id
		// stays CallActivity_1, so the helpers still find it.
		String flow = new String(new MappingPattern().getContent("iflmap").readAllBytes(), "UTF-8") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("<bpmn2:callActivity id=\"CallActivity_1\" name=\"Mapping\">", "<bpmn2:serviceTask id=\"CallActivity_1\" name=\"Send\">") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("<value>Mapping</value>", "<value>Send</value>").replace("</bpmn2:callActivity>", "</bpmn2:serviceTask>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		IFile file = project.getFolder(ProjectUtil.IFLOW_FOLDER).getFile("Flow" + ProjectUtil.IFLOW_EXTENSION); //$NON-NLS-1$
		TestFlows.write(file, flow);
		editor = (IntegrationFlowMultiPageEditor) TestFlows.open(file);
		page = (IntegrationFlowEditorPage) editor.getGraphicalEditorPage();
		// A step that already sends is not offered the switch to send.
		assertNull(offered("CallActivity_1", SwitchToSendFeature.class)); //$NON-NLS-1$
		run("CallActivity_1", SwitchToRequestReply.class); //$NON-NLS-1$
		// Request-reply is the service task without an activity type, and the step is renamed.
		assertNull(value("CallActivity_1", "activityType")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Request Reply", ((org.eclipse.bpmn2.FlowElement) element("CallActivity_1")).getName()); //$NON-NLS-1$ //$NON-NLS-2$
		run("CallActivity_1", SwitchToSendFeature.class); //$NON-NLS-1$
		assertEquals("Send", value("CallActivity_1", "activityType")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void configuringOrDoubleClickingAChannelShowsItOnTheChannelPage() throws Exception {
		open("ConfigureChannel", new MappingPattern(), null); //$NON-NLS-1$
		// Configuring a channel switches the multi-page editor to the channel page for that
		// channel.
		run("MessageFlow_2", ConfigureChannelFeature.class); //$NON-NLS-1$
		assertTrue(editor.getSelectedPage() instanceof ChannelConfigurationPage);
		assertTrue(channelPageShows("MessageFlow_2")); //$NON-NLS-1$

		// Called only to point context at MessageFlow_1's pictogram; the feature it returns is not
		// needed.
		offered("MessageFlow_1", ConfigureChannelFeature.class); //$NON-NLS-1$
		page.selectPictogramElements(context.getPictogramElements());
		// A double-click on the selected channel must also open it on the channel page.
		page.getGraphicalViewer().getControl().notifyListeners(SWT.MouseDoubleClick, new Event());
		assertTrue(channelPageShows("MessageFlow_1")); //$NON-NLS-1$
	}

	private static boolean channelPageShows(String id) {
		// The page shows a channel when any visible label in the workbench window contains its id
		// in parentheses.
		boolean shown = false;
		for (Label label : widgets(TestFlows.page().getWorkbenchWindow().getShell(), Label.class, new ArrayList<Label>())) {
			shown |= label.isVisible() && label.getText().contains("(" + id + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return shown;
	}

	@Test
	public void pastesACopiedChannelOnlyOntoAChannelOfTheSameDirection() throws Exception {
		open("CopyChannel", new ContentBasedRoutingPattern(), null); //$NON-NLS-1$
		set("MessageFlow_2", "address", "http://copied"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Copies the sender-side channel whose address was just set.
		run("MessageFlow_2", CopyChannelFeature.class); //$NON-NLS-1$
		// Paste is not offered on MessageFlow_1, the channel of the other direction.
		assertNull(offered("MessageFlow_1", PasteChannelFeature.class)); //$NON-NLS-1$
		run("MessageFlow_3", PasteChannelFeature.class); //$NON-NLS-1$
		// Pasting copies the channel's settings, here its address.
		assertEquals("http://copied", value("MessageFlow_3", "address")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void savesAChannelAsTemplateAndLoadsItOntoAnother() throws Exception {
		open("ChannelTemplate", new ContentBasedRoutingPattern(), null); //$NON-NLS-1$
		// Removes a template left by an earlier run, so the file check below proves this save
		// wrote it.
		new File(Util.TEMPLATE_LOCATION, "ReceiverChannel.fst").delete(); //$NON-NLS-1$
		// An array, because the handler lambda cannot assign local variables.
		boolean[] okEnabled = new boolean[2];
		onDialog(shell -> {
			Text name = widgets(shell, Text.class, new ArrayList<Text>()).get(0);
			// A name with a slash must disable OK; the same field with a plain name must enable it
			// again.
			name.setText("Receiver/Channel"); //$NON-NLS-1$
			okEnabled[0] = button(shell, IDialogConstants.OK_ID).isEnabled();
			name.setText("ReceiverChannel"); //$NON-NLS-1$
			okEnabled[1] = button(shell, IDialogConstants.OK_ID).isEnabled();
			press(shell, IDialogConstants.OK_ID);
		});
		// The handler types both names and presses OK inside the save dialog this run opens.
		run("MessageFlow_2", SaveChannelTemplateFeature.class); //$NON-NLS-1$
		assertFalse(okEnabled[0]);
		assertTrue(okEnabled[1]);
		assertTrue(new File(Util.TEMPLATE_LOCATION, "ReceiverChannel.fst").isFile()); //$NON-NLS-1$

		// The load dialog lists templates; the first row is taken.
		onDialog(ContextMenuTest::chooseFirstRow);
		run("MessageFlow_3", LoadChannelTemplateFeature.class); //$NON-NLS-1$
		// Loading the template onto the other channel gives it the same address.
		assertEquals(value("MessageFlow_2", "address"), value("MessageFlow_3", "address")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	@Test
	public void setsTheDefaultRouteAndDefinesAConditionOnTheOtherRoute() throws Exception {
		open("Router", new ContentBasedRoutingPattern(), null); //$NON-NLS-1$
		// Before a default route exists, the condition action is not offered on the route.
		assertNull(offered("SequenceFlow_3", DefineConditionFeature.class)); //$NON-NLS-1$
		run("SequenceFlow_2", SetAsDefaultFeature.class); //$NON-NLS-1$
		// Making SequenceFlow_2 the default sets it as the gateway's default flow.
		assertEquals(element("SequenceFlow_2"), ((ExclusiveGateway) element("ExclusiveGateway_1")).getDefault()); //$NON-NLS-1$ //$NON-NLS-2$
		// context still belongs to SequenceFlow_2, whose tooltip now marks it as the default
		// route.
		assertEquals("Default route", page.getDiagramTypeProvider().getCurrentToolBehaviorProvider() //$NON-NLS-1$
				.getToolTip(context.getPictogramElements()[0].getGraphicsAlgorithm()));

		onDialog(shell -> {
			List<Text> texts = widgets(shell, Text.class, new ArrayList<Text>());
			// The expression goes into the dialog's last text field.
			texts.get(texts.size() - 1).setText("/order/amount > 100"); //$NON-NLS-1$
			press(shell, IDialogConstants.OK_ID);
		});
		run("SequenceFlow_3", DefineConditionFeature.class); //$NON-NLS-1$
		SequenceFlow route = (SequenceFlow) element("SequenceFlow_3"); //$NON-NLS-1$
		assertNotNull(route.getConditionExpression());
		// context was set by the DefineConditionFeature lookup, so this is SequenceFlow_3's
		// tooltip.
		assertEquals("Condition: /order/amount > 100", page.getDiagramTypeProvider().getCurrentToolBehaviorProvider() //$NON-NLS-1$
				.getToolTip(context.getPictogramElements()[0].getGraphicsAlgorithm()));
	}

	@Test
	public void createsAScriptFromItsTemplateAndAssignsAnExistingOne() throws Exception {
		open("Script", new MappingPattern(), null); //$NON-NLS-1$
		set("CallActivity_1", "activityType", "Script"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		IProject project = page.getModelFile().getProject();
		// Creates the script folder so the two existing scripts can be written into it.
		Util.createPackageIfReqd(project, "src/main/resources/script"); //$NON-NLS-1$
		TestFlows.write(project.getFile("src/main/resources/script/script9.groovy"), ""); //$NON-NLS-1$ //$NON-NLS-2$
		TestFlows.write(project.getFile("src/main/resources/script/script10.groovy"), ""); //$NON-NLS-1$ //$NON-NLS-2$
		// the proposed name follows the highest number taken; a name without an extension gets ".groovy"
		List<String> proposed = new ArrayList<String>();
		// The predicate records every field ending in .groovy, since add returns true, and the
		// first such field gets the plain name orders.
		onDialog(shell -> finish(shell, name -> name.endsWith(".groovy") && proposed.add(name), "orders")); //$NON-NLS-1$ //$NON-NLS-2$
		run("CallActivity_1", CreateScriptFeature.class); //$NON-NLS-1$
		// With script9 and script10 present, the proposal is script11: 10 counts as highest, not
		// the lexically last script9.
		assertEquals("[script11.groovy]", proposed.toString()); //$NON-NLS-1$
		// Removed so that row 0 of the assign dialog later is the created script.
		project.getFile("src/main/resources/script/script9.groovy").delete(true, null); //$NON-NLS-1$
		project.getFile("src/main/resources/script/script10.groovy").delete(true, null); //$NON-NLS-1$
		String script = value("CallActivity_1", "script"); //$NON-NLS-1$ //$NON-NLS-2$
		IFile file = page.getModelFile().getProject().getFile("src/main/resources/script/" + script); //$NON-NLS-1$
		// The typed name without extension was stored as orders.groovy.
		assertTrue(script, file.exists() && script.equals("orders.groovy")); //$NON-NLS-1$
		String text = new String(file.getContents().readAllBytes(), "UTF-8"); //$NON-NLS-1$
		// The new script's content is the bundle's script template, unchanged.
		assertEquals(new String(FileLocator.openStream(PluginActivator.getDefault().getBundle(), new Path("resources/templates/script.groovy"), false).readAllBytes(), "UTF-8"), text); //$NON-NLS-1$ //$NON-NLS-2$
		TestFlows.processEvents();
		// Creating the script also opens it in an editor.
		assertEquals(file, TestFlows.page().getActiveEditor().getEditorInput().getAdapter(IFile.class));

		TestFlows.page().activate(editor);
		set("CallActivity_1", "script", ""); //$NON-NLS-1$ //$NON-NLS-2$
		onDialog(ContextMenuTest::chooseFirstRow);
		run("CallActivity_1", AssignScriptProcessorFeature.class); //$NON-NLS-1$
		// Assigning picks the existing script again after its name was cleared.
		assertEquals(script, value("CallActivity_1", "script")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void savesAFlowStepAsTemplateAndLoadsIt() throws Exception {
		open("StepTemplate", new MappingPattern(), null); //$NON-NLS-1$
		// Removes an earlier run's template so the file check proves this save wrote it.
		new File(Util.TEMPLATE_LOCATION, "Encryptor.fst").delete(); //$NON-NLS-1$
		set("CallActivity_1", "activityType", "Encrypt"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		set("CallActivity_1", "Key_Length", "256"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		onDialog(shell -> {
			widgets(shell, Text.class, new ArrayList<Text>()).get(0).setText("Encryptor"); //$NON-NLS-1$
			press(shell, IDialogConstants.OK_ID);
		});
		run("CallActivity_1", SaveFlowStepTemplateFeature.class); //$NON-NLS-1$
		// The template is saved while Key_Length is 256.
		assertTrue(new File(Util.TEMPLATE_LOCATION, "Encryptor.fst").isFile()); //$NON-NLS-1$

		set("CallActivity_1", "Key_Length", "128"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		onDialog(ContextMenuTest::chooseFirstRow);
		run("CallActivity_1", LoadFlowStepTemplateFeature.class); //$NON-NLS-1$
		// Loading the template restores 256 over the later value.
		assertEquals("256", value("CallActivity_1", "Key_Length")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void assignsASubProcessPoolAndTogglesLooping() throws Exception {
		open("ProcessCall", new MappingPattern(), null); //$NON-NLS-1$
		set("CallActivity_1", "activityType", "ProcessCallElement"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		TransactionalEditingDomain domain = page.getEditingDomain();
		// Adds a process with processType directCall and a pool on it in one command, giving the
		// assign dialog a pool to list.
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				Definitions definitions = page.getModelHandler().getDefinitions();
				org.eclipse.bpmn2.Process local = Bpmn2Factory.eINSTANCE.createProcess();
				local.setId("Process_Local"); //$NON-NLS-1$
				definitions.getRootElements().add(local);
				ProcessorsPropertyUtil.updateValue(local, "processType", "directCall"); //$NON-NLS-1$ //$NON-NLS-2$
				Participant pool = Bpmn2Factory.eINSTANCE.createParticipant();
				pool.setId("Participant_Local"); //$NON-NLS-1$
				pool.setName("Local Process"); //$NON-NLS-1$
				pool.setProcessRef(local);
				((Collaboration) element("Collaboration_1")).getParticipants().add(pool); //$NON-NLS-1$
			}
		});
		onDialog(ContextMenuTest::chooseFirstRow);
		run("CallActivity_1", AssignSubProcessPoolFeature.class); //$NON-NLS-1$
		// Assigning the pool stores its process id on the step.
		assertEquals("Process_Local", value("CallActivity_1", "processId")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// The first run adds loop characteristics and marks the step as a looping process.
		run("CallActivity_1", DefineLoopCharacteristicsFeature.class); //$NON-NLS-1$
		CallActivity call = (CallActivity) element("CallActivity_1"); //$NON-NLS-1$
		assertNotNull(call.getLoopCharacteristics());
		assertEquals("LoopingProcess", value("CallActivity_1", "subActivityType")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// showView makes the Properties view visible, so its current page exists for the search
		// below.
		PageBookView sheet = (PageBookView) TestFlows.page().showView("org.eclipse.ui.views.PropertySheet"); //$NON-NLS-1$
		TestFlows.page().activate(editor);
		// Selecting the step makes the Properties view show its sections, including the loop
		// condition.
		page.selectPictogramElements(context.getPictogramElements());
		TestFlows.processEvents();
		Text condition = null;
		// Keeps the text field that follows the last Condition: label among its parent's children;
		// without such a label condition stays null.
		for (Label label : widgets((Composite) sheet.getCurrentPage().getControl(), Label.class, new ArrayList<Label>())) {
			List<Control> siblings = java.util.Arrays.asList(label.getParent().getChildren());
			condition = "Condition:".equals(label.getText()) ? (Text) siblings.get(siblings.indexOf(label) + 1) : condition; //$NON-NLS-1$
		}
		condition.setText("${header.next} = 'true'"); //$NON-NLS-1$
		// Typing into the property field is enough to store the expression on the call.
		assertEquals("${header.next} = 'true'", ProcessCallUtility.getPersistedExpressionValue(call)); //$NON-NLS-1$
		// A second run removes the loop characteristics again.
		run("CallActivity_1", DefineLoopCharacteristicsFeature.class); //$NON-NLS-1$
		assertNull(call.getLoopCharacteristics());
	}

	@Test
	public void definesAContentFilterWithXPathProposalsFromTheWsdlOfTheSenderChannel() throws Exception {
		open("ContentFilter", new ContentFilterPattern(), null); //$NON-NLS-1$
		// A temporary folder used as the interface repository, named through a system property.
		java.nio.file.Path repository = java.nio.file.Files.createTempDirectory("interfaces"); //$NON-NLS-1$
		System.setProperty("interface.repository", repository.toString()); //$NON-NLS-1$
		// A WSDL whose qualified schema declares an Order element holding an int Amount, used as
		// the input message of the one operation.
		java.nio.file.Files.writeString(repository.resolve("Order.wsdl"), "<wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" " //$NON-NLS-1$ //$NON-NLS-2$
				+ "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"urn:order\" targetNamespace=\"urn:order\">" //$NON-NLS-1$
				+ "<wsdl:types><xsd:schema targetNamespace=\"urn:order\" elementFormDefault=\"qualified\"><xsd:element name=\"Order\">" //$NON-NLS-1$
				+ "<xsd:complexType><xsd:sequence><xsd:element name=\"Amount\" type=\"xsd:int\"/></xsd:sequence></xsd:complexType>" //$NON-NLS-1$
				+ "</xsd:element></xsd:schema></wsdl:types><wsdl:message name=\"OrderMsg\"><wsdl:part name=\"p\" element=\"tns:Order\"/>" //$NON-NLS-1$
				+ "</wsdl:message><wsdl:portType name=\"OrderPort\"><wsdl:operation name=\"send\"><wsdl:input message=\"tns:OrderMsg\"/>" //$NON-NLS-1$
				+ "</wsdl:operation></wsdl:portType></wsdl:definitions>"); //$NON-NLS-1$
		AdvancePropertySectionInterface section = new AdvancePropertySectionInterface();
		// The section is driven directly, with the flow editor and an empty selection.
		section.setInput(editor, StructuredSelection.EMPTY);
		onDialog(ContextMenuTest::chooseFirstRow);
		// The dialog the interface update opens takes its first row, and the update reports
		// success.
		assertTrue(section.updateInterface(element("MessageFlow_1"))); //$NON-NLS-1$
		// the interface's Name link opens the imported WSDL from the stored key
		EditorHandler.openInterfaceEditor("ContentFilter", value("MessageFlow_1", "interfacekey")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("Order.wsdl", TestFlows.page().getActiveEditor().getEditorInput().getName()); //$NON-NLS-1$
		TestFlows.page().activate(editor);
		run("MessageFlow_1", ConfigureChannelFeature.class); //$NON-NLS-1$
		// The channel page's table viewer is private and is read through reflection.
		java.lang.reflect.Field field = ChannelConfigurationPage.class.getDeclaredField("viewer"); //$NON-NLS-1$
		field.setAccessible(true);
		TableViewer viewer = (TableViewer) field.get(editor.getSelectedPage());
		for (Object property : (List<?>) viewer.getInput()) {
			if ("wsdlURL".equals(((PropertyType) property).getKey())) { //$NON-NLS-1$
				// Column 1 is the value column; editing the wsdlURL row puts a text cell editor
				// into the table.
				viewer.editElement(property, 1);
			}
		}
		Text cell = widgets(viewer.getTable(), Text.class, new ArrayList<Text>()).get(0);
		cell.setText("/wsdl/Order.wsdl"); //$NON-NLS-1$
		// DefaultSelection, as pressing Enter does, applies the cell value to the property.
		cell.notifyListeners(SWT.DefaultSelection, new Event());
		editor.doSave(null);
		List<String> proposals = new ArrayList<String>();
		onDialog(new Consumer<Shell>() {
			// Retries still allowed while the proposals are not loaded yet.
			private int tries;

			@Override
			public void accept(Shell shell) {
				try {
					// The dialog keeps its content-proposal adapter in a private field named
					// adapter.
					java.lang.reflect.Field field = shell.getData().getClass().getDeclaredField("adapter"); //$NON-NLS-1$
					field.setAccessible(true);
					for (IContentProposal proposal : ((ContentProposalAdapter) field.get(shell.getData())).getContentProposalProvider().getProposals("", 0)) { //$NON-NLS-1$
						proposals.add(proposal.getContent());
					}
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
				// Tries again every 100 ms while no proposal came, at most 30 times, about 3 s;
				// after that it goes on and the assertion below fails.
				if (proposals.isEmpty() && tries++ < 30) {
					shell.getDisplay().timerExec(100, () -> accept(shell));
					return;
				}
				// The prefix ns0 is the one ContextObjectHelper.prefix offers the first namespace
				// new to a flow, "ns" plus 0.
				widgets(shell, Text.class, new ArrayList<Text>()).get(0).setText("/ns0:Order/ns0:Amount"); //$NON-NLS-1$
				press(shell, IDialogConstants.OK_ID);
			}
		});
		run("CallActivity_1", DefineContentFilterFeature.class); //$NON-NLS-1$
		assertTrue(proposals.toString(), proposals.stream().anyMatch(p -> p.endsWith("Amount"))); //$NON-NLS-1$
		assertEquals("/ns0:Order/ns0:Amount", value("CallActivity_1", "wrapContent")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		TestFlows.processEvents();
		// The flow records the new prefix for urn:order in its namespace mapping.
		assertEquals("xmlns:ns0=urn:order", value("Collaboration_1", "namespaceMapping")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void readsACertificateFileAndStoresEachSubjectAndIssuerUnderTheNextIndex() throws Exception {
		open("Certificate", new MappingPattern(), null); //$NON-NLS-1$
		File crt = File.createTempFile("sender", ".crt"); //$NON-NLS-1$ //$NON-NLS-2$
		java.nio.file.Files.writeString(crt.toPath(), CERTIFICATE);
		X509Certificate certificate = CertificateUtility.getCertificateFromFilePath(crt.getAbsolutePath());
		// An empty path gives null instead of a certificate.
		assertNull(CertificateUtility.getCertificateFromFilePath("")); //$NON-NLS-1$
		// The canonical form of the subject, lower case with commas between parts.
		String subject = certificate.getSubjectX500Principal().getName(X500Principal.CANONICAL);
		BaseElement sender = element("Participant_Sender"); //$NON-NLS-1$
		TransactionalEditingDomain domain = page.getEditingDomain();
		for (int i = 0; i < 2; i++) {
			domain.getCommandStack().execute(new RecordingCommand(domain) {
				@Override
				protected void doExecute() {
					// Each run passes the current role count as index, so the second certificate
					// entry lands after the first.
					CertificateUtility.updateCertificateForParticipant(subject, subject, CertificateUtility.readRoles(sender).size(), sender);
				}
			});
		}
		assertEquals("cn=sender,o=acme", subject); //$NON-NLS-1$
		assertEquals(subject, value("Participant_Sender", "subject1")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(subject, value("Participant_Sender", "issuer1")); //$NON-NLS-1$ //$NON-NLS-2$
		// Two runs leave two roles on the sender.
		assertEquals(2, CertificateUtility.readRoles(sender).size());
	}

	/**
	 * PEM text written to a temporary file and read back; only its canonical subject is checked.
	 */
	private static final String CERTIFICATE = "-----BEGIN CERTIFICATE-----\n" //$NON-NLS-1$
			+ "MIIBWjCCAQCgAwIBAgIJAILeKONWkRCAMAoGCCqGSM49BAMDMCAxDTALBgNVBAoT\n" //$NON-NLS-1$
			+ "BEFjbWUxDzANBgNVBAMTBlNlbmRlcjAgFw0yNjEyMTcxMDU3NDVaGA8yMTI2MTEy\n" //$NON-NLS-1$
			+ "MzEwNTc0NVowIDENMAsGA1UEChMEQWNtZTEPMA0GA1UEAxMGU2VuZGVyMFkwEwYH\n" //$NON-NLS-1$
			+ "KoZIzj0CAQYIKoZIzj0DAQcDQgAE5Yqwwg++Kqc1l9yVGJfYlsd3AdhG3gD0s1p+\n" //$NON-NLS-1$
			+ "CAIt22aNaFvGcujtJ6vTyTS4ffj6u6qiDx0dOTra8PfXOkSZDaMhMB8wHQYDVR0O\n" //$NON-NLS-1$
			+ "BBYEFIm7TJGwFWbaWHAiqDSuB6fPmjaQMAoGCCqGSM49BAMDA0gAMEUCIQDJ699A\n" //$NON-NLS-1$
			+ "vAbMz6BQIlrgV00d18V3TfBZJYUp6GqRGEBRQgIgC0gRpHoK38Zsv/EzLOV0qXsz\n" //$NON-NLS-1$
			+ "KYYgA/rII9ZJh8CWaJk=\n-----END CERTIFICATE-----\n"; //$NON-NLS-1$
}
