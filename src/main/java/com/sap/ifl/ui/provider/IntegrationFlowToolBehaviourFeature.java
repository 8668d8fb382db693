/*
 * Customises the BPMN2 Graphiti diagram editor for integration flows: it builds the palette, the
 * context button pad, the context menu, the double-click action, tooltips and decorators. The
 * palette comes from the features registered with FeatureManager, filtered by the project's active
 * runtime profile when the project has a location. Features are grouped into compartments by
 * palette group id and sorted by label. Context menus combine the allowed custom features with the
 * operations reported by IflowElementTypeManager, grouped into submenus. Two maps hold per-call
 * state: customComparements is replaced on each getPalette call, and customContextMenuMap is
 * cleared on each getContextMenu call.
 */
package com.sap.ifl.ui.provider;

import com.sap.core.ui.decorator.api.DecoratorHelperUtil;
import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.features.AssignMappingFeature;
import com.sap.ifl.ui.features.LayoutDiagramFeature;
import com.sap.ifl.ui.features.OperationsFeature;
import com.sap.ifl.ui.features.connection.ChannelFeatureContainer;
import com.sap.ifl.ui.features.connection.IflSequenceFlowFeatureContainer;
import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.features.custom.info.ShowInformationFeature;
import com.sap.ifl.ui.features.event.EndErrorEventFeature;
import com.sap.ifl.ui.features.event.EndEscalationEventFeature;
import com.sap.ifl.ui.features.event.StartErrorEventFeature;
import com.sap.ifl.ui.features.event.StartMessageEventFeature;
import com.sap.ifl.ui.features.event.StartTimerEventFeature;
import com.sap.ifl.ui.features.event.TerminateMessageEventFeature;
import com.sap.ifl.ui.util.EditorHandler;
import com.sap.ifl.ui.util.Util;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.ide.ui.core.api.pluggablity.IFeature;
import com.sap.it.ide.ui.core.console.ConsoleManager;
import com.sap.it.ide.ui.core.extension.FeatureManager;
import com.sap.it.ide.ui.core.extension.ICoreFeature;
import com.sap.it.ifl.core.checks.RuntimeProfileUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.modeler.core.features.BPMNDiagramFeatureContainer;
import org.eclipse.bpmn2.modeler.core.features.IConnectionFeatureContainer;
import org.eclipse.bpmn2.modeler.core.features.IShapeFeatureContainer;
import org.eclipse.bpmn2.modeler.core.features.MultiUpdateFeature;
import org.eclipse.bpmn2.modeler.core.features.ShowDocumentationFeature;
import org.eclipse.bpmn2.modeler.core.features.ShowPropertiesFeature;
import org.eclipse.bpmn2.modeler.ui.ImageProvider;
import org.eclipse.bpmn2.modeler.ui.diagram.Bpmn2ToolBehaviorProvider;
import org.eclipse.bpmn2.modeler.ui.features.activity.AppendActivityFeature;
import org.eclipse.bpmn2.modeler.ui.features.activity.MorphActivityFeature;
import org.eclipse.bpmn2.modeler.ui.features.activity.subprocess.CollapseFlowNodeFeature;
import org.eclipse.bpmn2.modeler.ui.features.activity.subprocess.PullupFeature;
import org.eclipse.bpmn2.modeler.ui.features.activity.subprocess.PushdownFeature;
import org.eclipse.bpmn2.modeler.ui.features.choreography.AddChoreographyMessageFeature;
import org.eclipse.bpmn2.modeler.ui.features.choreography.BlackboxFeature;
import org.eclipse.bpmn2.modeler.ui.features.choreography.RemoveChoreographyMessageFeature;
import org.eclipse.bpmn2.modeler.ui.features.choreography.ShowDiagramPageFeature;
import org.eclipse.bpmn2.modeler.ui.features.choreography.WhiteboxFeature;
import org.eclipse.bpmn2.modeler.ui.features.event.AppendEventFeature;
import org.eclipse.bpmn2.modeler.ui.features.gateway.AppendGatewayFeature;
import org.eclipse.bpmn2.modeler.ui.features.gateway.MorphGatewayFeature;
import org.eclipse.bpmn2.modeler.ui.features.participant.RotatePoolFeature;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.datatypes.ILocation;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.ICreateConnectionFeature;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.IDoubleClickContext;
import org.eclipse.graphiti.features.context.IPictogramElementContext;
import org.eclipse.graphiti.features.context.impl.CreateConnectionContext;
import org.eclipse.graphiti.features.context.impl.CustomContext;
import org.eclipse.graphiti.features.custom.ICustomFeature;
import org.eclipse.graphiti.features.impl.DefaultRemoveFeature;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.pictograms.Anchor;
import org.eclipse.graphiti.mm.pictograms.AnchorContainer;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.palette.IPaletteCompartmentEntry;
import org.eclipse.graphiti.palette.IToolEntry;
import org.eclipse.graphiti.palette.impl.ConnectionCreationToolEntry;
import org.eclipse.graphiti.palette.impl.ObjectCreationToolEntry;
import org.eclipse.graphiti.palette.impl.PaletteCompartmentEntry;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.tb.ContextButtonEntry;
import org.eclipse.graphiti.tb.ContextMenuEntry;
import org.eclipse.graphiti.tb.IContextButtonEntry;
import org.eclipse.graphiti.tb.IContextButtonPadData;
import org.eclipse.graphiti.tb.IContextMenuEntry;
import org.eclipse.graphiti.tb.IDecorator;

