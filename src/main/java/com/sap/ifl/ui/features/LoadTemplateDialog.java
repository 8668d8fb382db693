package com.sap.ifl.ui.features;

import java.io.File;
import java.util.List;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * A selection list of template files, each labelled by its file name.
 */
public class LoadTemplateDialog extends ElementListSelectionDialog {

	public LoadTemplateDialog(Shell parentShell) {
		super(parentShell, new TemplateLabelProvider());
	}

	/**
	 * Initializes the dialog with the title, list of templates and the text to be
	 * displayed
	 * 
	 * @param templateList
	 * @param title
	 */
	public void initializeDialog(List<File> templateList, String title) {
		this.setTitle(title);
		this.setElements(templateList.toArray());
		this.setEmptySelectionMessage(Messages.LoadTemplateDialog_1);
		this.setMessage(Messages.LoadTemplateDialog_2);
	}

	/**
	 *
	 * This label provider shows the name of the file without the .fst extension
	 */
	private static class TemplateLabelProvider extends LabelProvider {

		@Override
		public String getText(Object element) {
			if (element instanceof File) {
				String name = ((File) element).getName();
				// "Signer.fst" splits to ["Signer"], so the label is "Signer". A name with text
				// after ".fst" gives two parts and falls back to the default label.
				String[] fileName = name.split("\\.fst");
				if (fileName != null && fileName.length == 1) {
					return fileName[0];
				}
			}
			return super.getText(element);
		}

	}

}
