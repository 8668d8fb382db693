/*
 * Builds a Collaboration property tab whose controls are generated from KeyStructure descriptors,
 * and wires each control to write its edits back to the selected business element. createControls
 * lays out the composites once and calls createDynamicUI, which creates one control per descriptor
 * and records that control's listener in listListenerMap. On every selection, setInput detaches
 * all listeners, fills the controls with persisted values, and then attaches fresh listeners.
 * Because of this order, the programmatic fill is not written back to the model. The map is the
 * shared state that ties creation, removal and re-registration together.
 */
package com.sap.ifl.ui.properties;

import com.sap.ifl.ui.parser.KeyStructure;
import com.sap.ifl.ui.util.BidiMap;
import com.sap.ifl.ui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class AdvancePropertySectionCollaboration extends GFPropertySection implements ITabbedPropertyConstants {

	/**
	 * Version string for this section's Collaboration schema; the V11 subclass hides it with its
	 * own static constant.
	 */
	public static final String COMPONENT_VERSION = "1.0";

	/**
	 * Key passed to Util.getIflowProperties and then reused to look up the descriptor list in the
	 * returned map.
	 */
	protected static final String COLLABORATION = "Collaboration";
	protected FormToolkit toolkit;
	protected Composite dynamicComposite;
	protected Composite rootComposite;
	/**
	 * Maps each generated control to the listener currently attached to it, or to null when the
	 * control type gets no listener; setInput walks it to detach and reattach listeners.
	 */
	protected Map<Control, Object> listListenerMap = null;
	/**
	 * Descriptor lists keyed by element type; filled once per section instance because
	 * createControls loads them only while this is null.
	 */
	protected HashMap<String, List<KeyStructure>> iflowProperties = null;
	/**
	 * Extra data key set to the descriptor id on each control, separate from the control's default
	 * data, which the listeners read as the property key.
	 */
	public static final String SWTBOT_WIDGET_ID = "org.eclipse.swtbot.widget.key";

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.graphiti.ui.platform.AbstractPropertySection#createControls(org.eclipse.swt.widgets.Composite, org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 * Overriding the parent empty method to instantiate the UI properties. Layout of the UI properties are set consisting of labels and textfields.
	 */
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		// Recreated here so each createControls call starts with an empty control-to-listener map.
		listListenerMap = new HashMap<Control, Object>();
		// The toolkit is owned by this section and disposed in dispose().
		toolkit = new FormToolkit(parent.getDisplay());

		rootComposite = toolkit.createComposite(parent, SWT.NONE);

		GridLayout rootCompositeLayout = new GridLayout(1, false);
		rootComposite.setLayout(rootCompositeLayout);

		// Two-column grid: the description label spans both columns (horizontalSpan = 2), and the
		// generated widgets fill the cells below it.
		dynamicComposite = new Composite(rootComposite, SWT.NONE);

		GridLayout dynamicCompositeLayout = new GridLayout(2, false);
		dynamicComposite.setLayout(dynamicCompositeLayout);
		dynamicComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Background copied from the toolkit-created root, so the plain SWT composite matches it.
		dynamicComposite.setBackground(rootComposite.getBackground());
		
		// The null check means the descriptors are fetched only on the first call, even if
		// createControls runs again.
		if (iflowProperties == null) {
			iflowProperties = Util.getIflowProperties(COLLABORATION);
		}
		
		Label lblDescription = toolkit.createLabel(dynamicComposite, Messages.AdvancePropertySectionCollaboration_1);
		GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;
		lblDescription.setLayoutData(gridData);
		
		// A missing or empty list under this key makes createDynamicUI draw nothing, leaving only
		// the description label.
		createDynamicUI(iflowProperties.get(COLLABORATION));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.sap.it.ide.ifl.help.runtimeconfig");
	}

	/**
	 * @param part
	 * @param selection
	 * 		param selection gives the currently selected UI object on the canvas 
	 * 		wrapped inside the PictogramElement, which should be rendered with
	 * 		the persisted property values.
	 * 
	 * Overriding the parent method to set input on each of the UI properties on every user click.
	 * The UI controls are filled with the persisted values and their listeners are registered again.
	 */
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		// The superclass call must come first so getSelectedPictogramElement reflects the new
		// selection before persisted values are fetched.
		super.setInput(part, selection);
		HashMap<Object, Object> persistedValues = fetchPersistedValues();
		// Listeners are detached before filling, so programmatic text and selection changes are
		// not stored as property edits.
		for (Control control : listListenerMap.keySet()) {
			deRegisterModifyListeners(control, listListenerMap.get(control));
		}
		// A null or empty map skips filling, so the controls keep whatever values they showed for
		// the previous selection.
		if (persistedValues != null && persistedValues.size() > 0) {
			// A persisted "log" value of "Server Trace" is also exposed under the key
			// "ServerTrace" as "true", so a control bound to that key is set as well; the "log"
			// entry itself stays.
			Object value = persistedValues.get("log");
			if ("Server Trace".equals(value)) {
				persistedValues.put("ServerTrace", Boolean.TRUE.toString());
			}
			// The key set is copied into a list because setUIControls takes a List.
			List<Control> controlList = new ArrayList<Control>();
			if(listListenerMap.keySet() != null){
				controlList.addAll(listListenerMap.keySet());
			}
			IflPropertyHelper.setUIControls(persistedValues, controlList);
		}
			
		// A new listener is created per control and replaces the old map entry, so the next
		// setInput detaches exactly the listener attached here.
		for (Control control : listListenerMap.keySet()) {
			Object listener = registerListeners(control);
			listListenerMap.put(control, listener);
		}
	}

	/**
	 * Modify listeners on Text and Combo and selection listeners on Button are removed. A null
	 * control or any other listener type is ignored.
	 */
	private void deRegisterModifyListeners(Control control, Object listener) {
		// The Button branch belongs to the else, so it runs only when this condition fails; a
		// Button paired with a ModifyListener is therefore left untouched.
		if (control != null && (listener instanceof ModifyListener)) {
			if (control instanceof Text) {
				((Text) control).removeModifyListener((ModifyListener) listener);
			} else if (control instanceof Combo) {
				((Combo) control).removeModifyListener((ModifyListener) listener);
			}
		} else if (control instanceof Button && listener instanceof SelectionAdapter) {
			((Button) control).removeSelectionListener((SelectionAdapter) listener);
		}
	}
	
	/**
	 * Called by this class and by the V11 subclass; a null or empty list is ignored.
	 */
	protected void createDynamicUI(List<KeyStructure> listKeyStructure) {
		if (listKeyStructure != null && listKeyStructure.size() > 0) {
			drawUIControlOnSection(listKeyStructure, dynamicComposite);
		}
	}

	/**
	 * For each descriptor, the helper builds a widget from its type, label, value map, editability
	 * and control information; the widget is then laid out, tagged with the descriptor id, and
	 * stored with its listener.
	 */
	private void drawUIControlOnSection(List<KeyStructure> listKeyStructure, Composite client) {

		for (KeyStructure ks : listKeyStructure) {
			String labelId = ks.getId();
			String labelText = ks.getUiLabel();
			String uiControlName = ks.getType();
			String controlInformation = ks.getControlInformation();
			BidiMap<String, String> comboBoxBidiMap = ks.getValuesBiDiMap();
			Control control = IflPropertyHelper.createControl(uiControlName, labelText, comboBoxBidiMap, client, toolkit, ks.isEditable(),controlInformation);
			// The listener is attached at once and stays in place until the next setInput detaches
			// it.
			Object listener = registerListeners(control);
			
			// The widget fills its cell horizontally, with a preferred width of 300 pixels and a 5
			// pixel indent.
			GridData txtGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			txtGridData.grabExcessHorizontalSpace = true;
			txtGridData.widthHint = 300;
			txtGridData.horizontalAlignment = GridData.FILL;
			txtGridData.horizontalIndent = 5;
			control.setLayoutData(txtGridData);
			// Every listener passes getData() to createUpdateDeleteProperty as the property key,
			// so this id decides which property an edit writes to.
			control.setData(labelId);
			
			/*
			 * This data is needed for UI tests to find the widget by id.
			 */
			control.setData(SWTBOT_WIDGET_ID, labelId);
			
			listListenerMap.put(control, listener);
			// The helper receives the client's parent, here the root composite, after every added
			// control.
			Composite parent = client.getParent();
			IflPropertyHelper.updateSectionExpansion(parent);
		}
	}

	/**
	 * Attaches one listener that matches the control type: Text and Combo get a ModifyListener,
	 * Button gets a SelectionAdapter. A null control or any other type returns null, which is
	 * stored in the map and ignored on deregistration.
	 */
	private Object registerListeners(Control control) {

		if (control != null) {
			if (control instanceof Text) {
				Text iflText = (Text) control;
				ModifyListener modifyListener = new ModifyListener() {

					public void modifyText(ModifyEvent e) {
						// Each edit re-resolves the business element from the current selection,
						// so the listener writes to whichever element is selected at that moment.
						Object obj = e.getSource();
						IflPropertyHelper.createUpdateDeleteProperty(((Text) obj).getText(), ((Text) obj).getData(),
								IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
					}
				};
				iflText.addModifyListener(modifyListener);
				return modifyListener;
			} else if (control instanceof Button) {
				SelectionAdapter selectionListener = new SelectionAdapter() {

					/*
					 * (non-Javadoc)
					 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
					 * Overriding the parent method to read the values of checkbox labelvalues from the respective UI property controls on selection.
					 */
					@Override
					public void widgetSelected(SelectionEvent e) {
						Object obj = e.getSource();
						
						// The checked flag is passed instead of text, so checkbox properties are
						// stored as boolean state.
						IflPropertyHelper.createUpdateDeleteProperty(((Button) obj).getSelection(), ((Button) obj).getData(),
								IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
					}

				};
				((Button) control).addSelectionListener(selectionListener);
				return selectionListener;
			} else if (control instanceof Combo) {
				ModifyListener modifyListener = new ModifyListener() {
					/*
					 * Stores the value mapped to the selected combobox label, or the label itself when no mapping exists.
					 */
					public void modifyText(ModifyEvent e) {
						Object obj = e.getSource();
						String uiLabel = ((Combo) obj).getText();
						// When "bidimap" data holds a BidiMap and getFromValue returns a non-null
						// entry for the shown label, that entry is stored; otherwise the label
						// text is stored unchanged.
						Object data = ((Combo) obj).getData("bidimap");
						if (data instanceof BidiMap) {
							String valueFromMap = ((BidiMap<String, String>) data).getFromValue(uiLabel);
							if (valueFromMap != null) {
								uiLabel = valueFromMap;
							}
						}
						IflPropertyHelper.createUpdateDeleteProperty(uiLabel, ((Combo) obj).getData(),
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
	 * Reads the persisted values of the business element behind the current selection; a null or
	 * empty result makes setInput skip filling the controls.
	 */
	private HashMap<Object, Object> fetchPersistedValues() {
		PictogramElement pe = getSelectedPictogramElement();
		return IflPropertyHelper.fetchPersistedValuesForSelectedObject(IflPropertyHelper.getSelectedBaseElement(pe));
	}

	/**
	 * The toolkit exists only if createControls ran, hence the null check before disposing it.
	 */
	@Override
	public void dispose() {
		super.dispose();
		if (toolkit != null) {
			toolkit.dispose();
		}
	}

}
