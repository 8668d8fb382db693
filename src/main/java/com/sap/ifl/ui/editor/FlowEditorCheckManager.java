/*
 * Runs project validation in background jobs for the flow file open in an IntegrationFlowEditor
 * and shows the resulting markers as diagram decorations. invokeValidation schedules an outer job
 * keyed by a per-file family name. That job clears old decorations on the UI thread, runs
 * CheckManager in a nested job and waits for it, then draws decorations from the new markers. A
 * custom scheduling rule makes jobs of one family run one after another. executeChecks starts that
 * cycle and answers from the marker map MarkerUtils keeps per file.
 */
package com.sap.ifl.ui.editor;

import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.util.EObjectMarkerResource;
import com.sap.ifl.ui.utils.MarkerUtils;
import com.sap.it.ide.ui.core.checks.CheckManager;
import com.sap.it.ide.ui.core.checks.DirtyEditorException;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import org.eclipse.bpmn2.Definitions;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;

public class FlowEditorCheckManager {

    private static final ILog LOG = PluginActivator.getDefault().getLog();

    private IntegrationFlowEditor integrationFlowEditor;

    /**
     * FlowEditorCheckManager Constructor.
     *
     */
    public FlowEditorCheckManager(IntegrationFlowEditor integrationFlowEditor) {

        this.integrationFlowEditor = integrationFlowEditor;
    }

