// Stand-in for Graphiti's org.eclipse.graphiti.features.impl.AbstractPasteFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IPasteFeature;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.IPasteContext;

/** Pastes what the clipboard holds into the diagram at the context's location (the editor runs it on Ctrl+V). */
public abstract class AbstractPasteFeature extends AbstractFeature implements IPasteFeature {
	private static Object[] clipboard = {};

	/** Graphiti's clipboard, as its copy feature's putToClipboard fills it: the editor's copy puts the selection here. */
	public static void putToClipboard(Object[] objects) {
		clipboard = objects;
	}

	protected Object[] getFromClipboard() {
		return clipboard;
	}

	public AbstractPasteFeature(IFeatureProvider fp) {
		super(fp);
	}

	public boolean canExecute(IContext context) {
		return context instanceof IPasteContext && canPaste((IPasteContext) context);
	}

	public void execute(IContext context) {
		paste((IPasteContext) context);
	}
}
