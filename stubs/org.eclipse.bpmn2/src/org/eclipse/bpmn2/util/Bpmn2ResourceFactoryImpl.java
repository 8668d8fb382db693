// Stand-in for the BPMN2 model's org.eclipse.bpmn2.util.Bpmn2ResourceFactoryImpl (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;

public class Bpmn2ResourceFactoryImpl extends ResourceFactoryImpl {
	@Override
	public Resource createResource(URI uri) {
		return new Bpmn2ResourceImpl(uri);
	}
}
