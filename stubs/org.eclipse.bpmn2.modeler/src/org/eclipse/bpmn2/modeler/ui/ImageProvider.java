// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.ImageProvider (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui;

import org.eclipse.graphiti.ui.platform.AbstractImageProvider;

/** Image ids of the modeler's palette and buttons. The stand-in ships no icon files, so it registers none. */
public class ImageProvider extends AbstractImageProvider {

	public static final String PREFIX = "org.eclipse.bpmn2.modeler.icons.";
	public static final String IMG_16_PARTICIPANT = PREFIX + "participant.16";
	public static final String IMG_16_SEQUENCE_FLOW = PREFIX + "sequenceflow.16";
	public static final String IMG_16_SEND_TASK = PREFIX + "sendtask.16";
	public static final String IMG_16_SERVICE_TASK = PREFIX + "servicetask.16";

	@Override
	protected void addAvailableImages() {
	}
}
