package com.sap.it.ifl.core.checks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.junit.Test;

import com.sap.ifl.pattern.impl.SplitterPattern;
import com.sap.ifl.ui.TestFlows;
import com.sap.ifl.ui.checks.FlowElementCheck;
import com.sap.ifl.ui.util.Util;
import com.sap.it.gnb.ifl.common.pattern.IPattern;
import com.sap.it.gnb.ifl.common.pattern.PatternContentReader;
import com.sap.it.gnb.ifl.common.pattern.PatternFactory;
import com.sap.it.ide.ui.core.api.checks.IResult;
import com.sap.it.ide.ui.core.api.checks.IResultMessage;
import com.sap.it.ide.ui.core.project.ProjectUtil;
import com.sap.it.ifl.core.common.IFlowXMLUtil;

/** The project's runtime profile decides its capabilities, the component versions it runs and the content of new flows. */
public class RuntimeProfileTest {

	private static final String GENERAL_SPLITTER = "ctype::FlowstepVariant/cname::GeneralSplitter"; //$NON-NLS-1$
	private static final String EDI_SPLITTER = "ctype::FlowstepVariant/cname::EDISplitter"; //$NON-NLS-1$

	@Test
	public void jmsCapabilityFollowsTheProjectProfile() throws Exception {
		IProject project = TestFlows.createProject("ProfileJms"); //$NON-NLS-1$
		assertTrue(Util.isJMSCapabilitySupported(project));
		TestFlows.write(project.getFile(ProjectUtil.MANIFEST), "Manifest-Version: 1.0\nRuntime-Profile: unknown\n"); //$NON-NLS-1$
		assertFalse(Util.isJMSCapabilitySupported(project));
		// a project that names no profile gets the default one, iflmap
		TestFlows.write(project.getFile(ProjectUtil.MANIFEST), "Manifest-Version: 1.0\n"); //$NON-NLS-1$
		assertTrue(Util.isJMSCapabilitySupported(project));
	}

	@Test
	public void componentNewerThanTheProfileRunsFailsTheFlowCheck() throws Exception {
		IProject project = TestFlows.createProject("ProfileVersion"); //$NON-NLS-1$
		IFile flow = TestFlows.createFlow(project, "Flow", new SplitterPattern()); //$NON-NLS-1$
		String content = new String(flow.getContents().readAllBytes(), "UTF-8"); //$NON-NLS-1$
		TestFlows.write(flow, content.replaceFirst(
				"(?<step><key>splitType</key><value>IDoc</value></ifl:property>\\s*<ifl:property><key>componentVersion</key><value>)1.0", //$NON-NLS-1$
				"<key>cmdVariantUri</key><value>ctype::FlowstepVariant/cname::IDoc/version::1.0.0</value></ifl:property><ifl:property>${step}2.0")); //$NON-NLS-1$
		IResult result = new FlowElementCheck().executeChecks(project);
		assertEquals(IResult.Status.FAIL, result.getStatus());
		IResultMessage message = result.getiResultMessageList().get(0);
		assertEquals(1, result.getiResultMessageList().size());
		assertTrue(message.getMessage(), message.getMessage().endsWith("runs at most 1.0")); //$NON-NLS-1$
		assertEquals("CallActivity", message.getResultObject().toString().split("/")[0]); //$NON-NLS-1$ //$NON-NLS-2$

		// the latest version ignores the version asked for; profiles take over the components of those they include
		assertEquals("1.1", PatternContentReader.getLatestVersionOfComponent("ifl", GENERAL_SPLITTER + "/version::1.0.0")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("1.0", PatternContentReader.getLatestVersionOfComponent("hcioem", EDI_SPLITTER)); //$NON-NLS-1$ //$NON-NLS-2$
		assertNull(PatternContentReader.getLatestVersionOfComponent("iflmap", EDI_SPLITTER)); //$NON-NLS-1$
	}

	@Test
	public void patternContentTakesTheVersionsOfTheProfile() throws Exception {
		List<IPattern> patterns = PatternFactory.getSupportedPatterns("iflmap"); //$NON-NLS-1$
		assertEquals(8, patterns.size());
		assertTrue(PatternFactory.getSupportedPatterns("unknown").isEmpty()); //$NON-NLS-1$
		IPattern splitter = patterns.get(4);
		assertTrue(splitter instanceof SplitterPattern);
		byte[] content = read(splitter.getContent("iflmap")); //$NON-NLS-1$
		assertEquals("1.1", version(content, "Collaboration_1")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("1.1", version(content, "Process_1")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("1.0", version(content, "CallActivity_1")); //$NON-NLS-1$ //$NON-NLS-2$
		// a profile that runs none of the components leaves the pattern's own versions
		content = read(splitter.getContent("unknown")); //$NON-NLS-1$
		assertEquals("1.0", version(content, "Collaboration_1")); //$NON-NLS-1$ //$NON-NLS-2$
		assertNull(version(content, "Process_1")); //$NON-NLS-1$
	}

	private static Object version(byte[] content, String id) throws Exception {
		return IFlowXMLUtil.getFlowElementById(content, id).getAttributeMap().get("componentVersion"); //$NON-NLS-1$
	}

	private static byte[] read(InputStream in) throws Exception {
		try (InputStream stream = in) {
			return stream.readAllBytes();
		}
	}
}
