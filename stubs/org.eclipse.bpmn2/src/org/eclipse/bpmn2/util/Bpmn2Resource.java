// Stand-in for the BPMN2 model's org.eclipse.bpmn2.util.Bpmn2Resource (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.util;

import org.eclipse.emf.ecore.xmi.XMLResource;

/** A resource holding a BPMN 2.0 document: a DocumentRoot with the definitions. */
public interface Bpmn2Resource extends XMLResource {
}
