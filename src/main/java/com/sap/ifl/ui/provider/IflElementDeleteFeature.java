/*
 * Deletes an integration-flow element together with related model and diagram objects around the
 * default Graphiti delete. For processing steps and gateways it bridges the gap by linking the
 * first predecessor to the first successor, carries route conditions or multicast order onto the
 * new flow, and then removes the step's own flows. It also deletes the data store behind a data
 * store reference, the process behind a pool, and the multicast sequence of a removed branch. It
 * removes attached connections and child containers before the default delete, and skips the
 * confirmation prompt.
 */
package com.sap.ifl.ui.provider;

import com.sap.ifl.ui.features.OperationsFeature;
import com.sap.ifl.ui.multicast.MulticastUtil;
import com.sap.ifl.ui.multicast.ProcessingSequence;
import com.sap.ifl.ui.utils.IflPropertyHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.DataStore;
import org.eclipse.bpmn2.DataStoreReference;
import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.bpmn2.Expression;
import org.eclipse.bpmn2.FlowNode;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.ParallelGateway;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.bpmn2.ServiceTask;
import org.eclipse.bpmn2.modeler.core.features.choreography.ChoreographyUtil;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.graphiti.features.IDeleteFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IDeleteContext;
import org.eclipse.graphiti.features.context.impl.DeleteContext;
import org.eclipse.graphiti.mm.pictograms.Anchor;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.ConnectionDecorator;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.features.DefaultDeleteFeature;

public class IflElementDeleteFeature extends DefaultDeleteFeature {

	public IflElementDeleteFeature(IFeatureProvider fp,IDeleteFeature deleteFeature) {
		super(fp);
		

	}
	@Override
	public void delete(IDeleteContext context) {

			
		PictogramElement pictogramElement = context.getPictogramElement();
		Object bo =null;
		bo = getFeatureProvider().getBusinessObjectForPictogramElement(pictogramElement);
		
		// Only call activities, service tasks and exclusive or parallel gateways are bridged;
		// other flow nodes lose their flows without a replacement.
		if(bo instanceof CallActivity ||   bo instanceof ExclusiveGateway || bo instanceof ServiceTask || bo instanceof ParallelGateway){
			//Reconnect the incoming & outgoing flows in the diagram
			//Delete the connections from the business object
			List<SequenceFlow> incoming = ((FlowNode)bo).getIncoming();
			List<SequenceFlow> outgoing = ((FlowNode)bo).getOutgoing();
			if(null != incoming && null != outgoing){
				if(incoming.size() >0 && outgoing.size()>0){
					//should reconnect
					SequenceFlow oldSourceSequenceFlow = incoming.get(0);
						FlowNode sourceRef = oldSourceSequenceFlow.getSourceRef();
						FlowNode targetRef = outgoing.get(0).getTargetRef();
						OperationsFeature operationsFeature = new OperationsFeature(getFeatureProvider(), "");
						// No bridge is created when the source is missing or has no id, or when
						// source and target are the same node, which would otherwise yield a
						// self-loop.
						if(sourceRef != null && sourceRef.getId() != null && !sourceRef.getId().equals(targetRef.getId())){
							SequenceFlow newSequenceFlow = operationsFeature.createSequenceFlow(sourceRef, targetRef);
							// When the source is a gateway, the new flow takes over the deleted
							// branch's name and its routing role.
							if(sourceRef instanceof ExclusiveGateway){
								retainRouteProperties((ExclusiveGateway)sourceRef, newSequenceFlow, oldSourceSequenceFlow);
							}
							if(sourceRef instanceof ParallelGateway){
								retainRoutePropertiesForMulticast((ParallelGateway)sourceRef, newSequenceFlow, oldSourceSequenceFlow);
							}
							
						}
				}
			}
			
			
			// The old flows are deleted only after the bridge exists, because the retain steps
			// above read the old incoming flow's name, id and condition.
			deleteSequenceFlows((FlowNode) bo);
		}
		if (bo instanceof DataStoreReference) {
			DataStore dataStoreEObject = ((DataStoreReference) bo).getDataStoreRef();
			// The true argument makes the delete recursive, so the data store's contained objects
			// are removed along with it.
			EcoreUtil.delete(dataStoreEObject, true);
		}
		// For a pool with a process, child containers go first, then the pool through the default
		// delete, then its process. The early return skips the connection cleanup below.
		if (bo instanceof Participant && (((Participant) bo).getProcessRef() != null)) {
			if (pictogramElement instanceof ContainerShape) {

				ContainerShape cShape = ((ContainerShape) pictogramElement);
				deleteContainer(getFeatureProvider(), cShape);
	
			}
			super.delete(context);
			org.eclipse.bpmn2.Process processRef = ((Participant) bo).getProcessRef();
			if (processRef != null) {
				EcoreUtil.delete(processRef);
			}
			return;
		}
		// Removing an outgoing branch of a sequential multicast drops the sequence that matches
		// the flow's id and refreshes the remaining sequence labels in the diagram.
		if(bo instanceof SequenceFlow) {
			//Multicast
			if(((SequenceFlow) bo).getSourceRef() instanceof ParallelGateway && 
					IflPropertyHelper.assertActivityType(((SequenceFlow) bo).getSourceRef(), "SequentialMulticast")) {
				MulticastUtil.deleteSequence((ParallelGateway) ((SequenceFlow) bo).getSourceRef(), ((SequenceFlow) bo).getId());
				MulticastUtil.refreshSequencesLabel((ParallelGateway) ((SequenceFlow) bo).getSourceRef(),this.getDiagramBehavior().getDiagramContainer());
			}
		}
		
		//Delete attached connections and child shapes before the element itself
		IFeatureProvider fp = getFeatureProvider();
		pictogramElement = context.getPictogramElement();
		if (pictogramElement instanceof ContainerShape) {
			// Iterates over a copy of the anchor list so that the deletions made in the loop
			// cannot disturb the list being walked.
			List<Anchor> con = new ArrayList<>();
			ContainerShape cShape = (ContainerShape) pictogramElement;
			EList<Anchor> anchors = cShape.getAnchors();
			con.addAll(anchors);
			for (Anchor anchor : con) {
				deleteConnections(fp, anchor.getIncomingConnections());
				deleteConnections(fp, anchor.getOutgoingConnections());
			}
			deleteContainer(fp, cShape);
		}

		// Deleting a decorator removes the entire connection it is attached to.
		if (pictogramElement instanceof ConnectionDecorator) {
			ConnectionDecorator cShape = (ConnectionDecorator) pictogramElement;
			if (cShape != null){
			 Connection connection = cShape.getConnection();
				deleteConnection(fp, connection);
			}
			
		}
		
		// The default delete runs last, after the connections and child containers have been
		// removed.
		super.delete(context);


	}
	
