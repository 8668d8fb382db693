/*
 * Property-sheet section for a selected call activity: it shows the name of the pool whose process
 * the activity calls, lets the user browse for another pool, and edits the expression type,
 * condition expression and maximum loop count of a looping call. setInput and refresh both re-read
 * the selected call activity into processCallElement. Every widget listener reads that field when
 * its event fires and writes changes through ProcessorsPropertyUtil or ProcessCallUtility.
 * createControls must run before refresh, because refresh writes straight into the widgets it
 * builds. Each listener compares the widget text with the stored value first, so setText calls
 * during refresh do not write back values that have not changed.
 */
package com.sap.it.ide.ifl.ui.custom.actions;

import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.properties.Messages;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.ide.ui.core.util.PIUIUtil;

import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.LoopCharacteristics;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.StandardLoopCharacteristics;
import org.eclipse.graphiti.features.context.impl.CustomContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.GFPropertySection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

public class ProcessCallPropertySectionForLooping extends GFPropertySection implements
ITabbedPropertyConstants {
	
	
	private Text txtExpression;
	private Text txtMaxLoops;
	private Combo cmbExpressionType;
	private Composite loopGroup;
	/**
	 * The call activity currently selected; listeners resolve it at event time, so they always act
	 * on the most recent selection rather than the one present when the widgets were built.
	 */
	private CallActivity processCallElement;
	private Composite localComposite;
	/** The pool text field */
	private Text txtSubProcessPool;
	private Composite basicComposite;
	private Label description;
	/**
	 * Built from four message parts; TOOLTIP_LOOP_CONDITION below shares the last three and
	 * differs only in its leading message.
	 */
	public static final String TOOLTIP_EXPRESSION = Messages.ProcessCallPropertySection_1
			+ Messages.ProcessCallPropertySection_3 
			+ Messages.ProcessCallPropertySection_7
			+ Messages.ProcessCallPropertySection_9;
	private static final String TOOLTIP_LOOP_CONDITION = Messages.ProcessCallPropertySection_12
			+ Messages.ProcessCallPropertySection_3 
			+ Messages.ProcessCallPropertySection_7			
			+ Messages.ProcessCallPropertySection_9;
		
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);	
		// The cast assumes the selected element's base element is a CallActivity; any other type
		// throws ClassCastException here.
		processCallElement = (CallActivity) IflPropertyHelper
		.getSelectedBaseElement(getSelectedPictogramElement());
	}
	
	@Override
	public void createControls(final Composite parent,
			final TabbedPropertySheetPage aTabbedPropertySheetPage) {
			super.createControls(parent, aTabbedPropertySheetPage);
			PlatformUI.getWorkbench().getHelpSystem()
			.setHelp(parent, "com.sap.it.ide.ifl.help.ProcessCallElement");		
			
			TabbedPropertySheetWidgetFactory factory = getWidgetFactory();
			Composite composite = getWidgetFactory().createFlatFormComposite(
					parent);
			// Zero spacing and margins keep this outer wrapper from adding extra space around the
			// inner composites.
			GridLayout layout = new GridLayout(1, false);
			layout.horizontalSpacing = 0;
			layout.verticalSpacing = 0;
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			composite.setLayout(layout);
					
			Composite baseComposite = factory.createComposite(composite, SWT.NONE);
			baseComposite.setLayout(new GridLayout());
			baseComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			
			localComposite = factory.createComposite(baseComposite, SWT.NONE);
			localComposite.setLayout(new GridLayout(1,false));
			GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
			gridData.horizontalSpan = 2;
			localComposite.setLayoutData(gridData);
			
			description = factory.createLabel(localComposite, Messages.ProcessCallPropertySection_11);
			gridData = new GridData(SWT.BEGINNING, SWT.NONE, false, false);		
			description.setLayoutData(gridData);
			
			// Each section is appended to the one-column grid of localComposite, so the call order
			// here fixes the vertical order: description, then pool row, then loop group.
			createBasicSection(factory);
			createLoopingDetailsSection(factory);
	}

	private void createBasicSection(TabbedPropertySheetWidgetFactory factory) {
		GridData gridData;
		basicComposite = factory.createComposite(localComposite,
				SWT.NONE);
		gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		basicComposite.setLayoutData(gridData);
		basicComposite.setLayout(new GridLayout(3, false));
		
		Label lblsubProcessPool = factory.createLabel(basicComposite, Messages.ProcessCallPropertySection_0);
		gridData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		lblsubProcessPool.setLayoutData(gridData);
		
		txtSubProcessPool = factory.createText(basicComposite, "");
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gridData.horizontalIndent = 30;
		gridData.horizontalSpan = 1;
		gridData.heightHint = 18;
		txtSubProcessPool.setLayoutData(gridData);
		// The pool field is read-only; its text is set only by the browse button or by refresh.
		PIUIUtil.setEditable(txtSubProcessPool, false);
		txtSubProcessPool.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				
			}
		});
		
		Button browseButton = factory.createButton(basicComposite, Messages.ProcessCallPropertySection_4,
				262156);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		browseButton.setLayoutData(gridData);
		browseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				String[] selectedSubProcessPool = ProcessCallUtility
						.browseAndGetSubProcessPool(processCallElement);
				// A result is used only when it has exactly two entries: index 0 is the process id
				// stored under "processId", index 1 is the pool name shown in the field. Null or
				// any other length leaves the model and the field unchanged.
				if (selectedSubProcessPool != null && selectedSubProcessPool.length == 2) {
					ProcessorsPropertyUtil.updateValue(processCallElement, "processId",
							selectedSubProcessPool[0]);
					txtSubProcessPool.setText(selectedSubProcessPool[1]);
					// Passes the current pictogram element to CustomFeatureUtil.setSelection, so
					// the diagram selection is set again to this element after the model change.
					CustomContext targetSelectionContext = new CustomContext(
							new PictogramElement[] { getSelectedPictogramElement() });
					CustomFeatureUtil.setSelection(targetSelectionContext, getDiagramContainer());
				}
			}
		});
	}

	private void createLoopingDetailsSection(TabbedPropertySheetWidgetFactory factory) {
		GridData gridData;
		Label lblConditionValue;
		/* group representing expression type, condition and loop maximum
		 * values for looping elements */
		loopGroup = factory.createGroup(localComposite, Messages.ProcessCallPropertySection_8);
		gridData = new GridData(SWT.FILL, SWT.TOP, true, true);
		loopGroup.setLayoutData(gridData);
		loopGroup.setLayout(new GridLayout(2, false));
		
		Label typeLabel = factory.createLabel(loopGroup, Messages.AdvancePropertySectionSequenceFlow_12);
		gridData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		typeLabel.setLayoutData(gridData);
		cmbExpressionType = new Combo(loopGroup, SWT.READ_ONLY);
		PIUIUtil.decorateControl(cmbExpressionType, "DEC_INFORMATION", new String[] { Messages.AdvancePropertySectionSequenceFlow_4 }, Messages.AdvancePropertySectionSequenceFlow_4);
		// The combo shows the values of supportedConditionTypes, while the model stores the
		// matching key, so every read or write converts between them with getFromKey or
		// getFromValue.
		cmbExpressionType.setItems(ProcessCallUtility.supportedConditionTypes.getKeyValueMap().values().toArray(new String[] {}));
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.horizontalIndent = 10;
		cmbExpressionType.setLayoutData(gridData);
		
		cmbExpressionType.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Object presistedValueFromKey = ProcessorsPropertyUtil.getPersistedValueFromKey(processCallElement, "expressionType");
				// Writes only when the key for the chosen entry differs from the stored one, so
				// choosing the entry that is already selected does not update the model.
				if(!ProcessCallUtility.supportedConditionTypes.getFromValue(cmbExpressionType.getText()).equals(presistedValueFromKey)) {
					ProcessorsPropertyUtil.updateValue(processCallElement, "expressionType", ProcessCallUtility.supportedConditionTypes.getFromValue(cmbExpressionType.getText()));
				}
			}
		});
		
		lblConditionValue = factory.createLabel(loopGroup, Messages.AdvancePropertySectionSequenceFlow_3);
		gridData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		lblConditionValue.setLayoutData(gridData);
		txtExpression = factory.createText(loopGroup, "", SWT.BORDER);
		PIUIUtil.decorateControl(txtExpression, "DEC_INFORMATION", new String[] { TOOLTIP_LOOP_CONDITION }, TOOLTIP_LOOP_CONDITION);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.horizontalIndent = 10;
		gridData.heightHint = 15;
		txtExpression.setLayoutData(gridData);
		txtExpression.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String persistedExpressionValue = ProcessCallUtility.getPersistedExpressionValue(processCallElement);
				// This fires both while the user types and when refresh calls setText; the
				// comparison keeps refresh from writing back the value it just loaded.
				if (!txtExpression.getText().equals(persistedExpressionValue)) {
					ProcessCallUtility.updateExpressionValueForLoop(processCallElement, txtExpression.getText());
				}
			}
		});
		
		Label lblmaxLoopValue = factory.createLabel(loopGroup, Messages.ProcessCallPropertySectionForLooping_0);
		gridData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		lblmaxLoopValue.setLayoutData(gridData);
		txtMaxLoops = factory.createText(loopGroup, "", SWT.BORDER);
		PIUIUtil.decorateControl(txtMaxLoops, "DEC_INFORMATION", new String[] { Messages.ProcessCallPropertySectionForLooping_1 }, Messages.ProcessCallPropertySectionForLooping_1);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gridData.horizontalIndent = 10;
		gridData.heightHint = 15;
		txtMaxLoops.setLayoutData(gridData);
		txtMaxLoops.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String persistedLoopMaximunValue = ProcessCallUtility.getPersistedLoopMaxValue(processCallElement);
				// Empty text is never stored, so clearing the field keeps the previously persisted
				// maximum.
				if(!txtMaxLoops.getText().equals(persistedLoopMaximunValue) && !txtMaxLoops.getText().isEmpty()) {
					ProcessCallUtility.updateLoopMaxValueForLoop(processCallElement, txtMaxLoops.getText());
				}
					
			}
		});
		
		txtMaxLoops.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				String previousText = ((Text) e.widget).getText();
				// Rebuilds the text as it would look after the edit by replacing the range start
				// to end with the inserted text. For example, with "12" in the field and the caret
				// at the end, typing "3" gives start = end = 2 and the candidate "123"; selecting
				// all of "12" and typing "0" gives "0".
				String numLoops = previousText.substring(0, e.start) + e.text
						+ previousText.substring(e.end);

				/* Allows backspace, as well as valid entries */
				if (!numLoops.isEmpty()) {
					try {
						// Non-numeric input and values too large for an int throw
						// NumberFormatException and are rejected. Negative numbers parse, but the
						// range check rejects them, as it does "0" from the example above.
						int loops = Integer.valueOf(numLoops);
						/* Valid values are 1 thru 99999 */
						if (loops < 1 || loops > ProcessCallUtility.LOOP_MAX_VALUE) {
							e.doit = false;
						}
					} catch (NumberFormatException nfe) {
						e.doit = false;
					}
				}							
			}
		});
		
	}

	/**
	 * Only visibility changes here; refresh hides the group first and shows it again for standard
	 * looping.
	 */
	private void showLoopingDetailsSection(boolean showLoopDetailsSection){
		if(showLoopDetailsSection){
			loopGroup.setVisible(true);
		}
		else{
			loopGroup.setVisible(false);
		}
	}	
	
	@Override
	public void refresh() {
		
		// Re-reads the selection, because the section can be refreshed for a different element
		// than the one given to setInput.
		processCallElement = (CallActivity) IflPropertyHelper
		.getSelectedBaseElement(getSelectedPictogramElement());
		showLoopingDetailsSection(false);
		//set Participant
		Object presistedProcessCallId = ProcessorsPropertyUtil.getPersistedValueFromKey(processCallElement, "processId");
		/* retrieve Pool using the persisted process id from the diagram */
		String nameForProcess = "";
		// The pool field ends up empty when no "processId" is stored, when no participant matches
		// it, or when the participant has no name.
		if (presistedProcessCallId != null) {
			Participant participantFromProcess = ProcessCallUtility
					.getParticipantFromProcess(presistedProcessCallId.toString(),
							ProcessCallUtility.getRooElementsFromCallActivity(processCallElement));
			if (participantFromProcess != null) {
				nameForProcess = participantFromProcess.getName();
				nameForProcess = nameForProcess == null ? "" : nameForProcess;
			}
		}
		//set process pool
		txtSubProcessPool.setText(nameForProcess);
		
		// These defaults stay empty for a call activity without standard loop characteristics, so
		// its expression and maximum fields are cleared.
		String persistedExpressionType = "";
		String persistedExpressionValue = "";
		String persistedLoopMaxValue = "";
		
		LoopCharacteristics loopCharacteristics = processCallElement.getLoopCharacteristics();
		// Any other loop characteristics, or none at all, leave the loop group hidden and the
		// three values empty.
		if(loopCharacteristics instanceof StandardLoopCharacteristics){
			showLoopingDetailsSection(true);
			// set ExpressionType
			persistedExpressionType = ProcessCallUtility.supportedConditionTypes.getFromKey(ProcessorsPropertyUtil.getPersistedValueFromKey(processCallElement, "expressionType"));
			persistedExpressionType = persistedExpressionType == null ? "" : persistedExpressionType;
			persistedExpressionValue = ProcessCallUtility.getPersistedExpressionValue(processCallElement);
			persistedExpressionValue = persistedExpressionValue == null ? "" : persistedExpressionValue;
			persistedLoopMaxValue =  ProcessCallUtility.getPersistedLoopMaxValue(processCallElement);
			persistedLoopMaxValue = persistedLoopMaxValue == null ? "" : persistedLoopMaxValue;
		}	
				
		// The type is empty both when no matching type is stored and for every non-looping
		// activity. In either case the combo is set to "XML" and the key for "XML" is written to
		// the model, so refresh can change the model even for a call activity that does not loop.
		if(persistedExpressionType != null && !persistedExpressionType.isEmpty()){
			cmbExpressionType.setText(persistedExpressionType);	
		}
		else{
			cmbExpressionType.setText("XML");
			ProcessorsPropertyUtil.updateValue(processCallElement, "expressionType", ProcessCallUtility.supportedConditionTypes.getFromValue("XML"));
		}
		
		// set ExpressionValue
		txtExpression.setText(persistedExpressionValue);		
		// set LoopMaximum value
		txtMaxLoops.setText(persistedLoopMaxValue);
	}
	
	

}
