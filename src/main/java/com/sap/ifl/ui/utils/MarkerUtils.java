/*
 * Keeps a static registry that ties workspace resources to model objects and the problem markers
 * raised for them, and uses it to draw and remove diagram decorators. createMarker builds a marker
 * from a check result, addMarker files it under its resource and model object, and
 * initAndCreateDecoratorForMarker later turns the recorded entries into decorators;
 * reSetDecoratorForMarker and clearDecoratorMarkerMap undo both. As a resource change listener,
 * the singleton deletes recorded markers of integration flow projects before they close or build.
 * findObject loads a flow file to locate a model element by ID, which clearMessageDecorators and
 * clearTrace use to reset the decorators of every sequence and message flow in an open editor.
 */
package com.sap.ifl.ui.utils;

import com.sap.ifl.model.ifl.impl.IflPackageImpl;
import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.checks.DecoratorHandler;
import com.sap.ifl.ui.util.EObjectMarkerResource;
import com.sap.it.core.ifl.common.util.ErrorMarkerUtil;
import com.sap.it.core.ifl.common.util.IFlowUtility;
import com.sap.it.ide.ifl.mpe.IntegrationFlowEditorPart;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;
import com.sap.it.ide.ui.core.api.checks.IResultMessage;
import com.sap.it.ide.ui.core.console.ConsoleManager;
import com.sap.it.ide.ui.core.project.ProjectUtil;
import com.sap.it.ide.ui.core.util.FileUtil;
import com.sap.it.ide.ui.core.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.bpmn2.Collaboration;
import org.eclipse.bpmn2.DocumentRoot;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.bpmn2.FlowElementsContainer;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.RootElement;
import org.eclipse.bpmn2.util.Bpmn2Resource;
import org.eclipse.bpmn2.util.Bpmn2ResourceFactoryImpl;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.mm.pictograms.PictogramLink;
import org.eclipse.graphiti.ui.editor.DiagramEditor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorPart;
import org.xml.sax.SAXException;

/**
 * Implements both listener interfaces, but only resourceChanged does work; the delta visitor never
 * descends into a delta.
 */
public class MarkerUtils implements IResourceChangeListener, IResourceDeltaVisitor
{

	/**
	 * @return the singleton
	 */
	public static MarkerUtils getInstance()
	{
		// Created on the first call; every later call returns that same instance.
		if(_singleton==null)
		{
			_singleton = new MarkerUtils();
		}
		return _singleton;
	}

	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private MarkerUtils()
	{
	}

	private static MarkerUtils _singleton = null;

	/** Eclipse Resource and GMF Diagram Compoents to be considered for Decorator and Markers*/
	private static Map<IResource, List<EObjectMarkerResource>> decoratorMarkerMap = new HashMap<IResource, List<EObjectMarkerResource>>();  
	
	/**
	 * Resolved once when the class is initialised, so PluginActivator.getDefault() must already
	 * return an instance by then.
	 */
	private static final ILog  log  = PluginActivator.getDefault().getLog();
	
