package com.sap.ifl.ui.util;

import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.checks.IFlowUtil;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;
import com.sap.it.ide.ui.core.console.ConsoleManager;

import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.FileEditorInput;

@SuppressWarnings("restriction")
public class UIUtil {

	private static final String NO_CONTENT_ASSIST_MESSAGE = "No content assist available; selected element contains non-preserver before it "
			+ "or no wsdl defined for sender element";

	/**
	 * Display.getCurrent() is null off the UI thread, so this class must first be initialized on
	 * the UI thread.
	 */
	public static final Color TXT_BG = new FormToolkit(Display.getCurrent()).getColors().getColor(
			IFormColors.TB_BG);
	public static final Color TXT_WHITE_BG = Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND);

	/**
	 * Needs the plugin activator to be started before this class loads.
	 */
	private static final ILog LOG = PluginActivator.getDefault().getLog();

	/**
	 * SWTBot Id Key.
	 */

	public static final String IFL_PROCESSORS_SWTBOT_KEY = "com.sap.it.ide.ifl.processors.swtbotkey";

	public static final String PROJECT_NAME_KEY = "projectNameKey";

	public static final String INFO_SHELL_DATA = "InfoShellData";

	/**
	 * Read-only fields get the form toolbar background, so they look different from editable white
	 * fields.
	 */
	public static void setEditable(final Text txtField, final boolean editable) {
		if (!editable) {
			txtField.setBackground(UIUtil.TXT_BG);
		} else {
			txtField.setBackground(UIUtil.TXT_WHITE_BG);
		}
		txtField.setEditable(editable);
	}

	/**
	 * A null part or site yields a null shell instead of an exception.
	 */
	public static Shell getShellFromWrokbenchPart(final IWorkbenchPart part) {
		if (part != null) {
			final IWorkbenchPartSite site = part.getSite();
			return getShellFromSite(site);
		}
		return null;
	}

	public static Shell getShellFromSite(final IWorkbenchPartSite site) {
		if (site != null) {
			return site.getShell();
		}
		return null;
	}

	public static Shell getShellFromComposite(final Composite parent) {
		if (parent != null) {
			return parent.getShell();
		}
		return null;
	}

	/**
	 * In IFL if message sender element has connection to a gateway and contains wsdl
	 * Then XPATH content assist contains the full list xpaths from mentioned wsdl.
	 * 
	 * @param propertySheetPart
	 *            - property sheet part
	 * @param editorPart
	 *            - ifl editor which contains the model
	 * @param baseElement
	 *            - current selected element in the model
	 * @param contentProposalList
	 *            - content assist array list
	 * @param adapter
	 */
	public static void updateWsdlBasedXPathContentAssistList(final IWorkbenchPart propertySheetPart,
			final IWorkbenchPart editorPart, final BaseElement baseElement,
			final List<String> contentProposalList, final ContentProposalAdapter adapter) {
		// Stale proposals are cleared first, so a previous element's XPaths never show for this
		// one, even if the editor checks below fail. The adapter's provider must be a
		// SimpleContentProposalProvider.
		if ((contentProposalList != null) && (adapter != null)) {
			((SimpleContentProposalProvider) adapter.getContentProposalProvider())
					.setProposals(new String[0]);
		}
		// Proposals are only reloaded for a multi-page IFL editor whose selected page is the flow
		// editor with a file-based input. Otherwise no proposals are offered.
		if (editorPart instanceof IntegrationFlowMultiPageEditor) {
			if (((IntegrationFlowMultiPageEditor) editorPart).getSelectedPage() instanceof IntegrationFlowEditorPage) {
				final IntegrationFlowEditorPage editor = (IntegrationFlowEditorPage) ((IntegrationFlowMultiPageEditor) editorPart)
						.getSelectedPage();
				if (editor.getFileEditorInput() instanceof org.eclipse.ui.part.FileEditorInput) {
					updateWsdlBasedXPathContentAssistList(editor, baseElement, contentProposalList,
							adapter);
				}
			}
		}
	}

	/**
	 * In IFL if message sender element has connection to a gateway and contains wsdl
	 * Then XPATH content assist contains the full list xpaths from mentioned wsdl.
	 * 
	 * @param editor
	 *            - ifl editor page which contains the model
	 * @param baseElement
	 *            - current selected element in the model
	 * @param contentProposalList
	 *            - content assist array list
	 * @param adapter
	 */
	public static void updateWsdlBasedXPathContentAssistList(final IntegrationFlowEditorPage editor,
			final BaseElement baseElement, final List<String> contentProposalList,
			final ContentProposalAdapter adapter) {
		final IFile wsdlFile = IFlowUtil.getAssignedSenderWSDLFromProjectForCurrentElement(editor,
				baseElement);
		// Without an assigned sender WSDL, content assist is treated as unavailable.
		boolean isContentAssistAvailable = false;
		if (wsdlFile != null) {
			isContentAssistAvailable = ContentAssistHelper.isXpathContentAssistAvailable(baseElement,
					editor, wsdlFile);
		}
		if (isContentAssistAvailable) {
			ContentAssistHelper.runInThreadLoadingOfContentAssist(contentProposalList, wsdlFile,
					adapter);
		} else {
			// When unavailable, the reason goes to the plugin log at INFO level and to the console
			// if one exists, and the proposals are emptied. On this path adapter must be non-null.
			LOG.log(new Status(
					IStatus.INFO,
					"com.sap.ifl.ui",
					UIUtil.NO_CONTENT_ASSIST_MESSAGE));
			final ConsoleManager cManager = ConsoleManager.getInstance();
			if (cManager != null) {
				cManager.writeMessage(UIUtil.NO_CONTENT_ASSIST_MESSAGE);
			}
			((SimpleContentProposalProvider) adapter.getContentProposalProvider())
					.setProposals(new String[0]);
		}
	}

	/**
	 * Depending upon the type of preceding element type of the gateway content assist list is
	 * provided
	 * 
	 * @param editor
	 * @param gatewayBaseElement
	 * @param contentProposalList
	 * @param adapter
	 */
	public static void updateHeaderContentAssistList(final IntegrationFlowEditorPage editor,
			final BaseElement gatewayBaseElement, final List<String> contentProposalList,
			final ContentProposalAdapter adapter) {
		// Header proposals are computed from the editor's current in-memory flow content.
		final byte[] integrationFlowByteArray = IFlowUtil.getInMemoryIntegrationFlowByteArray(
				editor, true);
		ContentAssistHelper.runThreadLoadingOfHeadersContentAssist(integrationFlowByteArray,
				gatewayBaseElement, contentProposalList, adapter);
	}

}
