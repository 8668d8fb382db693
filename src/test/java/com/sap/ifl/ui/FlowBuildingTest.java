/*
 * Drives the integration flow editor the way a user builds a flow. It creates steps from palette
 * entries, draws and reconnects sequence and message flows, runs context menu operations, and
 * deletes, copies and pastes elements. It then checks the BPMN2 model, the diagram shapes and
 * their layout. Each test first calls open, or show for an existing file. These set the shared
 * page, fp and diagram fields, and every helper reads them. Changes go through executeFeature or
 * recording commands on the editing domain's command stack, so undo and save/reopen round trips
 * can be checked afterwards. Each editor is closed without saving after each test.
 */
package com.sap.ifl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.modeler.core.model.Bpmn2ModelerFactory;
import org.eclipse.bpmn2.ParallelGateway;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.graphiti.features.context.impl.AddContext;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.algorithms.Image;
import org.eclipse.graphiti.mm.algorithms.AbstractText;
import org.eclipse.graphiti.mm.algorithms.styles.Style;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.mm.pictograms.ConnectionDecorator;
import com.sap.ifl.ui.multicast.MulticastUtil;
import com.sap.ifl.ui.multicast.ProcessingSequence;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.Collaboration;
import org.eclipse.bpmn2.DataStoreReference;
import org.eclipse.bpmn2.EndEvent;
import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.bpmn2.FlowNode;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.bpmn2.StartEvent;
import org.eclipse.bpmn2.SubProcess;
import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.ICreateConnectionFeature;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IDeleteFeature;
import org.eclipse.graphiti.features.IFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IReconnectionFeature;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.impl.CreateConnectionContext;
import org.eclipse.graphiti.features.context.impl.CreateContext;
import org.eclipse.graphiti.features.context.impl.CustomContext;
import org.eclipse.graphiti.features.context.impl.DeleteContext;
import org.eclipse.graphiti.features.context.impl.ReconnectionContext;
import org.eclipse.graphiti.mm.pictograms.AnchorContainer;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.palette.IPaletteCompartmentEntry;
import org.eclipse.graphiti.palette.IToolEntry;
import org.eclipse.graphiti.palette.impl.ConnectionCreationToolEntry;
import org.eclipse.graphiti.palette.impl.ObjectCreationToolEntry;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.tb.IContextMenuEntry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.After;
import org.junit.Test;

import com.sap.ifl.model.ifl.TypeType;
import com.sap.ifl.pattern.IPatternSelection;
import com.sap.ifl.pattern.impl.ContentBasedRoutingPattern;
import com.sap.ifl.pattern.impl.InterfaceSplitPattern;
import com.sap.ifl.pattern.impl.SplitterPattern;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.ifl.ui.provider.IflowElementTypeManager;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;
import com.sap.it.ide.ui.core.api.pluggablity.AbstractFeature;
import com.sap.it.ide.ui.core.api.pluggablity.DefaultActivityFeatureContainer;

/** Building a flow in the editor: palette, connections, insert operations and layout, delete, paste. */
public class FlowBuildingTest {

	/**
	 * The page, feature provider and diagram are all reassigned by show. After a reopen, model
	 * objects found earlier belong to the closed editor and must be looked up again.
	 */
	private IntegrationFlowEditorPage page;
	private IFeatureProvider fp;
	private Diagram diagram;

	@After
	public void closeEditors() {
		// Unsaved changes are discarded, so no save prompt blocks the next test.
		TestFlows.page().closeAllEditors(false);
	}

	private void open(String name, IPatternSelection pattern) throws Exception {
		// Each test passes its own project name; the flow file is always named Flow and is built
		// from the given pattern.
		show(TestFlows.createFlow(TestFlows.createProject(name), "Flow", pattern)); //$NON-NLS-1$
	}

	private void show(IFile file) throws Exception {
		// All three fields are taken from the editor that has just been opened, replacing any
		// earlier one.
		page = (IntegrationFlowEditorPage) ((IntegrationFlowMultiPageEditor) TestFlows.open(file)).getGraphicalEditorPage();
		fp = page.getDiagramTypeProvider().getFeatureProvider();
		diagram = page.getDiagramTypeProvider().getDiagram();
	}

	private <T extends BaseElement> T find(Class<T> type, String id) {
		// Walks every element under the definitions, depth first, and returns the first one of the
		// type with that exact id, or null when none matches.
		for (Iterator<EObject> it = page.getModelHandler().getDefinitions().eAllContents(); it.hasNext();) {
			EObject next = it.next();
			if (type.isInstance(next) && id.equals(((BaseElement) next).getId())) {
				return type.cast(next);
			}
		}
		return null;
	}

	private PictogramElement pe(EObject bo) {
		// Takes the first pictogram element linked to the object; List.get throws when the object
		// has no shape on this diagram.
		return Graphiti.getLinkService().getPictogramElements(diagram, bo).get(0);
	}