	@Override
	public boolean visit(IResourceDelta delta) throws CoreException
	{
		// Returning false stops the visit at the root delta, so no child deltas are looked at.
		return false;
	}

   
	@Override
	public void resourceChanged(IResourceChangeEvent event)
	{
		// Close events carry the project being closed as their resource, so it is handled
		// directly.
		IResource[] resources = new IResource[] {event.getResource()};
		// Build events carry no resource; their source is the project being built or the workspace.
		if (resources[0] == null && event.getType() == IResourceChangeEvent.PRE_BUILD)
		{
			// A project build yields just that project as its source; otherwise every workspace
			// project is checked.
			resources = event.getSource() instanceof IProject ? new IResource[] {(IProject)event.getSource()} : ResourcesPlugin.getWorkspace().getRoot().getProjects();
		}
		for (IResource resource : resources)
		{
		try
		{
			// Null resources fail the instanceof test, and closed projects or projects without the
			// integration flow nature are skipped.
			if (resource instanceof IProject && ((IProject)resource).isAccessible() && ((IProject)resource).hasNature("com.sap.ide.ifl.project.support.project.nature"))
			{
				IProject project = (IProject)resource;
				switch(event.getType())
				{
				case IResourceChangeEvent.PRE_CLOSE:
				case IResourceChangeEvent.PRE_BUILD:
					// The project's own entry is cleared first, then each flow file's entry, since
					// entries may be keyed by either.
					clearDecoratorMarkerMap(project);
					// Clear the Markers off all the Integration Flows under this Project
					IFolder iflowFolder = project.getFolder("src/main/resources/scenarioflows/integrationflow");
					if(iflowFolder!=null && iflowFolder.exists())
					{
						// Only direct children of the folder are cleared; files in nested folders
						// are not visited.
						IResource[] iflowMembers = iflowFolder.members();
						if(iflowMembers!=null)
						{
							for (IResource iflowMember : iflowMembers)
							{
								clearDecoratorMarkerMap(iflowMember);
							}
						}
					}
					break;
				default:
					break;
				}
			}
		}
		catch(CoreException e)
		{
			// The try sits inside the loop, so a failure for one project is logged and the
			// remaining projects are still handled.
			log.log(new Status(IStatus.ERROR,"com.sap.ifl.ui",e.getMessage(),e));
		}
		}
	}

	/**
	 * Get the decorator markers for all resources 
	 * @return map of decorator markers
	 */
	public static Map<IResource, List<EObjectMarkerResource>> getDecoratorMarkerMap()
	{
		// Callers cannot add or remove keys through this view, but the lists it returns are the
		// live registry lists.
		return Collections.unmodifiableMap(decoratorMarkerMap);
	}
	
	/**
	 * Clears the existing map of Decorator and Marker
	 */
	public static void clearDecoratorMarkerMap(IResource eclipseResource)
	{
		// A resource with no entry is left untouched.
		List<EObjectMarkerResource> eOMResourceList = decoratorMarkerMap.get(eclipseResource);
		if(eOMResourceList!=null)
		{
			// Delete only the markers, the decorators are not touched
			for (EObjectMarkerResource eOMResource : eOMResourceList)
			{
				// Entries whose model object is null keep their markers, yet the whole list is
				// still dropped from the map below.
				if(eOMResource.getEObject()!=null)
				{
					List<IMarker> markerList = eOMResource.getMarkerList();
					Iterator<IMarker> it = markerList.iterator();
					while(it.hasNext())
					{
						IMarker marker = it.next();
						// Markers already deleted are skipped; a failed deletion is logged at info
						// level and the loop goes on.
						if(marker.exists())
						{
							try
							{
								marker.delete();
							}
							catch(CoreException coreException)
							{
								 PluginActivator.getDefault().getLog().log(new Status(Status.INFO, "com.sap.ifl.ui", coreException.getMessage()));
							}
						}
					}
				}
			}
			// The entry is removed even if some deletions failed, so such markers are no longer
			// tracked here.
			decoratorMarkerMap.remove(eclipseResource);
		}
	}	
	
	/**
	 * Deletes all The markers based on The Resource and eObject
	 * @param flowRes
	 * @param eObject
	 * @throws CoreException
	 */
	public static void deleteAllMarkers(IResource flowRes, EObject eObject) throws CoreException
	{
		// Unlike addMarker, the entry is matched only by equals, not by the model object's ID.
		List<EObjectMarkerResource> existingResourceList = decoratorMarkerMap.get(flowRes);
		EObjectMarkerResource existingResource = null;
		if(existingResourceList!=null)
		{
			for (EObjectMarkerResource eOMResource : existingResourceList)
			{
				if(eOMResource.getEObject()!=null && eOMResource.getEObject().equals(eObject))
				{
					existingResource = eOMResource;
					break;
				}
			}
			if(existingResource!=null)
			{
				// The entry leaves the list before its markers are deleted, so if a deletion
				// throws, the remaining markers stay in the workspace but are no longer tracked,
				// and the exception reaches the caller.
				existingResourceList.remove(existingResource);
				List<IMarker> markerList = existingResource.getMarkerList();
				for (IMarker marker : markerList)
				{
					if(marker.exists())
					{
						marker.delete();
					}
				}
				// When the last entry goes, the resource key is dropped too, so the map keeps no
				// empty lists.
				if(existingResourceList.isEmpty())
				{
					decoratorMarkerMap.remove(flowRes);
				}
			}
		}
	}