public class IntegrationFlowToolBehaviourFeature extends Bpmn2ToolBehaviorProvider {

	/**
	 * Group id for the compartment that addCustomEvents fills with the built-in events.
	 * Compartments are keyed by id, so a contributed feature whose palette group id is also
	 * "Events" lands in this same compartment.
	 */
	public static final String EVENTS_PALETTE_GROUP = "Events";
	/**
	 * Group submenus keyed by group id, rebuilt for each context menu this provider builds.
	 */
	public HashMap<String, ContextMenuEntry> customContextMenuMap = new HashMap<String, ContextMenuEntry>();

	/**
	 * Project resolved from the diagram type provider at construction and possibly null.
	 * getPalette may resolve it again when it has no location, and getContextMenu reads it to pick
	 * the runtime profile.
	 */
	IProject project = null;
	/**
	 * Compartments keyed by palette group id. getPalette assigns a new map on each call, so
	 * compartments from an earlier palette never carry over.
	 */
	public HashMap<String, IPaletteCompartmentEntry> customComparements;
	/**
	 * Stored so that getPalette can look the project up again after construction.
	 */
	IDiagramTypeProvider diagramTypeProvider;

	public IntegrationFlowToolBehaviourFeature(IDiagramTypeProvider dtp) {
		super(dtp);
		project = CustomFeatureUtil.getProjectFromDigramTypeProvider(dtp);
		this.diagramTypeProvider = dtp;
	}

	@Override
	public IPaletteCompartmentEntry[] getPalette() {
		// The superclass palette array is not used; the returned palette consists only of the
		// compartments built below.
		super.getPalette();

		List<IPaletteCompartmentEntry> compartments = new ArrayList<IPaletteCompartmentEntry>();

		customComparements = new HashMap<String, IPaletteCompartmentEntry>();

		List<ICoreFeature> feature = null;
		// Without a project path or location, every registered feature is shown. Otherwise only
		// the features for the project's active runtime profile are shown.
		if (project == null || project.getFullPath() == null) {
			feature = FeatureManager.getFeatures();
		} else {
			// A project without a location is looked up again from the stored diagram type
			// provider. If it still has no location, all registered features are used.
			if (project.getLocation() == null) {
				project = CustomFeatureUtil.getProjectFromDigramTypeProvider(diagramTypeProvider);
			}
			if (project == null || project.getLocation() == null) {
				feature = FeatureManager.getFeatures();
			} else {
				// The project's location string selects the active runtime profile, and
				// FeatureManager returns only the features for that profile.
				String profileID = RuntimeProfileUtil.getActiveRuntimeProfileForCheck(project.getLocation().toString());
				feature = FeatureManager.getFeatures(profileID);
			}
		}

		// When features are available, the events compartment is filled with
		// the built-in start and end events before the contributed features
		if (feature != null && feature.size() > 0) {
			// The events compartment is created first and holds the six built-in events.
			// Contributed features are then appended to whatever compartments their group ids
			// name.
			addCustomEvents(getOrCreateCompartment(EVENTS_PALETTE_GROUP));
			for (ICoreFeature cFeature : feature) {
				if (cFeature instanceof IFeature) {
					IFeature iFeature = (IFeature) cFeature;
					IFeatureProvider fProvider = getFeatureProvider();
					// Trace: a null group id gives the "Others" compartment, and getCompartment
					// then returns it unchanged. A group id of "undefined" gives null both here
					// and in getCompartment, so the check below skips that feature and it never
					// reaches the palette.
					IPaletteCompartmentEntry iCompartment = getOrCreateCompartment(iFeature.getPaletteGroupId());
					IPaletteCompartmentEntry iCompartmentEntry = getCompartment(iCompartment, iFeature);
					if (fProvider != null && iCompartmentEntry != null) {
						// Shape containers become object-creation tools and connection containers
						// become connection tools. A feature with any other container adds nothing
						// to the palette.
						if (iFeature.getFeatureContainer() instanceof IShapeFeatureContainer) {
							ICreateFeature icf = ((IShapeFeatureContainer) iFeature.getFeatureContainer())
									.getCreateFeature(getFeatureProvider());
							ObjectCreationToolEntry iobjectCreationToolEntry = new ObjectCreationToolEntry(
									icf.getCreateName(), icf.getCreateDescription(), icf.getCreateImageId(),
									icf.getCreateLargeImageId(), icf);
							iCompartmentEntry.getToolEntries().add(iobjectCreationToolEntry);
						} else if (iFeature.getFeatureContainer() instanceof IConnectionFeatureContainer) {
							ICreateConnectionFeature icf = ((IConnectionFeatureContainer) iFeature
									.getFeatureContainer()).getCreateConnectionFeature(getFeatureProvider());
							ConnectionCreationToolEntry iConnectionCreationToolEntry = new ConnectionCreationToolEntry(
									icf.getCreateName(), icf.getCreateDescription(), icf.getCreateImageId(),
									icf.getCreateLargeImageId());
							// A connection tool receives its create feature through a separate
							// call rather than through the constructor, unlike the object-creation
							// tool above.
							iConnectionCreationToolEntry.addCreateConnectionFeature(icf);
							iCompartmentEntry.getToolEntries().add(iConnectionCreationToolEntry);
						}
					}
				}
			}
		} else {

			// With no features at all, the palette shows only this empty placeholder compartment.
			getOrCreateCompartment("Loading Palette..");
		}
		// HashMap iteration order is unspecified, so the order of compartments in the palette is
		// not the order in which they were created. Only the entries inside each compartment are
		// sorted.
		compartments.addAll(customComparements.values());
		sortToolEntriesforCompartments(compartments);
		return compartments.toArray(new IPaletteCompartmentEntry[0]);
	}

