/*
 * Produces hover text for integration-flow diagram elements. getToolTipForBusinessObject
 * dispatches on the element type. Sequence flows get their condition or a default-route label,
 * message flows get adapter endpoint details, and call activities of the mapping, script, filter
 * and enricher kinds get their name. For SOAP, IDOC and SFTP adapters, values written as parameter
 * placeholders are resolved through the parameters manager of the project holding the flow file.
 * The static getPersistedValue reads one stored property from an element's extension values
 * without using the instance.
 */
package com.sap.ifl.ui.provider;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.ide.parameterization.core.entity.ParameterEntity;
import com.sap.it.ide.parameterization.core.exception.ParameterizationException;
import com.sap.it.ide.parameterization.core.model.ParameterFactory;
import com.sap.it.ide.parameterization.core.model.ParametersManager;
import com.sap.it.ide.ui.core.api.pluggablity.IFeature;
import com.sap.it.ide.ui.core.extension.FeatureManager;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.bpmn2.Expression;
import org.eclipse.bpmn2.ExtensionAttributeValue;
import org.eclipse.bpmn2.FlowNode;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.FeatureMap;

/**
 * Singleton to get the tooltip for the given business object
 */
public class IflowElementTooltipHelper {


	/**
	 * Delimiters for the resolved-parameter form built in getParameterizedValue.
	 */
	private static final String LEFT_SQUARE = "["; //$NON-NLS-1$
	private static final String RIGHT_SQUARE = "]"; //$NON-NLS-1$
	private static final String EQUAL_TO = "="; //$NON-NLS-1$
	private static final String COMMA_SEPARAOR = ","; //$NON-NLS-1$



	/**
	 * Created eagerly when the class loads; the instance holds no state, so all callers share it.
	 */
	private static IflowElementTooltipHelper instance = new IflowElementTooltipHelper();

	public static IflowElementTooltipHelper getInstance() {
		return instance;
	}

	private IflowElementTooltipHelper() {
	}

	/**
	 * 
	 * @param businessObject
	 * @return tool tip
	 */
	public String getToolTipForBusinessObject(final BaseElement businessObject) {
		// Stays empty for element types no branch matches, but the sequence and message flow
		// helpers can replace it with null.
		String toolTip = ""; //$NON-NLS-1$

		if (businessObject instanceof SequenceFlow) {
			toolTip = getToolTipForSequenceFlow((SequenceFlow) businessObject);
		} else if (businessObject instanceof MessageFlow) {
			toolTip = getToolTipForMessageFlow((MessageFlow) businessObject);
		} else if (businessObject instanceof CallActivity
				&& IflPropertyHelper.assertActivityType((CallActivity) businessObject, "Mapping") //$NON-NLS-1$
				|| IflPropertyHelper.assertActivityType(businessObject, "hcimapping")) { //$NON-NLS-1$
			toolTip = com.sap.ifl.ui.properties.IflPropertyHelper.getNameforSelectedObject(businessObject);
		} else if (businessObject instanceof CallActivity
				&& IflPropertyHelper.assertActivityType((CallActivity) businessObject, "Script")) { //$NON-NLS-1$
			toolTip = com.sap.ifl.ui.properties.IflPropertyHelper.getNameforSelectedObject(businessObject);
		} else if (businessObject instanceof CallActivity
				&& IflPropertyHelper.assertActivityType((CallActivity) businessObject, "Filter")) { //$NON-NLS-1$
			toolTip = com.sap.ifl.ui.properties.IflPropertyHelper.getNameforSelectedObject(businessObject);
		}else if (businessObject instanceof CallActivity
				&& IflPropertyHelper.assertActivityType((CallActivity) businessObject, "Enricher")) { //$NON-NLS-1$
			toolTip = com.sap.ifl.ui.properties.IflPropertyHelper.getNameforSelectedObject(businessObject);
		}

		return toolTip;
	}

