// Stand-in for Graphiti's org.eclipse.graphiti.tb.ContextButtonEntry (not served by any registry): only what this project calls.
package org.eclipse.graphiti.tb;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.graphiti.features.IFeature;
import org.eclipse.graphiti.features.context.IContext;

public class ContextButtonEntry implements IContextButtonEntry {
	private final IFeature feature;
	private final IContext context;
	private final List<IFeature> dragAndDropFeatures = new ArrayList<>();
	private String text, iconId;

	public ContextButtonEntry(IFeature feature, IContext context) {
		this.feature = feature;
		this.context = context;
		if (feature != null)
			text = feature.getName();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getIconId() {
		return iconId;
	}

	public void setIconId(String iconId) {
		this.iconId = iconId;
	}

	public IFeature getFeature() {
		return feature;
	}

	public IContext getContext() {
		return context;
	}

	public List<IFeature> getDragAndDropFeatures() {
		return dragAndDropFeatures;
	}

	public void addDragAndDropFeature(IFeature feature) {
		dragAndDropFeatures.add(feature);
	}
}
