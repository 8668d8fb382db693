/*
 * Provides the graphical page of a multi-page integration flow editor: it wraps a BPMN2 editor and
 * passes dirty state, part name and navigation requests to the parent editor given through
 * setParent. configureGraphicalViewer adds a help listener, which picks a help context id from the
 * single selected element, and a double-click listener, which asks the parent to focus another
 * page for message flows. highlightMarker turns a problem marker into a model element, selects its
 * pictograms and opens the properties view on a tab. handleUpdatedValues writes property maps
 * coming from other pages into model elements looked up by id, and doSaveAs turns the model into a
 * template. setParent has to be called before init, markEditorDirty or a double-click, because
 * those dereference parentEditor without a null check.
 */
package com.sap.ifl.ui.editor;

import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.features.ConnectionDecorationUtil;
import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.utils.MarkerUtils;
import com.sap.it.core.ifl.common.util.ErrorMarkerUtil;
import com.sap.it.ide.ifl.mpe.IntegrationFlowEditorPart;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;
import com.sap.it.ide.ui.core.console.ConsoleManager;
import com.sap.it.ifl.template.support.manager.TemplateManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.ServiceTask;
import org.eclipse.bpmn2.SubProcess;
import org.eclipse.bpmn2.modeler.core.model.ModelHandler;
import org.eclipse.bpmn2.modeler.core.utils.ModelUtil;
import org.eclipse.bpmn2.modeler.ui.editor.BPMN2MultiPageEditor;
import org.eclipse.bpmn2.util.Bpmn2ResourceImpl;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.mm.pictograms.ConnectionDecorator;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

public class IntegrationFlowEditorPage extends IntegrationFlowEditor implements IntegrationFlowEditorPart {

	// logger
	private static Logger logger = Logger.getLogger(IntegrationFlowEditorPage.class.getName());

	/**
	 * Stays null until setParent is called; init, markEditorDirty and the double-click listener
	 * all dereference it.
	 */
	private IntegrationFlowMultiPageEditor parentEditor = null;

	/**
	 * Cached in configureGraphicalViewer so the help listener can register a new help id on the
	 * same control each time help is requested.
	 */
	private Control graphicalControl = null;
	/**
	 * Set only when init receives a FileEditorInput and otherwise stays null. highlightMarker
	 * dereferences it directly. doSaveAs passes it to ParameterizationService, which returns the
	 * text unchanged for null.
	 */
	private FileEditorInput fileEditorInput = null;
	/**
	 * View id of the workbench properties view, which highlightMarker opens after selecting the
	 * marked element.
	 */
	private static final String propertiesViewId = "org.eclipse.ui.views.PropertySheet";

	public IntegrationFlowEditorPage() {
		super(new BPMN2MultiPageEditor());
	}

	@Override
	public String getTitle() {
		return Messages.IntegrationFlowEditorPage_0;
	}

	@Override
	public void setParent(IntegrationFlowMultiPageEditor editor) {
		parentEditor = editor;
	}

	@Override
	public String getId() {
		return "IFlowEditor"; //$NON-NLS-1$
	}

	@Override
	public IEditorPart getParent() {
		return parentEditor;
	}

	@Override
	public void markEditorDirty() {
		parentEditor.dirtypropertyChanged();
	}

	@Override
	public void init() {

	}

