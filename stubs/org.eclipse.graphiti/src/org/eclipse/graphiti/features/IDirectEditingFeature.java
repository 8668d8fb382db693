// Stand-in for Graphiti's org.eclipse.graphiti.features.IDirectEditingFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features;

import org.eclipse.graphiti.features.context.IDirectEditingContext;

public interface IDirectEditingFeature extends IFeature {
	int TYPE_TEXT = 1;
	int TYPE_MULTILINETEXT = 2;

	boolean canDirectEdit(IDirectEditingContext context);

	int getEditingType();

	String getInitialValue(IDirectEditingContext context);

	/** @return an error message, or null if the value is valid */
	String checkValueValid(String value, IDirectEditingContext context);

	void setValue(String value, IDirectEditingContext context);
}
