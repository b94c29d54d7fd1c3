/*
 * Tracks the runtime state of one workflow instance by sending request objects to the URL from
 * DfWorkflowEditor.getBaseURL() and reading each reply only when it is non-null and reports
 * success. loadWorkflowAttrs fills the inherited header fields. updateAllActivityStates refreshes
 * activity states and records which activity model sits at each sequence number, and
 * updateActivityState later reads that table to refresh a single activity. The execute methods
 * send resume, halt and terminate actions; a failure is shown to the user in a server-error dialog
 * and reported as false rather than thrown.
 */
package com.seldevia.workflow.docbase.webtop;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.docbase.WorkflowInstanceMgr;
import com.seldevia.workflow.editor.DfEditorWorkflowProcess;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.editor.DfWorkflowMessageDialog;
import com.seldevia.workflow.http.GetValueRequest;
import com.seldevia.workflow.http.IGetValueRequest;
import com.seldevia.workflow.http.IGetValueResponse;
import com.seldevia.workflow.http.IQueryRequest;
import com.seldevia.workflow.http.IQueryResponse;
import com.seldevia.workflow.http.IResponse;
import com.seldevia.workflow.http.IWorkflowActionRequest;
import com.seldevia.workflow.http.QueryRequest;
import com.seldevia.workflow.http.WorkflowActionRequest;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfWorkflowProcessModel;

import java.util.Vector;

public class WorkflowInstanceMgrWebtop extends WorkflowInstanceMgr
{
	public WorkflowInstanceMgrWebtop()
	{
        super();
	}
	
	public WorkflowInstanceMgrWebtop(DfEditorWorkflowProcess pr, String id)
	{
		super();
		// The no-argument constructor leaves this call out, so only this form hands the process
		// and id to init at construction time.
		init(pr, id);
	}
	
