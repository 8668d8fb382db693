/*
 * Validates the project's integration flow BPMN file and keeps its parameter files in step with
 * it. executeChecks first merges parameter names found in the flow into the project's parameter
 * store through createPropFile. It then reads the file into a byte array and hands it, with the
 * project path, to ComponentCheckManager. The returned messages are copied into this plugin's
 * result type with matching severities, and any error makes the result FAIL. Only on PASS is the
 * file read again, its parameter references written to parameters.propdef under
 * src/main/resources, and the workspace refreshed.
 */
package com.sap.ifl.ui.checks;

import com.sap.it.gb.share.validation.Severity;
import com.sap.it.gnb.ifl.common.validation.api.ComponentCheckManager;
import com.sap.it.ide.parameterization.core.entity.ParameterEntity;
import com.sap.it.ide.parameterization.core.exception.ParameterizationException;
import com.sap.it.ide.parameterization.core.model.ParameterFactory;
import com.sap.it.ide.parameterization.core.model.ParametersManager;
import com.sap.it.ide.ui.core.Activator;
import com.sap.it.ide.ui.core.api.checks.ICheck;
import com.sap.it.ide.ui.core.api.checks.IResult;
import com.sap.it.ide.ui.core.api.checks.IResultMessage;
import com.sap.it.ide.ui.core.api.checks.impl.Result;
import com.sap.it.ide.ui.core.api.checks.impl.ResultMessage;
import com.sap.it.ide.ui.core.common.util.IFlowSAXParser;
import com.sap.it.ide.ui.core.project.ProjectUtil;
import com.sap.it.ifl.parameter.propdef.ParameterReferenceHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.xml.sax.SAXException;

public class FlowElementCheck implements ICheck {

