package com.sap.it.ifl.template.support.manager;

import com.sap.it.ide.ui.core.api.core.IResource;
import com.sap.it.ide.ui.core.api.core.IResourceHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Stores the templates users save from a flow ("Save As") and offers them to the new-flow
 * wizard. A template of type T named N is the properties file .template/T/N.template (XML form)
 * in the workspace folder, holding its name, description, "xml" (the flow with parameters
 * resolved) and "xml_no_param" (the flow as it was); its key is "T/N".
 */
public class TemplateManager {

	private static final String EXTENSION = ".template";
	private static final TemplateManager INSTANCE = new TemplateManager();

	/** Descriptions entered in askForTemplateDetails, until createTemplate stores them. */
	private final Map<String, String> pendingDescriptions = new HashMap<String, String>();

	private static class Template implements IResource {
		private final String key;
		private final Map<String, Object> content = new HashMap<String, Object>();

		Template(String key, Properties properties) {
			this.key = key;
			for (String name : properties.stringPropertyNames()) {
				content.put(name, properties.getProperty(name));
			}
		}

		public String getKey() {
			return key;
		}

		public String getName() {
			return (String) content.get("name");
		}

		public Map<String, Object> getContent() {
			return content;
		}
	}

	public static TemplateManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Asks the user for the name and description of a new template of the type. Returns its key,
	 * or null when the user cancels.
	 */
	public String askForTemplateDetails(final String type) {
		final String[] details = new String[2];
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		Dialog dialog = new Dialog(shell) {
			private Text nameText;
			private Text descriptionText;
			private Label errorLabel;

			@Override
			protected void configureShell(Shell newShell) {
				super.configureShell(newShell);
				newShell.setText("Save as Template");
			}

			@Override
			protected Control createDialogArea(Composite parent) {
				Composite area = (Composite) super.createDialogArea(parent);
				area.setLayout(new GridLayout(2, false));
				new Label(area, SWT.NONE).setText("Name:");
				nameText = new Text(area, SWT.BORDER);
				nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
				new Label(area, SWT.NONE).setText("Description:");
				descriptionText = new Text(area, SWT.BORDER | SWT.MULTI | SWT.WRAP);
				GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
				data.widthHint = 350;
				data.heightHint = 60;
				descriptionText.setLayoutData(data);
				errorLabel = new Label(area, SWT.NONE);
				errorLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
				nameText.addModifyListener(e -> validate());
				return area;
			}

			@Override
			protected void createButtonsForButtonBar(Composite parent) {
				super.createButtonsForButtonBar(parent);
				validate();
			}

			private void validate() {
				String name = nameText.getText().trim();
				String error = name.isEmpty() ? "Enter a template name."
						: !name.matches("[^\\\\/:*?\"<>|]+") ? "The name must not contain \\ / : * ? \" < > |"
								: getTemplateFile(type + "/" + name).exists() ? "A template with this name exists." : "";
				errorLabel.setText(error);
				getButton(IDialogConstants.OK_ID).setEnabled(error.isEmpty());
			}

			@Override
			protected void okPressed() {
				details[0] = nameText.getText().trim();
				details[1] = descriptionText.getText();
				super.okPressed();
			}
		};
		if (dialog.open() != Dialog.OK) {
			return null;
		}
		String key = type + "/" + details[0];
		pendingDescriptions.put(key, details[1]);
		return key;
	}

	/**
	 * Stores the template under the key askForTemplateDetails gave; the "xml" and
	 * "xml_no_param" entries of params are its content. A null key stores nothing.
	 */
	public void createTemplate(String key, Map<String, Object> params) {
		if (key == null) {
			return;
		}
		Properties properties = new Properties();
		properties.setProperty("name", key.substring(key.indexOf('/') + 1));
		String description = pendingDescriptions.remove(key);
		properties.setProperty("description", description == null ? "" : description);
		for (String entry : Arrays.asList("xml", "xml_no_param")) {
			if (params.get(entry) != null) {
				properties.setProperty(entry, params.get(entry).toString());
			}
		}
		File file = getTemplateFile(key);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			properties.storeToXML(out, null, "UTF-8");
		} catch (IOException e) {
			Logger.getLogger(TemplateManager.class.getName()).log(Level.SEVERE, e.getMessage(), e);
		}
	}

	/**
	 * The stored templates of the type named by the "type" entry of params, sorted by name.
	 */
	public List<IResourceHeader> getTemplateList(Map<String, Object> params) {
		List<IResourceHeader> templates = new ArrayList<IResourceHeader>();
		String type = String.valueOf(params.get("type"));
		File[] files = new File(getTemplateRoot(), type).listFiles((dir, name) -> name.endsWith(EXTENSION));
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				IResource template = getTemplate(type + "/" + file.getName().substring(0, file.getName().length() - EXTENSION.length()));
				if (template != null) {
					templates.add(template);
				}
			}
		}
		return templates;
	}

	/** The template with the key, or null when there is none or it cannot be read. */
	public IResource getTemplate(String key) {
		File file = key == null ? null : getTemplateFile(key);
		if (file == null || !file.isFile()) {
			return null;
		}
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.loadFromXML(in);
			return new Template(key, properties);
		} catch (IOException e) {
			Logger.getLogger(TemplateManager.class.getName()).log(Level.SEVERE, e.getMessage(), e);
			return null;
		}
	}

	private static File getTemplateFile(String key) {
		return new File(getTemplateRoot(), key + EXTENSION);
	}

	private static File getTemplateRoot() {
		return new File(ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile(), ".template");
	}
}
