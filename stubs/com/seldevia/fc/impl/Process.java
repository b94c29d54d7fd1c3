/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.impl;

import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Handle on a dm_process. Structure edits (activity and link rows) stay in the handle until save or
 * checkin; validate, install, uninstall and invalidate act on the stored process at once.
 */
public class Process extends SysObject implements IDfProcess
{
    static final String[] ACT_ROWS = {"r_act_name", "r_act_def_id", "r_act_type", "r_act_priority"};
    static final String[] LINK_ROWS = {"r_link_name", "r_link_src_act", "r_link_src_port", "r_link_dest_act",
        "r_link_dest_port"};
    static final String[] STATES = {"draft", "validated", "installed"};

    public Process(SessionImpl session, Rec rec, boolean isNew)
    {
        super(session, rec, isNew);
    }

    public void addActivity(String name, IDfId activityId, String type, int priority) throws DfException
    {
        int t = Arrays.asList("STEP", "BEGIN", "END").indexOf(type == null ? "" : type.toUpperCase());
        Rec a = activityId == null ? null : db().get(activityId.getId());
        if (name == null || name.length() == 0 || findString("r_act_name", name) >= 0)
        {
            throw new DfException("[DM_PROCESS_E_ACT_NAME] Activity name '" + name + "' is empty or already used");
        }
        if (t < 0 || a == null || !db().isA(a.m_type, "dm_activity"))
        {
            throw new DfException("[DM_PROCESS_E_BAD_ACT] Activity " + name + ": '" + activityId + "' is not a "
                + "dm_activity or '" + type + "' is not STEP, BEGIN or END");
        }
        Object[] row = {name, activityId, Integer.valueOf(t), Integer.valueOf(priority)};
        for (int i = 0; i < ACT_ROWS.length; i++)
        {
            rec().add(ACT_ROWS[i], row[i]);
        }
    }

    public void addLink(String name, String srcActivity, String srcPort, String destActivity, String destPort)
        throws DfException
    {
        if (name == null || name.length() == 0 || findString("r_link_name", name) >= 0)
        {
            throw new DfException("[DM_PROCESS_E_LINK_NAME] Link name '" + name + "' is empty or already used");
        }
        if (findString("r_act_name", srcActivity) < 0 || findString("r_act_name", destActivity) < 0)
        {
            throw new DfException("[DM_PROCESS_E_LINK_ACT] Link " + name + " joins activities that are not in the "
                + "process: " + srcActivity + ", " + destActivity);
        }
        String[] row = {name, srcActivity, srcPort, destActivity, destPort};
        for (int i = 0; i < LINK_ROWS.length; i++)
        {
            rec().add(LINK_ROWS[i], row[i]);
        }
    }

    public void removeActivity(String name) throws DfException
    {
        removeRow(ACT_ROWS, name);
    }

    public void removeLink(String name) throws DfException
    {
        removeRow(LINK_ROWS, name);
    }

    private void removeRow(String[] rows, String name) throws DfException
    {
        int i = findString(rows[0], name);
        if (i < 0)
        {
            throw new DfException("[DM_PROCESS_E_NOT_FOUND] " + rows[0] + " '" + name + "' is not in the process");
        }
        for (String a : rows)
        {
            values(a).remove(i);
        }
    }

    public int getActivityCount() throws DfException
    {
        return getValueCount("r_act_name");
    }

    public IDfId getActivityDefId(int index) throws DfException
    {
        return new DfId(getRepeatingString("r_act_def_id", index));
    }

    public int getDefinitionState() throws DfException
    {
        return getInt("r_definition_state");
    }

    public void setPerformerAliasId(IDfId aliasSetId) throws DfException
    {
        if (aliasSetId != null && !aliasSetId.isNull())
        {
            Rec a = db().obj(aliasSetId.getId());
            if (!db().isA(a.m_type, "dm_alias_set"))
            {
                throw new DfException("[DM_PROCESS_E_ALIAS_SET] " + aliasSetId + " is not an alias set");
            }
        }
        put("perf_alias_set_id", 0, aliasSetId);
    }

    /** An installed process cannot change; saving a validated one makes it draft. */
    protected void checkSave(Docbase db, Rec stored, Rec r) throws DfException
    {
        super.checkSave(db, stored, r);
        if (stored != null && stored.num("r_definition_state") == 2)
        {
            throw new DfException("[DM_PROCESS_E_INSTALLED] Process " + stored.str("object_name")
                + " is installed and cannot be changed; uninstall it first");
        }
        r.set("r_definition_state", Integer.valueOf(0));
    }

    public void validate() throws DfException
    {
        validate(false);
    }

    public void validateProcessAndActivities() throws DfException
    {
        validate(true);
    }

