/*
 * Supplies the Graphiti features of a BPMN2-based integration-flow diagram editor. For each
 * request it picks a feature container from two things: the class of the linked business object
 * and the "activityType" or "processType" extension attribute of that object. When no rule
 * applies, it falls back to the inherited BPMN2FeatureProvider behaviour. Element types are
 * resolved through getFeatureContainerForBaseElement and getFeatureContainerByElementType, which
 * consult FeatureManager for registered features. Extra custom features come from an extension
 * point. They are loaded once, on the first construction, into a static list that every instance
 * shares and appends to its custom-feature results.
 */
package com.sap.ifl.ui.provider;

import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.model.ifl.TypeType;
import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.data.store.feature.IflDataStoreFeatureContainer;
import com.sap.ifl.ui.features.AssignCustomProcessorFeature;
import com.sap.ifl.ui.features.AssignMappingFeature;
import com.sap.ifl.ui.features.AssignScriptProcessorFeature;
import com.sap.ifl.ui.features.ConfigureChannelFeature;
import com.sap.ifl.ui.features.CreateMessageMappingFeature;
import com.sap.ifl.ui.features.CreateScriptFeature;
import com.sap.ifl.ui.features.CreateXSLTMappingFeature;
import com.sap.ifl.ui.features.LayoutDiagramFeature;
import com.sap.ifl.ui.features.LoadFlowStepTemplateFeature;
import com.sap.ifl.ui.features.connection.ChannelFeatureContainer;
import com.sap.ifl.ui.features.connection.IflSequenceFlowFeatureContainer;
import com.sap.ifl.ui.features.custom.SwitchToContentEnricher;
import com.sap.ifl.ui.features.custom.SwitchToCsv2XmlConveterFeature;
import com.sap.ifl.ui.features.custom.SwitchToEDIValidator;
import com.sap.ifl.ui.features.custom.SwitchToEDItoXMLConverterFeature;
import com.sap.ifl.ui.features.custom.SwitchToEdiSplitterFeature;
import com.sap.ifl.ui.features.custom.SwitchToFSNSplitterFeature;
import com.sap.ifl.ui.features.custom.SwitchToGeneralSplitterFeature;
import com.sap.ifl.ui.features.custom.SwitchToIDocSplitterFeature;
import com.sap.ifl.ui.features.custom.SwitchToIteratingSplitterFeature;
import com.sap.ifl.ui.features.custom.SwitchToJSON2XmlConverterFeature;
import com.sap.ifl.ui.features.custom.SwitchToMessageSignFeature;
import com.sap.ifl.ui.features.custom.SwitchToPKCSSplitterFeature;
import com.sap.ifl.ui.features.custom.SwitchToParallelMulticast;
import com.sap.ifl.ui.features.custom.SwitchToPgpDecryptFeature;
import com.sap.ifl.ui.features.custom.SwitchToPgpEncryptFeature;
import com.sap.ifl.ui.features.custom.SwitchToPkcs7DecryptFeature;
import com.sap.ifl.ui.features.custom.SwitchToPkcs7EncryptFeature;
import com.sap.ifl.ui.features.custom.SwitchToRequestReply;
import com.sap.ifl.ui.features.custom.SwitchToSendFeature;
import com.sap.ifl.ui.features.custom.SwitchToSequentialMulticast;
import com.sap.ifl.ui.features.custom.SwitchToSimpleSignFeature;
import com.sap.ifl.ui.features.custom.SwitchToVerifySignFeature;
import com.sap.ifl.ui.features.custom.SwitchToXML2JSONConverterFeature;
import com.sap.ifl.ui.features.custom.SwitchToXMLSignFeature;
import com.sap.ifl.ui.features.custom.SwitchToXMLVerifySignFeature;
import com.sap.ifl.ui.features.custom.SwitchToXml2CsvConveterFeature;
import com.sap.ifl.ui.features.custom.SwitchToXmlValidator;
import com.sap.ifl.ui.features.custom.SwitchToXmltoEDIConverterFeature;
import com.sap.ifl.ui.features.custom.info.ShowInformationFeature;
import com.sap.ifl.ui.features.dbstorage.DBStorageDeleteFeature;
import com.sap.ifl.ui.features.dbstorage.DBStorageGetFeature;
import com.sap.ifl.ui.features.dbstorage.DBStoragePutFeature;
import com.sap.ifl.ui.features.dbstorage.DBStorageSelectFeature;
import com.sap.ifl.ui.features.event.EndMessageEventFeatureContainer;
import com.sap.ifl.ui.features.event.StartMessageEventFeature;
import com.sap.ifl.ui.features.mapping.SwitchToFSNMapping;
import com.sap.ifl.ui.features.mapping.SwitchToMessageMapping;
import com.sap.ifl.ui.features.mapping.SwitchToOperationMapping;
import com.sap.ifl.ui.features.mapping.SwitchToXSLTMapping;
import com.sap.ifl.ui.features.message.routing.IflRouterFeatureContainer;
import com.sap.ifl.ui.features.message.routing.SplitterFeatureContainer;
import com.sap.ifl.ui.features.message.transformers.MappingFeatureContainer;
import com.sap.ifl.ui.features.participant.IflParticipantFeatureContainer;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.ide.ifl.ui.certificate.ImportCertificateFeature;
import com.sap.it.ide.ifl.ui.custom.actions.AssignSubProcessPoolFeature;
import com.sap.it.ide.ifl.ui.custom.actions.CopyChannelFeature;
import com.sap.it.ide.ifl.ui.custom.actions.DefineConditionFeature;
import com.sap.it.ide.ifl.ui.custom.actions.DefineContentFilterFeature;
import com.sap.it.ide.ifl.ui.custom.actions.DefineLoopCharacteristicsFeature;
import com.sap.it.ide.ifl.ui.custom.actions.IflPasteFeature;
import com.sap.it.ide.ifl.ui.custom.actions.PasteChannelFeature;
import com.sap.it.ide.ifl.ui.custom.actions.SetAsDefaultFeature;
import com.sap.it.ide.ui.core.api.pluggablity.AbstractFeature;
import com.sap.it.ide.ui.core.api.pluggablity.IFeature;
import com.sap.it.ide.ui.core.customgraphitifeature.provider.ICustomFeatureFactory;
import com.sap.it.ide.ui.core.extension.FeatureManager;
import com.sap.it.ide.ui.core.extension.ICoreFeature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.DataStoreReference;
import org.eclipse.bpmn2.EndEvent;
import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.ParallelGateway;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.bpmn2.ServiceTask;
import org.eclipse.bpmn2.StartEvent;
import org.eclipse.bpmn2.SubProcess;
import org.eclipse.bpmn2.modeler.core.features.IFeatureContainer;
import org.eclipse.bpmn2.modeler.core.features.IShapeFeatureContainer;
import org.eclipse.bpmn2.modeler.ui.diagram.BPMN2FeatureProvider;
import org.eclipse.bpmn2.modeler.ui.features.data.DataStoreReferenceFeatureContainer;
import org.eclipse.bpmn2.modeler.ui.features.flow.MessageFlowFeatureContainer;
import org.eclipse.bpmn2.modeler.ui.features.flow.SequenceFlowFeatureContainer;
import org.eclipse.bpmn2.modeler.ui.features.gateway.ExclusiveGatewayFeatureContainer;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.ICreateConnectionFeature;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IDeleteFeature;
import org.eclipse.graphiti.features.IDirectEditingFeature;
import org.eclipse.graphiti.features.ILayoutFeature;
import org.eclipse.graphiti.features.IMoveShapeFeature;
import org.eclipse.graphiti.features.IPasteFeature;
import org.eclipse.graphiti.features.IReconnectionFeature;
import org.eclipse.graphiti.features.IResizeShapeFeature;
import org.eclipse.graphiti.features.IUpdateFeature;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.IDeleteContext;
import org.eclipse.graphiti.features.context.IDirectEditingContext;
import org.eclipse.graphiti.features.context.ILayoutContext;
import org.eclipse.graphiti.features.context.IMoveShapeContext;
import org.eclipse.graphiti.features.context.IPasteContext;
import org.eclipse.graphiti.features.context.IReconnectionContext;
import org.eclipse.graphiti.features.context.IResizeShapeContext;
import org.eclipse.graphiti.features.context.IUpdateContext;
import org.eclipse.graphiti.features.custom.ICustomFeature;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.services.ILinkService;

