/*
 * Exercises round trips of stored values through the plug-in's utilities. It covers element
 * properties serialized into a template and parsed back, template files picked out of a folder,
 * and parameter placeholders substituted from a properties file. It also covers the branch order
 * of a sequential multicast kept on a parallel gateway, flow parameters collected into
 * parameters.prop, and the XPaths listed for a WSDL. Each test builds its own input (temp files,
 * an in-memory EMF resource edited inside a recording command, or a workspace project made through
 * TestFlows) and asserts on what the code under test returns; the tests share no state apart from
 * the special-character constant.
 */
package com.sap.it.core.ifl.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.bpmn2.Bpmn2Factory;
import org.eclipse.bpmn2.Bpmn2Package;
import org.eclipse.bpmn2.ParallelGateway;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.junit.Test;

import com.sap.ifl.pattern.impl.PointToPointPattern;
import com.sap.ifl.ui.TestFlows;
import com.sap.ifl.ui.checks.FlowElementCheck;
import com.sap.ifl.ui.editor.ParameterizationService;
import com.sap.ifl.ui.multicast.MulticastUtil;
import com.sap.ifl.ui.multicast.ProcessingSequence;
import com.sap.ifl.ui.util.Util;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.ifl.ui.wsdl.WSDLXpathGenerator;
import com.sap.it.ide.parameterization.core.model.ParameterFactory;
import com.sap.it.ide.parameterization.core.model.ParametersManager;
import com.sap.it.ide.ui.core.project.ProjectUtil;
import com.sap.it.ide.ui.core.wsdl.WSDLXPathGeneratorManager;

/** Values stored in flows, templates and project files are written and read back intact. */
public class FlowDataTest {

	/**
	 * Holds the XML-reserved characters <, >, &, a double quote and a single quote, so any of them
	 * written unescaped would break the template or change the value read back.
	 */
	private static final String SPECIAL = "a<b && c>\"d\" 'e'"; //$NON-NLS-1$

