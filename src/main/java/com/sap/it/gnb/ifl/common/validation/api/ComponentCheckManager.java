/*
 * Validates the content of an integration flow without an editor. executeChecks parses the bytes
 * once and runs the process, channel, version and parameter checks in that order on the same
 * element list. Each check appends findings to one shared list through add, which turns each
 * element into a message text and a navigation URI. An InvalidIflowException stops the remaining
 * checks, adds IFL_000 at the project location and keeps any findings added before it.
 */
package com.sap.it.gnb.ifl.common.validation.api;

import com.sap.it.cmd.util.CMDUtil;
import com.sap.it.cmd.util.Version;
import com.sap.it.core.ifl.common.util.ErrorMarkerUtil;
import com.sap.it.gb.share.validation.Severity;
import com.sap.it.gnb.ifl.common.validation.IFlowSequenceHandler;
import com.sap.it.ifl.core.checks.RuntimeProfileUtil;
import com.sap.it.ifl.core.common.FlowElement;
import com.sap.it.ifl.core.common.IFlowXMLUtil;
import com.sap.it.ifl.core.common.InvalidIflowException;
import com.sap.it.ifl.core.common.ParameterizationUtil;
import com.sap.it.rtprofile.RuntimeNodeProfileFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Runs the component checks on the content of an integration flow: the flow can be read, each
 * process has a start event, every step is connected, every channel names its adapter, no
 * component is newer than the project's runtime profile runs, and every {{parameter}} used is
 * defined in the project's parameters file.
 */
public class ComponentCheckManager {

	/**
	 * The result object for findings that concern no single element, such as a flow that cannot be
	 * read.
	 */
	private static final String PROJECT_LOCATION = "Project/location:Project";
	/**
	 * Resolved relative to the project path given to executeChecks.
	 */
	private static final String PARAMETERS_FILE = "src/main/resources/parameters.prop";

	/**
	 * A finding whose four values are fixed by its constructor.
	 */
	private static class Message implements IResultMessage {
		private final Severity severity;
		private final String errorCode;
		private final String message;
		private final Object resultObject;

		Message(Severity severity, String errorCode, String message, Object resultObject) {
			this.severity = severity;
			this.errorCode = errorCode;
			this.message = message;
			this.resultObject = resultObject;
		}

		public Severity getSeverity() {
			return severity;
		}

		public String getErrorCode() {
			return errorCode;
		}

		public String getMessage() {
			return message;
		}

		public Object getResultObject() {
			return resultObject;
		}
	}

	public static IResult executeChecks(byte[] iflow, String projectPath) {
		final List<IResultMessage> messages = new ArrayList<IResultMessage>();
		try {
			List<FlowElement> elements = IFlowXMLUtil.getAllFlowElements(IFlowXMLUtil.parse(new ByteArrayInputStream(iflow)));
			checkProcesses(elements, messages);
			checkChannels(elements, messages);
			checkVersions(elements, RuntimeProfileUtil.getActiveRuntimeProfileForCheck(projectPath), messages);
			checkParameters(elements, projectPath, messages);
		} catch (InvalidIflowException e) {
			messages.add(new Message(Severity.ERROR, "IFL_000", e.getMessage(), PROJECT_LOCATION));
		}
		// IResult has a single abstract method, so a lambda over the collected list serves as the
		// result.
		return () -> messages;
	}

	private static void checkProcesses(List<FlowElement> elements, List<IResultMessage> messages) {
		Set<String> sources = new HashSet<String>();
		Set<String> targets = new HashSet<String>();
		for (FlowElement element : elements) {
			if ("SequenceFlow".equals(element.getType())) {
				// Ids with an outgoing sequence flow (sources) and with an incoming one (targets),
				// for the connection checks below.
				sources.add(element.getElement().getAttribute("sourceRef"));
				targets.add(element.getElement().getAttribute("targetRef"));
			}
		}
		for (FlowElement element : elements) {
			String type = element.getType();
			// getElementsByTagNameNS searches all descendants, so a start event inside a nested
			// sub-process also counts. This test comes before the isNode filter because a Process
			// element is not itself a flow node and would be skipped.
			if ("Process".equals(type) && element.getElement().getElementsByTagNameNS(IFlowXMLUtil.BPMN2_NS, "startEvent")
					.getLength() == 0) {
				add(messages, Severity.ERROR, "IFL_001", "{0} has no start event", element);
			}
			// Boundary events are attached to an activity rather than connected by sequence flows,
			// so they are left out of both connection checks.
			if (!IFlowSequenceHandler.isNode(element) || "BoundaryEvent".equals(type)) {
				continue;
			}
			// Start events need no incoming flow and end events need no outgoing flow, so each is
			// checked only on its other side.
			if (!type.endsWith("StartEvent") && !targets.contains(element.getId())) {
				add(messages, Severity.ERROR, "IFL_002", "{0} has no incoming sequence flow", element);
			}
			if (!type.endsWith("EndEvent") && !sources.contains(element.getId())) {
				add(messages, Severity.ERROR, "IFL_003", "{0} has no outgoing sequence flow", element);
			}
		}
	}

