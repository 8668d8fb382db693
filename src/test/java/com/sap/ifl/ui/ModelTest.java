/*
 * Writes a fixed BPMN document with ifl extension properties into a workspace file, reads it back
 * through the IFlowUtil queries, and checks what they report about participants, channels, pools
 * and the sender interface. The first test changes a call activity's mapping property while an
 * editing domain is attached to the loaded resource set, saves the resource, and reloads from the
 * file path. It then checks that the new value persisted and that ids, participant types and
 * diagram shape links survived the round trip. The second test makes three property changes
 * through the same helper and then undoes and redoes them on the domain's command stack.
 */
package com.sap.ifl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.Definitions;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.di.BPMNShape;
import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.junit.Test;

import com.sap.ifl.model.ifl.TypeType;
import com.sap.ifl.ui.checks.IFlowUtil;
import com.sap.ifl.ui.utils.IflPropertyHelper;

/** A hand-written .iflw loads through IFlowUtil, its ifl properties change in a command, and the change is saved. */
public class ModelTest {

	/**
	 * One ifl:property element whose key and value are filled in by String.format; for example,
	 * String.format(PROP, "ComponentType", "SOAP") gives
	 * <ifl:property><key>ComponentType</key><value>SOAP</value></ifl:property>.
	 */
	private static final String PROP = "<ifl:property><key>%s</key><value>%s</value></ifl:property>"; //$NON-NLS-1$

	/**
	 * The tests index into this document by position, so its order matters: participants are
	 * Sender, Receiver, Pool (indices 0 to 2); Process_1's flow elements start with StartEvent_1
	 * and then CallActivity_1 (index 1); the plane holds the pool shape and then the call activity
	 * shape (index 1). The only "Orders" in the text is the sender channel's wsdlURL,
	 * /wsdl/Orders.wsdl.
	 */
	static final String FLOW = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" //$NON-NLS-1$
			+ "<bpmn2:definitions xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:bpmn2=\"http://www.omg.org/spec/BPMN/20100524/MODEL\"" //$NON-NLS-1$
			+ " xmlns:bpmndi=\"http://www.omg.org/spec/BPMN/20100524/DI\" xmlns:dc=\"http://www.omg.org/spec/DD/20100524/DC\"" //$NON-NLS-1$
			+ " xmlns:di=\"http://www.omg.org/spec/DD/20100524/DI\" xmlns:ifl=\"http:///com.sap.ifl.model/Ifl.xsd\" id=\"Definitions_1\">" //$NON-NLS-1$
			+ "<bpmn2:collaboration id=\"Collaboration_1\">" //$NON-NLS-1$
			+ "<bpmn2:participant id=\"Sender\" ifl:type=\"EndpointSender\" name=\"Shop\"/>" //$NON-NLS-1$
			+ "<bpmn2:participant id=\"Receiver\" ifl:type=\"EndpointRecevier\" name=\"Stock\"/>" //$NON-NLS-1$
			+ "<bpmn2:participant id=\"Pool\" ifl:type=\"IntegrationProcess\" name=\"Integration Process\" processRef=\"Process_1\"/>" //$NON-NLS-1$
			+ "<bpmn2:messageFlow id=\"MessageFlow_1\" sourceRef=\"Sender\" targetRef=\"StartEvent_1\"><bpmn2:extensionElements>" //$NON-NLS-1$
			+ String.format(PROP, "ComponentType", "SOAP") + String.format(PROP, "wsdlURL", "/wsdl/Orders.wsdl") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			+ "</bpmn2:extensionElements></bpmn2:messageFlow>" //$NON-NLS-1$
			+ "<bpmn2:messageFlow id=\"MessageFlow_2\" sourceRef=\"EndEvent_1\" targetRef=\"Receiver\"/>" //$NON-NLS-1$
			+ "</bpmn2:collaboration>" //$NON-NLS-1$
			+ "<bpmn2:process id=\"Process_1\">" //$NON-NLS-1$
			+ "<bpmn2:startEvent id=\"StartEvent_1\"><bpmn2:messageEventDefinition/></bpmn2:startEvent>" //$NON-NLS-1$
			+ "<bpmn2:callActivity id=\"CallActivity_1\" name=\"Map\"><bpmn2:extensionElements>" //$NON-NLS-1$
			+ String.format(PROP, "activityType", "Mapping") + String.format(PROP, "mappinguri", "dir://mmap/src/A.mmap") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			+ "</bpmn2:extensionElements></bpmn2:callActivity>" //$NON-NLS-1$
			+ "<bpmn2:endEvent id=\"EndEvent_1\"><bpmn2:messageEventDefinition/></bpmn2:endEvent>" //$NON-NLS-1$
			+ "<bpmn2:sequenceFlow id=\"SequenceFlow_1\" sourceRef=\"StartEvent_1\" targetRef=\"CallActivity_1\"/>" //$NON-NLS-1$
			+ "<bpmn2:sequenceFlow id=\"SequenceFlow_2\" sourceRef=\"CallActivity_1\" targetRef=\"EndEvent_1\"/>" //$NON-NLS-1$
			+ "</bpmn2:process>" //$NON-NLS-1$
			+ "<bpmndi:BPMNDiagram id=\"BPMNDiagram_1\"><bpmndi:BPMNPlane id=\"BPMNPlane_1\" bpmnElement=\"Collaboration_1\">" //$NON-NLS-1$
			+ "<bpmndi:BPMNShape id=\"BPMNShape_Pool\" bpmnElement=\"Pool\"><dc:Bounds x=\"200\" y=\"40\" width=\"400\" height=\"300\"/></bpmndi:BPMNShape>" //$NON-NLS-1$
			+ "<bpmndi:BPMNShape id=\"BPMNShape_CallActivity_1\" bpmnElement=\"CallActivity_1\"><dc:Bounds x=\"300\" y=\"150\" width=\"100\" height=\"60\"/></bpmndi:BPMNShape>" //$NON-NLS-1$
			+ "<bpmndi:BPMNEdge id=\"BPMNEdge_MessageFlow_1\" bpmnElement=\"MessageFlow_1\">" //$NON-NLS-1$
			+ "<di:waypoint xsi:type=\"dc:Point\" x=\"140\" y=\"180\"/><di:waypoint xsi:type=\"dc:Point\" x=\"260\" y=\"180\"/></bpmndi:BPMNEdge>" //$NON-NLS-1$
			+ "</bpmndi:BPMNPlane></bpmndi:BPMNDiagram></bpmn2:definitions>"; //$NON-NLS-1$

