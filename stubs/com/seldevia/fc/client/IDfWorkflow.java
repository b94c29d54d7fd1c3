/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Running instance of an installed process (dm_workflow). Activity rows r_act_seqno (= row index),
 * r_act_name, r_act_state (0 dormant, 1 active, 2 finished, 3 halted, 4 failed).
 */
public interface IDfWorkflow extends IDfPersistentObject
{
    /** Run state: not started. */
    int DF_WF_STATE_DORMANT = 0;

    /** Run state: finished. */
    int DF_WF_STATE_FINISHED = 2;

    /** Run state: aborted. */
    int DF_WF_STATE_TERMINATED = 4;

    /** Starts the workflow of its process_id: active begin activities with their work items. */
    void execute() throws DfException;

    /** Aborts the workflow. */
    void abort() throws DfException;

    /** Halts activity seqno. */
    void halt(int seqno) throws DfException;

    /** Halts the workflow. */
    void haltAll() throws DfException;

    /** Resumes the halted activity seqno. */
    void resume(int seqno) throws DfException;

    /** Resumes the halted workflow. */
    void resumeAll() throws DfException;

    String getActName(int index) throws DfException;

    int getActSeqno(int index) throws DfException;

    int getActState(int index) throws DfException;

    int getActivityCount() throws DfException;

    String getCreatorName() throws DfException;

    String getObjectName() throws DfException;

    IDfId getProcessId() throws DfException;

    /** @return 0 dormant, 1 running, 2 finished, 3 halted, 4 terminated */
    int getRuntimeState() throws DfException;

    String getSupervisorName() throws DfException;
}
