/*
 * Static helpers that load an integration flow file as a BPMN2 model through EMF and pull parts
 * out of it: runtime components, message flows (channels), participants, collaborations,
 * processes, sequence flows, timer definitions and sender interface names. Every path-based query
 * goes through getDocumentRootFromIflowPath or getiFlowRootElements. Each of these registers a
 * resource factory for the file's extension and loads the file into a new ResourceSet, so every
 * call reparses the file and returns objects that no other call shares. getSystems and
 * getSystemsWithInterface instead walk the raw XML text with an XDOM reader. The remaining helpers
 * work with the Eclipse workbench: they find the active flow editor page, serialize its in-memory
 * model to UTF-8 bytes, optionally substitute values from the project's parameters.prop, and
 * locate the project file of a sender WSDL.
 */
package com.sap.ifl.ui.checks;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.model.ifl.TypeType;
import com.sap.ifl.model.ifl.impl.IflPackageImpl;
import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.ifl.ui.editor.ParameterizationService;
import com.sap.it.gnb.ifl.common.validation.FlowSequence;
import com.sap.it.gnb.ifl.common.validation.IFlowSequenceHandler;
import com.sap.it.ide.ifl.mpe.IntegrationFlowEditorPart;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;
import com.sap.it.ide.ui.core.api.runtime.IRuntimeComponent;
import com.sap.it.ide.ui.core.api.runtime.RuntimeComponent;
import com.sap.it.ide.ui.core.util.FileUtil;
import com.sap.it.ide.ui.core.xml.xdom.XAttribute;
import com.sap.it.ide.ui.core.xml.xdom.XDOMException;
import com.sap.it.ide.ui.core.xml.xdom.XElement;
import com.sap.it.ide.ui.core.xml.xdom.io.XDOMInputter;
import com.sap.it.ifl.core.common.IFlowXMLUtil;
import com.sap.it.ifl.core.common.InvalidIflowException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.Collaboration;
import org.eclipse.bpmn2.DocumentRoot;
import org.eclipse.bpmn2.EndEvent;
import org.eclipse.bpmn2.EventDefinition;
import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.bpmn2.ExtensionAttributeValue;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.bpmn2.InteractionNode;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.RootElement;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.bpmn2.StartEvent;
import org.eclipse.bpmn2.TimerEventDefinition;
import org.eclipse.bpmn2.impl.CollaborationImpl;
import org.eclipse.bpmn2.impl.ParticipantImpl;
import org.eclipse.bpmn2.impl.ProcessImpl;
import org.eclipse.bpmn2.util.Bpmn2Resource;
import org.eclipse.bpmn2.util.Bpmn2ResourceFactoryImpl;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

public class IFlowUtil {

	/**
	 * Charset name used to turn XML strings into bytes for the XDOM reader and for editor
	 * serialization.
	 */
	private static final String UTF_8 = "UTF-8";
	/**
	 * Resolved once, when the class is initialized; caught exceptions in this class are logged
	 * here and not rethrown.
	 */
	private static final ILog LOG = PluginActivator.getDefault().getLog();

	public static final String senderType = "EndpointSender";
	public static final String receiverType = "EndpointRecevier";
	public static String ID = "id";

	// Fetches the runtime components from a given Integration Flow
	public static List<IRuntimeComponent> getRuntimeComponents(String iflowPath) {
		List<IRuntimeComponent> componentList = new ArrayList<IRuntimeComponent>();
		// Throws IllegalArgumentException for a null or blank path before anything is parsed.
		DocumentRoot documentRoot = getDocumentRootFromIflowPath(iflowPath);

		List<RootElement> rootElements = documentRoot.getDefinitions()
				.getRootElements();
		// Components are appended in root-element order: channels from each collaboration, steps
		// from each process. Duplicates are kept, so two channels with the same adapter give two
		// entries.
		for (RootElement rootElement : rootElements) {
			if (rootElement instanceof CollaborationImpl) {
				CollaborationImpl collaborationImpl = (CollaborationImpl) rootElement;

				if (collaborationImpl.getMessageFlows() != null
						&& !collaborationImpl.getMessageFlows().isEmpty()) {
					List<MessageFlow> messageFlows = collaborationImpl
							.getMessageFlows();
					for (MessageFlow messageFlow : messageFlows) {
						List<PropertyType> properties = BpmnUtil
								.getProperties(messageFlow);
						// Each message flow property keyed componenttype (ignoring case) with a
						// non-null value adds one component named after that value. A flow with
						// several such keys adds several components.
						for (PropertyType property : properties) {
							if (property != null) {
								// The key is concatenated with an empty string, so a null key
								// becomes the text null and simply fails the comparison instead of
								// throwing.
								if ("componenttype"
										.equalsIgnoreCase(property.getKey()
												+ "") && property.getValue() != null) {
									IRuntimeComponent component = new RuntimeComponent();
									component.setName(property.getValue() + "");
									componentList.add(component);
								}
							}
						}
					}
				}
			} else if (rootElement instanceof org.eclipse.bpmn2.Process) {
				org.eclipse.bpmn2.Process process = (org.eclipse.bpmn2.Process) rootElement;
				List<FlowElement> flowElementList = process.getFlowElements();
				for (FlowElement flowElement : flowElementList) {
					// Start events, end events and sequence flows are not treated as steps. Of
					// these, only a start event whose single event definition is a timer is
					// recorded. Its name is its EClass name (e.g. StartEvent) and its type is the
					// definition's EClass name (e.g. TimerEventDefinition).
					if (flowElement instanceof StartEvent
							|| flowElement instanceof EndEvent
							|| flowElement instanceof SequenceFlow) {
						if (flowElement instanceof StartEvent
								&& ((StartEvent) flowElement)
										.getEventDefinitions() != null
								&& ((StartEvent) flowElement)
										.getEventDefinitions().size() == 1
								&& ((StartEvent) flowElement)
										.getEventDefinitions().get(0) instanceof TimerEventDefinition) {
							IRuntimeComponent component = new RuntimeComponent();
							component.setName(flowElement.eClass().getName());
							component.setType(((StartEvent) flowElement)
									.getEventDefinitions().get(0).eClass()
									.getName());
							componentList.add(component);
						}
					} else {
						// Every other flow element becomes exactly one component. A call activity
						// takes its name and type from its properties. Anything else is named
						// after its EClass, e.g. an exclusive gateway gives the name
						// ExclusiveGateway and no type.
						IRuntimeComponent component = new RuntimeComponent();

						if (flowElement instanceof CallActivity) {
							List<PropertyType> properties = BpmnUtil
									.getProperties(flowElement);
							for (PropertyType property : properties) {
								if (property != null) {
									// The activityType value becomes the name and selects how the
									// type is derived: mapping uses getMappingType, splitter uses
									// getSplitterType, and any other value keeps a mapping type
									// only if one is found.
									if ("activityType".equalsIgnoreCase(property
											.getKey() + "")) {
										if (property.getValue() != null) {
											component.setName(property
													.getValue() + "");
										}
										if ("mapping".equalsIgnoreCase((String) property
												.getValue())) {
											component
													.setType(getMappingType(properties));
										} else if ("splitter"
												.equalsIgnoreCase((String) property
														.getValue())) {
											component
													.setType(getSplitterType(properties));
										} else {
											String mappingType = getMappingType(properties);
											if (mappingType != null)
												component.setType(mappingType);
										}
									}
								}
							}
							// A call activity with no activityType, or a blank one, is treated as
							// a mapping. For example, properties holding only mappinguri = a.mmap
							// give the name Mapping and the type mmap.
							if (component.getName() == null
									|| component.getName().trim().equals("")) {
								component.setName("Mapping");
								String mappingType = getMappingType(properties);
								if (mappingType != null)
									component.setType(mappingType);
							}
						} else {
							component.setName(flowElement.eClass().getName());
						}
						componentList.add(component);
					}
				}
			}
		}
		return componentList;
	}

