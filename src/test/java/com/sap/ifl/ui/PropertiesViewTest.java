/*
 * Opens integration flows generated from patterns in the flow editor and selects elements so the
 * Properties view shows their tabs. It finds sections and controls by walking the SWT tree or
 * reading private fields by reflection, and imitates user input by setting values and firing
 * listeners. Results are read back from the live model through ProcessorsPropertyUtil and from the
 * saved file. Every UI test calls open first, which sets the editor, page and file fields that the
 * other helpers read; select must then choose the element and tab before any section or field
 * lookup. The After method closes all editors without saving.
 */
package com.sap.ifl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.Collaboration;
import org.eclipse.bpmn2.Definitions;
import org.eclipse.bpmn2.DataStoreReference;
import org.eclipse.bpmn2.EndEvent;
import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.bpmn2.FormalExpression;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.datatypes.ILocation;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.impl.CreateContext;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.palette.IPaletteCompartmentEntry;
import org.eclipse.graphiti.palette.IToolEntry;
import org.eclipse.graphiti.palette.impl.ObjectCreationToolEntry;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.junit.After;
import org.junit.Test;

import com.sap.ifl.pattern.IPatternSelection;
import com.sap.ifl.pattern.impl.ContentBasedRoutingPattern;
import com.sap.ifl.pattern.impl.MappingPattern;
import com.sap.ifl.pattern.impl.PointToPointPattern;
import com.sap.ifl.pattern.impl.SplitterPattern;
import com.sap.ifl.ui.data.store.feature.DataStorePropertySection;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.ifl.ui.properties.AbstractPropertySectionMessageFlow;
import com.sap.ifl.ui.properties.AdvancePropertySectionCollaborationV11;
import com.sap.ifl.ui.properties.AdvancePropertySectionCustomConfig;
import com.sap.ifl.ui.properties.AdvancePropertySectionCustomError;
import com.sap.ifl.ui.properties.AdvancePropertySectionGateway;
import com.sap.ifl.ui.properties.AdvancePropertySectionIntegrationFlow;
import com.sap.ifl.ui.properties.AdvancePropertySectionInterface;
import com.sap.ifl.ui.properties.AdvancePropertySectionSequenceFlow;
import com.sap.ifl.ui.properties.AdvancedPropertySectionActivity;
import com.sap.ifl.ui.properties.AdvancedPropertySectionIdoc_Splitter;
import com.sap.ifl.ui.properties.PropertySectionEscalationEndEvent;
import com.sap.ifl.ui.properties.SequenceFlowWrapper;
import com.sap.ifl.ui.properties.mapping.AdvancePropertySectionXSLTMapping;
import com.sap.ifl.ui.properties.GeneralPropertySectionV2;
import com.sap.ifl.ui.properties.Messages;
import com.sap.ifl.ui.properties.endpoint.AdvancedPropertySectionEndpoint;
import com.sap.ifl.ui.properties.endpoint.GeneralDetailsPropertySectionEndPoints;
import com.sap.ifl.ui.properties.endpoint.GeneralEndPointPropertySection;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.ifl.ui.utils.ControlDecorationHelper;
import com.sap.ifl.ui.wsdl.browse.ImportWsdl;
import com.sap.ifl.ui.wsdl.browse.WsdlParser;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;
import com.sap.it.ide.ifl.ui.custom.actions.ProcessCallPropertySectionForLooping;
import com.sap.it.ide.ifl.ui.custom.actions.ProcessCallUtility;
import com.sap.it.ide.ui.core.api.pluggablity.AbstractFeature;
import com.sap.it.ide.ui.core.dialog.GenericSelectionDialog;
import com.sap.it.ide.ui.core.extension.FeatureManager;
import com.sap.it.ide.ui.core.extension.ICoreFeature;

/** The Properties view shows the project's sections for the selected element and writes what is typed to the model. */
public class PropertiesViewTest {

	/**
	 * Set by open and read by select, element, create and assertSaved; null until a test has
	 * called open.
	 */
	private IEditorPart editor;
	private IntegrationFlowEditorPage page;
	private IFile file;

	@After
	public void closeEditors() {
		// Passing false discards unsaved changes, so an edit left unsaved by a failed test does
		// not block closing.
		TestFlows.page().closeAllEditors(false);
	}

	@Test
	public void integrationFlowDescriptionIsSaved() throws Exception {
		open(new PointToPointPattern());
		// Collaboration_1 has no shape of its own, so select clears the selection and the sheet
		// shows the diagram's tabs.
		TabbedPropertySheetPage sheet = select("Collaboration_1", "general");
		section(sheet, AdvancePropertySectionIntegrationFlow.class);
		// The field after this label holds the flow name that open gave the file, "Flow".
		assertEquals("Flow", ((Text) field(sheet, Messages.AdvancePropertySectionMapping_1)).getText()); //$NON-NLS-1$
		type((Text) field(sheet, Messages.AdvancePropertySectionIntegrationFlow_1), "Orders to ERP"); //$NON-NLS-1$
		// The typed text becomes the collaboration's first documentation entry.
		assertEquals("Orders to ERP", ((Collaboration) element("Collaboration_1")).getDocumentation().get(0).getText()); //$NON-NLS-1$
		assertSaved("Orders to ERP"); //$NON-NLS-1$
	}