/**
 * Suppresses access-restriction warnings raised by the BPMN2 modeler and Graphiti types this
 * provider extends and calls.
 */
@SuppressWarnings("restriction")
public class IntegrationFlowFeatureProvider extends BPMN2FeatureProvider {

	/**
	 * Plug-in log that receives the INFO and ERROR statuses written while extension-point entries
	 * are loaded.
	 */
	private static ILog LOG = PluginActivator.getDefault().getLog();

	/**
	 * Shared by all provider instances: loadCustomFeatures fills it once, and getCustomFeatures
	 * appends it to every result, so these feature objects are reused across diagrams.
	 */
	private static final List<ICustomFeature> customFeatureList = new ArrayList<ICustomFeature>();

	/**
	 * Extension point id whose entries name ICustomFeatureFactory classes in their "class"
	 * attribute.
	 */
	private static final String COM_SAP_IFL_UI_CUSTOMGRAPHITIFEATURE = "com.sap.ifl.ui.customgraphitifeature";

	/**
	 * Static and overwritten by every constructor, so it always holds the provider of the most
	 * recently constructed instance; loadCustomFeatures asks it for the feature provider handed to
	 * each factory.
	 */
	private static IDiagramTypeProvider diagramTypeProvider;

	/**
	 * Set after the first load attempt, even when the extension point is absent or entries fail,
	 * so the registry is scanned only once per class load.
	 */
	private static boolean isInitialised = false;