	/**
	 * 
	 * @param businessObject
	 * @return tooltip
	 */
	private String getToolTipForSequenceFlow(final SequenceFlow businessObject) {
		// A non-null condition wins: its body text is shown, and the default-flow check in the
		// else branch is never reached, even when that text is empty.
		final Expression conditionExpression = businessObject.getConditionExpression();

		String conditionAsString = null;
		if (conditionExpression != null) {
			conditionAsString = IflPropertyHelper.getAttributeValue(conditionExpression,
					IflPropertyHelper.getFeature(conditionExpression,
							IflPropertyHelper.ExpressionAttribute.BODY.getExpressionAttribute()));

			if (conditionAsString != null && !conditionAsString.isEmpty()) {
				// Long bodies are cut to keep the hover small. For example, a 150-character
				// condition becomes its first 99 characters followed by three dots.
				if (conditionAsString.length() > 100) {
					conditionAsString = conditionAsString.substring(0, 99) + "..."; //$NON-NLS-1$
				}
				return MessageFormat.format(Messages.IflowElementTooltipHelper_1, conditionAsString);
			}
		} else {
			final FlowNode sourceRef = businessObject.getSourceRef();
			// Without a condition, a flow counts as the default route only when its source is an
			// exclusive gateway whose default flow has the same id; every other case falls through
			// to null.
			if (sourceRef instanceof ExclusiveGateway) {
				final SequenceFlow defaultSequence = ((ExclusiveGateway) sourceRef).getDefault();

				if (defaultSequence != null && defaultSequence.getId() != null
						&& defaultSequence.getId().equals(businessObject.getId())) {
					return Messages.IflowElementTooltipHelper_4;
				}
			}
		}
		return null;

	}

	/**
	 * 
	 * @param businessObject
	 * @return tooltip
	 */
	private String getToolTipForMessageFlow(final MessageFlow businessObject) {
		// Reads the adapter properties stored on the flow; without them the tooltip is empty and
		// no adapter lookup happens.
		final Map<Object, Object> propertyMap = IflPropertyHelper.fetchPersistedValuesForSelectedObject(businessObject);
		if (propertyMap == null) {
			return ""; //$NON-NLS-1$
		}

		// May be null when the flow's file is not found in the workspace; getParameterizedValue
		// then returns values unchanged.
		final ParametersManager paramMgr = getParameterManager(businessObject);
		final String adapterName = (String) propertyMap.get("ComponentType"); //$NON-NLS-1$
		if ("SOAP".equals(adapterName) || "IDOC".equals(adapterName)) { //$NON-NLS-1$ //$NON-NLS-2$
			String address = (String) propertyMap.get("address"); //$NON-NLS-1$
			address =  (address == null ?  "" : address); //$NON-NLS-1$
			// wsdlURL is preferred and soapWsdlURL is read only when it is absent or empty; either
			// missing value becomes an empty string.
			String wsdlPath = (String) propertyMap.get("wsdlURL"); //$NON-NLS-1$
			wsdlPath =  (wsdlPath == null ?  "" : wsdlPath); //$NON-NLS-1$
			if (wsdlPath == null || wsdlPath.equals("")) { //$NON-NLS-1$
				wsdlPath = (String) propertyMap.get("soapWsdlURL"); //$NON-NLS-1$
				wsdlPath =  (wsdlPath == null ?  "" : wsdlPath); //$NON-NLS-1$
			}
			final StringBuffer tooltip = new StringBuffer();
			// Text is produced only for a non-blank address, so a flow with a WSDL path but no
			// address still yields an empty tooltip.
			if (address != null && !address.trim().isEmpty()) {
				tooltip.append((Messages.IflowElementTooltipHelper_14 + getParameterizedValue(paramMgr,address) + "\n") + //$NON-NLS-1$
							Messages.IflowElementTooltipHelper_2 + getParameterizedValue(paramMgr,wsdlPath));
			}
			return tooltip.toString();
		} else if ("SFTP".equals(adapterName)) { //$NON-NLS-1$
			// SFTP tooltips use the host and path properties in the same two-line layout as the
			// SOAP branch.
			String address = (String) propertyMap.get("host"); //$NON-NLS-1$
			address =  (address == null ?  "" : address); //$NON-NLS-1$

			String directory = (String) propertyMap.get("path"); //$NON-NLS-1$
			directory =  (directory == null ?  "" : directory); //$NON-NLS-1$

			final StringBuffer tooltip = new StringBuffer();
			if (address != null && !address.trim().isEmpty()) {
				tooltip.append((Messages.IflowElementTooltipHelper_23 + getParameterizedValue(paramMgr,address) + "\n") + //$NON-NLS-1$
						Messages.IflowElementTooltipHelper_25 + getParameterizedValue(paramMgr,directory));
			}
			return tooltip.toString();
		} else {
			// Other adapters delegate to the feature registered under the adapter name and pass it
			// the whole property map. The result is null when no feature exists or when it
			// supplies no text.
			final IFeature feature = (IFeature) FeatureManager.getFeature(adapterName, null);
			if (feature != null) {

				final String tooltip = feature.getTooltip(propertyMap);

				if (tooltip != null) {
					return tooltip;
				}
			}
			return null;
		}

	}

