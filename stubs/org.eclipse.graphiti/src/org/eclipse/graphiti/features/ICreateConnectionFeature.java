// Stand-in for Graphiti's org.eclipse.graphiti.features.ICreateConnectionFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features;

import org.eclipse.graphiti.features.context.ICreateConnectionContext;
import org.eclipse.graphiti.mm.pictograms.Connection;

public interface ICreateConnectionFeature extends IFeature, ICreateInfo {
	boolean canStartConnection(ICreateConnectionContext context);

	boolean canCreate(ICreateConnectionContext context);

	Connection create(ICreateConnectionContext context);
}