	public IntegrationFlowFeatureProvider(IDiagramTypeProvider dtp) {
		super(dtp);
		// Must be assigned before loadCustomFeatures runs, because that method reads
		// diagramTypeProvider to obtain the feature provider for the factories.
		diagramTypeProvider = dtp;
		if (!isInitialised) {
			loadCustomFeatures();
		}
	}

	/**
	 * Walks every extension and configuration element of the extension point, instantiates each
	 * "class", and adds one custom feature per ICustomFeatureFactory to customFeatureList.
	 */
	private static void loadCustomFeatures() {

		IExtensionPoint extensionPoint = Platform.getExtensionRegistry()
				.getExtensionPoint(COM_SAP_IFL_UI_CUSTOMGRAPHITIFEATURE);

		// No extension point registered: mark loading as done so later constructors skip the
		// registry lookup.
		if (extensionPoint == null) {
			isInitialised = true;
			return;
		}
		IExtension[] extensions = extensionPoint.getExtensions();

		for (int k = 0; k < extensions.length; k++) {
			IConfigurationElement[] configurationElements = extensions[k].getConfigurationElements();

			for (int j = 0; j < configurationElements.length; j++) {
				IConfigurationElement configElement = configurationElements[j];
				try {
					// Instantiates the class named by the element's "class" attribute; a
					// CoreException here is caught below for this element only.
					Object executableExtension = configElement.createExecutableExtension("class");

					// Objects that are not factories are logged at INFO level and skipped; nothing
					// is added for them.
					if (executableExtension instanceof ICustomFeatureFactory) {
						ICustomFeatureFactory factory = (ICustomFeatureFactory) executableExtension;
						customFeatureList
								.add(factory.getCustomFlowFeature(diagramTypeProvider.getFeatureProvider()));
					} else {
						LOG.log(new Status(IStatus.INFO, "com.sap.it.ide.ui.core",
								"Invalid checks definition " + configElement));
					}
				} catch (CoreException e) {
					// A failing element is logged with its exception, and the loop continues with
					// the next element, so one bad contribution does not block the rest.
					LOG.log(new Status(IStatus.ERROR, "com.sap.it.ide.ui.core", e.getMessage(), e));
				}
			}
		}

		// Marks completion only after all elements have been tried.
		isInitialised = true;
	}

