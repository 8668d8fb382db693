/*
 * Renders element details as an HTML table inside an SWT Browser within a JFace tooltip. The
 * caller passes an ElementInformation at construction and shows the tooltip manually.
 * createToolTipContentArea then writes one row per map entry in the map's iteration order and adds
 * a copy button to the row keyed ID. It swaps in the bundle's copy icon as a file URL and tags the
 * tooltip shell so that InfoControlHandler and UI tests can find it.
 */
package com.sap.ifl.ui.features.custom.info;

import com.sap.it.ide.ui.core.console.ConsoleManager;

import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * {@link ShowInformationControl} extends from ToolTip of JFace, where the ID and version of a participant will be show up.
 * 
 *
 */
@SuppressWarnings("restriction")
public class ShowInformationControl extends DefaultToolTip {

	private ElementInformation elementInformation;
	private final static String COPY_ICON = "icons/copy.png"; //$NON-NLS-1$
	
	/**
	 * Style 0 with manual activation means the tooltip never opens on hover. It appears only when
	 * show is called, stays open on mouse down, and is kept inside the display and monitor bounds.
	 */
	public ShowInformationControl(final Control control, final ElementInformation elementInformation) {
		// default style, tooltip is shown manually
		super(control, 0, true);
		setHideOnMouseDown(false);
		setRespectDisplayBounds(true);
		setRespectMonitorBounds(true);
		this.elementInformation = elementInformation;
	}
	
	@Override
	protected Composite createToolTipContentArea(final Event event, final Composite parent) {
		// With no data, the console gets a note and the bare parent is returned, so the tooltip
		// opens empty.
		if(elementInformation == null || elementInformation.getInformation() == null){
			ConsoleManager.getInstance().writeMessage("No information available for element"); //$NON-NLS-1$
			return parent;
		}
		final GridLayout gridLayout = new GridLayout();
		parent.setLayout(gridLayout);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The area is given a preferred size of 250 by 75 pixels with no margins, and the browser
		// receives its own copy of the same grid data.
		gridData.widthHint = 250;
		gridData.heightHint = 75;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		parent.setLayoutData(gridData);

		URL imageFileURL = null;
		try {
			URL url = FileLocator.find(Platform.getBundle("com.sap.ifl.ui"), new Path(COPY_ICON), null); //$NON-NLS-1$
			if (url != null) {
				// FileLocator.toFileURL turns the bundle-relative URL into a file URL the Browser
				// can load; if the icon is not found, imageFileURL stays null.
				url = FileLocator.toFileURL(url);
			}
			imageFileURL = url;
		} catch (IOException e) {
			ConsoleManager.getInstance().writeMessage("Not able to load image for copy action"); //$NON-NLS-1$
		}
		final Browser browser = new Browser(parent, SWT.NONE);
		browser.setLayout(gridLayout);
		browser.setLayoutData(GridDataFactory.copyData(gridData));
		StringBuilder buf = new StringBuilder();
		
		buf.append("<html>").append("<table width=100% style=\"font-family:Segoe UI;\">"); //$NON-NLS-1$ //$NON-NLS-2$
		
		Set<Map.Entry<String, String>> information = elementInformation.getInformation().entrySet();
		for (Map.Entry<String, String> entry : information) {
			buf.append("<tr>").append("<td><b>").append(entry.getKey()).append(":") //$NON-NLS-1$ //$NON-NLS-2$
				.append("</b></td>") //$NON-NLS-1$
				.append("<td id=\"identifierCell\">").append(entry.getValue()) //$NON-NLS-1$
				.append("<td>").append(("ID".equals(entry.getKey()))? //$NON-NLS-1$ //$NON-NLS-2$
					"<input id=\"imageElement\" onclick=\"copyToClipboard(document.getElementById('identifierCell').innerHTML)\" type=\"image\" src=\"sap-copy-image-path\" alt=\"Copy\" title=\"copy to clipboard\" >" //$NON-NLS-1$
					+"<script> function copyToClipboard(text) {window.clipboardData.setData(\"Text\", text); }</script>" : "") //$NON-NLS-1$ //$NON-NLS-2$
				.append("</td>").append("</td>").append("</tr>"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		buf.append("</table>").append("</body>").append("</html>"); //$NON-NLS-1$ //$NON-NLS-2$
		
		String html = buf.toString();
		// Without a resolved icon, the placeholder text stays in the image src attribute.
		if (imageFileURL != null) {
			html = html.replace("sap-copy-image-path", imageFileURL.toString()); //$NON-NLS-1$
		}
		browser.setText(html);
		/**
		 * Set the html-data to SWTBot shell in order to facilitate testing. 
		 */
		Shell infoShell = parent.getShell();
		// The full HTML is stored on the shell for tests. InfoControlHandler compares against the
		// marker key, whose value equals its own name, when closing the popup.
		infoShell.setData("InfoShellData", html); //$NON-NLS-1$
		infoShell.setData("com.sap.it.ide.ifl.processors.swtbotkey", "com.sap.it.ide.ifl.processors.swtbotkey"); //$NON-NLS-1$ //$NON-NLS-2$
		return parent;
	}


}
