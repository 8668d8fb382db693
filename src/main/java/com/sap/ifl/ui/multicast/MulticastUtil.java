/*
 * Keeps the processing order of a multicast ParallelGateway, stored as a two-column table (order
 * number, sequence flow id) under the key "routingSequenceTable".
 * getProcessingSequencesForMulticast reads that table and fills each entry's name from the
 * gateway's current outgoing flows. getProcessingSequencesAsTableString and
 * updateProcessingSequencesOnMulticast write it back. deleteSequence, swapSequences and
 * updatesSequencesAsRequired change the list, renumber orders and persist it; swapSequences also
 * asks Graphiti to update the outgoing flows' pictograms so their labels show the new order.
 * getIncrementedString is a separate letter counter.
 */
package com.sap.ifl.ui.multicast;

import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.core.ifl.common.iflow.Cell;
import com.sap.it.core.ifl.common.iflow.Row;
import com.sap.it.core.ifl.common.iflow.RowCellTableModel;
import com.sap.it.core.ifl.common.util.XMLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.bpmn2.FlowNode;
import org.eclipse.bpmn2.ParallelGateway;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.graphiti.features.context.impl.CustomContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.platform.IDiagramContainer;
import org.eclipse.graphiti.services.Graphiti;

public class MulticastUtil {

	/**
	 * These bounds form the alphabet getIncrementedString counts in: one past MAX_DIGIT carries
	 * and resets that position to MIN_DIGIT.
	 */
	public static final char MIN_DIGIT = 'A';
	public static final char MAX_DIGIT = 'Z';

	/**
	 * This method return ProcessingSequence for Multicast
	 * 
	 * @param baseElement
	 *            ParallelGateway
	 * @return ArrayList of ProcessingSequence
	 */
	public static ArrayList<ProcessingSequence> getProcessingSequencesForMulticast(ParallelGateway baseElement) {

		final ArrayList<ProcessingSequence> processingSequences = new ArrayList<ProcessingSequence>();
		// A gateway with no stored table yields null here, and the method then returns an empty
		// list.
		final Object persistedValueFromKey = ProcessorsPropertyUtil.getPersistedValueFromKey(baseElement,
				"routingSequenceTable");

		if (persistedValueFromKey != null) {
			final RowCellTableModel deserializeTableXml = XMLUtil
					.deserializeTableXml(persistedValueFromKey.toString());
			final List<Row> rows = deserializeTableXml.getRows();
			for (final Row row : rows) {
				// Rows with any cell count other than two are skipped. Cell 0 holds the order and
				// cell 1 the sequence flow id, matching the write order in
				// getProcessingSequencesAsTableString.
				if (row.getCells() != null && row.getCells().size() == 2) {
					final ProcessingSequence processingSequence = new ProcessingSequence(row.getCell(0).getValue(),
							row.getCell(1).getValue());
					// Names are not persisted; each is looked up again from the live outgoing
					// flows, so a flow that no longer exists gives an empty name.
					processingSequence.setSequenceName(
							getProcessingSequenceName(baseElement, processingSequence.getSequenceId()));
					processingSequences.add(processingSequence);
				}
			}
			return processingSequences;
		}
		
		return processingSequences;
	}

	/**
	 * Returns the name of the outgoing sequence flow with the given id, or an empty string if none matches
	 * 
	 * @param parallelGateway
	 *            ParallelGateway
	 * @param sequenceId
	 *            String
	 * @return String
	 */
	private static String getProcessingSequenceName(ParallelGateway parallelGateway, String sequenceId) {
		// A linear scan over the gateway's outgoing flows; a null gateway, a null id or no
		// matching flow all return an empty string.
		if (parallelGateway != null && sequenceId != null) {
			final List<SequenceFlow> outgoing = parallelGateway.getOutgoing();
			for (final SequenceFlow sequenceFlow : outgoing) {
				if (sequenceId.equals(sequenceFlow.getId())) {
					return sequenceFlow.getName();
				}
			}
		}
		return "";
	}

	/**
	 * This methd returns string represents ProcessingSequences
	 * 
	 * @param processingSequences
	 *            ArrayList
	 * @return String
	 */
	public static String getProcessingSequencesAsTableString(ArrayList<ProcessingSequence> processingSequences) {
		final RowCellTableModel rowCellTableModel = new RowCellTableModel();
		// Each sequence becomes one row, order first and id second, the layout
		// getProcessingSequencesForMulticast expects when reading.
		for (final ProcessingSequence sequence : processingSequences) {
			final Row row = new Row(2);
			row.addCell(new Cell(sequence.getOrderNumber()));
			row.addCell(new Cell(sequence.getSequenceId()));
			rowCellTableModel.addRow(row);
		}
		return XMLUtil.serializeToTableXml(rowCellTableModel);
	}