	@Override
	public String getName() {
		return "GraphicalEditor";
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public int getIndex() {
		return 0;
	}

	@Override
	public void configureGraphicalViewer() {
		super.configureGraphicalViewer();
		// Registers the general editor help id first; the help listener later replaces it with an
		// id for the selected element.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getGraphicalControl(),
				"com.sap.it.ide.ifl.help.ifleditor");
		graphicalControl = getGraphicalControl();
		getGraphicalViewer().getControl().addHelpListener(new HelpListener() {

			@Override
			public void helpRequested(HelpEvent e) {
				// Only a single selection changes the help id; with none or several selected, the
				// id registered last stays in place.
				PictogramElement[] pictograms = getSelectedPictogramElements();
				if (pictograms != null && pictograms.length == 1) {
					BaseElement selectedBaseElement = IflPropertyHelper
							.getSelectedBaseElement(pictograms[0]);
					// The type checks below run in sequence and may overwrite each other, and an
					// empty result falls back to "ifleditor". For example, a Participant whose
					// process has processType "directCall" yields
					// com.sap.it.ide.ifl.help.DirectCallProcess, while any other participant
					// yields com.sap.it.ide.ifl.help.ifleditor.
					String contextId = "";
					if (selectedBaseElement instanceof CallActivity
							|| selectedBaseElement instanceof ServiceTask) {
						// Maps the activityType extension property to a help suffix, for example
						// "Mapping" to "mapping".
						contextId = getElementNameMapping(selectedBaseElement);
					}
					if (selectedBaseElement instanceof MessageFlow){
						contextId = "messageFlow";
					}
					if (selectedBaseElement instanceof SubProcess) {
						contextId = "SubProcess";
					}
					if (selectedBaseElement instanceof Participant) {
						Participant participant = (Participant) selectedBaseElement;
						org.eclipse.bpmn2.Process partProcess = participant
								.getProcessRef();
						if (partProcess != null) {
							List<PropertyType> attributes = com.sap.ifl.ui.utils.IflPropertyHelper
									.getBaseElementExtensionAttributes(partProcess);
							Object processTypeValue = com.sap.ifl.ui.utils.IflPropertyHelper
									.getPropertyTypeValue(
											attributes,
											"processType");
							if ("directCall".equals(processTypeValue)) {
								contextId = "DirectCallProcess";
							}
						}

					}
					if ("".equals(contextId)) {
						contextId = "ifleditor";
					}
					String helpId = "com.sap.it.ide.ifl.help." + contextId;
					// Replaces the help id registered on the cached control with the one chosen
					// for the current selection.
					PlatformUI.getWorkbench().getHelpSystem()
							.setHelp(graphicalControl, helpId);
				}
			}
		});

		getGraphicalViewer().getControl().addMouseListener(new MouseListener() {

			@Override
			public void mouseUp(MouseEvent e) {
			}

			@Override
			public void mouseDown(MouseEvent e) {
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				PictogramElement[] pictograms = getSelectedPictogramElements();
				if (pictograms != null && pictograms.length == 1) {
					BaseElement selectedBaseElement = IflPropertyHelper
							.getSelectedBaseElement(pictograms[0]);

					// Only message flows react to a double-click: the parent receives part
					// properties naming the metadata page, the element id and, for a scheduler
					// decorator, the tab to show.
					if (selectedBaseElement instanceof MessageFlow) {
						// set the focus to metadata tab and metadata enitity on double click
						parentEditor.setPartProperty("focus",
								"ComponentMetadataEditor");
						parentEditor.setPartProperty("selection",
								selectedBaseElement.getId());
						// Returns null for a click on the connection line itself, so "tabFocus" is
						// set only when the double-click hit the scheduler decoration.
						String focusTabID = getTabIdForDecorationNavigation(pictograms[0]);
						if (focusTabID != null) {
							parentEditor.setPartProperty(
									"tabFocus", focusTabID);
						}
					}
				}
			}
		});
	}
	/*
	 * get the corresponding tab id for decoration being navigated
	 */
	private String getTabIdForDecorationNavigation(PictogramElement pictogramElement) {
		// Matches only a ConnectionDecorator whose "Id" property holds the scheduler image id;
		// every other pictogram returns null.
		if (pictogramElement instanceof ConnectionDecorator
				&& ConnectionDecorationUtil.containsProperty(
						(ConnectionDecorator) pictogramElement,
						"Id", IflImageProvider.IMG_16_SCHEDULER)) {
			return "Scheduler";
		}
		return null;
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// super.init runs first so that getPartName reflects the new input before it is pushed to
		// the parent as "name".
		super.init(site, input);
		if (input instanceof FileEditorInput) {
			fileEditorInput = (FileEditorInput) input;
		}
		parentEditor.setPartProperty("name", getPartName());
	}

	@Override
	public void doSaveAs() {
		// The template receives "type" = "file", the parameterized XML under "xml" and the
		// unmodified XML under "xml_no_param".
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", "file");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// Serializes the current model into memory with no save options; the workspace file is
			// not written.
			getModelHandler().getResource().save(baos, null);
			String rawXml = new String(baos.toByteArray(), "UTF-8"); //$NON-NLS-1$
			// Replaces each {{key}} with the escaped value from the project's
			// src/main/resources/parameters.prop and strips unfilled placeholders. A blank text
			// raises IllegalArgumentException, which this method does not catch.
			String parameterizedXml = ParameterizationService
					.replaceParametersInStream(rawXml, fileEditorInput);
			params.put("xml", parameterizedXml);
			params.put("xml_no_param", rawXml); //xml without parameterization
			// Asks for the template details first; the returned id is then used to create the
			// template from the collected parameters.
			String templateID = TemplateManager.getInstance().askForTemplateDetails("file");
			TemplateManager.getInstance().createTemplate(templateID, params);
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		} finally {
			try {
				baos.close();
			} catch (IOException e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}

	}

