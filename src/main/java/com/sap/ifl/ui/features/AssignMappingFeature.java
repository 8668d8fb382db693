/*
 * Adds a diagram action for "Mapping" call activities that lets the user choose a mapping through
 * the XI_TRAFO selection dialog and writes its uri, name, path and bundle properties onto the
 * activity. A static initializer reads the object-type provider extension point once per class
 * load into objectTypeVarientMap. updateMapping collects the project, the activity's current
 * mapping type and the XI_TRAFO variants that the project's runtime supports, then opens the
 * dialog through SelectionDialogHandler. For an "online" choice, assignMapping also starts an
 * import through the XI_TRAFO import provider. Because editor is static, the static updateMapping
 * uses the container of the most recently constructed instance.
 */
package com.sap.ifl.ui.features;

import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.util.DiagramUtil;
import com.sap.ifl.ui.util.Util;
import com.sap.it.gnb.ifl.common.validation.api.IRuntimeComponent;
import com.sap.it.gnb.ifl.common.validation.api.RuntimeManager;
import com.sap.it.ide.ui.core.api.dialog.model.GenericSelectionElementRow;
import com.sap.it.ide.ui.core.api.download.IImportProvider;
import com.sap.it.ide.ui.core.dialog.SelectionDialogHandler;
import com.sap.it.ide.ui.core.download.ImportManager;
import com.sap.it.ifl.core.common.IFlowXMLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.bpmn2.CallActivity;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.platform.IDiagramContainer;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.ui.editor.DiagramEditorInput;
import org.eclipse.ui.IFileEditorInput;

public class AssignMappingFeature extends AbstractCustomFeature {

	/**
	 * Set true only after a mapping was assigned and never reset.
	 */
	private boolean hasDoneChanges;

	private static final String OBJECT_TYPE_VARIANTS = "objectVariants";
	private static final String HELP_CONTEXT_CONSTANT = "helpContext";
	private static final String PROJECT_LOCATION_CONSTANT = "projectFile";
	private static final String PROJECT_CONSTANT = "project";
	/**
	 * Static and overwritten by each constructor, so all instances share the container set by the
	 * newest one.
	 */
	private static IDiagramContainer editor = null;
	/**
	 * Maps each "objecttype" attribute to its "objecttypevariant" values in the order they are
	 * read across all extensions; duplicates are kept.
	 */
	private static Map<String, List<String>> objectTypeVarientMap = new HashMap<String, List<String>>();
	static {
		// Runs before the EXTENSION_POINT_ID declaration below, which works because that field is
		// a compile-time constant that Java inlines.
		loadObjectTypeProviders();
	}

	public static final String EXTENSION_POINT_ID = "com.sap.it.ide.f4help.object.type.provider";

	private static void loadObjectTypeProviders() {
		final IExtensionRegistry registry = Platform.getExtensionRegistry();
		final IExtensionPoint point = registry.getExtensionPoint(EXTENSION_POINT_ID);
		final IExtension[] extensions = point.getExtensions();
		for (IExtension extension : extensions) {
			IConfigurationElement[] configurationElements = extension.getConfigurationElements();
			for (IConfigurationElement configElement : configurationElements) {

				String objectType = configElement.getAttribute("objecttype");
				String objectTypeVarient = configElement.getAttribute("objecttypevariant");
				List<String> objectTypeVarientList;
				// For example, two elements with objecttype XI_TRAFO and variants A and B give
				// XI_TRAFO -> [A, B].
				if (objectTypeVarientMap.containsKey(objectType)) {
					objectTypeVarientList = objectTypeVarientMap.get(objectType);
				} else {
					objectTypeVarientList = new ArrayList<String>();
				}
				objectTypeVarientList.add(objectTypeVarient);
				objectTypeVarientMap.put(objectType, objectTypeVarientList);
			}
		}
	}

	public AssignMappingFeature(IFeatureProvider fp) {
		super(fp);
		editor = getDiagramBehavior().getDiagramContainer();
	}

	@Override
	public void execute(ICustomContext context) {
		EObject obj = getEobjectForContext(context);
		if (obj instanceof CallActivity) {
			boolean updateMapping = updateMapping((CallActivity) obj);
			// The update is requested even when no mapping was chosen.
			getFeatureProvider().updateIfPossible(new UpdateContext(context.getPictogramElements()[0]));
			if (updateMapping) {
				hasDoneChanges = true;
			}
			editor.selectPictogramElements(new PictogramElement[] { this.getDiagram() });
			List<PictogramElement> pe = Graphiti.getLinkService().getPictogramElements(getDiagram(), obj);
			if (pe != null && pe.size() > 0)
				editor.selectPictogramElements(pe.toArray(new PictogramElement[0]));
		}
	}

