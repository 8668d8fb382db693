// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.utils.ModelUtil (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.FeatureMap;

/** Element ids and names. Ids are kept per resource in {@link #ids}, keyed as the resource set's hash plus the resource's index. */
public class ModelUtil {

	public enum Bpmn2DiagramType { NONE, PROCESS, CHOREOGRAPHY, COLLABORATION }

	/** resource key -> (id -> element) of every element with an id that was loaded or given an id here. */
	public static final Map<String, Map<String, EObject>> ids = new HashMap<>();

	public static String getKey(Resource resource) {
		if (resource == null)
			return null;
		if (resource.getResourceSet() != null)
			return resource.getResourceSet().hashCode() + "-" + resource.getResourceSet().getResources().indexOf(resource);
		return Integer.toString(resource.hashCode());
	}

	private static Map<String, EObject> idMap(Resource resource) {
		return ids.computeIfAbsent(String.valueOf(getKey(resource)), k -> new HashMap<>());
	}

	private static EAttribute idAttribute(EObject object) {
		EStructuralFeature f = object.eClass().getEStructuralFeature("id");
		return f instanceof EAttribute a && a.getEType().getInstanceClass() == String.class ? a : null;
	}

	/** Records the ids of all elements of a (freshly loaded) resource. */
	public static void registerIds(Resource resource) {
		Map<String, EObject> map = idMap(resource);
		for (TreeIterator<EObject> it = resource.getAllContents(); it.hasNext();) {
			EObject o = it.next();
			EAttribute a = idAttribute(o);
			if (a != null && o.eGet(a) != null)
				map.put((String) o.eGet(a), o);
		}
	}

	public static String setID(EObject object) {
		return setID(object, object.eResource());
	}

	/** Gives the object a new id (type name and number) unique in the resource, unless it has one; the id is recorded either way. */
	public static String setID(EObject object, Resource resource) {
		EAttribute a = idAttribute(object);
		if (a == null)
			return null;
		Map<String, EObject> map = idMap(resource);
		String id = (String) object.eGet(a);
		if (id == null || id.isEmpty()) {
			String prefix = object.eClass().getName() + "_";
			int n = 1;
			while (isUsed(prefix + n, map, resource))
				n++;
			id = prefix + n;
			object.eSet(a, id);
		}
		map.put(id, object);
		return id;
	}

	/** An object outside any resource gets an id unused in every model known here. */
	private static boolean isUsed(String id, Map<String, EObject> map, Resource resource) {
		if (resource != null)
			return map.containsKey(id) || resource.getEObject(id) != null;
		for (Map<String, EObject> m : ids.values())
			if (m.containsKey(id))
				return true;
		return false;
	}

	/** The element's name, or null if it has none. */
	public static String getName(BaseElement element) {
		EStructuralFeature f = element == null ? null : element.eClass().getEStructuralFeature("name");
		return f != null && element.eGet(f) instanceof String s ? s : null;
	}

	/** The foreign attributes (anyAttribute entries) the object carries. */
	public static List<EStructuralFeature> getAnyAttributes(EObject object) {
		List<EStructuralFeature> result = new ArrayList<>();
		EStructuralFeature f = object.eClass().getEStructuralFeature("anyAttribute");
		if (f != null && object.eGet(f) instanceof FeatureMap map)
			for (FeatureMap.Entry e : map)
				result.add(e.getEStructuralFeature());
		return result;
	}
}
