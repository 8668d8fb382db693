/*
 * Supplies the Splitter element's create and add features on top of the iFlow activity container.
 * Creation builds a CallActivity named "General Splitter" with extension attributes for activity
 * type, split type, streaming, parallel processing and stop-on-exception. It also stores the
 * latest component version that the product profile knows for the project's active runtime
 * profile. The add feature draws the inherited activity shape first and then stamps the splitter
 * icon onto it.
 */
package com.sap.ifl.ui.features.message.routing;

import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.features.IflActivityFeatureContainer;
import com.sap.ifl.ui.features.Messages;
import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.core.ifl.common.util.Version;
import com.sap.it.ide.ui.core.util.Util;
import com.sap.it.ifl.core.checks.RuntimeProfileUtil;
import com.sap.it.product.profile.api.ProductProfileManager;
import com.sap.it.rtprofile.RuntimeNodeProfileFactory;

import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.modeler.core.model.Bpmn2ModelerFactory;
import org.eclipse.bpmn2.modeler.core.utils.ShapeDecoratorUtil;
import org.eclipse.core.resources.IProject;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.features.context.ICreateContext;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;

/**
 * 
 * Container for Splitter {@link Feature} implementation
 *
 */
public class SplitterFeatureContainer extends IflActivityFeatureContainer {

	@Override
	public ICreateFeature getCreateFeature(IFeatureProvider fp) {

		return new CreateSplitterFeatureImpl(fp);
	}


	@Override
	public IAddFeature getAddFeature(IFeatureProvider fp) {

		return new AddSplitterFeature(fp);
	}


	/* Create feature specific to Splitter in UI */
	public class CreateSplitterFeatureImpl extends CreateActivityFeatureImpl {

		public CreateSplitterFeatureImpl(IFeatureProvider fp) {

			super(fp);
		}

		@Override
		public String getCreateName() {
			return "Splitter";
		}

		@Override
		public String getCreateDescription() {

			return Messages.SplitterFeatureContainer_0;
		}


		@Override
		public CallActivity createBusinessObject(ICreateContext context) {

			// The project is resolved from the diagram type provider. Its file-system location
			// string selects the active runtime profile, which in turn keys the component-version
			// lookup.
			final IDiagramTypeProvider provider = getDiagramBehavior().getDiagramContainer().getDiagramTypeProvider();

			IProject project = CustomFeatureUtil.getProjectFromDigramTypeProvider(provider);
			String profileID = RuntimeProfileUtil.getActiveRuntimeProfileForCheck(project.getLocation().toString());
			ProductProfileManager manager = RuntimeNodeProfileFactory.getProductProfileManager();
			// Asks for the newest version of the GeneralSplitter flow-step variant; a null result
			// means no componentVersion attribute is written.
			String componentVersion = manager.getLatestVersionOfComponent(profileID, "ctype::FlowstepVariant/cname::GeneralSplitter"); //$NON-NLS-1$

			// This bypasses the inherited creation and builds the CallActivity directly in the
			// context's resource, so the splitter's default attributes come only from the calls
			// below.
			CallActivity callActivity = Bpmn2ModelerFactory.create(this.getResource(context), CallActivity.class);
			
			IflPropertyHelper.updateDefaultExtensionAttribute(callActivity, "activityType", "Splitter"); //$NON-NLS-1$ //$NON-NLS-2$
			IflPropertyHelper.updateDefaultExtensionAttribute(callActivity, "splitType", "GeneralSplitter"); //$NON-NLS-1$ //$NON-NLS-2$

			if (componentVersion != null) {
				// The stored value is the string returned by Version.createVersionWithoutMicro,
				// not the raw lookup result.
				IflPropertyHelper.updateDefaultExtensionAttribute(callActivity, "componentVersion", Version.createVersionWithoutMicro(componentVersion)); //$NON-NLS-1$
			}
			// The defaults are STREAMING true, PARALLELPROCESSING false and STOPONEXEC true, with
			// keys taken from the ifl Util class.
			IflPropertyHelper.updateDefaultExtensionAttribute(callActivity, com.sap.ifl.ui.util.Util.STREAMING, true);
			IflPropertyHelper.updateDefaultExtensionAttribute(callActivity, com.sap.ifl.ui.util.Util.PARALLELPROCESSING, false);
			IflPropertyHelper.updateDefaultExtensionAttribute(callActivity, com.sap.ifl.ui.util.Util.STOPONEXEC, true);			

			// The element name differs from getCreateName: the palette entry reads "Splitter"
			// while the new element is labelled "General Splitter".
			callActivity.setName("General Splitter"); //$NON-NLS-1$
			return callActivity;
		}
		
		@Override
        public String getCreateImageId() {
            return IflImageProvider.IMG_16_SPLITTER;
         } 
		
		@Override
		public String getDescription() {
			
			return Messages.SplitterFeatureContainer_0;
		}
		
		@Override
		public String getName() {
			
			return "General Splitter"; //$NON-NLS-1$
		}
	}

	/* Add feature specific to Splitter in UI*/
	public class AddSplitterFeature extends AddiflActivityFeature {

		public AddSplitterFeature(IFeatureProvider fp) {
			super(fp);
		}

		@Override
		protected void decorateShape(IAddContext context, ContainerShape containerShape, CallActivity callActivity) {

			// The inherited decoration runs first, so the splitter icon is placed on the finished
			// activity shape.
			super.decorateShape(context, containerShape, callActivity);

			ShapeDecoratorUtil.createActivityImage(containerShape, IflImageProvider.IMG_16_SPLITTER);
		}
	}	
	
	/**
	 * These group IDs match those of IflSplitterFeature; both come from the core Util constants.
	 */
	public String getContextMenuGroupId() {
		return Util.MESSAGE_ROUTING_CONTEXT_MENU_GROUPID;
	}

	public String getPaletteGroupId() {
		return Util.MESSAGE_ROUTING_PALETTE_GROUPID;
	}
	
}
