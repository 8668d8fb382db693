/*
 * Shows a property-sheet section with one labelled text field whose value is kept as a "proxy"
 * key/value property on the business object of the selected diagram element. refresh reads the
 * stored value into the field. Each edit of the field is compared with the stored value and, when
 * they differ, written back through a recorded command on the element's editing domain.
 * getPresistedValue serves both directions and matches on the field's widget data "proxy", so that
 * key and the key passed to updateValue must stay equal.
 */
package com.sap.ifl.ui.properties;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;

import java.util.Iterator;
import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.ExtensionAttributeValue;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.GFPropertySection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class AdvancePropertySectionCustomConfig extends GFPropertySection implements ITabbedPropertyConstants
{
	  private static final String PROXY = Messages.AdvancePropertySectionCustomConfig_1;
	  /**
	   * Static, so the page captured by the most recent setInput call on any instance is the value
	   * every instance sees.
	   */
	  private static IntegrationFlowEditorPage editor;
	  private Text proxyText;
	  private Label lblProxy;


	  public void setInput(IWorkbenchPart part, ISelection selection) {

	    // The page is captured only when the multi-page editor's selected page is an
	    // IntegrationFlowEditorPage; otherwise the previously captured page stays in place before
	    // the call is passed to the superclass.
	    if (part instanceof IntegrationFlowMultiPageEditor) {
	      if (((IntegrationFlowMultiPageEditor)part).getSelectedPage() instanceof IntegrationFlowEditorPage) {
            editor =(IntegrationFlowEditorPage) ((IntegrationFlowMultiPageEditor)part).getSelectedPage();
	      }
	    }
	    super.setInput(part, selection);
	  }


	
	  public void createControls(Composite parentComposite, TabbedPropertySheetPage aTabbedPropertySheetPage)
	  {
	    super.createControls(parentComposite, aTabbedPropertySheetPage);

	    Composite composite = getWidgetFactory().createFlatFormComposite(parentComposite);
	    // One column with no spacing or margins, so the header label and the inner two-column grid
	    // stack flush against each other.
	    GridLayout layout = new GridLayout(1, false);
	    layout.horizontalSpacing = 0;
	    layout.verticalSpacing = 0;
	    layout.marginHeight = 0;
	    layout.marginWidth = 0;

	    composite.setLayout(layout);

	    getWidgetFactory().createCLabel(composite, Messages.AdvancePropertySectionCustomConfig_0);

	    // The parameter is reused to hold the inner grid, with the label in the first column and
	    // the text field in the second.
	    parentComposite = getWidgetFactory().createComposite(composite);

	    parentComposite.setLayout(new GridLayout(2, false));
	    GridData txtGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);

	    txtGridData.grabExcessHorizontalSpace = true;
	    txtGridData.widthHint = 300;
	    txtGridData.horizontalAlignment = GridData.FILL;
	    lblProxy = getWidgetFactory().createLabel(parentComposite, PROXY);

	    proxyText = getWidgetFactory().createText(parentComposite, "");
	    txtGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);

	    txtGridData.grabExcessHorizontalSpace = true;
	    txtGridData.widthHint = 300;
	    txtGridData.horizontalAlignment = GridData.FILL;
	    proxyText.setLayoutData(txtGridData);

	    // The widget data is also the property key that getPresistedValue compares against, so
	    // changing it changes which stored property the field shows and edits.
	    proxyText.setData("proxy");

	    proxyText.addModifyListener(new ModifyListener()
	    {
	      public void modifyText(ModifyEvent arg0) {
	        // only write to the model when the text differs from the stored value
	        Object peresistedValue = getPresistedValue(getSelectedPictogramElement(), proxyText);
	        // refresh calls setText, which fires this listener as well. A stored null compares as
	        // "" and a stored string compares as itself, so text that refresh copies in from a
	        // stored string matches and causes no write.
	        if ((proxyText.getText() != null) && (!proxyText.getText().equals(peresistedValue == null ? "" : peresistedValue)))
	        {
	          updateUIAndModel();
	        }
	      }

	    });
	    GridData compositeGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);

	    compositeGridData.grabExcessHorizontalSpace = true;
	    compositeGridData.widthHint = 300;
	    compositeGridData.horizontalAlignment = GridData.FILL;
	    parentComposite.setLayoutData(compositeGridData);
	    // Registers a context-help ID on the outer composite.
	    PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "com.sap.it.ide.ifl.help.customconfig");

	  }

	  /**
	   * Reads only the first extension-values entry of the element and scans its property entries
	   * in order. It returns the value of the first entry whose key equals the control's data, and
	   * returns null when no element is selected, the element has no extension values, or no key
	   * matches.
	   */
	  private Object getPresistedValue(PictogramElement pictElement, Control control) {
	    BaseElement baseElement = IflPropertyHelper.getSelectedBaseElement(pictElement);
	    if ((baseElement != null) && (baseElement.getExtensionValues().size() > 0)) {
	      ExtensionAttributeValue extensionAttributeValue = baseElement.getExtensionValues().get(0);
	      FeatureMap extensionElements = extensionAttributeValue.getValue();
	      List fittingExtensions = (List)extensionElements.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true);
	      for (Iterator localIterator = fittingExtensions.iterator(); localIterator.hasNext(); ) { PropertyType property = (PropertyType)localIterator.next();
	        if (property.getKey().equals(control.getData())) {
	          return property.getValue();
	        }
	      }
	    }
	    return null;
	  }

	  private void updateUIAndModel()
	  {
	    revealAndUpdateUnWrapToken();
	  }

	  /**
	   * Finds the transactional editing domain through the element's resource and runs the
	   * property change as a RecordingCommand on that domain's command stack, so the change
	   * happens inside a write transaction and goes onto the undo stack.
	   */
	  private void updateValue(final BaseElement selectedObject, final String key, final String value)
	  {
	    TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(selectedObject.eResource());
	    domain.getCommandStack().execute(new RecordingCommand(domain) {

	      protected void doExecute() {
	        IflPropertyHelper.createUpdateDeleteProperty(value, key, selectedObject);
	      }
	    });
	  }

	  /**
	   * Resets the label to its constant text, then stores the field's current text under the
	   * "proxy" key of the element behind the current selection.
	   */
	  private void revealAndUpdateUnWrapToken() {
	    lblProxy.setText(PROXY);
	    updateValue(
	      IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()),
	      "proxy", proxyText.getText());
	  }

	  public void refresh()
	  {
	    super.refresh();
	    // The label is reset on every refresh, matching the reset done on each write.
	    lblProxy.setText(PROXY);
	    // If nothing is stored, the field is cleared.
	    Object persistedToken = getPresistedValue(getSelectedPictogramElement(), proxyText);
	    if (persistedToken != null)
	      proxyText.setText(persistedToken.toString());
	    else
	      proxyText.setText("");
	  }
	}