	/**
	 * Sorts the tool entries of each non-null compartment by label, ignoring case. For example,
	 * "Timer Start", "Error End" and "Start Message" end up as "Error End", "Start Message",
	 * "Timer Start".
	 */
	private void sortToolEntriesforCompartments(List<IPaletteCompartmentEntry> compartments) {
		Comparator<IToolEntry> comparator = getComparator();

		for (IPaletteCompartmentEntry iPaletteCompartmentEntry : compartments) {
			if (iPaletteCompartmentEntry != null) {
				List<IToolEntry> toolEntries = iPaletteCompartmentEntry.getToolEntries();
				if (toolEntries != null) {
					// The sort runs in place on the list that getToolEntries returns; nothing is
					// written back to the compartment.
					Collections.sort(toolEntries, comparator);
				}
			}
		}
	}

	/**
	 * Builds a new anonymous comparator on each call; it keeps no state.
	 */
	private Comparator<IToolEntry> getComparator() {
		Comparator<IToolEntry> comparator = new Comparator<IToolEntry>() {

			@Override
			public int compare(IToolEntry entry1, IToolEntry entry2) {
				// Null entries, or a null label, compare as equal. Collections.sort is
				// stable, so those entries keep their insertion order.
				if (entry1 != null && entry2 != null && entry1.getLabel() != null && entry2.getLabel() != null) {
					// Example: "Error End" against "Escalation End" first differs at 'r' versus
					// 's', which gives a negative result, so "Error End" sorts first.
					return entry1.getLabel().compareToIgnoreCase(entry2.getLabel());
				}
				return 0;

			}
		};
		return comparator;
	}

