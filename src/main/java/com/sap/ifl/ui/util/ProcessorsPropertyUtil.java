/*
 * Reads and writes key/value properties kept in the first extension value of BPMN elements, and
 * derives the names and values the property sheets show. Writes run as a RecordingCommand on the
 * element's transactional editing domain command stack, while reads scan the stored property list
 * directly. The other helpers build on those reads: they parse header strings into table item
 * models, resolve parameterized values against the project's parameters file, and look up channel
 * display names in component metadata using persisted keys.
 */
package com.sap.ifl.ui.util;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.ui.checks.IFlowUtil;
import com.sap.ifl.ui.properties.AttributeTableItemModel;
import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.it.cmd.ComponentMetadataHandler;
import com.sap.it.cmd.api.ComponentMetadataManager;
import com.sap.it.cmd.api.metadata.ComponentMetadata;
import com.sap.it.ifl.core.common.ParameterizationUtil;

import java.util.List;
import java.util.Properties;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.ExtensionAttributeValue;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.swt.widgets.Control;

public class ProcessorsPropertyUtil {

	public static String getPersistedName(final PictogramElement selectedPictogramElement) {
		// A missing name comes back as an empty string, so callers can set it straight into a text
		// field.
		final String name = IflPropertyHelper.getNameforSelectedObject(IflPropertyHelper
				.getSelectedBaseElement(selectedPictogramElement));
		return (name == null) ? "" : name;
	}

