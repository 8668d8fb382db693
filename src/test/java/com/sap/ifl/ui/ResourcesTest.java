/*
 * Checks that resources the plug-in looks up by name are present in the running bundle.
 * stringConstants reads static String fields reflectively as name=value entries. Message classes
 * are checked for unresolved keys, and image constants are resolved through Graphiti and the
 * activator. Each wizard pattern is turned into a flow file to confirm the file parses, and script
 * templates and property metadata are read by name.
 */
package com.sap.ifl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.bpmn2.Participant;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.graphiti.ui.services.GraphitiUi;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.wiring.BundleWiring;

import com.sap.ifl.model.ifl.TypeType;
import com.sap.ifl.pattern.IPatternSelection;
import com.sap.ifl.ui.checks.IFlowUtil;
import com.sap.ifl.ui.util.Util;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.core.resource.ResourceFactory;
import com.sap.it.gnb.ifl.common.pattern.IPattern;
import com.sap.it.gnb.ifl.common.pattern.PatternFactory;

/** The files the plug-in loads by name ship with it: message bundles, images, patterns, templates, property metadata. */
public class ResourcesTest {

	/**
	 * Returns "name=value" for each static String field whose name starts with prefix; an empty
	 * prefix takes every such field. A field IMG_X holding "x" gives "IMG_X=x", and callers keep
	 * the text after the first '='. setAccessible lets private fields be read, and get(null) works
	 * because the fields are static.
	 */
	private static List<String> stringConstants(Class<?> type, String prefix) throws IllegalAccessException {
		List<String> values = new ArrayList<>();
		for (Field field : type.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class && field.getName().startsWith(prefix)) {
				field.setAccessible(true);
				values.add(field.getName() + "=" + field.get(null)); //$NON-NLS-1$
			}
		}
		return values;
	}

	@Test
	public void everyMessagesClassHasEveryKey() throws Exception {
		Bundle bundle = PluginActivator.getDefault().getBundle();
		int classes = 0;
		// Lists only this bundle's own entries named Messages.class, at any depth. A path like
		// com/sap/ifl/ui/Messages.class becomes the class name com.sap.ifl.ui.Messages.
		for (String resource : bundle.adapt(BundleWiring.class).listResources("/", "Messages.class", //$NON-NLS-1$ //$NON-NLS-2$
				BundleWiring.LISTRESOURCES_RECURSE | BundleWiring.LISTRESOURCES_LOCAL)) {
			Class<?> messages = bundle.loadClass(resource.replace(".class", "").replace('/', '.')); //$NON-NLS-1$ //$NON-NLS-2$
			classes++;
			for (String entry : stringConstants(messages, "")) { //$NON-NLS-1$
				// Eclipse NLS fills a field whose key is absent from the properties file with a
				// text beginning "NLS missing message", so any such value means a missing key.
				assertFalse(messages.getName() + ": " + entry, entry.contains("NLS missing message")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		// The minimum stops an empty resource scan from passing.
		assertTrue(classes >= 19);
	}

	@Test
	public void everyImageTheCodeNamesResolves() throws Exception {
		// Each IMG_ value must be registered with the image service under the provider id
		// "com.sap.ifl.DiagramTypeProvider".
		for (String entry : stringConstants(IflImageProvider.class, "IMG_")) { //$NON-NLS-1$
			assertNotNull(entry, GraphitiUi.getImageService().getImageForId("com.sap.ifl.DiagramTypeProvider", //$NON-NLS-1$
					entry.substring(entry.indexOf('=') + 1)));
		}
		List<String> paths = stringConstants(IConstants.class, "IMAGE_"); //$NON-NLS-1$
		// Names without a constant get a leading '='. For "=copy.png", indexOf('=') is 0, so the
		// same substring step yields "copy.png".
		paths.add("=copy.png"); //$NON-NLS-1$
		paths.add("=interface.png"); //$NON-NLS-1$
		for (String entry : paths) {
			assertNotNull(entry, PluginActivator.getDefault().getImage(entry.substring(entry.indexOf('=') + 1)));
		}
	}

	/** Each pattern of the wizard has its image and turns into a flow that loads, with a sender and an integration process. */
	@Test
	public void everyPatternTurnsIntoAFlowThatLoads() throws Exception {
		IProject project = TestFlows.createProject("ResourcesTest"); //$NON-NLS-1$
		// The iflmap profile must offer exactly eight patterns.
		List<IPattern> patterns = PatternFactory.getSupportedPatterns("iflmap"); //$NON-NLS-1$
		assertEquals(8, patterns.size());
		for (IPattern pattern : patterns) {
			assertNotNull(pattern.getName(), PluginActivator.getDefault().getImage(pattern.getImage()));
			// The file is named after the pattern's class, and the cast requires each pattern to
			// implement IPatternSelection.
			IFile file = TestFlows.createFlow(project, pattern.getClass().getSimpleName(), (IPatternSelection) pattern);
			List<Participant> participants = IFlowUtil.getParticipants(file.getLocation().toOSString());
			boolean sender = false, process = false;
			for (Participant participant : participants) {
				TypeType type = IflPropertyHelper.getParticipantType(participant);
				// Both flags accumulate across participants. A process counts only if its process
				// holds flow elements, so an empty process does not satisfy the check.
				sender |= type == TypeType.ENDPOINT_SENDER;
				process |= type == TypeType.INTEGRATION_PROCESS && !participant.getProcessRef().getFlowElements().isEmpty();
			}
			assertTrue(pattern.getName(), sender && process);
		}
	}

	/** The script templates and the property metadata of the sections are read by name. */
	@Test
	public void templatesAndPropertyMetadataAreFound() throws Exception {
		assertTrue(ResourceFactory.getResource("template://groovy").length > 0); //$NON-NLS-1$
		assertTrue(ResourceFactory.getResource("template://javascript").length > 0); //$NON-NLS-1$
		try {
			// An unknown template name must raise IOException.
			ResourceFactory.getResource("template://cobol"); //$NON-NLS-1$
			fail();
		} catch (IOException expected) {
			// no such template
		}
		// Metadata is looked up both without and with a version qualifier.
		assertFalse(Util.getIflowProperties("Collaboration").isEmpty()); //$NON-NLS-1$
		assertFalse(Util.getIflowProperties("Collaboration/version::1.1").isEmpty()); //$NON-NLS-1$
	}
}