	/** The integration flow file with FLOW as its content, in a new project. */
	static IFile flowFile(String project) throws Exception {
		// Each caller passes its own project name ("ModelTest", "ModelTest2"), so the two tests
		// work on separate files.
		IFile file = TestFlows.createProject(project).getFile("Flow.iflw"); //$NON-NLS-1$
		TestFlows.write(file, FLOW);
		return file;
	}

	/**
	 * The IFlowUtil queries take a file system path string rather than an IFile, so the workspace
	 * file is turned into its local location.
	 */
	private static String path(IFile file) {
		return file.getLocation().toOSString();
	}

	/**
	 * Looks the key up among the element's ifl extension attributes; the second test expects null
	 * here once the key has been removed.
	 */
	private static Object property(BaseElement element, String key) {
		return IflPropertyHelper.getPropertyTypeValue(IflPropertyHelper.getBaseElementExtensionAttributes(element), key);
	}

	/**
	 * Index 2 is the Pool participant, whose processRef is Process_1, and flow element 1 is
	 * CallActivity_1 because StartEvent_1 comes first; if FLOW's order changes, the cast fails.
	 */
	private static CallActivity callActivity(List<Participant> participants) {
		return (CallActivity) participants.get(2).getProcessRef().getFlowElements().get(1);
	}

