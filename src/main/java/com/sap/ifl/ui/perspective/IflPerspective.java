package com.sap.ifl.ui.perspective;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * This class is in charge to define the layout of the Integration Flow editor
 */
public class IflPerspective implements IPerspectiveFactory {
	
	/** The view id for the IFL */
	private static final String outlineViewId = IPageLayout.ID_OUTLINE;
	private static final String problemsViewId = IPageLayout.ID_PROBLEM_VIEW;
	private static final String propertiesViewId = IPageLayout.ID_PROP_SHEET;
	/**
	 * Ids registered by other plug-ins; each must match the id that plug-in declares.
	 */
	private static final String integrationFlowWizardId = "com.sap.ifl.wizard";
	private static final String integrationFlowProjectWizardId = "com.sap.ide.ifl.project.support.ui.wizards.NewAvatarProject";
	private static final String taskLogViewID = "com.sap.it.ide.deploy.TaskLogViewPart";
	private static final String componentStatusViewID = "com.sap.it.ide.deploy.ComponentStatusViewPart";
	private static final String paramViewID = "com.sap.it.ide.parameterization.ui.paramview";
	private static final String nodeExplorerID = "com.sap.it.op.cockpit.ui.views.Explorer";
	private static final String extParamView = "com.sap.it.ide.parameterization.ui.externalparametersview";
	
	
	private static final String TOPLEFT = "topLeft";
	private static final String BOTTOMLEFT = "bottomLeft";
	private static final String Bottom = "bottom";
	// View Id for Cheat Sheets 
	private static final String cheatSheetViewId = "org.eclipse.ui.cheatsheets.views.CheatSheetView";
	private static final String consoleView = "org.eclipse.ui.console.ConsoleView";
	private static final String projectExplorerId = "org.eclipse.ui.navigator.ProjectExplorer";
	
	/**
	 * Creates the initial layout for a page.
	 * 
	 * @param layout the page layout
	 */
	public void createInitialLayout(IPageLayout layout) {
		// Define the layout
		IFolderLayout topLeft = layout.createFolder(TOPLEFT, IPageLayout.LEFT, 0.20f, layout.getEditorArea());
		// With 0.65 the editor keeps 65% of its height and the bottom folder gets 35%. The left
		// folder gets 20% of the width.
		IFolderLayout bot = layout.createFolder(Bottom, IPageLayout.BOTTOM, 0.65f, layout.getEditorArea());
		// Refers to the left folder by its id, so it must be created after that folder. It takes
		// the lower 35% of the left column.
		IFolderLayout botLeft = layout.createFolder(BOTTOMLEFT, IPageLayout.BOTTOM, 0.65f, "topLeft");
		// Wizard shortcuts
		layout.addNewWizardShortcut(integrationFlowWizardId);
		layout.addNewWizardShortcut(integrationFlowProjectWizardId);
		// Define the location of the views
		topLeft.addView(projectExplorerId);
		topLeft.addView(paramViewID);
		// Add the node explorer view
		botLeft.addView(nodeExplorerID);
		// Add the bottom views
		bot.addView(propertiesViewId);
		bot.addView(componentStatusViewID);
		bot.addView(taskLogViewID);
		bot.addView(problemsViewId);
		bot.addView(consoleView);
		bot.addView(extParamView);
		// Configure the global shortcuts
		layout.addShowViewShortcut(nodeExplorerID);
		layout.addShowViewShortcut(outlineViewId);
		layout.addShowViewShortcut(propertiesViewId);
		layout.addShowViewShortcut(problemsViewId);
		layout.addShowViewShortcut(cheatSheetViewId);
		layout.addShowViewShortcut(paramViewID);
		layout.addShowViewShortcut(componentStatusViewID);
		layout.addShowViewShortcut(taskLogViewID);
	}
}