	@Override
	public IEditorInput getFileEditorInput() {
		return fileEditorInput;
	}


	@Override
	public void highlightMarker(IMarker marker) {
		try {
			// The marker's sourceId is parsed by ErrorMarkerUtil into an element id, an element
			// type and an optional tab id.
			String sourceId = (String)marker.getAttribute("sourceId");
			ErrorMarkerUtil errorMarkerUtil = new ErrorMarkerUtil(sourceId);
			String elementId = errorMarkerUtil.getElementId();
			// Without an element id, a console message is written and nothing is selected; a
			// missing type below returns silently.
			if(elementId == null || elementId.isEmpty()) {
				ConsoleManager.getInstance().writeMessage(MessageFormat.format("Unable to navigate to channel editor for problem {0}",
						marker.getAttribute(IMarker.MESSAGE)));
				return;
			}

			String eType = errorMarkerUtil.getElementType();
			if(eType == null || eType.isEmpty())
				return;

			//find the model element
			EObject uxObject = MarkerUtils.findObject(fileEditorInput.getPath().toOSString(), elementId, eType);
			// An unresolved element leaves both the selection and the views unchanged.
			if(uxObject != null) {
				select(uxObject);
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(propertiesViewId);
				
				String iflTabId = errorMarkerUtil.getETabId();
				if (iflTabId != null && !iflTabId.isEmpty()) {
					// Only the part before the first "|" names the property tab; for example,
					// "Connection|Host" selects "Connection".
					String tabPnW[] = iflTabId.split("\\|");
					if(tabPnW[0] != null) {
						setSelectedTab(tabPnW[0]);
					}						
				}
			}
		}
		catch(PartInitException pie) {
			PluginActivator.getDefault().getLog().log(
					new Status(IStatus.INFO, "com.sap.ifl.ui", pie.getMessage()));
		} catch (CoreException e) {
			PluginActivator.getDefault().getLog().log(
					new Status(IStatus.INFO, "com.sap.ifl.ui", e.getMessage()));
		}

	}

	@Override
	public boolean runChecks() {
		return executeChecks();
	}

	@Override
	public void refreshPage() {

	}

	@Override
	public void setAsReadOnly() {

	}

	@Override
	public void handleUpdatedValues(String editorId, Map<String, Object> properties) {
		

		ModelHandler modelHandler = getModelHandler();
		// Fetches the id-to-EObject map for this resource under the key built by getKey; it is
		// read before properties is checked for null or empty.
		Map<String, EObject> modelDomainIdMap = ModelUtil.ids.get(getKey(modelHandler
				.getResource()));
		if(properties == null || properties.isEmpty()) {
		  return;
		}

		// Each key is an element id whose value should be a map of property names to values;
		// unknown ids and elements that are not BaseElements are skipped.
		Set<String> flowElementIds = properties.keySet();
		
		for (String flowElementId : flowElementIds) {
			EObject flowElementToBeUpdated = modelDomainIdMap.get(flowElementId);

			// update properties to element
			if (flowElementToBeUpdated instanceof BaseElement) {
				updatemodel(properties.get(flowElementId),
						(BaseElement) flowElementToBeUpdated);
			}
		}

	}

	/**
	 * Each entry is handed to createUpdateDeleteProperty as (value, name, element); values that
	 * are not a Map are ignored.
	 */
	private void updatemodel(Object value, BaseElement flowElementToBeUpdated) {

		if (value instanceof Map<?, ?>) {
			Map<String,String> propertiesMap = (Map<String, String>) value;

			Set<Map.Entry<String,String>> entrySet = propertiesMap.entrySet();

			for (Map.Entry<String,String> entry : entrySet) {

				IflPropertyHelper.createUpdateDeleteProperty(entry.getValue(),
						entry.getKey(), flowElementToBeUpdated);

			}
		} else {
			return;
		}

	}

	
	@Override
	public void handleLoadElementValues(String editorId, ICustomContext context,
			Map<String, String> properties) {
		
	}

