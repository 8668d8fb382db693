/*
 * Scans the ifl properties of every flow element for {{name}} references and writes an XML file
 * that groups, under each parameter name, one reference line for each occurrence. The file is
 * built as text and written as UTF-8 at the given path, creating parent folders and replacing any
 * existing file.
 */
package com.sap.it.ifl.parameter.propdef;

import com.sap.it.core.ifl.common.util.StringUtil;
import com.sap.it.ifl.core.common.FlowElement;
import com.sap.it.ifl.core.common.IFlowXMLUtil;
import com.sap.it.ifl.core.common.InvalidIflowException;
import com.sap.it.ifl.core.common.ParameterizationUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Writes the parameter definition file of a project: which element attributes refer to which
 * {{parameter}}, as
 * &lt;parameters&gt;&lt;parameter name=".."&gt;&lt;reference elementId=".." elementType=".." attribute=".."/&gt;...
 */
public class ParameterReferenceHandler {

	public void extractParameterReferenceDetails(InputStream iflow, String propdefPath) throws IOException {
		List<FlowElement> elements;
		try {
			elements = IFlowXMLUtil.getAllFlowElements(IFlowXMLUtil.parse(iflow));
		} catch (InvalidIflowException e) {
			// A flow that cannot be parsed is reported as IOException, with its cause kept.
			throw new IOException(e.getMessage(), e);
		}
		// Insertion order keeps parameters in the order they are first found.
		Map<String, List<String>> references = new LinkedHashMap<String, List<String>>();
		for (FlowElement element : elements) {
			for (Map.Entry<String, Object> attribute : element.getAttributeMap().entrySet()) {
				// A null property value becomes "null", which contains no reference.
				Matcher matcher = ParameterizationUtil.PARAMETER.matcher(String.valueOf(attribute.getValue()));
				// Each occurrence adds a line, so a value "{{host}}:{{port}}" on key address adds
				// one reference under host and one under port, and repeats are not merged.
				while (matcher.find()) {
					references.computeIfAbsent(matcher.group(1), k -> new ArrayList<String>())
							.add("<reference elementId=\"" + StringUtil.escapeXMLChars(element.getId()) + "\" elementType=\""
									+ element.getType() + "\" attribute=\"" + StringUtil.escapeXMLChars(attribute.getKey()) + "\"/>");
				}
			}
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<parameters>\n");
		for (Map.Entry<String, List<String>> parameter : references.entrySet()) {
			sb.append("\t<parameter name=\"").append(StringUtil.escapeXMLChars(parameter.getKey())).append("\">\n");
			for (String reference : parameter.getValue()) {
				sb.append("\t\t").append(reference).append('\n');
			}
			sb.append("\t</parameter>\n");
		}
		sb.append("</parameters>\n");
		File file = new File(propdefPath);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
	}
}
