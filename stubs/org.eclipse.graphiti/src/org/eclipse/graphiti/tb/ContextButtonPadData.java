// Stand-in for Graphiti's org.eclipse.graphiti.tb.ContextButtonPadData (not served by any registry): only what this project calls.
package org.eclipse.graphiti.tb;

import java.util.ArrayList;
import java.util.List;

public class ContextButtonPadData implements IContextButtonPadData {
	private final List<IContextButtonEntry> generic = new ArrayList<>(), domainSpecific = new ArrayList<>();

	public List<IContextButtonEntry> getGenericContextButtons() {
		return generic;
	}

	public List<IContextButtonEntry> getDomainSpecificContextButtons() {
		return domainSpecific;
	}
}