	@Test
	public void integrationProcessNameTransactionAndTimeout() throws Exception {
		open(new PointToPointPattern());
		TabbedPropertySheetPage sheet = select("Participant_Process", "general"); //$NON-NLS-1$ //$NON-NLS-2$
		Text name = (Text) field(section(sheet, GeneralPropertySectionV2.class), "nameText"); //$NON-NLS-1$
		assertEquals("Integration Process", name.getText()); //$NON-NLS-1$
		// Selecting the element and filling the sheet must not modify the model.
		assertFalse(editor.isDirty());
		type(name, "Main"); //$NON-NLS-1$
		assertEquals("Main", ((Participant) element("Participant_Process")).getName()); //$NON-NLS-1$ //$NON-NLS-2$
		// The timeout field is found by its label and stored on the referenced process as
		// transactionTimeout.
		type((Text) field(sheet, Messages.GeneralPropertySectionV2_6), "45"); //$NON-NLS-1$
		assertEquals("45", prop(((Participant) element("Participant_Process")).getProcessRef(), "transactionTimeout")); //$NON-NLS-1$
		Combo transaction = (Combo) field(sheet, Messages.GeneralPropertySectionV2_2);
		// Choosing this transaction option stores "Not Required", and the timeout field's
		// composite is hidden, so find skips it and returns null below.
		choose(transaction, Messages.GeneralPropertySectionV2_1);
		assertEquals("Not Required", prop(((Participant) element("Participant_Process")).getProcessRef(), "transactionalHandling")); //$NON-NLS-1$
		assertNull(find(sheet.getControl(), Messages.GeneralPropertySectionV2_6));
		assertSaved("name=\"Main\""); //$NON-NLS-1$
		// Clearing the name is followed by a fresh select, which rebuilds the sheet; the rebuilt
		// name field must then show its error decoration.
		type(name, ""); //$NON-NLS-1$
		sheet = select("Participant_Process", "general"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(decorated((Text) field(section(sheet, GeneralPropertySectionV2.class), "nameText"))); //$NON-NLS-1$
	}

	@Test
	public void senderNameAuthorisationAndCertificates() throws Exception {
		open(new PointToPointPattern());
		TabbedPropertySheetPage sheet = select("Participant_Sender", "general"); //$NON-NLS-1$ //$NON-NLS-2$
		Text name = (Text) field(section(sheet, GeneralEndPointPropertySection.class), "nameText"); //$NON-NLS-1$
		GeneralDetailsPropertySectionEndPoints details = section(sheet, GeneralDetailsPropertySectionEndPoints.class);
		type(name, "Shop"); //$NON-NLS-1$
		Participant sender = (Participant) element("Participant_Sender"); //$NON-NLS-1$
		assertEquals("Shop", sender.getName()); //$NON-NLS-1$
		// An empty name shows the decoration and typing a name again hides it.
		type(name, ""); //$NON-NLS-1$
		assertTrue(decorated(name));
		type(name, "Shop"); //$NON-NLS-1$
		assertFalse(decorated(name));

		Button add = button(sheet.getControl(), Messages.AdvancePropertySectionEndPoints_5);
		assertTrue(add.isEnabled());
		// Adds the first row to the certificate table so that edit can write to row 0.
		click(add);
		TableViewer viewer = (TableViewer) field(details, "tableViewer"); //$NON-NLS-1$
		// Column 0 of row 0 is persisted as subject0 and column 1 as issuer0.
		edit(viewer, 0, "CN=shop"); //$NON-NLS-1$
		edit(viewer, 1, "CN=ca"); //$NON-NLS-1$
		assertEquals("CN=shop", prop(sender, "subject0")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("CN=ca", prop(sender, "issuer0")); //$NON-NLS-1$ //$NON-NLS-2$
		// Turning on this option stores enableBasicAuthentication as true and disables the add
		// button.
		click(button(sheet.getControl(), Messages.GeneralDetailsPropertySectionEndPoints_2));
		assertEquals("true", prop(sender, "enableBasicAuthentication")); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(add.isEnabled());
		assertSaved("CN=shop"); //$NON-NLS-1$
		// Only checks that the advanced tab of the sender contains the endpoint section.
		section(select("Participant_Sender", "advanced"), AdvancedPropertySectionEndpoint.class); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void channelNameAndInterface() throws Exception {
		open(new PointToPointPattern());
		TabbedPropertySheetPage sheet = select("MessageFlow_1", "general"); //$NON-NLS-1$ //$NON-NLS-2$
		Text name = (Text) field(section(sheet, AbstractPropertySectionMessageFlow.class), "nameText"); //$NON-NLS-1$
		// The pattern names the sender channel "SOAP".
		assertEquals("SOAP", name.getText()); //$NON-NLS-1$
		type(name, "Orders"); //$NON-NLS-1$
		assertEquals("Orders", ((MessageFlow) element("MessageFlow_1")).getName()); //$NON-NLS-1$ //$NON-NLS-2$
		assertSaved("name=\"Orders\""); //$NON-NLS-1$
		sheet = select("MessageFlow_1", "advanced"); //$NON-NLS-1$ //$NON-NLS-2$
		// On the advanced tab the interface name is shown read-only.
		assertFalse(((Text) field(section(sheet, AdvancePropertySectionInterface.class), "interfaceNameTxt")).getEditable()); //$NON-NLS-1$
	}

	@Test
	public void routerAlertDefaultRouteAndCondition() throws Exception {
		open(new ContentBasedRoutingPattern());
		TabbedPropertySheetPage sheet = select("ExclusiveGateway_1", "advanced"); //$NON-NLS-1$ //$NON-NLS-2$
		AdvancePropertySectionGateway router = section(sheet, AdvancePropertySectionGateway.class);
		// raiseAlert is a private checkbox field of the section; click toggles it and fires its
		// listeners.
		click((Button) field(router, "raiseAlert")); //$NON-NLS-1$
		ExclusiveGateway gateway = (ExclusiveGateway) element("ExclusiveGateway_1"); //$NON-NLS-1$
		assertEquals("true", prop(gateway, "raiseAlert")); //$NON-NLS-1$ //$NON-NLS-2$
		CheckboxTableViewer routes = (CheckboxTableViewer) field(router, "viewer"); //$NON-NLS-1$
		// The gateway has two outgoing routes listed in the table.
		assertEquals(2, routes.getTable().getItemCount());
		SequenceFlow route1 = (SequenceFlow) element("SequenceFlow_2"); //$NON-NLS-1$
		// Checking a route makes it the gateway's default and leaves it without a condition
		// expression.
		checkRoute(routes, route1);
		assertEquals(route1, gateway.getDefault());
		assertNull(route1.getConditionExpression());
		assertSaved("default=\"SequenceFlow_2\""); //$NON-NLS-1$
		// checking the other route and then the first again makes the first the default once more
		checkRoute(routes, (SequenceFlow) element("SequenceFlow_3")); //$NON-NLS-1$
		checkRoute(routes, route1);
		assertEquals(route1, gateway.getDefault());

		// The name and condition are typed on the other route's own advanced tab.
		sheet = select("SequenceFlow_3", "advanced"); //$NON-NLS-1$ //$NON-NLS-2$
		AdvancePropertySectionSequenceFlow route = section(sheet, AdvancePropertySectionSequenceFlow.class);
		type((Text) field(route, "txtName"), "Rest"); //$NON-NLS-1$ //$NON-NLS-2$
		// The name is read through its EMF feature generically, by feature name.
		assertEquals("Rest", element("SequenceFlow_3").eGet(element("SequenceFlow_3").eClass().getEStructuralFeature("name"))); //$NON-NLS-1$
		type((Text) field(route, "expressionText"), "/order/id = '1'"); //$NON-NLS-1$ //$NON-NLS-2$
		FormalExpression condition = (FormalExpression) ((SequenceFlow) element("SequenceFlow_3")).getConditionExpression(); //$NON-NLS-1$
		// The condition expression's body holds the typed text unchanged.
		assertEquals("/order/id = '1'", condition.eGet(condition.eClass().getEStructuralFeature("body"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Matches by identity on the wrapped flow and, for that item, sets the check state and then
	 * sends a Selection event with detail CHECK and the item. This is how an SWT check table
	 * reports a toggle; setChecked alone notifies no listener.
	 */
	private static void checkRoute(CheckboxTableViewer routes, SequenceFlow route) {
		for (TableItem item : routes.getTable().getItems()) {
			if (((SequenceFlowWrapper) item.getData()).getSequenceFlow() == route) {
				item.setChecked(true);
				Event check = new Event();
				check.item = item;
				check.detail = SWT.CHECK;
				routes.getTable().notifyListeners(SWT.Selection, check);
			}
		}
	}

	@Test
	public void mappingOutputFormat() throws Exception {
		// The replacement adds a mappinguri property right after activityType, so the mapping
		// points at an .xsl file.
		open(new MappingPattern(), "<key>activityType</key><value>Mapping</value></ifl:property>", //$NON-NLS-1$
				"<key>activityType</key><value>Mapping</value></ifl:property><ifl:property><key>mappinguri</key><value>dir://mapping/a.xsl</value></ifl:property>"); //$NON-NLS-1$
		TabbedPropertySheetPage sheet = select("CallActivity_1", "advanced"); //$NON-NLS-1$ //$NON-NLS-2$
		AdvancePropertySectionXSLTMapping mapping = section(sheet, AdvancePropertySectionXSLTMapping.class);
		Combo format = (Combo) field(mapping, "outputFormatCombo"); //$NON-NLS-1$
		// The output format combo is visible for this XSL mapping.
		assertTrue(format.isVisible());
		choose(format, format.getItem(1));
		// The chosen entry's text is stored as mappingoutputformat.
		assertEquals(format.getItem(1), prop(element("CallActivity_1"), "mappingoutputformat")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The mouse rests on the mapping step (the editor asks for its context buttons); Browse... lists the project's mappings. */
	@Test
	public void mappingBrowseListsTheProjectsMappingsAfterHover() throws Exception {
		open(new MappingPattern());
		// Creates the folder the Browse dialog is expected to list, with one .mmap file in it.
		file.getProject().getFolder("src/main/resources/mapping").create(true, true, null); //$NON-NLS-1$
		TestFlows.write(file.getProject().getFile("src/main/resources/mapping/Hovered.mmap"), "<mapping/>"); //$NON-NLS-1$ //$NON-NLS-2$
		// The call activity's shape location relative to the diagram; the hover below lands 5
		// pixels right of and below its top-left corner.
		ILocation at = Graphiti.getPeLayoutService().getLocationRelativeToDiagram((Shape) page.getDiagramTypeProvider()
				.getFeatureProvider().getPictogramElementForBusinessObject(element("CallActivity_1"))); //$NON-NLS-1$
		Event hover = new Event();
		hover.x = at.getX() + 5;
		hover.y = at.getY() + 5;
		// Sends MouseHover to the graphical viewer's control, which makes the editor ask for the
		// shape's context buttons before the Browse click.
		page.getGraphicalViewer().getControl().notifyListeners(SWT.MouseHover, hover);
		TabbedPropertySheetPage sheet = select("CallActivity_1", "advanced"); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> listed = new ArrayList<>();
		// The check runs from a timer because the dialog holds the event loop once Browse is
		// clicked. The timer finds the shell whose data is the dialog, copies its table texts and
		// closes the shell, which lets the click return.
		Display.getCurrent().timerExec(500, () -> {
			for (Shell shell : Display.getCurrent().getShells()) {
				if (shell.getData() instanceof GenericSelectionDialog) {
					try {
						for (TableItem item : ((TableViewer) field(shell.getData(), "viewer")).getTable().getItems()) { //$NON-NLS-1$
							listed.add(item.getText());
						}
					} catch (ReflectiveOperationException e) {
						// A Runnable cannot throw checked exceptions, so the reflective failure is
						// wrapped.
						throw new IllegalStateException(e);
					}
					shell.close();
				}
			}
		});
		click(button(sheet.getControl(), Messages.AdvancePropertySectionMapping_3));
		// Exactly one entry is listed, the file's name without its .mmap extension.
		assertEquals("[Hovered]", listed.toString()); //$NON-NLS-1$
	}

	@Test
	public void idocSplitterName() throws Exception {
		open(new SplitterPattern());
		TabbedPropertySheetPage sheet = select("CallActivity_1", "advanced"); //$NON-NLS-1$ //$NON-NLS-2$
		Text name = (Text) field(section(sheet, AdvancedPropertySectionIdoc_Splitter.class), "txtName"); //$NON-NLS-1$
		type(name, "Split IDocs"); //$NON-NLS-1$
		// The text in txtName is persisted as the activityName property.
		assertEquals("Split IDocs", prop(element("CallActivity_1"), "activityName")); //$NON-NLS-1$ //$NON-NLS-2$
		assertSaved("Split IDocs"); //$NON-NLS-1$
	}

	@Test
	public void escalationEndEventErrorCode() throws Exception {
		open(new PointToPointPattern());
		// Created through the palette tool with this label.
		EndEvent end = (EndEvent) create("Escalation End"); //$NON-NLS-1$
		BaseElement escalation = end.getEventDefinitions().get(0);
		// A new escalation end's first event definition starts with error code ERROR, which the
		// combo shows as "Error".
		assertEquals("ERROR", prop(escalation, PropertySectionEscalationEndEvent.ERROR_CODE_PROP_NAME)); //$NON-NLS-1$
		TabbedPropertySheetPage sheet = select(end.getId(), "general"); //$NON-NLS-1$
		Combo code = (Combo) field(section(sheet, PropertySectionEscalationEndEvent.class), "errorCodeCombo"); //$NON-NLS-1$
		assertEquals("Error", code.getText()); //$NON-NLS-1$
		choose(code, "Timeout"); //$NON-NLS-1$
		// Choosing "Timeout" stores both the code and its matching description.
		assertEquals("TIMEOUT", prop(escalation, PropertySectionEscalationEndEvent.ERROR_CODE_PROP_NAME)); //$NON-NLS-1$
		assertEquals("Message processing did not finish in time", prop(escalation, PropertySectionEscalationEndEvent.ERROR_DESCRIPTION_PROP_NAME)); //$NON-NLS-1$
		assertSaved("TIMEOUT"); //$NON-NLS-1$
	}

	@Test
	public void dataStoreNameAndType() throws Exception {
		open(new PointToPointPattern());
		// No palette label matches here, so create finds the create feature by its class simple
		// name.
		DataStoreReference store = (DataStoreReference) create("IflDataStoreCreateFeatureContainer"); //$NON-NLS-1$
		TabbedPropertySheetPage sheet = select(store.getId(), "general"); //$NON-NLS-1$
		DataStorePropertySection section = section(sheet, DataStorePropertySection.class);
		type((Text) field(section, "txtName"), "Orders"); //$NON-NLS-1$ //$NON-NLS-2$
		// The name goes both to the reference element and, as dataStoreName, to the data store it
		// refers to.
		assertEquals("Orders", store.getName()); //$NON-NLS-1$
		assertEquals("Orders", prop(store.getDataStoreRef(), "dataStoreName")); //$NON-NLS-1$ //$NON-NLS-2$
		choose((Combo) field(section, "dataStoreType"), "Audit Log"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Audit Log", prop(store.getDataStoreRef(), "dataStoreType")); //$NON-NLS-1$ //$NON-NLS-2$
		assertSaved("Audit Log"); //$NON-NLS-1$
	}

	@Test
	public void integrationFlowRuntimeErrorAndCustomSettings() throws Exception {
		// custom configuration is shown in this mode only
		System.setProperty(com.sap.it.ide.ui.core.util.Util.POC_MODE_PROPERTY, "true"); //$NON-NLS-1$
		// The finally block clears the system property so that later tests run without this mode.
		try {
			open(new PointToPointPattern());
			TabbedPropertySheetPage sheet = select("Collaboration_1", "advanced"); //$NON-NLS-1$ //$NON-NLS-2$
			section(sheet, AdvancePropertySectionCollaborationV11.class);
			BaseElement flow = element("Collaboration_1"); //$NON-NLS-1$
			// This field is found by its literal label text.
			type((Text) field(sheet, "Allowed Headers:"), "SenderId|ReceiverId"); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("SenderId|ReceiverId", prop(flow, "allowedHeaderList")); //$NON-NLS-1$ //$NON-NLS-2$
			click((Button) field(section(sheet, AdvancePropertySectionCustomError.class), "returnExceptionCheckbox")); //$NON-NLS-1$
			assertEquals("true", prop(flow, "returnExceptionToSender")); //$NON-NLS-1$ //$NON-NLS-2$
			type((Text) field(section(sheet, AdvancePropertySectionCustomConfig.class), "proxyText"), "proxy:8080"); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("proxy:8080", prop(flow, "proxy")); //$NON-NLS-1$ //$NON-NLS-2$
			assertSaved("SenderId|ReceiverId"); //$NON-NLS-1$
		} finally {
			System.clearProperty(com.sap.it.ide.ui.core.util.Util.POC_MODE_PROPERTY);
		}
	}

	/**
	 * The replacements turn the mapping into a process call and add standardLoopCharacteristics,
	 * so the looping section appears on the general tab.
	 */
	@Test
	public void processCallLoopConditionAndMaximum() throws Exception {
		open(new MappingPattern(), "<value>Mapping</value>", "<value>ProcessCallElement</value>", //$NON-NLS-1$ //$NON-NLS-2$
				"</bpmn2:callActivity>", "<bpmn2:standardLoopCharacteristics id=\"Loop_1\"/></bpmn2:callActivity>"); //$NON-NLS-1$ //$NON-NLS-2$
		TabbedPropertySheetPage sheet = select("CallActivity_1", "general"); //$NON-NLS-1$ //$NON-NLS-2$
		ProcessCallPropertySectionForLooping loop = section(sheet, ProcessCallPropertySectionForLooping.class);
		CallActivity call = (CallActivity) element("CallActivity_1"); //$NON-NLS-1$
		type((Text) field(loop, "txtExpression"), "/order/more = 'true'"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("/order/more = 'true'", ProcessCallUtility.getPersistedExpressionValue(call)); //$NON-NLS-1$
		type((Text) field(loop, "txtMaxLoops"), "5"); //$NON-NLS-1$ //$NON-NLS-2$
		// The loop maximum and the expression are read back through ProcessCallUtility rather than
		// prop.
		assertEquals("5", ProcessCallUtility.getPersistedLoopMaxValue(call)); //$NON-NLS-1$
		assertSaved("/order/more"); //$NON-NLS-1$
	}

	/** A pluggable step as another plug-in contributes it: a feature with a property form of one text field. */
	public static class PluggableStep extends AbstractFeature {
		/**
		 * The step's name is both its activity type value and its keyset name; field is the id of
		 * its single text key.
		 */
		private final String name;
		private final String field;

		public PluggableStep(String name, String field) {
			this.name = name;
			this.field = field;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public InputStream getPropertyXml() {
			// One keyset named after the step, with one editable String key whose UI label is the
			// field id plus a colon. That is why the test looks the control up as "stepTimeout:".
			return new ByteArrayInputStream(("<properties><keyset name=\"" + name + "\" uilabel=\"" + name + "\"><key type=\"String\">" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ "<id>" + field + "</id><uilabel>" + field + ":</uilabel><isEditable>true</isEditable><uiInformation>t</uiInformation>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ "</key></keyset></properties>").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		}
	}

	/** Two pluggable steps in one flow: each shows its own form and saves to its own element. */
	@Test
	@SuppressWarnings("unchecked")
	public void pluggableStepForms() throws Exception {
		// Triggers FeatureManager's loading first, so the static map read below already holds the
		// registered features before the two steps are added.
		FeatureManager.getFeatures();
		java.lang.reflect.Field registered = FeatureManager.class.getDeclaredField("features"); //$NON-NLS-1$
		registered.setAccessible(true);
		// The private static features map is read by reflection, which is why the field is read
		// with a null owner.
		Map<ICoreFeature, List<String>> features = (Map<ICoreFeature, List<String>>) registered.get(null);
		PluggableStep step = new PluggableStep("TestStep", "stepTimeout"), other = new PluggableStep("OtherStep", "otherLimit"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		features.put(step, null); // as FeatureManager loads them from the feature extension point
		features.put(other, null);
		try {
			// Replacements: CallActivity_1's type becomes TestStep, a second call activity of type
			// OtherStep is appended to the process, and a shape for it is inserted ahead of
			// CallActivity_1's shape so it can be selected.
			open(new MappingPattern(), "<value>Mapping</value>", "<value>TestStep</value>", "</bpmn2:process>", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					"<bpmn2:callActivity id=\"CallActivity_2\" name=\"Other\"><bpmn2:extensionElements><ifl:property><key>activityType</key>" //$NON-NLS-1$
							+ "<value>OtherStep</value></ifl:property></bpmn2:extensionElements></bpmn2:callActivity></bpmn2:process>", //$NON-NLS-1$
					"<bpmndi:BPMNShape bpmnElement=\"CallActivity_1\"", "<bpmndi:BPMNShape bpmnElement=\"CallActivity_2\" id=\"BPMNShape_CallActivity_2\">" //$NON-NLS-1$ //$NON-NLS-2$
							+ "<dc:Bounds x=\"342\" y=\"280\" width=\"100\" height=\"60\"/></bpmndi:BPMNShape><bpmndi:BPMNShape bpmnElement=\"CallActivity_1\""); //$NON-NLS-1$
			TabbedPropertySheetPage sheet = select("CallActivity_1", "advanced"); //$NON-NLS-1$ //$NON-NLS-2$
			section(sheet, AdvancedPropertySectionActivity.class);
			// The form comes from PluggableStep's property XML, so the label is "stepTimeout:".
			type((Text) field(sheet, "stepTimeout:"), "10"); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("10", prop(element("CallActivity_1"), "stepTimeout")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Selecting the second element must show OtherStep's own form, and its value must land
			// on CallActivity_2.
			sheet = select("CallActivity_2", "advanced"); //$NON-NLS-1$ //$NON-NLS-2$
			type((Text) field(sheet, "otherLimit:"), "3"); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("3", prop(element("CallActivity_2"), "otherLimit")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertSaved("otherLimit"); //$NON-NLS-1$
		} finally {
			// Removing both steps keeps them out of the feature map for later tests.
			features.remove(step);
			features.remove(other);
		}
	}

	/** The WSDL import's rules: the folder under src/main/resources, the service, port and address read, a DOCTYPE refused. */
	@Test
	public void wsdlImportFolderAndParser() throws Exception {
		IProject project = TestFlows.createProject("PropertiesViewTest"); //$NON-NLS-1$
		// Returns true, and the folder exists on disk afterwards.
		assertTrue(ImportWsdl.checkAndCreateFolder(project, "src/main/resources/wsdl")); //$NON-NLS-1$
		assertTrue(project.getFolder("src/main/resources/wsdl").getLocation().toFile().isDirectory()); //$NON-NLS-1$
		String wsdl = "<wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\">" //$NON-NLS-1$
				+ "<wsdl:service name=\"Orders\"><wsdl:port name=\"OrdersPort\"><soap:address location=\"http://host/orders\"/>" //$NON-NLS-1$
				+ "</wsdl:port></wsdl:service></wsdl:definitions>"; //$NON-NLS-1$
		// runParser returns the service name, port name and SOAP address under the keys
		// serviceName, wsdlPortName and address.
		Map<Object, Object> read = new WsdlParser(new ByteArrayInputStream(wsdl.getBytes(StandardCharsets.UTF_8))).runParser();
		assertEquals("Orders", read.get("serviceName")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("OrdersPort", read.get("wsdlPortName")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("http://host/orders", read.get("address")); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			// The same WSDL preceded by a DOCTYPE that declares an external entity must make the
			// parser throw SAXException. If it parses instead, the AssertionError is not a
			// SAXException and escapes, failing the test.
			new WsdlParser(new ByteArrayInputStream(("<!DOCTYPE d [<!ENTITY x SYSTEM \"file:///etc/passwd\">]>" + wsdl) //$NON-NLS-1$
					.getBytes(StandardCharsets.UTF_8))).runParser();
			throw new AssertionError("DOCTYPE accepted"); //$NON-NLS-1$
		} catch (org.xml.sax.SAXException expected) {
			// refused
		}
	}

	// ---- helpers

	private void open(IPatternSelection pattern, String... replace) throws Exception {
		// The flow is generated from the pattern. replace holds pairs: each even entry must occur
		// in the generated text and every occurrence is replaced by the entry after it. An odd
		// number of entries runs past the array's end.
		IProject project = TestFlows.createProject("PropertiesViewTest"); //$NON-NLS-1$
		file = TestFlows.createFlow(project, "Flow", pattern); //$NON-NLS-1$
		if (replace.length > 0) {
			String text = new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8);
			for (int i = 0; i < replace.length; i += 2) {
				assertTrue(replace[i], text.contains(replace[i]));
				text = text.replace(replace[i], replace[i + 1]);
			}
			// The edited text is written before the editor opens, so the editor loads the modified
			// flow.
			TestFlows.write(file, text);
		}
		editor = TestFlows.open(file);
		// The graphical page is the one whose feature provider, selection and model the other
		// helpers use.
		page = (IntegrationFlowEditorPage) ((IntegrationFlowMultiPageEditor) editor).getGraphicalEditorPage();
	}

	/** Creates an element in the integration process with the palette tool of this label or create feature class. */
	private BaseElement create(String tool) {
		// The target is the shape of Participant_Process, at location (60, 200) within it.
		IFeatureProvider fp = page.getDiagramTypeProvider().getFeatureProvider();
		CreateContext context = new CreateContext();
		context.setTargetContainer((ContainerShape) fp.getPictogramElementForBusinessObject(element("Participant_Process"))); //$NON-NLS-1$
		context.setLocation(60, 200);
		List<ICreateFeature> features = new ArrayList<>();
		for (IPaletteCompartmentEntry compartment : page.getDiagramTypeProvider().getCurrentToolBehaviorProvider().getPalette()) {
			for (IToolEntry entry : compartment.getToolEntries()) {
				// Palette entries whose label matches are collected first, then create features
				// whose class simple name matches; the first match is the one executed.
				if (entry instanceof ObjectCreationToolEntry && tool.equals(entry.getLabel())) {
					features.add(((ObjectCreationToolEntry) entry).getCreateFeature());
				}
			}
		}
		for (ICreateFeature feature : fp.getCreateFeatures()) {
			if (tool.equals(feature.getClass().getSimpleName())) {
				features.add(feature);
			}
		}
		if (!features.isEmpty()) {
			// executeFeature returns the created objects; the first is the new business element.
			Object[] created = (Object[]) page.getDiagramBehavior().executeFeature(features.get(0), context);
			TestFlows.processEvents();
			return (BaseElement) created[0];
		}
		// Fails with the tool name when neither a palette label nor a feature class matches.
		throw new AssertionError(tool);
	}

	private BaseElement element(String id) {
		Definitions definitions = page.getModelHandler().getDefinitions();
		// Searches the editor's live model depth-first and returns the first BaseElement with this
		// id, so the result reflects unsaved edits too.
		for (TreeIterator<EObject> it = definitions.eAllContents(); it.hasNext();) {
			EObject next = it.next();
			if (next instanceof BaseElement && id.equals(((BaseElement) next).getId())) {
				return (BaseElement) next;
			}
		}
		throw new AssertionError(id);
	}

	/** Shows the Properties view, selects the element's shape in the editor (the diagram for the collaboration), and the tab. */
	private TabbedPropertySheetPage select(String id, String tab) throws Exception {
		IViewPart view = TestFlows.page().showView(IPageLayout.ID_PROP_SHEET);
		// showView moves activation to the view; activating the editor again lets the Properties
		// view follow the editor's selection.
		TestFlows.page().activate(editor);
		BaseElement element = element(id);
		PictogramElement[] pes = element instanceof Collaboration ? new PictogramElement[0]
				: Graphiti.getLinkService().getPictogramElements(page.getDiagramTypeProvider().getDiagram(), element)
						.toArray(new PictogramElement[0]);
		// Clearing the selection first means that selecting the same element again, as after the
		// name is cleared, still counts as a selection change, so the sheet is rebuilt.
		page.selectPictogramElements(new PictogramElement[0]);
		TestFlows.processEvents();
		page.selectPictogramElements(pes);
		TestFlows.processEvents();
		// by reflection: a reference to PropertySheet's package (split org.eclipse.ui.part) would make the test fragment import it
		TabbedPropertySheetPage sheet = (TabbedPropertySheetPage) view.getClass().getMethod("getCurrentPage").invoke(view); //$NON-NLS-1$
		sheet.setSelectedTab(tab);
		TestFlows.processEvents();
		// setSelectedTab does not fail on an id the element lacks, so the assertion checks that
		// the requested tab was actually selected.
		assertEquals(tab, sheet.getSelectedTab().getId());
		return sheet;
	}

	/**
	 * Needs the exact class: a subclass of type does not match.
	 */
	private static <T extends ISection> T section(TabbedPropertySheetPage sheet, Class<T> type) {
		for (ISection section : sheet.getCurrentTab().getSections()) {
			if (type == section.getClass()) {
				return type.cast(section);
			}
		}
		throw new AssertionError(type.getSimpleName() + " not in " + java.util.Arrays.toString(sheet.getCurrentTab().getSections())); //$NON-NLS-1$
	}

	/** The visible control that follows the label with this text. */
	private static Control field(TabbedPropertySheetPage sheet, String label) {
		Control control = find(sheet.getControl(), label);
		assertNotNull(label, control);
		return control;
	}

	/**
	 * Walks only visible composites, depth-first. When a Label or CLabel child's text equals the
	 * label, the sibling after it is returned, so a field must follow its label in child order; a
	 * label that is the last child is not matched.
	 */
	private static Control find(Control control, String label) {
		if (control instanceof Composite && control.isVisible()) {
			Control[] children = ((Composite) control).getChildren();
			for (int i = 0; i < children.length; i++) {
				String text = children[i] instanceof Label ? ((Label) children[i]).getText()
						: children[i] instanceof CLabel ? ((CLabel) children[i]).getText() : null;
				if (label.equals(text) && i + 1 < children.length) {
					return children[i + 1];
				}
				Control found = find(children[i], label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Depth-first search for a visible button with exactly this text; hidden composites are not
	 * entered.
	 */
	private static Button button(Control control, String text) {
		if (control instanceof Button && text.equals(((Button) control).getText()) && control.isVisible()) {
			return (Button) control;
		}
		if (control instanceof Composite && control.isVisible()) {
			for (Control child : ((Composite) control).getChildren()) {
				Button found = button(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void click(Button button) {
		assertNotNull(button);
		if ((button.getStyle() & (SWT.RADIO | SWT.CHECK)) != 0) {
			// Check buttons toggle, while a radio is always set to selected: a selected check
			// becomes false, a selected radio stays true. The listeners then see the same state a
			// real click leaves.
			button.setSelection(!button.getSelection() || (button.getStyle() & SWT.RADIO) != 0);
		}
		button.notifyListeners(SWT.Selection, new Event());
		TestFlows.processEvents();
	}

	/** Writes the cell of the first row as the viewer does when its cell editor applies. */
	private static void edit(TableViewer viewer, int column, String value) {
		// Calls the viewer's cell modifier directly with the column's property name, bypassing the
		// cell editor widget; row 0 must already exist.
		viewer.getCellModifier().modify(viewer.getTable().getItem(0), (String) viewer.getColumnProperties()[column], value);
		TestFlows.processEvents();
	}

	/**
	 * Walks up the class hierarchy to the first class that declares the field, so private fields
	 * of a section's superclasses are reached. The overload is chosen by the static type of the
	 * first argument: a TabbedPropertySheetPage selects the label lookup and any other object
	 * selects this reflective read.
	 */
	private static Object field(Object owner, String name) throws ReflectiveOperationException {
		Class<?> type = owner.getClass();
		while (java.util.Arrays.stream(type.getDeclaredFields()).noneMatch(f -> f.getName().equals(name))) {
			type = type.getSuperclass();
		}
		java.lang.reflect.Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static void choose(Combo combo, String item) {
		// Selects by the entry's index among the combo's items and then fires Selection, since
		// select alone notifies no listener. SWT ignores an index of -1, which is what indexOf
		// returns for text that is not in the combo.
		combo.select(java.util.Arrays.asList(combo.getItems()).indexOf(item));
		combo.notifyListeners(SWT.Selection, new Event());
		TestFlows.processEvents();
	}

	private static boolean decorated(Control control) {
		// True when the error decoration on the control is showing.
		return ControlDecorationHelper.getControlDecorator(control, null, 0).isVisible();
	}

	private static String prop(BaseElement element, String key) {
		// Reads the persisted value of the key from the element's extension properties.
		return ProcessorsPropertyUtil.getPersistedValueFromKey(element, key);
	}

	/** Types the text as a user does: modify, key release, focus out. */
	private static void type(Text text, String value) {
		// Sections may commit on key release or on focus loss, so both events are fired after the
		// text is set.
		text.setText(value);
		text.notifyListeners(SWT.KeyUp, new Event());
		text.notifyListeners(SWT.FocusOut, new Event());
		TestFlows.processEvents();
	}

	private void assertSaved(String expected) throws Exception {
		// The edit must have made the editor dirty; after saving it must be clean, and the file on
		// disk must contain the expected text, which is shown as the failure message.
		assertTrue(editor.isDirty());
		editor.doSave(null);
		assertFalse(editor.isDirty());
		String saved = new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(saved, saved.contains(expected));
	}
}
