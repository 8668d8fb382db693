/*
 * Tests that the plug-in's contributions are wired into the running workbench. The first test
 * queries the wizard, editor, perspective and command registries, then compares FeatureManager's
 * features with their extension point. It then opens a point-to-point flow to check its context
 * menu, its check markers and its Properties view tabs. The second test walks every configuration
 * element this bundle contributes and loads each class named there. It also checks that each
 * property section of the flow editor's contributor points at a tab the bundle declares. Editors
 * are closed after each test, and TestFlows.createProject replaces any project left from an
 * earlier run.
 */
package com.sap.ifl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.custom.ICustomFeature;
import org.eclipse.graphiti.features.context.impl.CustomContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.tb.IContextMenuEntry;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.junit.After;
import org.junit.Test;
import org.osgi.framework.Bundle;

import com.sap.ifl.pattern.impl.PointToPointPattern;
import com.sap.ifl.ui.editor.IntegrationFlowEditor;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.ifl.ui.wizards.CreateIFlowWizard;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;
import com.sap.it.ide.ui.core.checks.CheckManager;
import com.sap.it.ide.ui.core.extension.FeatureManager;
import com.sap.it.ide.ui.core.project.ProjectUtil;

/** The plug-in's parts are joined to the workbench through plugin.xml, and every registry the code reads is filled. */
public class RegistrationTest {

	/**
	 * Closes editors without saving after each test, so an editor opened by one test is not still
	 * open, or still selected, when the next test starts.
	 */
	@After
	public void closeEditors() {
		TestFlows.page().closeAllEditors(false);
	}

	/**
	 * Returns the configuration elements that all plug-ins contribute to the given extension
	 * point, or an empty array if there are none.
	 */
	private static IConfigurationElement[] contributions(String point) {
		return Platform.getExtensionRegistry().getConfigurationElementsFor(point);
	}

	/**
	 * Walks the menu tree depth-first and records the enclosing class of each entry's feature
	 * class. A feature declared inside ExecuteChecksFeature is therefore recorded as
	 * ExecuteChecksFeature, and a top-level feature class adds null.
	 */
	private static void collect(IContextMenuEntry[] entries, Set<Class<?>> features) {
		for (IContextMenuEntry entry : entries) {
			if (entry.getFeature() != null) {
				features.add(entry.getFeature().getClass().getEnclosingClass());
			}
			collect(entry.getChildren(), features);
		}
	}

