/*
 * Builds an advanced property tab whose controls are generated from the property XML of the
 * feature registered for the selected element's activityType. createControls sets up the layout
 * and a description label. setInput spots a change of activity type, disposes the old generated
 * controls and regenerates them through generateUI, createDynamicUI and drawUIControlOnSection.
 * listListenerMap pairs each generated control with its listener, so setInput can detach the
 * listeners, load persisted values into the controls and attach fresh listeners. Edits then flow
 * from those listeners into the selected BPMN element's properties.
 */
package com.sap.ifl.ui.properties;

import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.ui.parser.KeyStructure;
import com.sap.ifl.ui.util.BidiMap;
import com.sap.ifl.ui.util.Util;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.ide.ui.core.extension.FeatureManager;
import com.sap.it.ide.ui.core.extension.ICoreFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.GFPropertySection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class AdvancedPropertySectionActivity extends GFPropertySection 
													implements ITabbedPropertyConstants {
		
	/**
	 * Created in createControls and disposed in dispose.
	 */
	private FormToolkit toolkit;
	/**
	 * Its first child is the description label, followed by the generated widgets, in a two-column
	 * grid. setInput relies on that order when it disposes widgets.
	 */
	private Composite dynamicComposite;
	private Composite rootComposite;

	/**
	 * Maps each generated control to the listener currently registered on it, or to null when
	 * registerListeners attached none. It is cleared whenever the controls are rebuilt.
	 */
	private Map<Control, Object> listListenerMap = null ;
	
	/**
	 * Parsed properties keyed by feature name. It is null until the first parse and is replaced as
	 * a whole when another feature is needed.
	 */
	private HashMap<String, List<KeyStructure>> iflowProperties = null;
	
	/**
	 * Activity type the current controls were built for. It stays null until setInput sets it, so
	 * generateUI builds nothing before then.
	 */
	private String activityType = null;
		
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
		
		// The map must exist before generateUI and before setInput iterates over it.
		listListenerMap = new HashMap<Control, Object>();
		
		toolkit = new FormToolkit(parent.getDisplay());
		rootComposite = toolkit.createComposite(parent, SWT.NONE);
		GridLayout rootCompositeLayout = new GridLayout(1, false);
		rootComposite.setLayout(rootCompositeLayout);
		
		dynamicComposite = new Composite(rootComposite, SWT.NONE);
		GridLayout dynamicCompositeLayout = new GridLayout(2, false);
		dynamicComposite
				.setLayout(dynamicCompositeLayout);
		dynamicComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));
		dynamicComposite.setBackground(rootComposite.getBackground());
		
		final Label lblDescription = toolkit.createLabel(dynamicComposite, Messages.AdvancePropertySectionCollaboration_1);
		GridData gridData = new GridData(GridData.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;
		lblDescription.setLayoutData(gridData);
		
		// Builds nothing while activityType is still null, as it is before any setInput.
		generateUI ();
	}
	
	private void generateUI () {
		
		if(activityType != null) {
			
			// Looks up the feature for the current type. Its name keys both the cache check and
			// the list drawn below.
			final ICoreFeature feature = FeatureManager.getFeature(activityType, null);
		
			// The parsed map is reused while it holds the current feature's name, and is rebuilt
			// otherwise.
			if(iflowProperties == null || !iflowProperties.containsKey(feature.getName())) {
				iflowProperties = Util.getIflowProperties(feature.getPropertyXml(), feature.getName());
			}
		
			createDynamicUI(iflowProperties.get(feature.getName()));
		}
	}
	
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		
		final PictogramElement pe = getSelectedPictogramElement();
		if (null != pe) {
			
			final BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);
			
			if(bo != null){
				final List<PropertyType> propTypes = IflPropertyHelper.getBaseElementExtensionAttributes(bo);
			
				final String newActivityType = (String) IflPropertyHelper.getPropertyTypeValue(propTypes, "activityType");
			
				// Controls are rebuilt only when the activity type changes, compared ignoring
				// case. If the new element has no activityType, the old widgets are removed and
				// activityType becomes null, so nothing is generated.
				if(activityType == null || !activityType.equalsIgnoreCase(newActivityType)) {
					// The description label stays; the old type's labels and controls are disposed.
					final Control[] children = dynamicComposite.getChildren();
					for (int i = 1; i < children.length; i++) {
						children[i].dispose();
					}
					listListenerMap.clear();
					activityType = newActivityType;
					generateUI ();
				}
			}
		}
		
		// Runs for every selection, even when the type is unchanged, so the controls show the
		// newly selected element's stored values.
		final HashMap<Object, Object> fetchPersistedValues = fetchPersistedValues();
		
		// With nothing persisted, the method returns before touching the controls or their
		// listeners.
		if (fetchPersistedValues == null || fetchPersistedValues.size() <= 0) {
			return;
		}
		
		// Listeners are detached first so that filling the controls below does not trigger them
		// and write the loaded values back to the model.
		for (final Control control : listListenerMap.keySet()) {
			deRegisterModifyListeners(control, listListenerMap.get(control));
		}
		
		final List<Control> controlList = new ArrayList<Control>();
		
		if(listListenerMap.keySet() != null){
			controlList.addAll(listListenerMap.keySet());
		}
		
		IflPropertyHelper.setUIControls(fetchPersistedValues, controlList);
		
		// put on an existing key only replaces the value, so updating the map while iterating its
		// keySet makes no structural change.
		for (Control control : listListenerMap.keySet()) {		
			final Object listener = registerListeners(control);
			listListenerMap.put(control, listener);
		}
	}

	/**
	 * Remove listener from UI control.
	 * 
	 * @param control
	 * @param listener
	 */
	private void deRegisterModifyListeners(final Control control,
			final Object listener) {
		// Modify listeners on Text and Combo and selection listeners on Button are removed. Null
		// entries are left unchanged.
		if (control != null && listener instanceof ModifyListener) {
			if (control instanceof Text) {
				((Text) control).removeModifyListener((ModifyListener)listener);
			} else if (control instanceof Combo) {
				((Combo) control).removeModifyListener((ModifyListener)listener);
			} 
		} else if (control instanceof Button && listener instanceof SelectionAdapter) {
			((Button) control).removeSelectionListener((SelectionAdapter) listener);
		}
	}
	
	/**
	 * A null or empty list leaves the composite holding only the description label.
	 */
	private void createDynamicUI(List<KeyStructure> listKeyStructure) {

		if (listKeyStructure != null && listKeyStructure.size() > 0) {						
			drawUIControlOnSection(listKeyStructure, dynamicComposite);
		}
	}
	
	/**
	 * This function will take the properties from iflow / adapterlayout and create UI controls.
	 * 
	 * @param listKeyStructure
	 * @param client
	 */
	private void drawUIControlOnSection(List<KeyStructure> listKeyStructure, final Composite client) {
		
		for (KeyStructure ks : listKeyStructure) {
			
			final String labelId   			 = ks.getId();
			final String labelText 			 = ks.getUiLabel();
			final String uiControlName 		 = ks.getType();
			final BidiMap<String, String> comboBoxBidiMap = ks.getValuesBiDiMap();
			
			// The fully qualified name picks the helper in this package over the imported utils
			// helper.
			final Control control = com.sap.ifl.ui.properties.IflPropertyHelper.createControl(uiControlName, labelText, comboBoxBidiMap, client, toolkit, ks.isEditable(), null);
			
			// The returned listener is stored below and is what setInput later removes.
			final Object listener = registerListeners(control);
			
			GridData txtGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			txtGridData.grabExcessHorizontalSpace = true;
			// The 300-pixel hint sets a preferred width, while FILL and grabbing let the field
			// stretch.
			txtGridData.widthHint = 300;
			txtGridData.horizontalAlignment = GridData.FILL;
			
			control.setLayoutData(txtGridData);
			// The listeners pass this property id to createUpdateDeleteProperty together with the
			// control's value.
			control.setData(labelId);
			
			listListenerMap.put(control, listener);
			
			// To update the extended form.
			Composite parent = client.getParent();
			// Called once for each property, after its control has been added.
			IflPropertyHelper.updateSectionExpansion(parent);
		}
	}
	
	/**
	 * Registers modify / selection listeners for each property displayed in the property form.
	 * Used to listen to modification to the respective control
	 * and store the respective modified values to the bpmn model
	 * @param control
	 * @return
	 */
	private Object registerListeners(Control control) {
		
		// Returns the listener it attached so the caller can remove it later. A null control, or a
		// type other than Text, Button or Combo, gives null.
		if (control != null) {
			if (control instanceof Text) {
				final Text iflText = ((Text) control);
				
				ModifyListener modifyListener = new ModifyListener() {	
					public void modifyText(final ModifyEvent e) {
						
						final Object obj = e.getSource();
						// The selected element is looked up when the event fires, so edits go to
						// whatever element is selected at that moment.
						IflPropertyHelper.createUpdateDeleteProperty(((Text)obj).getText(), ((Text)obj).getData(), 
								IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
					}
				};
				iflText.addModifyListener(modifyListener);
				
				return modifyListener;
			
			} else if (control instanceof Button) {
				
				SelectionAdapter selectionListener = new SelectionAdapter() {
					
					public void widgetSelected(SelectionEvent e) {
						
						final Object obj = e.getSource();	
						// Passes the button's boolean selection state rather than any text.
						IflPropertyHelper.createUpdateDeleteProperty(((Button)obj).getSelection(), ((Button)obj).getData(), 
								IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
					}
				};
				((Button) control).addSelectionListener(selectionListener);
				
				return selectionListener;
				
			} else if (control instanceof Combo) {
				
				ModifyListener modifyListener = new ModifyListener() {
					
					public void modifyText(final ModifyEvent e) {
						
						final Object obj = e.getSource();
						// The combo's current text is what is written to the element.
						IflPropertyHelper.createUpdateDeleteProperty(((Combo)obj).getText(), ((Combo)obj).getData(), 
										IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
					}
				};
				((Combo) control).addModifyListener(modifyListener);
				
				return modifyListener;
				
			} 
		}
		
		return null;
	}
	
	/**
	 * Resolves the selected element again on each call instead of using a cached field.
	 */
	private HashMap<Object, Object> fetchPersistedValues() {
		
		final PictogramElement pe = getSelectedPictogramElement();
		return 	IflPropertyHelper.fetchPersistedValuesForSelectedObject
							(IflPropertyHelper.getSelectedBaseElement(pe));
	}
	
	@Override
	public void dispose() {
		// The toolkit is null if createControls never ran.
		if (toolkit != null) {
			toolkit.dispose();
		}
		super.dispose();
	}
}