	@Test
	public void specialCharactersAreEscapedAndReadBack() throws Exception {
		Map<Object, Object> properties = new LinkedHashMap<>();
		properties.put("condition", SPECIAL); //$NON-NLS-1$
		// The element type given here is what getTemplateFiles later filters on: the written file
		// is found for "Router" and not for "Mapping".
		String template = Util.serializeElementProperties("Router", properties); //$NON-NLS-1$
		// A raw "<b" in the output would mean the '<' of the value went out unescaped; the whole
		// template is the failure message, so the faulty text shows up directly.
		assertFalse(template, template.contains("<b")); //$NON-NLS-1$
		// Reading back must give exactly one entry holding the original string, so every escape
		// added on write is undone on read.
		assertEquals(Collections.singletonMap("condition", SPECIAL), //$NON-NLS-1$
				Util.deserializeElementProperties(new ByteArrayInputStream(template.getBytes(StandardCharsets.UTF_8))));
		// the template files of a type are found by reading them
		File folder = Files.createTempDirectory("templates").toFile(); //$NON-NLS-1$
		Files.write(new File(folder, "router.fst").toPath(), template.getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		// The content "<template>" is an unclosed element that cannot be parsed, so the count of 1
		// on the next line shows an unreadable file is passed over instead of failing the whole
		// lookup.
		Files.write(new File(folder, "broken.fst").toPath(), "<template>".getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(1, Util.getTemplateFiles(Arrays.asList(folder), "Router").size()); //$NON-NLS-1$
		// A type that no file declares gives an empty list rather than null.
		assertTrue(Util.getTemplateFiles(Arrays.asList(folder), "Mapping").isEmpty()); //$NON-NLS-1$

		// parameter values put into a flow's XML are escaped; parameters without value are dropped
		File parameters = Files.createTempFile("parameters", ".prop").toFile(); //$NON-NLS-1$ //$NON-NLS-2$
		// Only host has an entry, so the {{none}} placeholder below has nothing to take its value
		// from.
		Files.write(parameters.toPath(), "host=a<b&c\n".getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		// {{host}} becomes a<b&c escaped as a&lt;b&amp;c, and {{none}}, which has no value, is
		// removed to leave an empty element.
		assertEquals("<v>a&lt;b&amp;c</v><w></w>", //$NON-NLS-1$
				ParameterizationService.replaceParametersInStream("<v>{{host}}</v><w>{{none}}</w>", parameters.getPath())); //$NON-NLS-1$
	}

	@Test
	public void multicastSequencesRoundTripThroughTheTable() {
		TransactionalEditingDomain domain = TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain();
		// The memory: URI only names the resource; nothing is saved, and the resource exists just
		// to give the process a container.
		Resource resource = domain.getResourceSet().createResource(URI.createURI("memory:/Multicast.iflw")); //$NON-NLS-1$
		ParallelGateway gateway = (ParallelGateway) Bpmn2Factory.eINSTANCE
				.create((EClass) Bpmn2Package.eINSTANCE.getEClassifier("ParallelGateway")); //$NON-NLS-1$
		// An EMF transactional editing domain allows model changes only inside a write
		// transaction, which a RecordingCommand run on the command stack provides; editing the
		// model outside it throws.
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				org.eclipse.bpmn2.Process process = Bpmn2Factory.eINSTANCE.createProcess();
				resource.getContents().add(process);
				process.getFlowElements().add(gateway);
				// isMulticast on the next assertion depends on this attribute; without it the
				// gateway is an ordinary parallel gateway.
				IflPropertyHelper.updateDefaultExtensionAttribute(gateway, "activityType", "SequentialMulticast"); //$NON-NLS-1$ //$NON-NLS-2$
				for (String id : new String[] { "First", "Second" }) { //$NON-NLS-1$ //$NON-NLS-2$
					SequenceFlow flow = Bpmn2Factory.eINSTANCE.createSequenceFlow();
					flow.setId(id);
					// The '&' in the name checks that the sequence name read back at the end is
					// the plain flow name, not an escaped form.
					flow.setName(id + " & more"); //$NON-NLS-1$
					// Setting the source makes each flow an outgoing branch of the gateway, and
					// the processing sequences are built from these branches.
					flow.setSourceRef(gateway);
					process.getFlowElements().add(flow);
				}
			}
		});
		assertTrue(MulticastUtil.isMulticast(gateway));
		// The order given is the reverse of creation: Second gets "1" and First gets "2".
		MulticastUtil.updateProcessingSequencesOnMulticast(new ArrayList<>(Arrays.asList(
				new ProcessingSequence("1", "Second"), new ProcessingSequence("2", "First"))), gateway); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		List<ProcessingSequence> sequences = MulticastUtil.getProcessingSequencesForMulticast(gateway);
		// The expected sequences carry a null order number and still compare equal, so the
		// assertion relies on ProcessingSequence equality ignoring the order number; list order is
		// checked here, and numbers on the next line.
		assertEquals(Arrays.asList(new ProcessingSequence(null, "Second"), new ProcessingSequence(null, "First")), sequences); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("2", sequences.get(1).getOrderNumber()); //$NON-NLS-1$
		// The sequence name is taken from the flow's name, not from the id passed in.
		assertEquals("Second & more", sequences.get(0).getSequenceName()); //$NON-NLS-1$
		// deleting a branch renumbers the rest
		MulticastUtil.deleteSequence(gateway, "Second"); //$NON-NLS-1$
		sequences = MulticastUtil.getProcessingSequencesForMulticast(gateway);
		assertEquals(1, sequences.size());
		// First, which held "2", is now number 1, so the numbering stays contiguous from 1.
		assertEquals("1", sequences.get(0).getOrderNumber()); //$NON-NLS-1$
	}

