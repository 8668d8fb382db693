// Stand-in for Graphiti's org.eclipse.graphiti.features.impl.AbstractCreateFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICreateContext;

/** Creates business objects (and, through addGraphicalRepresentation, their shapes). */
public abstract class AbstractCreateFeature extends AbstractFeature implements ICreateFeature {
	private final String name, description;

	public AbstractCreateFeature(IFeatureProvider fp, String name, String description) {
		super(fp);
		this.name = name;
		this.description = description;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public String getCreateName() {
		return getName();
	}

	public String getCreateDescription() {
		return getDescription();
	}

	public String getCreateImageId() {
		return null;
	}

	public String getCreateLargeImageId() {
		return getCreateImageId();
	}

	public boolean canExecute(IContext context) {
		return context instanceof ICreateContext && canCreate((ICreateContext) context);
	}

	public void execute(IContext context) {
		create((ICreateContext) context);
	}
}