	public static boolean updateMapping(CallActivity obj) {
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		IProject project = null;
		// With any other editor or input, project stays null and no location is passed, so the
		// variant list below comes back empty.
		if (editor instanceof IntegrationFlowEditorPage) {
			IntegrationFlowEditorPage page = (IntegrationFlowEditorPage) editor;
			if (page.getFileEditorInput() instanceof IFileEditorInput) {
				project = ((IFileEditorInput) page.getFileEditorInput()).getFile().getProject();
				parameters.put(PROJECT_CONSTANT, project);
				parameters.put(PROJECT_LOCATION_CONSTANT, project.getLocation().toFile());
			} else if (page.getFileEditorInput() instanceof DiagramEditorInput) {
				DiagramEditorInput coreInput = (DiagramEditorInput) page.getFileEditorInput();
				project = Util.getWorkspaceProjectFromEObject(DiagramUtil.getDiagramFromDiagramInput(coreInput));
				parameters.put(PROJECT_CONSTANT, project);
				parameters.put(PROJECT_LOCATION_CONSTANT, project.getLocation().toFile());
			}
		}
		// The derived type goes to the dialog and also drives the FSN filter in
		// getSupportedTypesBasedOnProjectRuntime, so it must be put into the map before that call.
		String mappingType = getMappingType(obj);
		parameters.put("mappingType", mappingType);
		parameters.put(AssignMappingFeature.OBJECT_TYPE_VARIANTS,
				getSupportedTypesBasedOnProjectRuntime(parameters, "XI_TRAFO"));
		parameters.put(AssignMappingFeature.HELP_CONTEXT_CONSTANT, "com.sap.it.ide.ifl.help.mapping");
		// A null row means nothing was chosen, and nothing is written.
		GenericSelectionElementRow row = SelectionDialogHandler.getSelectionFromDialog("XI_TRAFO", parameters, null);
		if (row != null) {
			assignMapping(obj, row, project);
			return true;
		}
		return false;

	}

	@Override
	public String getImageId() {
		return IflImageProvider.IMG_16_MAPPING;
	}

	private static void assignMapping(CallActivity obj, GenericSelectionElementRow row, IProject project) {
		// The file name is built from the row name plus an optional extension; for example, name
		// M, extension mmap and online true give the path src/main/resources/mapping/M.mmap.jar.
		StringBuffer buf = new StringBuffer(row.getName());
		IflPropertyHelper.createUpdateDeleteProperty(row.getKey(), "mappinguri", obj);

		if (row.getElement("extension") != null) {
			buf.append(".").append(row.getElement("extension"));
		}
		// Boolean.valueOf gives false for null or any text other than "true", so a row without
		// "online" is treated as not online and no import runs.
		if (Boolean.valueOf(row.getElement("online"))) {
			buf.append(".jar");
			HashMap<String, Object> inputParameters = new HashMap<String, Object>();
			inputParameters.put("project", project);
			// String.replace removes every "esr/" in the key, not only a leading one.
			String uri = row.getKey().replace("esr/", "");
			inputParameters.put("uri", uri);
			inputParameters.put("SWCV", row.getElement("SWCV"));
			IImportProvider mappingImportProvider = ImportManager.getImportProvider("XI_TRAFO");
			// If no provider is registered, the import is skipped but the properties below are
			// still written.
			if (mappingImportProvider != null) {
				mappingImportProvider.startImport(project, "XI_TRAFO", inputParameters);
			}
		}
		IflPropertyHelper.createUpdateDeleteProperty(row.getName(), "mappingname", obj);
		// Keys starting with "fsn-mapping" get an empty mappingpath instead of a resources path.
		if (row.getKey().startsWith("fsn-mapping")) {
			IflPropertyHelper.createUpdateDeleteProperty("", "mappingpath", obj);
		} else {
			IflPropertyHelper.createUpdateDeleteProperty("src/main/resources/mapping/" + buf.toString(), "mappingpath",
					obj);
		}
		IflPropertyHelper.createUpdateDeleteProperty(row.getElement("bundle-name"), "bundle-name", obj);

	}

	@Override
	public boolean canExecute(ICustomContext context) {
		return isAvailable(context);
	}