	/**
	 * Chooses the add feature by the class of the new object, testing the branches in order; any
	 * case left unmatched, including a non-BaseElement or a null context, goes to the inherited
	 * add feature.
	 */
	@Override
	public IAddFeature getAddFeature(IAddContext context) {
		if (context != null && context.getNewObject() != null
				&& context.getNewObject() instanceof BaseElement) {
			IFeatureContainer featureContainer = getFeatureContainerForBaseElement((BaseElement) context
					.getNewObject());
			// CallActivity and SubProcess use their type-specific container only when one
			// resolves; with no container, no later branch matches these classes, so they end at
			// super.
			if (featureContainer != null
					&& (context.getNewObject() instanceof CallActivity || context
							.getNewObject() instanceof SubProcess)) {
				return featureContainer.getAddFeature(this);

			} else if (context.getNewObject() instanceof MessageFlow) {
				return new ChannelFeatureContainer().getAddFeature(this);
			} else if (context.getNewObject() instanceof SequenceFlow) {
				return new IflSequenceFlowFeatureContainer().getAddFeature(this);
			} else if (context.getNewObject() instanceof ExclusiveGateway) {
				return new IflRouterFeatureContainer().getAddFeature(this);
			} else if (context.getNewObject() instanceof DataStoreReference) {
				return new IflDataStoreFeatureContainer().getAddFeature(this);
			} else if (featureContainer != null
					&& context.getNewObject() instanceof ServiceTask) {
				return featureContainer.getAddFeature(this);
			} else if (context.getNewObject() instanceof Participant) {

				// A Participant first tries the feature registered for its participant type (or
				// process type); only a result that is an IFeature supplies the container.
				ICoreFeature participantFeatureContainer = getFeatureContainerForParticipant((Participant) context
						.getNewObject());

				if (participantFeatureContainer instanceof IFeature) {
					return ((IFeature) participantFeatureContainer).getFeatureContainer().getAddFeature(this);
				} else {
					// Otherwise the referenced process's "processType" attribute selects the
					// container; a null process or an unresolved type leaves the request to super.
					org.eclipse.bpmn2.Process process = ((Participant) context.getNewObject()).getProcessRef();
					if (process != null) {
						List<PropertyType> propTypes = IflPropertyHelper
								.getBaseElementExtensionAttributes(process);

						Object processType = IflPropertyHelper.getPropertyTypeValue(propTypes, "processType");

						featureContainer = getFeatureContainerByElementType(process, processType);
						if (featureContainer != null) {
							return featureContainer.getAddFeature(this);
						}
					}
				}

			}
		}
		return super.getAddFeature(context);
	}

	/**
	 * Derives the FeatureManager key from the participant type's name. For INTEGRATION_PROCESS, a
	 * non-empty persisted "processType" on the referenced process replaces that key. For example,
	 * a participant typed INTEGRATION_PROCESS whose process holds processType "X" is looked up as
	 * "X", while an empty value keeps the type name. Returns null when the participant has no
	 * type.
	 */
	private ICoreFeature getFeatureContainerForParticipant(Participant participant) {

		TypeType type = IflPropertyHelper.getParticipantType(participant);
		if (type != null) {
			String feature = type.getName();

			if (TypeType.INTEGRATION_PROCESS.equals(type)) {
				String processType = ProcessorsPropertyUtil.getPersistedValueFromKey(
						participant.getProcessRef(), "processType");
				if (processType != null && !processType.isEmpty()) {
					feature = processType;
				}

			}

			return FeatureManager.getFeature(feature, null);
		}

		return null;
	}

