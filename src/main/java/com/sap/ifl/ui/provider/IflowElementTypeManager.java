package com.sap.ifl.ui.provider;

import com.sap.it.ide.ui.core.api.pluggablity.IFeature;
import com.sap.it.ide.ui.core.extension.FeatureManager;
import com.sap.it.ide.ui.core.extension.ICoreFeature;
import com.sap.it.ide.ui.core.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.mm.pictograms.Diagram;

/**
 * Add operations (Receiver, Interface Split, Mapping) menu supported for sequence flow and exclusive gateway. They
 * provide required values for context menu.
 * 
 */
public class IflowElementTypeManager {
	// Singleton
	private static IflowElementTypeManager _singleton;

	/**
	 * Keyed by "SeqeuenceFlow". getOperations reads the same literal, so both spellings must stay
	 * identical.
	 */
	private Map<String, List<String>> flowOperations = new HashMap<>();
	private Map<String, List<String>> splitOperations = new HashMap<>();
	/**
	 * Used for gateways where an interface split is not possible, so only a receiver can be added.
	 */
	private Map<String, List<String>> rsplitOperations = new HashMap<>();

	// Keys
	public static final String ADD_MAPPING = "com.sap.it.ide.ifl.operations.add.mapping"; //$NON-NLS-1$
	public static final String ADD_RSPLIT = "com.sap.it.ide.ifl.operations.add.rsplit"; //$NON-NLS-1$
	public static final String ADD_Receiver = "com.sap.it.ide.ifl.operations.add.receiver"; //$NON-NLS-1$
	public static final String ADD_Interface = "com.sap.it.ide.ifl.operations.add.interface"; //$NON-NLS-1$
	public static final String ADD_SPLITTER = "com.sap.it.ide.ifl.operations.add.splitter"; //$NON-NLS-1$

	/**
	 * Lazily created without locking.
	 */
	public static IflowElementTypeManager getInstance() {
		if (_singleton == null) {
			_singleton = new IflowElementTypeManager();
		}
		return _singleton;
	}

	private IflowElementTypeManager() {
		// Nothing to do
	}

	/**
	 * initializes default operations and also adds operations defined by features
	 * 
	 * @param profileID
	 */
	public void initOperations(final String profileID) {
		// The three built-in operations always come first, followed by feature operations in
		// registration order.
		final List<String> allowedOpsOnSeqFlow = new ArrayList<>();
		allowedOpsOnSeqFlow.add(ADD_MAPPING);
		allowedOpsOnSeqFlow.add(ADD_RSPLIT);
		allowedOpsOnSeqFlow.add(ADD_SPLITTER);
		
		// get all the registered features
		// and assert that they are implementation in
		// IFeature and IFeature has valid value for getContextAction()
		final List<ICoreFeature> featureList = FeatureManager.getFeatures(profileID);
		if (featureList != null) {
			for (final ICoreFeature cFeature : featureList) {
				// Only features that supply a context action label become menu operations, keyed
				// by feature name.
				if (cFeature instanceof IFeature && ((IFeature) cFeature).getContextAction() != null) {
					allowedOpsOnSeqFlow.add(((IFeature) cFeature).getName());
				}
			}
		}
		// Each call replaces the lists. Until the first call, getOperations returns empty arrays.
		flowOperations.put("SeqeuenceFlow", allowedOpsOnSeqFlow); //$NON-NLS-1$

		final List<String> allowedOpsGateway = new ArrayList<>();
		allowedOpsGateway.add(ADD_Receiver);
		allowedOpsGateway.add(ADD_Interface);
		splitOperations.put("Gateway", allowedOpsGateway); //$NON-NLS-1$

		final List<String> allowedOpsGatewayRsplit = new ArrayList<>();
		allowedOpsGatewayRsplit.add(ADD_Receiver);
		rsplitOperations.put("Gateway", allowedOpsGatewayRsplit); //$NON-NLS-1$

	}

	/**
	 * Returns operation label for given key. Key belongs to the one created by plugin or feature.
	 * 
	 * @param operationId
	 *            String
	 * @return label for the operation ID
	 */
	public String getOperationLabel(final String operationId) {
		if (ADD_MAPPING.equals(operationId)) {
			return Messages.IflowElementTypeManager_0;
		}

		if (ADD_RSPLIT.equals(operationId)) {
			return Messages.IflowElementTypeManager_1;
		}

		if (ADD_Receiver.equals(operationId)) {
			return Messages.IflowElementTypeManager_2;
		}

		if (ADD_Interface.equals(operationId)) {
			return Messages.IflowElementTypeManager_3;
		}

		if (ADD_SPLITTER.equals(operationId)) {
			return Messages.IflowElementTypeManager_4;
		}

		// Falls back to a feature whose name is the operation id. An unknown id gives an empty
		// label.
		final ICoreFeature feature = FeatureManager.getFeature(operationId, null);
		if (feature instanceof IFeature && feature != null && ((IFeature) feature).getContextAction() != null) {
			return ((IFeature) feature).getContextAction();
		}

		return ""; //$NON-NLS-1$

	}

	public String[] getOperations(final EObject bo, final Diagram diagram) {
		List<String> allowedOperations = null;
		if (bo instanceof SequenceFlow) {
			allowedOperations = flowOperations.get("SeqeuenceFlow"); //$NON-NLS-1$
		} else if (bo instanceof ExclusiveGateway) {
			// A gateway whose branches all end at the same receiver gets both receiver and
			// interface operations. Otherwise it gets only the receiver operation.
			if (isInterfaceSplitSupported(bo, diagram)) {
				allowedOperations = splitOperations.get("Gateway"); //$NON-NLS-1$
			} else {
				allowedOperations = rsplitOperations.get("Gateway"); //$NON-NLS-1$
			}

		}

		if (allowedOperations != null) {
			// Returns a new array, so callers cannot change the stored lists.
			return allowedOperations.toArray(new String[0]);
		}
		return new String[0];
	}

	private boolean isInterfaceSplitSupported(final EObject bo, final Diagram diagram) {
		boolean retValue = false;
		try {
			final EObject receiver = new IflowOperationsUtil().getReceiverForISplit(bo, diagram);
			if (receiver != null) {
				retValue = true;
			}

		} catch (final UnsupportCustomOperationException e) {
			// Branches that reach different receivers count as unsupported, not as an error.
			retValue = false;
		}

		return retValue;
	}

	/**
	 * Returns context menu group for an operation.
	 * 
	 * @param operationId
	 *            String
	 * @return context menu group for an operation.
	 */
	public String getContextMenuGroupforOperationId(final String operationId) {
		if (ADD_MAPPING.equals(operationId)) {
			return "Add Message Transformers"; //$NON-NLS-1$
		} else if (ADD_RSPLIT.equals(operationId)) {
			return Util.MESSAGE_ROUTING_CONTEXT_MENU_GROUPID;
		} else if (ADD_SPLITTER.equals(operationId)) {
			return Util.MESSAGE_ROUTING_CONTEXT_MENU_GROUPID;
		}

		// Receiver, interface and feature operations have no group.
		return null;
	}
}
