// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.features.event.definitions.AbstractEventDefinitionFeatureContainer (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui.features.event.definitions;

import java.util.List;

import org.eclipse.bpmn2.Event;
import org.eclipse.bpmn2.EventDefinition;
import org.eclipse.bpmn2.modeler.core.features.BaseElementFeatureContainer;
import org.eclipse.bpmn2.modeler.core.features.IShapeFeatureContainer;
import org.eclipse.bpmn2.modeler.core.features.event.AddEventFeature;
import org.eclipse.bpmn2.modeler.core.model.Bpmn2ModelerFactory;
import org.eclipse.bpmn2.modeler.core.model.ModelHandler;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IMoveShapeFeature;
import org.eclipse.graphiti.features.context.ICreateContext;
import org.eclipse.graphiti.features.impl.AbstractCreateFeature;

/**
 * Container of one kind of event definition. Its create feature is used on an event's shape (the context's target
 * container): the definition is added to that event and shown as the event's marker. Definitions have no shape of
 * their own.
 */
public abstract class AbstractEventDefinitionFeatureContainer<T extends EventDefinition> extends BaseElementFeatureContainer
		implements IShapeFeatureContainer {

	private final Class<T> type;

	protected AbstractEventDefinitionFeatureContainer(Class<T> type) {
		super(type);
		this.type = type;
	}

	@Override
	public IAddFeature getAddFeature(IFeatureProvider fp) {
		return null;
	}

	@Override
	public IMoveShapeFeature getMoveFeature(IFeatureProvider fp) {
		return null;
	}

	@Override
	public ICreateFeature getCreateFeature(IFeatureProvider fp) {
		String name = type.getSimpleName().replace("EventDefinition", "");
		return new AbstractCreateFeature(fp, name, "Adds a " + name.toLowerCase() + " definition to an event") {
			@Override
			public boolean canCreate(ICreateContext context) {
				return getBusinessObjectForPictogramElement(context.getTargetContainer()) instanceof Event event
						&& event.eClass().getEStructuralFeature("eventDefinitions") != null;
			}

			@Override
			@SuppressWarnings("unchecked")
			public Object[] create(ICreateContext context) {
				Event event = (Event) getBusinessObjectForPictogramElement(context.getTargetContainer());
				T definition = Bpmn2ModelerFactory.create(ModelHandler.getInstance(event).getResource(), type);
				EStructuralFeature f = event.eClass().getEStructuralFeature("eventDefinitions");
				((List<EventDefinition>) event.eGet(f)).add(definition);
				AddEventFeature.updateDefinitionMarker(context.getTargetContainer(), event);
				return new Object[] { definition };
			}
		};
	}
}