	private Object execute(IFeature feature, IContext context) {
		// Pending UI events are handled after each feature so that refreshes and layout have
		// settled before the caller asserts.
		Object result = page.getDiagramBehavior().executeFeature(feature, context);
		TestFlows.processEvents();
		return result;
	}

	private ICreateFeature tool(String label) {
		// Searches every palette compartment for a creation tool with exactly this label. A
		// missing entry fails the test at once, whereas menu returns null.
		for (IPaletteCompartmentEntry compartment : page.getDiagramTypeProvider().getCurrentToolBehaviorProvider().getPalette()) {
			for (IToolEntry entry : compartment.getToolEntries()) {
				if (entry instanceof ObjectCreationToolEntry && label.equals(entry.getLabel())) {
					return ((ObjectCreationToolEntry) entry).getCreateFeature();
				}
			}
		}
		throw new AssertionError("no palette entry " + label); //$NON-NLS-1$
	}

	private ICreateConnectionFeature connector(String label) {
		for (IPaletteCompartmentEntry compartment : page.getDiagramTypeProvider().getCurrentToolBehaviorProvider().getPalette()) {
			for (IToolEntry entry : compartment.getToolEntries()) {
				if (entry instanceof ConnectionCreationToolEntry && label.equals(entry.getLabel())) {
					// Takes the first create-connection feature of the matching palette connection
					// tool.
					return ((ConnectionCreationToolEntry) entry).getCreateConnectionFeatures().get(0);
				}
			}
		}
		throw new AssertionError("no palette entry " + label); //$NON-NLS-1$
	}

	/** Creates through the feature where the target allows it; null where it does not. */
	private BaseElement create(ICreateFeature feature, ContainerShape target) {
		CreateContext context = new CreateContext();
		context.setTargetContainer(target);
		// Every element is placed at (60, 40) inside the target. Asking canCreate first lets a
		// refused target return null without executing anything. On success, at least one shape
		// must link to the new element.
		context.setLocation(60, 40);
		if (!feature.canCreate(context)) {
			return null;
		}
		BaseElement created = (BaseElement) ((Object[]) execute(feature, context))[0];
		assertFalse(Graphiti.getLinkService().getPictogramElements(diagram, created).isEmpty());
		return created;
	}

	private CreateConnectionContext connection(EObject source, EObject target) {
		CreateConnectionContext context = new CreateConnectionContext();
		context.setSourcePictogramElement(pe(source));
		context.setTargetPictogramElement(pe(target));
		// Both ends use the chopbox anchor of the element's shape, which the code casts to
		// AnchorContainer.
		context.setSourceAnchor(Graphiti.getPeService().getChopboxAnchor((AnchorContainer) pe(source)));
		context.setTargetAnchor(Graphiti.getPeService().getChopboxAnchor((AnchorContainer) pe(target)));
		return context;
	}

	/** The context menu entry (top level or in a group) of the element with that text. */
	private IFeature menu(EObject bo, String text) {
		// An entry with children is searched only through its children; an entry without children
		// is compared itself. A group's own text therefore never matches. The result is null when
		// nothing matches, which tests use to assert that an operation is not offered.
		CustomContext context = new CustomContext(new PictogramElement[] { pe(bo) });
		for (IContextMenuEntry entry : page.getDiagramTypeProvider().getCurrentToolBehaviorProvider().getContextMenu(context)) {
			for (IContextMenuEntry e : entry.getChildren().length > 0 ? entry.getChildren() : new IContextMenuEntry[] { entry }) {
				if (text.equals(e.getText())) {
					return (IFeature) e.getFeature();
				}
			}
		}
		return null;
	}

	/** The text of the shape's (last) text child: its label. */
	private static String label(PictogramElement shape) {
		String label = null;
		for (Shape child : ((ContainerShape) shape).getChildren()) {
			// Each text child overwrites the result, so the last one wins; a shape without text
			// children gives null.
			label = child.getGraphicsAlgorithm() instanceof AbstractText ? ((AbstractText) child.getGraphicsAlgorithm()).getValue() : label;
		}
		return label;
	}

	/** Renames as the Properties view does: in a recording command on the editing domain's command stack. */
	private void rename(BaseElement element, String name) {
		// The command is executed on the stack, so it becomes one undoable step. The reflective
		// eSet on the "name" feature works for any element class that has that feature.
		page.getEditingDomain().getCommandStack().execute(new RecordingCommand(page.getEditingDomain()) {
			@Override
			protected void doExecute() {
				element.eSet(element.eClass().getEStructuralFeature("name"), name); //$NON-NLS-1$
			}
		});
	}

	private Collaboration collaboration() {
		return find(Collaboration.class, "Collaboration_1"); //$NON-NLS-1$
	}