	/**
	 * Gathers incoming and outgoing flows into one list first, because each delete removes a flow
	 * from the node's own lists. Each flow goes through the delete feature of its pictogram
	 * element, so its connection shape is removed too.
	 */
	private void deleteSequenceFlows(FlowNode bo) {
		ArrayList<SequenceFlow> toDelete = new ArrayList<>();
		toDelete.addAll(bo.getIncoming());
		toDelete.addAll(bo.getOutgoing());
		
		for(SequenceFlow sequenceFlow : toDelete) {
			DeleteContext deleteContext = new DeleteContext(getFeatureProvider().getPictogramElementForBusinessObject(sequenceFlow));
			getFeatureProvider().getDeleteFeature(deleteContext).execute(deleteContext);
		}
		
	}
	
	/**
	 * Copies the name. If the old flow was the gateway's default route, the new flow becomes the
	 * default and is left without a condition; for example, when the default was the old flow R1,
	 * the new flow R2 becomes the default. Otherwise the new flow takes the old flow's condition
	 * expression.
	 */
	private void retainRouteProperties(ExclusiveGateway sourceRef, SequenceFlow newSequenceFlow, SequenceFlow oldSequenceFlow) {
		newSequenceFlow.setName(oldSequenceFlow.getName());
		if((sourceRef.getDefault() != null && sourceRef.getDefault().getId() != null)
				&& (sourceRef.getDefault().getId().equals(oldSequenceFlow.getId()) )){
			sourceRef.setDefault(newSequenceFlow);
			newSequenceFlow.setConditionExpression(null);
		}else{
			Expression conditionExpression = oldSequenceFlow.getConditionExpression();
			newSequenceFlow.setConditionExpression(conditionExpression);
		}
		
	}
	
	
	 /**
	  * Pools and flows are deletable, except participant bands in a choreography; every other
	  * element follows the default rule.
	  */
	 @Override
	    public boolean canDelete(IDeleteContext context) {
	        Object businessObjectForPictogramElement = getBusinessObjectForPictogramElement(context.getPictogramElement());

	        // participant bands of a choreography cannot be deleted
	        if (businessObjectForPictogramElement instanceof Participant) {
	        	if (ChoreographyUtil.isChoreographyParticipantBand(context.getPictogramElement())) {
	                return false;
	            }
	            
				return true;
			}

	        if (businessObjectForPictogramElement instanceof SequenceFlow
	                || businessObjectForPictogramElement instanceof MessageFlow) {
	            return true;
	        }

	        return super.canDelete(context);
	    }

	
	/**
	 * Only for multicast gateways: it finds the processing sequences whose ids match the old and
	 * new flow, and if both exist it swaps them by index and writes the list back. For example,
	 * with the old sequence at index 1 and the new one at index 2, swapSequences receives 2 and 1.
	 */
	private void retainRoutePropertiesForMulticast(ParallelGateway sourceRef, SequenceFlow newSequenceFlow,
			SequenceFlow oldSequenceFlow) {
		newSequenceFlow.setName(oldSequenceFlow.getName());
		if(MulticastUtil.isMulticast(sourceRef)) {
			//multicast
			String oldSequenceId = oldSequenceFlow.getId();
			ProcessingSequence oldProcessignSequence = null;
			ArrayList<ProcessingSequence> processingSequencesForMulticast = MulticastUtil.getProcessingSequencesForMulticast(sourceRef);
			ProcessingSequence newProcessingSequence = null;
			for(ProcessingSequence processingSequence : processingSequencesForMulticast) {
				if(oldSequenceId != null && oldSequenceId.equals(processingSequence.getSequenceId())) {
					oldProcessignSequence  = processingSequence;
				}
				
				if(newSequenceFlow.getId() != null && newSequenceFlow.getId().equals(processingSequence.getSequenceId())) {
					newProcessingSequence  = processingSequence;
				}
			}
			
			if(newProcessingSequence != null && oldProcessignSequence != null) {
				MulticastUtil.swapSequences(newProcessingSequence, processingSequencesForMulticast.indexOf(newProcessingSequence), 
						processingSequencesForMulticast.indexOf(oldProcessignSequence), processingSequencesForMulticast, sourceRef, 
						this.getDiagramBehavior().getDiagramContainer());
				MulticastUtil.updateProcessingSequencesOnMulticast(processingSequencesForMulticast, sourceRef);
			}
		}
		
	}
	
