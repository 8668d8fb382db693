/*
 * Builds a wizard page for creating an integration flow: a name field, a target folder field with
 * a Browse button, a two-item category table, and a thumbnail table that lists either supported
 * patterns or user-defined file templates. Picking a category rebuilds the thumbnail rows from the
 * matching list, and a row click maps the row index back into that list to record one selected
 * object. For templates, a filter box narrows the rows with a case-insensitive substring match.
 * Editing the name or folder reruns the validation that sets the error message and page
 * completion. Changing the folder can reload the patterns for the project's runtime profile.
 */
package com.sap.ifl.ui.wizards;

import com.sap.ifl.pattern.IPatternSelection;
import com.sap.ifl.ui.PluginActivator;
import com.sap.it.gnb.ifl.common.pattern.IPattern;
import com.sap.it.gnb.ifl.common.pattern.PatternFactory;
import com.sap.it.ide.ui.core.api.core.IResourceHeader;
import com.sap.it.ide.ui.core.api.template.IFlowTemplate;
import com.sap.it.ide.ui.core.project.ProjectUtil;
import com.sap.it.ide.ui.core.util.StringUtil;
import com.sap.it.ifl.template.support.manager.TemplateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class IFlowPatternsPage extends WizardPage {

    /**
     * Key under which row and button data are stored, so UI tests can find widgets by a stable
     * name instead of by label text.
     */
    public static final String SWTBOT_WIDGET_ID = "org.eclipse.swtbot.widget.key";

    private static final String EMPTY_STRING = "";

    private static final String WORD_SPACE = " ";

    /**
     * A negative value, used as a top margin and as a horizontal indent to pull widgets closer to
     * their neighbours.
     */
    private static final int COMPOSITE_LAYOUT_MARGIN = -5;

    private static final int CATEGORY_GROUP_TOP_MARGIN = -10;

    private Table thumbnailTable;

    private Table categoryTable;

    private Text iflowNameText;

    private String projText = EMPTY_STRING;

    private boolean forceDisable = false;

    /**
     * Patterns shown under the pattern category. Thumbnail row i stands for element i of this list
     * while that category is selected.
     */
    private List<IPattern> patterns;

    /**
     * The templates currently shown as rows, possibly narrowed by the filter. Selection listeners
     * index into it by row number, so it must stay in the same order as the thumbnail rows.
     */
    private List<IFlowTemplate> userDefinedTemplates = new ArrayList<IFlowTemplate>();
    /**
     * Unfiltered copy used to refill userDefinedTemplates before each filter pass or category
     * switch.
     */
    private List<IFlowTemplate> allUserDefinedTemplates = new ArrayList<IFlowTemplate>();

    /**
     * Images this page created for template rows. They are disposed when rows are rebuilt or the
     * table is disposed. Pattern images come from the plugin activator and are not tracked here.
     */
    private final List<Image> templateImages = new ArrayList<Image>();

    private IPatternSelection selectedPattern;

    private Group availGroup;

    private Text iflowFolderText;

    /**
     * Set by handleBrowse from the dialog result and read by getFileContainer during validation.
     */
    private TreeSelection selection;

    /**
     * Recomputed from the folder text on every validation pass, so after any edit it follows the
     * field rather than the constructor argument.
     */
    private IResource diagramContainer;

    private IFlowTemplate selectedTemplate;

    /**
     * When true, validation skips the checks that the folder exists, is a project or folder, and
     * is accessible.
     */
    private boolean secondPage = false;

    private Button browseButton;

    private Text filterText;

    /**
     * Runtime profile used when the pattern list is first loaded in
     * createPatternTemplateTableControl, so it has to be set before createControl runs.
     */
    private String selectedProfile;

    private final Logger logger = Logger.getLogger(IFlowPatternsPage.class
            .getName());

    /**
     * @return the selectedProfile
     */
    public String getSelectedProfile() {
        return this.selectedProfile;
    }

    /**
     * @param selectedProfile
     *            the selectedProfile to set
     */
    public void setSelectedProfile(final String selectedProfile) {
        this.selectedProfile = selectedProfile;
    }

    public List<IPattern> getPatterns() {
        return this.patterns;
    }

    public void setPatterns(final List<IPattern> patterns) {
        this.patterns = patterns;
    }

    /**
     * Creates the page for the given resource container.
     * 
     * @param pageName
     */
    protected IFlowPatternsPage(final String pageName,
            final IContainer selectedResourceContainer) {
        // Delegates with isSecondPage false, so the full folder checks apply. The container given
        // here prefills the folder field when controls are created.
        this(pageName, false);
        this.diagramContainer = selectedResourceContainer;
    }

    public IFlowPatternsPage(final String pageName, final boolean isSecondPage) {
        super(pageName);
        setTitle(Messages.IFlowPatternsPage_1);
        setDescription(Messages.IFlowPatternsPage_2);
        this.secondPage = isSecondPage;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.wizard.IWizardPage#createControl(org.eclipse.swt.widgets
     * .Composite)
     */
    public void createControl(final Composite parent) {
        // Disables the whole parent for input when forceDisable is set. The page is still built,
        // just not usable.
        parent.setEnabled(!this.forceDisable);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,
                "com.sap.it.ide.ifl.help.iflowwizard");
        // Using Grid layout for wizard page
        final Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout());
        container.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
                true, true));

        // iFlow name and location
        createNameRuntimeControl(container);
        // iFlow Pattern selection
        final Composite selectionComposite = new Composite(container, SWT.NONE);
        selectionComposite.setLayout(new GridLayout(2, false));
        final GridData selectionCompositeData = new GridData(GridData.FILL,
                GridData.FILL, true, true);
        selectionCompositeData.heightHint = 300;
        selectionComposite.setLayoutData(selectionCompositeData);

        // Category table before thumbnail table: the thumbnail listeners read categoryTable, and
        // hideUnhideFilter below needs availGroup and filterText, which exist only after the
        // second call.
        createCategoryTableControl(selectionComposite);
        createPatternTemplateTableControl(selectionComposite);
        // Pattern category is selected at start, so the template filter box begins hidden.
        this.hideUnhideFilter(false);

        setControl(container);
        // Overrides the incomplete state that validation may have set while the folder field was
        // being prefilled. canFinish still requires a name, a folder, no error and a selection.
        setPageComplete(true);
    }

    /**
     * Builds the left-hand list with exactly two rows, patterns and templates, and loads the
     * template lists. Its selection listener swaps the right-hand rows and the recorded selection
     * to match the chosen category.
     */
    private void createCategoryTableControl(final Composite selectionComposite) {
        final Group categoryGroup = new Group(selectionComposite, SWT.SHADOW_NONE);
        categoryGroup.getAccessible().addAccessibleListener(
                new AccessibleAdapter() {
                    @Override
                    public void getName(final AccessibleEvent e) {
                        e.result = Messages.IFlowPatternsPage_3;
                    }
                });
        final GridLayout categoryGroupLayout = new GridLayout();
        // To eliminate the gap between the Group title bar and the
        // pattern/Template section.
        categoryGroupLayout.marginTop = CATEGORY_GROUP_TOP_MARGIN;
        categoryGroup.setLayout(categoryGroupLayout);
        final GridData optionsGridData = new GridData(GridData.FILL, GridData.FILL, true,
                true);
        optionsGridData.widthHint = 200;
        categoryGroup.setLayoutData(optionsGridData);
        categoryGroup.setText(Messages.IFlowPatternsPage_3);

        this.categoryTable = new Table(categoryGroup, SWT.SINGLE | SWT.V_SCROLL
                | SWT.FULL_SELECTION);
        final GridData categoryTableData = new GridData(GridData.FILL, GridData.FILL, true,
                true);
        this.categoryTable.setLayoutData(categoryTableData);

        categoryTableData.verticalIndent = 5;

        final TableItem patternItem = new TableItem(this.categoryTable,
                SWT.NONE);
        patternItem.setText(Messages.IFlowPatternsPage_6);

        final TableItem templateItem = new TableItem(this.categoryTable,
                SWT.NONE);
        templateItem.setText(Messages.IFlowPatternsPage_Template_Heading);
        // Get the List of Template UI Elements

        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", "file");

        // Two separate calls give two distinct list objects. userDefinedTemplates is cleared and
        // refilled later, and sharing one list would also wipe the unfiltered copy.
        this.userDefinedTemplates = getTemplateUiElements(TemplateManager
                .getInstance().getTemplateList(params));
        this.allUserDefinedTemplates = getTemplateUiElements(TemplateManager
                .getInstance().getTemplateList(params));
        this.categoryTable.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // The table is SWT.SINGLE, so a count other than 1 means the user cleared the
                // selection. The else branch then forces the pattern row back.
                if (IFlowPatternsPage.this.categoryTable.getSelectionCount() == 1) {
                    if (IFlowPatternsPage.this.categoryTable.getSelection()[0] == patternItem) {
                        createTableItems(IFlowPatternsPage.this.patterns,
                                Messages.IFlowPatternsPage_8);
                        // The first pattern becomes the recorded selection to match row 0, which
                        // is selected at the end of this handler.
                        if (!IFlowPatternsPage.this.patterns.isEmpty()) {
                            setSelection(IFlowPatternsPage.this.patterns.get(0));
                        }
                        hideUnhideFilter(false);
                    } else if (IFlowPatternsPage.this.categoryTable.getSelection()[0] == templateItem) {
                        if (null != IFlowPatternsPage.this.filterText) {
                            // Clearing the filter fires its modify listener, which also rebuilds
                            // the rows. The explicit reset below then restores the full template
                            // list either way.
                            IFlowPatternsPage.this.filterText.setText(EMPTY_STRING);
                        }
                        IFlowPatternsPage.this.userDefinedTemplates.clear();
                        IFlowPatternsPage.this.userDefinedTemplates
                                .addAll(IFlowPatternsPage.this.allUserDefinedTemplates);
                        createTableItems(
                                IFlowPatternsPage.this.userDefinedTemplates,
                                Messages.IFlowPatternsPage_5);

                        if (!IFlowPatternsPage.this.userDefinedTemplates.isEmpty()) {
                            setSelection(IFlowPatternsPage.this.userDefinedTemplates.get(0));
                        }
                        hideUnhideFilter(true);
                    }
                } else {
                    IFlowPatternsPage.this.categoryTable.setSelection(patternItem);
                    // Clearing the remembered pattern makes refreshPatternRows fall back to the
                    // first pattern instead of keeping a previous choice.
                    IFlowPatternsPage.this.selectedPattern = null;
                    refreshPatternRows();
                    hideUnhideFilter(false);
                }
                IFlowPatternsPage.this.thumbnailTable.setSelection(0);
                // Lets the wizard recheck canFinish now that the recorded selection may have
                // changed.
                getWizard().getContainer().updateButtons();
            }
        });
        // A programmatic setSelection in SWT sends no selection event, so this only highlights the
        // row. The pattern rows themselves are filled by createPatternTemplateTableControl.
        this.categoryTable.setSelection(patternItem);

    }

    /**
     * Shows or hides the filter box and reclaims its space. Setting exclude plus a zero height
     * hint removes it from the grid layout, and availGroup.layout() applies that at once. Does
     * nothing until both widgets exist.
     */
    private void hideUnhideFilter(final boolean visibility) {
        if (null != this.availGroup && null != this.filterText) {
            this.filterText.setVisible(visibility);
            final GridData filterTextData = (GridData) this.filterText
                    .getLayoutData();
            filterTextData.exclude = !visibility;
            if (visibility) {
                filterTextData.heightHint = SWT.DEFAULT;
            } else {
                filterTextData.heightHint = 0;
            }
            this.availGroup.layout(); // refresh layout GUI
        }
    }

    /**
     * Converts template headers into IFlowTemplate entries with name, description and key as URI.
     * The description is read from the content map only when the header is also a resource, and a
     * missing description becomes the empty string. A null input gives an empty list.
     */
    private List<IFlowTemplate> getTemplateUiElements(
            final List<IResourceHeader> templateList) {
        final List<IFlowTemplate> templateUiList = new ArrayList<IFlowTemplate>();
        if (templateList != null) {
            for (final IResourceHeader template : templateList) {
                String description = (template instanceof com.sap.it.ide.ui.core.api.core.IResource) ? (String) ((com.sap.it.ide.ui.core.api.core.IResource) template)
                        .getContent().get("description") : EMPTY_STRING;
                final IFlowTemplate iflowTemplate = new IFlowTemplate(
                        template.getName(), description == null ? EMPTY_STRING
                                : description, EMPTY_STRING);
                iflowTemplate.setUri(template.getKey());
                templateUiList.add(iflowTemplate);
            }
        } else {
            return templateUiList;
        }
        return templateUiList;
    }

    /**
     * Builds the right-hand group: a filter box, and a single-column table whose rows are painted
     * by hand so a name and a wrapped description can span several lines next to an icon. It also
     * loads the initial patterns and wires row selection and filtering to the recorded selection.
     */
    private void createPatternTemplateTableControl(
            final Composite selectionComposite) {
        this.availGroup = new Group(selectionComposite, SWT.SHADOW_NONE
                | SWT.V_SCROLL);
        final GridLayout availGroupLayout = new GridLayout();
        this.availGroup.setLayout(availGroupLayout);
        availGroupLayout.marginTop = COMPOSITE_LAYOUT_MARGIN;
        final GridData availGroupData = new GridData(GridData.FILL,
                GridData.FILL, true, true);
        availGroupData.heightHint = 200;
        availGroupData.widthHint = 580;
        this.availGroup.setLayoutData(availGroupData);

        this.availGroup.setText(Messages.IFlowPatternsPage_7);

        // To add the search functionality
        this.filterText = new Text(this.availGroup, SWT.BORDER);
        this.filterText.setMessage(Messages.IFlowPatternsPage_9);
        this.filterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
                false));
        this.thumbnailTable = new Table(this.availGroup, SWT.SINGLE
                | SWT.SHADOW_ETCHED_IN | SWT.V_SCROLL | SWT.FULL_SELECTION);
        this.thumbnailTable.setHeaderVisible(false);
        this.thumbnailTable.setLinesVisible(false);
        final GridData tableData = new GridData(GridData.FILL, GridData.FILL,
                true, true);
        tableData.widthHint = 570;
        this.thumbnailTable.setLayoutData(tableData);

        final TableColumn column = new TableColumn(this.thumbnailTable,
                SWT.NONE);

        // Listener for self draw item, paintItem for handling of item painting.
        final Listener paintListener = new Listener() {
            @Override
            public void handleEvent(final Event event) {
                /*
                 * As SWT Item does not allows to show multiple line text, the
                 * painting of table item is done from scratch.
                 */

                if (event.item instanceof TableItem) {
                    final TableItem item = (TableItem) event.item;
                    final Image image = item.getImage();
                    final String text = item.getText();
                    // textExtent honours the newlines added by getFomattedDescription, so it gives
                    // the full block height. stringExtent measures the text as one line, so it
                    // gives a single-line height.
                    final Point textPoint = event.gc.textExtent(text);
                    final Point textPointWithoutNewline = event.gc.stringExtent(text);
                    final Rectangle imageRectangle = image.getBounds();
                    switch (event.type) {
                    // Case 40, EraseItem
                    case SWT.EraseItem:
                        // Clearing FOREGROUND stops SWT from drawing its own one-line text, while
                        // the background and selection highlight are still painted.
                        event.detail &= ~SWT.FOREGROUND;
                        break;

                    // Case 41, MeasureItem
                    case SWT.MeasureItem:
                        event.width = 100;
                        // Row height is the larger of image height + 2 and the text block height.
                        // For example, a 32-pixel image with two 15-pixel lines gives max(34, 30)
                        // = 34.
                        event.height = Math
                                .max(event.height, imageRectangle.height + 2 > textPoint.y ? imageRectangle.height + 2
                                        : textPoint.y);
                        break;

                    // Case 42, PaintItem
                    case SWT.PaintItem:
                        // Centres the text block vertically. With a 60-pixel row and 30-pixel
                        // text, the offset is 15. Math.max keeps it at 0 or more when the text is
                        // taller than the row.
                        final int paintOffset = Math.max(0, (event.height - textPoint.y) / 2);
                        // The image offset uses the single-line height minus 10 rather than the
                        // text block, which places the icon near the upper part of tall rows.
                        event.gc.drawImage(image, event.x, event.y
                                + Math.max(0, (event.height - textPointWithoutNewline.y - 10) / 2));
                        // Text starts 5 pixels right of the image. The final true draws it
                        // transparently over the selection background.
                        event.gc.drawText(text, event.x + image.getBounds().width + 5, event.y + paintOffset, true);
                        break;
                    default:
                        break;
                    }
                }
            }
        };

        this.thumbnailTable.setToolTipText(EMPTY_STRING);

        this.thumbnailTable.addListener(SWT.MeasureItem, paintListener);
        this.thumbnailTable.addListener(SWT.PaintItem, paintListener);
        this.thumbnailTable.addListener(SWT.EraseItem, paintListener);
        // Releases the template images this page created when the table goes away. Without this
        // they would leak once the wizard closes.
        this.thumbnailTable.addListener(SWT.Dispose, new Listener() {
            @Override
            public void handleEvent(final Event event) {
                disposeTemplateImages();
            }
        });

        this.thumbnailTable.addControlListener(new ControlAdapter() {
            @Override
            public void controlResized(final ControlEvent e) {
                // Keeps the only column as wide as the table, so the painted text has the full row
                // width.
                column.setWidth(IFlowPatternsPage.this.thumbnailTable.getBounds().width);
            }
        });

        // Uses selectedProfile as it stands when controls are built. Later folder changes reload
        // the list through refreshPatternRows.
        this.patterns = PatternFactory
                .getSupportedPatterns(this.selectedProfile);

        createTableItems(this.patterns, Messages.IFlowPatternsPage_8);
        if (this.patterns.size() > 0) {
            this.thumbnailTable.setSelection(0);
            setSelection(this.patterns.get(0));
        }

        this.thumbnailTable.pack();
        // Maps the clicked row index into the list for the selected category, found by comparing
        // the category row's text. This depends on rows being in list order. An empty selection
        // clears the recorded choice.
        this.thumbnailTable.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                if (IFlowPatternsPage.this.thumbnailTable.getSelectionCount() > 0) {
                    if (IFlowPatternsPage.this.categoryTable.getSelectionCount() == 1) {
                        if (Messages.IFlowPatternsPage_6
                                .equals(IFlowPatternsPage.this.categoryTable.getSelection()[0].getText())) {
                            if (IFlowPatternsPage.this.patterns != null && !IFlowPatternsPage.this.patterns.isEmpty()
                                    && IFlowPatternsPage.this.thumbnailTable.getSelectionIndex() != -1) {
                                setSelection(IFlowPatternsPage.this.patterns
                                        .get(IFlowPatternsPage.this.thumbnailTable.getSelectionIndex()));
                            }
                        } else if (Messages.IFlowPatternsPage_Template_Heading
                                .equals(IFlowPatternsPage.this.categoryTable.getSelection()[0].getText())) {
                            if (IFlowPatternsPage.this.userDefinedTemplates != null
                                    && !IFlowPatternsPage.this.userDefinedTemplates.isEmpty()
                                    && IFlowPatternsPage.this.thumbnailTable.getSelectionIndex() != -1) {
                                setSelection(IFlowPatternsPage.this.userDefinedTemplates
                                        .get(IFlowPatternsPage.this.thumbnailTable.getSelectionIndex()));
                            }
                        }

                    }
                } else {
                    setSelection(null);
                }
                getWizard().getContainer().updateButtons();
            }
        });
        // Narrows the template rows to names containing the filter text, ignoring case. For
        // example, "ord" matches "Order Sync" and "Reorder". The text is regex-escaped first so
        // characters such as '.' or '*' match literally. The handler does nothing unless the
        // template category is selected.
        this.filterText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                final String filterTextValue = IFlowPatternsPage.this.filterText.getText();
                List<IFlowTemplate> renderedTemplates = null;
                if (IFlowPatternsPage.this.categoryTable.getSelectionCount() > 0) {
                    if (Messages.IFlowPatternsPage_Template_Heading.equals(
                            IFlowPatternsPage.this.categoryTable.getSelection()[0].getText())) {
                        // Refilling from the unfiltered copy first means each keystroke filters
                        // the full set, not the last result. Deleting characters therefore brings
                        // entries back.
                        IFlowPatternsPage.this.userDefinedTemplates.clear();
                        IFlowPatternsPage.this.userDefinedTemplates.addAll(IFlowPatternsPage.this.allUserDefinedTemplates);
                        renderedTemplates = IFlowPatternsPage.this.userDefinedTemplates;
                    }

                }
                if (renderedTemplates == null) {
                    return;
                }
                IFlowTemplate toBeSelectedTemplate = null;
                if (null != filterTextValue) {
                    // Blank or whitespace-only filter text shows every template, with the first
                    // one selected.
                    if (!EMPTY_STRING.equals(filterTextValue.trim())) {
                        final List<IFlowTemplate> filteredTemplates = new ArrayList<IFlowTemplate>();
                        final String escapedFilterText = StringUtil.escapeRegexCharacters(filterTextValue.trim());
                        final Pattern pattern = Pattern.compile(".*" + escapedFilterText + ".*",
                                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                        for (final IFlowTemplate template : renderedTemplates) {
                            if (pattern.matcher(template.getName()).matches()) {
                                filteredTemplates.add(template);
                            }
                        }
                        if (IFlowPatternsPage.this.categoryTable.getSelectionCount() > 0) {
                            if (Messages.IFlowPatternsPage_Template_Heading.equals(
                                    IFlowPatternsPage.this.categoryTable.getSelection()[0].getText())) {
                                // Replaces the shown list with the filtered result, so a later row
                                // click at index i picks filteredTemplates[i].
                                IFlowPatternsPage.this.userDefinedTemplates.clear();
                                IFlowPatternsPage.this.userDefinedTemplates.addAll(filteredTemplates);
                            }
                        }
                        createTableItems(filteredTemplates, Messages.IFlowPatternsPage_5);
                        if (filteredTemplates.size() > 0) {
                            toBeSelectedTemplate = filteredTemplates.get(0);
                        }
                    } else {
                        createTableItems(renderedTemplates, Messages.IFlowPatternsPage_5);
                        if (renderedTemplates.size() > 0) {
                            toBeSelectedTemplate = renderedTemplates.get(0);
                        }
                    }
                }

                IFlowPatternsPage.this.thumbnailTable.redraw();
                // With no match, toBeSelectedTemplate stays null, which clears the recorded
                // selection and disables finishing through canFinish.
                setSelection(toBeSelectedTemplate);
                if (null != toBeSelectedTemplate) {
                    IFlowPatternsPage.this.thumbnailTable.setSelection(0);
                }

                getWizard().getContainer().updateButtons();
            }
        });
    }

    /**
     * Replaces the thumbnail rows with one row per pattern or template in list order, and sets the
     * group title. Elements of other types are skipped, which would shift row indexes against the
     * list. A null list changes only the title and leaves the old rows.
     */
    public void createTableItems(final List<?> selectionList,
            final String groupText) {
        this.availGroup.setText(groupText);

        if (selectionList != null) {
            this.thumbnailTable.removeAll();
            // Old template images are released before new ones are created, so only images for the
            // current rows stay alive.
            disposeTemplateImages();
            for (final Object selection : selectionList) {
                if (selection instanceof IPatternSelection) {
                    final IPatternSelection selectedPattern = (IPatternSelection) selection;
                    final StringBuffer labelBuffer = new StringBuffer(
                            selectedPattern.getName());
                    if (selectedPattern.getDescription() != null
                            && !EMPTY_STRING
                                    .equals(selectedPattern.getDescription())) {
                        // The name is the first line and the wrapped description follows on later
                        // lines. The paint listener measures and draws that text.
                        labelBuffer
                                .append("\n")
                                .append(getFomattedDescription(selectedPattern
                                        .getDescription()));
                    }

                    final Image image = PluginActivator.getDefault().getImage(
                            selectedPattern.getImage());

                    final TableItem item = new TableItem(this.thumbnailTable,
                            SWT.NONE);
                    item.setImage(image);
                    item.setText(labelBuffer.toString());
                    item.setData("org.eclipse.swtbot.widget.key",
                            selectedPattern.getName());
                } else if (selection instanceof IFlowTemplate) {
                    final IFlowTemplate selectedTemplate = (IFlowTemplate) selection;
                    final StringBuffer labelBuffer = new StringBuffer(
                            selectedTemplate.getName());
                    if (selectedTemplate.getDescription() != null
                            && !EMPTY_STRING.equals(selectedTemplate
                                    .getDescription())) {
                        labelBuffer
                                .append("\n")
                                .append(getFomattedDescription(selectedTemplate
                                        .getDescription()));
                    }

                    // Each template row gets a fresh image built from its image path in the UI
                    // core plugin. This page owns it, so it is tracked for disposal.
                    final Image image = AbstractUIPlugin
                            .imageDescriptorFromPlugin(
                                    "com.sap.it.ide.ui.core.api",
                                    selectedTemplate.getImagePath().getPath())
                            .createImage();
                    this.templateImages.add(image);
                    final TableItem item = new TableItem(this.thumbnailTable,
                            SWT.NONE);
                    item.setImage(image);
                    item.setText(labelBuffer.toString());
                    item.setData("org.eclipse.swtbot.widget.key",
                            selectedTemplate.getName());
                }
            }
        }

    }

    private void disposeTemplateImages() {
        for (final Image oldImage : this.templateImages) {
            oldImage.dispose();
        }
        this.templateImages.clear();
    }

    /**
     * Rebuilds the pattern rows after the pattern list changes, only while the pattern category is
     * selected. It keeps the previously chosen pattern highlighted when a pattern with the same
     * name is still in the new list.
     */
    private void refreshPatternRows() {
        if (this.categoryTable.getSelectionCount() == 1
                && Messages.IFlowPatternsPage_6.equals(this.categoryTable.getSelection()[0].getText())) {
            createTableItems(this.patterns, Messages.IFlowPatternsPage_8);
            // The chosen pattern stays chosen when the new list has it; otherwise the first one.
            int index = 0;
            // The loop has no break, so if several patterns share the name, the last one wins.
            // Example: old choice "B" and new list [A, B, C] gives index 1. If "B" is gone, or
            // nothing was chosen, the index stays 0.
            for (int i = 0; (this.selectedPattern != null) && (i < this.patterns.size()); i++) {
                if (this.patterns.get(i).getName().equals(this.selectedPattern.getName())) {
                    index = i;
                }
            }
            // An empty list records no selection, which keeps Finish disabled through canFinish.
            setSelection(this.patterns.isEmpty() ? null : this.patterns.get(index));
            this.thumbnailTable.setSelection(index);
            getWizard().getContainer().updateButtons();
        }
    }

    /**
     * Wraps a space-separated description into lines of about 90 characters, and stops once about
     * 250 characters have gone into completed lines. i counts characters on the current line,
     * including the space after each word. j adds the length of each line that was closed.
     */
    private String getFomattedDescription(final String description) {
        final StringTokenizer tokens = new StringTokenizer(description,
                WORD_SPACE);
        final StringBuffer buf = new StringBuffer();
        int i = 0;
        int j = 0;
        while (tokens.hasMoreTokens()) {

            // The cut-off check runs before the wrap, so after the wrap that pushes j over 250,
            // one more word is written before "..." is appended. The ellipsis appears only if
            // words remain. Every word is followed by a space, including the last.
            if (j > 250) {
                buf.append("...");
                break;
            }
            // A line breaks only after it has passed 90 characters, so lines run a little over 90
            // and a single long word is never split.
            if (i > 90) {
                buf.append("\n");
                j += i;
                i = 0;
            }

            final String token = tokens.nextToken();
            buf.append(token).append(WORD_SPACE);
            i += token.length() + 1;
        }
        return buf.toString();
    }

    private void createNameRuntimeControl(final Composite container) {
        final Group iflowNameGroup = new Group(container, SWT.SHADOW_NONE);
        iflowNameGroup.setLayout(new GridLayout(2, false));
        iflowNameGroup
                .setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        final Label iflowNamelabel = new Label(iflowNameGroup, SWT.NONE);
        iflowNamelabel.setText(Messages.IFlowPatternsPage_11);

        this.iflowNameText = new Text(iflowNameGroup, SWT.SINGLE | SWT.BORDER);
        // Caps the name at 60 characters, which also keeps the later 255-character path check
        // mostly down to the folder length.
        this.iflowNameText.setTextLimit(60);
        this.iflowNameText.setToolTipText(Messages.IFlowPatternsPage_12);
        this.iflowNameText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        this.iflowNameText.setFocus();
        this.iflowNameText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                dialogChanged();
            }
        });

        final Label folderName = new Label(iflowNameGroup, SWT.NONE);
        folderName.setText(Messages.IFlowPatternsPage_13);

        final Composite folderComposite = new Composite(iflowNameGroup,
                SWT.NONE);
        folderComposite.setLayout(new GridLayout(2, false));
        folderComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        this.iflowFolderText = new Text(folderComposite, SWT.SINGLE | SWT.BORDER);
        this.iflowFolderText.setToolTipText(Messages.IFlowPatternsPage_14);
        final GridData folderFieldGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        folderFieldGridData.horizontalIndent = COMPOSITE_LAYOUT_MARGIN;
        this.iflowFolderText.setLayoutData(folderFieldGridData);
        this.iflowFolderText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent arg0) {
                dialogChanged();
            }
        });

        // When focus leaves the folder field, takes the project named by the path, reads its
        // runtime profile from the manifest, and reloads the supported patterns. A missing profile
        // passes null to the factory.
        this.iflowFolderText.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(final FocusEvent arg0) {

                IProject project = null;
                if (IFlowPatternsPage.this.getContainerName() != null
                        && !IFlowPatternsPage.this.getContainerName().isEmpty()) {
                    String projectName = null;
                    // Takes element 1 of the split, which is the project for paths with a leading
                    // slash: "/Proj/src" splits into "", "Proj", "src". Without a slash, or with a
                    // single element, no project is looked up.
                    if (IFlowPatternsPage.this.getContainerName() != null
                            && IFlowPatternsPage.this.getContainerName()
                                    .contains("/")
                            && IFlowPatternsPage.this.getContainerName()
                                    .split("/").length > 1) {
                        projectName = IFlowPatternsPage.this.getContainerName().split("/")[1];
                    }
                    try {
                        project = projectName == null ? null : ResourcesPlugin.getWorkspace().getRoot()
                                .getProject(projectName);
                    } catch (final IllegalArgumentException e) {
                        // An unusable project name is logged and the pattern list stays unchanged.
                        IFlowPatternsPage.this.logger.log(Level.SEVERE,
                                "Integration project does not exist:"
                                        + e.getMessage());
                    }

                }
                if (null != project) {
                    String selectedProfile = null;
                    try {
                        // Failure to read the manifest is logged at INFO level and treated as
                        // having no profile, so the patterns for the null profile are loaded.
                        selectedProfile = ProjectUtil
                                .getRuntimeProfileFromManifest(project);
                    } catch (final Exception e) {
                        IFlowPatternsPage.this.logger.log(Level.INFO,
                                "invalid project" + e.getMessage());
                    }
                    List<IPattern> listOfPatterns = null;
                    if (selectedProfile != null) {
                        listOfPatterns = PatternFactory
                                .getSupportedPatterns(selectedProfile);
                    } else {
                        listOfPatterns = PatternFactory
                                .getSupportedPatterns(null);
                    }
                    IFlowPatternsPage.this.setPatterns(listOfPatterns);
                    refreshPatternRows();
                }

            }

            @Override
            public void focusGained(final FocusEvent arg0) {
                // no implementation

            }
        });

        // Setting the text fires the modify listener and thus validation, which is why the name
        // field above is created before this line.
        if (this.diagramContainer != null) {
            this.iflowFolderText.setText(this.diagramContainer.getFullPath()
                    .toString());
        }
        this.browseButton = new Button(folderComposite, SWT.NONE);
        this.browseButton.setData(SWTBOT_WIDGET_ID, "BrowseIFlow");
        final GridData buttonLayoutData = new GridData(SWT.FILL, SWT.FILL, false, false);
        buttonLayoutData.widthHint = 80;
        this.browseButton.setLayoutData(buttonLayoutData);
        this.browseButton.setText(Messages.IFlowPatternsPage_15);
        this.browseButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent arg0) {
                handleBrowse();
            }
        });

    }

    /**
     * Records one choice at a time: a pattern clears the template and a template clears the
     * pattern. null clears both. An object of any other type leaves both fields as they were.
     */
    private void setSelection(final Object selectedObject) {
        if (null != selectedObject) {
            if (selectedObject instanceof IPatternSelection) {
                this.selectedPattern = (IPatternSelection) selectedObject;
                this.selectedTemplate = null;
            } else if (selectedObject instanceof IFlowTemplate) {
                this.selectedTemplate = (IFlowTemplate) selectedObject;
                this.selectedPattern = null;
            }
        } else {
            this.selectedPattern = null;
            this.selectedTemplate = null;

        }
    }

    /**
     * @return the Resource File Name
     */
    public String getIFlowName() {
        String name = null;
        // Returns the raw field text, with no trimming or extension added.
        if (this.iflowNameText.getText() != null) {
            name = this.iflowNameText.getText();
        }
        return name;
    }

    public Object getSelection() {
        // Returns the pattern when one is recorded and no template is, otherwise the template,
        // which may be null.
        if (this.selectedPattern != null && this.selectedTemplate == null) {
            return this.selectedPattern;
        } else {
            return this.selectedTemplate;
        }
    }

    public boolean canFinish() {
        // Finishing requires a non-empty name and folder, no error message, and a recorded pattern
        // or template. This is separate from page completion, which tracks only validation.
        if (getFileName() != null
                && !EMPTY_STRING.equals(getFileName())
                && getContainerName() != null
                && !EMPTY_STRING.equals(getContainerName())
                && (getErrorMessage() == null || EMPTY_STRING
                        .equals(getErrorMessage())) && getSelection() != null) {
            return true;
        }
        return false;
    }

    /**
     * Uses the standard container selection dialog to choose the new value for
     * the container field.
     */

    private void handleBrowse() {
        // Lets the user pick any workspace container. The third argument false means new container
        // names cannot be typed in.
        final ContainerSelectionDialog dialog = new ContainerSelectionDialog(
                getShell(), ResourcesPlugin.getWorkspace().getRoot(), false,
                Messages.IFlowPatternsPage_19);
        if (dialog.open() == Window.OK) {
            final Object[] result = dialog.getResult();
            if (result.length == 1) {
                // Stored before the folder text changes, because that change triggers validation,
                // which resolves the container through getFileContainer and this selection.
                this.selection = new TreeSelection(new TreePath(result));
                this.iflowFolderText.setText(((Path) result[0]).toString());
                final IProject project = ResourcesPlugin.getWorkspace()
                        .getRoot().getProject(((Path) result[0]).segment(0));
                if (project != null) {
                    final String selectedProfile = ProjectUtil
                            .getRuntimeProfileFromManifest(project);
                    // Unlike the focus-lost handler, a project with no profile leaves the current
                    // pattern list as it is.
                    if (null != selectedProfile) {
                        final List<IPattern> listOfPatterns = PatternFactory
                                .getSupportedPatterns(selectedProfile);
                        setPatterns(listOfPatterns);
                        refreshPatternRows();

                    }

                }

            }
        }
    }

    /**
     * Validates the iFlow name and location fields.
     */

    private void dialogChanged() {
        // Checks run in a fixed order and stop at the first failure, reporting one message: empty
        // name, existing .iflw file, a slash after the first character, reserved characters, full
        // path over 255 characters, empty folder, and then, on a first page, a folder that is
        // missing, not a project or folder, or not accessible.
        this.diagramContainer = ResourcesPlugin.getWorkspace().getRoot()
                .findMember(new Path(getContainerName()));
        final String fileName = getFileName();
        if (fileName == null || fileName.length() == 0) {
            updateStatus(Messages.IFlowPatternsPage_20);
            return;
        }
        // Looks for an existing "<name>.iflw", preferring the container from the Browse dialog
        // over the one resolved from the text field.
        if ((this.diagramContainer != null) || (getFileContainer() != null)) {
            IResource file = null;
            if (getFileContainer() != null) {
                file = getFileContainer().findMember(fileName + ".iflw"); //$NON-NLS-1$
            } else if (this.diagramContainer instanceof IFolder) {
                file = ((IFolder) this.diagramContainer).findMember(fileName
                        + ".iflw"); //$NON-NLS-1$
            }
            if ((file != null) && (file.getFileExtension() != null)) {
                updateStatus(Messages.IFlowPatternsPage_21
                        + fileName + Messages.IFlowPatternsPage_22);
                return;
            }
        }
        // Backslashes count as slashes. For "a/b", indexOf('/', 1) returns 1, which is rejected. A
        // single leading slash passes this test but is caught by the pattern below.
        if (fileName.replace('\\', '/').indexOf('/', 1) > 0) {
            updateStatus(Messages.IFlowPatternsPage_23);
            return;
        }
        // Matches when the name contains at least one of / : ? * " < > |, surrounded by any other
        // characters.
        if (fileName.matches("[^\\/:?*\"<>|]*[\\/:?*\"<>|]+[^\\/:?*\"<>|]*")) {//$NON-NLS-1$
            updateStatus(Messages.IFlowPatternsPage_25);
            return;
        }
        // Example: folder "/P/src" (6 characters) + "/" + a 10-character name + ".iflw" (5) comes
        // to 22, far below the limit.
        if ((getContainerName() + "/" + fileName + ".iflw").length() > 255) {//$NON-NLS-1$
            updateStatus(Messages.IFlowPatternsPage_24);
            return;
        }
        if (getContainerName().length() == 0) {
            updateStatus(Messages.IFlowPatternsPage_0);
            return;
        }
        if (!this.secondPage) {
            if ((this.diagramContainer == null)
                    || ((this.diagramContainer.getType() & (IResource.PROJECT | IResource.FOLDER)) == 0)) {
                updateStatus(Messages.IFlowPatternsPage_28);
                return;
            }
            if (!this.diagramContainer.isAccessible()) {
                updateStatus(Messages.IFlowPatternsPage_29);
                return;
            }
        }
        updateStatus(null);
    }

    /**
     * A null message clears the error and marks the page complete. Any other message shows it and
     * blocks the Next and Finish buttons.
     */
    private void updateStatus(final String message) {
        setErrorMessage(message);
        setPageComplete(message == null);
    }

    public String getContainerName() {
        return this.iflowFolderText.getText();
    }

    public String getFileName() {

        return this.iflowNameText.getText();

    }

    /**
     * Method setLocation.
     * 
     * @param loc
     *            String
     * @param canModify
     *            boolean
     */
    public void setLocation(final String loc, final boolean canModify) {
        // Safe to call before the controls exist or after they are disposed. The Browse button is
        // enabled exactly when the field is editable.
        if ((this.iflowFolderText != null)
                && !this.iflowFolderText.isDisposed()) {
            this.iflowFolderText.setText(loc);
            this.iflowFolderText.setEditable(canModify);
            this.browseButton.setEnabled(canModify);
        }
    }

    /**
     * Method setFileName.
     * 
     * @param projText
     *            String
     */

    public void setFileName(final String projText) {
        // Only stores the value. It is copied into the name field each time the page becomes
        // visible.
        this.projText = projText;
    }

    /**
     * Returns the container of the current selection, or null if there is none.
     * 
     * @return IContainer
     */
    public IContainer getFileContainer() {
        // Returns null unless handleBrowse has stored a selection. Before that, validation relies
        // on the container resolved from the folder text.
        if ((this.selection == null) || this.selection.isEmpty()
                || !(this.selection instanceof IStructuredSelection)) {
            return null;
        }

        IStructuredSelection ssel = null;
        ssel = this.selection;
        Object obj;
        // multiple selection not allowed
        if (ssel.size() != 1) {
            return null;
        }
        obj = ssel.getFirstElement();
        // convert IAdaptables into IResources
        if (obj instanceof IAdaptable) {
            final Object res = ((IAdaptable) obj).getAdapter(IResource.class);
            if (res != null) {
                obj = res;
            }
        }

        // convert workspace paths into resources
        if ((obj instanceof Path)) {
            obj = ResourcesPlugin.getWorkspace().getRoot()
                    .findMember((Path) obj);
        }

        if (obj instanceof IResource) {
            if (obj instanceof IContainer) {
                return (IContainer) obj;
            } else {
                return ((IResource) obj).getParent();
            }
        }
        return null;
    }

    public IResource getDiagramContainer() {
        return this.diagramContainer;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.dialogs.DialogPage#setVisible(boolean)
     */
    @Override
    public void setVisible(final boolean visible) {
        super.setVisible(visible);
        if ((this.iflowNameText != null) && !this.iflowNameText.isDisposed()) {
            // Each time the page is shown, the name field is reset to the stored value, which
            // overwrites anything typed earlier, and focus moves there for typing.
            this.iflowNameText.setText(this.projText);
            this.iflowNameText.setFocus();
        }
    }

    public void loadSupportedPatterns(final String selectedProfileId) {
        // Replaces the list without rebuilding rows, so the table shows it only after a later
        // rebuild, such as choosing the pattern category or the initial build in createControl.
        this.patterns = PatternFactory.getSupportedPatterns(selectedProfileId);
    }

}