	/**
	 * Looks only at the first extension value and returns the value of the first property whose
	 * key equals the given key. A null element, no extension values or no match all give an empty
	 * string.
	 */
	public static Object getPersistedValue(final BaseElement baseElement, final Object key) {

		if (baseElement != null && baseElement.getExtensionValues().size() > 0) {

			final ExtensionAttributeValue extensionAttributeValue = baseElement.getExtensionValues().get(0);

			final FeatureMap extensionElements = extensionAttributeValue.getValue();
			for (final Object extensionAttribute : (List<PropertyType>) extensionElements
					.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true)) {

				final PropertyType property = (PropertyType) extensionAttribute;
				if (property.getKey().equals(key)) {
					return property.getValue();
				}
			}

		}

		return ""; //$NON-NLS-1$
	}
	
	/**
	 * Maps the flow's resource URI to a workspace-relative path, finds that file, and asks the
	 * parameter factory for the manager keyed by its project's file-system location. Returns null
	 * when the path or the file cannot be resolved.
	 */
	private ParametersManager getParameterManager(final MessageFlow businessObject) {
		ParametersManager paramMgr = null;
		if(businessObject != null) {  
            Resource eResource = businessObject.eResource();  
            String fileRelativePath = eResource.getURI().toPlatformString(true);  
            IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();  
            if(fileRelativePath != null){  
                IFile iflowFile = root.getFile(new Path(fileRelativePath));
                if(iflowFile != null && iflowFile.exists()) {
                	paramMgr = ParameterFactory.getParametersManagerInstance(iflowFile.getProject().getLocation().toString());
	            }
            }
			
		}
		return paramMgr;
	}
	
	/**
	 * Only placeholder-style values are looked up. With a manager and a parameter named host whose
	 * stored value is srv1, the result is [ host = srv1 ]; a missing entity or an empty value
	 * returns the input text as is.
	 */
	private String getParameterizedValue(ParametersManager mgr,String currentValue){
        if(mgr != null && ParameterFactory.isParameterized(currentValue)){
        	try{
	        	ParameterEntity parameterEntity = mgr.getValue(ParameterFactory.getParameterKey(currentValue));
	        	if(parameterEntity == null || parameterEntity.getValue() == null || parameterEntity.getValue().isEmpty() ){
	        		return currentValue;
	        	}
	        	StringBuffer buf = new StringBuffer();
	    		buf.append(LEFT_SQUARE).append(" ").append(parameterEntity.getName()).append(" ").append(EQUAL_TO)   //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
	                       .append(" ").append(parameterEntity.getValue()).append(" ").append(RIGHT_SQUARE); //$NON-NLS-1$//$NON-NLS-2$
	    		
        		return buf.toString();
	        } catch(ParameterizationException e){
	        	// A failed lookup is logged at info level to the plugin log, and the raw value is
	        	// shown instead.
	        	PluginActivator.getDefault().getLog().log(new Status(IStatus.INFO,"com.sap.ifl.ui",e.getMessage(),e)); //$NON-NLS-1$
	        }
		}
        return currentValue;
        
    }


}
