// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.preferences.Bpmn2Preferences (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.preferences;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

/** The modeler's preferences, kept in the instance scope node "org.eclipse.bpmn2.modeler". */
public class Bpmn2Preferences {

	public static final String PREFERENCES_NODE = "org.eclipse.bpmn2.modeler";
	private static final String SHAPE_STYLE = "shapeStyle.";
	private static Bpmn2Preferences instance;
	private final IEclipsePreferences node = InstanceScope.INSTANCE.getNode(PREFERENCES_NODE);

	public static synchronized Bpmn2Preferences getInstance() {
		if (instance == null)
			instance = new Bpmn2Preferences();
		return instance;
	}

	public IEclipsePreferences getNode() {
		return node;
	}

	public ShapeStyle getShapeStyle(Class<?> type) {
		return ShapeStyle.decode(node.get(SHAPE_STYLE + type.getSimpleName(), null));
	}

	/** Stores the style when it is marked dirty (the value would otherwise stay as it is). */
	public void setShapeStyle(Class<?> type, ShapeStyle style) {
		if (style.isDirty())
			node.put(SHAPE_STYLE + type.getSimpleName(), ShapeStyle.encode(style));
	}

	public void flush() throws BackingStoreException {
		node.flush();
	}
}