	/**
	 * Addes the Marker to the Integration Flow Resource which needs to be displayed to the user
	 * @param flowResource
	 * @param eObject
	 * @param marker
	 * @throws CoreException
	 */
	public static void addMarker(IResource flowResource, EObject eObject, IMarker marker) throws CoreException
	{
		try
		{
			// Without a model object nothing is recorded and only an error is logged.
			if(eObject!=null)
			{
				List<EObjectMarkerResource> existingResourceList = decoratorMarkerMap.get(flowResource);
				if(existingResourceList==null)
				{
					// The list is created on first use and always receives an entry below, so no
					// empty list is left behind.
					existingResourceList = new ArrayList<EObjectMarkerResource>();
					decoratorMarkerMap.put(flowResource, existingResourceList);;
				}
	
				EObjectMarkerResource existingResource = null;
				for (EObjectMarkerResource eOMResource : existingResourceList)
				{
					/*
					 * The EObjects of markers and of the base model may differ,
					 * so an existing entry is also matched by its ID
					 */
					String eObjId1 = EcoreUtil.getID(eObject);
					String eObjId2 = EcoreUtil.getID(eOMResource.getEObject());
					// An entry matches when it is the same object or, if the new object has an ID,
					// when the IDs agree ignoring case; for example "CallActivity_1" matches
					// "callactivity_1".
					if(eOMResource.getEObject()!=null && (eOMResource.getEObject().equals(eObject) ||(eObjId1!=null && eObjId1.equalsIgnoreCase(eObjId2))))
					{
						existingResource = eOMResource;
						break;
					}
				}
				if(existingResource==null)
				{
					// One entry exists per model object per resource; further markers for that
					// object go into the same entry.
					existingResource = new EObjectMarkerResource();
					existingResource.setEObject(eObject);
					existingResourceList.add(existingResource);
				}
				existingResource.addMarker(marker);
			}
			else
			{
				log.log(new Status(IStatus.ERROR,"com.sap.ifl.ui","Resource eobject is null, marker will not be created"));
			}
		}
		catch(Exception e)
		{
			// Any failure is logged and swallowed, so callers never see an exception from this
			// method despite its throws clause.
			log.log(new Status(IStatus.ERROR,"com.sap.ifl.ui","Error while adding marker to resource"+e.getMessage()));
		}
	}

	/**
	 * Append the message t0 existing string builder.
	 * @param message
	 * @param newMessage
	 */
	public static void appendMessage(StringBuilder message,String newMessage)
	{
		// A null builder or message leaves the builder unchanged.
		if(message!=null && newMessage!=null)
		{
			// Blank or whitespace-only messages are dropped entirely.
			if(newMessage.trim().length()<=0)
			{
				return;
			}
			newMessage = newMessage.trim();			
			// A separator is written only between messages: a builder holding "A" plus "  B "
			// becomes "A", line separator, "B"; a builder holding only spaces gets "B" appended
			// without one.
			if(message.toString().trim().length()<=0)
			{
				message.append(newMessage);
			}
			else
			{
				message.append(System.getProperty("line.separator")).append(newMessage); 				
			}
		}
	}

	/**
	 * Appends messages to a String builder
	 * @param messages
	 * @param totalMessage
	 */
	public static void appendMessages(List<String> messages,StringBuilder totalMessage)
	{
		// The list itself must not be null; null or blank entries are skipped by appendMessage.
		for (String message : messages)
		{
			appendMessage(totalMessage, message);
		}
	}

