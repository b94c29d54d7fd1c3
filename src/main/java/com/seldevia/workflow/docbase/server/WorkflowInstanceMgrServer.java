/*
 * Controls and reports on workflow instances for a client: resume, pause or terminate a workflow,
 * read one activity's state, list its activities, read its main attributes, and list its work
 * items. Each static synchronized method checks the session, the request and its own action code,
 * and returns null when a required id or argument is missing or empty. Workflows are loaded with
 * session.getObject on an id built by DfcUtil.getId and cast to IDfWorkflow, and state changes are
 * passed to WorkflowInstanceMgrImpl. The three methods that read from the workflow object call
 * fetch(null) before reading, and DfException becomes a failed response carrying an
 * EditorException.
 */
package com.seldevia.workflow.docbase.server;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.docbase.common.DfcUtil;
import com.seldevia.workflow.docbase.common.WorkflowInstanceMgrImpl;
import com.seldevia.workflow.http.GetValueResponse;
import com.seldevia.workflow.http.IGetValueRequest;
import com.seldevia.workflow.http.IGetValueResponse;
import com.seldevia.workflow.http.IQueryRequest;
import com.seldevia.workflow.http.IQueryResponse;
import com.seldevia.workflow.http.IWorkflowActionRequest;
import com.seldevia.workflow.http.IWorkflowActionResponse;
import com.seldevia.workflow.http.QueryResponse;
import com.seldevia.workflow.http.WorkflowActionResponse;

import java.util.Vector;

/**
 * An agent that acts on the server side.
 * 
 */
public class WorkflowInstanceMgrServer
{
	public static synchronized IWorkflowActionResponse resumeWorkflow(IDfSession session, IWorkflowActionRequest req)
	{
		if (session == null || req == null || req.getAction() != 4)
			return null;

		// The workflow id comes from getId on the action request, whereas the query methods below
		// take it from arg1.
		String tWorkflowId = req.getId();
		if (tWorkflowId == null || tWorkflowId.length() == 0)
			return null;

		// The activity number is passed unchanged to WorkflowInstanceMgrImpl.resume; no range
		// check is done here.
		int tArtNumber = req.getActNumber();

		IWorkflowActionResponse resp = new WorkflowActionResponse();

		try
		{
			IDfWorkflow workflow = (IDfWorkflow)session.getObject(DfcUtil.getId(tWorkflowId));
			// Success is reported only after resume returns; a DfException it raises turns the
			// response into a failure.
			WorkflowInstanceMgrImpl.resume(workflow, tArtNumber);

			resp.setSuccess(true);
		}
		catch (DfException ex)
		{
			resp.setSuccess(false);
			resp.setException(new EditorException(ex.getMessage()));
		}

		return resp;
	}

	public static synchronized IWorkflowActionResponse pauseWorkflow(IDfSession session, IWorkflowActionRequest req)
	{
		if (session == null || req == null || req.getAction() != 5)
			return null;

		String tWorkflowId = req.getId();
		if (tWorkflowId == null || tWorkflowId.length() == 0)
			return null;

		// The id and activity number are handled as in resumeWorkflow, but the call goes to
		// WorkflowInstanceMgrImpl.halt.
		int tArtNumber = req.getActNumber();

		IWorkflowActionResponse resp = new WorkflowActionResponse();

		try
		{
			IDfWorkflow workflow = (IDfWorkflow)session.getObject(DfcUtil.getId(tWorkflowId));
			WorkflowInstanceMgrImpl.halt(workflow, tArtNumber);

			resp.setSuccess(true);
		}
		catch (DfException ex)
		{
			resp.setSuccess(false);
			resp.setException(new EditorException(ex.getMessage()));
		}

		return resp;
	}

	public static synchronized IWorkflowActionResponse terminateWorkflow(IDfSession session, IWorkflowActionRequest req)
	{
		if (session == null || req == null || req.getAction() != 6)
			return null;

		String tWorkflowId = req.getId();
		if (tWorkflowId == null || tWorkflowId.length() == 0)
			return null;

		// Unlike pause and resume, this reads no activity number and passes only the workflow to
		// WorkflowInstanceMgrImpl.abort.
		IWorkflowActionResponse resp = new WorkflowActionResponse();

		try
		{
			IDfWorkflow workflow = (IDfWorkflow)session.getObject(DfcUtil.getId(tWorkflowId));
			WorkflowInstanceMgrImpl.abort(workflow);

			resp.setSuccess(true);
		}
		catch (DfException ex)
		{
			resp.setSuccess(false);
			resp.setException(new EditorException(ex.getMessage()));
		}

		return resp;
	}

	public static synchronized IGetValueResponse getWorkflowActState(IDfSession session, IGetValueRequest req)
	{
		if (session == null || req == null || req.getAction() != 16)
			return null;

		String tWorkflowId = req.getArg1();
		if (tWorkflowId == null || tWorkflowId.length() == 0)
			return null;

		String tSeqno = req.getArg2();
		if (tSeqno == null || tSeqno.length() == 0)
			return null;

		// arg2 is parsed as a decimal integer; for example "3" gives seqno 3, while "-1" parses
		// but returns null on the next check.
		int seqno = Integer.valueOf(tSeqno).intValue();
		if (seqno < 0)
			return null;

		IGetValueResponse resp = new GetValueResponse();

		try
		{
			IDfWorkflow workflow = (IDfWorkflow)session.getObject(DfcUtil.getId(tWorkflowId));
			workflow.fetch(null);
			// seqno is passed straight to getActState and is only checked to be non-negative
			// before this.
			resp.setIntValue(workflow.getActState(seqno));
			resp.setSuccess(true);
		}
		catch (DfException ex)
		{
			resp.setSuccess(false);
			resp.setException(new EditorException(ex.getMessage()));
		}

		return resp;
	}