	/**
	 * Appends six fixed event tools, each created from a fresh feature container bound to the
	 * current feature provider. The order they are added in does not matter, because getPalette
	 * sorts them afterwards. The caller must pass a non-null compartment; the "Events" compartment
	 * is never null because only "undefined" maps to null.
	 */
	private void addCustomEvents(IPaletteCompartmentEntry iCustomCompartmentEntry) {

		// here we can add custom Start Or Intermediate Or End Events

		iCustomCompartmentEntry.getToolEntries()
				.add(new ObjectCreationToolEntry("Start Message", Messages.IntegrationFlowToolBehaviourFeature_9,
						IflImageProvider.IMG_16_START_MESSAGE_EVENT, IflImageProvider.IMG_16_START_MESSAGE_EVENT,
						new StartMessageEventFeature().getCreateFeature(getFeatureProvider())));
		iCustomCompartmentEntry.getToolEntries()
				.add(new ObjectCreationToolEntry("Terminate Message", Messages.IntegrationFlowToolBehaviourFeature_13,
						IflImageProvider.IMG_16_TERMINATE_MESSAGE_EVENT, IflImageProvider.IMG_16_TERMINATE_MESSAGE_EVENT,
						new TerminateMessageEventFeature().getCreateFeature(getFeatureProvider())));

		iCustomCompartmentEntry.getToolEntries()
				.add(new ObjectCreationToolEntry("Timer Start", Messages.IntegrationFlowToolBehaviourFeature_7,
						IflImageProvider.IMG_16_START_TIMER_EVENT, IflImageProvider.IMG_16_START_TIMER_EVENT,
						new StartTimerEventFeature().getCreateFeature(getFeatureProvider())));

		// Each of these tools uses the same image id for the small and the large icon.
		iCustomCompartmentEntry.getToolEntries().add(new ObjectCreationToolEntry("Error Start",
				"Represents the start event to catch an error", IflImageProvider.IMG_16_START_ERROR_EVENT,
				IflImageProvider.IMG_16_START_ERROR_EVENT,
				new StartErrorEventFeature().getCreateFeature(getFeatureProvider())));

		iCustomCompartmentEntry.getToolEntries().add(new ObjectCreationToolEntry("Error End",
				"Represents the end of error event", IflImageProvider.IMG_16_END_ERROR_EVENT,
				IflImageProvider.IMG_16_END_ERROR_EVENT,
				new EndErrorEventFeature().getCreateFeature(getFeatureProvider())));

		iCustomCompartmentEntry.getToolEntries()
				.add(new ObjectCreationToolEntry("Escalation End", "Represents the escalation end event",
						IflImageProvider.IMG_16_ESCALATION_END_EVENT, IflImageProvider.IMG_16_ESCALATION_END_EVENT,
						new EndEscalationEventFeature().getCreateFeature(getFeatureProvider())));

	}

	/**
	 * Returns the compartment for the feature's own palette group id when it has one, and
	 * otherwise the fallback passed in. getOrCreateCompartment caches compartments by id, so for a
	 * non-null id this returns the same object the caller already holds.
	 */
	private IPaletteCompartmentEntry getCompartment(IPaletteCompartmentEntry iPaletteCompartmentEntry,
			IFeature iFeature) {
		if (iFeature != null && iFeature.getPaletteGroupId() != null) {
			return getOrCreateCompartment(iFeature.getPaletteGroupId());
		}
		return iPaletteCompartmentEntry;
	}

	/**
	 * Returns null for "undefined" in any letter case, which drops the feature. A null or blank id
	 * becomes "Others"; for example "   " trims to empty and maps there. Non-blank ids are not
	 * trimmed, so " Events" and "Events" become two separate compartments.
	 */
	private IPaletteCompartmentEntry getOrCreateCompartment(String paletteGroupId) {
		if ("undefined".equalsIgnoreCase(paletteGroupId)) {
			return null;
		}
		if (paletteGroupId == null || paletteGroupId.trim().isEmpty()) {
			paletteGroupId = "Others";
		}
		if (customComparements.containsKey(paletteGroupId)) {
			return customComparements.get(paletteGroupId);
		}
		PaletteCompartmentEntry iCustomCompartmentEntry = new PaletteCompartmentEntry(paletteGroupId, null);
		// Every compartment created here starts collapsed in the palette.
		iCustomCompartmentEntry.setInitiallyOpen(false);
		customComparements.put(paletteGroupId, iCustomCompartmentEntry);
		return iCustomCompartmentEntry;
	}

	@Override
	public IContextButtonPadData getContextButtonPad(IPictogramElementContext context) {
		// A null pad from the superclass is returned unchanged, without any of the changes below.
		IContextButtonPadData buttonPad = super.getContextButtonPad(context);
		Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(context.getPictogramElement());

		PictogramElement pe = context.getPictogramElement();

		if (buttonPad != null) {

			// The superclass's domain-specific buttons are discarded, so the only domain buttons
			// left are the connection button and then the information button.
			buttonPad.getDomainSpecificContextButtons().clear();

			addButtonEntryForConnection(context, buttonPad, pe);

			addCustomActionsToButtonPad(context, buttonPad);
			removeGenericContextButtons(buttonPad);

		}
		return buttonPad;
	}

	/**
	 * Adds a button that runs ShowInformationFeature on the element the pad was opened for; its
	 * icon is the feature's own image id.
	 */
	private void addCustomActionsToButtonPad(IPictogramElementContext context, IContextButtonPadData buttonPad) {

		PictogramElement pe = context.getPictogramElement();
		CustomContext customContext = new CustomContext(new PictogramElement[] { pe });
		ShowInformationFeature showInformationFeature = new ShowInformationFeature(getFeatureProvider());
		ContextButtonEntry contextButtonEntry = new ContextButtonEntry(showInformationFeature, customContext);

		contextButtonEntry.setIconId(showInformationFeature.getImageId());
		buttonPad.getDomainSpecificContextButtons().add(contextButtonEntry);

	}