	@Override
	public boolean isAvailable(IContext context) {
		if (context instanceof ICustomContext) {
			EObject obj = getEobjectForContext((ICustomContext) context);
			if (obj instanceof CallActivity) {
				// Fully qualified because the imported IflPropertyHelper from the properties
				// package has the same simple name.
				return com.sap.ifl.ui.utils.IflPropertyHelper.assertActivityType(obj, "Mapping");
			}
		}
		return false;
	}

	@Override
	public String getName() {
		return Messages.AssignMappingFeature_16;
	}

	public static EObject getEobjectForContext(ICustomContext context) {
		PictogramElement[] peElements = context.getPictogramElements();
		if (peElements != null && peElements.length > 0) {
			PictogramElement pe = peElements[0];
			if (pe != null) {
				return Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(pe);
			}
		}
		return null;
	}

	@Override
	public boolean hasDoneChanges() {
		return hasDoneChanges;
	}

	private static List<String> getSupportedTypesBasedOnProjectRuntime(HashMap<String, Object> parametersMap,
			String type) {
		List<String> objectValriantsList = new ArrayList<String>();
		// No project location means no variants, so the dialog gets an empty list.
		if (parametersMap == null || !parametersMap.containsKey(AssignMappingFeature.PROJECT_LOCATION_CONSTANT)) {
			return objectValriantsList;
		}
		// For a File, toString gives its path.
		String projectPath = parametersMap.get(AssignMappingFeature.PROJECT_LOCATION_CONSTANT).toString();

		String nodeType = IFlowXMLUtil.getRuntimeType(projectPath);
		if (nodeType == null) {
			return objectValriantsList;
		}
		List<IRuntimeComponent> runtimeComponentList = RuntimeManager.getRuntimeComponents(nodeType);
		// A copy of the registered XI_TRAFO variants, so the shared static list is not changed.
		List<String> objectTypeVariantsList = new ArrayList<String>(objectTypeVarientMap.get(type));
		// The result follows the registered variant order; a variant is added once for each
		// runtime component with the same name.
		for (String objectTypeVariant : objectTypeVariantsList) {
			for (IRuntimeComponent iRuntimeComponent : runtimeComponentList) {

				if (objectTypeVariant
						.equals(iRuntimeComponent.getName())) {
					// FSN mappings are only offered when no other mapping type is already set
					if ("FSNMapping".equals(objectTypeVariant)) {
						// For example, with mappingType "XSLTMapping" the FSNMapping variant is
						// left out, while with no type or "FSNMapping" it is kept.
						if (parametersMap.get("mappingType") == null
								|| "FSNMapping".equals(parametersMap.get("mappingType"))) {
							objectValriantsList.add(objectTypeVariant);
						}
					}else{
						objectValriantsList.add(objectTypeVariant);	
					}					
				}
			}
		}
		return objectValriantsList;
	}

	private static String getMappingType(final CallActivity selectedObject) {

		// Precedence is an explicit mappingType, then subActivityType, then a type inferred from
		// the persisted mappinguri.
		HashMap<Object, Object> props = IflPropertyHelper.fetchPersistedValuesForSelectedObject(selectedObject);
		Object mappingType = props.get("mappingType");
		if (mappingType != null && !mappingType.toString().isEmpty()) {
			return mappingType.toString();
		}
		if (props.get("subActivityType") != null && !props.get("subActivityType").toString().isEmpty()) {
			return props.get("subActivityType").toString();
		}

		Object mappingUri = props.get("mappinguri");
		if (mappingUri != null && !mappingUri.toString().isEmpty()) {
			String mappingUriStr = mappingUri.toString();
			// For example, "x.mmap" gives MessageMapping, "a.xsl" gives XSLTMapping, "b.opmap"
			// gives OperationMapping, and a uri matching none of the patterns gives null.
			if (mappingUriStr.endsWith(".jar") || mappingUriStr.endsWith(".mmap")
					|| mappingUriStr.startsWith("dir://xi_trafo/esr/")) {
				return "MessageMapping";
			} else if (mappingUriStr.endsWith(".xsl") || mappingUriStr.endsWith(".xslt")) {
				return "XSLTMapping";
			} else if (mappingUriStr.endsWith(".opmap")) {
				return "OperationMapping";
			} else if (mappingUriStr.startsWith("fsn-mapping")) {
				return "FSNMapping";
			}
		}
		return null;
	}
}
