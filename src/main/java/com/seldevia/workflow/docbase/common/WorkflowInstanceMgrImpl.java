package com.seldevia.workflow.docbase.common;

import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;

/**
 * WorkflowInstanceMgrImpl implements the runtime workflow related functionality
 * which include resume workflow instance, halt workflow instance and abort 
 * workflow instance.
 * 
 */
public class WorkflowInstanceMgrImpl
{
	/**
	 * The caller replaces %1 with the workflow object id.
	 */
	public static final String s_queryWorkitems = "select r_act_def_id, r_act_seqno, r_runtime_state " +
			                                         "from dmi_workitem " +
			                                         "where r_workflow_id = '%1'";

	/**
	 * Resume workflow instance.
	 * 
	 * @param workflow : workflow interface object
	 * @param activityIndex : activity index. If negative, resume all.
	 * @throws DfException
	 */
	public static synchronized void resume(IDfWorkflow workflow, int activityIndex) throws DfException {
		if(workflow == null)
			return;

		// Reloads the workflow from the server so the change applies to its current state.
		workflow.fetch(null);

		// A negative index affects every activity; 0 or more affects that one activity.
		if(activityIndex < 0)
			workflow.resumeAll();
		else
			workflow.resume(activityIndex);
	}

	/**
	 * Halt workflow instance.
	 * 
	 * @param workflow : workflow interface object
	 * @param activityIndex : activity index. If negative, halt all.
	 * @throws DfException
	 */
	public static synchronized void halt(IDfWorkflow workflow, int activityIndex) throws DfException {
		if(workflow == null)
			return;

		workflow.fetch(null);

		// The index rule is the same as in resume.
		if(activityIndex < 0)
			workflow.haltAll();
		else
			workflow.halt(activityIndex);
	}

	/**
	 * Abort workflow instance.
	 * 
	 * @param workflow : workflow interface object
	 * @throws DfException
	 */
	public static synchronized void abort(IDfWorkflow workflow) throws DfException {
		// A null workflow is a no-op.
		if(workflow == null)
			return;

		workflow.fetch(null);

		workflow.abort();
	}
}
