/*
 * Hands a selected message flow over to the surrounding multi-page editor for channel
 * configuration rather than editing the model itself. It acts only when this feature's diagram
 * container is an IntegrationFlowEditorPage whose parent is an IntegrationFlowMultiPageEditor. It
 * then sets that editor's "focus" part property to "ComponentMetadataEditor" and its "selection"
 * part property to the flow's id. hasDoneChanges is always false, since no model change is made.
 */
package com.sap.ifl.ui.features;

import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.platform.IDiagramContainer;
import org.eclipse.ui.IEditorPart;

public class ConfigureChannelFeature extends AbstractCustomFeature {
  
  /**
   * Per instance, so each feature keeps the container of the editor it was created for.
   */
  private IDiagramContainer editor = null;

  public ConfigureChannelFeature(IFeatureProvider fp) {
    super(fp);
    editor = this.getDiagramBehavior().getDiagramContainer();
  }

  @Override
  public void execute(ICustomContext context) {
    EObject obj = AssignMappingFeature.getEobjectForContext(context);
    // If either condition fails, execute silently does nothing.
    if (obj instanceof MessageFlow && editor instanceof IntegrationFlowEditorPage) {
    	IEditorPart parent = ((IntegrationFlowEditorPage)editor).getParent();
    	if(parent instanceof IntegrationFlowMultiPageEditor){
			IntegrationFlowMultiPageEditor parentEditor = (IntegrationFlowMultiPageEditor)parent;
			PictogramElement pictogramElement = context.getPictogramElements()[0];
			// The base element is resolved again from the first pictogram element, and its id is
			// used only if it is also a MessageFlow.
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pictogramElement);
			if(bo instanceof MessageFlow){
				// Focus is set before selection, so the selection change carries the id of the
				// flow to show.
				parentEditor.setPartProperty("focus", "ComponentMetadataEditor");
				parentEditor.setPartProperty("selection", bo.getId());
			}

		}
	}
  }  

  @Override
  public boolean canExecute(ICustomContext context) {
	return isAvailable(context);
  }
  
  @Override
  public boolean isAvailable(IContext context) {
	if (context instanceof ICustomContext) {
      EObject obj = AssignMappingFeature.getEobjectForContext((ICustomContext) context);
      if (obj instanceof MessageFlow) {
        return true;
      }
    }
    return false;
  }
    @Override
	public String getName() {
		return Messages.ConfigureChannelFeature_0;
	}

	@Override
	public boolean hasDoneChanges() {
		return false;
	}

}
