/*
 * Marks BPMN sequence flows that leave a multicast parallel gateway with an image decorator on
 * their diagram connection, and builds display names for sequence flows.
 * decorateSequenceAsRequiredForMulticast looks up the flow's processing order through
 * MulticastUtil. It then either adds the image through setImageRenderingDecoratorForConnection or
 * removes it through deleteConnectionDecoration. Decorators are matched by a property on their
 * image whose key is "Id" and whose value is the image id, so creation and deletion must use the
 * same pair. Each model change runs as a RecordingCommand on the command stack of the element's
 * transactional editing domain.
 */
package com.sap.ifl.ui.features;

import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.multicast.MulticastUtil;
import com.sap.ifl.ui.multicast.ProcessingSequence;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.FlowNode;
import org.eclipse.bpmn2.ParallelGateway;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.bpmn2.modeler.core.utils.ModelUtil;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.mm.MmFactory;
import org.eclipse.graphiti.mm.Property;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.algorithms.Image;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.ConnectionDecorator;
import org.eclipse.graphiti.mm.pictograms.FreeFormConnection;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.services.IGaService;
import org.eclipse.graphiti.services.IPeCreateService;

public class ConnectionDecorationUtil {

	/**
	 * Key and value of the second property stamped on each created image; nothing in this class
	 * reads them back.
	 */
	private static final String PERSISTANT = "Persistant"; //$NON-NLS-1$
	private static final String DECORATION_TYPE = "Decoration_Type"; //$NON-NLS-1$

	public static final String TEXT_ELEMENT = "baseelement.text"; //$NON-NLS-1$
	
	/**
	 * Size and offset in pixels of the decorator image relative to the decorator's anchor on the
	 * connection; an x offset of -30 puts most of the 35-pixel-wide image left of that point.
	 */
	private static final int IMAGE_HEIGHT = 35;
	private static final int IMAGE_WIDTH = 35;
	private static final int Y_COORDINATE = -17;
	private static final int X_COORDINATE = -30;

	/**
	 * Image id that is set on the created decorator and also used as the lookup value when
	 * deleting it.
	 */
	static String CONDITIONAL_CATCH_EVENT_IMAGE = IflImageProvider.IMG_16_CONDITIONAL_CATCH_EVENT;

    /**
     * Property key under which the image id is stored; decorateSequenceAsRequiredForMulticast
     * passes the same literal "Id" when deleting, so both sides match.
     */
    public static final String ID = "Id";
	/**
	 * Method used to add/remove Conditional catch event on sequence which
	 * required for multicasting
	 * 
	 * @param refreshRequired
	 */
	public static void decorateSequenceAsRequiredForMulticast(final IDiagramTypeProvider diagramTypeProvider,
			Object obj, final PictogramElement pictogramElement, boolean refreshRequired) {
		if (obj instanceof SequenceFlow) {
			SequenceFlow sequenceFlow = (SequenceFlow) obj;
			String sequenceOrder = getSequenceOrder(sequenceFlow);
			// A null or empty order means the flow is not a multicast branch, so any earlier
			// decoration is removed. Example: order "2" adds the image and order "1" removes it,
			// so only branches after the first are marked.
			if (sequenceOrder != null && !sequenceOrder.isEmpty()) {
				int sequenceOrderNumber = Integer.parseInt(sequenceOrder);
				if (sequenceOrderNumber > 1) {
					setImageRenderingDecoratorForConnection(CONDITIONAL_CATCH_EVENT_IMAGE, "", //$NON-NLS-1$
							sequenceFlow.getId(), pictogramElement, refreshRequired, diagramTypeProvider);
				} else {
					/*
					 * delete the conditional catch event if it is a first
					 * sequence connecting branch activity to parallel gateway
					 */
					deleteConnectionDecoration(pictogramElement, "Id", CONDITIONAL_CATCH_EVENT_IMAGE);
				}
			} else {
				/*
				 * delete the conditional catch event if it is not a sequence
				 * connecting branch activity to parallel gateway
				 */
				deleteConnectionDecoration(pictogramElement, "Id", CONDITIONAL_CATCH_EVENT_IMAGE);
			}
		} 
	}