	@Test
	public void endpointsAndIntegrationProcessFromThePalette() throws Exception {
		open("PaletteParticipants", new ContentBasedRoutingPattern()); //$NON-NLS-1$
		ContainerShape pool = (ContainerShape) pe(find(Participant.class, "Participant_Process")); //$NON-NLS-1$
		// The Sender tool refuses the pool as target and succeeds on the bare diagram; both
		// endpoints join the collaboration's participants.
		assertNull(create(tool("Sender"), pool)); //$NON-NLS-1$
		Participant sender = (Participant) create(tool("Sender"), diagram); //$NON-NLS-1$
		Participant receiver = (Participant) create(tool("Receiver"), diagram); //$NON-NLS-1$
		assertTrue(collaboration().getParticipants().contains(sender));
		assertEquals(TypeType.ENDPOINT_SENDER, IflPropertyHelper.getParticipantType(sender));
		assertEquals(TypeType.ENDPOINT_RECEVIER, IflPropertyHelper.getParticipantType(receiver));
		assertNotNull(sender.getId());
		assertEquals("true", Graphiti.getPeService().getPropertyValue(pe(sender), "isHorizontal")); //$NON-NLS-1$ //$NON-NLS-2$
		// Counts the styles with id E-CLASS-TEXT among all diagram contents. One after two
		// endpoints were created means they share the style instead of each adding a copy.
		int textStyles = 0;
		for (Iterator<EObject> it = diagram.eAllContents(); it.hasNext();) {
			EObject next = it.next();
			textStyles += next instanceof Style && "E-CLASS-TEXT".equals(((Style) next).getId()) ? 1 : 0; //$NON-NLS-1$
		}
		assertEquals(1, textStyles);

		// renamed, the endpoint's label follows
		rename(sender, "Shop"); //$NON-NLS-1$
		assertEquals("Shop", label(pe(sender))); //$NON-NLS-1$
		assertEquals(1, pe(sender).getGraphicsAlgorithm().getLineWidth().intValue());

		// A new integration process participant gets a default name that its label shows. Its
		// process is added as a root element, with componentVersion and transactionalHandling
		// properties persisted on it.
		Participant process = (Participant) create(tool("Integration Process"), diagram); //$NON-NLS-1$
		assertEquals(TypeType.INTEGRATION_PROCESS, IflPropertyHelper.getParticipantType(process));
		assertEquals("Integration Process", process.getName()); //$NON-NLS-1$
		assertEquals("Integration Process", label(pe(process))); //$NON-NLS-1$
		assertTrue(page.getModelHandler().getDefinitions().getRootElements().contains(process.getProcessRef()));
		assertNotNull(ProcessorsPropertyUtil.getPersistedValueFromKey(process.getProcessRef(), "componentVersion")); //$NON-NLS-1$
		assertNotNull(ProcessorsPropertyUtil.getPersistedValueFromKey(process.getProcessRef(), "transactionalHandling")); //$NON-NLS-1$
	}