	/**
	 * Creates a marker for the given result message.
	 * @param integrationFlowResource
	 * @param message Result message
	 * @param navigationUri Stored as the source id of the marker; the location attribute is derived from it.
	 * @return
	 * @throws CoreException
	 */
	public static IMarker createMarker(IResource integrationFlowResource, IResultMessage message, String navigationUri)
			throws CoreException
	{
		if (integrationFlowResource == null || message == null)
		{
			throw new IllegalArgumentException("Invalid arguments");
		}

		// The marker is created with the EMF validation problem type before any attributes are
		// set.
		IMarker marker = integrationFlowResource.createMarker("org.eclipse.emf.validation.problem");

		int serverity = -1;
		int priority = -1;
		// ERROR maps to error with high priority, WARNING to warning with normal priority, and any
		// other severity, including null, to info with low priority.
		if (IResultMessage.Severity.ERROR.equals(message.getSeverity()))
		{
			serverity = IMarker.SEVERITY_ERROR;
			priority = IMarker.PRIORITY_HIGH;
		}
		else if (IResultMessage.Severity.WARNING.equals(message.getSeverity()))
		{
			serverity = IMarker.SEVERITY_WARNING;
			priority = IMarker.PRIORITY_NORMAL;
		}
		else
		// Infomation
		{
			serverity = IMarker.SEVERITY_INFO;
			priority = IMarker.PRIORITY_LOW;
		}

		marker.setAttribute(IMarker.SEVERITY, serverity);
		marker.setAttribute(IMarker.PRIORITY, priority);
		marker.setAttribute(IMarker.MESSAGE, message.getMessage());
		// The navigation URI is stored as given; the location attribute is set only when
		// ErrorMarkerUtil derives non-empty text from it, so some markers have no location.
		marker.setAttribute(IMarker.SOURCE_ID, navigationUri);
		ErrorMarkerUtil errorMarkerUtil = new ErrorMarkerUtil(navigationUri);
		String location = errorMarkerUtil.getElementLocation();
		if (location != null && !location.isEmpty())
		{
			marker.setAttribute(IMarker.LOCATION, location);
		}

		return marker;
	}
	
	/**
	 * Creates the decorators for all markers recorded for the given integration flow file.
	 */
	public static void initAndCreateDecoratorForMarker(IDiagramTypeProvider diagramTypaProvider,IFile iflowFile)
	{
		// Only the entry keyed by this exact file is used; entries keyed by its project are not
		// shown here.
		Map<IResource, List<EObjectMarkerResource>> eOMResourceMap = getDecoratorMarkerMap();

		if(iflowFile!=null)
		{
			List<EObjectMarkerResource> eOMResourceList = eOMResourceMap.get(iflowFile);
			if(eOMResourceList!=null )
			{
				for (EObjectMarkerResource eOMResource : eOMResourceList)
				{
					// Entries without a model object produce no decorator.
					if(eOMResource.getEObject()!=null)
					{
						DecoratorHandler.createDecorator(diagramTypaProvider, eOMResource.getEObject(), eOMResource.getMarkerList());
					}
				}
			}
		}
		return;
	}
	
	
	/**
	 * Resets the decorators recorded for the given integration flow file and clears its markers
	 * @param diagramTypaProvider
	 * @param iflowFile
	 * @return true if at least one decorator was reset
	 */
	public static boolean reSetDecoratorForMarker(IDiagramTypeProvider diagramTypaProvider,IFile iflowFile)
	{
		// Becomes true as soon as one entry with a non-null model object has its decorator reset.
		boolean isResetDone = false;
		Map<IResource, List<EObjectMarkerResource>> eOMResourceMap = getDecoratorMarkerMap();
		if(iflowFile!=null)
		{
			List<EObjectMarkerResource> eOMResourceList = eOMResourceMap.get(iflowFile);
			if(eOMResourceList!=null && !eOMResourceList.isEmpty())
			{
				for (EObjectMarkerResource eOMResource : eOMResourceList)
				{
					if(eOMResource.getEObject()!=null)
					{
						isResetDone = true;
						DecoratorHandler.resetDecorator(diagramTypaProvider, eOMResource.getEObject());
					}
				}
			}
			// Markers are cleared and the entry removed even when no decorator was reset.
			clearDecoratorMarkerMap(iflowFile);
		}
		return isResetDone;
	}

