/*
 * Fails a project whose content does not form exactly one kind of flow. It needs either a BPMN
 * flow file or a beans.xml, not both and not neither. Several flows are allowed only for the SMP
 * runtime or an OData service bundle. Each finding becomes an ERROR message, and the result is
 * FAIL when any ERROR is present.
 */
package com.sap.ifl.ui.checks;

import com.sap.it.ide.ui.core.api.checks.ICheck;
import com.sap.it.ide.ui.core.api.checks.IResult;
import com.sap.it.ide.ui.core.api.checks.IResultMessage;
import com.sap.it.ide.ui.core.api.checks.impl.Result;
import com.sap.it.ide.ui.core.api.checks.impl.ResultMessage;
import com.sap.it.ide.ui.core.project.ProjectUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * Checks the content structure of the project.
 */
public class ProjectContentCheck implements ICheck {
	
	/**
	 * Compared case-insensitively with the runtime type from the manifest and the bundle type; a
	 * match on either permits multiple flows.
	 */
	private static final String SMP = "SMP";
	private static final String ODataProjectType = "ODataService";
	
	/**
	 * Attached as the result object to every message, pointing the report at the project as a
	 * whole.
	 */
	private static final String PROJECT_LOCATION_PROJECT = "Project/location:Project";
	
	@Override
	public IResult executeChecks(IProject project) {
		
		IResult result = new Result();
		
		// A null project returns a Result without a status or messages being set.
		if(project != null){
			List<IResultMessage> msgList = new ArrayList<>();
			
			File bpmnFile = ProjectUtil.getBPMNFile(project.getLocation().toFile());
			File springFile = ProjectUtil.getFileWithNameInProject(project.getLocation().toFile(),  "beans.xml"); //$NON-NLS-1$

			if(bpmnFile != null && springFile != null){
				msgList.add(createErrorMessage(IResultMessage.Severity.ERROR , Messages.ProjectContentCheck_0));
			} 

			if(bpmnFile == null && springFile == null){
				msgList.add(createErrorMessage(IResultMessage.Severity.ERROR , Messages.ProjectContentCheck_2));
			}

			File projectFile = project.getLocation().toFile();
			if(ProjectUtil.hasMultipleIflows(projectFile)) {
				String type = ProjectUtil.getRuntimeTypeFromManifest(project);
				String bundleType = ProjectUtil.getBundleType(project);
				if(!SMP.equalsIgnoreCase(type) && !ODataProjectType.equalsIgnoreCase(bundleType))
					msgList.add(createErrorMessage(IResultMessage.Severity.ERROR, Messages.MultipleIflowsCheck_0));
			}
			
			IResultMessage resultMessage ;
			boolean hasFailure = false;
			
			for(Iterator<IResultMessage> resultIt = msgList.iterator(); resultIt.hasNext();){

				resultMessage = resultIt.next();
				
				// Severities are compared by their string form; every message built in this method
				// is ERROR, so any message fails the check.
				if(IResultMessage.Severity.ERROR.toString().equals(resultMessage.getSeverity().toString())){
					
					hasFailure = true;
					break;
				}
			}
			
			if(hasFailure){
				result.setStatus(IResult.Status.FAIL);
			}else{
				result.setStatus(IResult.Status.PASS);
			}
			result.setiResultMessageList(msgList);
			
			return result;
		} else {
				
			return result;
		}
	}
	
	/**
	 * Builds a message with the given severity and text, tied to the project location string.
	 */
	private IResultMessage createErrorMessage(IResultMessage.Severity severity , String message){
		
		IResultMessage msg = new ResultMessage();
		msg.setSeverity(severity);
		msg.setMessage(message);
		msg.setResultObject(PROJECT_LOCATION_PROJECT);
		
		return msg;
	}
}
