/*
 * Static helpers for the integration-flow diagram's Graphiti custom features. Most methods take a
 * feature context, resolve its single selected pictogram element to the linked BPMN business
 * object, and test that object's class and its persisted activity type or properties through
 * IflPropertyHelper to decide whether a feature is offered. A second group writes to the model
 * (names, condition expressions, default routes, extension properties), each inside a
 * RecordingCommand executed on the object's transactional editing domain. Selection helpers rerun
 * Graphiti update features on the affected pictogram elements and reselect them. The remaining
 * checks inspect a create or move context's containers to decide where flow elements may be
 * placed; the class keeps no state.
 */
package com.sap.ifl.ui.features.custom;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.TypeType;
import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.ifl.ui.features.AssignMappingFeature;
import com.sap.ifl.ui.properties.endpoint.ParticipantUtil;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Bpmn2Factory;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.bpmn2.Expression;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.bpmn2.FlowNode;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.ParallelGateway;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.bpmn2.ServiceTask;
import org.eclipse.bpmn2.SubProcess;
import org.eclipse.bpmn2.modeler.core.utils.BusinessObjectUtil;
import org.eclipse.bpmn2.modeler.core.utils.FeatureSupport;
import org.eclipse.bpmn2.modeler.core.utils.ModelUtil;
import org.eclipse.core.resources.IProject;
import org.eclipse.dd.di.Diagram;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICreateContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.IMoveShapeContext;
import org.eclipse.graphiti.features.context.ITargetContext;
import org.eclipse.graphiti.features.context.IUpdateContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.platform.IDiagramBehavior;
import org.eclipse.graphiti.platform.IDiagramContainer;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.ui.editor.DiagramEditor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class CustomFeatureUtil {

	/**
	 * Offered only when exactly one pictogram element is selected and the feature provider maps it
	 * to a Diagram from the diagram-interchange package, not Graphiti's own Diagram type. Any
	 * other context type, or an empty or multi-element selection, gives false.
	 */
	public static boolean isAvailableForDiagram(IContext context,
			IFeatureProvider IFeatureProvider) {

		if (context instanceof ICustomContext) {

			PictogramElement[] pes = ((ICustomContext) context)
					.getPictogramElements();
			if (pes != null && pes.length == 1) {
				return IFeatureProvider
						.getBusinessObjectForPictogramElement(pes[0]) instanceof Diagram;
			}
		}

		return false;
	}

	/**
	 * Resolves the selection through AssignMappingFeature's lookup rather than the local
	 * getEobjectForContext, and is true only when that object is a MessageFlow.
	 */
	public static boolean isAvailableForChannel(IContext context) {

		if (context instanceof ICustomContext) {

			final EObject source = AssignMappingFeature
					.getEobjectForContext((ICustomContext) context);

			if (source instanceof MessageFlow)
				return true;
		}
		return false;
	}

	/**
	 * True for a CallActivity whose activity type is any of the ten types tested below, tried in
	 * order until one matches. A multi-selection makes getEobjectForContext return null, so it
	 * also yields false.
	 */
	public static boolean isAvailableForEnricherEncryptorSignerConverter(
			IContext context) {

		if (context instanceof ICustomContext) {
			final EObject bo = getEobjectForContext((ICustomContext) context);
			if (bo instanceof CallActivity) {

				if (IflPropertyHelper.assertActivityType(bo,
						"Enricher")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"SignMessage")) {

					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"SimpleSignMessage")) {

					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"Encrypt")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"PgpEncrypt")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"XMLDigitalSignMessage")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"CsvToXmlConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"XmlToCsvConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"XmlToJsonConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"JsonToXmlConverter")) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns the business object linked to the context's one selected pictogram element. It
	 * returns null when the context is null, has no elements, has more than one, or has a null
	 * entry. The checks that test its result with instanceof therefore answer false for
	 * multi-selections.
	 */
	public static EObject getEobjectForContext(ICustomContext context) {

		if (context != null) {
			final PictogramElement[] peList = context.getPictogramElements();
			if (peList != null && peList.length == 1) {
				final PictogramElement pe = peList[0];
				if (pe != null) {
					return Graphiti.getLinkService()
							.getBusinessObjectForLinkedPictogramElement(pe);
				}
			}
		}
		return null;
	}

	/**
	 * Returns the persisted property map of the single selected element as fetched by
	 * IflPropertyHelper. The context itself must not be null, since getPictogramElements is called
	 * on it without a check.
	 */
	public static Map<Object, Object> collectElementPropertiesFromContext(
			ICustomContext context) {

		// Default result for any selection other than exactly one non-null element.
		Map<Object, Object> elementProperties = new HashMap<Object, Object>();

		final PictogramElement[] peList = context.getPictogramElements();
		if (peList != null && peList.length == 1) {
			final PictogramElement pe = peList[0];
			if (pe != null) {
				BaseElement baseElement = IflPropertyHelper
						.getSelectedBaseElement(pe);
				elementProperties = IflPropertyHelper
						.fetchPersistedValuesForSelectedObject(baseElement);
			}
		}
		return elementProperties;
	}

	/**
	 * True only for a single selected CallActivity whose activity type is Filter. The feature
	 * provider is asked for the business object twice, once for the type test and once for the
	 * cast.
	 */
	public static boolean isAvailableForContentFilter(IContext context,
			IFeatureProvider IFeatureProvider) {

		if (context instanceof ICustomContext) {

			PictogramElement[] pes = ((ICustomContext) context)
					.getPictogramElements();
			if (pes != null
					&& pes.length == 1
					&& IFeatureProvider
							.getBusinessObjectForPictogramElement(pes[0]) instanceof CallActivity
					&& IflPropertyHelper
							.assertActivityType((EObject) IFeatureProvider
									.getBusinessObjectForPictogramElement(pes[0]),
									"Filter")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Offers the update-condition feature for a single selected SequenceFlow that leaves an
	 * ExclusiveGateway, except the gateway's default route, which setAsDefaultRoute keeps free of
	 * a condition. Flows from any other kind of source node give false.
	 */
	public static boolean isAvailableForUpdateCondition(
			IContext context,
			IFeatureProvider IFeatureProvider) {

		if (context instanceof ICustomContext) {

			PictogramElement[] pes = ((ICustomContext) context)
					.getPictogramElements();

			if (pes != null
					&& pes.length == 1
					&& IFeatureProvider
							.getBusinessObjectForPictogramElement(pes[0]) instanceof SequenceFlow) {
				final SequenceFlow iSequenceFlow = (SequenceFlow) IFeatureProvider
						.getBusinessObjectForPictogramElement(pes[0]);
				final FlowNode source = iSequenceFlow.getSourceRef();
				if (source instanceof ExclusiveGateway) {
					// Example: a gateway whose default route id is 'SequenceFlow_2' answers false
					// for that flow and true for 'SequenceFlow_3'. With no default route
					// getDefaultRouteId returns null, equals(null) is false, and every outgoing
					// flow qualifies.
					if (iSequenceFlow.getId().equals(
							getDefaultRouteId((ExclusiveGateway) source)))
						return false;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the id of the gateway's default sequence flow, or null when none is set, so the
	 * caller's equals comparison needs no null check.
	 */
	private static Object getDefaultRouteId(final ExclusiveGateway gateway) {
		final SequenceFlow defaultRoute = gateway.getDefault();
		if (defaultRoute != null) {
			return defaultRoute.getId();
		}
		return null;
	}

	/**
	 * Runs the update feature on the first selected element, selects the whole diagram, then
	 * reselects a pictogram element linked to the same business object. The context must hold at
	 * least one pictogram element, because index 0 is read without a length check.
	 */
	public static void refreshSelection(final ICustomContext context,
			final IFeatureProvider IFeatureProvider,
			final IDiagramBehavior IDiagramBehavior,
			final org.eclipse.graphiti.mm.pictograms.Diagram IDiagram) {

		IFeatureProvider.updateIfPossible(new UpdateContext(context
				.getPictogramElements()[0]));
		IDiagramBehavior.getDiagramContainer().selectPictogramElements(
				new PictogramElement[] { IDiagram });
		EObject uxObject = BusinessObjectUtil
				.getBusinessObjectForPictogramElement(context
						.getPictogramElements()[0]);
		if (uxObject != null) {
			List<PictogramElement> pe = Graphiti.getLinkService()
					.getPictogramElements(
							IFeatureProvider.getDiagramTypeProvider()
									.getDiagram(), uxObject);
			// Only the second linked pictogram element (index 1) is selected, and only when at
			// least two exist. With a single link, or a null business object, the diagram remains
			// the selection.
			if (pe != null && pe.size() > 1) {
				IDiagramBehavior.getDiagramContainer().selectPictogramElements(
						new PictogramElement[] { pe.get(1) });
			}
		}
	}

	/**
	 * Convenience overload that always runs the update feature before selecting.
	 */
	public static void setSelection(final ICustomContext contextForSelection,
			final IDiagramContainer iDiagramContainer) {
		setSelection(contextForSelection, iDiagramContainer, true);
	}

	/**
	 * Does nothing unless the container, the context and its element array are all non-null. An
	 * empty element array still passes this guard, so callers must supply at least one element
	 * when updateRequired is true, since index 0 is then read.
	 */
	public static void setSelection(final ICustomContext contextForSelection,
			final IDiagramContainer iDiagramContainer,
			final boolean updateRequired) {
		if (iDiagramContainer != null && contextForSelection != null
				&& contextForSelection.getPictogramElements() != null) {
			// The update runs only when updateRequired is set and the container has a diagram
			// behavior, and it covers only the first element.
			if (iDiagramContainer.getDiagramBehavior() != null
					&& updateRequired) {
				iDiagramContainer
						.getDiagramTypeProvider()
						.getFeatureProvider()
						.updateIfPossible(
								new UpdateContext(contextForSelection
										.getPictogramElements()[0]));
			}
			// The diagram is selected as an interim step, guarded by the feature-provider check.
			// The next call replaces it with the context's elements, which become the final
			// selection.
			if (iDiagramContainer.getDiagramTypeProvider()
					.getFeatureProvider() != null) {
				iDiagramContainer
						.selectPictogramElements(new PictogramElement[] { iDiagramContainer
								.getDiagramTypeProvider().getDiagram() });
			}
			iDiagramContainer.selectPictogramElements(contextForSelection
					.getPictogramElements());
		}
	}

	/**
	 * Renames the element inside a RecordingCommand on the editing domain of its resource, so the
	 * change goes through that domain's undoable command stack. Elements that are not FlowElements
	 * stay unchanged, though the command still executes. The element must belong to a resource
	 * that has such a domain, or getCommandStack fails on a null domain.
	 */
	public static void updateName(final BaseElement selectedObject,
			final String nameValue) {

		final TransactionalEditingDomain domain = TransactionUtil
				.getEditingDomain(selectedObject.eResource());
		final RecordingCommand command = new RecordingCommand(domain) {
			protected void doExecute() {
				if (selectedObject instanceof FlowElement) {
					((FlowElement) selectedObject).setName(nameValue);
				}
			}
		};
		// execute runs doExecute inside a write transaction on the domain and records the change
		// for undo.
		domain.getCommandStack().execute(command);
	}

	/**
	 * True only for a CallActivity of type Encrypt. Each encrypt and decrypt check here answers
	 * true on the other variant of its pair rather than on the one in its own name.
	 */
	public static boolean isAvailableForPgpEncryptor(IContext context) {

		if (context instanceof ICustomContext) {

			final EObject bo = getEobjectForContext((ICustomContext) context);
			if (bo instanceof CallActivity) {

				if (IflPropertyHelper.assertActivityType(bo,
						"Encrypt")) {
					return true;
				}
			}

		}

		return false;
	}

	/**
	 * True only for a PgpEncrypt CallActivity.
	 */
	public static boolean isAvailableForPkcs7Encryptor(IContext context) {

		if (context instanceof ICustomContext) {
			final EObject bo = getEobjectForContext((ICustomContext) context);
			if (bo instanceof CallActivity) {

				if (IflPropertyHelper.assertActivityType(bo,
						"PgpEncrypt")) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * True only for a Decrypt CallActivity; the following check does the same for PgpDecrypt.
	 */
	public static boolean isAvailableForPgpDecryptor(IContext context) {

		if (context instanceof ICustomContext) {
			final EObject bo = getEobjectForContext((ICustomContext) context);
			if (bo instanceof CallActivity) {

				if (IflPropertyHelper.assertActivityType(bo,
						"Decrypt")) {
					return true;
				}
			}
		}

		return false;
	}

	public static boolean isAvailableForPkcs7Decryptor(IContext context) {

		if (context instanceof ICustomContext) {
			final EObject bo = getEobjectForContext((ICustomContext) context);
			if (bo instanceof CallActivity) {

				if (IflPropertyHelper.assertActivityType(bo,
						"PgpDecrypt")) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * True for a CallActivity whose type is one of six converter or extractor types;
	 * XmlToCsvConverter is the converter type this list leaves out. Note that 'EDI Extractor' is
	 * matched with its space. The five converter checks below follow the same pattern, each
	 * omitting the converter type of its own name.
	 */
	public static boolean isAvailableForXML2CSVConverter(IContext context) {

		if (context instanceof ICustomContext) {

			final EObject bo = getEobjectForContext((ICustomContext) context);
			if (bo instanceof CallActivity) {

				if (IflPropertyHelper.assertActivityType(bo,
						"CsvToXmlConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"XmlToJsonConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"JsonToXmlConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"EDItoXMLConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"XMLtoEDIConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"EDI Extractor")) {
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * Same test, with XmlToCsvConverter allowed and CsvToXmlConverter left out.
	 */
	public static boolean isAvailableForCSV2XMLConverter(IContext context) {

		if (context instanceof ICustomContext) {

			final EObject bo = getEobjectForContext((ICustomContext) context);
			if (bo instanceof CallActivity) {

				if (IflPropertyHelper.assertActivityType(bo,
						"XmlToCsvConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"XmlToJsonConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"JsonToXmlConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"EDItoXMLConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"XMLtoEDIConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"EDI Extractor")) {
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * Allows every listed type except XmlToJsonConverter.
	 */
	public static boolean isAvailableForXML2JSONConverter(IContext context) {

		if (context instanceof ICustomContext) {

			final EObject bo = getEobjectForContext((ICustomContext) context);
			if (bo instanceof CallActivity) {

				if (IflPropertyHelper.assertActivityType(bo,
						"CsvToXmlConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"XmlToCsvConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"JsonToXmlConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"EDItoXMLConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"XMLtoEDIConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"EDI Extractor")) {
					return true;
				}
			}

		}
		return false;

	}

	/**
	 * Allows every listed type except JsonToXmlConverter.
	 */
	public static boolean isAvailableForJSON2XMLConverter(IContext context) {

		if (context instanceof ICustomContext) {

			final EObject bo = getEobjectForContext((ICustomContext) context);
			if (bo instanceof CallActivity) {

				if (IflPropertyHelper.assertActivityType(bo,
						"CsvToXmlConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"XmlToCsvConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"XmlToJsonConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"EDItoXMLConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"XMLtoEDIConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"EDI Extractor")) {
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * Allows every listed type except EDItoXMLConverter.
	 */
	public static boolean isAvailableForEDIToXmlConverter(IContext context) {

		if (context instanceof ICustomContext) {
			final EObject bo = getEobjectForContext((ICustomContext) context);

			if (bo instanceof CallActivity) {
				if (IflPropertyHelper.assertActivityType(bo,
						"CsvToXmlConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"XmlToCsvConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"XmlToJsonConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"JsonToXmlConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"XMLtoEDIConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"EDI Extractor")) {
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * Allows every listed type except XMLtoEDIConverter.
	 */
	public static boolean isAvailableForXMLToEDIConverter(IContext context) {

		if (context instanceof ICustomContext) {
			final EObject bo = getEobjectForContext((ICustomContext) context);
			if (bo instanceof CallActivity) {
				if (IflPropertyHelper.assertActivityType(bo,
						"CsvToXmlConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"XmlToCsvConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"XmlToJsonConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"JsonToXmlConverter")) {

					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"EDItoXMLConverter")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"EDI Extractor")) {
					return true;
				}

			}
		}
		return false;

	}

	/**
	 * True only for a CallActivity of type XmlValidator. The next check mirrors it for
	 * EDIValidator, so each validator check answers on the other validator type.
	 */
	public static boolean isAvailableForEDIValidator(IContext context) {

		if (context instanceof ICustomContext) {
			final EObject bo = getEobjectForContext((ICustomContext) context);
			if (bo instanceof CallActivity) {
				if (IflPropertyHelper.assertActivityType(bo,
						"XmlValidator")) {

					return true;
				}
			}
		}
		return false;

	}

	public static boolean isAvailableForXMLValidator(IContext context) {

		if (context instanceof ICustomContext) {
			final EObject bo = getEobjectForContext((ICustomContext) context);
			if (bo instanceof CallActivity) {
				if (IflPropertyHelper.assertActivityType(bo,
						"EDIValidator")) {
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * Decides whether a Splitter CallActivity may be switched to splitType, and gives false when
	 * its persisted splitType already matches. For Camel, a persisted IteratingSplitter also
	 * counts as a match. Non-Splitters and objects that are not CallActivities give false.
	 */
	public static boolean isSplitterTypeValidForContext(IContext context,
			String splitType) {

		if (context instanceof ICustomContext) {
			final EObject bo = getEobjectForContext((ICustomContext) context);
			if (bo instanceof CallActivity) {
				// Example: requesting 'Camel' on a Splitter whose splitType is 'IteratingSplitter'
				// gives false, while requesting it on a Splitter with any other stored splitType
				// gives true.
				if ("Camel".equals(splitType)) {
					if (IflPropertyHelper.assertActivityType(bo,
							"Splitter")) {
						if (IflPropertyHelper.assertPropertyValue(bo,
								"splitType",
								"Camel")
								|| IflPropertyHelper.assertPropertyValue(bo,
										"splitType",
										"IteratingSplitter"))
							return false;
						else
							return true;
					}
				} else {
					// Any other requested type is compared only for exact equality with the
					// persisted splitType.
					if (IflPropertyHelper.assertActivityType(bo,
							"Splitter")) {
						if (IflPropertyHelper.assertPropertyValue(bo,
								"splitType", splitType))
							return false;
						else
							return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * True for SignMessage or SimpleSignMessage but not XMLDigitalSignMessage. The two signer
	 * checks that follow each leave out a different one of these three types.
	 */
	public static boolean isAvailableForXMLDigitalSigner(IContext context) {

		if (context instanceof ICustomContext) {
			final EObject bo = getEobjectForContext((ICustomContext) context);
			if (bo instanceof CallActivity) {
				if (IflPropertyHelper.assertActivityType(bo,
						"SignMessage")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"SimpleSignMessage")) {
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * Leaves out SignMessage.
	 */
	public static boolean isAvailableForMessageSigner(IContext context) {

		if (context instanceof ICustomContext) {

			final EObject bo = getEobjectForContext((ICustomContext) context);
			if (bo instanceof CallActivity) {
				if (IflPropertyHelper.assertActivityType(bo,
						"XMLDigitalSignMessage")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"SimpleSignMessage")) {
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * Leaves out SimpleSignMessage.
	 */
	public static boolean isAvailableForSimpleMessageSigner(IContext context) {

		if (context instanceof ICustomContext) {

			final EObject bo = getEobjectForContext((ICustomContext) context);
			if (bo instanceof CallActivity) {
				if (IflPropertyHelper.assertActivityType(bo,
						"XMLDigitalSignMessage")) {
					return true;
				} else if (IflPropertyHelper.assertActivityType(bo,
						"SignMessage")) {
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * True only for VerifySign; the next check mirrors it for XMLDigitalVerifySign.
	 */
	public static boolean isAvailableForXMLDigitalVerifySigner(IContext context) {

		if (context instanceof ICustomContext) {
			final EObject bo = getEobjectForContext((ICustomContext) context);
			if (bo instanceof CallActivity) {
				if (IflPropertyHelper.assertActivityType(bo,
						"VerifySign")) {
					return true;
				}
			}
		}
		return false;

	}

	public static boolean isAvailableForVerifySigner(IContext context) {

		if (context instanceof ICustomContext) {
			final EObject bo = getEobjectForContext((ICustomContext) context);
			if (bo instanceof CallActivity) {
				if (IflPropertyHelper.assertActivityType(bo,
						"XMLDigitalVerifySign")) {
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * True for a DBstorage CallActivity whose persisted operation is not already operation, as
	 * judged by assertDBOperation. A CallActivity of any other type returns false at once.
	 */
	public static boolean isAvailableForDBOperation(IContext context,
			String operation) {

		if (context instanceof ICustomContext) {
			final EObject bo = getEobjectForContext((ICustomContext) context);
			if (bo instanceof CallActivity) {
				if (IflPropertyHelper.assertActivityType(bo,
						"DBstorage")
						&& !IflPropertyHelper
								.assertDBOperation(bo, operation)) {
					return true;
				}
				return false;
			}

		}
		return false;

	}

	/**
	 * Offered for a Participant that ParticipantUtil reports as a sender system, unless basic
	 * authentication is enabled on it. Any other selection gives false.
	 */
	public static boolean isAvailableForImportCertificate(IContext context,
			IFeatureProvider IFeatureProvider) {

		if (context instanceof ICustomContext) {

			final EObject bo = getEobjectForContext((ICustomContext) context);
			if (bo instanceof Participant) {
				if (ParticipantUtil.getInstance().isSenderSystem(
						(BaseElement) bo)) {

					if (bo instanceof BaseElement) {
						Object isBasicAuth = ProcessorsPropertyUtil
								.getPersistedValueFromKey(
										(BaseElement) bo,
										"enableBasicAuthentication");
						// The raw persisted value is passed through getParameterizedPropertyValue
						// before it is tested, so the resolved value decides rather than the
						// stored one.
						isBasicAuth = ProcessorsPropertyUtil
								.getParameterizedPropertyValue(
										(BaseElement) bo, isBasicAuth);
						// Boolean.parseBoolean accepts 'true' in any letter case. So 'TRUE' hides
						// the feature, while 'yes', '1' or a missing value leaves it offered.
						if (isBasicAuth != null
								&& Boolean.parseBoolean(isBasicAuth.toString())) {
							return false;
						}
					}

					return true;
				}
			}
		}

		return false;

	}

	/**
	 * Pushes elementProperties into the active IntegrationFlowMultiPageEditor's
	 * ComponentMetadataEditor page, flags that page for refresh through a part property, and for a
	 * MessageFlow reruns updates on its diagram shapes. Nothing happens without an active page, or
	 * when the active editor is of another kind.
	 */
	public static void loadChannel(final ICustomContext context, final Map<String, String> elementProperties) {
		if (context != null) {
			final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			if (page != null) {
				final IEditorPart editorPart = page.getActiveEditor();
				if (editorPart != null && editorPart instanceof IntegrationFlowMultiPageEditor) {
					final IntegrationFlowMultiPageEditor parentEditor = (IntegrationFlowMultiPageEditor) editorPart;
					parentEditor.fireloadElementValues("ComponentMetadataEditor", context, elementProperties);
					parentEditor.setPartProperty("refreshChannelEditor", "ComponentMetadataEditor");
					final EObject element = CustomFeatureUtil.getEobjectForContext(context);
					// Other element types skip the shape update.
					if (element instanceof MessageFlow) {
						updateIfPossible((MessageFlow)element, parentEditor);
					}
				}
			}
		}
	}
	
	/**
	 * Writes the properties onto the selected element, then updates and reselects it through
	 * refreshSelection. Both steps are skipped when there is no active workbench page; the page is
	 * used only as that guard.
	 */
	public static void loadFlowStep(final ICustomContext context, final Map<String, String> elementProperties,
			final IFeatureProvider provider, final IDiagramBehavior digB,
			final org.eclipse.graphiti.mm.pictograms.Diagram diag) {
		if (context != null) {
			final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			if (page != null) {
				// The write comes first, so the update that refreshSelection runs works on the
				// changed element.
				CustomFeatureUtil.loadElementProperties(context, elementProperties);
				CustomFeatureUtil.refreshSelection(context, provider, digB, diag);
			}
		}
	}
	
	/**
	 * For a single selected element that maps to a BaseElement, calls createUpdateDeleteProperty
	 * once per map entry, passing the value before the key. The context must not be null.
	 */
	public static void loadElementProperties(final ICustomContext context, final Map<String, String> elementProperties) {
		final PictogramElement[] peList = context.getPictogramElements();
		if(peList != null && peList.length == 1){
			final PictogramElement pe = peList[0];
			if (pe != null) {
				final BaseElement baseElement = IflPropertyHelper.getSelectedBaseElement(pe);
				if	(baseElement != null) {
					for (final String key : elementProperties.keySet()) {
						IflPropertyHelper.createUpdateDeleteProperty(((String)elementProperties.get(key)), key, baseElement);
					}
				}
			}
		}
	}
	
	/**
	 * Finds every pictogram element linked to the message flow in the graphical page's diagram and
	 * runs that page's update feature on each one. It is skipped when the graphical page is not a
	 * DiagramEditor.
	 */
	private static void updateIfPossible(final MessageFlow element, final IntegrationFlowMultiPageEditor parentEditor) {
		if (parentEditor != null && (parentEditor.getGraphicalEditorPage() instanceof DiagramEditor)) {
			final List<PictogramElement> pictogramElements = Graphiti.getLinkService().
					getPictogramElements(((DiagramEditor) (parentEditor.getGraphicalEditorPage())).getDiagramTypeProvider().getDiagram(), element);
			for (final PictogramElement pe : pictogramElements) {
				 ((DiagramEditor)(parentEditor.getGraphicalEditorPage())).getDiagramTypeProvider().getFeatureProvider().updateIfPossible(new UpdateContext(pe));
			}
		}
	}

	/**
	 * Makes a sequence flow that leaves an ExclusiveGateway the gateway's default route; anything
	 * else is ignored. Within one recording command the flow's condition expression is cleared
	 * first, so the default route holds no condition and isAvailableForUpdateCondition stops
	 * offering one for it.
	 */
	public static void setAsDefaultRoute(final EObject iSequenceFlow) {
		if (iSequenceFlow instanceof SequenceFlow
				&& ((SequenceFlow) iSequenceFlow).getSourceRef() instanceof ExclusiveGateway) {
			final TransactionalEditingDomain domain = TransactionUtil
					.getEditingDomain(iSequenceFlow.eResource());
			final FlowNode source = ((SequenceFlow) iSequenceFlow)
					.getSourceRef();
			final ExclusiveGateway iGateway = (ExclusiveGateway) source;

			final RecordingCommand command = new RecordingCommand(domain) {
				protected void doExecute() {
					((SequenceFlow) iSequenceFlow).setConditionExpression(null);
					// The gateway's 'default' feature is looked up by name on its EClass. It is
					// set only when it is found and does not already point at this flow.
					final EStructuralFeature feature = iGateway
							.eClass()
							.getEStructuralFeature(
									"default");
					if (feature != null && (iGateway).eGet(feature) != iSequenceFlow) {
						(iGateway).eSet(feature, iSequenceFlow);
					}
				}

			};
			domain.getCommandStack().execute(command);
		}
	}

	/**
	 * Replaces the flow's condition with a fresh FormalExpression inside a recording command; a
	 * null flow does nothing.
	 */
	public static void updateExpression(final SequenceFlow sequenceFlow,
			final String expressionValue) {

		if (sequenceFlow != null) {
			final TransactionalEditingDomain domain = TransactionUtil
					.getEditingDomain(sequenceFlow.eResource());

			final RecordingCommand command = new RecordingCommand(domain) {
				protected void doExecute() {
					sequenceFlow.setConditionExpression(null);
					final Expression formalExpression = Bpmn2Factory.eINSTANCE
							.createFormalExpression();
					// ModelUtil.setID gives the new expression its own id before it is attached.
					ModelUtil.setID(formalExpression);

					final EStructuralFeature feature = IflPropertyHelper
							.getFeature(
									formalExpression,
									IflPropertyHelper.ExpressionAttribute.BODY
											.getExpressionAttribute());
					// The body is set only for non-blank input. For null or '   ' the flow still
					// gets an expression, but with no body set.
					if (expressionValue != null
							&& !expressionValue.trim().isEmpty()) {
						formalExpression.eSet(feature, expressionValue);
					}
					sequenceFlow.setConditionExpression(formalExpression);
				}
			};
			domain.getCommandStack().execute(command);
		}

	}

	/**
	 * Returns the body of a SequenceFlow's condition expression. It returns '' when the element is
	 * not a SequenceFlow, has no condition, or its body reads as null, so it never returns null.
	 */
	public static String getConditionFromSequenceFlow(final BaseElement bo) {

		if (bo instanceof SequenceFlow) {
			final SequenceFlow sf = (SequenceFlow) bo;
			final Expression expr = sf.getConditionExpression();
			if (expr != null) {
				final EStructuralFeature feature = IflPropertyHelper
						.getFeature(
								expr,
								IflPropertyHelper.ExpressionAttribute.BODY
										.getExpressionAttribute());
				final String attributeValue = IflPropertyHelper
						.getAttributeValue(expr, feature);
				return attributeValue == null ? "" : attributeValue;
			}
		}

		return "";

	}

	/**
	 * Chooses an image id for signer, verifier and service-task shapes from the linked element's
	 * activity type. The three sign types share one image, while VerifySign and
	 * XMLDigitalVerifySign get different ones. '' means no match, and is also returned for a null
	 * context.
	 */
	public static String getImageId(final IUpdateContext context) {
		if (context != null) {
			final EObject eObject = Graphiti.getLinkService()
					.getBusinessObjectForLinkedPictogramElement(
							context.getPictogramElement());
			if (eObject != null && eObject instanceof CallActivity) {
				CallActivity callActivity = (CallActivity) eObject;
				if (IflPropertyHelper.assertActivityType(callActivity,
						"SignMessage")) {
					return IflImageProvider.IMG_16_Signer;
				} else if (IflPropertyHelper.assertActivityType(callActivity,
						"XMLDigitalSignMessage")) {
					return IflImageProvider.IMG_16_Signer;
				} else if (IflPropertyHelper.assertActivityType(callActivity,
						"SimpleSignMessage")) {
					return IflImageProvider.IMG_16_Signer;
				} else if (IflPropertyHelper.assertActivityType(callActivity,
						"VerifySign")) {
					return IflImageProvider.IMG_16_Verify;
				} else if (IflPropertyHelper.assertActivityType(callActivity,
						"XMLDigitalVerifySign")) {
					return IflImageProvider.IMG_16_XML_Verifier;
				}
			} else if (eObject instanceof ServiceTask) {
				ServiceTask task = (ServiceTask) eObject;
				// Order matters for service tasks: contentEnricherWithLookup is tested first, then
				// Send. Only a task with no activity type at all falls through to the
				// request-reply image.
				if (IflPropertyHelper.assertActivityType(task,
						"contentEnricherWithLookup")) {
					return IflImageProvider.IMG_16_CONTENT_ENRICHER;
				} else if (CustomFeatureUtil
						.isApplicableForServiceCallSend(task)) {
					return IflImageProvider.IMG_16_SEND_TASK;
				} else if (CustomFeatureUtil
						.isApplicableForServiceCallRequestReply(task)) {
					return IflImageProvider.IMG_16_SERVICE_TASK;
				}
			}
		}

		return "";
	}

	/**
	 * Writes the key and value through createUpdateDeleteProperty inside a recording command, but
	 * only for SequenceFlows. For other elements the command still runs and changes nothing.
	 */
	public static void updateValue(final BaseElement selectedObject, final String key, final String value) {

		final TransactionalEditingDomain domain = TransactionUtil
				.getEditingDomain(selectedObject.eResource());
		final RecordingCommand command = new RecordingCommand(domain) {
			protected void doExecute() {
				if (selectedObject instanceof SequenceFlow) {
					IflPropertyHelper.createUpdateDeleteProperty(
							value, key, selectedObject);
				}
			}
		};
		domain.getCommandStack().execute(command);

	}

	/**
	 * True when the target container's element carries the extension attribute type
	 * INTEGRATION_PROCESS, read from its anyAttribute feature map. Each step from the container to
	 * its pictogram element is null-checked first.
	 */
	public static boolean isAvailableForPool(ITargetContext context) {
		if (context != null && context.getTargetContainer() != null && context.getTargetContainer().getGraphicsAlgorithm() != null
				&& context.getTargetContainer().getGraphicsAlgorithm().getPictogramElement() != null) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(context.getTargetContainer().getGraphicsAlgorithm().getPictogramElement());
			if (bo != null) {
				final FeatureMap extensionAttributes = bo.getAnyAttribute();
				if (extensionAttributes != null) {
					// If the type reads as null, the constant-first equals simply returns false.
					final TypeType particapntType = (TypeType) extensionAttributes.get(IflPackage.Literals.DOCUMENT_ROOT__TYPE, true);
					if (TypeType.INTEGRATION_PROCESS.equals(particapntType)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * True only when the source and target containers resolve to elements with the same non-empty
	 * id. Example: moving within 'Participant_1' gives true; moving to 'Participant_2', or from a
	 * container with no resolvable element, gives false.
	 */
	public static boolean isMovingWithinPool(final IMoveShapeContext context) {
		String sourceId = null;
		String targetId = null;
		if (context != null && context.getSourceContainer() != null && context.getSourceContainer().getGraphicsAlgorithm() != null
				&& context.getSourceContainer().getGraphicsAlgorithm().getPictogramElement() != null) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(context.getSourceContainer().getGraphicsAlgorithm().getPictogramElement());
			if (bo != null) {
				sourceId = bo.getId();
			}
		}
		if (context != null && context.getTargetContainer() != null && context.getTargetContainer().getGraphicsAlgorithm() != null
				&& context.getTargetContainer().getGraphicsAlgorithm().getPictogramElement() != null) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(context.getTargetContainer().getGraphicsAlgorithm().getPictogramElement());
			if (bo != null) {
				targetId = bo.getId();
			}
		}
		// A null or empty source id gives false, so two unresolved containers never count as the
		// same.
		if (sourceId != null && !sourceId.isEmpty()) {
			return sourceId.equals(targetId);
		}
		return false;
	}
	
	/**
	 * True only for a ServiceTask whose type is contentEnricherWithLookup.
	 */
	public static boolean isApplicableForServiceCallEnricher(final BaseElement baseElement){
		if(baseElement instanceof ServiceTask && IflPropertyHelper.assertActivityType(baseElement, "contentEnricherWithLookup")){
			return true;
		}
		return false;
	}
	
	/**
	 * True for a ServiceTask with no activity type at all, which getImageId treats as
	 * request-reply.
	 */
	public static boolean isApplicableForServiceCallRequestReply(final BaseElement baseElement){
		if(baseElement instanceof ServiceTask && IflPropertyHelper.getActivityTypeForBaseElement(baseElement) == null ){
			return true;
		}
		return false;
	}
	
	/**
	 * Unlike its sibling checks, this one does not check the element's class, so any element typed
	 * Send qualifies.
	 */
	public static boolean isApplicableForServiceCallSend(final BaseElement baseElement){
		if(IflPropertyHelper.assertActivityType(baseElement, "Send")){
			return true;
		}
		return false;
	}
	
	/**
	 * Multicast and SequentialMulticast are told apart only by activity type, and both require a
	 * ParallelGateway.
	 */
	public static boolean isParallelMulticast(final BaseElement baseElement){
		if(baseElement instanceof ParallelGateway && IflPropertyHelper.assertActivityType(baseElement, "Multicast")){
			return true;
		}
		return false;
	}
	
	public static boolean isSequentialMulticast(final BaseElement baseElement){
		if(baseElement instanceof ParallelGateway && IflPropertyHelper.assertActivityType(baseElement, "SequentialMulticast")){
			return true;
		}
		return false;
	}
	
	/**
	 * True when the target container of the create or move resolves to a SubProcess.
	 */
	public static boolean isAvailableForSubProcess(ITargetContext context) {
		if (context != null && context.getTargetContainer() != null && context.getTargetContainer().getGraphicsAlgorithm() != null
				&& context.getTargetContainer().getGraphicsAlgorithm().getPictogramElement() != null) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(context.getTargetContainer().getGraphicsAlgorithm().getPictogramElement());
			if (bo instanceof SubProcess) {
				return true;
			}
		}
		return false;
	}

	/**
	 * There is no class check here. The resolved object, which is null for a multi-selection, goes
	 * straight to assertActivityType.
	 */
	public static boolean isAvailableForActivityType(IContext context, String processCallActivityType) {

		if (context instanceof ICustomContext) {
			final EObject bo = getEobjectForContext((ICustomContext) context);
			return IflPropertyHelper.assertActivityType(bo, processCallActivityType);
		}

		return false;
	}
	
	/**
	 * Context-based twin of isSequentialMulticast.
	 */
	public static boolean isAvailableForSequentialMulticast(IContext context) {
		if (context instanceof ICustomContext) {

			final EObject bo = getEobjectForContext((ICustomContext) context);
			if(bo instanceof ParallelGateway && IflPropertyHelper.assertActivityType(bo, "SequentialMulticast")){
				return true;
			}
		}
		return false;

	}
	
	/**
	 * A create is allowed into an integration-process pool or into any flow-elements container.
	 */
	public static boolean isValidFlowElementTarget(ICreateContext context){
		final boolean intoParticipant = isAvailableForPool(context);
		final boolean intoFlowElementContainer = FeatureSupport.isTargetFlowElementsContainer(context);
		final boolean intoGroup = FeatureSupport.isTargetGroup(context);
		final boolean isContaintedInParticipantOrLane = 
				(intoParticipant || intoFlowElementContainer) && 
				!intoGroup; // elements should not be contained in groups
		if (isContaintedInParticipantOrLane) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * A move follows the same rule plus isMovingWithinPool, so shapes can be rearranged but not
	 * moved into a different container.
	 */
	public static boolean isValidFlowElementTarget(IMoveShapeContext context){
		final boolean intoParticipant = isAvailableForPool(context);
		final boolean intoFlowElementContainer = FeatureSupport.isTargetFlowElementsContainer(context);
		final boolean intoGroup = FeatureSupport.isTargetGroup(context);
		final boolean isContaintedInParticipantOrLane = 
				(intoParticipant || intoFlowElementContainer) && 
				!intoGroup; // elements should not be contained in groups
		
		if (isContaintedInParticipantOrLane && isMovingWithinPool(context)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Decides whether a mapping CallActivity may be switched to mappingType, and handles two
	 * stored forms. A step with a mappingType property is compared on that property. Otherwise
	 * subActivityType, the hcimapping type, and the mappinguri suffixes and prefixes decide.
	 */
	public static boolean isAvailableForMapping(final IContext context, String mappingType,
			String[] mappingExtensions, String[] prefix) {

		if (context instanceof ICustomContext) {
			final EObject bo = getEobjectForContext((ICustomContext) context);

			if (bo instanceof CallActivity) {
				final List<com.sap.ifl.model.ifl.PropertyType> extensionAttributes = IflPropertyHelper
						.getBaseElementExtensionAttributes((BaseElement) bo);
				final Object mappingTypePersisted = IflPropertyHelper
						.getPropertyTypeValue(extensionAttributes,
								"mappingType");
				// With a persisted mappingType, a Mapping step qualifies only if that value
				// differs from the requested one; any other step gives false.
				if (mappingTypePersisted != null) {
					if (IflPropertyHelper.assertActivityType(bo,
							"Mapping")
							&& !IflPropertyHelper.assertPropertyValue(bo,
									"mappingType", mappingType)) {
						return true;
					}
				} else {
					// Without mappingType, a step whose subActivityType differs is offered at once
					// when its type is hcimapping.
					if (!IflPropertyHelper.assertPropertyValue(bo,
							"subActivityType", mappingType)) {

						if (IflPropertyHelper
								.assertActivityType(
										bo,
										"hcimapping")) {
							return true;
						}

						// Example: with extensions {'.xsl'}, a Mapping whose mappinguri is
						// 'a/b.xsl' sets the flag at the first match and the loop stops. With
						// 'a/b.mmap' and no matching prefix, the flag stays false and the step is
						// offered.
						boolean isExtensionOrPrefixPresent = false;
						if (mappingExtensions != null)
							for (final String mappingExtension : mappingExtensions) {

								isExtensionOrPrefixPresent = IflPropertyHelper
										.assertActivityType(
												bo,
												"Mapping")
										&& IflPropertyHelper
												.assertPropertyValueEndsWith(
														bo,
														"mappinguri",
														mappingExtension);
								if (isExtensionOrPrefixPresent)
									break;
							}
						// Prefixes are tried only when no extension matched, and a null array
						// skips its loop.
						if (prefix != null && !isExtensionOrPrefixPresent) {
							if (prefix != null)
								for (final String prefixValue : prefix) {

									isExtensionOrPrefixPresent = IflPropertyHelper
											.assertActivityType(
													bo,
													"Mapping")
											&& IflPropertyHelper
													.assertPropertyValueStartsWith(
															bo,
															"mappinguri",
															prefixValue);
									if (isExtensionOrPrefixPresent)
										break;
								}
						}

						// A suffix or prefix match gives false; otherwise only a Mapping step is
						// offered.
						if (isExtensionOrPrefixPresent) {
							return false;
						} else {
							if (IflPropertyHelper.assertActivityType(bo,
									"Mapping")) {
								return true;
							}
							return false;
						}
					}

					// Reached only when the persisted subActivityType equals mappingType.
					if (IflPropertyHelper.assertActivityType(bo,
							"Mapping")
							&& !IflPropertyHelper.assertPropertyValue(bo,
									"subActivityType", mappingType)) {
						return true;
					}
				}
			}
		}
		return false;

	}
	
	/**
	 * True for any CallActivity of type Mapping, whatever its mapping kind.
	 */
	public static boolean isAvailableForHeaderXSLTMapping(final IContext context) {

		if (context instanceof ICustomContext) {
			final EObject bo = getEobjectForContext((ICustomContext) context);

			if (bo instanceof CallActivity) {
				if (IflPropertyHelper.assertActivityType(bo,
						"Mapping")) {
					return true;
				}
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Unlike the single-selection helpers, this scans every selected pictogram element and all
	 * objects linked to each, and returns the first BaseElement in that order. The context must be
	 * an ICustomContext, since the unchecked cast throws a ClassCastException otherwise.
	 */
	public static BaseElement getBaseElementFromContext(final IContext context) {

		PictogramElement[] pes = ((ICustomContext) context)
				.getPictogramElements();
		if (pes != null) {
			for (PictogramElement pictogramElement : pes) {
				EObject[] bos = Graphiti.getLinkService()
						.getAllBusinessObjectsForLinkedPictogramElement(
								pictogramElement);
				if (bos != null) {
					for (EObject eObject : bos) {
						if (eObject instanceof BaseElement) {
							return (BaseElement) eObject;
						}
					}
				}
			}
		} else
			return null;
		return null;
	}
	
	/**
	 * Returns the project only when the diagram behavior's container is an
	 * IntegrationFlowEditorPage. It returns null for a null provider or any other container type.
	 */
	public static IProject getProjectFromDigramTypeProvider(
			final IDiagramTypeProvider diagramTypeProvider) {

		if (diagramTypeProvider != null) {
			final IDiagramContainer diagramContainer = diagramTypeProvider
					.getDiagramBehavior().getDiagramContainer();
			if (diagramContainer != null && diagramContainer instanceof IntegrationFlowEditorPage) {
				final IntegrationFlowEditorPage page = (IntegrationFlowEditorPage)diagramContainer;
				return page.getProject();
			}
		}

		return null;
	}

	/**
	 * Direct editing is allowed for an Enricher whose version does not match '1.0' and for any
	 * Variables step. Every other object, CallActivity or not, gives false.
	 */
	public static boolean canDirectEdit(Object object) {
		if (object instanceof CallActivity) {

			if (IflPropertyHelper.assertActivityType(
					(EObject) object,
					"Enricher")
					&& !IflPropertyHelper.assertVersionMatch((EObject) object,
							"1.0"))
				return true;
			else if (IflPropertyHelper.assertActivityType(
					(EObject) object,
					"Variables")) {
				return true;
			}

			else
				return false;
		}
		return false;
	}
}
