/*
 * Builds the router property section for a selected gateway. It has two check boxes that store
 * raiseAlert and throwException as key/value extension properties on the gateway. It also has a
 * check box table of the gateway's sequence flows, where checking a row makes that flow the
 * gateway's default route. createControls must run first, because it creates the toolkit, widgets
 * and viewer that refresh() then fills from SequenceFlowModelProvider and from the stored
 * properties. Check box clicks read the stored value through fetchPresistedValues and write
 * through IflPropertyHelper only when the value changes. Table checks go through
 * updateDefaultRoute, which records model changes as RecordingCommands on an EMF command stack.
 */
package com.sap.ifl.ui.properties;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.ide.ifl.mpe.IntegrationFlowEditorPart;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Bpmn2Factory;
import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.bpmn2.Expression;
import org.eclipse.bpmn2.ExtensionAttributeValue;
import org.eclipse.bpmn2.Gateway;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.editor.DiagramEditor;
import org.eclipse.graphiti.ui.platform.GFPropertySection;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * This class represents the Expression Property section for Gateway
 * 
 */

public class AdvancePropertySectionGateway extends GFPropertySection implements ITabbedPropertyConstants {

    /**
     * Table widget under the viewer; refresh() removes its rows before new rows are loaded.
     */
    private Table table;
    /**
     * Viewer whose input is the List of SequenceFlowWrapper rows built in refresh(); its check
     * state shows which row is the default route.
     */
    private CheckboxTableViewer viewer;
    /**
     * Created in createControls and owned by this section, so dispose() releases it.
     */
    private FormToolkit formToolkit;
    /**
     * Style shared by both sections; createControls sets it before either section builder runs,
     * and each builder adds Section.EXPANDED.
     */
    private int sectionStyle;
	/**
	 * Its untyped widget data is the property key "raiseAlert", which fetchPresistedValues matches
	 * against the stored property keys.
	 */
	private Button raiseAlert;
	private Button throwException;

    @Override
    public void setInput(final IWorkbenchPart part, final ISelection selection) {
        super.setInput(part, selection);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Cleared after disposing so that a repeated dispose() call does not dispose the toolkit
        // twice.
        if (formToolkit != null) {
            formToolkit.dispose();
            formToolkit = null;
        }
    }

    @Override
    public void createControls(final Composite parent, final TabbedPropertySheetPage aTabbedPropertySheetPage) {
        super.createControls(parent, aTabbedPropertySheetPage);

    	PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.sap.it.ide.ifl.help.gateway");
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        parent.setLayoutData(gridData);

        Composite parentComposite = getWidgetFactory().createFlatFormComposite(parent);
        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        parentComposite.setLayout(gridLayout);

        // The toolkit must exist before the two section builders below, which create their
        // sections, composites and buttons through it.
        formToolkit = new FormToolkit(PlatformUI.getWorkbench().getDisplay());
        sectionStyle = Section.DESCRIPTION | Section.TITLE_BAR | Section.TWISTIE | SWT.BORDER;

        Composite localComposite = formToolkit.createComposite(parentComposite, SWT.NONE);

        gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Preferred height of 230 pixels for the area that holds both sections.
        gridData.heightHint = 230;
        localComposite.setLayoutData(gridData);
        gridLayout = new GridLayout(1, false);
        localComposite.setLayout(gridLayout);

        // Call order sets the layout: the routing check boxes come first and the routes table sits
        // below them.
        ceateRoutingBehaviourSection(localComposite);
        createConditionsSection(localComposite);
        formToolkit.paintBordersFor(localComposite);
    }