    /**
     * Checks the stored process: at least one BEGIN and exactly one END activity, existing activities
     * (validated, or valid draft ones when they are validated too) and links between existing ports of
     * the right direction. Every problem found is reported in one DfException.
     */
    private void validate(boolean withActivities) throws DfException
    {
        Docbase db = db();
        synchronized (db)
        {
            Rec p = stored(6);
            if (p.num("r_definition_state") != 0)
            {
                throw new DfException("[DM_PROCESS_E_STATE] Process " + p.str("object_name") + " is already "
                    + STATES[p.num("r_definition_state")]);
            }
            ArrayList<String> errors = new ArrayList<String>();
            ArrayList<Object> names = p.all("r_act_name");
            ArrayList<Object> types = p.all("r_act_type");
            ArrayList<Rec> acts = activities(db, p);
            if (names.isEmpty())
            {
                errors.add("The process has no activities.");
            }
            if (!types.contains(Integer.valueOf(1)))
            {
                errors.add("The process has no starting (BEGIN) activity.");
            }
            if (types.indexOf(Integer.valueOf(2)) < 0 || types.indexOf(Integer.valueOf(2)) != types.lastIndexOf(Integer.valueOf(2)))
            {
                errors.add("The process must have exactly one ending (END) activity.");
            }
            for (int i = 0; i < names.size(); i++)
            {
                Rec a = acts.get(i);
                if (a == null)
                {
                    errors.add("Activity " + names.get(i) + " does not exist.");
                }
                else if (a.num("r_definition_state") == 0 && withActivities)
                {
                    errors.addAll(Activity.check(db, a));
                }
                else if (a.num("r_definition_state") == 0)
                {
                    errors.add("Activity " + names.get(i) + " is not validated.");
                }
            }
            for (int j = 0; j < p.all("r_link_name").size(); j++)
            {
                String link = "Link " + p.all("r_link_name").get(j) + ": ";
                int s = names.indexOf(p.all("r_link_src_act").get(j));
                int d = names.indexOf(p.all("r_link_dest_act").get(j));
                Rec src = s < 0 ? null : acts.get(s);
                Rec dest = d < 0 ? null : acts.get(d);
                String srcType = src == null ? null : Activity.portType(src, (String) p.all("r_link_src_port").get(j));
                String destType = dest == null ? null : Activity.portType(dest, (String) p.all("r_link_dest_port").get(j));
                if (!"OUTPUT".equals(srcType))
                {
                    errors.add(link + "the source port " + p.all("r_link_src_port").get(j) + " is not an output port of "
                        + p.all("r_link_src_act").get(j) + ".");
                }
                if (destType == null || destType.equals("OUTPUT"))
                {
                    errors.add(link + "the destination port " + p.all("r_link_dest_port").get(j)
                        + " is not an input port of " + p.all("r_link_dest_act").get(j) + ".");
                }
            }
            if (!errors.isEmpty())
            {
                throw new DfException("[DM_WORKFLOW_E_VALIDATE] Process " + p.str("object_name") + " is not valid:\n"
                    + String.join("\n", errors));
            }
            for (Rec a : acts)
            {
                if (a.num("r_definition_state") == 0)
                {
                    a.set("r_definition_state", Integer.valueOf(1));
                }
            }
            p.set("r_definition_state", Integer.valueOf(1));
            db.changed();
            fetch(null);
        }
    }

    /** @return the stored activities of the process rows (null for a missing one) */
    private static ArrayList<Rec> activities(Docbase db, Rec p)
    {
        ArrayList<Rec> l = new ArrayList<Rec>();
        for (Object id : p.all("r_act_def_id"))
        {
            Rec a = db.get((String) id);
            l.add(a != null && db.isA(a.m_type, "dm_activity") ? a : null);
        }
        return l;
    }

    /**
     * Installs the validated process together with its activities; with resume, its halted workflows run
     * again.
     */
    public void install(boolean includeActivities, boolean resume) throws DfException
    {
        Docbase db = db();
        synchronized (db)
        {
            Rec p = stored(6);
            if (p.num("r_definition_state") != 1)
            {
                throw new DfException("[DM_PROCESS_E_STATE] Process " + p.str("object_name") + " is "
                    + STATES[p.num("r_definition_state")] + "; only a validated process can be installed");
            }
            ArrayList<Rec> acts = activities(db, p);
            for (int i = 0; i < acts.size(); i++)
            {
                if (acts.get(i) == null || acts.get(i).num("r_definition_state") == 0)
                {
                    throw new DfException("[DM_PROCESS_E_STATE] Activity " + p.all("r_act_name").get(i)
                        + " is not validated");
                }
            }
            for (int i = 0; i < acts.size(); i++)
            {
                acts.get(i).set("r_definition_state", Integer.valueOf(2));
            }
            p.set("r_definition_state", Integer.valueOf(2));
            for (Rec w : db.objects("dm_workflow"))
            {
                if (resume && w.str("process_id").equals(p.id()) && w.num("r_runtime_state") == 3)
                {
                    Workflow.resumeAll(db, w);
                }
            }
            db.changed();
            fetch(null);
        }
    }

    public void uninstall() throws DfException
    {
        Docbase db = db();
        synchronized (db)
        {
            Rec p = stored(6);
            if (p.num("r_definition_state") != 2)
            {
                throw new DfException("[DM_PROCESS_E_STATE] Process " + p.str("object_name") + " is not installed");
            }
            uninstall(db, p);
            db.changed();
            fetch(null);
        }
    }

    /** Makes an installed process validated and halts its running workflows. */
    static void uninstall(Docbase db, Rec p) throws DfException
    {
        p.set("r_definition_state", Integer.valueOf(1));
        for (Rec w : db.objects("dm_workflow"))
        {
            if (w.str("process_id").equals(p.id()) && w.num("r_runtime_state") == 1)
            {
                Workflow.haltAll(db, w);
            }
        }
    }

    public void invalidate() throws DfException
    {
        Docbase db = db();
        synchronized (db)
        {
            Rec p = stored(6);
            if (p.num("r_definition_state") == 2)
            {
                throw new DfException("[DM_PROCESS_E_INSTALLED] Process " + p.str("object_name")
                    + " is installed; uninstall it first");
            }
            p.set("r_definition_state", Integer.valueOf(0));
            db.changed();
            fetch(null);
        }
    }
}