	/**
	 * Loads the file at a file-system path and returns the first content object as the BPMN2
	 * DocumentRoot. The factory registration changes the global EMF extension registry: a path
	 * ending in iflw registers the BPMN2 factory under iflw, and any other path registers it under
	 * bpmn. A file with some other extension therefore depends on whatever factory the registry
	 * already maps for it.
	 */
	public static DocumentRoot getDocumentRootFromIflowPath(String iflowPath) {
		if (iflowPath == null || iflowPath.trim().length() == 0) {
			throw new IllegalArgumentException("Integration Flow path is invalid");
		}
		if (iflowPath.endsWith("iflw")) {
			Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap()
					.put("iflw", new Bpmn2ResourceFactoryImpl());
		} else {
			Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap()
					.put("bpmn", new Bpmn2ResourceFactoryImpl());
		}
		URI uri = URI.createFileURI(iflowPath);
		// Registers the flow extension package with EMF before loading, so that extension
		// properties and type attributes in the file can be resolved to that package's types.
		IflPackageImpl.init();
		ResourceSet resourceSet = new ResourceSetImpl();
		// Passing true loads the file immediately; a missing or malformed file surfaces as a
		// runtime exception from EMF. The cast expects the registered factory to produce a
		// Bpmn2Resource.
		Bpmn2Resource r = (Bpmn2Resource) resourceSet.getResource(uri, true);
		// An empty resource would throw IndexOutOfBoundsException here rather than return null.
		return (DocumentRoot) r.getContents().get(0);
	}

	// Fetches the channels (MessageFlow) from a given Integration Flow
	public static List<MessageFlow> getChannels(String iflowPath) {
		List<MessageFlow> componentList = new ArrayList<MessageFlow>();
		List<RootElement> rootElements = getiFlowRootElements(iflowPath);
		// Message flows of every CollaborationImpl root are gathered in document order; a flow
		// without collaborations gives an empty list.
		for (RootElement rootElement : rootElements) {
			if (rootElement instanceof CollaborationImpl) {
				CollaborationImpl collaborationImpl = (CollaborationImpl) rootElement;

				if (collaborationImpl.getMessageFlows() != null
						&& !collaborationImpl.getMessageFlows().isEmpty()) {
					componentList.addAll(collaborationImpl.getMessageFlows());
				}
			}
		}
		return componentList;
	}

	// Fetches the Participants from a given Integration Flow
	public static List<Participant> getParticipants(String iflowPath) {
		List<Participant> componentList = new ArrayList<Participant>();
		List<RootElement> rootElements = getiFlowRootElements(iflowPath);
		for (RootElement rootElement : rootElements) {
			// Tests the Collaboration interface rather than CollaborationImpl, so any
			// collaboration implementation contributes its participants.
			if (rootElement instanceof Collaboration) {
				componentList.addAll(((Collaboration) rootElement)
						.getParticipants());
			}
		}
		return componentList;
	}

	// Fetches the Collaborations from a given Integration Flow
	public static List<Collaboration> getCollaborations(String iflowPath) {
		List<Collaboration> componentList = new ArrayList<Collaboration>();
		List<RootElement> rootElements = getiFlowRootElements(iflowPath);
		for (RootElement rootElement : rootElements) {
			if (rootElement instanceof Collaboration) {
				componentList.add((Collaboration) rootElement);
			}
		}
		return componentList;
	}

