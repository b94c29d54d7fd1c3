package com.seldevia.workflow.docbase;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.editor.DfEditorWorkflowProcess;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.editor.DfWorkflowMessageDialog;
import com.seldevia.workflow.model.DfActivityModel;

import javax.swing.JOptionPane;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * WorkflowInstanceMgr
 * This class represents a workflow instance at runtime: its attributes, the
 * states of its activities, and the resume, halt and abort operations.
 * Abstract methods are provided for subclasses to read the workflow from the
 * docbase and to send the runtime operations.
 *
 */
public abstract class WorkflowInstanceMgr {

    /** workflow runtime state: running */
    private static final int STATE_RUNNING = 1;

    /** the keys of the workflow runtime state names, indexed by state (dormant, running, finished, halted, terminated) */
    private static final String[] STATE_KEYS = {
        "DF_WF_WORKFLOW_STATE_DORMANT", "DF_WF_WORKFLOW_STATE_RUNNING", "DF_WF_WORKFLOW_STATE_FINISHED",
        "DF_WF_WORKFLOW_STATE_HALTED", "DF_WF_WORKFLOW_STATE_TERMINATED" };

    /** the editor process showing the workflow's template */
    protected DfEditorWorkflowProcess m_process = null;
    /** the workflow object id */
    protected String m_workflowId = null;

    /** the workflow attributes, filled by loadWorkflowAttrs() */
    protected String m_name = "";
    protected String m_supervisor = "";
    protected String m_creator = "";
    protected String m_startDate = "";
    protected String m_processId = "";
    protected int m_state = 0;

    /** activity object id -> DfActivityModel */
    protected Hashtable m_actObjIdToActivityTable = new Hashtable();
    /** activity sequence number (Integer) -> DfActivityModel */
    protected Hashtable m_seqNoToActivityTable = new Hashtable();

    /**
     * Returns the WorkflowInstanceMgr of the current environment for a workflow
     *
     * @param process the editor process showing the workflow's template
     * @param workflowId the workflow object id
     */
    public static WorkflowInstanceMgr getInstance(DfEditorWorkflowProcess process, String workflowId) {
        WorkflowInstanceMgr mgr = (WorkflowInstanceMgr) EditorClassFactory.createWorkflowInstanceMgr();
        mgr.init(process, workflowId);
        return mgr;
    }

    /**
     * Sets the workflow and loads its attributes. On failure the error is shown
     * and the process id stays empty.
     */
    protected void init(DfEditorWorkflowProcess process, String workflowId) {
        Trace.traceMsg("WorkflowInstanceMgr.init - " + workflowId);
        m_process = process;
        m_workflowId = workflowId;
        try {
            loadWorkflowAttrs();
        }
        catch (EditorException e) {
            DfWorkflowMessageDialog.showServerError(DfWorkflowEditor.s_mainFrame, DfWorkflowEditor.getResourceBundle(),
                    "DF_WF_INSTANCE_OPEN_FAILED_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", workflowId, null, null, e);
        }
    }

    /**
     * @return the workflow name, or null if it has none
     */
    public String getName() {
        return (m_name == null || m_name.length() == 0) ? null : m_name;
    }

    /**
     * @return the object id of the workflow's process template
     */
    public String getProcessId() {
        return m_processId;
    }

    /**
     * @return the workflow runtime state
     */
    public int getState() {
        return m_state;
    }

    /**
     * @return the supervisor name, never null
     */
    public String getSupervisor() {
        return m_supervisor == null ? "" : m_supervisor;
    }

    /**
     * @return the localized name of the workflow runtime state
     */
    public String getStateAsString() {
        if (m_state < 0 || m_state >= STATE_KEYS.length)
            return String.valueOf(m_state);
        return DfWorkflowEditor.getResourceString(STATE_KEYS[m_state]);
    }

    /**
     * Maps the activities of the template by object id and reads their runtime states
     */
    public void loadAllActivityStates() {
        Trace.traceMsg("WorkflowInstanceMgr.loadAllActivityStates");
        m_actObjIdToActivityTable.clear();
        m_seqNoToActivityTable.clear();
        Enumeration activities = m_process.getProcess().getAllProcessActivities().elements();
        while (activities.hasMoreElements()) {
            DfActivityModel activity = (DfActivityModel) activities.nextElement();
            if (activity.getObjectId() != null)
                m_actObjIdToActivityTable.put(activity.getObjectId(), activity);
        }
        updateAllActivityStates();
    }

    /**
     * Resumes the workflow (seqNo < 0) or the activity with the sequence number
     */
    public void resume(int seqNo) {
        Trace.traceMsg("WorkflowInstanceMgr.resume - " + seqNo);
        if (executeResume(seqNo))
            refresh(seqNo);
    }

    /**
     * Halts the whole workflow
     */
    public void performHalt() {
        Trace.traceMsg("WorkflowInstanceMgr.performHalt");
        if (executeHalt(-1))
            refresh(-1);
    }

    /**
     * Aborts the workflow
     */
    public void performAbort() {
        Trace.traceMsg("WorkflowInstanceMgr.performAbort");
        if (executeAbort())
            refresh(-1);
    }

    /**
     * Asks the user whether to halt (only while running) or to abort the workflow, then does it
     */
    public void haltOrAbort() {
        Trace.traceMsg("WorkflowInstanceMgr.haltOrAbort");
        String halt = DfWorkflowEditor.getResourceString("DF_WF_MENU_HALT");
        String abort = DfWorkflowEditor.getResourceString("DF_WF_MENU_ABORT");
        String cancel = DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL");
        String[] options = (m_state == STATE_RUNNING) ? new String[] { halt, abort, cancel }
                                                      : new String[] { abort, cancel };
        String msg = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_HALT_OR_ABORT_MSG"),
                getName() == null ? m_workflowId : m_name, null, null);
        int n = JOptionPane.showOptionDialog(m_process.getEditor().getMainFrame(), msg,
                DfWorkflowEditor.getResourceString("DF_WF_RTMODE_DIALOG_TITLE"), JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        if (n < 0 || n == options.length - 1)
            return;
        if (options.length == 3 && n == 0)
            performHalt();
        else
            performAbort();
    }

    /**
     * Re-reads the workflow after a runtime operation and updates the editor
     */
    protected void refresh(int seqNo) {
        try {
            loadWorkflowAttrs();
        }
        catch (EditorException e) {
            Trace.traceMsg("WorkflowInstanceMgr.refresh - " + e.getMessage());
        }
        if (seqNo < 0)
            updateAllActivityStates();
        else
            updateActivityState(seqNo);
        // new runtime states are not edits of the template
        m_process.getProcess().setDirty(false);
        DfWorkflowEditor editor = m_process.getEditor();
        editor.setButtonStates(m_process.getProcess());
        editor.setTitlebar();
    }

    /**
     * Reads the workflow attributes (name, supervisor, creator, start date, state, process id)
     */
    protected abstract void loadWorkflowAttrs() throws EditorException;

    /**
     * Sets the states of all activities and maps them by sequence number
     */
    protected abstract void updateAllActivityStates();

    /**
     * Sets the state of the activity with the sequence number
     */
    protected abstract void updateActivityState(int seqNo);

    /**
     * Resumes the workflow (seqNo < 0) or one activity; returns true on success
     */
    protected abstract boolean executeResume(int seqNo);

    /**
     * Halts the workflow (seqNo < 0) or one activity; returns true on success
     */
    protected abstract boolean executeHalt(int seqNo);

    /**
     * Aborts the workflow; returns true on success
     */
    protected abstract boolean executeAbort();
}