    private void ceateRoutingBehaviourSection(final Composite localComposite) {
        Section routesSection = formToolkit.createSection(localComposite, this.sectionStyle | Section.EXPANDED);

        routesSection.setText(Messages.AdvancePropertySectionGateway_2);
        // The message's first placeholder is filled with the literal "Router".
        routesSection.setDescription(MessageFormat.format(Messages.AdvancePropertySectionGateway_3, "Router"));
        routesSection.setLayout(new GridLayout(1, true));
        routesSection.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        Composite routesComposite = formToolkit.createComposite(routesSection, SWT.NONE);

        GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
        routesComposite.setLayoutData(gridData);

        // Two equal-width columns place the two check boxes side by side.
        routesComposite.setLayout(new GridLayout(2, true));
		
        this.raiseAlert = formToolkit.createButton(routesComposite, Messages.AdvancePropertySectionGateway_4, SWT.CHECK);
        this.raiseAlert.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));
		// getData() without a key returns this string, and fetchPresistedValues compares it with
		// property keys; the keyed entry set on the next line is a separate value.
		this.raiseAlert.setData("raiseAlert");
		this.raiseAlert.setData("com.sap.it.ide.ifl.ui.defaultKey", "raiseAlert");
		this.raiseAlert.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A missing property counts as false. The model is written only when the new check
				// state differs from the stored one: for example, a stored "true" with the box now
				// unchecked calls createUpdateDeleteProperty(false, "raiseAlert", ...), while a
				// click that matches the stored value writes nothing.
				Object peresistedValue = fetchPresistedValues(getSelectedPictogramElement(), raiseAlert);
				boolean value =Boolean.parseBoolean(peresistedValue == null ? "false" : peresistedValue.toString());
				if (raiseAlert.getSelection() != value) {
					IflPropertyHelper.createUpdateDeleteProperty(raiseAlert.getSelection(),"raiseAlert" , IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
				}
			}
		});
		this.throwException = formToolkit.createButton(routesComposite, Messages.AdvancePropertySectionGateway_6, SWT.CHECK);
        this.throwException.setLayoutData(new GridData(SWT.NONE, SWT.TOP, false, false));
		this.throwException.setData("throwException");
		this.throwException.setData("com.sap.it.ide.ifl.ui.defaultKey", "throwException");
		this.throwException.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Same compare-then-write rule as the raiseAlert box, keyed by "throwException".
				Object peresistedValue = fetchPresistedValues(getSelectedPictogramElement() ,throwException);
				boolean value =Boolean.parseBoolean(peresistedValue == null ? "false" : peresistedValue.toString());
				if (throwException.getSelection() != value) {
					IflPropertyHelper.createUpdateDeleteProperty(throwException.getSelection(), "throwException", IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()));
				}
			}
		});        
        routesSection.setClient(routesComposite);
    }

    private void createConditionsSection(final Composite localComposite) {
        Section routesSection = formToolkit.createSection(localComposite, this.sectionStyle | Section.EXPANDED);

        routesSection.setText(Messages.AdvancePropertySectionGateway_8);
        routesSection.setDescription(MessageFormat.format(Messages.AdvancePropertySectionGateway_9, "Router"));
        routesSection.setLayout(new GridLayout(1, true));
        routesSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        Composite routesComposite = formToolkit.createComposite(routesSection, SWT.NONE);

        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        routesComposite.setLayoutData(gridData);

        routesComposite.setLayout(new GridLayout(1, false));

        // SWT.CHECK gives every row a check box, and SWT.SINGLE allows only one selected row at a
        // time.
        this.table = new Table(routesComposite, SWT.BORDER | SWT.SINGLE | SWT.CHECK | SWT.FULL_SELECTION);
        // The subclass re-applies the default-route check after each refresh. It walks the input
        // list, checks the first wrapper whose isDefault flag is true and then stops. It never
        // unchecks rows itself.
        this.viewer = new CheckboxTableViewer(this.table) {

            @Override
            public void refresh() {
                super.refresh();
                Object listSequenceFlows = com.sap.ifl.ui.properties.AdvancePropertySectionGateway.this.viewer.getInput();
                if (listSequenceFlows instanceof List<?>) {
                    List<?> list = (List<?>) listSequenceFlows;
                    for (Object object : list) {
                        if (object instanceof SequenceFlowWrapper) {
                            final boolean isDefault = ((SequenceFlowWrapper) object).getIsDefault();
                            if (isDefault) {
                                com.sap.ifl.ui.properties.AdvancePropertySectionGateway.this.viewer.setChecked(object, isDefault);
                                return;
                            }
                        }
                    }
                }
            }
        };
        createColumns(routesComposite, this.viewer);
        this.table.setHeaderVisible(true);
        this.table.setLinesVisible(true);
        // createColumns builds the blank check box column first, giving it index 0, and then the
        // order number, name and expression columns as 1 to 3. This order shows columns 1, 2 and 3
        // first and puts the check box column last on screen.
        this.table.setColumnOrder(new int[] {1, 2, 3, 0});
        this.table.setData("com.sap.it.ide.ifl.ui.defaultKey", "routesTable");
        // ArrayContentProvider turns the List passed to setInput into one row per
        // SequenceFlowWrapper.
        this.viewer.setContentProvider(new ArrayContentProvider());
        this.viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        this.viewer.addCheckStateListener(new ICheckStateListener() {

            public void checkStateChanged(final CheckStateChangedEvent event) {
                Object selectedSequence = event.getElement();
                if (selectedSequence instanceof SequenceFlowWrapper) {
                    // This call must come before the wrapper flags change, because it reads the
                    // previous default from those flags. Clicking any row other than the current
                    // default makes that flow the gateway's default and clears its condition;
                    // clicking the current default clears the gateway's default.
                    updateDefaultRoute((SequenceFlowWrapper) selectedSequence);
                    // A newly checked route loses its expression text, and every row's default
                    // flag is reset, so the next statement leaves only this wrapper flagged.
                    if (event.getChecked()) {
                        ((SequenceFlowWrapper) selectedSequence).setExpresstion("");
                        clearDefaultFlags();
                    }
                    ((SequenceFlowWrapper) selectedSequence).setIsDeault(event.getChecked());
                    // After the overridden refresh re-checks the flagged row, all checks are
                    // cleared and only the clicked row gets the event's state, so unchecking a row
                    // leaves no row checked.
                    com.sap.ifl.ui.properties.AdvancePropertySectionGateway.this.viewer.refresh();
                    com.sap.ifl.ui.properties.AdvancePropertySectionGateway.this.viewer.setAllChecked(false);
                    com.sap.ifl.ui.properties.AdvancePropertySectionGateway.this.viewer.setChecked(event.getElement(), event.getChecked());
                }
            }
        });
        routesSection.setClient(routesComposite);
    }

    /**
     * Resets the isDefault flag of every wrapper in the viewer input; items that are not wrappers,
     * and input that is not a List, are ignored.
     */
    private void clearDefaultFlags() {
        Object input = this.viewer.getInput();
        if (input instanceof List<?>) {
            for (Object item : (List<?>) input) {
                if (item instanceof SequenceFlowWrapper) {
                    ((SequenceFlowWrapper) item).setIsDeault(false);
                }
            }
        }
    }

    /**
     * Update the default route based on the selected Sequence Flow
     * 
     * @param sf
     */
    private void updateDefaultRoute(final SequenceFlowWrapper sf) {
        // Ends up holding the flow of the first wrapper flagged as default; it stays null when no
        // wrapper is flagged or the input is not a List.
        SequenceFlow defaultSequenceFlow = null;

        Object input = this.viewer.getInput();
        if (input instanceof List<?>) {
            List<?> list = (List<?>) input;

            for (Object iSequenceItem : list) {
                if (iSequenceItem instanceof SequenceFlowWrapper) {
                    if (((SequenceFlowWrapper) iSequenceItem).getIsDefault()) {
                        defaultSequenceFlow = ((SequenceFlowWrapper) iSequenceItem).getSequenceFlow();
                        break;
                    }
                }
            }
        }

        // Compares model objects by reference. For example, with flows A and B and A flagged,
        // clicking B sets the gateway default to B and removes B's condition, while clicking A
        // sets the default to null.
        if (defaultSequenceFlow != sf.getSequenceFlow()) {
            this.setDefaultSequenceFlow(IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()), sf.getSequenceFlow());
            this.updateExpression(sf, true);
        }
        else {
            this.setDefaultSequenceFlow(IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement()), null);
        }
    }

    /**
     * Update the conditional expression
     * 
     * @param sequenceFlowWrapper
     * @param isDefault
     */
    private void updateExpression(final SequenceFlowWrapper sequenceFlowWrapper, final boolean isDefault) {
        // The editing domain is looked up from the sequence flow's resource, and the change runs
        // as a RecordingCommand on that domain's command stack.
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(sequenceFlowWrapper.getSequenceFlow().eResource());

        domain.getCommandStack().execute(new RecordingCommand(domain) {

            @Override
            protected void doExecute() {
                // The old condition is always removed first; a default route is left with no
                // condition at all.
                sequenceFlowWrapper.getSequenceFlow().setConditionExpression(null);

                if (isDefault) {
                    return;
                }

                // A non-default route gets a new formal expression whose body is set only when the
                // wrapper's text is not blank. For example, "  " leaves the body unset, but the
                // expression is still attached.
                Expression formalExpression = Bpmn2Factory.eINSTANCE.createFormalExpression();

                EStructuralFeature feature = IflPropertyHelper.getFeature(formalExpression, IflPropertyHelper.ExpressionAttribute.BODY.getExpressionAttribute());

                if (!sequenceFlowWrapper.getExpression().trim().isEmpty()) {
                    formalExpression.eSet(feature, sequenceFlowWrapper.getExpression());
                }
                // now add this to the sequenceFlow
                sequenceFlowWrapper.getSequenceFlow().setConditionExpression(formalExpression);
            }
        });
    }

    /**
     * Sets should be maintained as default sequence flow
     * 
     * @param iGateway
     * @param defaultSequenceFlow
     */
    private void setDefaultSequenceFlow(final Object iGateway, final EObject defaultSequenceFlow) {
        // Acts only inside the integration flow multi-page editor whose graphical page is a
        // DiagramEditor; in any other part the call does nothing.
        IWorkbenchPart part = getPart();
        if (part instanceof IntegrationFlowMultiPageEditor) {
            IntegrationFlowEditorPart graphicalEditorPage = ((IntegrationFlowMultiPageEditor) part).getGraphicalEditorPage();
            if (graphicalEditorPage instanceof DiagramEditor) {
                TransactionalEditingDomain domain = ((DiagramEditor) graphicalEditorPage).getEditingDomain();
                domain.getCommandStack().execute(new RecordingCommand(domain) {

                    @Override
                    protected void doExecute() {
                        // The default flow is set reflectively through the gateway's "default"
                        // feature, and only when it differs from the current value; a null
                        // argument clears it.
                        if (iGateway != null && iGateway instanceof Gateway) {
                            EStructuralFeature feature = ((EObject) iGateway).eClass().getEStructuralFeature("default");
                            if (feature != null && ((EObject) iGateway).eGet(feature) != defaultSequenceFlow) {
                                ((EObject) iGateway).eSet(feature, defaultSequenceFlow);
                            }
                        }
                    }
                });
            }
        }
    }

    private void createColumns(final Composite parent, final TableViewer viewer) {
        String[] titles = new String[] {Messages.AdvancePropertySectionGateway_10, Messages.AdvancePropertySectionGateway_11, Messages.AdvancePropertySectionGateway_12, Messages.AdvancePropertySectionGateway_13};
        // Widths in pixels for the order number, name, expression and check box columns, indexed
        // like titles.
        int[] bounds = new int[] {50, 100, 750, 100};

        // The check box column is created first so it becomes table column 0, where SWT draws the
        // row check boxes; its label text is always empty.
        TableViewerColumn col = createTableViewerColumn(titles[3], bounds[3], 3);
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(final Object element) {
                return "";
            }
        });

        // The order number, name and expression columns read straight from the wrapper. Each
        // element is cast to SequenceFlowWrapper, the element type of the list that fillTable
        // receives.
        col = createTableViewerColumn(titles[0], bounds[0], 0);
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(final Object element) {
                SequenceFlowWrapper p = (SequenceFlowWrapper) element;
                return p.getOrderNo();
            }
        });

        col = createTableViewerColumn(titles[1], bounds[1], 1);
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(final Object element) {
                SequenceFlowWrapper p = (SequenceFlowWrapper) element;
                return p.getName();
            }
        });

        col = createTableViewerColumn(titles[2], bounds[2], 2);
        col.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(final Object element) {
                SequenceFlowWrapper p = (SequenceFlowWrapper) element;
                return p.getExpression();
            }
        });
    }

    /**
     * Every column can be resized and dragged to a new position, which changes the display order
     * set in createConditionsSection.
     */
    private TableViewerColumn createTableViewerColumn(final String title, final int bound, final int colNumber) {
        final TableViewerColumn viewerColumn = new TableViewerColumn(this.viewer, SWT.NONE);
        final TableColumn column = viewerColumn.getColumn();
        column.setText(title);
        column.setWidth(bound);
        column.setResizable(true);
        column.setMoveable(true);
        return viewerColumn;
    }

    /**
     * Fill the Sequence Flow List
     * 
     * @param listSequenceFlow
     */
    private void fillTable(final List<SequenceFlowWrapper> listSequenceFlow) {
        // Setting the input and then refreshing runs the overridden refresh, which checks the
        // default route row.
        this.viewer.setInput(listSequenceFlow);
        this.viewer.refresh();
        this.table.setRedraw(true);
    }

    @Override
    public void refresh() {
        // Old rows are removed first. With no selected base element the method returns here,
        // leaving the table empty and the check boxes as they were.
        this.table.removeAll();
        PictogramElement pe = getSelectedPictogramElement();
        BaseElement be = IflPropertyHelper.getSelectedBaseElement(pe);
        if (be == null) {
            return;
        }
        // The selected element is cast to ExclusiveGateway so that SequenceFlowModelProvider can
        // build its wrapper list.
        fillTable(SequenceFlowModelProvider.INSTANCE.getSequenceFlowWrapper((ExclusiveGateway) be));
        Object value = fetchPresistedValues(getSelectedPictogramElement(), this.raiseAlert);
		// Each check box mirrors its stored property, and a missing property shows as unchecked.
		// Setting the selection from code fires no SWT selection event, so the listeners do not
		// write back here.
		this.raiseAlert.setSelection(value == null ? false : Boolean.parseBoolean(value.toString()));
		value = fetchPresistedValues(getSelectedPictogramElement(), this.throwException);
		this.throwException.setSelection(value == null ? false : Boolean.parseBoolean(value.toString()));
    }
    private Object fetchPresistedValues (PictogramElement pictElement, Control control) {
		BaseElement baseElement = IflPropertyHelper.getSelectedBaseElement(pictElement);
		ExtensionAttributeValue extensionAttributeValue;
		FeatureMap extensionElements;
		List<PropertyType> fittingExtensions;
		
		// Only the first extension value holder is searched; an element with none returns null.
		if(baseElement != null &&  baseElement.getExtensionValues().size() > 0) {
			extensionAttributeValue=baseElement.getExtensionValues().get(0);
			extensionElements = extensionAttributeValue.getValue();
			// The true argument makes the feature map resolve proxies in the property list it
			// returns.
			fittingExtensions = (List<PropertyType>) extensionElements.get(IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, true);
			for (PropertyType property : fittingExtensions) {
				// Keys are compared with the control's untyped data, for example "raiseAlert", and
				// the first match wins. Its value is returned unparsed; callers pass its
				// toString() to Boolean.parseBoolean, so anything other than "true" in any case
				// means false.
				if (property.getKey().equals(control.getData())) {
					return property.getValue();
				}
			}
		}
		return null;
	}

}
