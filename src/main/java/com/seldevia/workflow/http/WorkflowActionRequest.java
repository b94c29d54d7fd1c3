package com.seldevia.workflow.http;

import java.io.Serializable;

/**
 * The WorkflowActionRequest object contains information for performing an
 * activity on the workflow server.
 * 
 */
///////////////////////////////////////////////////////////////////////////////
// The WorkflowActionRequest object contains information for performing an
// activity on the workflow server.
///////////////////////////////////////////////////////////////////////////////
public class WorkflowActionRequest extends Request
    implements IWorkflowActionRequest, Serializable
{
    /**
     * -1 marks an unset action or activity number. Action codes 1 to 6 are assigned only by the
     * setters below.
     */
    protected int m_action = -1;
    protected String m_id = null;
    protected int m_actNumber = -1;
    protected boolean m_includeActivities = false;
    protected boolean m_resume = false;

    /**
     * Returns the action to perform.
     *
     * @return the action to perform.
     */
    public int getAction()
    {
        return m_action;
    }

    /**
     * Returns the object ID of of the workflow or template object to apply this
     * action to, depending on the action.
     *
     * @return the object ID of of the workflow or template object to apply this
     *         action to, depending on the action.
     */
    public String getId()
    {
        return m_id;
    }

    /**
     * Returns the number of the activity if the action only applies to the
     * given activity.
     *
     * @return the number of the activity if the action only applies to the
     *         given activity.
     */
    public int getActNumber()
    {
        return m_actNumber;
    }

    /**
     * Returns a boolean indicating if the server should include activities when
     * performing a template or workflow action.
     *
     * @return a boolean indicating if the server should include activities when
     *         performing a template or workflow action.
     */
    public boolean getIncludeActivities()
    {
        return m_includeActivities;
    }

    /**
     * Returns a boolean indicating if a process template should be installed as
     * new or the last uninstalled workflow process should be resumed.
     *
     * @return a boolean indicating if a process template should be installed as
     *         new or the last uninstalled workflow process should be resumed.
     */
    public boolean getResume()
    {
        return m_resume;
    }

    /**
     * Calling this method will set the request object to perform the
     * "Validate Template" operation. The object ID of the process template
     * object must be provided.
     *
     * @param id The object ID of the process template object.
     * @param includeActivities TRUE to include activities, FALSE to not.
     */
    public void setValidateTemplate(String id, boolean includeActivities)
    {
        // Only the action, ID and include flag are written. An activity number or resume flag left
        // by an earlier setter call stays in the object.
        m_action = 1; // validate template
        m_id = id;
        m_includeActivities = includeActivities;
    }

    /**
     * Calling this method will set the request object to perform the
     * "Install Template" operation. The object ID of the process template
     * object must be provided.
     *
     * @param id The object ID of the process template object.
     * @param activitiesOnly TRUE to include activities, FALSE to not.
     * @param resume TRUE to resume a workflow, FALSE to create a new workflow.
     */
    public void setInstallTemplate(String id, boolean activitiesOnly, boolean resume)
    {
        // The activitiesOnly argument is stored as the include-activities flag that
        // getIncludeActivities returns.
        m_action = 2; // install template
        m_id = id;
        m_includeActivities = activitiesOnly;
        m_resume = resume;
    }

    /**
     * Calling this method will set the request object to perform the
     * "Uninstall Template" operation. The object ID of the process template
     * object must be provided.
     *
     * @param id The object ID of the process template object.
     * @param activitiesOnly TRUE to include activities, FALSE to not.
     */
    public void setUninstallTemplate(String id, boolean activitiesOnly)
    {
        // As with validate, the activity number and resume flag from earlier calls are left
        // untouched.
        m_action = 3; // uninstall template
        m_id = id;
        m_includeActivities = activitiesOnly;
    }

    /**
     * Calling this method will set the request object to perform the
     * "Resume Workflow" operation. The object ID of the workflow object must
     * be provided.
     *
     * @param id The object ID of the workflow object.
     * @param actNumber The number of the activity to resume.
     */
    public void setResumeWorkflow(String id, int actNumber)
    {
        // The workflow actions 4 to 6 write the activity number but leave the include and resume
        // flags as they were.
        m_action = 4; // resume workflow
        m_id = id;
        m_actNumber = actNumber;
    }

    /**
     * Calling this method will set the request object to perform the
     * "Pause Workflow" operation. The object ID of the workflow object must
     * be provided.
     *
     * @param id The object ID of the workflow object.
     * @param actNumber The number of the activity to pause.
     */
    public void setPauseWorkflow(String id, int actNumber)
    {
        m_action = 5; // pause workflow
        m_id = id;
        m_actNumber = actNumber;
    }

    /**
     * Calling this method will set the request object to perform the
     * "Terminate Workflow" operation. The object ID of the workflow object must
     * be provided.
     *
     * @param id The object ID of the workflow object.
     * @param actNumber The number of the activity to terminate.
     */
    public void setTerminateWorkflow(String id, int actNumber)
    {
        m_action = 6; // terminate workflow
        m_id = id;
        m_actNumber = actNumber;
    }
}