    /**
     * Perform the editor specific check validation.
     *
     * @return false if any model element of the flow file has markers, true otherwise.
     */
    public boolean executeChecks( ) {

        // invokeValidation only schedules a job and returns, so the map read below holds the
        // decorations MarkerUtils has at this moment.
        invokeValidation();
        Definitions definitions = integrationFlowEditor.getModelHandler().getDefinitions();
        IFile file = getIFlowResource(definitions);

        Map<IResource, List<EObjectMarkerResource>> eOMResourceMap = MarkerUtils.getDecoratorMarkerMap();

        // With no workspace file, or no map entry for it, the flow counts as free of markers and
        // true is returned.
        if (file != null) {
            List<EObjectMarkerResource> eOMResourceList = eOMResourceMap.get(file);
            if (eOMResourceList != null) {

                for (EObjectMarkerResource eOMResource : eOMResourceList) {
                    // The first entry with an element and a non-empty marker list gives false;
                    // entries with a null element or no markers are ignored.
                    if (eOMResource.getEObject() != null && eOMResource.getMarkerList() != null
                        && !eOMResource.getMarkerList().isEmpty()) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Calls to validation Job.
     */
    public void invokeValidation( ) {

        Definitions definitions = integrationFlowEditor.getModelHandler().getDefinitions();
        IFile file = getIFlowResource(definitions);
        // Nothing is scheduled for a model whose resource has no platform path.
        if (file == null) {
            return;
        }

        String projectName = integrationFlowEditor.getModelFile().getProject().getName();

        // The family name is the message prefix followed by project and file name, so project
        // "Demo" with file "a.iflw" gives prefix + "Demoa.iflw"; each file has its own family.
        StringBuffer stringBufferJobFamily = new StringBuffer();
        stringBufferJobFamily.append(Messages.IntegrationFlowEditor_1);
        stringBufferJobFamily.append(projectName);
        stringBufferJobFamily.append(file.getName());

        String jobFamilyName = stringBufferJobFamily.toString();
        IJobManager jobManager = Job.getJobManager();
        // find counts running and waiting jobs whose belongsTo accepts this name, which is the
        // override in createChecksJob.
        Job[] jobFamily = jobManager.find(jobFamilyName);

        // check if there are 2 running jobs of the family
        if (jobFamily != null && jobFamily.length >= 2) {
            // The request is dropped here; a job already waiting reads the editor's model only
            // when it starts running.
            return;
        } else {
            StringBuffer stringBufferJobName = new StringBuffer();
            stringBufferJobName.append(MessageFormat.format(Messages.IntegrationFlowEditor_2, projectName));

            Job job = createChecksJob(jobFamilyName, stringBufferJobName.toString());
            // The job manager never runs jobs with conflicting rules at once, so this rule queues
            // checks of the same file.
            ISchedulingRule scheduleRule = createChecksScheduleRule(jobFamilyName);
            job.setRule(scheduleRule);
            job.schedule();
        }

    }

    /**
     * Get the Resource File.
     *
     * @param  eObj Object
     * @return the workspace file of the object's resource, or null if it has no platform path
     */
    private IFile getIFlowResource(final EObject eObj) {
        Resource eResource;
        String fileRelativePath;
        IWorkspaceRoot root;
        eResource = eObj.eResource();

        // toPlatformString returns null for URIs that are not platform resource URIs, the case
        // logged below.
        fileRelativePath = eResource.getURI().toPlatformString(true);
        root = ResourcesPlugin.getWorkspace().getRoot();
        if (fileRelativePath != null) {
            return root.getFile(new Path(fileRelativePath));
        } else {
            PluginActivator.getDefault()
                .getLog()
                .log(new Status(IStatus.ERROR, "com.sap.ifl.ui",
                    MessageFormat.format("Unable to find file at location {0}", fileRelativePath)));
        }
        return null;
    }

    /**
     * This method is used to create the scheduling rule for the checks job.
     *
     * @param jobFamilyName name used to filter the job runs.
     * @return the scheduling rule
     */
    private ISchedulingRule createChecksScheduleRule(String jobFamilyName) {
        // Each job gets its own rule instance, so conflicts are found by comparing the family
        // string that toString returns, not by identity.
        ISchedulingRule scheduleRule = new ISchedulingRule() { // This belongs to only one Job of a family
            String jobFamilyId;
            {
                this.jobFamilyId = jobFamilyName;
            }

            // Rules conflict only when the other's toString equals this family name, so checks for
            // different files may run in parallel.
            @Override
            public boolean isConflicting(ISchedulingRule rule) {
                // precondition: rule != null
                if (jobFamilyId.equals(rule.toString())) {
                    return true;
                }

                return false;
            }

            @Override
            public boolean contains(ISchedulingRule rule) {
                if (rule == this)
                    return true;

                return false;

            }

            @Override
            public String toString() {
                return jobFamilyId;
            }
        };
        return scheduleRule;

    }

    /**
     * This method is used to create the checks job.
     *
     * @param jobFamilyName name used to filter the job runs.
     * @param jobName       name of the job.
     * @return the checks job
     */
    private Job createChecksJob(String jobFamilyName, String jobName) {

        Job job = new Job(jobName) {
            // Set by canceling(), which the job manager calls when a cancel is requested; it is
            // checked together with the monitor.
            Boolean isCancelled = false;
            String jobFamilyId;
            {
                this.jobFamilyId = jobFamilyName;
            }

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                // Cancellation is checked before starting, after clearing decorations and after
                // validation, and the cancel status is returned at whichever point it is seen.
                if (isCancelled || monitor.isCanceled()) {
                    return new Status(IStatus.CANCEL, "com.sap.ifl.ui", null);
                }
                Definitions definitions = integrationFlowEditor.getModelHandler().getDefinitions();

                final IFile file = getIFlowResource(definitions);
                if (file == null) {
                    return new Status(IStatus.CANCEL, "com.sap.ifl.ui", null);
                }

                // On a worker thread getCurrent is null, so the default display is used; syncExec
                // blocks this job until the UI work is done.
                Display display = Display.getCurrent();
                if (display == null) {
                    display = Display.getDefault();
                }
                // before starting the validation, clear the existing marker decorations.
                display.syncExec(new Runnable() {

                    @Override
                    public void run() {
                        // After the reset a dirty editor fires PROP_DIRTY so its listeners re-read
                        // the dirty state.
                        MarkerUtils.reSetDecoratorForMarker(integrationFlowEditor.getDiagramTypeProvider(), file);

                        if (integrationFlowEditor.isDirty()) {
                            integrationFlowEditor.firePropertyChange(IEditorPart.PROP_DIRTY);
                        }
                    }
                });
                if (isCancelled || monitor.isCanceled()) {
                    return new Status(IStatus.CANCEL, "com.sap.ifl.ui", null);
                }
                final IProject sourceProject = file.getProject();

                // Blocks until the nested validation job ends, so the decorations below are built
                // from the markers it produced.
                runValidation(sourceProject);

                if (isCancelled || monitor.isCanceled()) {
                    return new Status(IStatus.CANCEL, "com.sap.ifl.ui", null);
                }

                display.syncExec(new Runnable() {

                    @Override
                    public void run() {

                        // Dirty state is taken before decorating; if the editor was clean,
                        // PROP_DIRTY is fired afterwards.
                        boolean isChanged = false;
                        if (integrationFlowEditor.isDirty()) {
                            isChanged = true;
                        }
                        // Decorate added markers
                        MarkerUtils.initAndCreateDecoratorForMarker(integrationFlowEditor.getDiagramTypeProvider(), file);

                        // get it back to the previous state.
                        if (!isChanged) {
                            integrationFlowEditor.firePropertyChange(IEditorPart.PROP_DIRTY);
                        }

                    }
                });

                // OK is returned even when validation logged an error, since runValidation passes
                // no failure back.
                return new Status(IStatus.OK, "com.sap.ifl.ui", null);
            }

            @Override
            public boolean belongsTo(Object family) {
                // Matching the family name lets invokeValidation find and count this job.
                return jobFamilyId.equals(family);
            }

            @Override
            protected void canceling() {
                // consider this job as cancelled
                isCancelled = true;
            }
        };

        return job;

    }

    /**
     * This method calls the validation.
     *
     * @param sourceProject {@link IResource}
     */
    private void runValidation(final IProject sourceProject) {
        // Validation runs in its own system job, hidden from the progress view, while the calling
        // job waits on it with join.
        Job checksJob = new Job(Messages.IntegrationFlowEditor_1) {

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                try {
                    // A DirtyEditorException is logged twice, as a status with a fixed message and
                    // with full details in the plugin log, and the job still returns OK.
                    CheckManager.getInstance().executeChecks(sourceProject);
                } catch (DirtyEditorException e) {

                    PluginActivator.logStatus(new Status(IStatus.ERROR, "com.sap.ifl.ui",
                        Messages.IntegrationFlowEditor_3));
                    LOG.log(new Status(IStatus.ERROR, "com.sap.ifl.ui", e.getMessage(), e));

                }
                return new Status(IStatus.OK, "com.sap.ifl.ui", null);
            }
        };
        checksJob.setSystem(true);

        checksJob.schedule();

        try {
            // An interrupt ends the wait early and is only logged, so decoration may then proceed
            // before validation finishes.
            checksJob.join();
        } catch (InterruptedException e) {

            PluginActivator.logStatus(new Status(IStatus.ERROR, "com.sap.ifl.ui",
                Messages.IntegrationFlowEditor_3));
            LOG.log(new Status(IStatus.ERROR, "com.sap.ifl.ui", e.getMessage(), e));
        }
    }

}