	/**
	 * Method to find the EObject in the given Integration Flow.
	 * The type of the EObject decides where in the model it is searched.
	 * @param iflowFilePathStr
	 * @param eObjId
	 * @param eObjectType
	 * @return
	 */
	public static EObject findObject(String iflowFilePathStr,String eObjId,String eObjectType)
	{
		// The path is mandatory, while a blank type returns null before the file is read.
		if(iflowFilePathStr==null || iflowFilePathStr.isEmpty())
		{
			throw new IllegalArgumentException("Integration Flow path is invalid");
		}
		if(eObjectType==null || eObjectType.isEmpty())
		{
			return null;
		}

		// Each call replaces the global factory for the extension: paths ending in "iflw" register
		// it for "iflw", any other path for "bpmn".
		if (iflowFilePathStr.endsWith("iflw"))
		{
			Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("iflw", new Bpmn2ResourceFactoryImpl());
		}
		else
		{
			Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("bpmn", new Bpmn2ResourceFactoryImpl());
		}
		
		// Treated as a file system path, not a workspace path.
		URI uri = URI.createFileURI(iflowFilePathStr);
		IflPackageImpl.init();
		// A fresh resource set per call means the file is parsed anew each time, and objects from
		// separate calls are different instances of the same elements.
		ResourceSet resourceSet = new ResourceSetImpl();

		Bpmn2Resource resource = (Bpmn2Resource)resourceSet.getResource(uri, true);

		// The first content of the resource is expected to be a document root; any other content
		// makes this cast throw.
		DocumentRoot documentRoot= (DocumentRoot)(resource.getContents().get(0));
	    List<RootElement> rootElements = documentRoot.getDefinitions().getRootElements();
		List<FlowElement> flowElements;
		for (RootElement rootElement : rootElements)
		{
			// A root element with the requested ID is returned first, whatever type was asked for.
			if(eObjId!=null && eObjId.equals(rootElement.getId()))
				{
					return rootElement;
				}
			// Containers such as processes are searched in depth for the ID regardless of
			// eObjectType.
			if(rootElement instanceof FlowElementsContainer)
			{
				FlowElementsContainer container = (FlowElementsContainer)rootElement;
				flowElements = container.getFlowElements();
				EObject eObject = getEObjectById(flowElements,eObjId);
				if(eObject!=null)
				{
					return eObject;
				}
			}
			else if(rootElement instanceof Collaboration)
			{
				Collaboration col = (Collaboration)rootElement;
				// Within a collaboration the type decides the list searched: "MessageFlow" looks
				// only at message flows, "Participant" only at participants; any other type finds
				// nothing here.
				if("Collaboration".equals(eObjectType))
				{
					if(eObjId.equals(col.getId()))
					{
						return col;
					}
				}
				else if("MessageFlow".equals(eObjectType))
				{
					List<MessageFlow> messageFlowList = col.getMessageFlows();
					for (MessageFlow messageFlow : messageFlowList)
					{
						if(eObjId.equals(messageFlow.getId()))
						{
							return messageFlow;
						}
					}
				}
				else if("Participant".equals(eObjectType))
				{
					List<Participant> participantList = col.getParticipants();
					for (Participant participant : participantList)
					{
						if(eObjId.equals(participant.getId()))
						{
							return participant;
						}
					}
				}				
			}
			
		}
		// Null when no root element, flow element or collaboration child matches.
		return null;
	}
	
	
	/**
	 * Recursively searches the flow elements for the element with the given ID
	 * @param flowElements
	 * @param eObjId
	 * @return
	 */
	private static EObject getEObjectById(List<FlowElement> flowElements,String eObjId)
	{
		// All elements of one level are checked before nested containers are searched, so an ID at
		// this level wins over the same ID in a subprocess.
		List<FlowElementsContainer> flowElementContainers = new ArrayList<FlowElementsContainer>();
		for (FlowElement flowElement : flowElements)
		{
			if(eObjId!=null && eObjId.equals(flowElement.getId()))
			{
				return flowElement;
			}
			if(flowElement instanceof FlowElementsContainer)
			{
				flowElementContainers.add((FlowElementsContainer)flowElement);
			}
		}
		for (FlowElementsContainer flowElementsContainer : flowElementContainers)
		{
			EObject child = getEObjectById(flowElementsContainer.getFlowElements(), eObjId);
			if(child!=null)
			{
				return child;
			}
		}
		return null;
	}
	

	
	/**
	 * Retrives Object from Diagram Type Provider
	 * @param diagramTypaProvider
	 * @param bo
	 * @return
	 */
	public static EObject getEObjectFromDiagramProvider(IDiagramTypeProvider diagramTypaProvider,EObject bo)
	{
		if(diagramTypaProvider==null || bo==null)
		{
			return null;
		}

		// Business objects are matched by ID, not identity, so an object loaded separately still
		// finds its diagram counterpart; a business object without an ID gives null.
		String id = EcoreUtil.getID(bo);
		EObject selBO;
		if(id!=null)
		{
			// Every pictogram link of the diagram is scanned, and the first business object with
			// the same ID is returned.
			List<PictogramLink> pelist = diagramTypaProvider.getDiagram().getPictogramLinks();
			for (PictogramLink link : pelist)
			{
				List<EObject> allEObjectList = link.getBusinessObjects();
				for (EObject eObject : allEObjectList)
				{
					selBO = eObject;
					String selBOId = EcoreUtil.getID(selBO);
					if(id.equals(selBOId))
					{
						return selBO;
					}
				}
			}
		}
		return null;
	}


