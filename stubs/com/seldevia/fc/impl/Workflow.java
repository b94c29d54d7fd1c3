/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.impl;

import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.Date;

/**
 * Handle on a dm_workflow. Run states: 0 dormant, 1 running, 2 finished, 3 halted, 4 terminated. Activity
 * rows r_act_seqno (= row index), r_act_name, r_act_def_id, r_act_state (0 dormant, 1 active,
 * 2 finished, 3 halted, 4 failed); every active activity has dmi_workitem rows with the same state.
 * State changes are made by the supervisor, a superuser or a system administrator.
 */
public class Workflow extends PersistentObject implements IDfWorkflow
{
    public Workflow(SessionImpl session, Rec rec, boolean isNew)
    {
        super(session, rec, isNew);
    }

    /**
     * Starts the workflow: its process (process_id) must be installed; the BEGIN activities become active,
     * each with a work item for its first performer (or the supervisor).
     */
    public void execute() throws DfException
    {
        Docbase db = db();
        synchronized (db)
        {
            if (!m_new && db.obj(m_rec.id()).num("r_runtime_state") != 0)
            {
                throw new DfException("[DM_WORKFLOW_E_STARTED] Workflow " + getObjectName() + " has already been started");
            }
            Rec p = db.get(getString("process_id"));
            if (p == null || !db.isA(p.m_type, "dm_process") || p.num("r_definition_state") != 2)
            {
                throw new DfException("[DM_WORKFLOW_E_PROCESS] The process " + getString("process_id")
                    + " does not exist or is not installed");
            }
            Rec w = m_rec.copy();
            if (w.str("supervisor_name").length() == 0)
            {
                w.set("supervisor_name", user());
            }
            if (w.str("object_name").length() == 0)
            {
                w.set("object_name", p.str("object_name"));
            }
            for (String a : new String[] {"r_act_seqno", "r_act_name", "r_act_def_id", "r_act_state"})
            {
                w.all(a).clear();
            }
            w.set("r_runtime_state", Integer.valueOf(1));
            w.set("r_start_date", new Date());
            db.put(w);
            for (int i = 0; i < p.all("r_act_name").size(); i++)
            {
                boolean begin = p.all("r_act_type").get(i).equals(Integer.valueOf(1));
                Object act = p.all("r_act_def_id").get(i);
                w.add("r_act_seqno", Integer.valueOf(i));
                w.add("r_act_name", p.all("r_act_name").get(i));
                w.add("r_act_def_id", act);
                w.add("r_act_state", Integer.valueOf(begin ? 1 : 0));
                if (begin)
                {
                    ArrayList<Object> performers = db.obj((String) act).all("performer_name");
                    Rec item = db.create("dmi_workitem", user());
                    item.set("r_workflow_id", w.id());
                    item.set("r_act_def_id", act);
                    item.set("r_act_seqno", Integer.valueOf(i));
                    item.set("r_runtime_state", Integer.valueOf(1));
                    item.set("r_performer_name", performers.isEmpty() ? w.str("supervisor_name") : performers.get(0));
                    db.put(item);
                }
            }
            db.changed();
            m_rec = w.copy();
            m_new = false;
        }
    }

    /** @return the stored workflow, after checking the user may change it and it has not ended */
    private Rec running(int state) throws DfException
    {
        Rec w = db().obj(m_rec.id());
        if (!user().equals(w.str("supervisor_name")) && !db().privileged(user(), 16 | 8))
        {
            throw new DfException("[DM_WORKFLOW_E_NOT_SUPERVISOR] User " + user() + " is not the supervisor of workflow "
                + w.str("object_name"));
        }
        int s = w.num("r_runtime_state");
        if (state >= 0 ? s != state : s == 2 || s == 4)
        {
            throw new DfException("[DM_WORKFLOW_E_STATE] Workflow " + w.str("object_name") + " is "
                + new String[] {"dormant", "running", "finished", "halted", "terminated"}[s]);
        }
        return w;
    }