	/**
	 * Always reports a change, so every run of this feature counts as modifying the model.
	 */
	public boolean hasDoneChanges() {
		return true;
	}

	/**
	 * Deletes only direct children that are container shapes, each through its own delete feature.
	 * Iterating an array copy keeps the child list from changing under the loop.
	 */
	private void deleteContainer(IFeatureProvider fp, ContainerShape cShape) {

		Object[] children = (cShape.getChildren()).toArray();
		for (Object shape : children) {

			if (shape instanceof ContainerShape) {
				final DeleteContext context = new DeleteContext((PictogramElement) shape);

				fp.getDeleteFeature(context).delete(context);
			}

		}

	}

	/**
	 * Copies the connections before deleting, since each delete shrinks the anchor's connection
	 * list.
	 */
	private void deleteConnections(IFeatureProvider fp, EList<Connection> connections) {
		List<Connection> con = new ArrayList<>();
		con.addAll(connections);
		for (Connection connection : con) {
			deleteConnection(fp, connection);
		}

	}

	/**
	 * Returning true bypasses the confirmation dialog, so this feature deletes without asking.
	 */
	@Override
	protected boolean getUserDecision(IDeleteContext context) {
		return true;
	}

	/**
	 * Uses whichever delete feature the provider returns for the connection, which may be this
	 * class again.
	 */
	private void deleteConnection(IFeatureProvider fp, Connection connection) {
		IDeleteContext conDelete = new DeleteContext(connection);
		fp.getDeleteFeature(conDelete).delete(conDelete);
	}

}