	/**
	 * Resets the decorators of all sequence flows and message flows of the integration flow.
	 * @param diagramTypaProvider
	 * @param iflowFile
	 */
	public static void clearMessageDecorators(IDiagramTypeProvider diagramTypaProvider,IFile iflowFile)
	{
		if (diagramTypaProvider != null && iflowFile != null)
		{
			// Recorded decorators and markers are reset first, then every sequence and message
			// flow is reset as well.
			reSetDecoratorForMarker(diagramTypaProvider, iflowFile);
			// The saved file on disk is read, not the editor's in-memory model.
			byte[] iflowContents = FileUtil.getByteArrayFromFile(iflowFile.getLocation().toFile());
			try
			{
				// The parser only supplies element IDs; each one is resolved through findObject,
				// which reloads the file per element, so ten sequence flows and three message
				// flows mean thirteen loads.
				IFlowUtility parser = new IFlowUtility(iflowContents);
				List<EObject> eObjects = new LinkedList<>();
				/* Retrieve all Sequence Flows from IFlow Model */
				List<com.sap.it.core.ifl.common.iflow.FlowElement> sequencesFlowElements = parser.getFlowElements("SequenceFlow");
				/* Map Sequence Flows to their actual EObjects */
				for(com.sap.it.core.ifl.common.iflow.FlowElement sequenceFlow: sequencesFlowElements){
					EObject sequenceObj = findObject(iflowFile.getLocation().toString(), sequenceFlow.getId(), "SequenceFlow");
					if(sequenceObj != null)
					{
						eObjects.add(sequenceObj);
					}
				}
				List<com.sap.it.core.ifl.common.iflow.FlowElement> messageFlowElements = parser.getFlowElements("MessageFlow");
				/* Map Message Flows to their actual EObjects */
				for(com.sap.it.core.ifl.common.iflow.FlowElement messageFlow : messageFlowElements){
					EObject messageObj = findObject(iflowFile.getLocation().toString(), messageFlow.getId(), "MessageFlow");
					if(messageObj != null)
					{
						eObjects.add(messageObj);
					}
				}
				
				for(EObject eObject: eObjects)
				{
					// Each flow found in the file has its decorator reset, whether or not a marker
					// was recorded for it.
					DecoratorHandler.resetDecorator(diagramTypaProvider, eObject);
				}

			}
			catch (ParserConfigurationException e)
			{
				// Parse failures are logged at info level, after the recorded decorators have
				// already been reset.
				PluginActivator.getDefault().getLog().log(new Status(Status.INFO, "com.sap.ifl.ui", e.getMessage()));
			}
			catch (SAXException e)
			{
				PluginActivator.getDefault().getLog().log(new Status(Status.INFO, "com.sap.ifl.ui", e.getMessage()));
			}
			catch (IOException e)
			{
				PluginActivator.getDefault().getLog().log(new Status(Status.INFO, "com.sap.ifl.ui", e.getMessage()));
			}
			
			
		}
	}
	
