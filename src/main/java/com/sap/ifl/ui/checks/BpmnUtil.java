/*
 * Reads IFL extension data from BPMN model elements and turns it into header name sets and
 * component variant URIs for the check and validation code. getHeaders builds its result from the
 * static white list and, when an iflow file path is given, adds preference-store headers, the
 * collaboration's allowedHeaderList entries and the header names declared on Enricher call
 * activities. The path-based helpers load the iflow through IFlowUtil. getCmdVariantUri picks a
 * builder by element type. Each builder returns a stored cmdVariantUri property when one exists
 * and otherwise composes a URI through CMDUtil, with the version defaulting to "1.0".
 * getBaseElementsByCmdVariantUriForActiveEditor walks the active editor's definitions and compares
 * these URIs using cmdVariantMatched.
 */
package com.sap.ifl.ui.checks;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.model.ifl.TypeType;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.it.cmd.util.CMDUtil;
import com.sap.it.gnb.ifl.common.pattern.PatternContentReader;
import com.sap.it.ide.ui.core.Activator;
import com.sap.it.ide.ui.core.project.ProjectUtil;
import com.sap.it.ide.ui.core.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.Collaboration;
import org.eclipse.bpmn2.Definitions;
import org.eclipse.bpmn2.DocumentRoot;
import org.eclipse.bpmn2.EndEvent;
import org.eclipse.bpmn2.ErrorEventDefinition;
import org.eclipse.bpmn2.EscalationEventDefinition;
import org.eclipse.bpmn2.EventDefinition;
import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.bpmn2.ExtensionAttributeValue;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.bpmn2.FlowElementsContainer;
import org.eclipse.bpmn2.MessageEventDefinition;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.RootElement;
import org.eclipse.bpmn2.StartEvent;
import org.eclipse.bpmn2.TerminateEventDefinition;
import org.eclipse.bpmn2.TimerEventDefinition;
import org.eclipse.bpmn2.di.BPMNDiagram;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.graphiti.mm.pictograms.PictogramLink;
import org.eclipse.graphiti.ui.editor.DiagramEditor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.part.FileEditorInput;

/**
 * This class has a bunch of methods used by the runtime check and validation
 * framework.
 */
@SuppressWarnings("restriction")
public class BpmnUtil {
	/**
	 * Property key that getAllowedHeaders looks for on the collaboration. It is compared ignoring
	 * case.
	 */
	private static final String ATTRIBUTE_ALLOWED_HEADER_LIST = "allowedHeaderList"; //$NON-NLS-1$
	/**
	 * getUserDefinedHeadersForEnricher treats only Enricher property keys that start with this
	 * prefix as header definitions.
	 */
	private static final String HEADER = "HEADER_";
	public static final String ENRICHER = "Enricher";
	/**
	 * This prefix marks the segment of an enricher header value that holds the name. It has 7
	 * characters, so for a segment "Name:=:abcX" the name is substring(7, length-1), which gives
	 * "abc".
	 */
	private static final String NAME = "Name:=:";
	/**
	 * Shared static starting set. Each getHeaders call copies it into a new set, so changes a
	 * caller makes to the result do not reach this list.
	 */
	private static List<String> headerWhiteList = new ArrayList<String>();
	
	/**
	 * This method is used for fetching the extension properties on the given
	 * element.
	 * 
	 * @param element
	 *            Element
	 * @return List<PropertyType>
	 */
	
