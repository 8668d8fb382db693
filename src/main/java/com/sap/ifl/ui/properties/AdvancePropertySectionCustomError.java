/*
 * Shows a property-sheet section with a header and one checkbox whose checked state is kept as a
 * "returnExceptionToSender" property on the business object of the selected diagram element.
 * refresh reads the stored value, parses it as a boolean and sets the checkbox to match. A user
 * click compares the new state with the stored one and writes it back only when they differ.
 * getPresistedValue matches on the checkbox's widget data, so that data and the key passed to the
 * write call must stay equal.
 */
package com.sap.ifl.ui.properties;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.PropertyType;

import java.util.Iterator;
import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.ExtensionAttributeValue;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.GFPropertySection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class AdvancePropertySectionCustomError extends GFPropertySection implements ITabbedPropertyConstants
{
  private static final String SHEET_DESCRIPTION = Messages.AdvancePropertySectionCustomError_4;
  
  /**
   * Only delegates to the superclass.
   */
  public void setInput(IWorkbenchPart part, ISelection selection)
  {
    super.setInput(part, selection);
  }

  private Button returnExceptionCheckbox;
  public static final String ERROR_STRATEGY="errorStrategy";
  public static final String ERROR_STRATEGY_NONE_KEY=Messages.AdvancePropertySectionCustomError_1;
  
  public void createControls(Composite parentComposite, TabbedPropertySheetPage aTabbedPropertySheetPage)
  {
    super.createControls(parentComposite, aTabbedPropertySheetPage);

    Composite composite = getWidgetFactory().createFlatFormComposite(parentComposite);

    PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "com.sap.it.ide.ifl.help.errorconfig");
    

    // One column with no spacing or margins, so the header label and the inner two-column grid sit
    // directly on top of each other.
    GridLayout layout = new GridLayout(1, false);
    layout.horizontalSpacing = 0;
    layout.verticalSpacing = 0;
    layout.marginHeight = 0;
    layout.marginWidth = 0;

    composite.setLayout(layout);

    getWidgetFactory().createCLabel(composite, SHEET_DESCRIPTION);

    // The parameter is reused to hold the inner grid, with the label in the first column and the
    // checkbox in the second.
    parentComposite = getWidgetFactory().createComposite(composite);

    parentComposite.setLayout(new GridLayout(2, false));
    // horizontalIndent shifts the control 5 pixels right.
    GridData txtGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);

    txtGridData.grabExcessHorizontalSpace = true;
    txtGridData.widthHint = 300;
    txtGridData.horizontalIndent = 5;
    txtGridData.horizontalAlignment = SWT.FILL;
    getWidgetFactory().createLabel(parentComposite,
    		Messages.AdvancePropertySectionCustomError_5);

    // Created directly as an SWT check button rather than through the widget factory, so the
    // parent's background is copied onto it to keep it matching the sheet.
    returnExceptionCheckbox = new Button(parentComposite, SWT.CHECK);
    returnExceptionCheckbox.setToolTipText(Messages.AdvancePropertySectionCustomError_6);
    returnExceptionCheckbox.setBackground(parentComposite.getBackground());
    txtGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);

    txtGridData.grabExcessHorizontalSpace = true;
    txtGridData.widthHint = 300;
    txtGridData.horizontalIndent = 5;
    // The widget data is the property key that getPresistedValue looks up.
    returnExceptionCheckbox.setData("returnExceptionToSender");
    returnExceptionCheckbox.setLayoutData(txtGridData);

    returnExceptionCheckbox.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected( SelectionEvent e)
      {
        Object persistedValue=getPresistedValue(getSelectedPictogramElement(), returnExceptionCheckbox);
        // A missing value counts as false, and parseBoolean yields true only for "true" in any
        // letter case: stored "TRUE" reads as checked, while "yes" reads as unchecked. Checking
        // the box with nothing stored gives true != false and writes; a click that matches the
        // stored state writes nothing.
        boolean value=Boolean.parseBoolean(persistedValue==null?"false":persistedValue.toString());
        if(returnExceptionCheckbox.getSelection()!=value){
        // Writes the new state through the helper, under the same key as the checkbox data, for
        // the element behind the current selection.
        com.sap.ifl.ui.utils.IflPropertyHelper.createUpdateDeleteProperty(returnExceptionCheckbox.getSelection(), "returnExceptionToSender", com.sap.ifl.ui.utils.IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
        }
      }
    });
    GridData compositeGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);

    compositeGridData.grabExcessHorizontalSpace = true;
    compositeGridData.widthHint = 300;
    compositeGridData.horizontalIndent = 5;
    parentComposite.setLayoutData(compositeGridData);
  }
  /**
   * Same lookup as the text section: only the first extension-values entry is read, the first
   * property whose key equals the control's data wins, and null means no element, no extension
   * values or no match.
   */
  private Object getPresistedValue(PictogramElement pictElement,Control control){
    BaseElement baseElement=com.sap.ifl.ui.utils.IflPropertyHelper.getSelectedBaseElement(pictElement);
    if(baseElement!=null && baseElement.getExtensionValues().size()>0){
    ExtensionAttributeValue extensionAttributeValue=baseElement.getExtensionValues().get(0);
    FeatureMap extensionElements = extensionAttributeValue.getValue();
    List fittingExtensions = (List)extensionElements.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true);
    for (Iterator iterator = fittingExtensions.iterator(); iterator.hasNext();) {
      PropertyType property = (PropertyType) iterator.next();
      if(property.getKey().equals(control.getData())){
        return property.getValue();
      }
      
    }
    }
    return null;
  }
  @Override
  public void refresh() {
    super.refresh();
    Object value=getPresistedValue(getSelectedPictogramElement(), returnExceptionCheckbox);
    // Button.setSelection does not send selection events, so setting the checkbox here does not
    // run the listener's write path; a missing value shows as unchecked.
    returnExceptionCheckbox.setSelection(value==null?false:Boolean.parseBoolean(value.toString()));
  }
}