	/**
	 * Clears the message decorators of the integration flow opened in the editor.
	 * @param project
	 * @param iflow integration flow file; if null, the one of the project is used
	 */
	public static void clearTrace(IProject project, IFile iflow)
	{
		IFile iflowFile = null;
		if(iflow==null)
		{
			// With no file given, the project's integration flow file is looked up.
			iflowFile = ProjectUtil.getIntegrationFlowFile(project);
		}
		else
		{
			iflowFile = iflow;
		}
		if(iflowFile!=null)
		{
			// The editor is found by the file name less five characters, so "Order.iflw" is
			// searched as "Order".
			IEditorPart editor = Util.findEditor(project,iflowFile.getName().substring(0,iflowFile.getName().length() - 
					  ".iflw".length())); 
			// Without an open integration flow editor for the file, an error is logged and nothing
			// is cleared.
			if(editor == null || !(editor instanceof IntegrationFlowMultiPageEditor))
			{
				log.log(new Status(IStatus.ERROR, "com.sap.ifl.ui", NLS.bind("Failed to open integration flow ''{0}'' of project ''{1}''",iflowFile.getLocation().toFile().getName(),iflowFile.getProject().getName())));
				return;
			}
			// If the editor is dirty, report an error and abort
			if(editor.isDirty())
			{
				// A dirty editor aborts with a console message and an error dialog, but only when
				// a console manager exists; otherwise clearing goes on.
				if(ConsoleManager.getInstance() != null)
				{
					ConsoleManager.getInstance().writeMessage(Messages.MarkerUtils_4);
					MessageDialog.openError(null,Messages.MarkerUtils_3,Messages.MarkerUtils_4);
					return;
				}
			}
			// Decorators are reset only when the graphical page is a Graphiti diagram editor,
			// after which a dirty-property event is fired.
			IntegrationFlowEditorPart graphEditor = ((IntegrationFlowMultiPageEditor)editor).getGraphicalEditorPage(); 
			if(graphEditor instanceof DiagramEditor) 
			{
				IDiagramTypeProvider diagramTypeProvider = ((DiagramEditor) graphEditor).getDiagramTypeProvider();
				if(diagramTypeProvider != null)
				{
					clearMessageDecorators(diagramTypeProvider, iflowFile);
				}			
				((IntegrationFlowMultiPageEditor) editor).fireEvent(IEditorPart.PROP_DIRTY); 
			}
		}
		else
		{
			// The project must not be null here, since its name is used in the message.
			log.log(new Status(IStatus.ERROR, "com.sap.ifl.ui", NLS.bind("Could not find integration flow file in project ''{0}''",project.getName())));
		}
	}
	
}