	private static void checkChannels(List<FlowElement> elements, List<IResultMessage> messages) {
		for (FlowElement element : elements) {
			Object adapter = element.getAttributeMap().get("ComponentType");
			if ("MessageFlow".equals(element.getType()) && (adapter == null || adapter.toString().trim().isEmpty())) {
				add(messages, Severity.ERROR, "IFL_004", "{0} has no adapter type", element);
			}
		}
	}

	private static void checkVersions(List<FlowElement> elements, String profile, List<IResultMessage> messages) {
		for (FlowElement element : elements) {
			Object uri = element.getAttributeMap().get("cmdVariantUri");
			Object version = element.getAttributeMap().get("componentVersion");
			// Elements without a variant URI or with a blank version have nothing to compare, so
			// they are skipped.
			if (uri == null || version == null || version.toString().trim().isEmpty()) {
				continue;
			}
			String latest = RuntimeNodeProfileFactory.getProductProfileManager().getLatestVersionOfComponent(profile,
					CMDUtil.getURLWithOutVersion(uri.toString()));
			// A null latest version means the profile lists no version for the component, and then
			// no finding is made. A finding needs the element's version to compare greater than
			// the latest one.
			if (latest != null && new Version(version.toString()).compareTo(new Version(latest)) > 0) {
				add(messages, Severity.ERROR, "IFL_005", "{0} has version " + version + ", the runtime profile "
						+ profile + " runs at most " + Version.createVersionWithoutMicro(latest), element);
			}
		}
	}

	private static void checkParameters(List<FlowElement> elements, String projectPath, List<IResultMessage> messages) {
		Properties parameters = new Properties();
		// Without a project path or without the file, the Properties stay empty and every
		// parameter used is reported.
		File file = projectPath == null ? null : new File(projectPath, PARAMETERS_FILE);
		if (file != null && file.isFile()) {
			try {
				parameters = ParameterizationUtil.getParameterProperties(Files.readAllBytes(file.toPath()));
			} catch (IOException e) {
				// unreadable file: every parameter counts as undefined
			}
		}
		for (FlowElement element : elements) {
			for (Object value : element.getAttributeMap().values()) {
				// Every attribute value is scanned, including values that are not strings, through
				// String.valueOf. Group 1 of each match is read as the parameter name.
				Matcher matcher = ParameterizationUtil.PARAMETER.matcher(String.valueOf(value));
				while (matcher.find()) {
					// A parameter defined with an empty value counts as undefined, the same as a
					// missing one. Each occurrence gives its own warning, so a parameter used
					// twice gives two warnings.
					if (parameters.getProperty(matcher.group(1), "").isEmpty()) {
						add(messages, Severity.WARNING, "IFL_006", "{0} uses the parameter " + matcher.group(1)
								+ ", which has no value in " + PARAMETERS_FILE, element);
					}
				}
			}
		}
	}

	private static void add(List<IResultMessage> messages, Severity severity, String code, String text, FlowElement element) {
		// The element's name labels the finding; an element with a null or empty name is labeled
		// by its id. For an unnamed step with id X, "{0} has no start event" becomes "X has no
		// start event".
		String location = element.getName() == null || element.getName().isEmpty() ? element.getId() : element.getName();
		messages.add(new Message(severity, code, text.replace("{0}", location),
				ErrorMarkerUtil.createNavigationUri(element.getType(), element.getId(), location)));
	}
}