	@Override
	public IResult executeChecks(IProject sourceProject) {
		
		if(sourceProject != null){
			
			File bpmnFile = ProjectUtil.getBPMNFile(sourceProject.getLocation().toFile());
			
			if(bpmnFile != null) {
				
				// Runs before validation and regardless of its outcome, so the parameter store is
				// updated even for a flow that later fails.
				createPropFile(sourceProject, bpmnFile);
			}
			
			String projectPath = sourceProject.getLocation().toFile().getAbsolutePath();
			com.sap.it.gnb.ifl.common.validation.api.IResult commonResult = null;
			
			List<IResultMessage> resultMessageList = new ArrayList<IResultMessage>();
			
			boolean isError = false;
			
			if(bpmnFile != null){
				
				// The buffer is sized to the file length; the validator receives this array
				// together with the absolute project path.
				byte[] fileByte = new byte[(int) bpmnFile.length()];
				
				InputStream stream = null;
				try {
					
					stream = new FileInputStream(bpmnFile);
						
					stream.read(fileByte);
						
					// get the result object of checks
					commonResult= ComponentCheckManager.executeChecks(fileByte , projectPath);
					
				} catch (IOException e) {
					// A read failure leaves commonResult null, so the check goes on to the PASS
					// branch with an empty message list.
					Activator.getDefault().getLog().log(new Status(IStatus.ERROR,"com.sap.it.ide.ui.core",e.getMessage() , e)); //$NON-NLS-1$
				}  finally {
					
					if(stream != null) {
						
						try {
							stream.close();
						} catch (IOException e) {
							Activator.getDefault().getLog().log(new Status(IStatus.ERROR,"com.sap.it.ide.ui.core",e.getMessage() , e)); //$NON-NLS-1$
						}
					}
				}
			}
			
			// With no BPMN file or a failed read there is nothing to convert, and the result below
			// is PASS with an empty list.
			if(commonResult !=null){
				
				for(com.sap.it.gnb.ifl.common.validation.api.IResultMessage commonMessage : commonResult.getiResultMessageList()){
					
					IResultMessage message = new ResultMessage();
									
					// Severities map one to one between the two APIs; a message with any other
					// severity gets no severity set here but is still added.
					if(Severity.ERROR.equals(commonMessage.getSeverity())){
						
						// One error is enough to fail the whole check; warnings and info messages
						// alone still pass.
						isError = true;
						message.setSeverity(IResultMessage.Severity.ERROR);
					} else if(Severity.WARNING.equals(commonMessage.getSeverity())){
						message.setSeverity(IResultMessage.Severity.WARNING);
					}  else if(Severity.INFO.equals(commonMessage.getSeverity())){
						message.setSeverity(IResultMessage.Severity.INFO);
					}
					
					message.setErrorCode(commonMessage.getErrorCode());
					message.setMessage(commonMessage.getMessage());
					message.setResultObject(commonMessage.getResultObject());
						
					resultMessageList.add(message);
				}
			}
			
			IResult finalResult = new Result();
			
			// Both branches attach the same message list, so warnings and info messages are
			// reported on PASS as well.
			if(isError){
				
				finalResult.setStatus(IResult.Status.FAIL);
				finalResult.setiResultMessageList(resultMessageList);
			} else {
				
				finalResult.setStatus(IResult.Status.PASS);
				finalResult.setiResultMessageList(resultMessageList);

				
				// Parameter references are extracted only from a flow that passed validation, and
				// the file is read afresh instead of reusing the earlier buffer.
				if(bpmnFile != null){
					
					byte[] fileByte = new byte[(int) bpmnFile.length()];
					
					InputStream stream = null;
					try {
						
						stream = new FileInputStream(bpmnFile);
							
						stream.read(fileByte);
							
						ParameterReferenceHandler refHandler =  new ParameterReferenceHandler();
						StringBuilder builder = new StringBuilder(projectPath);
						
						// The propdef path is built by plain string concatenation onto the
						// absolute project path, with forward slashes.
						builder.append("/src/main/resources/parameters.propdef"); //$NON-NLS-1$
						refHandler.extractParameterReferenceDetails(new ByteArrayInputStream(fileByte), builder.toString());
						// Refreshing the whole project tree lets the workspace see the propdef
						// file, which was written through a plain file path.
						sourceProject.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
						
					} catch (IOException e) {
						
						Activator.getDefault().getLog().log(new Status(IStatus.ERROR,"com.sap.it.ide.ui.core",e.getMessage() , e)); //$NON-NLS-1$
					} catch (CoreException e) {
						Activator.getDefault().getLog().log(new Status(IStatus.ERROR,"com.sap.it.ide.ui.core",e.getMessage() , e)); //$NON-NLS-1$
					}
					
					finally {
						
						if(stream != null) {
							
							try {
								stream.close();
							} catch (IOException e) {
								Activator.getDefault().getLog().log(new Status(IStatus.ERROR,"com.sap.it.ide.ui.core",e.getMessage() , e)); //$NON-NLS-1$
							}
						}
					}
				}
			}
			
			return finalResult;
		}
		
		// A null project returns null, unlike ProjectContentCheck and RuntimeTypeCheck, which
		// return an empty Result.
		return null ;
	}
	
