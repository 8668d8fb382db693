/*
 * The editor creates its two pages in createPages. Each goes through addEditorPage, which sets its
 * parent, adds it as a tab and records it in the pages list that getPage searches by id. Saving,
 * Save As and marker navigation all go to the graphical page. The channel page is reached only
 * through part properties and through element values routed by fireloadElementValues. The property
 * sheet adapter also comes from the graphical page, and the default adapter is used while that
 * page does not exist yet.
 */
package com.sap.it.ide.ifl.mpe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.editor.IntegrationFlowEditor;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.it.ide.ui.core.testing.ITestElement;

/**
 * The editor of *.iflw files: the graphical page and the channel page. Pages talk to each other
 * through part properties: "focus" activates the page of that id, "selection" selects an element
 * id there, "name" renames the editor, "refreshChannelEditor" refreshes the channel page.
 */
public class IntegrationFlowMultiPageEditor extends MultiPageEditorPart implements ITabbedPropertySheetPageContributor, IGotoMarker {

	/**
	 * Holds only pages added without error, in the order added; getPage searches it by id, and
	 * indexOf on it supplies the tab index for setActivePage.
	 */
	private final List<IntegrationFlowEditorPart> pages = new ArrayList<IntegrationFlowEditorPart>();
	private IntegrationFlowEditorPage graphicalPage;
	/**
	 * The page last named by the "focus" property; null when that id matched no page, and then
	 * "selection" values are ignored.
	 */
	private IntegrationFlowEditorPart focusedPage;

	@Override
	protected void createPages() {
		// Kept in its own field because save, Save As, marker and adapter calls go straight to
		// this page.
		graphicalPage = new IntegrationFlowEditorPage();
		addEditorPage(graphicalPage);
		addEditorPage(new ChannelConfigurationPage());
	}

	private void addEditorPage(IntegrationFlowEditorPart page) {
		page.setParent(this);
		try {
			// addPage returns the tab index, and the title is set on that same index; a
			// PartInitException skips both the title and the list entry and is only logged.
			int index = addPage(page, getEditorInput());
			setPageText(index, page.getTitle());
			pages.add(page);
		} catch (PartInitException e) {
			PluginActivator.logError(e);
		}
	}

	public IntegrationFlowEditorPart getGraphicalEditorPage() {
		return graphicalPage;
	}

	private IntegrationFlowEditorPart getPage(String id) {
		for (IntegrationFlowEditorPart page : pages) {
			// Returns the first page whose id equals the given one, or null when none matches;
			// every caller checks for null before use.
			if (page.getId().equals(id)) {
				return page;
			}
		}
		return null;
	}

	@Override
	public void setPartProperty(String key, String value) {
		// Stored through super first, so the part property and its change notification happen for
		// every key; keys not handled below are only stored.
		super.setPartProperty(key, value);
		if ("name".equals(key)) { //$NON-NLS-1$
			setPartName(value);
		} else if ("focus".equals(key)) { //$NON-NLS-1$
			// Overwritten even for an unknown id, so an unknown "focus" clears the focused page
			// instead of keeping the old one.
			focusedPage = getPage(value);
			if (focusedPage != null) {
				setActivePage(pages.indexOf(focusedPage));
			}
		} else if ("selection".equals(key) && focusedPage instanceof ChannelConfigurationPage) { //$NON-NLS-1$
			((ChannelConfigurationPage) focusedPage).select(value);
		} else if ("refreshChannelEditor".equals(key)) { //$NON-NLS-1$
			// Found by its id, so the channel page is refreshed whether or not it is the active
			// tab.
			IntegrationFlowEditorPart page = getPage(ChannelConfigurationPage.ID);
			if (page != null) {
				page.refreshPage();
			}
		}
	}

	/** Hands element values to the page of the given id. */
	public void fireloadElementValues(String editorId, ICustomContext context, Map<String, String> properties) {
		IntegrationFlowEditorPart page = getPage(editorId);
		if (page != null) {
			page.handleLoadElementValues(editorId, context, properties);
		}
	}

	public void dirtypropertyChanged() {
		firePropertyChange(PROP_DIRTY);
	}

	public void fireEvent(int propertyId) {
		firePropertyChange(propertyId);
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// Only the graphical page saves; the dirty change is fired afterwards so the tab and title
		// drop their dirty mark.
		graphicalPage.doSave(monitor);
		firePropertyChange(PROP_DIRTY);
	}

	@Override
	public void doSaveAs() {
		graphicalPage.doSaveAs();
	}

	@Override
	public boolean isSaveAsAllowed() {
		return true;
	}

	/** Opening a problem marker shows the graphical page, which selects the marker's element and tab. */
	@Override
	public void gotoMarker(IMarker marker) {
		// The graphical page is activated first so the marker is highlighted on the visible page.
		setActivePage(pages.indexOf(graphicalPage));
		graphicalPage.highlightMarker(marker);
	}

	@Override
	public String getContributorId() {
		return IntegrationFlowEditor.CONTRIBUTOR_ID;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		// Property sheets come from the diagram page so the tabbed properties follow its
		// selection; before createPages this falls through to super.
		if (adapter == IPropertySheetPage.class && graphicalPage != null) {
			return (T) graphicalPage.getAdapter(adapter);
		}
		if (adapter == ITestElement.class && getEditorInput().getAdapter(IFile.class) != null) {
			IFile file = getEditorInput().getAdapter(IFile.class);
			// The lambda is the ITestElement, capturing the editor input's file looked up just
			// above.
			return (T) (ITestElement) () -> file;
		}
		return super.getAdapter(adapter);
	}
}