	public static List<PropertyType> getProperties(BaseElement element){
		
		// Rejects null before any model access, so callers get an IllegalArgumentException instead
		// of a failure deeper in the EMF calls.
		if (element == null) {
			throw new IllegalArgumentException("Element for which extension properties are sought cannot be null");
		}
		
		// A new list is built on each call, so callers may change the result freely. It stays
		// empty when the element has no extension values.
		List<PropertyType> propertyElements = new ArrayList<PropertyType>();		
		List<ExtensionAttributeValue> extensionValues = element.getExtensionValues();
		// Only the first ExtensionAttributeValue is read. Any further entries in the list are
		// ignored.
		if (extensionValues != null && !element.getExtensionValues().isEmpty()) {
			ExtensionAttributeValue extensionAttrValue = element.getExtensionValues().get(0);	
			FeatureMap propertyFeatureMap = extensionAttrValue.getValue();
			if (!propertyFeatureMap.isEmpty()) {
				// The raw cast relies on the DOCUMENT_ROOT__PROPERTY feature holding PropertyType
				// entries. All of them are copied in their stored order.
				propertyElements.addAll((List) propertyFeatureMap.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true));
			}
		}		
		return propertyElements;
	}

	/**
	 * This method is used for fetching the extension properties on the given
	 * element.
	 * 
	 * @param element
	 *            EObject
	 * @param propertyName
	 *            The name of the property
	 * @return String
	 */
	
	public static String getAdapterProperty(BaseElement element, String propertyName) {		
		// Stays null when no property has a String key equal to propertyName together with a
		// String value.
		String propertyValue = null;
		
		if (element == null) {
			throw new IllegalArgumentException("Element for which extension properties are sought cannot be null");
		}
		
		// A whitespace-only name counts as blank and is rejected the same way as null.
		if (propertyName == null || propertyName.trim().length() == 0) {
			throw new IllegalArgumentException("Property name is invalid");
		}
		
		List<PropertyType> msgFlowProperties = getProperties(element);
		if (msgFlowProperties != null) {
			Iterator<PropertyType> iterator = msgFlowProperties.iterator();
			while(iterator.hasNext()){
				PropertyType property = iterator.next();
				// Keys are matched exactly and case-sensitively. When a matching key has a
				// non-String value, the loop keeps searching, so the first matching key with a
				// String value wins.
				if ( (property.getKey() instanceof String) && propertyName.equals((String) property.getKey())) {
					if (property.getValue() instanceof String){
						propertyValue = (String)property.getValue();
						break;
					}						
				}
			}			
		}
		
		return propertyValue;
	}

	/**
	 * Returns the extension attribute representing the component category
	 * associated with the element
	 * 
	 * @param element
	 *            Element
	 * @return TypeType
	 */
	
	public static TypeType getExtensionAttribute(BaseElement element) {	 
		
		if (element == null) {
			throw new IllegalArgumentException("Element for which extension properties are sought cannot be null");
		}		
		
		// The component category comes from the element's anyAttribute map and not from its
		// extension values. The method returns null when that map is empty.
		FeatureMap extensionAttributes = element.getAnyAttribute();
		if (!extensionAttributes.isEmpty()) {
			return (TypeType) extensionAttributes.get(IflPackage.Literals.DOCUMENT_ROOT__TYPE, true);
		}		
		return null;
	}

	/**
	 * @param messageFlow
	 * @return String
	 */
	
	public static String getAttachedSystemName(MessageFlow messageFlow) {
		String systemName = null;		
		
		if (messageFlow == null) {
			throw new IllegalArgumentException("Element for which extension properties are sought cannot be null");
		}		
		
		// When the source participant is typed ENDPOINT_SENDER, the system is the source side. Any
		// other type, including none, selects the target participant.
		if (TypeType.ENDPOINT_SENDER == getExtensionAttribute((BaseElement) messageFlow.getSourceRef())) {
			systemName = ((Participant) messageFlow.getSourceRef()).getName();
			// A blank name falls back to the participant id, so a named participant reports its
			// name and an unnamed one reports its id.
			if (systemName == null || systemName.trim().length() == 0)
				systemName = ((Participant) messageFlow.getSourceRef()).getId();
		} else {
			systemName = ((Participant) messageFlow.getTargetRef()).getName();
			if (systemName == null || systemName.trim().length() == 0)
				systemName = ((Participant) messageFlow.getTargetRef()).getId();
		}		
		return systemName;
	}

	/**
	 * Method to return list of headers used either from white list or from the
	 * iflow configuration or from the preference page
	 * 
	 * @param integrationFlowFilePath
	 * @return Set<String>
	 */
	
	public static Set<String> getHeaders(String integrationFlowFilePath) {
		// The white list is copied first. A blank path returns only that copy and skips every file
		// and preference lookup below.
		Set<String> allHeaders = new HashSet<String>(headerWhiteList);		
		if (null == integrationFlowFilePath || integrationFlowFilePath.trim().isEmpty()) 
			return allHeaders;
		// The three sources are merged by set union, so their order does not matter and a name
		// that appears in several sources is kept once.
		allHeaders.addAll(getHeadersFromPreferencePage());
		allHeaders.addAll(getAllowedHeaders(integrationFlowFilePath));
		allHeaders.addAll(getUserDefinedHeadersForEnricher(integrationFlowFilePath));		
		return allHeaders;
	}

	/**
	 * This method returns the list of headers that are configured in the
	 * preference page
	 * 
	 * @return Set<String>
	 */
	
	private static Set<String> getHeadersFromPreferencePage() {
		Set<String> prefHeaders = new HashSet<String>();		
		// The preference value is one string whose entries are joined by "&". Each entry is
		// unescaped with StringUtil, so a value "A&B" adds "A" and "B" in unescaped form.
		String headerListPrefStore = Activator.getDefault().getPreferenceStore().getString("com.sap.it.ide.ifl.processors.header.list");
		
		// A missing or whitespace-only preference gives an empty set instead of a set holding one
		// empty entry.
		if (null == headerListPrefStore || "".equals(headerListPrefStore.trim()))
			return prefHeaders;
		
		String[] split = headerListPrefStore.split("&");
		for (String val : split) {
			prefHeaders.add(StringUtil.unEscapeSplChars(val));
		}
		
		return prefHeaders;
	}

	/**
	 * This is used to collect the allowed headers on a collaboration element
	 * 
	 * @param integrationFlowFilePath
	 * @return Set<String>
	 */
	
	private static Set<String> getAllowedHeaders(String integrationFlowFilePath) {		
		// The same blank-path guard as in getHeaders, so this method can also be called alone.
		if(null == integrationFlowFilePath || integrationFlowFilePath.trim().isEmpty())
			return Collections.emptySet();
		
		Set<String> allowedHeaders = new HashSet<String>();
		
		List<PropertyType> propertiesForCollaboration = IFlowUtil.getPropertiesForCollaboration(integrationFlowFilePath);
		for (PropertyType property : propertiesForCollaboration) {
			// Only properties whose String key equals allowedHeaderList, ignoring case, are read.
			// Values on all other keys are ignored.
			if ((property.getKey() instanceof String) && (null != property.getKey()) && (ATTRIBUTE_ALLOWED_HEADER_LIST.equalsIgnoreCase(property.getKey().toString()))) {				
				if(null != property.getValue() && property.getValue() instanceof String){
					
					String value = (String) property.getValue();					
					// An empty value holds no headers, so the loop moves on to the next property.
					if(null == value || value.isEmpty())
						continue;					
					
					// Entries are separated by "|" and trimmed. Blank entries and entries
					// containing "*" are dropped, so "a | b* |c" gives {"a", "c"}.
					String[] values  = value.split("\\|");
					for(String locValue : values){
						if(null != locValue && !locValue.trim().isEmpty() && !locValue.trim().contains("*"))
							allowedHeaders.add(locValue.trim());
					}					
				}				
			}
		}
		return allowedHeaders;
	}

	
	/**
	 * Used to get the headers defined User defined headers in the Enricher
	 * section of the iflow
	 * 
	 * @param integrationFlowFilePath
	 * @return Set<String>
	 */
	
	private static Set<String> getUserDefinedHeadersForEnricher(String integrationFlowFilePath) {	
		
		if(null == integrationFlowFilePath || integrationFlowFilePath.trim().isEmpty())
			return Collections.emptySet();
		
		Set<String> enricherHeaders = new HashSet<String>();
		
		// Collects the CallActivity elements that IFlowUtil classifies as ENRICHER from the file
		// at this path.
		List<CallActivity> enricherElements = getEnricherElements(integrationFlowFilePath, ENRICHER);	
		for(CallActivity callActivity : enricherElements){
			List<PropertyType> properties = getProperties(callActivity);
			for(PropertyType property : properties ){
				//If the property is a header then consider it
				if ((property.getKey() instanceof String) && (null != property.getKey()) && (property.getKey().toString().startsWith(HEADER))) {					
					if(null != property.getValue() && property.getValue() instanceof String){						
						String value = (String) property.getValue();
						// The header value is split on ";" into segments. Only a segment that
						// starts with NAME supplies a header name, and the other segments are
						// skipped.
						String[] values  = value.split(";");
						for(String locValue : values){
							if (locValue.startsWith(NAME)) {
								//gets the name of the header from value of this header
								if (null != locValue.substring(NAME.length(),locValue.length()-1) && !locValue.substring(NAME.length(),locValue.length()-1).trim().isEmpty()) { 
									enricherHeaders.add(locValue.substring(NAME.length(),locValue.length()-1).trim());
								}
							}
						}
					}		
				}			
			}
		}				
		
		return enricherHeaders;
	}

	/**
	 * Gets the Enricher process in Integration Flow file
	 * 
	 * @param integrationFlowFilePath
	 * @param type
	 * @return List<CallActivity>
	 */
	
	 private static List<CallActivity> getEnricherElements(String integrationFlowFilePath, String type) {
		// A path to a file that does not exist returns an empty list, so IFlowUtil is never asked
		// to load it.
		if(null == integrationFlowFilePath || integrationFlowFilePath.trim().isEmpty() || ! new File(integrationFlowFilePath).exists())
			return Collections.emptyList();
		
		if(null == type)
			return Collections.emptyList();
		
		List<CallActivity> enricherList = new ArrayList<CallActivity>();
		
		DocumentRoot documentRoot = IFlowUtil.getDocumentRootFromIflowPath(integrationFlowFilePath);
		// Only top-level Process root elements are scanned. Only the flow elements held directly
		// by each process are checked, so call activities inside nested containers are not
		// collected.
		List<RootElement> rootElements = documentRoot.getDefinitions().getRootElements();
		for(RootElement rootElement : rootElements){
			if(rootElement instanceof org.eclipse.bpmn2.Process){
				org.eclipse.bpmn2.Process process = (org.eclipse.bpmn2.Process) rootElement;
				List<FlowElement> flowElementList =  process.getFlowElements();
				for(FlowElement flowElement : flowElementList ){
					// An element is added only when it is a CallActivity and IFlowUtil.isActivity
					// also accepts the requested type.
					if((flowElement instanceof CallActivity) && IFlowUtil.isActivity(flowElement, type)){
						enricherList.add((CallActivity) flowElement);
					}
				}				
			}
		}	
		
		return enricherList;
	}
	 
	 
	 /************************* CMD stuff goes here *************************************/
	
	 /**
	 * Gets the base elements of the integration flow in the active editor that
	 * match the given cmdVariantUri.
	 * 
	 * @param cmdVariantUri
	 * @param ignoreVersion
	 *            If ignoreVersion is true then matching will be done on all
	 *            details in cmdVariantUri except the version
	 * 
	 * @return List<BaseElement>
	 */
	
	public static List<BaseElement> getBaseElementsByCmdVariantUriForActiveEditor(String cmdVariantUri,
			boolean ignoreVersion) {
		List<BaseElement> baseElementsByCmdVariantUri = new ArrayList<BaseElement>();
		
		// A null or empty URI returns an empty unmodifiable list without touching the editor.
		if (cmdVariantUri == null || cmdVariantUri.isEmpty())
			return Collections.unmodifiableList(baseElementsByCmdVariantUri);

		List<RootElement> rootElements = getRootElementsForActiveEditor();
		for (RootElement rootElement : rootElements) {
			// Flow element containers such as processes go through the recursive collector.
			// Collaborations are tested themselves, then their message flows and then their
			// participants.
			if (rootElement instanceof FlowElementsContainer) {
				CollectBaseElementsByCmdVariantUri((FlowElementsContainer) rootElement, cmdVariantUri, ignoreVersion,
						baseElementsByCmdVariantUri);
			} else if (rootElement instanceof Collaboration) {
				Collaboration collaboration = (Collaboration) rootElement;
				if (cmdVariantMatched(cmdVariantUri, getCmdVariantUri(collaboration), ignoreVersion))
					baseElementsByCmdVariantUri.add(collaboration);

				List<MessageFlow> messageFlowList = collaboration.getMessageFlows();
				for (MessageFlow messageFlow : messageFlowList) {
					if (cmdVariantMatched(cmdVariantUri, getCmdVariantUri(messageFlow), ignoreVersion))
						baseElementsByCmdVariantUri.add(messageFlow);
				}

				List<Participant> participantList = collaboration.getParticipants();
				for (Participant participant : participantList) {
					if (cmdVariantMatched(cmdVariantUri, getCmdVariantUri(participant), ignoreVersion))
						baseElementsByCmdVariantUri.add(participant);
				}
			}
		}

		// The result is read-only, so callers cannot change the collected list.
		return Collections.unmodifiableList(baseElementsByCmdVariantUri);
	}

	/**
	 * Adds the container when it matches and then scans its direct children. A matching child is
	 * added and is not descended into. A non-matching child container is searched after the loop,
	 * so direct matches come before nested ones in the list.
	 */
	private static void CollectBaseElementsByCmdVariantUri(FlowElementsContainer flowElementsContainer,
			String sourceCmdVariantURI, boolean ignoreVersion, List<BaseElement> flowElements) {
		List<FlowElementsContainer> flowElementContainers = new ArrayList<FlowElementsContainer>();
		if (cmdVariantMatched(sourceCmdVariantURI, getCmdVariantUri(flowElementsContainer), ignoreVersion))
			flowElements.add(flowElementsContainer);

		List<FlowElement> flowElementList = flowElementsContainer.getFlowElements();
		for (FlowElement flowElement : flowElementList) {
			String targetMetadataURI = getCmdVariantUri(flowElement);
			if (cmdVariantMatched(sourceCmdVariantURI, targetMetadataURI, ignoreVersion))
				flowElements.add(flowElement);
			else if (flowElement instanceof FlowElementsContainer) {
				flowElementContainers.add((FlowElementsContainer) flowElement);
			}
		}
		for (FlowElementsContainer flowElementsContainer1 : flowElementContainers) {
			CollectBaseElementsByCmdVariantUri(flowElementsContainer1, sourceCmdVariantURI, ignoreVersion, flowElements);
		}
	}

	/**
	 * @return List<RootElement>
	 */
	
	private static List<RootElement> getRootElementsForActiveEditor() {
		// Returns an empty list unless the active iflow page is a DiagramEditor whose diagram has
		// at least one pictogram link.
		IntegrationFlowEditorPage activeIflowEditorPage = IFlowUtil.getActiveIflowEditorPage();
		if (activeIflowEditorPage instanceof DiagramEditor) {
			List<PictogramLink> pelist = ((DiagramEditor) activeIflowEditorPage).getDiagramTypeProvider().getDiagram()
					.getPictogramLinks();
			if (pelist != null && pelist.size() > 0) {
				// The definitions are reached through the first link's first business object. That
				// object must be a BPMNDiagram contained by a Definitions element, and any other
				// shape gives an empty list.
				EList<EObject> businessObjects = pelist.get(0).getBusinessObjects();
				if (businessObjects != null && businessObjects.size() > 0) {
					EObject eObject = businessObjects.get(0);
					if (eObject instanceof BPMNDiagram) {
						EObject eContainer = ((BPMNDiagram) eObject).eContainer();
						if (eContainer instanceof Definitions) {
							// The root elements are wrapped read-only, so callers cannot change
							// the model's root element list through this result.
							return Collections.unmodifiableList(((Definitions) eContainer).getRootElements());
						}
					}
				}
			}
		}

		return Collections.emptyList();
	}

	/**
	 * @param baseElement
	 * @return
	 */
	
	public static String getCmdVariantUri(BaseElement baseElement) {
		String cmdVariantUri = null;
		// These persisted values supply the component version for collaborations, events,
		// participants and gateways. The other branches use fetchValuesForSelectedObject instead.
		Map<Object, Object> properties = IflPropertyHelper.fetchPersistedValuesForSelectedObject(baseElement);
		// for collaboration
		if (baseElement instanceof Collaboration)
			cmdVariantUri = CMDUtil.getURI(CMDUtil.VariantType.IFlowVariant.toString(), "IFlowConfiguration", null,
					null, null, getComponentVersion(properties));
		else if (baseElement instanceof MessageFlow)
			cmdVariantUri = getCmdVariantUriForAdapter(IflPropertyHelper.fetchValuesForSelectedObject(baseElement),
					IFlowUtil.isSenderChannel((MessageFlow) baseElement));
		else if (baseElement instanceof org.eclipse.bpmn2.Process) // Process
																	// alias
																	// IntegrationProcess
			cmdVariantUri = getCmdVariantUriForProcess(IflPropertyHelper.fetchValuesForSelectedObject(baseElement));
		else if (baseElement instanceof StartEvent) {
			// Only the first event definition decides the event's variant name. A start event with
			// no definitions passes null and keeps the plain StartEvent name.
			List<EventDefinition> startEventDefinitions = ((StartEvent) baseElement).getEventDefinitions();
			EventDefinition startEventDefinition = null;
			if (startEventDefinitions != null && startEventDefinitions.size() > 0)
				startEventDefinition = startEventDefinitions.get(0);
			cmdVariantUri = getCmdVariantUriForEvents(properties, true, getEventDefinitionName(startEventDefinition));
		} else if (baseElement instanceof EndEvent) {
			List<EventDefinition> endEventDefinitions = ((EndEvent) baseElement).getEventDefinitions();
			EventDefinition endEventDefinition = null;
			if (endEventDefinitions != null && endEventDefinitions.size() > 0)
				endEventDefinition = endEventDefinitions.get(0);
			cmdVariantUri = getCmdVariantUriForEvents(properties, false, getEventDefinitionName(endEventDefinition));
		} else if (baseElement instanceof Participant) {
			Participant participant = (Participant) baseElement;
			// The participant is named "Sender" only when its type attribute name is
			// "EndpointSender". Every other participant is named "Receiver".
			TypeType extensionAttribute = getExtensionAttribute(participant);
			String cName = "Receiver";
			if ("EndpointSender".equals(extensionAttribute.getName()))
				cName = "Sender";
			cmdVariantUri = CMDUtil.getURI(CMDUtil.VariantType.FlowstepVariant.toString(), cName, null, null, null,
					getComponentVersion(properties));
		} else if (baseElement instanceof ExclusiveGateway)
			cmdVariantUri = CMDUtil.getURI(CMDUtil.VariantType.FlowstepVariant.toString(),
					"ExclusiveGateway", null, null, null, getComponentVersion(properties));
		else
			cmdVariantUri = getCmdVariantUriForFlowSteps(IflPropertyHelper.fetchValuesForSelectedObject(baseElement));

		return cmdVariantUri;
	}

	/**
	 * A stored cmdVariantUri property wins. Otherwise the URI is built from ComponentType,
	 * TransportProtocol, MessageProtocol, the direction, the version and Vendor, and missing keys
	 * pass null. A null properties map also takes the building path.
	 */
	public static String getCmdVariantUriForAdapter(Map<Object, Object> properties, boolean isSender) {
		String cmdVariantUri = null;
		String direction = "Receiver";
		if (isSender)
			direction = "Sender";
		cmdVariantUri = (properties != null && properties.get("cmdVariantUri") != null) ? properties
				.get("cmdVariantUri").toString() : null;
		if (cmdVariantUri == null) {
			String componentType = (properties != null && properties.get("ComponentType") != null) ? properties
					.get("ComponentType").toString() : null;
			String transportProtocol = (properties != null && properties.get("TransportProtocol") != null) ? properties
					.get("TransportProtocol").toString() : null;
			String messageProtocol = (properties != null && properties.get("MessageProtocol") != null) ? properties
					.get("MessageProtocol").toString() : null;
			String componentVendor = (properties != null && properties.get("Vendor") != null) ? properties
					.get("Vendor").toString() : null;
			cmdVariantUri = CMDUtil.getURIWithOrWithoutVendor(CMDUtil.VariantType.AdapterVariant.toString(),
					componentType, transportProtocol, messageProtocol, direction, getComponentVersion(properties),
					componentVendor);
		}

		return cmdVariantUri;
	}

	public static String getCmdVariantUriForProcess(Map<Object, Object> properties) {
		String cmdVariantUri = null;
		cmdVariantUri = (properties != null && properties.get("cmdVariantUri") != null) ? properties
				.get("cmdVariantUri").toString() : null;
		if (cmdVariantUri == null) {
			String cName = "IntegrationProcess";
			String processType = (properties != null && properties.get("processType") != null) ? properties
					.get("processType").toString() : null;
			// processType "directCall" selects LocalIntegrationProcess. Any other value, or none,
			// keeps IntegrationProcess.
			if (processType != null && processType.equals("directCall"))
				cName = "LocalIntegrationProcess";
			cmdVariantUri = CMDUtil.getURI(CMDUtil.VariantType.FlowElementVariant.toString(), cName, null, null, null,
					getComponentVersion(properties));
		}
		return cmdVariantUri;
	}

	public static String getCmdVariantUriForFlowSteps(Map<Object, Object> properties) {
		String cmdVariantUri = null;
		cmdVariantUri = (properties != null && properties.get("cmdVariantUri") != null) ? properties
				.get("cmdVariantUri").toString() : null;
		if (cmdVariantUri == null) {
			String activityType = (properties != null && properties.get("activityType") != null) ? properties
					.get("activityType").toString() : null;
			// Some activity types keep their variant under a type-specific key. For activityType
			// "Splitter" with splitType "General", the variant name becomes "General".
			String subActivityKey = getSubActivityKey(activityType);
			// When there is no type-specific key, or that key has no value, the generic
			// "subActivityType" key is read instead.
			if (subActivityKey == null || subActivityKey.isEmpty()
					|| (properties != null && properties.get(subActivityKey) == null)) {
				subActivityKey = "subActivityType";
			}
			String subActivityType = (properties != null && properties.get(subActivityKey) != null) ? properties
					.get(subActivityKey).toString() : null;
			if (subActivityType != null && !subActivityType.isEmpty())
				activityType = subActivityType;
			// Unlike the other builders, flow-step URIs are built with a null version.
			cmdVariantUri = CMDUtil.getURI(CMDUtil.VariantType.FlowstepVariant.toString(), activityType, null, null,
					null, null);
		}
		return cmdVariantUri;
	}

	public static String getCmdVariantUriForEvents(Map<Object, Object> properties, boolean isStartEvent,
			String childEventDefinition) {
		String cmdVariantUri = null;
		cmdVariantUri = (properties != null && properties.get("cmdVariantUri") != null) ? properties
				.get("cmdVariantUri").toString() : null;
		if (cmdVariantUri == null) {
			String name = "EndEvent";
			if (isStartEvent)
				name = "StartEvent";

			// A null definition keeps the plain StartEvent or EndEvent name. The timer, terminate
			// and escalation names do not depend on isStartEvent.
			if (childEventDefinition != null) {
				if ("bpmn2:messageEventDefinition".equalsIgnoreCase(childEventDefinition)) {
					if (isStartEvent)
						name = "MessageStartEvent";
					else
						name = "MessageEndEvent";
				} else if ("bpmn2:errorEventDefinition".equalsIgnoreCase(childEventDefinition)) {
					if (isStartEvent)
						name = "ErrorStartEvent";
					else
						name = "ErrorEndEvent";
				} else if ("bpmn2:timerEventDefinition".equalsIgnoreCase(childEventDefinition)) {
					name = "StartEvent/TimerEventDefinition";
				} else if ("bpmn2:terminateEventDefinition".equalsIgnoreCase(childEventDefinition)) {
					name = "TerminateEndEvent";
				} else if ("bpmn2:escalationEventDefinition".equalsIgnoreCase(childEventDefinition)) {
					name = "escalationEnd";
				}

			}
			cmdVariantUri = CMDUtil.getURI(CMDUtil.VariantType.FlowstepVariant.toString(), name, null, null, null,
					getComponentVersion(properties));
		}
		return cmdVariantUri;
	}

	/**
	 * Returns the names that getCmdVariantUriForEvents compares against. A null definition, or any
	 * other definition type, gives null because instanceof is false for it.
	 */
	private static String getEventDefinitionName(EventDefinition eventDefinition) {
		if (eventDefinition instanceof MessageEventDefinition)
			return "bpmn2:messageEventDefinition";
		else if (eventDefinition instanceof ErrorEventDefinition)
			return "bpmn2:errorEventDefinition";
		else if (eventDefinition instanceof TimerEventDefinition)
			return "bpmn2:timerEventDefinition";
		else if (eventDefinition instanceof TerminateEventDefinition)
			return "bpmn2:terminateEventDefinition";
		else if (eventDefinition instanceof EscalationEventDefinition)
			return "bpmn2:escalationEventDefinition";

		return null;
	}

	private static String getComponentVersion(Map<Object, Object> properties) {
		// The version defaults to "1.0" when the map is null or the componentVersion key is
		// missing, null or has an empty text.
		String componentVersion = "1.0";
		if (properties != null && properties.containsKey("componentVersion")
				&& properties.get("componentVersion") != null
				&& !properties.get("componentVersion").toString().isEmpty()) {
			componentVersion = properties.get("componentVersion").toString();
		}
		return componentVersion;
	}

	/**
	 * Encoder and Decoder share the encoderType key. Unlisted or null activity types give null,
	 * which makes the caller fall back to subActivityType.
	 */
	public static String getSubActivityKey(String activityType) {
		if (activityType != null) {
			if ("Splitter".equals(activityType))
				return "splitType";
			else if ("DBstorage".equals(activityType))
				return "operation";
			else if ("Encoder".equals(activityType))
				return "encoderType";
			else if ("Decoder".equals(activityType))
				return "encoderType";
			else if ("Mapping".equals(activityType))
				return "mappingType";
		}
		return null;
	}

	/**
	 * This is the helper method to check whether the two meta data uri's are
	 * same or not
	 * 
	 * @param sourceMetadataURI
	 * @param targetMetadataURI
	 * @param ignoreVersion
	 * @return whether the two uri's match
	 */
	
	public static boolean cmdVariantMatched(String sourceMetadataURI, String targetMetadataURI, boolean ignoreVersion) {
		// With ignoreVersion set, both URIs have their version removed by CMDUtil before the
		// comparison. Otherwise the strings must match exactly.
		if (ignoreVersion)
			return CMDUtil.getURLWithOutVersion(sourceMetadataURI)
					.equals(CMDUtil.getURLWithOutVersion(targetMetadataURI));
		else
			return sourceMetadataURI.equals(targetMetadataURI);
	}

	/**
	 * @param baseElementCol
	 *            All the same category activity
	 * @param attribute
	 *            Attribute to compare
	 * @param prefix
	 * @param currentBaseElementId
	 * @return int
	 */
	 
	public static int getMaxAttributeIndex(List<BaseElement> baseElementCol, String attribute, String prefix,
			String currentBaseElementId) {

		if (baseElementCol != null) {
			// maxIndex starts at 0, so a list with no numeric values gives 0. Only a null list
			// gives -1.
			int maxIndex = 0;
			for (BaseElement baseElement : baseElementCol) {
				// Dont consider the current element
				if (baseElement.getId().equals(currentBaseElementId)) {
					continue;
				}

				List<PropertyType> properties = com.sap.ifl.ui.utils.IflPropertyHelper.getBaseElementExtensionAttributes(baseElement);
				Object attrValue = com.sap.ifl.ui.utils.IflPropertyHelper.getPropertyTypeValue(properties, attribute);

				if (attrValue != null) {

					// Parameterized values are resolved first, so the number is read from the
					// resolved text and not from the placeholder.
					attrValue = ProcessorsPropertyUtil
							.getParameterizedPropertyValue(baseElement, attrValue.toString());
					// Removes the prefix only at the start and ignoring case. With prefix "Step",
					// the value "step12" becomes "12" and counts as 12.
					Pattern pattern = Pattern.compile("^(" + prefix + ")", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
					attrValue = pattern.matcher(attrValue.toString()).replaceAll("");
					// Values that are not integers after the prefix is removed, such as "Step1a",
					// are skipped and do not raise the maximum.
					if (isNaN(attrValue.toString())) {
						continue;
					}

					if (Integer.parseInt(attrValue.toString()) > maxIndex) {
						maxIndex = Integer.parseInt(attrValue.toString());
					}
				}
			}
			return maxIndex;
		}
		return -1;
	}
	 
	/**
	 * Helper method that checks if a string is not a valid integer value
	 * 
	 * @param integerVal
	 * @return boolean
	 */
	 
	private static boolean isNaN(String integerVal) {
		// Returns true for any text that parseInt rejects, including an empty string and numbers
		// outside the int range.
		try {
			Integer.parseInt(integerVal);
			return false;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	/**
	 * @param baseElement
	 * @return baseElement
	 */
	public static BaseElement updateVersionBasedOnProfile(BaseElement baseElement) {
		// Reads the runtime profile from the manifest of the active editor file's project and asks
		// PatternContentReader for the latest version of this element's variant URI.
		IEditorInput fileEditorInput = IFlowUtil.getActiveIflowEditorPage().getFileEditorInput();
		if (fileEditorInput instanceof FileEditorInput && baseElement != null) {
			IProject project = ((FileEditorInput) fileEditorInput).getFile().getProject();
			String runtimeProfileFromManifest = ProjectUtil.getRuntimeProfileFromManifest(project);
			String cmdVariantUri = BpmnUtil.getCmdVariantUri(baseElement);
			String latestVersionOfComponent = PatternContentReader.getLatestVersionOfComponent(runtimeProfileFromManifest,cmdVariantUri);
			// componentVersion is written only when a latest version is found. Otherwise the
			// element is left unchanged, and the same instance is returned in both cases.
			if(latestVersionOfComponent!=null)
				com.sap.ifl.ui.utils.IflPropertyHelper.updateDefaultExtensionAttribute(baseElement,"componentVersion", latestVersionOfComponent);
		}
		
		return baseElement;
	}

	/**
	 * @param selectedObjects
	 * @return
	 */
	
	public static FlowElement getFlowElement(Object[] selectedObjects) {
		// Returns the first FlowElement in selection order. A null or empty array, or a selection
		// without any flow element, gives null.
		if(selectedObjects == null || selectedObjects.length==0)
			return null;
		
		for (Object selectedObject : selectedObjects) {
			if (selectedObject instanceof FlowElement)
				return (FlowElement) selectedObject;
		}
		return null;
	}

}