	/**
	 * Builds the palette's create features from the inherited list. It removes the base
	 * exclusive-gateway and data-store-reference create features, adds the mapping, splitter,
	 * router and data-store ones, and finally appends the create feature of every registered
	 * IFeature whose container is a shape container.
	 */
	@Override
	public ICreateFeature[] getCreateFeatures() {
		ICreateFeature[] createFeatures = super.getCreateFeatures();

		// Arrays.asList yields a fixed-size view, so it is copied into an ArrayList that allows
		// removal and addition.
		List<ICreateFeature> asList = Arrays.asList(createFeatures);
		ArrayList<ICreateFeature> feature = new ArrayList<ICreateFeature>(asList);
		// Matches are gathered in a separate list and removed after the loop, because removing
		// while iterating the same ArrayList would throw ConcurrentModificationException.
		ArrayList<ICreateFeature> iRemovalList = new ArrayList<ICreateFeature>();
		for (ICreateFeature iFeature : feature) {
			if (iFeature instanceof ExclusiveGatewayFeatureContainer.CreateExclusiveGatewayFeature || iFeature instanceof DataStoreReferenceFeatureContainer.CreateDataStoreReferenceFeature) {
				iRemovalList.add(iFeature);
			}
		}
		feature.removeAll(iRemovalList);

		// Router and data-store create features are added back here in place of the two removed
		// above.
		feature.add(new MappingFeatureContainer().getCreateFeature(this));
		feature.add(new SplitterFeatureContainer().getCreateFeature(this));
		feature.add(new IflRouterFeatureContainer().getCreateFeature(this));
		feature.add(new IflDataStoreFeatureContainer().getCreateFeature(this));

		List<ICoreFeature> featureList = FeatureManager.getFeatures();

		for (ICoreFeature iFeature : featureList) {
			if (iFeature instanceof IFeature) {
				IFeatureContainer container = ((IFeature) iFeature).getFeatureContainer();

				if (container instanceof IShapeFeatureContainer) {
					feature.add(((IShapeFeatureContainer) container).getCreateFeature(this));
				}
			}
		}

		return feature.toArray(new ICreateFeature[feature.size()]);
	}

	/**
	 * Uses the container's move feature only for CallActivity, ServiceTask, ExclusiveGateway,
	 * ParallelGateway, StartEvent and EndEvent objects whose container is a shape container; every
	 * other shape gets the inherited move feature.
	 */
	@Override
	public IMoveShapeFeature getMoveShapeFeature(IMoveShapeContext context) {
		EObject bo = Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(
				context.getPictogramElement());

		IFeatureContainer idTable = null;
		if (bo instanceof BaseElement) {
			idTable = getFeatureContainerForBaseElement((BaseElement) bo);
		}

		if (idTable != null && idTable instanceof IShapeFeatureContainer
				&& (bo instanceof CallActivity || bo instanceof ServiceTask || bo instanceof ExclusiveGateway
						|| bo instanceof ParallelGateway || bo instanceof StartEvent || bo instanceof EndEvent)) {
			return ((IShapeFeatureContainer) idTable).getMoveFeature(this);
		} else {
			return super.getMoveShapeFeature(context);
		}

	}

