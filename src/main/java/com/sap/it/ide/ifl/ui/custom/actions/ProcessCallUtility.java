/*
 * Edits and reads the loop settings of a BPMN call activity that invokes a sub process, and lets
 * the user pick the sub process pool it calls. Each update method runs its change inside a
 * RecordingCommand on the element's transactional editing domain, so the edit happens in a write
 * transaction and can be undone. A StandardLoopCharacteristics is created on demand when none is
 * present. The getters read the stored loop condition and maximum back as strings, with an empty
 * string when no standard loop is set. To browse pools, the code walks up from the call activity
 * to the Definitions and collects the processes marked "directCall", other than the one holding
 * the call. It maps each to the name of the collaboration participant that references it and shows
 * the result in a selection dialog.
 */
package com.sap.it.ide.ifl.ui.custom.actions;

import com.sap.ifl.ui.util.BidiMap;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.ide.ui.core.api.dialog.model.GenericSelectionElementRow;
import com.sap.it.ide.ui.core.dialog.GenericSelectionDialog;
import com.sap.it.ide.ui.core.dialog.model.GenericSelectionContentProvider;
import com.sap.it.ide.ui.core.dialog.model.IQueryHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.bpmn2.Bpmn2Factory;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.Collaboration;
import org.eclipse.bpmn2.Definitions;
import org.eclipse.bpmn2.Expression;
import org.eclipse.bpmn2.LoopCharacteristics;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.RootElement;
import org.eclipse.bpmn2.StandardLoopCharacteristics;
import org.eclipse.bpmn2.SubProcess;
import org.eclipse.bpmn2.modeler.core.model.Bpmn2ModelerFactory;
import org.eclipse.bpmn2.modeler.core.utils.ModelUtil;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class ProcessCallUtility {

	/**
	 * Default loop maximum, written back by getPersistedLoopMaxValue when the stored maximum is 0;
	 * it is kept as a string so it can be passed straight to updateLoopMaxValueForLoop and shown
	 * as text.
	 */
	public static final String LOOP_MAX_DEFAULT_VALUE = "100";
	public static final int LOOP_MAX_VALUE = 99999;

	/**
	 * Key of the single column in the pool selection dialog; the query handler's rows store the
	 * pool name under this same key, written as a literal.
	 */
	private static final String SUB_PROCESS_POOL_NAME = "subProcessPoolName";

	private static final String XML_CONDITION_DISPLAY_NAME = Messages.ProcessCallUtility_1;
	private static final String NON_XML_CONDITION_DISPLAY_NAME = Messages.ProcessCallUtility_2;

	/**
	 * Shared static map, filled once in the static block below, that pairs each stored condition
	 * type key with its localized display name.
	 */
	public static BidiMap<String, String> supportedConditionTypes = new BidiMap<String, String>();

	static {
		supportedConditionTypes.put("XML", XML_CONDITION_DISPLAY_NAME);
		supportedConditionTypes.put("Non XML", NON_XML_CONDITION_DISPLAY_NAME);
	}

	/**
	 * Sets the value of the expression for process call sub process loop type
	 *
	 * @param processCallElement
	 *            <code>CallActivity</code> instance
	 * @param expressionText
	 *            Expression Text
	 */
	public static void updateExpressionValueForLoop(final CallActivity processCallElement, final String expressionText) {
		final TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(processCallElement.eResource());
		// Model changes go through the domain's command stack so they run in a write transaction
		// and form one undoable step.
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				LoopCharacteristics loopCharacteristics = processCallElement.getLoopCharacteristics();
				// Loop characteristics that are missing or not standard are replaced by a new
				// StandardLoopCharacteristics with a generated ID, so the casts below always
				// succeed.
				if (loopCharacteristics == null || !(loopCharacteristics instanceof StandardLoopCharacteristics)) {
					loopCharacteristics = (LoopCharacteristics) Bpmn2ModelerFactory.create(processCallElement.eResource(),
							StandardLoopCharacteristics.class);
					ModelUtil.setID(loopCharacteristics);
					processCallElement.setLoopCharacteristics(loopCharacteristics);
				}
				Expression formalExpression = ((StandardLoopCharacteristics) loopCharacteristics).getLoopCondition();
				// A newly created formal expression is attached to the loop only by the
				// setLoopCondition call at the end, after its body is set.
				if (formalExpression == null) {
					formalExpression = Bpmn2Factory.eINSTANCE.createFormalExpression();
					ModelUtil.setID(formalExpression);
				}
				// The body is set through a feature looked up by IflPropertyHelper rather than a
				// typed setter, and the text is stored exactly as given.
				EStructuralFeature feature = IflPropertyHelper.getFeature(formalExpression,
						IflPropertyHelper.ExpressionAttribute.BODY.getExpressionAttribute());
				formalExpression.eSet(feature, expressionText);
				((StandardLoopCharacteristics) loopCharacteristics).setLoopCondition(formalExpression);

			}
		});
	}

	/**
	 * Sets the value of the loop max value for process call sub process loop
	 * type
	 *
	 * @param processCallElement
	 *            <code>CallActivity</code> instance
	 * @param loopMaxText
	 *            Loop max text
	 */
	public static void updateLoopMaxValueForLoop(final CallActivity processCallElement, final String loopMaxText) {
		final TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(processCallElement.eResource());
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				LoopCharacteristics loopCharacteristics = processCallElement.getLoopCharacteristics();
				if (loopCharacteristics == null || !(loopCharacteristics instanceof StandardLoopCharacteristics)) {
					loopCharacteristics = (LoopCharacteristics) Bpmn2ModelerFactory.create(processCallElement.eResource(),
							StandardLoopCharacteristics.class);
					ModelUtil.setID(loopCharacteristics);
					processCallElement.setLoopCharacteristics(loopCharacteristics);
				}
				// Text that is not an integer, for example "12a" or "", leaves the previous
				// maximum unchanged, although any loop characteristics created above stay in
				// place; "250" sets the maximum to 250.
				try {
					((StandardLoopCharacteristics) loopCharacteristics).setLoopMaximum(Integer.parseInt(loopMaxText));
				} catch (final NumberFormatException nfe) {
					//-- do nothing
				}
			}
		});
	}

	/**
	 * Switches the call activity between looping and non-looping. With "Conditional_Loop" and no
	 * loop characteristics present, it adds a standard loop and marks the activity as a looping
	 * process with component version 1.1. With "No_Loop" and any loop characteristics present, it
	 * removes them and resets the type to non-looping with an empty version. Any other key, or a
	 * key that matches the current state, changes nothing, though a command is still executed.
	 */
	public static void updateLoopCharacteristics(final CallActivity processCallElement, final String loopTypeKey) {
		final TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(processCallElement.eResource());
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				LoopCharacteristics persistedLoopCharacteristics = processCallElement.getLoopCharacteristics();
				if (persistedLoopCharacteristics == null && "Conditional_Loop".equals(loopTypeKey)) {
					StandardLoopCharacteristics standardLoop = Bpmn2ModelerFactory.create(
							processCallElement.eResource(), StandardLoopCharacteristics.class);
					ModelUtil.setID(standardLoop);
					processCallElement.setLoopCharacteristics(standardLoop);
					IflPropertyHelper.updateDefaultExtensionAttribute(processCallElement, "subActivityType", "LoopingProcess");
					IflPropertyHelper.updateDefaultExtensionAttribute(processCallElement, "componentVersion", "1.1");
				}
				if (persistedLoopCharacteristics != null && "No_Loop".equals(loopTypeKey)) {
					processCallElement.setLoopCharacteristics(null);
					IflPropertyHelper.updateDefaultExtensionAttribute(processCallElement, "subActivityType", "NonLoopingProcess");
					IflPropertyHelper.updateDefaultExtensionAttribute(processCallElement, "componentVersion", "");
				}
			}
		});
	}

	/**
	 * Returns the body of the loop condition, or "" when there is no standard loop or no condition
	 * set.
	 */
	public static String getPersistedExpressionValue(final CallActivity processCallElement) {
		LoopCharacteristics loopCharacteristics = processCallElement.getLoopCharacteristics();
		if (loopCharacteristics instanceof StandardLoopCharacteristics) {
			Expression loopCondition = ((StandardLoopCharacteristics) loopCharacteristics).getLoopCondition();
			if (loopCondition != null) {
				EStructuralFeature feature = IflPropertyHelper.getFeature(loopCondition,
						IflPropertyHelper.ExpressionAttribute.BODY.getExpressionAttribute());
				return IflPropertyHelper.getAttributeValue(loopCondition, feature);
			}
		}
		return "";
	}

	/**
	 * Returns the loop max value
	 *
	 * @param processCallElement
	 * @return loop max value
	 */
	public static String getPersistedLoopMaxValue(final CallActivity processCallElement) {
		LoopCharacteristics loopCharacteristics = processCallElement.getLoopCharacteristics();
		if (loopCharacteristics instanceof StandardLoopCharacteristics) {
			int loopMax = ((StandardLoopCharacteristics) loopCharacteristics).getLoopMaximum();
			// A maximum of 0 is treated as unset: the default "100" is written through a separate
			// command, so calling this getter can change the model and add an undo step.
			if (loopMax == 0) {
				ProcessCallUtility.updateLoopMaxValueForLoop(processCallElement, ProcessCallUtility.LOOP_MAX_DEFAULT_VALUE);
				return ProcessCallUtility.LOOP_MAX_DEFAULT_VALUE;
			} else {
				return Integer.toString(loopMax);
			}
		}
		return "";
	}

	/**
	 * Return <code>RootElement</code> list
	 *
	 * @param processCallElement
	 * @return list of <code>RootElement</code> list
	 */
	public static List<RootElement> getRooElementsFromCallActivity(final CallActivity processCallElement) {
		// Only two containment shapes are recognised: Definitions, then Process, then the call
		// activity; or Definitions, then Process, then SubProcess, then the call activity. Deeper
		// nesting or a detached element yields an empty, immutable list.
		if (processCallElement.eContainer() instanceof org.eclipse.bpmn2.Process
				&& processCallElement.eContainer().eContainer() instanceof Definitions) {
			return ((Definitions) processCallElement.eContainer().eContainer()).getRootElements();
		} else if (processCallElement.eContainer() instanceof SubProcess
				&& processCallElement.eContainer().eContainer() instanceof org.eclipse.bpmn2.Process
				&& processCallElement.eContainer().eContainer().eContainer() instanceof Definitions) {
			return ((Definitions) processCallElement.eContainer().eContainer().eContainer()).getRootElements();
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * Retrieves the instance of <code>Participant</code> for a given process id
	 *
	 * @param id
	 * @param rootElements
	 * @return <code>Participant</code> or null
	 */
	public static Participant getParticipantFromProcess(String id, List<RootElement> rootElements) {
		// Returns the first participant, across all collaborations in list order, whose process
		// reference has the given id; a null id or no match gives null.
		for (RootElement rootElement : rootElements) {
			if (rootElement instanceof Collaboration) {
				List<Participant> participants = ((Collaboration) rootElement).getParticipants();
				for (Participant participant : participants) {
					if (id != null && participant.getProcessRef() != null && id.equals(participant.getProcessRef().getId())) {
						return participant;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns a map of sub process : sub process pool
	 *
	 * @param processCallElement
	 * @return map of sub process : sub process pool
	 */
	public static HashMap<String, String> getSubProcessPoolMap(final CallActivity processCallElement) {
		// Keys are process ids and values are the names of the participants (pools) that reference
		// them.
		HashMap<String, String> applicableSubProcessPoolMap = new HashMap<String, String>();
		List<RootElement> rootElements = ProcessCallUtility.getRooElementsFromCallActivity(processCallElement);
		String containingProcessId = getContainerProcessId(processCallElement);
		for (RootElement rootElement : rootElements) {
			// The process holding this call activity is excluded, so a process is never offered as
			// a target for itself. For example, if A holds the call, and B and C are directCall
			// processes with only B referenced by pool "Pool B", the result is {B: "Pool B"}.
			if (rootElement instanceof org.eclipse.bpmn2.Process
					&& "directCall".equals(ProcessorsPropertyUtil.getPersistedValueFromKey(rootElement, "processType"))
					&& !rootElement.getId().equals(containingProcessId)) {
				Participant participantFromProcess = ProcessCallUtility.getParticipantFromProcess(rootElement.getId(), rootElements);
				// Processes that no participant references are left out of the map.
				if (participantFromProcess != null) {
					applicableSubProcessPoolMap.put(rootElement.getId(), participantFromProcess.getName());
				}
			}
		}
		return applicableSubProcessPoolMap;
	}

	/**
	 * Resolves the owning process for the same two nesting shapes; it returns null otherwise, and
	 * then no process is excluded because no id equals null.
	 */
	private static String getContainerProcessId(final CallActivity processCallElement) {
		if (processCallElement != null && processCallElement.eContainer() instanceof org.eclipse.bpmn2.Process) {
			return ((org.eclipse.bpmn2.Process) processCallElement.eContainer()).getId();
		} else if (processCallElement != null && processCallElement.eContainer() instanceof SubProcess
				&& processCallElement.eContainer().eContainer() instanceof org.eclipse.bpmn2.Process) {
			return ((org.eclipse.bpmn2.Process) processCallElement.eContainer().eContainer()).getId();
		}
		return null;
	}

	/**
	 * Opens the pool selection dialog and returns the chosen row's key (the process id) and its
	 * name, or null when the dialog does not end with OK or the selection is not a row.
	 */
	public static String[] browseAndGetSubProcessPool(CallActivity processCallElement) {
		final HashMap<String, String> applicableSubProcessPoolMap = getSubProcessPoolMap(processCallElement);
		GenericSelectionContentProvider contentProvider = new GenericSelectionContentProvider("SubProcessPools", new HashMap<>(), new String[] { SUB_PROCESS_POOL_NAME },
				new String[] { Messages.ProcessCallUtility_4 }, new IQueryHandler() {
					@Override
					public List<GenericSelectionElementRow> getResults(String type, HashMap<String, Object> queryMap) {
						List<GenericSelectionElementRow> resultList = new ArrayList<GenericSelectionElementRow>();
						if (applicableSubProcessPoolMap != null) {
							// The query type and query map are ignored, and every pool is listed
							// on each call; each row is keyed by process id and carries the pool
							// name under both the column key and "name".
							for (String subProcessPoolId : applicableSubProcessPoolMap.keySet()) {
								Map<String, String> resultMap = new HashMap<String, String>();

								resultMap.put("subProcessPoolName", applicableSubProcessPoolMap.get(subProcessPoolId));
								resultMap.put("name", applicableSubProcessPoolMap.get(subProcessPoolId));

								GenericSelectionElementRow elementRow = new GenericSelectionElementRow(subProcessPoolId, resultMap);
								resultList.add(elementRow);
							}
							return resultList;
						}
						return resultList;
					}

					@Override
					public void acquireConnection() {
					}
				});
		// A temporary shell parents the dialog and is disposed in the finally block, even when
		// open throws.
		final Shell parentShell = new Shell();
		GenericSelectionDialog genericSelectionDialog = new GenericSelectionDialog(parentShell, Messages.ProcessCallUtility_6, Messages.ProcessCallUtility_7, contentProvider, false, null) {
			@Override
			protected Point getInitialSize() {
				// Fixed initial dialog size of 365 by 350 pixels.
				return new Point(365, 350);
			}
		};
		genericSelectionDialog.setHelpAvailable(false);
		int result;
		try {
			result = genericSelectionDialog.open();
		} finally {
			parentShell.dispose();
		}
		if (result == GenericSelectionDialog.OK) {
			Object firstResult = genericSelectionDialog.getFirstResult();
			if (firstResult instanceof GenericSelectionElementRow) {
				return new String[] { ((GenericSelectionElementRow) firstResult).getKey(), ((GenericSelectionElementRow) firstResult).getName() };
			}
		}
		return null;
	}
}
