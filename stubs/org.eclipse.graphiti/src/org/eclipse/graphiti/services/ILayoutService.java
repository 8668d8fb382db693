// Stand-in for Graphiti's org.eclipse.graphiti.services.ILayoutService (not served by any registry): only what this project calls.
package org.eclipse.graphiti.services;

public interface ILayoutService extends IGaLayoutService, IPeLayoutService {
}
