// Stand-in for Graphiti's org.eclipse.graphiti.features.impl.AbstractCreateConnectionFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.ICreateConnectionFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICreateConnectionContext;

public abstract class AbstractCreateConnectionFeature extends AbstractFeature implements ICreateConnectionFeature {
	private final String name, description;

	public AbstractCreateConnectionFeature(IFeatureProvider fp, String name, String description) {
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

	public boolean canStartConnection(ICreateConnectionContext context) {
		return true;
	}

	public boolean canExecute(IContext context) {
		return context instanceof ICreateConnectionContext && canCreate((ICreateConnectionContext) context);
	}

	public void execute(IContext context) {
		create((ICreateConnectionContext) context);
	}
}
