// Stand-in for Graphiti's org.eclipse.graphiti.tb.ContextMenuEntry (not served by any registry): only what this project calls.
package org.eclipse.graphiti.tb;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.graphiti.features.IFeature;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.custom.ICustomFeature;

public class ContextMenuEntry implements IContextMenuEntry {
	private final IFeature feature;
	private final IContext context;
	private final List<IContextMenuEntry> children = new ArrayList<>();
	private String text, description, iconId;
	private boolean submenu = true;

	/** Text, description and icon default to the feature's name, description and image. */
	public ContextMenuEntry(IFeature feature, IContext context) {
		this.feature = feature;
		this.context = context;
		if (feature != null) {
			text = feature.getName();
			description = feature.getDescription();
			if (feature instanceof ICustomFeature)
				iconId = ((ICustomFeature) feature).getImageId();
		}
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public IContextMenuEntry[] getChildren() {
		return children.toArray(new IContextMenuEntry[0]);
	}

	public void add(IContextMenuEntry entry) {
		children.add(entry);
	}

	public boolean isSubmenu() {
		return submenu;
	}

	public void setSubmenu(boolean submenu) {
		this.submenu = submenu;
	}
}