	/**
	 * Updates the name field in the selected {@link FlowElement}
	 *
	 * @param selectedObject
	 * @param iName
	 */
	public static void updateName(final FlowElement selectedObject, final String iName) {

		// The element must sit in a resource attached to a transactional editing domain; running
		// the change through its command stack makes it undoable and executes it inside a write
		// transaction.
		final TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(selectedObject.eResource());
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				if (selectedObject instanceof BaseElement) {
					selectedObject.setName(iName);
				}
			}
		});

	}

	/**
	 * Updates the key and value in the selected {@link BaseElement} property
	 * Map.
	 *
	 * @param selectedObject
	 * @param key
	 * @param value
	 */
	public static void updateValue(final BaseElement selectedObject, final Object key, final Object value) {

		final TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(selectedObject.eResource());
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				if (selectedObject instanceof BaseElement) {
					// The helper takes the value before the key, the reverse of this method's
					// parameters.
					IflPropertyHelper.createUpdateDeleteProperty(value, key, selectedObject);
				}
			}
		});

	}

	public static Object getPresistedValue(final PictogramElement pictElement, final Control control) {
		final BaseElement baseElement = IflPropertyHelper.getSelectedBaseElement(pictElement);
		// The control's data object serves as the property key, so the widget must have been
		// tagged with that key.
		return getPersistedValueFromKey(baseElement, control.getData());
	}

	public static String getPersistedValueFromKey(final BaseElement baseElement, final Object key) {
		// Only the first extension value is inspected; a null element or one with no extension
		// values yields null.
		if ((baseElement != null) && baseElement.getExtensionValues().size() > 0) {
			final ExtensionAttributeValue extensionAttributeValue = baseElement.getExtensionValues().get(0);
			final FeatureMap extensionElements = extensionAttributeValue.getValue();
			@SuppressWarnings("unchecked")
			final List<PropertyType> fittingExtensions = (List<PropertyType>) extensionElements
					.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true);

			for (final PropertyType property : fittingExtensions) {
				// The first property whose key equals the argument wins, and any later duplicates
				// are ignored.
				if (property.getKey().equals(key)) {
					return property.getValue() == null ? null : property.getValue().toString();
				}
			}
		}

		// Null covers a missing element, no extension values, no matching key, or a matching
		// property whose value is null.
		return null;
	}

	/**
	 * Reads the request and response header data Object and sets the model for
	 * bind
	 *
	 * @param attributeModelList
	 * @param value
	 */
	public static void readValuesFromHeaderKey(final List<AttributeTableItemModel> attributeModelList,
			final Object value) {

		// Values that are not strings are ignored and the list is left unchanged.
		if (value instanceof String) {
			final AttributeTableItemModel attributeModel = new AttributeTableItemModel();
			// The item is added before it is filled, so a string with no valid pairs still adds
			// one empty row.
			attributeModelList.add(attributeModel);
			final String valueString = (String) value;
			// example of the value string is '<nameKey>:=:<valueKey>:;<name>:=:<value>'
			final String[] valueList = valueString.split(":;");
			for (final String valuePair : valueList) {
				final String[] keyValue = valuePair.split(":=:");
				// Malformed pairs are skipped; "a:=:" splits to just ["a"] because split drops
				// trailing empty strings, and "a:=:b:=:c" yields three parts.
				if ((keyValue != null) && (keyValue.length == 2)) {
					attributeModel.setItem(keyValue[0], keyValue[1]);
				}
			}
		}

	}

	/**
	 *
	 * @param blockSizeValue
	 * @return true if the input value is not a non negative integer
	 */
	public static boolean isInValidPositiveIntValue(final String blockSizeValue) {
		// "12" and "0" give false; "-1" gives true; "abc", "", null and values outside the int
		// range such as "3000000000" all throw NumberFormatException and give true.
		try {
			final int parseInt = Integer.parseInt(blockSizeValue);
			if (parseInt >= 0) {
				return false;
			} else {
				return true;
			}
		} catch (final NumberFormatException e) {
		}
		return true;
	}

	/**
	 * Resolves the parameterized value depending on the parameters file of the project
	 * corresponding to iBaseElement 
	 * @param iBaseElement
	 * @param persistedValue
	 * @return persisted value resolved from the parameters file if it is parameterized, or returns the original value otherwise
	 */
	public static Object getParameterizedPropertyValue(BaseElement iBaseElement, Object persistedValue) {
		// The input comes back unchanged when it is null, not parameterized, when no parameters
		// file is found, or when no properties can be read from it.
		if (persistedValue != null) {
			if (ParameterizationUtil.isParameterized(persistedValue.toString())) {
				byte[] parametersFileFromBaseElement = IFlowUtil.getParametersFileFromBaseElement(iBaseElement);
				if (parametersFileFromBaseElement != null) {
					Properties parameterProperties = ParameterizationUtil
							.getParameterProperties(parametersFileFromBaseElement);
					if (parameterProperties != null) {
						return ParameterizationUtil.resolveParameKeysInAttributeValue(persistedValue.toString(),
								parameterProperties);
					}
				}
			}
		}
		return persistedValue;
	}

	public static String getChannelDisplayName(final MessageFlow baseElement) {
		// "Channel" is the fallback when no element is given.
		String displayName = "Channel";
		if (baseElement == null || baseElement == null) {
			return displayName;
		}
		final String cmdVariantUri = getPersistedValueFromKey(baseElement, "cmdVariantUri");
		final String componentId = getPersistedValueFromKey(baseElement, "ComponentType");
		// A non-blank variant URI selects lookup by URI; otherwise the component is found by
		// namespace, id, adapter type and version.
		if (cmdVariantUri != null && !cmdVariantUri.trim().isEmpty()) {
			final ComponentMetadataHandler handler = new ComponentMetadataHandler();
			final ComponentMetadata component = handler.getComponentManager().getComponent(cmdVariantUri);
			if (component != null) {
				// When the component has no display name, the persisted ComponentType value is
				// used instead.
				displayName = component.getComponentDisplayName() == null ? componentId : component
						.getComponentDisplayName();
			} else {
				// For an unknown component the ComponentType value is returned, which is null if
				// that key was never stored.
				displayName = getPersistedValueFromKey(baseElement, "ComponentType");
			}
			return displayName;
		}
		final ComponentMetadataHandler handler = new ComponentMetadataHandler();
		String componentNs = getPersistedValueFromKey(baseElement, "ComponentNS");
		// A missing namespace defaults to "sap", while a missing version is passed on as null.
		componentNs = componentNs == null ? "sap" : componentNs;
		final String version = getPersistedValueFromKey(baseElement, "componentVersion");
		final ComponentMetadata component = handler.getComponentManager().getComponent(componentNs, componentId,
				ComponentMetadataManager.ComponentType.Adapter, version);
		if (component != null) {
			displayName = component.getComponentDisplayName() == null ? componentId : component.getComponentDisplayName();
		} else {
			displayName = getPersistedValueFromKey(baseElement, "ComponentType");
		}
		return displayName;
	}

}