	@Test
	public void registriesTheCodeReadsAreFilled() throws Exception {
		// createWizard instantiates the class that plugin.xml names for the wizard, so a wrong
		// class name fails here, not just a missing id.
		assertTrue(PlatformUI.getWorkbench().getNewWizardRegistry().findWizard("com.sap.ifl.wizard") //$NON-NLS-1$
				.createWizard() instanceof CreateIFlowWizard);
		// Asks which editor is the default for a file named Flow with the flow extension; it must
		// be the integration flow editor.
		assertEquals(IntegrationFlowEditor.EDITOR_ID,
				PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor("Flow" + ProjectUtil.IFLOW_EXTENSION).getId()); //$NON-NLS-1$
		assertNotNull(PlatformUI.getWorkbench().getPerspectiveRegistry()
				.findPerspectiveWithId("com.sap.ifl.ui.perspective.IflPerspective")); //$NON-NLS-1$
		// isHandled is true only while some handler is active for the command, so a declared
		// command without a handler fails.
		assertTrue(PlatformUI.getWorkbench().getService(ICommandService.class)
				.getCommand("com.sap.ifl.ui.closeInformation").isHandled()); //$NON-NLS-1$

		// Equal counts mean FeatureManager built one feature for each contributed element, so a
		// contribution that is skipped or counted twice shows up here.
		assertEquals(contributions(FeatureManager.EXTENSION_POINT).length, FeatureManager.getFeatures().size());
		// Without this, zero contributions and zero features would pass the equality above.
		assertFalse(FeatureManager.getFeatures().isEmpty());

		// The diagram's context menu offers the features contributed for the diagram.
		IProject project = TestFlows.createProject("RegistrationTest"); //$NON-NLS-1$
		// The cast requires the editor opened for the flow to be the multi-page editor.
		IntegrationFlowMultiPageEditor editor = (IntegrationFlowMultiPageEditor) TestFlows
				.open(TestFlows.createFlow(project, "Flow", new PointToPointPattern())); //$NON-NLS-1$
		IntegrationFlowEditorPage page = (IntegrationFlowEditorPage) editor.getGraphicalEditorPage();
		IDiagramTypeProvider dtp = page.getDiagramTypeProvider();
		// The diagram itself is the only selected element, as when the empty canvas is
		// right-clicked.
		CustomContext context = new CustomContext(new PictogramElement[] { dtp.getDiagram() });
		Set<Class<?>> offered = new HashSet<>();
		collect(dtp.getCurrentToolBehaviorProvider().getContextMenu(context), offered);
		List<String> contributed = new ArrayList<>();
		for (ICustomFeature feature : dtp.getFeatureProvider().getCustomFeatures(context)) {
			// Only the enclosing class name is compared with the factory class from plugin.xml, so
			// a top-level feature class is left out.
			if (feature.getClass().getEnclosingClass() != null) {
				contributed.add(feature.getClass().getEnclosingClass().getName());
			}
		}
		// Each contributed factory class must enclose at least one of the diagram's custom
		// features; the failure message names the factory.
		for (IConfigurationElement factory : contributions("com.sap.ifl.ui.customgraphitifeature")) { //$NON-NLS-1$
			assertTrue(factory.getAttribute("class"), contributed.contains(factory.getAttribute("class"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		assertTrue(offered.contains(com.sap.ifl.ui.features.custom.ExecuteChecksFeature.class));
		assertTrue(offered.contains(com.sap.ifl.ui.features.custom.DeployIntegrationProjectFeature.class));

		// The registered checks run and their results reach the registered handlers: an unknown runtime is marked on the project.
		TestFlows.write(project.getFile(ProjectUtil.MANIFEST), "Manifest-Version: 1.0\nRuntime-Type: NONE\n"); //$NON-NLS-1$
		CheckManager.getInstance().executeChecks(project);
		// A null type matches markers of every type, and DEPTH_ZERO looks at the project resource
		// alone, not its files. The check runs right after executeChecks returns, so the markers
		// must already exist by then.
		assertTrue(project.findMarkers(null, true, IResource.DEPTH_ZERO).length > 0);
		for (IMarker marker : project.findMarkers(null, true, IResource.DEPTH_ZERO)) {
			assertNotNull(marker.getAttribute(IMarker.MESSAGE));
		}

		// The Properties view shows the contributor's tabs for a selected element; the editor selects one by its id.
		page.selectPictogramElements(new PictogramElement[] { dtp.getFeatureProvider().getPictogramElementForBusinessObject(
				page.getModelHandler().getDefinitions().eResource().getEObject("MessageFlow_1")) }); //$NON-NLS-1$
		// Events are drained so the view can take up the editor's selection before its current
		// page is read.
		PropertySheet view = (PropertySheet) TestFlows.page().showView(IPageLayout.ID_PROP_SHEET);
		TestFlows.processEvents();
		// Called reflectively: a test class naming org.eclipse.ui.part makes the test fragment import that split
		// package from the workbench alone, which hides the IDE's half (FileEditorInput) from the whole plug-in.
		TabbedPropertySheetPage sheet = (TabbedPropertySheetPage) PropertySheet.class.getMethod("getCurrentPage").invoke(view); //$NON-NLS-1$
		// The tab is chosen through the editor page, and the assertion checks that the Properties
		// sheet followed.
		page.setSelectedTab("advanced"); //$NON-NLS-1$
		TestFlows.processEvents();
		assertEquals("advanced", sheet.getSelectedTab().getId()); //$NON-NLS-1$
	}

	/** Every class that plugin.xml names loads from the bundle, and every section's tab is a registered tab. */
	@Test
	public void everyRegisteredClassLoadsAndEverySectionHasItsTab() throws Exception {
		// Only extensions whose contributor is this bundle are collected, not those of other
		// plug-ins.
		Bundle bundle = PluginActivator.getDefault().getBundle();
		Set<String> tabs = new HashSet<>();
		List<IConfigurationElement> elements = new ArrayList<>();
		for (IExtension extension : Platform.getExtensionRegistry().getExtensions(
				org.eclipse.core.runtime.ContributorFactoryOSGi.createContributor(bundle))) {
			for (IConfigurationElement element : extension.getConfigurationElements()) {
				elements.add(element);
			}
		}
		// The loop uses an index because children are appended while it runs. Every element at
		// every depth is visited once, in breadth-first order; a for-each loop over the growing
		// list would throw ConcurrentModificationException.
		for (int i = 0; i < elements.size(); i++) {
			IConfigurationElement element = elements.get(i);
			elements.addAll(List.of(element.getChildren()));
			// Attributes that can hold a class name. loadClass throws when the bundle cannot load
			// the class, which fails the test.
			for (String attribute : new String[] { "class", "filter", "defaultHandler" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				if (element.getAttribute(attribute) != null) {
					bundle.loadClass(element.getAttribute(attribute));
				}
			}
			// Tab ids are gathered at any depth, before the sections are checked against them.
			if ("propertyTab".equals(element.getName())) { //$NON-NLS-1$
				tabs.add(element.getAttribute("id")); //$NON-NLS-1$
			}
		}
		int sections = 0;
		for (IConfigurationElement element : contributions("org.eclipse.ui.views.properties.tabbed.propertySections")) { //$NON-NLS-1$
			// Sections from all plug-ins are examined, but only those for the flow editor's
			// contributor id count.
			if (IntegrationFlowEditor.CONTRIBUTOR_ID.equals(element.getAttribute("contributorId"))) { //$NON-NLS-1$
				for (IConfigurationElement section : element.getChildren("propertySection")) { //$NON-NLS-1$
					assertTrue(section.getAttribute("id"), tabs.contains(section.getAttribute("tab"))); //$NON-NLS-1$ //$NON-NLS-2$
					sections++;
				}
			}
		}
		// The lower bound keeps the test from passing when the contributor filter matches no
		// sections at all.
		assertTrue(sections > 20);
		assertTrue(tabs.contains("general")); //$NON-NLS-1$
	}
}
