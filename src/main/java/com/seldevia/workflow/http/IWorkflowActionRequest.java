/*
 * Defines actions on templates and running workflows. Validate, install and uninstall take a
 * template id and flags; resume, pause and terminate take a workflow id and an activity number.
 * Getters expose the chosen action, id, activity number and flags.
 */
package com.seldevia.workflow.http;

public interface IWorkflowActionRequest extends IRequest {

    /**
     * Codes 1 to 6, one per setter.
     */
    public final static int VALIDATE = 1;
    public final static int INSTALL = 2;
    public final static int UNINSTALL = 3;
    public final static int RESUME = 4;
    public final static int PAUSE = 5;
    public final static int TERMINATE = 6;

    public int getAction();
    public String getId();
    public int getActNumber();
    public boolean getIncludeActivities();
    public boolean getResume();

    public void setValidateTemplate(String templateId, boolean includeActivity);
    public void setInstallTemplate(String templateId, boolean includeActivity, boolean resumeWorkflow);
    public void setUninstallTemplate(String templateId, boolean includeActivities);
    public void setResumeWorkflow(String workflowId, int actNumber);
    public void setPauseWorkflow(String workflowId, int actNumber);
    public void setTerminateWorkflow(String workflowId, int actNumber);
}