	/**
	 * Drops the update and default-remove buttons, plus any button whose feature
	 * isContextMenuNotAllowed rejects. Matches are collected first and removed after the loop,
	 * because removing from the list while iterating it with for-each would throw
	 * ConcurrentModificationException.
	 */
	private void removeGenericContextButtons(IContextButtonPadData buttonPad) {
		List<IContextButtonEntry> genericContextButtons = buttonPad.getGenericContextButtons();
		List<IContextButtonEntry> toBeRemoved = new ArrayList<IContextButtonEntry>();
		if (genericContextButtons != null) {
			for (IContextButtonEntry iContextButtonEntry : genericContextButtons) {
				if ((iContextButtonEntry.getFeature() instanceof MultiUpdateFeature)
						|| (iContextButtonEntry.getFeature() instanceof DefaultRemoveFeature)
						|| isContextMenuNotAllowed(iContextButtonEntry.getFeature())) {
					toBeRemoved.add(iContextButtonEntry);
				}
			}
		}
		buttonPad.getGenericContextButtons().removeAll(toBeRemoved);
	}

	/**
	 * Returns an AssignMappingFeature button only for a call activity whose activity type is
	 * "Mapping", and null for any other element.
	 */
	private ContextButtonEntry getContextButtonEntry(EObject bo, IPictogramElementContext context) {
		ContextButtonEntry contextButtonFactory = null;
		if (bo instanceof CallActivity && IflPropertyHelper.assertActivityType(bo, "Mapping")) {
			contextButtonFactory = new ContextButtonEntry(new AssignMappingFeature(getFeatureProvider()),
					new CustomContext(new PictogramElement[] { context.getPictogramElement() }));
		}
		return contextButtonFactory;
	}

	/**
	 * Builds one "Create Connection" button from which the user drags out either a sequence flow
	 * or a channel, starting at the element or at its anchor.
	 */
	private void addButtonEntryForConnection(IPictogramElementContext context, IContextButtonPadData buttonPad,
			PictogramElement pe) {
		CreateConnectionContext createConnectionContext = new CreateConnectionContext();
		createConnectionContext.setSourcePictogramElement(pe);

		Anchor anchor = null;
		// An anchor is used as it is, and an anchor container uses its chopbox anchor. Any other
		// element leaves the source anchor null.
		if (pe instanceof Anchor) {
			anchor = (Anchor) pe;
		} else if (pe instanceof AnchorContainer) {
			anchor = Graphiti.getPeService().getChopboxAnchor((AnchorContainer) pe);
		}
		createConnectionContext.setSourceAnchor(anchor);

		ICreateConnectionFeature[] features = { new IflSequenceFlowFeatureContainer()
				.getCreateConnectionFeature(getFeatureProvider()), new ChannelFeatureContainer()
						.getCreateConnectionFeature(getFeatureProvider()) };
		// The button has no click feature of its own; connections are made only by dragging,
		// through the features attached below.
		ContextButtonEntry button = new ContextButtonEntry(null, context);
		button.setText("Create Connection");
		ArrayList<String> names = new ArrayList<String>();
		button.setIconId(ImageProvider.IMG_16_SEQUENCE_FLOW);
		for (ICreateConnectionFeature feature : features) {
			// Only features that are available and can start a connection from this source are
			// attached. When neither qualifies, the button is still added but has nothing to drag.
			if (feature.isAvailable(createConnectionContext) && feature.canStartConnection(createConnectionContext)) {
				button.addDragAndDropFeature(feature);
				names.add(feature.getCreateName());
			}

		}

		buttonPad.getDomainSpecificContextButtons().add(button);

	}