	/**
	 * Replaces the inherited sequence-flow and message-flow connection features with the
	 * integration sequence-flow and channel versions, and keeps all other inherited connection
	 * features.
	 */
	@Override
	public ICreateConnectionFeature[] getCreateConnectionFeatures() {
		ArrayList<ICreateConnectionFeature> createConnectionFeatures = new ArrayList<ICreateConnectionFeature>(
				Arrays.asList(super.getCreateConnectionFeatures()));
		ArrayList<ICreateConnectionFeature> iRemovalFeatureList = new ArrayList<ICreateConnectionFeature>();
		for (ICreateConnectionFeature iFeature : createConnectionFeatures) {
			if (iFeature instanceof SequenceFlowFeatureContainer.CreateSequenceFlowFeature || iFeature instanceof MessageFlowFeatureContainer.CreateMessageFlowFeature) {
				iRemovalFeatureList.add(iFeature);
			}
		}
		createConnectionFeatures.removeAll(iRemovalFeatureList);

		createConnectionFeatures.add(new IflSequenceFlowFeatureContainer().getCreateConnectionFeature(this));
		createConnectionFeatures.add(new ChannelFeatureContainer().getCreateConnectionFeature(this));

		return createConnectionFeatures.toArray(new ICreateConnectionFeature[createConnectionFeatures.size()]);
	}

	/**
	 * Picks the update feature in branch order. Message flows, sequence flows and participants
	 * always get fixed containers, while CallActivity, ServiceTask and ExclusiveGateway need a
	 * resolved container; any other case uses the inherited update feature.
	 */
	@Override
	public IUpdateFeature getUpdateFeature(IUpdateContext context) {
		ILinkService linkService;
		if (context != null) {
			EObject bo = null;
			linkService = Graphiti.getLinkService();
			bo = linkService.getBusinessObjectForLinkedPictogramElement(context.getPictogramElement());
			IFeatureContainer idTable = null;
			if (bo instanceof BaseElement)
				idTable = getFeatureContainerForBaseElement((BaseElement) bo);

			if (idTable != null && bo instanceof CallActivity)
				return idTable.getUpdateFeature(this);
			else if (bo instanceof MessageFlow)
				return new ChannelFeatureContainer().getUpdateFeature(this);
			else if (bo instanceof SequenceFlow)
				return new IflSequenceFlowFeatureContainer().getUpdateFeature(this);
			else if (bo instanceof Participant)
				return new IflParticipantFeatureContainer().getUpdateFeature(this);				
			else if (idTable != null && bo instanceof ServiceTask)
				return idTable.getUpdateFeature(this);
			else if (idTable != null && bo instanceof ExclusiveGateway)
				return idTable.getUpdateFeature(this);
		}
		return super.getUpdateFeature(context);
	}

	/**
	 * Builds one paste feature only to test canPaste and returns a fresh instance when pasting is
	 * possible; returning null tells Graphiti that pasting is unavailable in this context.
	 */
	public IPasteFeature getPasteFeature(IPasteContext context) {
		IflPasteFeature pasteFeature = new IflPasteFeature(this);
		if (pasteFeature.canPaste(context)) {
			return new IflPasteFeature(this);
		} else {
			return null;
		}
	}

	/**
	 * Resolves the business object from the connection rather than a shape, and sends message
	 * flows and sequence flows to their own reconnection features; anything else uses super.
	 */
	@Override
	public IReconnectionFeature getReconnectionFeature(IReconnectionContext context) {
		if (context != null) {
			EObject bo = Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(
					context.getConnection());
			if (bo instanceof MessageFlow)
				return new ChannelFeatureContainer().getReconnectionFeature(this);
			else if (bo instanceof SequenceFlow)
				return new IflSequenceFlowFeatureContainer().getReconnectionFeature(this);
		}
		return super.getReconnectionFeature(context);
	}