    /** Sets the state of an activity row and of its unfinished work items. */
    private static void setActState(Docbase db, Rec w, int row, int state)
    {
        w.all("r_act_state").set(row, Integer.valueOf(state));
        for (Rec item : db.objects("dmi_workitem"))
        {
            if (item.str("r_workflow_id").equals(w.id()) && item.num("r_act_seqno") == row
                && item.num("r_runtime_state") != 2)
            {
                item.all("r_runtime_state").set(0, Integer.valueOf(state));
            }
        }
    }

    /** Moves one activity from state "from" to state "to". */
    private void change(int seqno, int from, int to) throws DfException
    {
        Docbase db = db();
        synchronized (db)
        {
            Rec w = running(-1);
            int row = w.all("r_act_seqno").indexOf(Integer.valueOf(seqno));
            if (row < 0 || !w.all("r_act_state").get(row).equals(Integer.valueOf(from)))
            {
                throw new DfException("[DM_WORKFLOW_E_ACT_STATE] Activity " + seqno + " of workflow " + w.str("object_name")
                    + " is not " + (from == 1 ? "active" : "halted"));
            }
            setActState(db, w, row, to);
            db.changed();
            fetch(null);
        }
    }

    public void halt(int seqno) throws DfException
    {
        change(seqno, 1, 3);
    }

    public void resume(int seqno) throws DfException
    {
        change(seqno, 3, 1);
    }

    /** Halts a running workflow and its active activities. */
    static void haltAll(Docbase db, Rec w)
    {
        w.all("r_runtime_state").set(0, Integer.valueOf(3));
        for (int i = 0; i < w.all("r_act_state").size(); i++)
        {
            if (w.all("r_act_state").get(i).equals(Integer.valueOf(1)))
            {
                setActState(db, w, i, 3);
            }
        }
    }

    /** Runs a halted workflow and its halted activities again. */
    static void resumeAll(Docbase db, Rec w)
    {
        w.all("r_runtime_state").set(0, Integer.valueOf(1));
        for (int i = 0; i < w.all("r_act_state").size(); i++)
        {
            if (w.all("r_act_state").get(i).equals(Integer.valueOf(3)))
            {
                setActState(db, w, i, 1);
            }
        }
    }

    public void haltAll() throws DfException
    {
        Docbase db = db();
        synchronized (db)
        {
            haltAll(db, running(1));
            db.changed();
            fetch(null);
        }
    }

    public void resumeAll() throws DfException
    {
        Docbase db = db();
        synchronized (db)
        {
            resumeAll(db, running(3));
            db.changed();
            fetch(null);
        }
    }

    /** Terminates the workflow and removes its unfinished work items. */
    public void abort() throws DfException
    {
        Docbase db = db();
        synchronized (db)
        {
            Rec w = running(-1);
            w.all("r_runtime_state").set(0, Integer.valueOf(4));
            for (Rec item : db.objects("dmi_workitem"))
            {
                if (item.str("r_workflow_id").equals(w.id()) && item.num("r_runtime_state") != 2)
                {
                    db.remove(item.id());
                }
            }
            db.changed();
            fetch(null);
        }
    }

    public String getActName(int index) throws DfException
    {
        return getRepeatingString("r_act_name", index);
    }

    public int getActSeqno(int index) throws DfException
    {
        return getRepeatingInt("r_act_seqno", index);
    }

    public int getActState(int index) throws DfException
    {
        return getRepeatingInt("r_act_state", index);
    }

    public int getActivityCount() throws DfException
    {
        return getValueCount("r_act_name");
    }

    public String getCreatorName() throws DfException
    {
        return getString("r_creator_name");
    }

    public String getObjectName() throws DfException
    {
        return getString("object_name");
    }

    public IDfId getProcessId() throws DfException
    {
        return getId("process_id");
    }

    public int getRuntimeState() throws DfException
    {
        return getInt("r_runtime_state");
    }

    public String getSupervisorName() throws DfException
    {
        return getString("supervisor_name");
    }
}
