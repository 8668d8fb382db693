/*
 * Fails a project whose runtime type, read through ProjectUtil, is not in the list RuntimeManager
 * reports as supported, adding one ERROR message that names the type. A supported type passes with
 * an empty message list.
 */
package com.sap.ifl.ui.checks;

import com.sap.it.ide.ui.core.api.checks.ICheck;
import com.sap.it.ide.ui.core.api.checks.IResult;
import com.sap.it.ide.ui.core.api.checks.IResultMessage;
import com.sap.it.ide.ui.core.api.checks.impl.Result;
import com.sap.it.ide.ui.core.api.checks.impl.ResultMessage;
import com.sap.it.ide.ui.core.api.runtime.RuntimeManager;
import com.sap.it.ide.ui.core.project.ProjectUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * Checker for runtime type.
 */
public class RuntimeTypeCheck implements ICheck {

	private static final String PROJECT_LOCATION = "Project/location:Project";
		
	@Override
	public IResult executeChecks(IProject project) {
		
		IResult result = new Result();
		
		// A null project returns a Result without a status or messages being set.
		if(project != null){
		
		List<IResultMessage> msgList = new ArrayList<>();
		String runtimeType = ProjectUtil.getRuntimeTypeFromProject(project);
		
		// Membership uses equals, so the match is case-sensitive; a null runtime type matches only
		// if the supported list holds a null.
		if(!Arrays.asList(RuntimeManager.getSupportedRuntimes()).contains(runtimeType)){
			
			IResultMessage msg = new ResultMessage();
			msg.setSeverity(IResultMessage.Severity.ERROR);
			msg.setMessage(MessageFormat.format(Messages.RuntimeTypeCheck_0,runtimeType));
			msg.setResultObject(PROJECT_LOCATION);
			
			msgList.add(msg);
		}
		
		IResultMessage resultMessage ;
		boolean hasFailure = false;
		
		// The list holds at most one message, so this loop comes down to checking whether it is
		// empty.
		for(Iterator<IResultMessage> resultIt = msgList.iterator(); resultIt.hasNext();){

			resultMessage = resultIt.next();
			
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
}
