// Stand-in for Graphiti's org.eclipse.graphiti.features.impl.AbstractDirectEditingFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.IDirectEditingFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.IDirectEditingContext;

/** In-place text editing; the editor asks {@link #getInitialValue}, checks and hands the new text to {@link #setValue}. */
public abstract class AbstractDirectEditingFeature extends AbstractFeature implements IDirectEditingFeature {
	public AbstractDirectEditingFeature(IFeatureProvider fp) {
		super(fp);
	}

	public boolean canDirectEdit(IDirectEditingContext context) {
		return true;
	}

	public int getEditingType() {
		return TYPE_TEXT;
	}

	public String checkValueValid(String value, IDirectEditingContext context) {
		return null;
	}

	public boolean canExecute(IContext context) {
		return context instanceof IDirectEditingContext && canDirectEdit((IDirectEditingContext) context);
	}

	/** The value comes from the user through {@link #setValue}; executing alone changes nothing. */
	public void execute(IContext context) {
	}
}