	/**
	 * A Diagram is selected directly; otherwise the object's linked pictograms are selected. If it
	 * has none, the diagram element it belongs to is resolved and its pictograms are selected, and
	 * if that also fails only an INFO status is logged. A null argument does nothing.
	 */
	protected void select(EObject businessEntityId) {
		if (businessEntityId != null) {
			if (businessEntityId instanceof Diagram) {
				this.selectPictogramElements(new PictogramElement[] { (Diagram) businessEntityId });
				return;
			}
			List<PictogramElement> pe = Graphiti
					.getLinkService()
					.getPictogramElements(
							getDiagramTypeProvider().getDiagram(),
							businessEntityId);
			if (pe != null && pe.size() > 0) {
				this.selectPictogramElements(pe.toArray(new PictogramElement[0]));
			} else { // for children EObjects
				EObject diagramElement = MarkerUtils
						.getEObjectFromDiagramProvider(getDiagramTypeProvider(),
								businessEntityId);
				if (diagramElement != null) {
					List<PictogramElement> pictogramLinks = Graphiti
							.getLinkService()
							.getPictogramElements(
									getDiagramTypeProvider().getDiagram(),
									diagramElement);
					if (pictogramLinks != null && pictogramLinks.size() > 0) {
						this.selectPictogramElements(pictogramLinks.toArray(new PictogramElement[0]));
					}
				} else {
					PluginActivator
							.logStatus(new Status(
									IStatus.INFO,
									"com.sap.ifl.ui",
									NLS.bind(
											"Unable to find EObject with Id {0} in integration flow diagram provider",
											EcoreUtil.getID(businessEntityId))));
				}
			}
		}
	}
	/*
	 * map the activity type of an element to its help context id
	 */
	private String getElementNameMapping(BaseElement baseElement) {

		// Returned when the element has no activityType property.
		String elementName = "ifleditor";
		//get activity type extension property
		List<PropertyType> attributes = com.sap.ifl.ui.utils.IflPropertyHelper
				.getBaseElementExtensionAttributes(baseElement);
		Object activityTypeProp = com.sap.ifl.ui.utils.IflPropertyHelper
				.getPropertyTypeValue(attributes,
						"activityType");
		
		if (activityTypeProp != null){
			elementName = (String) activityTypeProp;
		}
		
		//in case of DB steps
		Object operationProp = com.sap.ifl.ui.utils.IflPropertyHelper
				.getPropertyTypeValue(attributes,
						"operation");
				if ("DBstorage".equals(elementName)){					
					if ("put".equalsIgnoreCase((String) operationProp)){						
						return "DBStoragewrite";
					}
					if ("get".equalsIgnoreCase((String) operationProp)){
						return "DBStorageget";
					}
					if ("delete".equalsIgnoreCase((String) operationProp)){
						return "DBStoragedelete";
					}
					if ("select".equalsIgnoreCase((String) operationProp)){
						return "DBStorageselect";
					}
				}
		

		// The first eight comparisons ignore case, while the XML signature, Splitter, Encoder and
		// Decoder comparisons are case-sensitive. Names that match nothing are returned as they
		// are, so "Script" becomes help id com.sap.it.ide.ifl.help.Script.
		if ("Mapping".equalsIgnoreCase(elementName)) {
			return "mapping";
		}

		if ("Enricher".equalsIgnoreCase(elementName)) {
			return "enricherbody";
		}

		if ("Persist".equalsIgnoreCase(elementName)) {
			return "persist";
		}

		if ("Filter".equalsIgnoreCase(elementName)) {
			return "contentfilter";
		}

		if ("Encrypt".equalsIgnoreCase(elementName)) {
			return "encrypt";
		}

		if ("Decrypt".equalsIgnoreCase(elementName)) {
			return "decrypt";
		}

		if ("SignMessage".equalsIgnoreCase(elementName)) {
			return "PKCS7sign";
		}

		if ("VerifySign".equalsIgnoreCase(elementName)) {
			return "PKCS7verify";
		}
		
		if ("XMLDigitalSignMessage".equals(elementName)){
			return "XMLDigitalsign";
		}
		
		if ("XMLDigitalVerifySign".equals(elementName)){
			return "XMLDigitalverify";
		}

		if ("Splitter".equals(elementName)) {
			return "splitter";
		}

		if ("Encoder".equals(elementName)) {
			return "encoder";
		}

		if ("Decoder".equals(elementName)) {
			return "decoder";
		}

		return elementName;
	}

	// Builds the key under which ModelUtil keeps the id map of a resource
	private String getKey(Bpmn2ResourceImpl resource) {
		// With a resource set, the key is the set's hash code, "-" and the resource's index in the
		// set, for example "12345-0"; without a set, it is the resource's own hash code.
		String key = null;
		if (resource.getResourceSet() != null) {
			key = Integer.toString(resource.getResourceSet().hashCode());
			key = key + "-"
					+ resource.getResourceSet().getResources().indexOf(resource);
		} else {
			key = Integer.toString(resource.hashCode());
		}

		return key;
	}
}