	/** Create Property file  in the given project
	 * @param iproject
	 * @param customIflowFile
	 */
	public static void createPropFile(IProject iproject, File customIflowFile) {

		// The list holds the existing property-file entries followed by the flow parameters not
		// yet present in it.
		List<ParameterEntity> parameterEntitiesList = loadParametersFromIflow(customIflowFile, iproject);
		 
		// The manager is obtained for the project location string.
		ParametersManager instance = ParameterFactory.getParametersManagerInstance(iproject.getLocation().toString());

		try {
			 // Saving and refreshing are skipped when the merged list is null or empty.
			 if(parameterEntitiesList != null && !parameterEntitiesList.isEmpty()){
			
			instance.save(parameterEntitiesList);	
			iproject.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
			 }
		} catch (IOException ioException) {
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR,"com.sap.it.ide.ui.core",ioException.getMessage() , ioException)); //$NON-NLS-1$
		} catch (ParameterizationException parameterizationException) {
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR,"com.sap.it.ide.ui.core",parameterizationException.getMessage() , parameterizationException)); //$NON-NLS-1$

		} catch (CoreException coreException) {
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR,"com.sap.it.ide.ui.core",coreException.getMessage() , coreException)); //$NON-NLS-1$
		}

	}

	/**
	 * Get the parameters details from iflow and returns as a list of
	 * parameterEntity.
	 * 
	 * @param bpmnFile
	 * @param project
	 * @return  List<ParameterEntity>
	 */
	private static List<ParameterEntity> loadParametersFromIflow(File bpmnFile, IProject project) {
		
		List<ParameterEntity> parameters = null;
		// Looks up the project's property file; null means none was found, and the merge then
		// starts from an empty list.
		File propFile = ProjectUtil.getPropertyFile(project.getLocation().toFile());
		
		if(propFile != null) {
			
			try {
				// Existing entries come first so their stored values are kept.
				parameters = getParametersFromPropFile(propFile);
			} catch (ParameterizationException exception) {
				Activator.getDefault().getLog().log(new Status(IStatus.ERROR,"com.sap.it.ide.ui.core",exception.getMessage() , exception)); //$NON-NLS-1$
			}
		} else {
			parameters = new ArrayList<ParameterEntity>();
		}

		try {
			 List<String> parameterList= IFlowSAXParser.parse(bpmnFile.toString());
			
			ParameterEntity iflowParameter;

			// Each name returned by the SAX parser is added as a new entry without a value only if
			// no entry of that name exists yet, found by a linear scan, so repeated names in the
			// flow are also added once. Example: property file a=1 and flow names a, b, b give
			// entries a=1 and b.
			for (String parameterEntity : parameterList) {
				boolean isPresent = false;
				
				for (ParameterEntity parameter : parameters) {
					
					if (parameter.getName().equals(parameterEntity)) {
						
						isPresent = true;
						break;
					}
				}
				
				if (!isPresent) {
					iflowParameter = new ParameterEntity(parameterEntity);
					parameters.add(iflowParameter);
				}
			}
		} catch (IOException exception) {
			// Parser errors are logged, and the entries gathered so far are returned.
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR,"com.sap.it.ide.ui.core",exception.getMessage() , exception)); //$NON-NLS-1$
		} catch (ParserConfigurationException exception) {
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR,"com.sap.it.ide.ui.core",exception.getMessage() , exception)); //$NON-NLS-1$
		} catch (SAXException exception) {
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR,"com.sap.it.ide.ui.core",exception.getMessage() , exception)); //$NON-NLS-1$
		}

		return parameters;
	}

	/**
	 * Reads a Java properties file into one entry per key with its value; the order follows the
	 * Properties key set, which is unordered.
	 */
	private static List<ParameterEntity> getParametersFromPropFile(File propFile) throws ParameterizationException {

		if (propFile == null) {
			// A null file is treated as an error, unlike a missing one.
			throw new ParameterizationException("", null); //$NON-NLS-1$
		}
		if (!propFile.exists()) {
			// A file that does not exist yields an empty list instead of an exception.
			return Collections.emptyList();
		}

		List<ParameterEntity>parameterList = new ArrayList<ParameterEntity>();
		Properties properties = new Properties();
		FileInputStream in = null;

		try {
			in = new FileInputStream(propFile);
			properties.load(in);

			ParameterEntity param;

			for (Object keyObject : properties.keySet()) {
				String key = (String) keyObject;
				param = new ParameterEntity(key);
				param.setValue(properties.getProperty(key));
				parameterList.add(param);
			}
		} catch (FileNotFoundException exception) {
			// Read errors are logged, and whatever entries were built before the failure are
			// returned.
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR,"com.sap.it.ide.ui.core",exception.getMessage() , exception)); //$NON-NLS-1$
		} catch (IOException exception) {
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR,"com.sap.it.ide.ui.core",exception.getMessage() , exception)); //$NON-NLS-1$
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException exception) {
					Activator.getDefault().getLog().log(new Status(IStatus.ERROR,"com.sap.it.ide.ui.core",exception.getMessage() , exception)); //$NON-NLS-1$
				}
			}
		}
		return parameterList;
	}
}