	protected void loadWorkflowAttrs()
		throws EditorException
	{
		Trace.traceMsg("WorkflowInstanceMgrWebtop.loadWorkflowAttrs");
        IQueryRequest request = new QueryRequest();
		// The reply is read as six parallel columns, and only the first row of each column is
		// used.
		request.setQueryWorkflowAttributes(m_workflowId);
		IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());
		// A null response falls through both branches, so the fields keep the values they had
		// before the call.
		if (response != null && response.getSuccess())
		{
			IQueryResponse resp = (IQueryResponse)response;
			Vector col = resp.getColumn1();
			// An empty column resets the field, e.g. no name row gives m_name = "", so a
			// successful reload never leaves an earlier value behind.
			if (col.size() > 0)
				m_name = (String)col.elementAt(0);
			else	
	            m_name = "";				
			col = resp.getColumn2();
			if (col.size() > 0)				
				m_supervisor = (String)col.elementAt(0);
			else
	            m_supervisor = "";				
            col = resp.getColumn3();
            if (col.size() > 0)				
				m_creator = (String)col.elementAt(0);
			else
	            m_creator = "";				
			col = resp.getColumn4();
            if (col.size() > 0)				
				m_startDate = (String)col.elementAt(0);
			else
				m_startDate = "";				
			col = resp.getColumn5();
            if (col.size() > 0)	
			{
				String state = (String)col.elementAt(0);
				// The state arrives as text, and parseInt throws NumberFormatException if it is
				// not a plain integer; an empty column sets state 0 instead.
				m_state = Integer.parseInt(state);
			}
			else
				m_state = 0;
			col = resp.getColumn6();
            if (col.size() > 0)				
				m_processId = (String)col.elementAt(0);
			else
				m_processId = "";
		}
		else if(response != null && !response.getSuccess())
		{
			// A failed reply is raised to the caller as its own exception, unlike the update
			// methods below, which only trace failures.
			throw response.getException();
		}
	}     
	
	protected void updateActivityStatesFromWorkItems()
	{
		Trace.traceMsg("WorkflowInstanceMgrWebtop.updateActivityStatesFromWorkItems");
        IQueryRequest request = new QueryRequest();
		request.setQueryWorkitems(m_workflowId);
		IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());
		if (response != null && response.getSuccess())
		{
			IQueryResponse rvCol = (IQueryResponse)response;
			// Column 1 holds activity object ids and column 2 the matching states, read by the
			// same index i; only ids already in m_actObjIdToActivityTable are updated, and the
			// rest are skipped.
			Vector actObjIds = rvCol.getColumn1();
			Vector states = rvCol.getColumn2();
			int size = actObjIds.size();
			for (int i = 0; i < size; i++)
			{
				String actObjId = (String)actObjIds.elementAt(i);
				DfActivityModel activity = (DfActivityModel) m_actObjIdToActivityTable.get(actObjId);
				if (activity != null)
				{
					String sstate = (String)states.elementAt(i);
					int state = Integer.parseInt(sstate);
					activity.setState(state);
				}
			}
		}
		else if (response != null && response.getException() != null)
			Trace.traceMsg("WorkflowInstanceMgrWebtop.updateActivityStatesFromWorkItems - exception " + response.getException().getMessage());
	}
	
	protected void updateAllActivityStates()
	{
		Trace.traceMsg("WorkflowInstanceMgrWebtop.updateAllActivityStates");
		// Work-item states are applied before the activity-info query, so where both touch the
		// same activity model, the later state from that query is the one left in place.
		updateActivityStatesFromWorkItems();
        IQueryRequest request = new QueryRequest();
		request.setQueryWorkflowActInfo(m_workflowId);
		IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());
		if (response != null && response.getSuccess())
		{
			IQueryResponse rvCol = (IQueryResponse)response;
			Vector objIds = rvCol.getColumn1();
			Vector actNames = rvCol.getColumn2();
			Vector actStates = rvCol.getColumn3();
			DfWorkflowProcessModel proc = m_process.getProcess();			
			int size = objIds.size();
			// Row index i becomes the sequence number: e.g. if the third row is named "Review",
			// key 2 is stored for the model of that name; a row with a null name is skipped and
			// gets no key.
			for (int i = 0; i < size; i++)
			{
				String actName = (String)actNames.elementAt(i);
				String sstate = (String)actStates.elementAt(i);
				int state = Integer.parseInt(sstate);
				if (actName != null)
				{
					DfActivityModel activity = proc.getProcessActivityByName(actName);
					if (activity != null)
						activity.setState(state);						
					Integer num = new Integer(i);
					// updateActivityState reads this table, so it must be filled here before any
					// single-activity refresh can find its activity.
					m_seqNoToActivityTable.put(num, activity);
				}
			}
		}
		else if (response != null && response.getException() != null)
			Trace.traceMsg("WorkflowInstanceMgrWebtop.updateActivityStatesFromWorkItems - exception " + response.getException().getMessage());
	}
	
	protected void updateActivityState(int seqNo)
	{
		Trace.traceMsg("WorkflowInstanceMgrWebtop.updateActivityState");
		// A negative sequence number, or one not recorded by updateAllActivityStates, returns
		// without sending any request.
		if (seqNo < 0)
			return;
		Integer num = new Integer(seqNo);			
		DfActivityModel activity = (DfActivityModel) m_seqNoToActivityTable.get(num);
		if (activity == null)
			return;
        IGetValueRequest request = new GetValueRequest();	
		request.setGetWorkflowActState(m_workflowId, seqNo);
		IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());
		if (response != null && response.getSuccess())
		{
			IGetValueResponse resp = (IGetValueResponse)response;
			// The server returns the state directly as an int, so no parsing is needed here.
			int state = resp.getIntValue();
			activity.setState(state);
		}
		else if (response != null && response.getException() != null)
			Trace.traceMsg("WorkflowInstanceMgrWebtop.updateActivityState - exception " + response.getException().getMessage());
	}	
	
	protected boolean executeResume(int seqNo)
	{
		Trace.traceMsg("WorkflowInstanceMgrWebtop.executeResume");
		boolean rv = false;
        IWorkflowActionRequest request = new WorkflowActionRequest();	
		// seqNo is sent unchanged and also picks the failure message: a negative value gives the
		// workflow-level key, any other value the activity-level key.
		request.setResumeWorkflow(m_workflowId, seqNo);
		IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());
		if (response != null && response.getSuccess())
		{			
			rv = true;
		}
		else if (response != null && response.getException() != null)
		{
			rv = false;
			if (seqNo < 0)
				DfWorkflowMessageDialog.showServerError(m_process.getEditor().getMainFrame(),DfWorkflowEditor.getResourceBundle(),
                    "DF_WF_WORKFLOW_RESUME_FAILED_MSG",
                    "DF_WF_RTMODE_DIALOG_TITLE", null, null, null, response.getException());
			else
				DfWorkflowMessageDialog.showServerError(m_process.getEditor().getMainFrame(),DfWorkflowEditor.getResourceBundle(),
                    "DF_WF_ACTIVITY_RESUME_FAILED_MSG",
                    "DF_WF_RTMODE_DIALOG_TITLE", null, null, null, response.getException());
            
		}
		return rv;		
	}
	
	protected boolean executeHalt(int seqNo)
	{
		Trace.traceMsg("WorkflowInstanceMgrWebtop.executeHalt");
		boolean rv = false;
        IWorkflowActionRequest request = new WorkflowActionRequest();			
		// Same flow as executeResume with the pause action; a negative seqNo again selects the
		// workflow-level failure message.
		request.setPauseWorkflow(m_workflowId, seqNo);
		IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());
		if (response != null && response.getSuccess())
		{			
			rv = true;
		}
		else if (response != null && response.getException() != null)
		{
			rv = false;
			if (seqNo < 0)
				DfWorkflowMessageDialog.showServerError(m_process.getEditor().getMainFrame(),DfWorkflowEditor.getResourceBundle(),
                    "DF_WF_WORKFLOW_HALT_FAILED_MSG",
                    "DF_WF_RTMODE_DIALOG_TITLE", null, null, null, response.getException());
			else
				DfWorkflowMessageDialog.showServerError(m_process.getEditor().getMainFrame(),DfWorkflowEditor.getResourceBundle(),
                    "DF_WF_ACTIVITY_HALT_FAILED_MSG",
                    "DF_WF_RTMODE_DIALOG_TITLE", null, null, null, response.getException());
		}
		return rv;		
	}
	
	protected boolean executeAbort()
	{
		Trace.traceMsg("WorkflowInstanceMgrWebtop.executeAbort");
		boolean rv = false;
        IWorkflowActionRequest request = new WorkflowActionRequest();					
		// Always passes -1 as the sequence number, the value that resume and halt pair with their
		// workflow-level messages.
		request.setTerminateWorkflow(m_workflowId, -1);
		IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());
		if (response != null && response.getSuccess())
		{						
			rv = true;
		}
		else if (response != null && response.getException() != null)
		{
			rv = false;
			DfWorkflowMessageDialog.showServerError(m_process.getEditor().getMainFrame(),DfWorkflowEditor.getResourceBundle(),
                "DF_WF_WORKFLOW_ABORT_FAILED_MSG",
                "DF_WF_RTMODE_DIALOG_TITLE", null, null, null, response.getException());			
		}			
		return rv;		
	}
}