	@Test
	public void loadsChangesAndSavesAFlow() throws Exception {
		IFile file = flowFile("ModelTest"); //$NON-NLS-1$
		List<Participant> participants = IFlowUtil.getParticipants(path(file));
		// All three participants of the collaboration come back, in document order.
		assertEquals(3, participants.size());
		assertEquals(TypeType.ENDPOINT_SENDER, IflPropertyHelper.getParticipantType(participants.get(0)));
		assertTrue(IFlowUtil.assertParticipantType(participants.get(1), TypeType.ENDPOINT_RECEVIER));
		assertEquals(TypeType.INTEGRATION_PROCESS, IflPropertyHelper.getParticipantType(participants.get(2)));
		List<MessageFlow> channels = IFlowUtil.getChannels(path(file));
		assertEquals(2, channels.size());
		// Channel 1 is MessageFlow_2, whose target is the Receiver participant named "Stock".
		assertEquals("Stock", IflPropertyHelper.getEndpointNameForMessageFlow(channels.get(1))); //$NON-NLS-1$
		// The expected value matches the base name of the sender channel's wsdlURL,
		// /wsdl/Orders.wsdl.
		assertEquals("Orders", IFlowUtil.getSenderSystemInterfaceName(path(file))); //$NON-NLS-1$
		assertEquals(1, IFlowUtil.getIntegrationPools(path(file)).size());

		CallActivity mapping = callActivity(participants);
		assertTrue(IflPropertyHelper.assertActivityType(mapping, "Mapping")); //$NON-NLS-1$
		Resource resource = mapping.eResource();
		// The domain is created on the resource set that was just loaded, so the helper's property
		// change runs inside that domain, as the second test's undo and redo confirm.
		TransactionalEditingDomain domain = TransactionalEditingDomain.Factory.INSTANCE
				.createEditingDomain(resource.getResourceSet());
		// Replaces the existing mappinguri value A.mmap with B.mmap on the loaded call activity.
		IflPropertyHelper.createUpdateDeleteProperty("dir://mmap/src/B.mmap", "mappinguri", mapping); //$NON-NLS-1$ //$NON-NLS-2$
		resource.save(null);
		// Releases the domain once the resource is saved; the next step reloads from disk through
		// the path.
		domain.dispose();

		// This list comes from a fresh load of the saved file, so every assertion below checks
		// what was persisted.
		participants = IFlowUtil.getParticipants(path(file));
		mapping = callActivity(participants);
		assertEquals("dir://mmap/src/B.mmap", property(mapping, "mappinguri")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("CallActivity_1", EcoreUtil.getID(mapping)); //$NON-NLS-1$
		assertEquals(TypeType.ENDPOINT_SENDER, IflPropertyHelper.getParticipantType(participants.get(0)));
		// A participant's container is the collaboration, and the collaboration's container is the
		// Definitions root.
		Definitions definitions = (Definitions) participants.get(0).eContainer().eContainer();
		// Plane element 1 is BPMNShape_CallActivity_1, because the pool's shape is written first.
		BPMNShape shape = (BPMNShape) definitions.getDiagrams().get(0).getPlane().getPlaneElement().get(1);
		// assertSame shows that the shape's bpmnElement reference resolved to the same reloaded
		// object, not merely to one with an equal id.
		assertSame(mapping, shape.getBpmnElement());
		// The y value of 150 comes straight from the call activity's Bounds in FLOW and must
		// survive the save.
		assertEquals(150f, shape.getBounds().getY(), 0f);
		assertEquals("Orders", IFlowUtil.getSenderSystemInterfaceName(path(file))); //$NON-NLS-1$
	}

	/** A property is added (with the element's first extension value), changed and removed as undoable commands. */
	@Test
	public void propertiesAreAddedChangedRemovedAndUndone() throws Exception {
		IFile file = flowFile("ModelTest2"); //$NON-NLS-1$
		List<Participant> participants = IFlowUtil.getParticipants(path(file));
		Participant sender = participants.get(0);
		TransactionalEditingDomain domain = TransactionalEditingDomain.Factory.INSTANCE
				.createEditingDomain(sender.eResource().getResourceSet());
		// Confirms that the domain is registered for the sender's resource set, so the helper's
		// commands land on this stack.
		assertSame(domain, TransactionUtil.getEditingDomain(sender));
		CommandStack stack = domain.getCommandStack();

		// The Sender participant has no extensionElements in FLOW, so the first call below creates
		// the property.
		assertTrue(sender.getExtensionValues().isEmpty());
		IflPropertyHelper.createUpdateDeleteProperty("HTTPS", "TransportProtocol", sender); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("HTTPS", property(sender, "TransportProtocol")); //$NON-NLS-1$ //$NON-NLS-2$
		IflPropertyHelper.createUpdateDeleteProperty("HTTP", "TransportProtocol", sender); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("HTTP", property(sender, "TransportProtocol")); //$NON-NLS-1$ //$NON-NLS-2$
		// An empty value deletes the property. The three calls leave three commands on the stack:
		// add, change, remove.
		IflPropertyHelper.createUpdateDeleteProperty("", "TransportProtocol", sender); //$NON-NLS-1$ //$NON-NLS-2$
		assertNull(property(sender, "TransportProtocol")); //$NON-NLS-1$

		// Undoing the removal brings back the last value, HTTP.
		stack.undo();
		assertEquals("HTTP", property(sender, "TransportProtocol")); //$NON-NLS-1$ //$NON-NLS-2$
		// These two undos reverse the change and then the add, leaving no extension values.
		stack.undo();
		stack.undo();
		assertTrue(sender.getExtensionValues().isEmpty());
		// Redoing the add restores HTTPS, the value the property was first created with.
		stack.redo();
		assertEquals("HTTPS", property(sender, "TransportProtocol")); //$NON-NLS-1$ //$NON-NLS-2$

		domain.dispose();
	}
}