	/**
	 * Method used to delete conditional catch event decoration on given
	 * sequence
	 * 
	 * @param pictogramElement
	 * @param key
	 * @param value
	 */
	public static void deleteConnectionDecoration(final PictogramElement pictogramElement, Object key, Object value) {
		// Only free-form connections are handled; other pictogram elements are ignored.
		if (pictogramElement instanceof FreeFormConnection) {
			FreeFormConnection conn = (FreeFormConnection) pictogramElement;

			EList<ConnectionDecorator> connectionDecorators = conn.getConnectionDecorators();

			// The first matching decorator is looked up outside the transaction, and only that one
			// is removed per call.
			final ConnectionDecorator toBeRemoved = getConnectionDecoratorForGivenProperty(connectionDecorators, key,
					value);

			if (toBeRemoved != null) {
				final TransactionalEditingDomain domin = TransactionUtil.getEditingDomain(pictogramElement);
				// Removal runs as a recording command so it happens inside a write transaction and
				// can be undone.
				domin.getCommandStack().execute(new RecordingCommand(domin) {
					protected void doExecute() {
						FreeFormConnection freeFormeConnection = (FreeFormConnection) pictogramElement;
						freeFormeConnection.getConnectionDecorators().remove(toBeRemoved);
					}
				});
			}
		}
	}

	public static ConnectionDecorator getConnectionDecoratorForGivenProperty(
			EList<ConnectionDecorator> connectionDecorators, Object key, Object value) {
		// Returns the first decorator whose image carries a property equal to both key and value,
		// or null when none does or the list is empty.
		for (ConnectionDecorator cd : connectionDecorators) {
			if (containsProperty(cd, key, value)) {
				return cd;
			}
		}
		return null;
	}

	public static boolean containsProperty(ConnectionDecorator connectionDecorator, Object key, Object value) {
		GraphicsAlgorithm ga = connectionDecorator.getGraphicsAlgorithm();
		// Decorators whose graphics algorithm is not an image never match.
		if (ga instanceof Image) {
			EList<Property> properties = ga.getProperties();
			if (properties != null) {
				for (Property property : properties) {
					// Keys and values are compared with equals, so a String key matches only a
					// property key with the same text.
					if (property != null && property.getKey().equals(key) && property.getValue().equals(value)) {
						return true;
					}
				}
			}
		}
		return false;
	}

    private static String getSequenceOrder( SequenceFlow sequenceFlow ) {
        // Only flows that MulticastUtil accepts are looked up, and their source is then cast to
        // ParallelGateway; the result is the order number of the processing sequence whose id
        // equals this flow's id, or null if there is none.
        if (MulticastUtil.isSequenceApplicableForMulticast(sequenceFlow)){
            ArrayList<ProcessingSequence> processingSequences = MulticastUtil.getProcessingSequencesForMulticast((ParallelGateway)sequenceFlow.getSourceRef());
            for (ProcessingSequence seq : processingSequences) {
                if (seq.getSequenceId().equals(sequenceFlow.getId())) {
                    return seq.getOrderNumber();
                }
            }
        }
        return null;
    }

	/*
	 * Method used to set image decorator to the sequence flow based on the
	 * processing sequence order
	 */
	public static void setImageRenderingDecoratorForConnection(String imageId, String message, String Id,
			final PictogramElement linkedPictogramElement, boolean isRefreshRequired,
			final IDiagramTypeProvider diagramTypeProvider) {
		// Elements that are not free-form connections are ignored; the image always gets the fixed
		// offset and size constants.
		if (linkedPictogramElement != null && linkedPictogramElement instanceof FreeFormConnection) {
			createImageDecoratorForConnection(imageId, message, Id, X_COORDINATE, Y_COORDINATE, IMAGE_WIDTH,
					IMAGE_HEIGHT, linkedPictogramElement, isRefreshRequired, diagramTypeProvider);
		}
	}