	@Override
	public IContextMenuEntry[] getContextMenu(ICustomContext context) {
		// Group submenus from the previous menu are dropped here, so getCustomParentContextMenu
		// builds fresh ones for this menu.
		customContextMenuMap.clear();
		ContextMenuEntry subMenu = addCustomMenus(context);
		List<ContextMenuEntry> entries = new ArrayList<ContextMenuEntry>();
		// Only the first selected element is used, so the context must hold at least one pictogram
		// element; an empty array would throw ArrayIndexOutOfBoundsException.
		EObject bo = Graphiti.getLinkService()
				.getBusinessObjectForLinkedPictogramElement(context.getPictogramElements()[0]);

		String profileID = null;
		if (project != null && project.getLocation() != null) {
			profileID = RuntimeProfileUtil.getActiveRuntimeProfileForCheck(project.getLocation().toString());
		}
		// Operations are initialised for the active runtime profile on every menu request, or
		// for all features when the project has no location.
		IflowElementTypeManager.getInstance().initOperations(profileID);
		// Returns the operation ids offered for this business object in the current diagram; null
		// means no operation entries.
		String[] oprs = IflowElementTypeManager.getInstance().getOperations(bo,
				getFeatureProvider().getDiagramTypeProvider().getDiagram());
		if (oprs != null) {
			for (int i = 0; i < oprs.length; i++) {

				// A contributed feature supplies its own context-menu group id. For any other
				// operation id, the group comes from IflowElementTypeManager.
				ICoreFeature iCoreFeature = FeatureManager.getFeature(oprs[i], null);
				String groupId = "";
				if (iCoreFeature instanceof IFeature) {
					IFeature iFeature = (IFeature) iCoreFeature;
					groupId = iFeature.getContextMenuGroupId();
					addIntoContextMenu(context, entries, oprs, i, groupId);
				} else {
					// handles default features

					groupId = getGroupByOperationId(oprs[i]);
					addIntoContextMenu(context, entries, oprs, i, groupId);

				}

			}
		}
		List<IContextMenuEntry> allentries = new ArrayList<IContextMenuEntry>();
		// Final order: the allowed custom-feature entries come first, taken out of their
		// container, followed by the ungrouped operations and group submenus in the order they
		// were first used.
		allentries.addAll(Arrays.asList(subMenu.getChildren()));

		allentries.addAll(entries);

		return allentries.toArray(new IContextMenuEntry[0]);
	}

	/**
	 * A null group id adds a top-level OperationsFeature entry. Any non-null id, including an
	 * empty one, puts the entry into the submenu for that group.
	 */
	private void addIntoContextMenu(ICustomContext context, List<ContextMenuEntry> entries, String[] oprs, int i,
			String groupId) {
		if (groupId != null) {
			ContextMenuEntry contextMenuEntry = getCustomParentContextMenu(context, groupId);
			if (contextMenuEntry != null) {
				addSubContextMenuEntry(entries, oprs, i, contextMenuEntry);
			}
		} else {
			ContextMenuEntry iContextMenu = new ContextMenuEntry(new OperationsFeature(getFeatureProvider(), oprs[i]),
					context);
			entries.add(iContextMenu);

		}

	}

	/**
	 * Adds the operation to the group's submenu unless an entry with the same text is already
	 * there. The submenu object is shared per group through customContextMenuMap, and the contains
	 * check keeps it from being listed twice.
	 */
	private void addSubContextMenuEntry(List<ContextMenuEntry> entries, String[] oprs, int i,
			ContextMenuEntry contextMenuEntry) {
		// The child entry takes its context from the submenu, which is the context the submenu was
		// created with for this menu request.
		ContextMenuEntry iContextMenu = new ContextMenuEntry(new OperationsFeature(getFeatureProvider(), oprs[i]),
				contextMenuEntry.getContext());
		if (!isMenuAdded(contextMenuEntry, iContextMenu)) {
			contextMenuEntry.add(iContextMenu);
		}

		if (!entries.contains(contextMenuEntry)) {
			entries.add(contextMenuEntry);
		}
	}

	private String getGroupByOperationId(String operationId) {
		return IflowElementTypeManager.getInstance().getContextMenuGroupforOperationId(operationId);
	}

	/**
	 * Duplicates are judged by the entry's displayed text, not by operation id. Two operations
	 * whose entries show the same text therefore appear only once in a group.
	 */
	private boolean isMenuAdded(ContextMenuEntry contextMenuEntry, ContextMenuEntry iContextMenu) {
		List<IContextMenuEntry> asList = Arrays.asList(contextMenuEntry.getChildren());

		for (IContextMenuEntry iContextMenuEntry : asList) {

			if (iContextMenuEntry.getText().equals(iContextMenu.getText())) {
				return true;
			}

		}

		return false;
	}

	/**
	 * As per groupname it return parent context menu
	 * 
	 * @param context
	 * @param groupId
	 * @return
	 */
	private ContextMenuEntry getCustomParentContextMenu(IContext context, String groupId) {
		// customContextMenuMap is cleared for each context menu request, so each group id keeps
		// one submenu per menu. Its children are deduplicated by text.
		if (groupId != null) {
			if (customContextMenuMap.containsKey(groupId)) {
				return customContextMenuMap.get(groupId);
			} else {

				// The submenu has no feature and only holds children; the group id itself is the
				// label shown to the user.
				ContextMenuEntry iContextMenuEntry = new ContextMenuEntry(null, context);
				iContextMenuEntry.setSubmenu(true);
				iContextMenuEntry.setText(groupId);

				customContextMenuMap.put(groupId, iContextMenuEntry);
				return iContextMenuEntry;
			}
		}
		return null;
	}

