package com.seldevia.workflow.docbase.desktop;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.docbase.WorkflowInstanceMgr;
import com.seldevia.workflow.docbase.common.DfcUtil;
import com.seldevia.workflow.docbase.common.WorkflowInstanceMgrImpl;
import com.seldevia.workflow.editor.DfEditorWorkflowProcess;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.editor.DfWorkflowMessageDialog;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfWorkflowProcessModel;

/**
 * This class represents workflows at runtime.
 */
public class WorkflowInstanceMgrDesktop extends WorkflowInstanceMgr
{

    /**
     * The DFC workflow object
     */
    protected IDfWorkflow m_workflow = null;

    public WorkflowInstanceMgrDesktop()
    {
        super();
    }

    public WorkflowInstanceMgrDesktop(DfEditorWorkflowProcess process, String id)
    {
        init(process, id);
    }

    /**
     * Returns the DFC workflow object, loading it from the docbase on first use. Returns null if there is no
     * session or the load failed.
     */
    protected IDfWorkflow getWorkflow()
    {
        // The object is fetched once and cached in m_workflow. Other methods read the field
        // directly and see null until this has succeeded.
        if (m_workflow == null)
        {
            IDfSession session = SessionConfigMgrDesktop.getSession();
            if (session == null)
                return null;

            try
            {
                m_workflow = (IDfWorkflow) session.getObject(DfcUtil.getId(m_workflowId));
            }
            catch (DfException x)
            {
                DfWorkflowMessageDialog.showServerError(DfWorkflowEditor.s_mainFrame, DfWorkflowEditor
                        .getResourceBundle(), "DF_WF_INSTANCE_OPEN_FAILED_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                        m_workflowId, null, null, new EditorException(x.getMessage()));
                // Leaving the cache null means the next call tries the docbase again instead of
                // reusing a failed load.
                m_workflow = null;
            }
        }
        return m_workflow;
    }

    protected void loadWorkflowAttrs()
    {
        try
        {
            // Without a loaded workflow the previous attribute values are kept unchanged.
            if (getWorkflow() == null) return;

            m_name = m_workflow.getObjectName();
            m_supervisor = m_workflow.getSupervisorName();
            m_creator = m_workflow.getCreatorName();
            m_startDate = m_workflow.getString("r_start_date");
            m_state = m_workflow.getRuntimeState();
            m_processId = m_workflow.getProcessId().toString();
        }
        catch (DfException x)
        {
            // A failure can occur after some fields were already read, so every field is reset
            // together to avoid mixing new and old values.
            m_name = "";
            m_supervisor = "";
            m_creator = "";
            m_startDate = "";
            m_state = IDfWorkflow.DF_WF_STATE_DORMANT;
            m_processId = "";
        }
    }

    /**
     * Set the state of all the activities associated with this workflow instance.
     */
    protected void updateActivityStatesFromWorkItems()
    {
        IDfSession session = SessionConfigMgrDesktop.getSession();
        if (session == null)
            return;

        String strQuery = "select r_act_def_id, r_act_seqno, r_runtime_state from dmi_workitem where r_workflow_id = '%1'";
        strQuery = EditorUtil.substStringParams(strQuery, quoteDqlValue(m_workflowId), null, null);

        IDfQuery query = DfcUtil.getQuery();
        query.setDQL(strQuery);

        try
        {
            IDfCollection collection = query.execute(session, IDfQuery.DF_READ_QUERY);
            while (collection.next())
            {
                String actObjId = collection.getString("r_act_def_id");

                // look up the activity by its object id
                DfActivityModel model = (DfActivityModel) m_actObjIdToActivityTable.get(actObjId);
                // Work items whose activity id is not in the table are skipped.
                if (model != null)
                {
                    model.setState(collection.getInt("r_runtime_state"));
                }
            }

            collection.close();
        }
        catch (DfException x)
        {
            // do nothing
        }
    }

    /**
     * Doubles single quotes so the value can be placed inside a DQL string literal.
     */
    private static String quoteDqlValue(String value)
    {
        // Example: O'Neil becomes O''Neil. A null value passes through as null.
        return value == null ? null : value.replace("'", "''");
    }

    protected void updateActivityState(int seqNo)
    {

        // This uses only the cached workflow and never loads it, so before getWorkflow has
        // succeeded it does nothing.
        if (seqNo < 0 || m_workflow == null)
            return;

        Integer actSeqNo = new Integer(seqNo);
        DfActivityModel model = (DfActivityModel) m_seqNoToActivityTable.get(actSeqNo);
        if (model == null)
            return;

        try
        {
            // find the activity's index in the workflow
            int index = m_workflow.findInt("r_act_seqno", seqNo);
            // findInt gives a negative index when no activity has that sequence number, and the
            // state is then left as it is.
            if (index >= 0)
            {
                model.setState(m_workflow.getRepeatingInt("r_act_state", index));
            }
        }
        catch (DfException x)
        {
            // do nothing
        }
    }

    protected void updateAllActivityStates()
    {
        IDfSession session = SessionConfigMgrDesktop.getSession();
        if (session == null)
            return;

        // Work item states are applied first. The loop below then overwrites them with the
        // workflow's own r_act_state for each activity found by name, so the later value wins.
        updateActivityStatesFromWorkItems();

        try
        {
            int count = m_workflow.getValueCount("r_act_seqno");
            // With no activities the process model is never consulted.
            if (count == 0)
                return;

            // activity states have changed, update activities accordingly
            // from workflow's template.
            DfWorkflowProcessModel model = m_process.getProcess();
            for (int i = 0; i < count; i++)
            {
                String actName = m_workflow.getRepeatingString("r_act_name", i);
                int state = m_workflow.getRepeatingInt("r_act_state", i);
                if (actName != null)
                {
                    DfActivityModel actModel = model.getProcessActivityByName(actName);
                    if (actModel != null)
                    {
                        actModel.setState(state);
                    }

                    // The key is the position i in the repeating attributes, and the value is
                    // stored even when no activity of that name exists.
                    m_seqNoToActivityTable.put(new Integer(i), actModel);
                }
            }
        }
        catch (DfException x)
        {
            // do nothing
        }
    }

    /**
     * Send a resume runtime API call to the server for this workflow instance. A negative sequence number resumes
     * the whole workflow, otherwise only the activity with that sequence number is resumed.
     * 
     * @return true if all goes well.
     */
    protected boolean executeResume(int seqNo)
    {
        boolean retval = true;
        IDfSession session = SessionConfigMgrDesktop.getSession();
        if (session == null)
            return false;

        try
        {
            // first get the workflow
            getWorkflow();
            // getWorkflow is called first because this call passes the field, which is null until
            // a load has succeeded.
            WorkflowInstanceMgrImpl.resume(m_workflow, seqNo);
        }
        catch (DfException x)
        {
            retval = false;
            // The message follows the same sign rule as the call: a negative number means the
            // whole workflow.
            if (seqNo < 0)
            {
                DfWorkflowMessageDialog.showServerError(m_process.getEditor().getMainFrame(), DfWorkflowEditor
                        .getResourceBundle(), "DF_WF_WORKFLOW_RESUME_FAILED_MSG", "DF_WF_RTMODE_DIALOG_TITLE", null,
                        null, null, new EditorException(x.getMessage()));
            }
            else
            {
                DfWorkflowMessageDialog.showServerError(m_process.getEditor().getMainFrame(), DfWorkflowEditor
                        .getResourceBundle(), "DF_WF_ACTIVITY_RESUME_FAILED_MSG", "DF_WF_RTMODE_DIALOG_TITLE", null,
                        null, null, new EditorException(x.getMessage()));
            }
        }

        return retval;
    }

    /**
     * Send a halt runtime API call to the server for this workflow instance. Use the activity sequence number
     * provided to perform the halt.
     * 
     * @return true if all goes well.
     */
    protected boolean executeHalt(int seqNo)
    {
        boolean retval = true;
        IDfSession session = SessionConfigMgrDesktop.getSession();
        if (session == null)
            return false;

        try
        {
            // first get the workflow
            {
                getWorkflow();
                WorkflowInstanceMgrImpl.halt(m_workflow, seqNo);
            }
        }
        catch (DfException x)
        {
            retval = false;
            // As in executeResume, a negative sequence number selects the whole-workflow message.
            if (seqNo < 0)
            {
                DfWorkflowMessageDialog.showServerError(m_process.getEditor().getMainFrame(), DfWorkflowEditor
                        .getResourceBundle(), "DF_WF_WORKFLOW_HALT_FAILED_MSG", "DF_WF_RTMODE_DIALOG_TITLE", null,
                        null, null, new EditorException(x.getMessage()));
            }
            else
            {
                DfWorkflowMessageDialog.showServerError(m_process.getEditor().getMainFrame(), DfWorkflowEditor
                        .getResourceBundle(), "DF_WF_ACTIVITY_HALT_FAILED_MSG", "DF_WF_RTMODE_DIALOG_TITLE", null,
                        null, null, new EditorException(x.getMessage()));
            }
        }

        return retval;
    }

    /**
     * Send an abort runtime API call to the server for this workflow instance.
     * 
     * @return true if all goes well.
     */
    protected boolean executeAbort()
    {
        boolean retval = true;

        if (SessionConfigMgrDesktop.getSession() == null)
            return false;

        try
        {
            // first get the workflow
            {
                getWorkflow();
                WorkflowInstanceMgrImpl.abort(m_workflow);
            }
        }
        catch (DfException x)
        {
            retval = false;
            DfWorkflowMessageDialog.showServerError(m_process.getEditor().getMainFrame(), DfWorkflowEditor
                    .getResourceBundle(), "DF_WF_WORKFLOW_ABORT_FAILED_MSG", "DF_WF_RTMODE_DIALOG_TITLE", null, null,
                    null, new EditorException(x.getMessage()));
        }

        return retval;
    }

} // WorkflowInstanceMgrDesktop
