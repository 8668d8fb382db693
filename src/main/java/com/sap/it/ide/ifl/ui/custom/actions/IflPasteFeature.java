/*
 * Extends the default BPMN paste with two fix-ups. Before delegating, it hit-tests the paste point
 * for a target container; when that container's object is a Collaboration, it also looks up its
 * BPMN diagram. After super.paste, it walks the inherited connectionMap. For each pasted sequence
 * flow that leaves an exclusive gateway and still has its original's id, it assigns a fresh id and
 * moves the gateway's default to the copy. Finally, it points the diagram plane at the
 * collaboration when the pasted elements include a container shape.
 */
package com.sap.it.ide.ifl.ui.custom.actions;

import java.util.Map;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Collaboration;
import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.bpmn2.FlowElementsContainer;
import org.eclipse.bpmn2.Lane;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.bpmn2.di.BPMNDiagram;
import org.eclipse.bpmn2.impl.CollaborationImpl;
import org.eclipse.bpmn2.modeler.core.di.DIUtils;
import org.eclipse.bpmn2.modeler.core.features.DefaultPasteBPMNElementFeature;
import org.eclipse.bpmn2.modeler.core.utils.BusinessObjectUtil;
import org.eclipse.bpmn2.modeler.core.utils.FeatureSupport;
import org.eclipse.bpmn2.modeler.core.utils.GraphicsUtil;
import org.eclipse.bpmn2.modeler.core.utils.ModelUtil;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IReason;
import org.eclipse.graphiti.features.context.IPasteContext;
import org.eclipse.graphiti.mm.algorithms.styles.Point;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;

public class IflPasteFeature extends DefaultPasteBPMNElementFeature {
  /**
   * @param fp feature provider
   */
  public IflPasteFeature(IFeatureProvider fp) {
    super(fp);
  }

  public void paste(IPasteContext context) {
    ContainerShape targetContainerShape = getTargetContainerShape(context);
    BaseElement targetContainerObject = getContainerObject(targetContainerShape);
    BPMNDiagram bpmnDiagram = null;
    // Only a Collaboration target gets a diagram; for any other target bpmnDiagram stays null and
    // the final loop changes nothing.
    if (targetContainerObject instanceof CollaborationImpl) {
      bpmnDiagram = DIUtils.findBPMNDiagram(targetContainerObject);
    }

    super.paste(context);
    
    if (null != connectionMap) {
      // give copied sequence flows leaving an exclusive gateway their own id and keep the gateway default on the copy
      for (Map.Entry<Connection, Connection> entry : connectionMap.entrySet()) {
        // Skips entries whose original connection is not linked to a SequenceFlow, and skips
        // everything when no link service is available.
        if (null == Graphiti.getLinkService()
            || !(Graphiti.getLinkService()
                .getBusinessObjectForLinkedPictogramElement(entry.getKey()) instanceof SequenceFlow)) {
          continue;
        }
    
        SequenceFlow oldSflow = (SequenceFlow) Graphiti.getLinkService()
            .getBusinessObjectForLinkedPictogramElement(entry.getKey());
        SequenceFlow newSflow = (SequenceFlow) Graphiti.getLinkService()
            .getBusinessObjectForLinkedPictogramElement(entry.getValue());
        if (!(null != oldSflow) || !(null != newSflow)) {
          continue;
        }
    
        // Matching ids show the copy still carries the original's id; the id is cleared so that
        // ModelUtil.setID assigns a new one.
        if (oldSflow.getId().equals(newSflow.getId()) && newSflow.getSourceRef() instanceof ExclusiveGateway) {
          // reset id
          newSflow.setId(null);
          ModelUtil.setID(newSflow);

          ExclusiveGateway exclusiveGateway = (ExclusiveGateway) newSflow.getSourceRef();
          // When the gateway's default was the original flow (compared by id), the copy becomes
          // the default instead.
          if (exclusiveGateway.getDefault() != null
              && exclusiveGateway.getDefault().getId() != null
              && exclusiveGateway.getDefault().getId().equals(oldSflow.getId())) {
            exclusiveGateway.setDefault(newSflow);
          }
        }
      }
    }

    // Setting the plane element again on each matching entry is repeated, but the result is the
    // same as setting it once.
    for (PictogramElement pict : context.getPictogramElements()) {
      if (pict instanceof ContainerShape) {
        if (null != bpmnDiagram) {
          // update for newly pasted container into its target grandparent/parent
          bpmnDiagram.getPlane().setBpmnElement(targetContainerObject);
        }
      }
    }
  }

  /**
   * Returns the {@link ContainerShape} for the target of this paste action.
   * @param context feature context
   * @return target of the paste action
   */
  private ContainerShape getTargetContainerShape(IPasteContext context) {
    Diagram diagram = getFeatureProvider().getDiagramTypeProvider().getDiagram();

    Point p = GraphicsUtil.createPoint(context.getX(), context.getY());
    // The filter accepts only container shapes that resolve to a FlowElementsContainer or a
    // Participant; when the point hits none, the whole diagram is the target.
    Shape s = GraphicsUtil.findShapeAt(diagram, p, new GraphicsUtil.IShapeFilter() {
      // only target flow, participant etc. for paste
      public boolean matches(Shape shape) {
        if (shape instanceof ContainerShape) {
          BaseElement be = getContainerObject((ContainerShape) shape);
          if (be instanceof FlowElementsContainer || (be instanceof Participant)) {
            return true;
          }
        }
        return false;
      }
    });
    if (null != s) {
      return (ContainerShape) s;
    } else {
      return diagram;
    }
  }

  /**
   * Resolves a shape to its model container. A diagram shape maps to its plane's element. A
   * Participant is returned as is unless its shape is a choreography participant band, in which
   * case its process is used. Anything other than a FlowElementsContainer, Lane or Collaboration
   * yields null.
   */
  private BaseElement getContainerObject(ContainerShape targetContainerShape) {
    EObject bo = BusinessObjectUtil.getBusinessObjectForPictogramElement(targetContainerShape);
    if (bo instanceof BPMNDiagram) {
      bo = ((BPMNDiagram) bo).getPlane().getBpmnElement();
    }
    if (bo instanceof Participant) {
      if (!FeatureSupport.isChoreographyParticipantBand(targetContainerShape)) {
        return (Participant) bo;
      }
      bo = ((Participant) bo).getProcessRef();
    }
    if (bo instanceof FlowElementsContainer || bo instanceof Lane || bo instanceof Collaboration) {
      return (BaseElement) bo;
    }
    return null;
  }
  
  /**
   * Delegates unchanged; left as an override point for pasted elements.
   */
  @Override
  protected void updatePictogramElement(PictogramElement pe) {
  	super.updatePictogramElement(pe);
  }
  
  @Override
  protected IReason layoutPictogramElement(PictogramElement pe) {
  	return super.layoutPictogramElement(pe);
  }
}