	public static synchronized IQueryResponse queryWorkflowActInfo(IDfSession session, IQueryRequest req)
	{
		if (session == null || req == null || req.getAction() != 19)
			return null;

		String tWorkflowId = req.getArg1();
		if (tWorkflowId == null || tWorkflowId.length() == 0)
			return null;

		IQueryResponse resp = new QueryResponse();

		try
		{
			IDfWorkflow workflow = (IDfWorkflow)session.getObject(DfcUtil.getId(tWorkflowId));
			workflow.fetch(null);

			int i, actcount;

			// num, name, state
			actcount = workflow.getActivityCount();
			Vector col1 = new Vector();
			Vector col2 = new Vector();
			Vector col3 = new Vector();
			// Activities are read by position from 0 to actcount minus 1, so entry i of each
			// column belongs to the same activity: column 1 the sequence number, column 2 the
			// name, column 3 the state, all as strings.
			for (i=0; i<actcount; i++)
			{
				col2.addElement(workflow.getActName(i));
				col3.addElement(String.valueOf(workflow.getActState(i)));
				col1.addElement(String.valueOf(workflow.getActSeqno(i)));
			}

			resp.setColumn1(col1);
			resp.setColumn2(col2);
			resp.setColumn3(col3);
			resp.setSuccess(true);
		}
		catch (DfException ex)
		{
			resp.setSuccess(false);
			resp.setException(new EditorException(ex.getMessage()));
		}

		return resp;
	}

	public static synchronized IQueryResponse queryWorkflowAttr(IDfSession session, IQueryRequest req)
	{
		if (session == null || req == null || req.getAction() != 20)
			return null;

		String tWorkflowId = req.getArg1();
		if (tWorkflowId == null || tWorkflowId.length() == 0)
			return null;

		IQueryResponse resp = new QueryResponse();

		try
		{
			IDfWorkflow workflow = (IDfWorkflow)session.getObject(DfcUtil.getId(tWorkflowId));
			workflow.fetch(null);

			Vector col1 = new Vector(1);	// object name
			Vector col2 = new Vector(1);	// supervisor name
			Vector col3 = new Vector(1);	// creator name
			Vector col4 = new Vector(1);	// start date
			Vector col5 = new Vector(1);	// state
			Vector col6 = new Vector(1);	// process id
			col1.addElement(workflow.getObjectName());
			col2.addElement(workflow.getSupervisorName());
			col3.addElement(workflow.getCreatorName());
			// The start date is read as the attribute's string form, and the state and process id
			// are also turned into strings, so each of the six columns carries one string.
			col4.addElement(workflow.getString("r_start_date"));
			col5.addElement(String.valueOf(workflow.getRuntimeState()));
			col6.addElement(workflow.getProcessId().toString());

			resp.setColumn1(col1);
			resp.setColumn2(col2);
			resp.setColumn3(col3);
			resp.setColumn4(col4);
			resp.setColumn5(col5);
			resp.setColumn6(col6);
			resp.setSuccess(true);
		}
		catch (DfException ex)
		{
			resp.setSuccess(false);
			resp.setException(new EditorException(ex.getMessage()));
		}

		return resp;
	}

	public static synchronized IQueryResponse queryWorkitems(IDfSession session, IQueryRequest req)
	{
		if (session == null || req == null || req.getAction() != 18)
			return null;

		String tWorkflowId = req.getArg1();
		if (tWorkflowId == null || tWorkflowId.length() == 0)
			return null;

		IQueryResponse resp = new QueryResponse();

		String query = "select r_act_def_id, r_act_seqno, r_runtime_state from dmi_workitem where r_workflow_id = '%1'";
		// quotes doubled for the DQL string literal
		String tWorkflowIdEscaped = tWorkflowId.replace("'", "''");
		// The escaped workflow id replaces %1, so an id containing a quote stays inside the DQL
		// literal.
		query = EditorUtil.substStringParams(query, tWorkflowIdEscaped, null, null);

		IDfQuery tquery = DfcUtil.getQuery();
		tquery.setDQL(query);

		IDfCollection col = null;
		try
		{
			Vector col1 = new Vector();
			Vector col2 = new Vector();
			Vector col3 = new Vector();
			col = tquery.execute(session, IDfQuery.DF_READ_QUERY);
			// Column 1 gets r_act_def_id, column 2 r_runtime_state and column 3 r_act_seqno, an
			// order that differs from the select list, with entry i in each column taken from the
			// same work item.
			while (col.next())
			{
				col1.addElement(col.getString("r_act_def_id"));
				col2.addElement(col.getString("r_runtime_state"));
				col3.addElement(col.getString("r_act_seqno"));
			}
			col.close();

			resp.setColumn1(col1);
			resp.setColumn2(col2);
			resp.setColumn3(col3);
			// A workflow with no matching work items gives success with three empty columns.
			resp.setSuccess(true);
		}
		catch (DfException ex)
		{
			resp.setSuccess(false);
			resp.setException(new EditorException(ex.getMessage()));
		}

		return resp;
	}
}