	@Test
	public void flowStepsFromThePaletteOnlyInTheProcess() throws Exception {
		open("PaletteSteps", new ContentBasedRoutingPattern()); //$NON-NLS-1$
		ContainerShape pool = (ContainerShape) pe(find(Participant.class, "Participant_Process")); //$NON-NLS-1$
		org.eclipse.bpmn2.Process process = find(org.eclipse.bpmn2.Process.class, "Process_1"); //$NON-NLS-1$
		Map<String, BaseElement> steps = new HashMap<>();
		// Each palette step is refused on the bare diagram, is accepted in the pool, and ends up
		// contained directly in the pool's process.
		for (String label : new String[] { "Mapping", "Splitter", "Router", "Start Message", "Timer Start", "Error End", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				"Escalation End", "Terminate Message", "Sub-Process", "Exception Subprocess" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			assertNull(label, create(tool(label), diagram));
			steps.put(label, create(tool(label), pool));
			assertSame(label, process, steps.get(label).eContainer());
		}
		assertEquals("Mapping", ProcessorsPropertyUtil.getPersistedValueFromKey(steps.get("Mapping"), "activityType")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// the error start event only inside an error event sub-process
		assertNull(create(tool("Error Start"), pool)); //$NON-NLS-1$
		SubProcess errorSubProcess = (SubProcess) steps.get("Exception Subprocess"); //$NON-NLS-1$
		// The Error Start tool is refused in the pool but accepted inside the exception
		// subprocess's shape, and the event ends up contained there.
		assertSame(errorSubProcess, create(tool("Error Start"), (ContainerShape) pe(errorSubProcess)).eContainer()); //$NON-NLS-1$

		// the data store of the feature provider and a pluggable step of the feature manager
		for (ICreateFeature feature : fp.getCreateFeatures()) {
			if ("Data Store".equals(feature.getCreateName())) { //$NON-NLS-1$
				assertNull(create(feature, diagram));
				assertTrue(create(feature, pool) instanceof DataStoreReference);
			}
		}
		// An anonymous AbstractFeature with all three arguments set to Aggregator; its feature
		// container is cast to DefaultActivityFeatureContainer to get a create feature bound to
		// fp, and the step's activityType is persisted as that name.
		AbstractFeature pluggable = new AbstractFeature("Aggregator", "Aggregator", "Aggregator") { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			@Override
			public String getName() {
				return "Aggregator"; //$NON-NLS-1$
			}
		};
		ICreateFeature step = ((DefaultActivityFeatureContainer) pluggable.getFeatureContainer()).getCreateFeature(fp);
		assertNull(create(step, diagram));
		CallActivity aggregator = (CallActivity) create(step, pool);
		assertEquals("Aggregator", ProcessorsPropertyUtil.getPersistedValueFromKey(aggregator, "activityType")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void connectionsDrawnAndReconnected() throws Exception {
		open("Connections", new ContentBasedRoutingPattern()); //$NON-NLS-1$
		ICreateConnectionFeature sequence = connector("Sequence Flow"), channel = connector("Message Flow"); //$NON-NLS-1$ //$NON-NLS-2$
		StartEvent start = find(StartEvent.class, "StartEvent_1"); //$NON-NLS-1$
		ExclusiveGateway router = find(ExclusiveGateway.class, "ExclusiveGateway_1"); //$NON-NLS-1$
		EndEvent end = find(EndEvent.class, "EndEvent_1"); //$NON-NLS-1$
		Participant sender = find(Participant.class, "Participant_Sender"); //$NON-NLS-1$
		Participant receiver = find(Participant.class, "Participant_Receiver1"); //$NON-NLS-1$
		// The sequence flow tool refuses a self loop, a connection starting at an end event, and
		// one ending at a start event.
		assertFalse(sequence.canCreate(connection(router, router)));
		assertFalse(sequence.canStartConnection(connection(end, router)));
		assertFalse(sequence.canCreate(connection(router, start)));
		// The message flow tool refuses start to end event, sender to end event, receiver to start
		// event, and the process pool to a receiver.
		assertFalse(channel.canCreate(connection(start, end)));
		assertFalse(channel.canCreate(connection(sender, end)));
		assertFalse(channel.canCreate(connection(receiver, start)));
		assertFalse(channel.canCreate(connection(find(Participant.class, "Participant_Process"), receiver))); //$NON-NLS-1$

		// Drawing from the start event to the router gives a SequenceFlow whose target is the
		// router, listed as an outgoing flow of the start event.
		Connection drawn = (Connection) execute(sequence, connection(start, router));
		SequenceFlow flow = (SequenceFlow) Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(drawn);
		assertSame(router, flow.getTargetRef());
		assertTrue(start.getOutgoing().contains(flow));
		// A message flow from the sender to the start event is added to the collaboration's
		// message flows.
		Connection channelDrawn = (Connection) execute(channel, connection(sender, start));
		assertTrue(collaboration().getMessageFlows().contains(Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(channelDrawn)));

		// The context moves the connection's current end to a chopbox anchor on the end event; the
		// location argument is null, and RECONNECT_TARGET marks the target side as the one that
		// changes.
		ReconnectionContext reconnect = new ReconnectionContext(drawn, drawn.getEnd(),
				Graphiti.getPeService().getChopboxAnchor((AnchorContainer) pe(end)), null);
		reconnect.setTargetPictogramElement(pe(end));
		reconnect.setReconnectType(ReconnectionContext.RECONNECT_TARGET);
		IReconnectionFeature reconnection = fp.getReconnectionFeature(reconnect);
		execute(reconnection, reconnect);
		assertSame(end, flow.getTargetRef());
		// The same context aimed at the start event is refused, matching the earlier refusal to
		// end a sequence flow at a start event.
		reconnect.setTargetPictogramElement(pe(start));
		assertFalse(reconnection.canReconnect(reconnect));
	}

	@Test
	public void insertAStepAndAddAReceiverThroughTheContextMenu() throws Exception {
		open("Insert", new ContentBasedRoutingPattern()); //$NON-NLS-1$
		SequenceFlow route = find(SequenceFlow.class, "SequenceFlow_2"); //$NON-NLS-1$
		EndEvent end = (EndEvent) route.getTargetRef();
		// Add Mapping splits the route. The route now ends at the new mapping, and the mapping's
		// own outgoing flow leads to the old end event. The route's existing connection is kept
		// and its end is moved to the mapping's shape.
		execute(menu(route, "Add Mapping"), new CustomContext(new PictogramElement[] { pe(route) })); //$NON-NLS-1$
		FlowNode mapping = route.getTargetRef();
		assertEquals("Mapping", ProcessorsPropertyUtil.getPersistedValueFromKey(mapping, "activityType")); //$NON-NLS-1$ //$NON-NLS-2$
		assertSame(end, mapping.getOutgoing().get(0).getTargetRef());
		assertSame(pe(mapping), ((Connection) pe(route)).getEnd().getParent());
		// laid out: the pool right of the sender, the end events at its right edge, the mapping between router and end
		GraphicsAlgorithm pool = pe(find(Participant.class, "Participant_Process")).getGraphicsAlgorithm(); //$NON-NLS-1$
		assertEquals(250, pool.getX());
		assertEquals(pool.getWidth() - 50, pe(end).getGraphicsAlgorithm().getX());
		int x = pe(mapping).getGraphicsAlgorithm().getX();
		GraphicsAlgorithm router = pe(route.getSourceRef()).getGraphicsAlgorithm();
		assertTrue("x " + x, x >= router.getX() + router.getWidth() && x < pe(end).getGraphicsAlgorithm().getX());
		rename(mapping, "Orders"); //$NON-NLS-1$
		assertEquals("Orders", label(pe(mapping))); //$NON-NLS-1$
		// saved and reopened, the laid-out diagram stays
		IEditorPart editor = TestFlows.page().getActiveEditor();
		editor.doSave(null);
		TestFlows.page().closeAllEditors(false);
		show(editor.getEditorInput().getAdapter(IFile.class));
		assertEquals(x, pe(find(CallActivity.class, mapping.getId())).getGraphicsAlgorithm().getX());
		assertEquals(250, pe(find(Participant.class, "Participant_Process")).getGraphicsAlgorithm().getX()); //$NON-NLS-1$
		route = find(SequenceFlow.class, "SequenceFlow_2"); //$NON-NLS-1$

		ExclusiveGateway gateway = (ExclusiveGateway) route.getSourceRef();
		// This gateway does not offer the interface split operation. Add Receiver adds a third
		// outgoing route and one more participant. It also adds a new end event with a single
		// incoming flow, and the newest message flow starts from that end event.
		assertNull(menu(gateway, IflowElementTypeManager.getInstance().getOperationLabel(IflowElementTypeManager.ADD_Interface)));
		int participants = collaboration().getParticipants().size();
		execute(menu(gateway, "Add Receiver"), new CustomContext(new PictogramElement[] { pe(gateway) })); //$NON-NLS-1$
		assertEquals(3, gateway.getOutgoing().size());
		assertEquals(participants + 1, collaboration().getParticipants().size());
		EndEvent added = (EndEvent) gateway.getOutgoing().get(2).getTargetRef();
		assertEquals(1, added.getIncoming().size());
		MessageFlow channel = collaboration().getMessageFlows().get(collaboration().getMessageFlows().size() - 1);
		assertSame(added, channel.getSourceRef());
	}

	@Test
	public void aRouterWhoseRouteLoopsBackStillTakesAReceiver() throws Exception {
		open("LoopBack", new ContentBasedRoutingPattern()); //$NON-NLS-1$
		SequenceFlow route = find(SequenceFlow.class, "SequenceFlow_2"); //$NON-NLS-1$
		ExclusiveGateway gateway = (ExclusiveGateway) route.getSourceRef();
		execute(menu(route, "Add Mapping"), new CustomContext(new PictogramElement[] { pe(route) })); //$NON-NLS-1$
		// Drawing a sequence flow from the inserted mapping back to the gateway closes a loop; Add
		// Receiver must still add one participant.
		assertNotNull(execute(connector("Sequence Flow"), connection(route.getTargetRef(), gateway))); //$NON-NLS-1$
		int participants = collaboration().getParticipants().size();
		execute(menu(gateway, "Add Receiver"), new CustomContext(new PictogramElement[] { pe(gateway) })); //$NON-NLS-1$
		assertEquals(participants + 1, collaboration().getParticipants().size());
	}

	/** Add Mapping on the Splitter pattern's first flow (Start to Splitter): the new step comes after that flow's element in the file. */
	private CallActivity insertAMappingAfterTheStart() throws Exception {
		// In the Splitter pattern SequenceFlow_1 runs from the start event to the splitter; after
		// Add Mapping its target is the new mapping.
		open("InsertFirst", new SplitterPattern()); //$NON-NLS-1$
		SequenceFlow first = find(SequenceFlow.class, "SequenceFlow_1"); //$NON-NLS-1$
		execute(menu(first, "Add Mapping"), new CustomContext(new PictogramElement[] { pe(first) })); //$NON-NLS-1$
		return (CallActivity) first.getTargetRef();
	}

	@Test
	public void insertLaysTheStepsOutInSequenceOrderWithoutOverlap() throws Exception {
		FlowNode node = insertAMappingAfterTheStart();
		GraphicsAlgorithm sender = pe(find(Participant.class, "Participant_Sender")).getGraphicsAlgorithm(); //$NON-NLS-1$
		assertTrue(pe(find(Participant.class, "Participant_Process")).getGraphicsAlgorithm().getX() >= sender.getX() + sender.getWidth()); //$NON-NLS-1$
		// The walk starts at the mapping's predecessor and follows each node's first outgoing flow
		// until a node has none. right holds the previous shape's right edge. Example: a start
		// shape at x 20 with width 32 sets right to 52, so the next step must have x of at least
		// 52.
		node = node.getIncoming().get(0).getSourceRef();
		for (int right = 0; !node.getOutgoing().isEmpty(); node = node.getOutgoing().get(0).getTargetRef()) {
			GraphicsAlgorithm ga = pe(node).getGraphicsAlgorithm();
			assertTrue(node.getId() + " at " + ga.getX() + ", previous ends at " + right, ga.getX() >= right); //$NON-NLS-1$ //$NON-NLS-2$
			right = ga.getX() + ga.getWidth();
		}
	}

	@Test
	public void aFlowWhoseSequenceFlowPrecedesItsTargetLoadsAndSavesEachReferenceOnce() throws Exception {
		String id = insertAMappingAfterTheStart().getId();
		IFile file = TestFlows.page().getActiveEditor().getEditorInput().getAdapter(IFile.class);
		// Two save and reopen rounds are done, so a reference duplicated on loading would also be
		// saved, and would show up as a second copy on the next load.
		for (int round = 0; round < 2; round++) {
			TestFlows.page().getActiveEditor().doSave(null);
			TestFlows.page().closeAllEditors(false);
			show(file);
		}
		CallActivity mapping = find(CallActivity.class, id);
		assertEquals(1, mapping.getIncoming().size());
		assertEquals(1, mapping.getOutgoing().size());
		String xml = new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8);
		// Splitting with limit -1 keeps trailing empty strings, so the piece count minus one is
		// the number of matches. Example: "a<x>b<x>" splits into "a", "b" and "", giving 2.
		assertEquals(xml, 1, xml.split("<bpmn2:incoming>SequenceFlow_1</bpmn2:incoming>", -1).length - 1); //$NON-NLS-1$
	}

	@Test
	public void interfaceSplitOnARouterToOneReceiver() throws Exception {
		open("InterfaceSplit", new InterfaceSplitPattern()); //$NON-NLS-1$
		ExclusiveGateway router = find(ExclusiveGateway.class, "ExclusiveGateway_1"); //$NON-NLS-1$
		// The interface split adds a third outgoing route without adding a participant. The newest
		// message flow runs from the new route's target to the existing Receiver1.
		IFeature split = menu(router, IflowElementTypeManager.getInstance().getOperationLabel(IflowElementTypeManager.ADD_Interface));
		int participants = collaboration().getParticipants().size();
		execute(split, new CustomContext(new PictogramElement[] { pe(router) }));
		assertEquals(3, router.getOutgoing().size());
		assertEquals(participants, collaboration().getParticipants().size());
		MessageFlow channel = collaboration().getMessageFlows().get(collaboration().getMessageFlows().size() - 1);
		assertSame(router.getOutgoing().get(2).getTargetRef(), channel.getSourceRef());
		assertSame(find(Participant.class, "Participant_Receiver1"), channel.getTargetRef()); //$NON-NLS-1$
	}

	@Test
	public void deleteReconnectsKeepsTheDefaultRouteAndUndoes() throws Exception {
		open("Delete", new InterfaceSplitPattern()); //$NON-NLS-1$
		ExclusiveGateway router = find(ExclusiveGateway.class, "ExclusiveGateway_1"); //$NON-NLS-1$
		SequenceFlow defaultRoute = find(SequenceFlow.class, "SequenceFlow_3"); //$NON-NLS-1$
		SequenceFlow conditional = find(SequenceFlow.class, "SequenceFlow_2"); //$NON-NLS-1$
		assertSame(defaultRoute, router.getDefault());
		EndEvent end = (EndEvent) defaultRoute.getTargetRef();
		// A mapping is inserted on both the default and the conditional route, so each route now
		// ends at a mapping.
		for (SequenceFlow route : new SequenceFlow[] { defaultRoute, conditional }) {
			execute(menu(route, "Add Mapping"), new CustomContext(new PictogramElement[] { pe(route) })); //$NON-NLS-1$
		}
		FlowNode mapping = defaultRoute.getTargetRef();
		SequenceFlow after = mapping.getOutgoing().get(0);
		DeleteContext delete = new DeleteContext(pe(mapping));
		IDeleteFeature feature = fp.getDeleteFeature(delete);
		// Deleting the mapping removes it, its shape, the route into it and the flow out of it. A
		// new bridge flow from the router to the old end event becomes the router's default route.
		// The bridge is named Route 2, has no condition, and is drawn.
		execute(feature, delete);
		org.eclipse.bpmn2.Process process = (org.eclipse.bpmn2.Process) router.eContainer();
		assertFalse(process.getFlowElements().contains(mapping));
		assertFalse(process.getFlowElements().contains(defaultRoute));
		assertFalse(process.getFlowElements().contains(after));
		assertTrue(Graphiti.getLinkService().getPictogramElements(diagram, mapping).isEmpty());
		SequenceFlow bridge = router.getDefault();
		assertNotEquals(defaultRoute, bridge);
		assertSame(end, bridge.getTargetRef());
		assertEquals("Route 2", bridge.getName()); //$NON-NLS-1$
		assertNull(bridge.getConditionExpression());
		assertFalse(Graphiti.getLinkService().getPictogramElements(diagram, bridge).isEmpty());

		FlowNode conditionalMapping = conditional.getTargetRef();
		delete = new DeleteContext(pe(conditionalMapping));
		execute(fp.getDeleteFeature(delete), delete);
		// The bridge for the conditional route is taken as the router's last outgoing flow; it
		// keeps the name Route 1 and a condition expression.
		SequenceFlow conditionalBridge = router.getOutgoing().get(router.getOutgoing().size() - 1);
		assertEquals("Route 1", conditionalBridge.getName()); //$NON-NLS-1$
		assertNotNull(conditionalBridge.getConditionExpression());

		// Two undos revert both deletes in reverse order. The original default route then targets
		// the mapping again, and the mapping has its shape back.
		page.getEditingDomain().getCommandStack().undo();
		page.getEditingDomain().getCommandStack().undo();
		TestFlows.processEvents();
		assertSame(defaultRoute, router.getDefault());
		assertSame(mapping, defaultRoute.getTargetRef());
		assertTrue(process.getFlowElements().contains(mapping));
		assertFalse(Graphiti.getLinkService().getPictogramElements(diagram, mapping).isEmpty());
	}

	@Test
	public void deleteTheProcessRemovesItsChildrenAndChannels() throws Exception {
		open("DeletePool", new InterfaceSplitPattern()); //$NON-NLS-1$
		Participant pool = find(Participant.class, "Participant_Process"); //$NON-NLS-1$
		org.eclipse.bpmn2.Process process = pool.getProcessRef();
		DeleteContext delete = new DeleteContext(pe(pool));
		// Deleting the process pool removes the participant, its process among the root elements
		// and every message flow. It leaves 2 top-level shapes and no connections on the diagram.
		execute(fp.getDeleteFeature(delete), delete);
		assertFalse(collaboration().getParticipants().contains(pool));
		assertFalse(page.getModelHandler().getDefinitions().getRootElements().contains(process));
		assertTrue(collaboration().getMessageFlows().isEmpty());
		assertEquals(2, diagram.getChildren().size());
		assertTrue(diagram.getConnections().isEmpty());
	}

	@Test
	public void pasteGivesNewIdsAndKeepsTheDefaultRoute() throws Exception {
		open("Paste", new InterfaceSplitPattern()); //$NON-NLS-1$
		ExclusiveGateway router = find(ExclusiveGateway.class, "ExclusiveGateway_1"); //$NON-NLS-1$
		EndEvent end = find(EndEvent.class, "EndEvent_2"); //$NON-NLS-1$
		// Copies the router together with EndEvent_2. The mouse-down lands 20 right of the pool's
		// left edge and 80 above its bottom, and selects the pool, which the paste then targets.
		page.selectPictogramElements(new PictogramElement[] { pe(router), pe(end) });
		TestFlows.runAction(page, ActionFactory.COPY);
		ContainerShape pool = (ContainerShape) pe(find(Participant.class, "Participant_Process")); //$NON-NLS-1$
		Event click = new Event(); // selects the pool, the paste goes where it was clicked
		click.button = 1;
		click.x = pool.getGraphicsAlgorithm().getX() + 20;
		click.y = pool.getGraphicsAlgorithm().getY() + pool.getGraphicsAlgorithm().getHeight() - 80;
		page.getGraphicalViewer().getControl().notifyListeners(SWT.MouseDown, click);
		TestFlows.runAction(page, ActionFactory.PASTE);
		org.eclipse.bpmn2.Process process = find(org.eclipse.bpmn2.Process.class, "Process_1"); //$NON-NLS-1$
		ExclusiveGateway copy = null;
		// Ends with the last ExclusiveGateway in the process other than the router, which is the
		// pasted copy.
		for (Object element : process.getFlowElements()) {
			copy = element instanceof ExclusiveGateway && element != router ? (ExclusiveGateway) element : copy;
		}
		assertNotEquals(router.getId(), copy.getId());
		assertNotNull(copy.getDefault());
		// The pasted default route has its own id, starts at the copy, ends at a new end event
		// rather than EndEvent_2, and is drawn.
		assertNotEquals(router.getDefault().getId(), copy.getDefault().getId());
		assertSame(copy, copy.getDefault().getSourceRef());
		assertNotEquals(end.getId(), copy.getDefault().getTargetRef().getId());
		assertFalse(Graphiti.getLinkService().getPictogramElements(diagram, copy.getDefault()).isEmpty());
	}

	/** The processing order of the multicast's branches, as "order:branch name" entries. */
	private static String order(ParallelGateway multicast) {
		// Entries are joined by spaces and trimmed, for example "1:Branch A 2:Branch B".
		StringBuilder order = new StringBuilder();
		for (ProcessingSequence sequence : MulticastUtil.getProcessingSequencesForMulticast(multicast)) {
			order.append(sequence.getOrderNumber()).append(':').append(sequence.getSequenceName()).append(' ');
		}
		return order.toString().trim();
	}

	private static boolean hasOrderImage(PictogramElement connection) {
		for (ConnectionDecorator decorator : ((Connection) connection).getConnectionDecorators()) {
			// True when any decorator of the connection is an image whose id is
			// IMG_16_CONDITIONAL_CATCH_EVENT.
			if (decorator.getGraphicsAlgorithm() instanceof Image && IflImageProvider.IMG_16_CONDITIONAL_CATCH_EVENT
					.equals(((Image) decorator.getGraphicsAlgorithm()).getId())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void multicastBranchesAreNamedOrderedAndKeptOnDelete() throws Exception {
		open("Multicast", new InterfaceSplitPattern()); //$NON-NLS-1$
		org.eclipse.bpmn2.Process process = find(org.eclipse.bpmn2.Process.class, "Process_1"); //$NON-NLS-1$
		ContainerShape pool = (ContainerShape) pe(find(Participant.class, "Participant_Process")); //$NON-NLS-1$
		// The multicast is created for the process's resource. One recording command then adds it
		// to the process, sets its activityType and adds its shape to the pool at (40, 200).
		// Changes on a transactional editing domain must run inside such a command.
		ParallelGateway multicast = Bpmn2ModelerFactory.create(process.eResource(), ParallelGateway.class);
		page.getEditingDomain().getCommandStack().execute(new RecordingCommand(page.getEditingDomain()) {
			@Override
			protected void doExecute() {
				process.getFlowElements().add(multicast);
				IflPropertyHelper.updateDefaultExtensionAttribute(multicast, "activityType", "SequentialMulticast"); //$NON-NLS-1$ //$NON-NLS-2$
				AddContext add = new AddContext();
				add.setNewObject(multicast);
				add.setTargetContainer(pool);
				add.setLocation(40, 200);
				fp.addIfPossible(add);
			}
		});
		// Two branches are drawn to EndEvent_1 and EndEvent_2 and named Branch A and Branch B in
		// order. Only the second connection carries the order image.
		ICreateConnectionFeature sequence = connector("Sequence Flow"); //$NON-NLS-1$
		SequenceFlow first = (SequenceFlow) Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(
				(Connection) execute(sequence, connection(multicast, find(EndEvent.class, "EndEvent_1")))); //$NON-NLS-1$
		SequenceFlow second = (SequenceFlow) Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(
				(Connection) execute(sequence, connection(multicast, find(EndEvent.class, "EndEvent_2")))); //$NON-NLS-1$
		assertEquals("1:Branch A 2:Branch B", order(multicast)); //$NON-NLS-1$
		assertFalse(hasOrderImage(pe(first)));
		assertTrue(hasOrderImage(pe(second)));

		// Inserting a mapping on the first branch and deleting it again replaces that branch with
		// a bridge flow, while the names and order stay unchanged.
		execute(menu(first, "Add Mapping"), new CustomContext(new PictogramElement[] { pe(first) })); //$NON-NLS-1$
		DeleteContext delete = new DeleteContext(pe(first.getTargetRef()));
		execute(fp.getDeleteFeature(delete), delete);
		assertEquals("1:Branch A 2:Branch B", order(multicast)); //$NON-NLS-1$
		assertFalse(multicast.getOutgoing().contains(first));
		assertTrue(multicast.getOutgoing().contains(second));

		// deleting the first branch itself renumbers the others
		SequenceFlow bridge = multicast.getOutgoing().get(0) == second ? multicast.getOutgoing().get(1) : multicast.getOutgoing().get(0);
		delete = new DeleteContext(pe(bridge));
		execute(fp.getDeleteFeature(delete), delete);
		// With one branch left it is renumbered to 1, and its connection loses the order image.
		assertEquals("1:Branch B", order(multicast)); //$NON-NLS-1$
		assertFalse(hasOrderImage(pe(second)));

		// a longer suffix stays the highest: after "AA" and "Z" the next branch is "AB"
		SequenceFlow third = (SequenceFlow) Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(
				(Connection) execute(sequence, connection(multicast, find(EndEvent.class, "EndEvent_1")))); //$NON-NLS-1$
		rename(second, "Branch AA"); //$NON-NLS-1$
		rename(third, "Branch Z"); //$NON-NLS-1$
		// The name of the fourth branch is derived from Branch AA and Branch Z, the names now on
		// the other branches.
		SequenceFlow fourth = (SequenceFlow) Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(
				(Connection) execute(sequence, connection(multicast, find(EndEvent.class, "EndEvent_1")))); //$NON-NLS-1$
		assertEquals("Branch AB", fourth.getName()); //$NON-NLS-1$
	}
}