	/**
	 * This method deletes ProcessingSequence
	 * 
	 * @param sourceRef
	 *            SourceRef
	 * @param value
	 *            String
	 */
	public static void deleteSequence(ParallelGateway sourceRef, String value) {
		final ArrayList<ProcessingSequence> processingSequencesForMulticast = MulticastUtil
				.getProcessingSequencesForMulticast(sourceRef);
		// The copy is edited while the original is iterated, so the loop is not disturbed. The
		// break removes only the first entry with a matching id.
		final ArrayList<ProcessingSequence> sequences = new ArrayList<ProcessingSequence>(
				processingSequencesForMulticast);

		for (final ProcessingSequence processingSequence : processingSequencesForMulticast) {

			if (value != null && value.equals(processingSequence.getSequenceId())) {
				sequences.remove(processingSequence);
				break;
			}
		}

		// Orders are rewritten as 1..n in list order, so gaps close: with orders 1,2,3, deleting
		// the second leaves 1,2. A null or unknown value removes nothing, but the list is still
		// renumbered and saved.
		int i = 1;
		for (final ProcessingSequence processingSequence : sequences) {
			processingSequence.setSequenceOrder(Integer.toString(i));
			i++;
		}
		final String tableXml = MulticastUtil.getProcessingSequencesAsTableString(sequences);
		ProcessorsPropertyUtil.updateValue(sourceRef, "routingSequenceTable", tableXml);

	}

	/**
	 * Returns true if the selected sequenceFlow is applicable for multicast gateway
	 * 
	 * @param selectedObject
	 *            selectedObject
	 * @return Boolean
	 */
	public static boolean isSequenceApplicableForMulticast(Object selectedObject) {
		// Anything other than a SequenceFlow is never applicable; otherwise the answer depends
		// only on the flow's source node.
		if (selectedObject instanceof SequenceFlow) {
			final FlowNode sourceRef = ((SequenceFlow) selectedObject).getSourceRef();
			return isMulticast(sourceRef);
		}
		return false;
	}

