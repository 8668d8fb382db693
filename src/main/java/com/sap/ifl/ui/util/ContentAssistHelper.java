package com.sap.ifl.ui.util;

import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.checks.IFlowUtil;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.it.gnb.ifl.common.validation.IFLowParser;
import com.sap.it.gnb.ifl.common.validation.IFlowSequenceHandler;
import com.sap.it.ide.ui.core.project.ProjectUtil;
import com.sap.it.ide.ui.core.util.FileUtil;
import com.sap.it.ide.ui.core.wsdl.WSDLXPathGeneratorManager;
import com.sap.it.ifl.core.common.FlowElement;
import com.sap.it.ifl.core.common.IFlowXMLUtil;
import com.sap.it.ifl.core.common.InvalidIflowException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.FileEditorInput;

/**
 * The utility class contains the helping methods for content assist provider and loaders.
 * 
 */
public class ContentAssistHelper {
	private static final ILog LOG = PluginActivator.getDefault().getLog();
	
	/** Field for the default keystroke sequence for the content assist */
	public static final String DEFAULT_CONTENT_ASSIST_KEYSTROKE = "Ctrl+Space";
	/** Field for the postfix for the header identifier */
	private static final String POST_HEADER = "}";
	/** Field for the prefix for the header identifier */
	private static final String PRE_HEADER = "${header.";
	