	@Test
	public void flowParametersAreKeptInParametersProp() throws Exception {
		IProject project = TestFlows.createProject("FlowParameters"); //$NON-NLS-1$
		IFile flow = TestFlows.createFlow(project, "Flow", new PointToPointPattern()); //$NON-NLS-1$
		String content = new String(flow.getContents().readAllBytes(), StandardCharsets.UTF_8);
		// Putting the {{path}} placeholder in place of the pattern's path makes the flow use a
		// parameter that has no value yet.
		TestFlows.write(flow, content.replace("/PointtoPoint", "{{path}}")); //$NON-NLS-1$ //$NON-NLS-2$
		// An existing parameters.prop with an entry the flow doesn't use tests that createPropFile
		// merges into the file rather than rewriting it.
		project.getFolder("src/main/resources").getFile("parameters.prop").create( //$NON-NLS-1$ //$NON-NLS-2$
				new ByteArrayInputStream("kept=1\n".getBytes(StandardCharsets.UTF_8)), true, null); //$NON-NLS-1$
		FlowElementCheck.createPropFile(project, flow.getLocation().toFile());
		ParametersManager parameters = ParameterFactory.getParametersManagerInstance(project.getLocation().toString());
		assertEquals("1", parameters.getValue("kept").getValue()); //$NON-NLS-1$ //$NON-NLS-2$
		// A parameter found only in the flow is added with an empty value.
		assertEquals("", parameters.getValue("path").getValue()); //$NON-NLS-1$ //$NON-NLS-2$
		// Names found neither in the flow nor in the file get no entry, which is null rather than
		// an empty value.
		assertNull(parameters.getValue("none")); //$NON-NLS-1$
		// Depth 0 checks only the file itself: the write must have gone through the workspace or
		// been refreshed, so the workspace and the disk agree.
		assertTrue(project.getFile(ProjectUtil.PARAMETERS_FILE).isSynchronized(0));
	}

	@Test
	public void wsdlGeneratorListsTheRequestPaths() throws Exception {
		IProject project = TestFlows.createProject("WsdlPaths"); //$NON-NLS-1$
		IFile wsdl = project.getFile("Orders.wsdl"); //$NON-NLS-1$
		// Order holds Item, which holds the attribute qty; Unused is a global element that no
		// message part refers to.
		TestFlows.write(wsdl, "<wsdl:definitions xmlns:wsdl='http://schemas.xmlsoap.org/wsdl/'" //$NON-NLS-1$
				+ " xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:orders' targetNamespace='urn:orders'>" //$NON-NLS-1$
				+ "<wsdl:types><xsd:schema targetNamespace='urn:orders'><xsd:element name='Order'><xsd:complexType><xsd:sequence>" //$NON-NLS-1$
				+ "<xsd:element name='Item'><xsd:complexType><xsd:attribute name='qty' type='xsd:int'/></xsd:complexType></xsd:element>" //$NON-NLS-1$
				+ "</xsd:sequence></xsd:complexType></xsd:element><xsd:element name='Unused' type='xsd:string'/></xsd:schema></wsdl:types>" //$NON-NLS-1$
				+ "<wsdl:message name='OrderMsg'><wsdl:part name='body' element='tns:Order'/></wsdl:message>" //$NON-NLS-1$
				+ "<wsdl:portType name='Port'><wsdl:operation name='send'><wsdl:input message='tns:OrderMsg'/></wsdl:operation>" //$NON-NLS-1$
				+ "</wsdl:portType></wsdl:definitions>"); //$NON-NLS-1$
		assertTrue(WSDLXPathGeneratorManager.getXPathGenerator() instanceof WSDLXpathGenerator);
		// Only elements reachable from a message part are listed, so Unused is absent. The
		// target-namespace root carries the prefix ns0, the local Item is unqualified and the
		// attribute appears as @qty. A HashSet makes the comparison independent of order.
		assertEquals(new HashSet<>(Arrays.asList("/ns0:Order", "/ns0:Order/Item", "/ns0:Order/Item/@qty")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				WSDLXPathGeneratorManager.getXPathGenerator().generateWSDLXpath(wsdl));
	}
}
