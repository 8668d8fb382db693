/*
 * Offers a diagram action that opens the workbench Properties view for a shape whose business
 * object is a BPMN BaseElement. canExecute resolves the inner pictogram element to that object,
 * and execute shows the view by its identifier on the editor's workbench page. A PartInitException
 * is passed to PluginActivator.showErrorWithLogging.
 */
package com.sap.ifl.ui.provider;

import com.sap.ifl.ui.PluginActivator;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.editor.DiagramEditor;
import org.eclipse.ui.PartInitException;

public class ShowsPropertiesViewFeature extends AbstractCustomFeature {

	public ShowsPropertiesViewFeature(IFeatureProvider fp) {
		super(fp);
	}

	public boolean canExecute(ICustomContext context) {
		PictogramElement pe = context.getInnerPictogramElement();
		Object bo = getFeatureProvider().getBusinessObjectForPictogramElement(pe);
		return bo instanceof BaseElement;
	}

	public void execute(ICustomContext context) {
		DiagramEditor deditor = (DiagramEditor) getDiagramBehavior().getDiagramContainer();
		try {
			deditor.getSite().getPage().showView("org.eclipse.ui.views.PropertySheet");
		} catch (PartInitException e) {
			PluginActivator.showErrorWithLogging(e);
		}
	}

}