	/**
	 * Returns Content Assist Adapter based on the text control and specified key stroke, using
	 * default Text content adapter and simple content provider
	 * 
	 * @param textControl control to attach content assist.
	 * @param contentAssistKeyStorke key stroke sequence to activate content assist.
	 * @return Content Assist Adapter with the text content adapter and simple content proposal provider.
	 */
	public static ContentProposalAdapter getContentProposalAdapter(Control textControl, String contentAssistKeyStorke) {
		// A null or empty key stroke falls back to Ctrl+Space.
		if(contentAssistKeyStorke == null || "".equals(contentAssistKeyStorke)) {
			contentAssistKeyStorke = DEFAULT_CONTENT_ASSIST_KEYSTROKE;
		}
		if(textControl != null) {
			KeyStroke keyStroke;
			try {
				keyStroke = KeyStroke.getInstance(contentAssistKeyStorke);
				// The provider starts with no proposals. The loader threads below fill it later
				// and cast it to SimpleContentProposalProvider, so adapters passed to them must be
				// built this way.
				return new ContentProposalAdapter(textControl, new TextContentAdapter(),	new SimpleContentProposalProvider(new String[]{}), keyStroke, null);
			} catch (ParseException e) {
				// An unparsable key stroke is logged and yields null, the same as a null control.
				LOG.log(new Status(IStatus.ERROR, "com.sap.ifl.ui", e.getMessage(), e));
				return null;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Check if necessary parameters are specified and if xPath content assist can be loaded
	 * 
	 * @param activity BPMN2 {@link BaseElement} activity whose payload preservation is checked
	 * @param editor the integration flow editor page
	 * @param wsdlFile the WSDL {@link IFile}
	 * @return true if the integration flow file and project exist and the payload is preserved by the activity <br>
	 * 		   false otherwise
	 */
	public static boolean isXpathContentAssistAvailable(BaseElement activity, IntegrationFlowEditorPage editor, IFile wsdlFile) {
		byte[] bpmnByteArray;
		boolean isContentAssistAvailable = false;
		// Only file-backed editor inputs are checked; any other input, or a null editor, gives
		// false.
		if(editor!=null && editor.getFileEditorInput() instanceof FileEditorInput){
			IFile flowFile = ((FileEditorInput)editor.getFileEditorInput()).getFile(); 
			if(flowFile != null && flowFile.exists()) {
				IProject flowProject = flowFile.getProject();
				if(((flowFile != null && flowFile.exists())
					|| (wsdlFile != null  && wsdlFile.exists())) 
					&& (flowProject != null && flowProject.exists())){
					//Unsaved changes: use the in-memory content of the editor
					if((editor!=null && editor.isDirty())){
						bpmnByteArray = IFlowUtil.getInMemoryIntegrationFlowByteArray(editor, true);
						//Check if payload can be preserved
						isContentAssistAvailable = IFlowXMLUtil.isPayloadPreserved(activity.getId(), bpmnByteArray);
					} else{
						//get in file system case
						File f = ProjectUtil.getBPMNFile(flowProject.getLocation().toFile());
						bpmnByteArray = FileUtil.getByteArrayFromFile(f);
						//Check if payload can be preserved
						isContentAssistAvailable = IFlowXMLUtil.isPayloadPreserved(activity.getId(), bpmnByteArray);
					}
				}
			}
		} 
		return isContentAssistAvailable;
	
	}
	
	/**
	 * Starts a background thread to load the proposals for the content assist for xPath.
	 * @param contentProposalList the list with the content assist proposals which is constantly updated
	 * @param wsdlFile the WSDL {@link IFile} to generate the xPath proposals from
	 * @param adapter the {@link ContentProposalAdapter} of the control
	 */
	public static void runInThreadLoadingOfContentAssist(final List<String> contentProposalList, final IFile wsdlFile, final ContentProposalAdapter adapter) {
		// Arguments are checked before the thread starts. On bad input only an INFO entry is
		// logged and the existing proposals stay as they are.
		if(contentProposalList != null && wsdlFile != null && wsdlFile.exists() && adapter != null) {
			Thread runner = new Thread(
					new Runnable() {
						@Override
						public void run() {
							// Locking on the shared list keeps two loaders for the same list from
							// interleaving their clear and fill steps.
							synchronized (contentProposalList) {
								if(adapter != null) {
									contentProposalList.clear();
									if (WSDLXPathGeneratorManager.getXPathGenerator() != null && wsdlFile != null && wsdlFile.exists()) {
										// With no registered generator the list stays empty and is
										// still pushed, which clears the previous proposals.
										contentProposalList.addAll(WSDLXPathGeneratorManager.getXPathGenerator().generateWSDLXpath(wsdlFile));
									}
									Collections.sort(contentProposalList);
									// The adapter is updated on the UI thread, as SWT requires.
									// The list is converted to an array here, while this lock is
									// still held.
									final String[] proposals = contentProposalList.toArray(new String[]{});
									Display.getDefault().asyncExec(new Runnable() {
										@Override
										public void run() {
											((SimpleContentProposalProvider)adapter.getContentProposalProvider()).setProposals(proposals);
										}
									});
								}
							}
						}
					}, "XpathContentProposalThread");
			runner.start();
		} else {
			LOG.log(new Status(IStatus.INFO, "com.sap.ifl.ui", "Invalid input parameters for loading of content assist proposal"));
		}
	}
	
	/**
	 * Starts a background thread for preparing the headers for the CA
	 * @param integrationFlowByteArray the byte array of integration flow
	 * @param activity BPMN2 {@link BaseElement} the current element
	 * @param contentProposalList the content proposal list which is updated
	 * @param adapter the {@link ContentProposalAdapter}
	 */
	public static void runThreadLoadingOfHeadersContentAssist(final byte[] integrationFlowByteArray, final BaseElement activity, final List<String> contentProposalList,final ContentProposalAdapter adapter) {
		// Unlike the xPath loader, inputs are not checked before starting. contentProposalList and
		// activity must be non-null, or the thread fails when it runs.
		Thread runner = new Thread(
				new Runnable() {
					@Override
					public void run() {
						synchronized (contentProposalList) {
							if(adapter!=null){
								Set<String> allHeaders = new HashSet<String>();		
								allHeaders.addAll(getAllHeaders(integrationFlowByteArray, activity.getId()));
								contentProposalList.clear();		
								Iterator<String> iter = allHeaders.iterator();
								while (iter.hasNext()) {		        	 
						        	 // Each header name is wrapped as an expression, for example
						        	 // Foo becomes ${header.Foo}.
						        	 String header = new StringBuilder(PRE_HEADER).append(iter.next().toString()).append(POST_HEADER).toString();
						        	 if(!contentProposalList.contains(header)) {
						        		 contentProposalList.add(header);
						        	 }
								}		
								// The set has arbitrary order, so this sort alone fixes the
								// proposal order.
								Collections.sort(contentProposalList);	
								final String[] proposals = contentProposalList.toArray(new String[] {});
								Display.getDefault().asyncExec(new Runnable() {
									@Override
									public void run() {
										((SimpleContentProposalProvider) adapter.getContentProposalProvider()).setProposals(proposals);
									}
								});
							}
						}	          
					}
				} , "HeaderContentProposalThread");
		runner.start();
	}
	
	/**
	 * Method to load list with available headers. For each flow element allowed headers, and for Content Modifiers user defined headers are loaded
	 * @param integrationFlowByteArray byte[] representation of integration flow
	 * @param activityId the id of the current activity element
	 * @return the set of headers
	 */
	public static Set<String> getAllHeaders(byte[] integrationFlowByteArray, String activityId) {
		Set<String> allHeaders = new HashSet<String>();
		
		try {
			IFlowSequenceHandler sequenceHanlder = new IFlowSequenceHandler(integrationFlowByteArray);
			IFLowParser parser = sequenceHanlder.getParser();
			//Add allowed headers
			allHeaders.addAll(parser.getAllowedHeaders());		
			//get all previous elements before the current element (activity)
			List<FlowElement> flowElements = sequenceHanlder.collectPreviousElementsForElement(activityId, false);
			//get user defined headers from previous Content Modifiers
			allHeaders.addAll(parser.getUserDefinedHeadersForContentModifier(flowElements));
			//Remove redundant headers
			List<Header> headers = new ArrayList<Header>();			
			Header header;
			Iterator<String> iter = allHeaders.iterator();
			while (iter.hasNext()) {
				header = new Header(iter.next().toString());
				if(headers.contains(header)){
					iter.remove();
				} else {
					headers.add(header);
				}
			}
		} catch (InvalidIflowException e) {
			// An invalid flow is logged, and any headers gathered before the failure are still
			// returned.
			LOG.log(new Status(IStatus.ERROR, "com.sap.ifl.ui", e.getMessage(), e));
		}
		// Callers receive a read-only view.
		return Collections.unmodifiableSet(allHeaders);		
	}
}