	/*
	 * Method used to create image decorator
	 */
	private static void createImageDecoratorForConnection(final String imageId, String message, final String Id, final int x,
			final int y, final int width, final int height, final PictogramElement linkedPictogramElement,
			final boolean refreshRequired, final IDiagramTypeProvider currentDigramTypeProvider) {

		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(linkedPictogramElement);
		// Without an editing domain, nothing is created.
		if (domain != null) {
			domain.getCommandStack().execute(new RecordingCommand(domain) {
				protected void doExecute() {
					if (linkedPictogramElement instanceof FreeFormConnection) {
						EList<ConnectionDecorator> decorators = ((FreeFormConnection) linkedPictogramElement)
								.getConnectionDecorators();
						// Creation is skipped when a decorator with this image id already exists,
						// so repeated calls do not stack images.
						ConnectionDecorator cd = getConnectionDecoratorForGivenProperty(decorators, ID, imageId);
						if (cd == null) {
							IGaService gaService = Graphiti.getGaService();
							IPeCreateService peCreateService = Graphiti.getPeCreateService();

							// Creates an active decorator at relative position 0.415 along the
							// connection; the last argument marks that location as relative.
							ConnectionDecorator imgDecorator = peCreateService.createConnectionDecorator(
									(Connection) linkedPictogramElement, true, 0.415,
									true);

							final Image eventImg = gaService.createImage(imgDecorator, imageId);
						
							
							// The Id property is what getConnectionDecoratorForGivenProperty
							// matches on later, both here and in deleteConnectionDecoration.
							addPropertyForId(ID, imageId, eventImg);
							addPropertyForId(DECORATION_TYPE, PERSISTANT, eventImg);

							gaService.setLocationAndSize(eventImg, x, y, width, height);
							// Rendering decorators are refreshed only when the caller asks, and
							// inside the same command.
							if (refreshRequired) {
								currentDigramTypeProvider.getDiagramBehavior().refreshRenderingDecorators(linkedPictogramElement);
							}
						}
					}
				}
			});
		}
	}

	private static void addPropertyForId(String key, String value, final Image eventImg) {
		// A null key or value adds no property.
		if (key == null || value == null) {
			return;
		}
		Property createProperty = MmFactory.eINSTANCE.createProperty();
		createProperty.setKey(key);
		createProperty.setValue(value);

		eventImg.getProperties().add(createProperty);
	}

	/*
	 * Method used to construct the sequence Flow name
	 */
	public static String getDisplayNameForSequenceFlow(PictogramElement pic) {
		// Resolves the business object behind the pictogram; anything other than a sequence flow
		// yields an empty string.
		EObject seq = Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(pic);
		if (seq instanceof SequenceFlow) {
			SequenceFlow sequenceFlow = (SequenceFlow) seq;
			String id = ModelUtil.getName((BaseElement) sequenceFlow);
			// For a multicast branch with a known order, the order is appended to the name: name
			// "Route" and order "2" give "Route (2)", and a missing name gives " (2)". Otherwise
			// the bare name is returned, which may be null.
			if (MulticastUtil.isSequenceApplicableForMulticast(seq)){
				String orderNumber = getSequenceOrderNumber((SequenceFlow) seq);
				if (orderNumber != null) {
					String sequenceName = id == null ? "" : id; //$NON-NLS-1$
					return MessageFormat.format("{0} ({1})", sequenceName, orderNumber); //$NON-NLS-1$
				}
			}
			return id;
		}
		return ""; //$NON-NLS-1$
	}
	
	public static String getSequenceOrderNumber(SequenceFlow sequenceFlow){
	    // Unlike getSequenceOrder, this checks only that the source is a parallel gateway rather
	    // than MulticastUtil applicability, and it skips processing sequences without an id.
	    FlowNode source = sequenceFlow.getSourceRef();
	    if (source instanceof ParallelGateway){
	        ArrayList<ProcessingSequence> processingSequences = MulticastUtil.getProcessingSequencesForMulticast((ParallelGateway)source);
	        for (ProcessingSequence seq : processingSequences) {
	            if (seq.getSequenceId()!=null && seq.getSequenceId().equals(sequenceFlow.getId()))
	                return seq.getOrderNumber();
	        }
	    }
	    return null;
	}
}