	/**
	 * Collects every timer definition of every start event in every process. This differs from
	 * getRuntimeComponents, which records a timer start only when the timer is the event's sole
	 * definition.
	 */
	public static List<TimerEventDefinition> getTimerEventDefinitions(
			String iflowPath) {
		List<TimerEventDefinition> componentList = new ArrayList<TimerEventDefinition>();
		List<RootElement> rootElements = getiFlowRootElements(iflowPath);
		for (RootElement rootElement : rootElements) {
			if (rootElement instanceof org.eclipse.bpmn2.Process) {
				org.eclipse.bpmn2.Process process = (org.eclipse.bpmn2.Process) rootElement;
				List<FlowElement> flowElementList = process.getFlowElements();
				for (FlowElement flowElement : flowElementList) {
					if (flowElement instanceof StartEvent) {
						List<EventDefinition> eventDefinitions = ((StartEvent) flowElement)
								.getEventDefinitions();
						for (EventDefinition eventDefinition : eventDefinitions) {
							if (eventDefinition instanceof TimerEventDefinition) {
								componentList
										.add((TimerEventDefinition) eventDefinition);
							}
						}
					}
				}
			}
		}
		return componentList;
	}

	/**
	 * Reads the participant's type extension attribute and compares it with endPointType. Returns
	 * false when the participant has no extension attributes or endPointType is null, and true
	 * only on equality. For example, ENDPOINT_SENDER checked against a participant typed
	 * ENDPOINT_SENDER gives true.
	 */
	public static boolean assertParticipantType(Participant participant,
			TypeType endPointType) {

		FeatureMap extensionAttributes = participant.getAnyAttribute();
		if (extensionAttributes != null && !extensionAttributes.isEmpty()) {
			TypeType participantType = (TypeType) extensionAttributes.get(
					IflPackage.Literals.DOCUMENT_ROOT__TYPE, true);

			if (endPointType != null && (endPointType.equals(participantType))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike the other process queries, this one tests for ProcessImpl, so only that
	 * implementation class is counted as a pool.
	 */
	public static List<org.eclipse.bpmn2.Process> getIntegrationPools(
			String iflowPath) {
		List<org.eclipse.bpmn2.Process> componentList = new ArrayList<org.eclipse.bpmn2.Process>();
		List<RootElement> rootElements = getiFlowRootElements(iflowPath);
		for (RootElement rootElement : rootElements) {
			if (rootElement instanceof ProcessImpl) {
				org.eclipse.bpmn2.Process process = (org.eclipse.bpmn2.Process) rootElement;
				componentList.add(process);
			}
		}
		return componentList;
	}

	/**
	 * Uses the same loading steps as getDocumentRootFromIflowPath and returns the definitions'
	 * root element list. The ResourceSet is created per call and not kept, so every query that
	 * uses this helper reparses the file.
	 */
	private static List<RootElement> getiFlowRootElements(String iflowPath) {
		if (iflowPath == null || iflowPath.trim().length() == 0) {
			throw new IllegalArgumentException("Integration Flow path is invalid");
		}

		if (iflowPath.endsWith("iflw")) {
			Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap()
					.put("iflw", new Bpmn2ResourceFactoryImpl());
		} else {
			Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap()
					.put("bpmn", new Bpmn2ResourceFactoryImpl());
		}
		URI uri = URI.createFileURI(iflowPath);
		IflPackageImpl.init();
		ResourceSet resourceSet = new ResourceSetImpl();
		Bpmn2Resource r = (Bpmn2Resource) resourceSet.getResource(uri, true);
		DocumentRoot documentRoot = (DocumentRoot) r.getContents().get(0);

		List<RootElement> rootElements = documentRoot.getDefinitions()
				.getRootElements();
		return rootElements;
	}

	/**
	 * Finds the sender-side interface name by scanning message flows whose source is a
	 * participant. For a Soap or IDoc adapter with a WSDL path, it returns at once, deriving the
	 * name from the WSDL file name. Otherwise the value of the last ServiceInterface.Name property
	 * is kept and the scan continues, so a later flow overrides an earlier one. The result is null
	 * when nothing matches.
	 */
	public static String getSenderSystemInterfaceName(String iflowPath) {

		List<MessageFlow> componentList = new ArrayList<MessageFlow>();

		List<RootElement> rootElements = getiFlowRootElements(iflowPath);
		for (RootElement rootElement : rootElements) {
			if (rootElement instanceof CollaborationImpl) {
				CollaborationImpl collaborationImpl = (CollaborationImpl) rootElement;
				if (collaborationImpl.getMessageFlows() != null
						&& !collaborationImpl.getMessageFlows().isEmpty()) {
					componentList.addAll(collaborationImpl.getMessageFlows());
				}
			}
		}
		String senderInterfacePath = null;
		for (MessageFlow msgFLFlow : componentList) {
			InteractionNode sourceRef = msgFLFlow.getSourceRef();
			if (sourceRef instanceof Participant) {
				BaseElement bo = (BaseElement) msgFLFlow;
				// Only flows that carry extension values are examined, and their first extension
				// value is taken to hold the properties.
				if (bo.getExtensionValues().size() > 0) {
					FeatureMap extensionAttributes = bo.getAnyAttribute();
					// A flow whose any-attributes are present is skipped unless its type is
					// ENDPOINT_SENDER. A flow with no any-attributes at all is still read below.
					if (!extensionAttributes.isEmpty()) {
						TypeType myProcType = (TypeType) extensionAttributes
								.get(IflPackage.Literals.DOCUMENT_ROOT__TYPE,
										true);
						// Only sender channels are considered
						if (!TypeType.ENDPOINT_SENDER.equals(myProcType)) {
							continue;
						}
					}
					ExtensionAttributeValue extensionAttributeValue = bo
							.getExtensionValues().get(0);
					FeatureMap extensionElements = extensionAttributeValue
							.getValue();
					List<PropertyType> propertyList = (List<PropertyType>) extensionElements
							.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY,
									true);
					String adapterType = null;
					// adapterType comes from the first property keyed exactly ComponentType; the
					// match is case-sensitive here, unlike the componenttype test in
					// getRuntimeComponents.
					for (Iterator iterator = propertyList.iterator(); iterator
							.hasNext();) {
						PropertyType propertyType = (PropertyType) iterator.next();
						if (propertyType.getKey().equals("ComponentType")) {
							adapterType = (String) propertyType.getValue();
							break;
						}
					}
					// Soap and IDoc are matched ignoring case. equalsIgnoreCase with a null
					// argument returns false, so a flow without ComponentType goes on to the
					// ServiceInterface.Name scan.
					if ( (adapterType!=null && "Soap".equalsIgnoreCase(adapterType)) || "IDoc".equalsIgnoreCase(adapterType)) {
						// Starts empty, so that with no WSDL property neither prefix matches
						// below. The method then returns the interface name gathered so far, or
						// null if there is none.
						String wsdlPath = "";
						for (Iterator iterator = propertyList.iterator(); iterator.hasNext();) {
							PropertyType propertyType = (PropertyType) iterator.next();
							if (propertyType.getKey().equals("wsdlURL") || propertyType.getKey().equals("soapWsdlURL")) {
								wsdlPath = (String) propertyType.getValue();
								break;
							}
						}
						if (wsdlPath != null) {
							String wsdlName = null;
							// Example: /wsdl/orders/Order.wsdl becomes orders/Order.wsdl, then
							// orders/Order once the text from the last dot on is removed. A path
							// with neither prefix leaves wsdlName null.
							if (wsdlPath.startsWith("/wsdl/")) {
								wsdlName = wsdlPath.substring(6);
							} else if (wsdlPath.startsWith("wsdl/")) {
								wsdlName = wsdlPath.substring(5);
							}
							if (wsdlName != null) {
								int dotIndex = wsdlName.lastIndexOf(".");
								senderInterfacePath = dotIndex >= 0 ? wsdlName
										.substring(0, dotIndex) : wsdlName;
							}
							// Returns as soon as the WSDL property value is non-null, even when no
							// prefix matched. In that case the value returned is whatever an
							// earlier flow left in senderInterfacePath.
							return senderInterfacePath;
						}
					}
					// Reached for non-Soap/IDoc adapters or a null WSDL value. The loop does not
					// break, so the last ServiceInterface.Name in the list wins.
					for (Iterator iterator = propertyList.iterator(); iterator.hasNext();) {
						PropertyType propertyType = (PropertyType) iterator.next();
						if (propertyType.getKey().equals("ServiceInterface.Name")) {
							senderInterfacePath = (String) propertyType.getValue();
						}
					}
				}
			}
		}
		return senderInterfacePath;
	}

	/**
	 * Lists the ComponentType values of every sender channel in flow order. For example, two
	 * sender flows with Soap and IDoc adapters give [Soap, IDoc], and a flow with several
	 * ComponentType properties contributes each of them.
	 */
	public static List<String> getSenderChannelType(String iflowPath) {
		List<String> senderChannelList = new ArrayList<String>();
		List<BaseElement> senderElement = getSenderChannelElement(iflowPath);
		if (senderElement != null) {

			for (BaseElement baseElement : senderElement) {
				// get(0) always finds an element, because getSenderChannelElement keeps only flows
				// that have at least one extension value.
				ExtensionAttributeValue extensionAttributeValue = baseElement
						.getExtensionValues().get(0);
				FeatureMap extensionElements = extensionAttributeValue
						.getValue();
				List<PropertyType> fittingExtensions = (List<PropertyType>) extensionElements
						.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true);

				for (Iterator iterator = fittingExtensions.iterator(); iterator
						.hasNext();) {
					PropertyType propertyType = (PropertyType) iterator.next();
					if (propertyType.getKey().equals("ComponentType")) {
						String senderChannelComponent = (String) propertyType
								.getValue();
						senderChannelList.add(senderChannelComponent);
					}
				}
			}
			return senderChannelList;
		}
		return senderChannelList;
	}

	/**
	 * Selects message flows whose source is a participant, that carry extension values, and whose
	 * own type attribute is ENDPOINT_SENDER. Flows without any-attributes are left out, whereas
	 * getSenderSystemInterfaceName still reads them.
	 */
	private static List<BaseElement> getSenderChannelElement(String iflowPath) {
		List<MessageFlow> messageList = new ArrayList<MessageFlow>();

		List<RootElement> rootElements = getiFlowRootElements(iflowPath);
		for (RootElement rootElement : rootElements) {
			if (rootElement instanceof CollaborationImpl) {
				CollaborationImpl collaborationImpl = (CollaborationImpl) rootElement;

				if (collaborationImpl.getMessageFlows() != null
						&& !collaborationImpl.getMessageFlows().isEmpty()) {
					messageList.addAll(collaborationImpl.getMessageFlows());
				}
			}
		}

		List<BaseElement> senderElement = new ArrayList<BaseElement>();
		for (MessageFlow msgFLFlow : messageList) {
			InteractionNode sourceRef = msgFLFlow.getSourceRef();
			if (sourceRef instanceof Participant) {
				BaseElement bo = (BaseElement) msgFLFlow;
				if (bo.getExtensionValues().size() > 0) {
					FeatureMap extensionAttributes = bo.getAnyAttribute();
					if (!extensionAttributes.isEmpty()) {
						TypeType myProcType = (TypeType) extensionAttributes
								.get(IflPackage.Literals.DOCUMENT_ROOT__TYPE,
										true);
						// Add to list if sender channel
						if (TypeType.ENDPOINT_SENDER.equals(myProcType)) {
							senderElement.add(bo);
						}
					}
				}
			}
		}
		return senderElement;
	}

	/**
	 * Collects sequence flows from every process in root-element order.
	 */
	public static List<SequenceFlow> getSequenceFlows(String iflowPath) {
		List<SequenceFlow> componentList = new ArrayList<SequenceFlow>();
		List<RootElement> rootElements = getiFlowRootElements(iflowPath);
		for (RootElement rootElement : rootElements) {
			if (rootElement instanceof org.eclipse.bpmn2.Process) {
				org.eclipse.bpmn2.Process process = (org.eclipse.bpmn2.Process) rootElement;
				List<FlowElement> flowElementList = process.getFlowElements();

				for (FlowElement flowElement : flowElementList) {
					if (flowElement instanceof SequenceFlow) {
						componentList.add((SequenceFlow) flowElement);
					}
				}
			}
		}
		return componentList;
	}

	/**
	 * Returns the step elements of all processes, meaning every flow element except start events,
	 * end events and sequence flows, in each process's order. For example, a process with a start
	 * event, a mapping call activity, a gateway, an end event and three sequence flows yields two
	 * elements.
	 */
	public static List<FlowElement> getFlowSteps(String iflowPath) {
		List<FlowElement> componentList = new ArrayList<FlowElement>();
		List<RootElement> rootElements = getiFlowRootElements(iflowPath);
		for (RootElement rootElement : rootElements) {
			if (rootElement instanceof org.eclipse.bpmn2.Process) {
				org.eclipse.bpmn2.Process process = (org.eclipse.bpmn2.Process) rootElement;
				List<FlowElement> flowElementList = process.getFlowElements();
				for (FlowElement flowElement : flowElementList) {
					if (flowElement instanceof StartEvent
							|| flowElement instanceof EndEvent
							|| flowElement instanceof SequenceFlow) {
						if (flowElement instanceof StartEvent) {
							List<EventDefinition> childDefinitions = ((StartEvent) flowElement)
									.getEventDefinitions();
							if (childDefinitions.size() > 0) {
								List<ExtensionAttributeValue> timerDefinitionValues = childDefinitions
										.get(0).getExtensionValues();
								for (Iterator iterator = timerDefinitionValues
										.iterator(); iterator.hasNext();) {
									ExtensionAttributeValue extensionAttributeValue = (ExtensionAttributeValue) iterator
											.next();
									FeatureMap value = extensionAttributeValue
											.getValue();
									if (value == null || value.isEmpty()) {
										continue;
									}
									FeatureMap.Entry entry = value.get(0);
									if (!(entry.getValue() instanceof PropertyType)) {
										continue;
									}
									PropertyType property = (PropertyType) entry
											.getValue();
									if (property.getValue() != null) {
										property.getValue().toString();
									}
								}
							}
						}
					} else {
						componentList.add(flowElement);
					}
				}
			}
		}
		return componentList;
	}

	/**
	 * Returns the properties of the first CollaborationImpl, as given by BpmnUtil.getProperties;
	 * later collaborations are ignored. A flow without any collaboration yields an immutable empty
	 * list.
	 */
	public static List<PropertyType> getPropertiesForCollaboration(
			String iflowPath) {
		List<RootElement> rootElements = getiFlowRootElements(iflowPath);
		for (RootElement rootElement : rootElements) {
			if (rootElement instanceof CollaborationImpl) {
				CollaborationImpl collaborationImpl = (CollaborationImpl) rootElement;
				List<PropertyType> properties = BpmnUtil
						.getProperties(collaborationImpl);
				return properties;
			}
		}
		return Collections.emptyList();
	}

	/**
	 * A message flow counts as valid when its target is a participant, or a start event with at
	 * least one outgoing sequence flow. A null flow or any other kind of target gives false.
	 */
	public static boolean isValidEndEvent(MessageFlow msgFlow) {
		if (msgFlow == null)
			return false;
		InteractionNode node = msgFlow.getTargetRef();
		if (node instanceof StartEvent) {
			List<SequenceFlow> seqFlowList = ((StartEvent) node).getOutgoing();
			if (seqFlowList != null && !seqFlowList.isEmpty())
				return true;
		} else if (node instanceof Participant)
			return true;
		return false;
	}

	/**
	 * Only exclusive gateways count; other gateway kinds give false.
	 */
	public static boolean isGateway(FlowElement flowElement) {
		if (flowElement == null)
			return false;
		if (flowElement instanceof ExclusiveGateway)
			return true;
		return false;

	}

	public static boolean isActivity(FlowElement flowElement,String type) {
		if (flowElement == null)
			return false;
		if (flowElement instanceof CallActivity) {
			List<PropertyType> propertyList = BpmnUtil
					.getProperties(flowElement);
			for (PropertyType propertyType : propertyList) {
				if ("activityType".equalsIgnoreCase(propertyType.getKey() + "")) {
					String value = (String) propertyType.getValue();
					if(value != null && value.equalsIgnoreCase(type))
						return true;
				}
				else if ("mappingUri".equalsIgnoreCase(propertyType.getKey() + "")) {
					String value = (String) propertyType.getValue();
					if(value != null && value.endsWith(type))
						return true;
				}
			}
			return false;
		}
		return false;

	}

	public static String getMappingType(List<PropertyType> propertyList) {
		for (PropertyType propertyType : propertyList) {
			if ("mappinguri".equalsIgnoreCase(propertyType.getKey() + "")) {
				String value = (String) propertyType.getValue();
				if (value != null && value.startsWith("dir://mmap")) {
					return "esr";
				} else if (value != null
						&& value.startsWith("dir://mapping/xslt/")) {
					return "xslt";
				} else if (value != null && value.endsWith(".mmap")) {
					return "mmap";
				} else if (value != null && value.endsWith(".opmap")) {
					return "omap";
				} else if (value != null && value.startsWith("fsn-mapping")) {
					return "fsn-mapping";
				}
			}
		}
		return null;
	}

	/**
	 * Maps the first splitType property with a non-null value. idoc gives idoc and camel gives
	 * camel token, both ignoring case; any other value is returned unchanged, e.g. General stays
	 * General. Returns null when no such property exists.
	 */
	public static String getSplitterType(List<PropertyType> propertyList) {
		for (PropertyType propertyType : propertyList) {
			if ("splitType".equalsIgnoreCase(propertyType.getKey() + "")) {
				String value = (String) propertyType.getValue();
				if (value != null && value.equalsIgnoreCase("idoc")) {
					return "idoc";
				} else if (value != null && value.equalsIgnoreCase("camel")) {
					return "camel token";
				} else if (value != null) {
					return value;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the participants of the given type, mapped from id to name.
	 */
	public static Map<String, String> getSystems(String iflowXML, String type)
			throws XDOMException {
		// Blank XML or a blank type returns an immutable empty map, whereas a failed charset
		// conversion below returns the mutable empty map.
		if (iflowXML == null || iflowXML.trim().isEmpty()) {
			return Collections.emptyMap();
		}
		if (type == null || type.trim().isEmpty()) {
			return Collections.emptyMap();
		}

		Map<String, String> systemsList = new HashMap<String, String>();

		XDOMInputter inputter = new XDOMInputter();

		XElement root = null;
		try {
			// XDOMException is declared rather than caught, so a parse error reaches the caller.
			root = inputter.read(new ByteArrayInputStream(iflowXML.getBytes(UTF_8))).getRoot();		
		} catch (UnsupportedEncodingException e) {
			LOG.log(new Status(Status.ERROR, "com.sap.ifl.ui", e.getMessage(), e));
			return systemsList;
		}

		String tag = root.getLocalName();
		// Only direct children of the root named Collaboration, and their direct Participant
		// children, are scanned. Element names are compared by local name, ignoring case.
		for (XElement subRoot : root.getSubElements()) {
			if (subRoot.getLocalName().equalsIgnoreCase("Collaboration")) {
				for (XElement collaboration : subRoot.getSubElements()) {
					if (collaboration.getLocalName().equalsIgnoreCase(
							"Participant")) {
						List<XAttribute> attributes = collaboration
								.getAttributes();
						for (XAttribute ifltype : attributes) {
							// The attribute's local name must be exactly type, and its value must
							// equal the requested type case-sensitively. The participant's id then
							// maps to its name, and a repeated id keeps the last name.
							if (ifltype.getLocalName().equals("type")) {
								if (type.equals(ifltype.getValue())) {
									systemsList.put(
											collaboration.getAttributeValue("id"),
											collaboration
													.getAttributeValue("name"));
									continue;
								}
							}
						}

					}
				}
			}
		}
		return systemsList;
	}

	/**
	 * For each participant of the given type, lists one entry per message flow that starts or ends
	 * at it, formed as participant name, underscore, interface name. The interface name is the
	 * flow's Name property, or its ServiceInterface.Name when Name is blank. For example,
	 * participant Buyer with a flow named OrderIn gives Buyer_OrderIn. Participants with no flows
	 * map to an empty list.
	 */
	public static Map<String, List<String>> getSystemsWithInterface(
			String iflowXML, String type) throws XDOMException {

		// Whitespace-only XML passes this check, but getSystems then returns an empty map, so the
		// loop does nothing and an empty map is returned.
		if (iflowXML == null || iflowXML.isEmpty()) {
			return Collections.emptyMap();
		}
		if (type == null || type.trim().isEmpty()) {
			return Collections.emptyMap();
		}

		Map<String, List<String>> systemsWithInterfaceNameMap = new HashMap<String, List<String>>();

		List<String> systemWithInterfaceNamesList = null;

		Map<String, String> systems = getSystems(iflowXML, type);

		for (Iterator iterator = systems.keySet().iterator(); iterator.hasNext();) {
			String systemId = (String) iterator.next();

			systemWithInterfaceNamesList = new ArrayList<String>();
			// The whole XML is parsed again for each system id.
			XDOMInputter inputter = new XDOMInputter();
			
			XElement root = null;
			try {
				root = inputter.read(new ByteArrayInputStream(iflowXML.getBytes(UTF_8)))
						.getRoot();
			} catch (UnsupportedEncodingException e) {
				// On a charset failure root stays null, and the system is still put into the
				// result with an empty list.
				LOG.log(new Status(Status.ERROR, "com.sap.ifl.ui", e.getMessage(), e));
			}

			if (root != null) {
				for (XElement subRoot : root.getSubElements()) {
					if (subRoot.getLocalName().equalsIgnoreCase("Collaboration")) {
						for (XElement messageFlow : subRoot.getSubElements()) {
							if (messageFlow.getLocalName().equalsIgnoreCase(
									"MessageFlow")) {
								String targetRef = messageFlow
										.getAttributeValue("targetRef");
								String sourceRef = messageFlow
										.getAttributeValue("sourceRef");
								// Ids are compared ignoring case, and a flow that touches the
								// system from either side counts.
								if (targetRef.equalsIgnoreCase(systemId)
										|| sourceRef.equalsIgnoreCase(systemId)) {
									String channelName = "";
									String serviceName = "";
									String interfaceName = "";
									for (XElement extensionElement : messageFlow
											.getSubElements()) {
										// Each child of an extension element is read as a property
										// with key and value children. Only the keys Name and
										// ServiceInterface.Name are used, and a later match
										// overwrites an earlier one.
										for (XElement iflProperty : extensionElement
												.getSubElements()) {
											XElement key = iflProperty
													.getSubElement("key");
											if ("Name".equals(key.getText())
													&& iflProperty.getSubElement("value") != null) {
												channelName = iflProperty
														.getSubElement("value")
														.getText();
											}
											if ("ServiceInterface.Name".equals(key
													.getText()) && iflProperty.getSubElement("value") != null) {
												serviceName = iflProperty
														.getSubElement("value")
														.getText();
											}
										}
									}
									if (channelName != null
											&& !channelName.trim().isEmpty()) {
										interfaceName = channelName;
									} else {
										interfaceName = serviceName;
									}

									// String.valueOf turns a participant without a name attribute
									// into the text null, e.g. null_OrderIn.
									StringBuilder sb = new StringBuilder(String.valueOf(systems
											.get(systemId))).append("_").append(
											interfaceName);
									String receiverName = sb.toString();

									systemWithInterfaceNamesList
											.add(receiverName);
								}
							}
						}
					}
				}
			}

			systemsWithInterfaceNameMap.put(systemId,
					systemWithInterfaceNamesList);
		}
		return systemsWithInterfaceNameMap;
	}

	/**
	 * Decides by the source participant's type attribute, not by the flow's own type as
	 * getSenderChannelElement does. Returns true only when the source is a ParticipantImpl typed
	 * ENDPOINT_SENDER.
	 */
	public static boolean isSenderChannel(MessageFlow messageFlow) {
		if (messageFlow == null)
			return false;
		InteractionNode sourceRef = messageFlow.getSourceRef();
		if (sourceRef instanceof ParticipantImpl) {
			ParticipantImpl participant = (ParticipantImpl) sourceRef;
			FeatureMap extensionAttributes = participant
					.getAnyAttribute();
			if (!extensionAttributes.isEmpty()) {
				TypeType type = (TypeType) extensionAttributes
						.get(
								IflPackage.Literals.DOCUMENT_ROOT__TYPE,
								true);
				if (TypeType.ENDPOINT_SENDER.equals(type)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Finds the channel with the given id and returns the name of its source participant; if the
	 * source is not a participant, it returns the target participant's name. Blank arguments, an
	 * unknown id or a flow between non-participants give null. The file is reparsed through
	 * getChannels on each call.
	 */
	public static String getSystemName(String iflowPath, String messageFlowID) {

		if (messageFlowID == null || "".equals(messageFlowID.trim())) {
			return null;
		}

		if (iflowPath == null || "".equals(iflowPath.trim())) {
			return null;
		}

		List<MessageFlow> messageFlowList = getChannels(iflowPath);

		for (MessageFlow messageFlow : messageFlowList) {
			if (messageFlow.getId().equals(messageFlowID)) {
				InteractionNode sourceRef = messageFlow.getSourceRef();
				InteractionNode targetRef = messageFlow.getTargetRef();
				if (sourceRef instanceof Participant) {
					Participant sender = (Participant) sourceRef;
					return sender.getName();
				}
				if (targetRef instanceof Participant) {
					Participant receiver = (Participant) targetRef;
					return receiver.getName();
				}
			}
		}
		return null;
	}

	/**
	 * Returns src/main/resources/parameters.prop of the project only when the project, the folder
	 * and the file all exist; otherwise it returns null.
	 */
	public static IFile getPropertiesFileFromProject(IProject integrationFlowProject) {
		if (integrationFlowProject != null && integrationFlowProject.exists()) {
			IFolder folder = integrationFlowProject.getFolder("/src/main/resources");
			if (folder.exists()) {
				IFile propertiesFile = folder.getFile("parameters.prop");
				if (propertiesFile.exists()) {
					return propertiesFile;
				}
			}
		}
		return null;
	}
	
	/**
	 * Serializes the model held by the page's model handler, as it is in memory rather than on
	 * disk, to UTF-8 XML bytes. When replaceParamKeyWithValue is set and the project has a
	 * parameters.prop, ParameterizationService replaces parameters in the XML using that file's
	 * file-system location. A null page, or an IOException after logging, gives null.
	 */
	public static byte[] getInMemoryIntegrationFlowByteArray(IntegrationFlowEditorPage page, boolean replaceParamKeyWithValue) {
		if(page != null) {
			// The cast requires the page to be editing a workspace file through a FileEditorInput.
			IFile iflowFile = ((FileEditorInput) page.getFileEditorInput()).getFile();
			IProject iflowProject = iflowFile.getProject();
			
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			try {
				page.getModelHandler().getResource().save(stream, null);
				String xml = new String(stream.toByteArray(), "UTF-8");
				if (replaceParamKeyWithValue) {
					IFile propertiesFile = getPropertiesFileFromProject(iflowProject);
					if (propertiesFile != null) {
						xml = ParameterizationService.replaceParametersInStream(xml, propertiesFile.getLocation().toOSString());
					}
				}
				return xml.getBytes("UTF-8");
			} catch (IOException e) {
				LOG.log(new Status(Status.ERROR, "com.sap.ifl.ui", e.getMessage(), e));
			} finally {
				try {
					stream.close();
				} catch (IOException e) {
					LOG.log(new Status(Status.ERROR, "com.sap.ifl.ui", e.getMessage(), e));
				}
			}
		}
		return null;
	}
	
	/**
	 * Finds the WSDL file of the sender channel that comes before baseElement in its flow
	 * sequence. It serializes the editor model with parameters replaced and walks each sequence
	 * from IFlowSequenceHandler, remembering the latest SenderChannel message flow; the remembered
	 * channel is not reset between sequences. When baseElement's id is reached after such a
	 * channel, the last path segment of its wsdlURL (or soapWsdlURL if wsdlURL is blank) names a
	 * file under src/main/resources/wsdl. For example, /wsdl/Order.wsdl gives
	 * src/main/resources/wsdl/Order.wsdl. The handle is returned whether or not the file exists.
	 */
	public static IFile getAssignedSenderWSDLFromProjectForCurrentElement(IntegrationFlowEditorPage page, BaseElement baseElement) {
		IFile iflowFile = ((FileEditorInput) page.getFileEditorInput()).getFile();
		IProject iflowProject = iflowFile.getProject();
		byte[] integrationFlowByteArray = getInMemoryIntegrationFlowByteArray(page, true);
		try {
			IFlowSequenceHandler iflowSequenceHandler = new IFlowSequenceHandler(integrationFlowByteArray);
			com.sap.it.ifl.core.common.FlowElement currentFlowElement = IFlowXMLUtil.getFlowElementById(integrationFlowByteArray, baseElement.getId());
			if (currentFlowElement != null) {
				List<FlowSequence> sequencesList = iflowSequenceHandler.getIflowSequenceElements();
				com.sap.it.ifl.core.common.FlowElement senderChannelElementOfCurrentSequence = null;
				for (FlowSequence sequence : sequencesList) {
					for (com.sap.it.ifl.core.common.FlowElement element : sequence.getFlowElements()) {
						// A SenderChannel element of type MessageFlow (both compared ignoring
						// case) only updates the remembered channel; every other element is
						// compared with the current element's id.
						if (element != null && "SenderChannel".equalsIgnoreCase(element.getUri()) && "MessageFlow".equalsIgnoreCase(element.getType())) {
							senderChannelElementOfCurrentSequence = element;
						} else {
							if (senderChannelElementOfCurrentSequence != null && element != null && element.getId().equals(currentFlowElement.getId())) {
								String wsdlUrl = (String) senderChannelElementOfCurrentSequence.getAttributeMap().get("wsdlURL");
								if (wsdlUrl == null || "".equals(wsdlUrl)) {
									wsdlUrl = (String) senderChannelElementOfCurrentSequence.getAttributeMap().get("soapWsdlURL");
								}
								if (wsdlUrl != null) {
									IFolder wsdlFolder = iflowProject.getFolder("src/main/resources/wsdl");
									// lastIndexOf returns -1 when there is no slash, so the whole
									// URL is then used as the file name.
									String wsdlFileName = wsdlUrl.substring(wsdlUrl.lastIndexOf("/") + 1);
									
									return wsdlFolder.getFile(wsdlFileName);
								}
							}
						}
					}
				}
			}
		} catch (InvalidIflowException e) {
			// An invalid flow is logged, and the method falls through to return null.
			LOG.log(new Status(Status.ERROR, "com.sap.ifl.ui", e.getMessage(), e));
		}
		return null;
	}
	
	/**
	 * Returns the graphical page when the active editor is the multi-page flow editor, or the
	 * active editor itself when it is a flow editor page. Any other editor, or no active editor,
	 * gives null.
	 */
	public static IntegrationFlowEditorPage getActiveIflowEditorPage() {
		IEditorPart activeEditor = getPageForWorkbench().getActiveEditor();
		if (activeEditor instanceof IntegrationFlowMultiPageEditor) {
			IntegrationFlowEditorPart graphicalEditorPage = ((IntegrationFlowMultiPageEditor) activeEditor).getGraphicalEditorPage();
			if (graphicalEditorPage instanceof IntegrationFlowEditorPage) {
				return (IntegrationFlowEditorPage)graphicalEditorPage;
			}
		} else if (activeEditor instanceof IntegrationFlowEditorPage) {
			return (IntegrationFlowEditorPage)activeEditor;
		}
		return null;
	}
	
	/**
	 * Falls back in this order: the active window's active page, then that window's first page;
	 * with no active window, the first window's active page. Returns null when none of these gives
	 * a page.
	 */
	private static IWorkbenchPage getPageForWorkbench() {
		IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// check to see if there's actually an active window
		if (activeWorkbenchWindow == null) {
			if (PlatformUI.getWorkbench().getWorkbenchWindows().length > 0) {
				IWorkbenchWindow[] workbenchWindows = PlatformUI.getWorkbench().getWorkbenchWindows();
				return workbenchWindows[0].getActivePage();
			}
		} else {
			IWorkbenchPage activePage = activeWorkbenchWindow.getActivePage();
			if (activePage != null) {
				return activePage;
			}
			IWorkbenchPage[] pages = activeWorkbenchWindow.getPages();
			if (pages.length > 0) {
				return pages[0];
			}
		}
		return null;
	}
	
	/**
	 * Serializes whichever flow editor is active; with no such editor the page is null, so the
	 * result is null.
	 */
	public static byte[] getActiveIflowByteArray(boolean replaceParamKeyWithValue) {
		IntegrationFlowEditorPage editorPage = getActiveIflowEditorPage();
		return getInMemoryIntegrationFlowByteArray(editorPage,replaceParamKeyWithValue);
	}
	
	/**
	 * Reads the raw bytes of parameters.prop from the project that holds the element's resource.
	 * The resource's platform URI is resolved to a workspace file and then to a file-system path.
	 * Returns null for a null element, a URI that is not a platform resource URI (toPlatformString
	 * then gives null), a missing workspace file, or a missing properties file.
	 */
	public static byte[] getParametersFileFromBaseElement(BaseElement businessObject) {
		if (businessObject != null) {
			Resource eResource = businessObject.eResource();
			String fileRelativePath = eResource.getURI().toPlatformString(true);
			IProject integrationFlowProject = null;
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			if (fileRelativePath != null) {
				IFile iflowFile = root.getFile(new Path(fileRelativePath));
				if (iflowFile != null && iflowFile.exists()) {
					integrationFlowProject = iflowFile.getProject();
					// Builds a file-system path so that java.io.File checks existence on disk,
					// instead of the workspace resource checks used by
					// getPropertiesFileFromProject.
					String projectPath = integrationFlowProject.getLocation().toString();
					String propFilePath = projectPath.toString() + "/"
							+ "src/main/resources" + "/"
							+ "parameters.prop";
					if (propFilePath != null) {
						File propFile = new File(propFilePath);
						if(propFile.exists()){
							return FileUtil.getByteArrayFromFile(propFile);
						}
					}
				}
			}
		}
		return null;
	}

}