	/**
	 * Collects the custom features that are available for this context and not barred by
	 * isContextMenuNotAllowed. The returned submenu serves only as a container: getContextMenu
	 * takes its children and never shows the submenu itself.
	 */
	private ContextMenuEntry addCustomMenus(ICustomContext context) {
		ICustomFeature[] customFeatures = getFeatureProvider().getCustomFeatures(context);
		ICustomContext customContext = context;
		ContextMenuEntry subMenu = new ContextMenuEntry(null, context);
		subMenu.setSubmenu(true);

		for (int i = 0; i < customFeatures.length; i++) {
			ICustomFeature customFeature = customFeatures[i];
			boolean isNotAllowed = isContextMenuNotAllowed(customFeature);

			if (customFeature.isAvailable(customContext) && !isNotAllowed) {
				ContextMenuEntry menuEntry = new ContextMenuEntry(customFeature, context);
				subMenu.add(menuEntry);
			}
		}
		return subMenu;
	}

	/**
	 * The parameter uses the fully qualified Graphiti IFeature because the imported IFeature is
	 * the IDE plugin's feature type. Returns true for the inherited BPMN2 modeler features listed
	 * here, which keeps them out of both the context menu and the button pad.
	 */
	private boolean isContextMenuNotAllowed(org.eclipse.graphiti.features.IFeature customFeature) {
		return (customFeature instanceof LayoutDiagramFeature || customFeature instanceof ShowDocumentationFeature
				|| customFeature instanceof ShowPropertiesFeature || customFeature instanceof ShowDiagramPageFeature
				|| customFeature instanceof AddChoreographyMessageFeature
				|| customFeature instanceof RemoveChoreographyMessageFeature
				|| customFeature instanceof RotatePoolFeature || customFeature instanceof WhiteboxFeature
				|| customFeature instanceof BlackboxFeature || customFeature instanceof PushdownFeature
				|| customFeature instanceof PullupFeature
				|| customFeature instanceof BPMNDiagramFeatureContainer.EnableConnectionRoutingFeature
				|| customFeature instanceof BPMNDiagramFeatureContainer.LayoutConnectionsFeature
				|| customFeature instanceof AppendActivityFeature
				|| customFeature instanceof AppendGatewayFeature || customFeature instanceof AppendEventFeature
				|| customFeature instanceof MorphGatewayFeature || customFeature instanceof MorphActivityFeature
				|| customFeature instanceof CollapseFlowNodeFeature);
	}

	@Override
	protected ILocation getAbsoluteLocation(PictogramElement pe) {

		return super.getAbsoluteLocation(pe);
	}

	@Override
	public ICustomFeature getDoubleClickFeature(IDoubleClickContext context) {

		// The double-click context is ignored, and the same kind of handler is returned for every
		// element. The actual work happens in its execute(IContext).
		return getDoubleClickFeature();
	}

	/**
	 * Anonymous feature that reports itself unavailable, not undoable and as having made no
	 * changes. Its execute(IContext) opens the mapping editor and passes the double-click to the
	 * element's registered feature.
	 */
	private ICustomFeature getDoubleClickFeature() {
		return new ICustomFeature() {

			@Override
			public IFeatureProvider getFeatureProvider() {
				// Calls the outer getFP, because inside this anonymous class a call to
				// getFeatureProvider would resolve to this method itself and recurse.
				return getFP();
			}

			@Override
			public String getDescription() {
				return null;
			}

			@Override
			public String getName() {
				return "Double-Click Feature";
			}

			@Override
			public boolean isAvailable(IContext context) {
				return false;
			}

			@Override
			public boolean hasDoneChanges() {
				return false;
			}

			@Override
			public void execute(IContext context) {

				if (context instanceof ICustomContext) {
					EObject obj = getEobjectForContext((ICustomContext) context);

					// The project may be null, in which case the project name becomes "" and the
					// mapping editor is not opened.
					IProject iProject = Util.getProjectFromFeatureProvider(getFeatureProvider());
					if (obj instanceof CallActivity) {
						String projectName = iProject != null ? iProject.getName() : "";

						List<PropertyType> propTypes = IflPropertyHelper
								.getBaseElementExtensionAttributes((BaseElement) obj);
						Object mappingUri = IflPropertyHelper.getPropertyTypeValue(propTypes, "mappinguri");

						if (IflPropertyHelper.assertActivityType(obj, "Mapping")) {

							// Opens the editor only when both the mapping URI and the project name
							// are non-empty. Otherwise the error goes to the console and to the
							// plugin log; for example, a Mapping activity named "M1" with no
							// mappinguri logs "Cannot locate resource M1; cannot open mapping
							// editor."
							if (mappingUri != null && !mappingUri.toString().isEmpty() && projectName != null
									&& !projectName.isEmpty()) {
								EditorHandler.openMappingEditor(projectName, mappingUri.toString());
							} else {
								String errorMessage = MessageFormat
										.format("Cannot locate resource {0}; cannot open mapping editor.", //$NON-NLS-1$
												((CallActivity) obj).getName());
								ConsoleManager.getInstance().showConsole();
								ConsoleManager.getInstance().writeMessage(errorMessage);
								PluginActivator.getDefault().getLog()
										.log(new Status(IStatus.ERROR, "com.sap.ifl.ui", errorMessage));
							}
						}
					}
					// This check runs independently of the mapping branch, so a call activity can
					// open the mapping editor and also reach its feature's handleDoubleClick. The
					// handler runs only when a feature is registered for the element and a diagram
					// behavior exists to supply the container.
					if (obj instanceof BaseElement) {
						IFeature iflFeatureForBaseElement = getIflFeatureForBaseElement((BaseElement) obj);
						if (iflFeatureForBaseElement != null && getDiagramTypeProvider() != null && getDiagramTypeProvider().getDiagramBehavior()!= null) {
							iflFeatureForBaseElement.handleDoubleClick((ICustomContext) context, iProject,
									getDiagramTypeProvider().getDiagramBehavior().getDiagramContainer());
						}
						
					}

				}

			}

			@Override
			public boolean canUndo(IContext context) {
				return false;
			}

			@Override
			public boolean canExecute(IContext context) {

				if (context instanceof ICustomContext) {
					EObject obj = getEobjectForContext((ICustomContext) context);

					if (obj instanceof CallActivity) {
						return true;
					}
				}

				return true;
			}

			@Override
			public String getImageId() {
				return null;
			}

			@Override
			public void execute(ICustomContext context) {

			}

			// Returns true only when the first selected element is linked to a CallActivity; it
			// reads index 0 without checking the array's length.
			@Override
			public boolean canExecute(ICustomContext context) {
				if (Graphiti.getLinkService()
						.getBusinessObjectForLinkedPictogramElement(context.getPictogramElements()[0]) instanceof CallActivity) {
					return true;
				}

				return false;

			}
		};
	}