	/**
	 * Every call creates new instances of the fixed custom features, then adds the sub-process
	 * pool and loop-characteristics features, then the inherited defaults, then the
	 * extension-loaded features. The context is used only by the inherited call, so the fixed
	 * features must decide their own applicability.
	 */
	@Override
	public ICustomFeature[] getCustomFeatures(ICustomContext context) {

		List<ICustomFeature> featureList = new ArrayList<ICustomFeature>();
		ICustomFeature[] customFeature = { new AssignMappingFeature(this), new ConfigureChannelFeature(this),
				new LayoutDiagramFeature(this), new DefineConditionFeature(this), new ImportCertificateFeature(this),
				new SetAsDefaultFeature(this), new DefineContentFilterFeature(this),
				new LoadFlowStepTemplateFeature(this), new SwitchToPkcs7EncryptFeature(this),
				new SwitchToPgpEncryptFeature(this), new SwitchToPkcs7DecryptFeature(this),
				new SwitchToPgpDecryptFeature(this), new SwitchToMessageSignFeature(this),
				new SwitchToXMLSignFeature(this), new SwitchToSimpleSignFeature(this),
				new SwitchToVerifySignFeature(this), new SwitchToXMLVerifySignFeature(this),
				new DBStorageDeleteFeature(this), new DBStoragePutFeature(this), new DBStorageSelectFeature(this),
				new DBStorageGetFeature(this), new CopyChannelFeature(this),
				new PasteChannelFeature(this), new CreateMessageMappingFeature(this), new CreateXSLTMappingFeature(
						this), new AssignCustomProcessorFeature(this), new SwitchToContentEnricher(this),
				new SwitchToRequestReply(this), new AssignScriptProcessorFeature(this),
				new CreateScriptFeature(this), new SwitchToXml2CsvConveterFeature(this),
				new SwitchToCsv2XmlConveterFeature(this), new SwitchToSequentialMulticast(this),
				new SwitchToParallelMulticast(this), new SwitchToXML2JSONConverterFeature(this),
				new SwitchToJSON2XmlConverterFeature(this), new SwitchToSendFeature(this),new SwitchToEDItoXMLConverterFeature(this),new SwitchToXmltoEDIConverterFeature(this),
				new SwitchToIDocSplitterFeature(this),
				new SwitchToFSNSplitterFeature(this), new SwitchToGeneralSplitterFeature(this),					
				new SwitchToEdiSplitterFeature(this), new SwitchToEDIValidator(this), new SwitchToXmlValidator(this), new SwitchToPKCSSplitterFeature(this),
				new SwitchToIteratingSplitterFeature(this),
				new SwitchToMessageMapping().getCustomFlowFeature(this), new SwitchToXSLTMapping(this),
				new SwitchToOperationMapping().getCustomFlowFeature(this),
				new SwitchToFSNMapping().getCustomFlowFeature(this), new ShowInformationFeature(this) }; 

		// Inherited features are placed after all integration-specific ones, so the integration
		// entries come first in the returned array.
		ICustomFeature[] defaultFeatures = super.getCustomFeatures(context);

		List<ICustomFeature> customFeaturesAsList = Arrays.asList(customFeature);
		ArrayList<ICustomFeature> customFeaturesList = new ArrayList<ICustomFeature>();
		customFeaturesList.addAll(customFeaturesAsList);
		customFeaturesList.add(new AssignSubProcessPoolFeature(this));
		customFeaturesList.add(new DefineLoopCharacteristicsFeature(this));
		featureList.addAll(customFeaturesList);
		featureList.addAll(Arrays.asList(defaultFeatures));

		// Extension-point features always come last, after the inherited defaults.
		if (!customFeatureList.isEmpty()) {
			featureList.addAll(customFeatureList);
		}

		return featureList.toArray(new ICustomFeature[featureList.size()]);

	}

	/**
	 * Only CallActivity objects with a resolved container, message flows and sequence flows get a
	 * specific layout feature; everything else, including a CallActivity without a container,
	 * falls through to super.
	 */
	@Override
	public ILayoutFeature getLayoutFeature(ILayoutContext context) {
		if (context != null) {

			ILinkService linkService;
			EObject bo = null;
			linkService = Graphiti.getLinkService();
			bo = linkService.getBusinessObjectForLinkedPictogramElement(context.getPictogramElement());

			if (bo instanceof CallActivity) {
				IFeatureContainer idTable = getFeatureContainerForBaseElement((BaseElement) bo);
				if (idTable != null) {
					return idTable.getLayoutFeature(this);
				}
			} else if (bo instanceof MessageFlow)
				return new ChannelFeatureContainer().getLayoutFeature(this);
			else if (bo instanceof SequenceFlow)
				return new IflSequenceFlowFeatureContainer().getLayoutFeature(this);
		}
		return super.getLayoutFeature(context);
	}

