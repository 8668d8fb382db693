/*
 * A context menu feature switches a conditional loop on or off for a process call shape.
 * isAvailable looks at the selected CallActivity and sets the feature name to the enable label
 * when it has no loop characteristics, or to the disable label when it does. execute then maps
 * that label back to a loop type key through a two-way map and passes the key to
 * ProcessCallUtility. Because the name is instance state, isAvailable or canExecute must run
 * before getName and execute for them to match the current element. The feature appears only when
 * the project's active runtime profile is in a fixed list.
 */
package com.sap.it.ide.ifl.ui.custom.actions;

import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.util.BidiMap;
import com.sap.it.ifl.core.checks.RuntimeProfileUtil;

import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.LoopCharacteristics;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class DefineLoopCharacteristicsFeature extends AbstractCustomFeature {

	private static final String DISABLE_CONDITIONAL_LOOP = Messages.DefineLoopCharacteristicsFeature_0;
	private static final String ENABLE_CONDITIONAL_LOOP = Messages.DefineLoopCharacteristicsFeature_1;
	private boolean hasDoneChanges;
	private String customFeatureName = Messages.DefineLoopCharacteristicsFeature_2;
	/**
	 * Shared by all instances: it maps each loop type key to its menu label, and execute uses the
	 * reverse lookup from label to key.
	 */
	private static BidiMap<String, String> supportedLoopTypes = new BidiMap<String, String>();
	static {
		supportedLoopTypes.put("No_Loop",
				DISABLE_CONDITIONAL_LOOP);
		supportedLoopTypes.put("Conditional_Loop",
				ENABLE_CONDITIONAL_LOOP);
	}

	public DefineLoopCharacteristicsFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void execute(ICustomContext context) {

		final EObject processCallElement = CustomFeatureUtil.getEobjectForContext(context);
		if (CustomFeatureUtil.isAvailableForActivityType(context, "ProcessCallElement")) {
			// The label chosen by the last isAvailable call picks the key, for example the enable
			// label gives "Conditional_Loop"; when no key is found, nothing happens.
			final String loopTypeKey = supportedLoopTypes.getFromValue(customFeatureName);
			if (loopTypeKey != null) {
				// The cast depends on the element being a CallActivity, which isAvailable checks.
				ProcessCallUtility.updateLoopCharacteristics((CallActivity) processCallElement, loopTypeKey);
				hasDoneChanges = true;
				CustomFeatureUtil.refreshSelection(context, getFeatureProvider(), getDiagramBehavior(), getDiagram());
			}
		}
	}
	
	/**
	 * This method returns the Project of the file opened in the active editor
	 * @return Project 
	 */
	private IProject getProject() {
		// Returns null when there is no active page, no active editor, or the editor input does
		// not adapt to IFile.
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IProject project = null;
		if (page != null) {
			IEditorPart editor = page.getActiveEditor();
			if (editor != null
					&& editor.getEditorInput().getAdapter(IFile.class) instanceof IFile) {

				project = editor.getEditorInput().getAdapter(
						IFile.class).getProject();

			}
		}
		return project;
	}
	
	private boolean isSupportedByProductProfile() {
		// Profile ids are compared exactly and case-sensitively, which is why both "ifl" and "IFL"
		// are listed; an id such as "Iflmap" would not match.
		String[] supportedProfiles = new String[] {"hcioem","ifl",
				"IFL","iflmap","IFLMAP",
				"Native"};
		// The project comes from the diagram type provider rather than the active editor.
		IProject project = CustomFeatureUtil.getProjectFromDigramTypeProvider(getDiagramBehavior().getDiagramContainer()
				.getDiagramTypeProvider());
		String profileID = RuntimeProfileUtil.getActiveRuntimeProfile(project.getFullPath().toOSString());
		for (int index = 0; index < supportedProfiles.length; index++) {
			if (supportedProfiles[index].equals(profileID)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean hasDoneChanges() {
		return hasDoneChanges;
	}
	
	@Override
	public boolean canExecute(ICustomContext context) {
		// Delegating to isAvailable also refreshes customFeatureName for the current element.
		return isAvailable(context);
	}

	@Override
	public boolean isAvailable(IContext context) {
		// The profile check runs first, so an unsupported profile hides the feature before the
		// element is looked at.
		if (!isSupportedByProductProfile()) {
			return false;
		}
		if (context instanceof ICustomContext) {
			EObject processCallElement = CustomFeatureUtil.getEobjectForContext(((ICustomContext)context)); 
			if (processCallElement instanceof CallActivity
					&& CustomFeatureUtil.isAvailableForActivityType(context, 
							"ProcessCallElement")) {
				final LoopCharacteristics loopCharacteristics = ((CallActivity)processCallElement).getLoopCharacteristics(); 
				//offer enabling the loop when none is defined, otherwise offer disabling it
				if (loopCharacteristics == null) {
					customFeatureName = ENABLE_CONDITIONAL_LOOP;
				} else {
					customFeatureName = DISABLE_CONDITIONAL_LOOP;
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public String getName() {
		// Returns the label set by the most recent isAvailable call, or the initial label if
		// isAvailable has not run yet.
		return customFeatureName;
	}


}