	/**
	 * Returns the business object linked to the first pictogram element, or null when there are no
	 * elements or the first one is null.
	 */
	private static EObject getEobjectForContext(ICustomContext context) {
		PictogramElement[] peElements = context.getPictogramElements();
		if (peElements != null && peElements.length > 0) {
			PictogramElement pe = peElements[0];
			if (pe != null) {

				return Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(pe);

			}
		}
		return null;
	}

	/**
	 * Lets the anonymous double-click feature reach this provider's feature provider.
	 */
	private IFeatureProvider getFP() {
		return getFeatureProvider();
	}
	
	/**
	 * Tooltip precedence: a non-blank tooltip from the helper for a BaseElement, then the
	 * connection decorator's tooltip, then the superclass's tooltip. The decorator tooltip is
	 * checked only for null, so an empty string from it is still returned.
	 */
	@Override
	public Object getToolTip(GraphicsAlgorithm ga) {
		PictogramElement pictogramElement = ga.getPictogramElement();

		Object businessObject = getFeatureProvider().getBusinessObjectForPictogramElement(pictogramElement);
		if (businessObject instanceof BaseElement) {
			String toolTip = IflowElementTooltipHelper.getInstance().getToolTipForBusinessObject((BaseElement)businessObject);
			if (toolTip != null && !toolTip.trim().isEmpty()) {
				return toolTip;
			}
		}
		String toolTip = DecoratorHelperUtil.getToolTipForConnectionDecorator(ga);
		if (toolTip != null) {
			return toolTip;
		}
		return super.getToolTip(ga);
	}
	
	public IFeature getIflFeatureForBaseElement(BaseElement baseElement){
		// Looks up the registered feature by the element's activity type
		List<PropertyType> propTypes = IflPropertyHelper.getBaseElementExtensionAttributes(baseElement);
		// The activityType value is cast to String, so a value of any other type would throw
		// ClassCastException. The null second argument to getFeature matches the lookup in
		// getContextMenu.
		Object activityType = IflPropertyHelper.getPropertyTypeValue(propTypes, "activityType");
		if (activityType != null) {
			ICoreFeature feature = FeatureManager.getFeature((String)activityType, null);
			if (feature instanceof IFeature) {
				return (IFeature)feature;
			}
		}
		// Null when the element has no activity type or when the registered feature is not the
		// plugin's IFeature.
		return null;
	}
	
	@Override
	public IDecorator[] getDecorators(PictogramElement pe) {
		// When an image-rendering decorator exists it is the only decorator shown, and the
		// superclass decorators are not added.
		IDecorator dec = DecoratorHelperUtil.getImageRenderingDecorator(pe);
		if (dec != null) {
			return new IDecorator[] { dec };
		}
		
		return super.getDecorators(pe);
	}
}
