package com.sap.ifl.ui.properties.endpoint;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.TypeType;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;

import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Collaboration;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.Participant;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.FeatureMap;

/**
 * This class is to find if a participant is sender or not and participant to contain type
 * 
 */
public class ParticipantUtil {

	private static ParticipantUtil instance = new ParticipantUtil();

	public static ParticipantUtil getInstance() {
		return instance;
	}

	/**
	 * Check if participant is sender or not
	 * 
	 * @param bo
	 *            BaseElement
	 * @return boolean true/false
	 */
	public boolean isSenderSystem(BaseElement bo) {
		if (bo != null) {
			FeatureMap extensionAttributes = bo.getAnyAttribute();
			if (!extensionAttributes.isEmpty()) {
				// The result is true only for ENDPOINT_SENDER; a missing type attribute gives
				// null, which does not match.
				TypeType myProcType = (TypeType) extensionAttributes.get(IflPackage.Literals.DOCUMENT_ROOT__TYPE, true);
				if (TypeType.ENDPOINT_SENDER.equals(myProcType)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Get the type of participant
	 * 
	 * @param bo
	 *            BaseElement
	 * @return TypeType type value
	 */
	public TypeType getParticipantType(BaseElement bo) {
		if (bo != null) {

			FeatureMap extensionAttributes = bo.getAnyAttribute();
			// Unlike isSenderSystem, a null attribute map is tolerated here; null is returned when
			// no TypeType value is stored.
			if (extensionAttributes != null && !extensionAttributes.isEmpty()) {
				Object type = extensionAttributes.get(IflPackage.Literals.DOCUMENT_ROOT__TYPE, true);
				if (type instanceof TypeType) {
					return (TypeType) type;
				}
			}

		}
		return null;
	}
	
	/**
	 * Check if the participant external system authorization needs to be shown in
	 * property page
	 * 
	 * @param bo
	 *            BaseElement
	 * @return boolean true if authorization is needed
	 */
	public static boolean needAuthorizationInParticipant(BaseElement bo) {
		// The default is true when the element is not a Participant or is not contained in a
		// Collaboration.
		boolean needAuthorization = true;
		if (bo instanceof Participant) {
			EObject eContainer = bo.eContainer();
			if (eContainer instanceof Collaboration) {
				List<MessageFlow> messageFlows = ((Collaboration) eContainer).getMessageFlows();
				if (messageFlows != null) {
					// With a message-flow list, the result turns true only if a flow from this
					// participant is SOAP, IDOC or XI and has no persisted senderAuthType. One
					// SOAP flow without that key gives true; with it, false; only other types or
					// an empty list give false.
					needAuthorization = false;
					for (MessageFlow messageFlow : messageFlows) {
						if (bo.equals(messageFlow.getSourceRef())) {
							String componentType = ProcessorsPropertyUtil.getPersistedValueFromKey(messageFlow,
									"ComponentType");
							if (componentType != null && ("SOAP".equals(componentType) ||
							                               "IDOC".equals(componentType) ||
							                               "XI".equals(componentType))) {
								String channelAuthValue = ProcessorsPropertyUtil.getPersistedValueFromKey(messageFlow,
										"senderAuthType");
								if (channelAuthValue == null) {
									needAuthorization = true;
								}
							}
						}
					}
				}
			}
		}

		return needAuthorization;
	}

}