	/**
	 * Reads the element's extension attributes and passes its "activityType" value, which may be
	 * null, to the type-based lookup.
	 */
	private IFeatureContainer getFeatureContainerForBaseElement(BaseElement baseElement) {

		List<PropertyType> propTypes = IflPropertyHelper.getBaseElementExtensionAttributes(baseElement);

		Object activityType = IflPropertyHelper.getPropertyTypeValue(propTypes, "activityType");

		return getFeatureContainerByElementType(baseElement, activityType);
	}

	/**
	 * Resolves a container from an element class and a type value. A ServiceTask with a null,
	 * "contentEnricherWithLookup" or "Send" type first tries the request-reply feature; if that is
	 * not a registered IFeature, the checks below still run. The string types "Mapping" and
	 * "Splitter" are tested before the element classes, so for example an ExclusiveGateway typed
	 * "Splitter" gets a SplitterFeatureContainer rather than a router. Returns null when nothing
	 * matches.
	 */
	private IFeatureContainer getFeatureContainerByElementType(BaseElement baseElement, Object elType) {
		boolean isCommunicationElement = baseElement instanceof ServiceTask;

		if (isCommunicationElement && (elType == null || elType.equals("contentEnricherWithLookup") || elType.equals("Send"))) {
			ICoreFeature feature = FeatureManager
					.getFeature(AbstractFeature.Request_Reply_Display_Name, null);

			if (feature != null && feature instanceof IFeature) {
				return ((IFeature) feature).getFeatureContainer();
			}
		}

		if ("Mapping".equals(elType)) {
			return new MappingFeatureContainer();
		} else if ("Splitter".equals(elType)) {
			return new SplitterFeatureContainer();
		} else if (baseElement instanceof ExclusiveGateway) {
			return new IflRouterFeatureContainer();
		} else if (baseElement instanceof StartEvent) {
			return new StartMessageEventFeature();
		} else if (baseElement instanceof EndEvent) {
			return new EndMessageEventFeatureContainer();
		} else if (elType != null) {
			ICoreFeature feature = FeatureManager.getFeature((String) elType, null);

			if (feature != null && feature instanceof IFeature) {

				IFeature i = (IFeature) feature;

				return i.getFeatureContainer();
			}
		}

		return null;
	}

	/**
	 * Every delete request, whatever its context, is wrapped so that IflElementDeleteFeature
	 * receives the inherited delete feature, which may be null, alongside this provider.
	 */
	@Override
	public IDeleteFeature getDeleteFeature(IDeleteContext context) {
		IDeleteFeature deleteFeature = super.getDeleteFeature(context);

		return new IflElementDeleteFeature(this, deleteFeature);
	}
	
	/**
	 * Delegates unchanged to the inherited resize behaviour.
	 */
	@Override
	public IResizeShapeFeature getResizeShapeFeature(IResizeShapeContext context) {
		return super.getResizeShapeFeature(context);
	}
	
	/**
	 * Any BaseElement whose type resolves to a container gets that container's direct-editing
	 * feature; unresolved elements and non-BPMN objects use the inherited one.
	 */
	@Override
	public IDirectEditingFeature getDirectEditingFeature(IDirectEditingContext context) {
	        PictogramElement pe = context.getPictogramElement();
	        EObject bo = Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(pe);

	        if (bo instanceof BaseElement) {
	            IFeatureContainer idTable = getFeatureContainerForBaseElement((BaseElement)bo);
	            if (idTable != null) {
	                return idTable.getDirectEditingFeature(this);
	            }
	        }

	        return super.getDirectEditingFeature(context);
	    }

}
