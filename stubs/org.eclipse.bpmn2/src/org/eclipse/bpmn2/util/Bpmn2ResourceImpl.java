// Stand-in for the BPMN2 model's org.eclipse.bpmn2.util.Bpmn2ResourceImpl (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.bpmn2.Bpmn2Package;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.ElementHandlerImpl;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;

/**
 * BPMN 2.0 XML: element and attribute names come from the packages' ExtendedMetaData, references are written as the
 * plain ids of the elements, and foreign attributes and elements (such as the ifl extension) are read through the
 * package registry into the wildcard features or, when no package knows them, kept as unknown content.
 */
public class Bpmn2ResourceImpl extends XMLResourceImpl implements Bpmn2Resource {
	public Bpmn2ResourceImpl(URI uri) {
		super(uri);
		Bpmn2Package.eINSTANCE.getClass();
		setIntrinsicIDToEObjectMap(new HashMap<>());
		Map<Object, Object> load = getDefaultLoadOptions(), save = getDefaultSaveOptions();
		load.put(OPTION_EXTENDED_META_DATA, Boolean.TRUE);
		load.put(OPTION_LAX_FEATURE_PROCESSING, Boolean.TRUE);
		load.put(OPTION_RECORD_UNKNOWN_FEATURE, Boolean.TRUE);
		save.put(OPTION_EXTENDED_META_DATA, Boolean.TRUE);
		save.put(OPTION_ENCODING, "UTF-8");
		save.put(OPTION_USE_ENCODED_ATTRIBUTE_STYLE, Boolean.FALSE);
		save.put(OPTION_ELEMENT_HANDLER, new ElementHandlerImpl(false)); // substitution groups: <bpmn2:process>, not xsi:type
		save.put(OPTION_LINE_WIDTH, 80);
	}

	/** Ids are the elements' own {@code id} attributes, never generated here. */
	@Override
	protected boolean useUUIDs() {
		return false;
	}
}