	/**
	 * * @param flowElement FlowNode
	 * 
	 * @return Boolean
	 */
	public static boolean isMulticast(FlowNode flowElement) {
		if (flowElement instanceof ParallelGateway) {
			// Only a ParallelGateway whose activity type is "SequentialMulticast" or "Multicast"
			// counts.
			if (IflPropertyHelper.assertActivityType(flowElement, "SequentialMulticast")
					|| IflPropertyHelper.assertActivityType(flowElement, "Multicast")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param processingSequences
	 *            ArrayList<ProcessingSequence>
	 * @param baseElement
	 *            ParallelGateway
	 * 
	 */
	public static void updateProcessingSequencesOnMulticast(ArrayList<ProcessingSequence> processingSequences,
			ParallelGateway baseElement) {
		final String tableXml = getProcessingSequencesAsTableString(processingSequences);
		ProcessorsPropertyUtil.updateValue(baseElement, "routingSequenceTable", tableXml);

	}

	/**
	 * This method swap sequences
	 * 
	 * @param selectedSequence
	 *            ProcessingSequence
	 * @param sourceIndex
	 *            SourceIndex
	 * @param targetIndex
	 *            TargetIndex
	 * @param processingSequences
	 *            ProcessingSequences
	 * @param baseElement
	 *            ParallelGateway
	 * @param iDiagramContainer
	 *            IDiagramContainer
	 */
	public static void swapSequences(ProcessingSequence selectedSequence, int sourceIndex, int targetIndex,
			ArrayList<ProcessingSequence> processingSequences, ParallelGateway baseElement,
			IDiagramContainer iDiagramContainer) {
		// selectedSequence is expected to sit at sourceIndex. The two entries trade places, and
		// each new order is its new position plus one. Example: [a,b,c] with a at 0 and target 2
		// becomes [c,b,a]; a gets "3" and c gets "1". The list is then saved and labels are
		// refreshed.
		final ProcessingSequence serviceToSwap = processingSequences.get(targetIndex);
		processingSequences.set(targetIndex, selectedSequence);
		processingSequences.set(sourceIndex, serviceToSwap);
		selectedSequence.setSequenceOrder(Integer.toString(processingSequences.indexOf(selectedSequence) + 1));
		serviceToSwap.setSequenceOrder(Integer.toString(processingSequences.indexOf(serviceToSwap) + 1));

		MulticastUtil.updateProcessingSequencesOnMulticast(processingSequences, baseElement);
		MulticastUtil.refreshSequencesLabel(baseElement, iDiagramContainer);

	}

	/**
	 * This method refresh sequences label
	 * 
	 * @param baseElement
	 *            ParallelGateway
	 * @param iDiagramContainer
	 *            IDiagramContainer
	 */
	public static void refreshSequencesLabel(ParallelGateway baseElement, IDiagramContainer iDiagramContainer) {

		List<SequenceFlow> outgoingSequenceFlows = baseElement.getOutgoing();

		for (SequenceFlow sequenceFlow : outgoingSequenceFlows) {

			List<PictogramElement> pelements = Graphiti.getLinkService()
					.getPictogramElements(iDiagramContainer.getDiagramTypeProvider().getDiagram(), sequenceFlow);

			// Only the first pictogram element linked to each flow is updated. No update runs when
			// the container has no diagram behavior.
			CustomContext context = new CustomContext(pelements.toArray(new PictogramElement[] {}));
			if (iDiagramContainer.getDiagramBehavior() != null) {
				iDiagramContainer.getDiagramTypeProvider().getFeatureProvider()
						.updateIfPossible(new UpdateContext(context.getPictogramElements()[0]));

			}

		}

	}

	/**
	 * This method returns incremented string
	 * 
	 * @param current
	 *            String
	 * @return String Incremented
	 */
	public static String getIncrementedString(String current) {
		// Counts like spreadsheet column letters after converting to upper case. The last
		// character is increased; if it passes 'Z' it becomes 'A' and the carry moves left. If
		// every position carries, an 'A' is prepended. Examples: "a" gives "B", "AZ" gives "BA",
		// "ZZ" gives "AAA".
		final StringBuilder buf = new StringBuilder(current.toUpperCase(Locale.ENGLISH));
		for (int p = buf.length() - 1; p >= 0; p--) {
			char c = buf.charAt(p);
			c++;
			if (c <= MAX_DIGIT) {
				buf.setCharAt(p, c);
				return buf.toString();
			} else {
				buf.setCharAt(p, MIN_DIGIT);
			}
		}
		buf.insert(0, MIN_DIGIT);
		return buf.toString();

	}

	/**
	 * This method update processing sequences
	 * 
	 * @param processingSequencesStoredOnGateway
	 *            ArrayList of ProcessingSequence
	 * @param baseElement
	 *            ParallelGateway
	 */
	public static void updatesSequencesAsRequired(ArrayList<ProcessingSequence> processingSequencesStoredOnGateway,
			ParallelGateway baseElement) {

		List<SequenceFlow> outgoingSequenceFlows = baseElement.getOutgoing();
		List<ProcessingSequence> processingSequencesAvailableOnGateway = new ArrayList<ProcessingSequence>();

		// Generate list of ProcessingSequence using the outgoing sequenceflow List
		for (SequenceFlow sequenceFlow : outgoingSequenceFlows) {
			// The order is left empty for now; only new entries get one, below. The contains
			// checks that follow use ProcessingSequence.equals to match stored entries with these.
			ProcessingSequence processingSequence = new ProcessingSequence("",
					sequenceFlow.getId());
			processingSequence.setSequenceName(sequenceFlow.getName());
			processingSequencesAvailableOnGateway.add(processingSequence);

		}

		ArrayList<ProcessingSequence> tobeDeleted = new ArrayList<ProcessingSequence>();
		ArrayList<ProcessingSequence> tobeAdded = new ArrayList<ProcessingSequence>();

		for (ProcessingSequence processingSequence : processingSequencesAvailableOnGateway) {

			if (!processingSequencesStoredOnGateway.contains(processingSequence)) {
				tobeAdded.add(processingSequence);
			}
		}

		for (ProcessingSequence processingSequence : processingSequencesStoredOnGateway) {
			if (!processingSequencesAvailableOnGateway.contains(processingSequence)) {
				tobeDeleted.add(processingSequence);
				// Each stale entry is removed through deleteSequence, which reads, renumbers and
				// saves the stored table again on every call.
				MulticastUtil.deleteSequence(baseElement, processingSequence.getSequenceId());
			}
		}

		if (!tobeAdded.isEmpty() || !tobeDeleted.isEmpty()) {
			// The table is read again after the deletions, so new entries are numbered after the
			// renumbered survivors. Example: three stored entries, one deleted and one added, give
			// the new entry order "3".
			ArrayList<ProcessingSequence> multicastSequences = MulticastUtil
					.getProcessingSequencesForMulticast(baseElement);

			int i = multicastSequences.size() + 1;
			for (ProcessingSequence processingSequence : tobeAdded) {
				processingSequence.setSequenceOrder(Integer.toString(i));
				multicastSequences.add(processingSequence);
				i++;
			}

			MulticastUtil.updateProcessingSequencesOnMulticast(multicastSequences, baseElement);
		}
	}

}
