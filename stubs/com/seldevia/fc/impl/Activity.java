/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.impl;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Handle on a dm_activity. Port rows (r_port_name, r_port_type) run parallel to package rows: a port has
 * one row per package, or one row with an empty package. Route rows (r_condition_name,
 * r_condition_port) are grouped by case; the condition object r_condition_id lists one dm_func_expr per
 * case, in case order, in expression_list.
 */
public class Activity extends SysObject implements IDfActivity
{
    static final String[] PORT_ROWS = {"r_port_name", "r_port_type", "r_package_name", "r_package_type",
        "r_package_id", "r_package_label", "r_package_operation"};

    public Activity(SessionImpl session, Rec rec, boolean isNew)
    {
        super(session, rec, isNew);
    }

    // ------------------------------------------------------------------ ports and packages

    public void addPort(String name, String type) throws DfException
    {
        String t = type == null ? "" : type.toUpperCase();
        if (name == null || name.length() == 0 || findString("r_port_name", name) >= 0
            || !Arrays.asList("INPUT", "OUTPUT", "REVERT").contains(t))
        {
            throw new DfException("[DM_ACTIVITY_E_BAD_PORT] Port '" + name + "' of type '" + type
                + "' is already defined or not valid");
        }
        insertRow(values("r_port_name").size(), new Object[] {name, t, "", "", null, "", ""});
    }

    private void insertRow(int index, Object[] row) throws DfException
    {
        for (int i = 0; i < PORT_ROWS.length; i++)
        {
            Rec.Val v = rec().val(PORT_ROWS[i]);
            v.m_v.add(index, Rec.convert(v.m_dt, row[i]));
        }
    }

    public void addPackageInfo(String port, String packageName, String packageType, IDfId packageId, String label,
        String operation) throws DfException
    {
        ArrayList<Object> ports = values("r_port_name");
        int first = ports.indexOf(port);
        if (first < 0 || packageName == null || packageName.length() == 0)
        {
            throw new DfException("[DM_ACTIVITY_E_BAD_PACKAGE] Package '" + packageName + "' cannot be added to port '"
                + port + "'");
        }
        if (packageType != null && packageType.length() > 0)
        {
            db().type(packageType);
        }
        int last = ports.lastIndexOf(port);
        for (int i = first; i <= last; i++)
        {
            if (packageName.equals(values("r_package_name").get(i)))
            {
                throw new DfException("[DM_ACTIVITY_E_BAD_PACKAGE] Port " + port + " already has package " + packageName);
            }
        }
        int row = values("r_package_name").get(first).equals("") ? first : last + 1;
        if (row > last)
        {
            insertRow(row, new Object[] {port, values("r_port_type").get(first), "", "", null, "", ""});
        }
        Object[] data = {packageName, packageType, packageId, label, operation};
        for (int i = 0; i < data.length; i++)
        {
            put(PORT_ROWS[i + 2], row, data[i]);
        }
    }

    public void removePort(String name) throws DfException
    {
        int i = findString("r_port_name", name);
        if (i < 0)
        {
            throw new DfException("[DM_ACTIVITY_E_NO_PORT] Port '" + name + "' does not exist");
        }
        for (; i >= 0; i = findString("r_port_name", name))
        {
            for (String a : PORT_ROWS)
            {
                values(a).remove(i);
            }
        }
    }

    public int getPortCount() throws DfException
    {
        return getValueCount("r_port_name");
    }

    public String getPortName(int index) throws DfException
    {
        return getRepeatingString("r_port_name", index);
    }

    public String getPortType(int index) throws DfException
    {
        return getRepeatingString("r_port_type", index);
    }

    public String getPackageName(int index) throws DfException
    {
        return getRepeatingString("r_package_name", index);
    }

    public String getPackageType(int index) throws DfException
    {
        return getRepeatingString("r_package_type", index);
    }

    public String getPackageLabel(int index) throws DfException
    {
        return getRepeatingString("r_package_label", index);
    }

    public String getPackageOperation(int index) throws DfException
    {
        return getRepeatingString("r_package_operation", index);
    }

    /** @return type of the port of a stored activity, or null */
    static String portType(Rec a, String port)
    {
        int i = a.all("r_port_name").indexOf(port);
        return i < 0 ? null : (String) a.all("r_port_type").get(i);
    }

    // ------------------------------------------------------------------ route cases

    public void addRouteCase(String caseName, String expression, IDfList ports) throws DfException
    {
        ArrayList<String> names = ((DfList) ports).values();
        if (caseName == null || caseName.length() == 0 || findString("r_condition_name", caseName) >= 0)
        {
            throw new DfException("[DM_ACTIVITY_E_ROUTE_CASE] Route case '" + caseName + "' is empty or already defined");
        }
        for (String p : names)
        {
            if (!"OUTPUT".equals(portType(rec(), p)))
            {
                throw new DfException("[DM_ACTIVITY_E_ROUTE_CASE] Route case " + caseName + ": '" + p
                    + "' is not an output port");
            }
        }
        Docbase db = db();
        synchronized (db)
        {
            Rec cond = db.get(getString("r_condition_id"));
            if (cond == null)
            {
                cond = db.create("dm_cond_expr", user());
                cond.set("parent_id", m_rec.id());
                db.put(cond);
                setString("r_condition_id", cond.id());
            }
            Rec expr = db.create("dm_func_expr", user());
            expr.set("parent_id", cond.id());
            expr.add("expression_text", expression == null ? "" : expression);
            db.put(expr);
            cond.add("expression_list", expr.id());
            db.changed();
        }
        for (int i = 0; i < Math.max(1, names.size()); i++)
        {
            rec().add("r_condition_name", caseName);
            rec().add("r_condition_port", names.isEmpty() ? "" : names.get(i));
        }
    }

    public void removeRouteCase(String caseName) throws DfException
    {
        ArrayList<Object> cases = values("r_condition_name");
        int k = new ArrayList<Object>(new java.util.LinkedHashSet<Object>(cases)).indexOf(caseName);
        if (k < 0)
        {
            throw new DfException("[DM_ACTIVITY_E_ROUTE_CASE] Route case '" + caseName + "' does not exist");
        }
        for (int i = cases.indexOf(caseName); i >= 0; i = cases.indexOf(caseName))
        {
            cases.remove(i);
            values("r_condition_port").remove(i);
        }
        Docbase db = db();
        synchronized (db)
        {
            Rec cond = db.get(getString("r_condition_id"));
            if (cond != null && k < cond.all("expression_list").size())
            {
                db.remove((String) cond.all("expression_list").remove(k));
                db.changed();
            }
        }
    }

    public int getConditionCount() throws DfException
    {
        return getValueCount("r_condition_name");
    }

    public IDfId getConditionId() throws DfException
    {
        return getId("r_condition_id");
    }

    public String getConditionName(int index) throws DfException
    {
        return getRepeatingString("r_condition_name", index);
    }

    public String getConditionPort(int index) throws DfException
    {
        return getRepeatingString("r_condition_port", index);
    }

    // ------------------------------------------------------------------ settings

    public int getExecType() throws DfException
    {
        return getInt("exec_type");
    }

    public void setExecType(int type) throws DfException
    {
        setInt("exec_type", type);
    }

    public boolean isExecSaveResults() throws DfException
    {
        return toBool(first("exec_save_results"));
    }

    public void setExecSaveResults(boolean save) throws DfException
    {
        put("exec_save_results", 0, Boolean.valueOf(save));
    }

    public int getExecTimeOut() throws DfException
    {
        return getInt("exec_time_out");
    }

    public void setExecTimeOut(int seconds) throws DfException
    {
        setInt("exec_time_out", seconds);
    }

    public int getExecErrHandling() throws DfException
    {
        return getInt("exec_err_handling");
    }

    public void setExecErrHandling(int handling) throws DfException
    {
        setInt("exec_err_handling", handling);
    }

    public IDfId getExecMethodId() throws DfException
    {
        return getId("exec_method_id");
    }

    public void setExecMethodId(IDfId methodId) throws DfException
    {
        put("exec_method_id", 0, methodId);
    }

    public int getPerformerType() throws DfException
    {
        return getInt("performer_type");
    }

    public void setPerformerType(int type) throws DfException
    {
        setInt("performer_type", type);
    }

    public int getPerformerFlag() throws DfException
    {
        return getInt("performer_flag");
    }

    public void setPerformerFlag(int flag) throws DfException
    {
        setInt("performer_flag", flag);
    }

    public int getPerformerNameCount() throws DfException
    {
        return getValueCount("performer_name");
    }

    public String getRepeatingPerformerName(int index) throws DfException
    {
        return getRepeatingString("performer_name", index);
    }

    public void setRepeatingPerformerName(int index, String name) throws DfException
    {
        put("performer_name", index, name);
    }

    public boolean getSignoffRequired() throws DfException
    {
        return toBool(first("signoff_required"));
    }

    public void setSignoffRequired(boolean required) throws DfException
    {
        put("signoff_required", 0, Boolean.valueOf(required));
    }

    public int getResolveType() throws DfException
    {
        return getInt("resolve_type");
    }

    public void setResolveType(int type) throws DfException
    {
        setInt("resolve_type", type);
    }

    public String getResolvePackageName() throws DfException
    {
        return getString("resolve_pkg_name");
    }

    public void setResolvePackageName(String name) throws DfException
    {
        setString("resolve_pkg_name", name);
    }

    public String getTriggerEvent() throws DfException
    {
        return getString("trigger_event");
    }

    public void setTriggerEvent(String event) throws DfException
    {
        setString("trigger_event", event);
    }

    public int getTriggerThreshold() throws DfException
    {
        return getInt("trigger_threshold");
    }

    public void setTriggerThreshold(int threshold) throws DfException
    {
        setInt("trigger_threshold", threshold);
    }

    public int getPreTimer() throws DfException
    {
        return getInt("pre_timer");
    }

    public void setPreTimer(int hours) throws DfException
    {
        setInt("pre_timer", hours);
    }

    public int getPostTimer() throws DfException
    {
        return getInt("post_timer");
    }

    public void setPostTimer(int hours) throws DfException
    {
        setInt("post_timer", hours);
    }

    public boolean isRepeatableInvoke() throws DfException
    {
        return toBool(first("repeatable_invoke"));
    }

    public void setRepeatableInvoke(boolean repeatable) throws DfException
    {
        put("repeatable_invoke", 0, Boolean.valueOf(repeatable));
    }

    public int getTransitionType() throws DfException
    {
        return getInt("transition_type");
    }

    public void setTransitionType(int type) throws DfException
    {
        setInt("transition_type", type);
    }

    public void setSpecialApp(String app) throws DfException
    {
        setString("a_special_app", app);
    }

    // ------------------------------------------------------------------ definition state

    /**
     * @return the problems of a draft activity: an automatic activity needs a dm_method, a manual one
     *         whose performer type names users or groups (3 and up) needs existing performers (or aliases,
     *         "%..."), a conditional transition needs route cases
     */
    static ArrayList<String> check(Docbase db, Rec a)
    {
        ArrayList<String> errors = new ArrayList<String>();
        String name = "Activity " + a.str("object_name") + ": ";
        if (a.num("exec_type") == 1)
        {
            Rec m = db.get(a.str("exec_method_id"));
            if (m == null || !db.isA(m.m_type, "dm_method"))
            {
                errors.add(name + "the automatic activity has no valid method.");
            }
        }
        else if (a.num("performer_type") >= 3)
        {
            if (a.all("performer_name").isEmpty())
            {
                errors.add(name + "no performer is given.");
            }
            for (Object p : a.all("performer_name"))
            {
                if (!((String) p).startsWith("%") && db.user((String) p) == null
                    && db.find("dm_group", "group_name", (String) p) == null)
                {
                    errors.add(name + "performer " + p + " is not a user or group of the docbase.");
                }
            }
        }
        if (a.num("transition_type") == 2 && a.all("r_condition_name").isEmpty())
        {
            errors.add(name + "the conditional transition has no route cases.");
        }
        return errors;
    }

    /** An installed activity cannot change; saving a validated one makes it (and its processes) draft. */
    protected void checkSave(Docbase db, Rec stored, Rec r) throws DfException
    {
        super.checkSave(db, stored, r);
        if (stored != null && stored.num("r_definition_state") == 2)
        {
            throw new DfException("[DM_ACTIVITY_E_INSTALLED] Activity " + stored.str("object_name")
                + " is installed and cannot be changed; uninstall it first");
        }
        if (stored != null && stored.num("r_definition_state") == 1)
        {
            toDraft(db, stored);
        }
        r.set("r_definition_state", Integer.valueOf(0));
    }

    /** @return every stored process (any version) using the activity */
    private static ArrayList<Rec> processes(Docbase db, String activityId)
    {
        ArrayList<Rec> l = new ArrayList<Rec>();
        for (Rec p : db.m_st.m_objects.values())
        {
            if (db.isA(p.m_type, "dm_process") && p.all("r_act_def_id").contains(activityId))
            {
                l.add(p);
            }
        }
        return l;
    }

    private static void toDraft(Docbase db, Rec a) throws DfException
    {
        a.set("r_definition_state", Integer.valueOf(0));
        for (Rec p : processes(db, a.id()))
        {
            if (p.num("r_definition_state") == 1)
            {
                p.set("r_definition_state", Integer.valueOf(0));
            }
        }
    }

    /** Makes the installed activity validated; installed processes using it are uninstalled. */
    public void uninstall() throws DfException
    {
        Docbase db = db();
        synchronized (db)
        {
            Rec a = stored(6);
            if (a.num("r_definition_state") != 2)
            {
                throw new DfException("[DM_ACTIVITY_E_STATE] Activity " + a.str("object_name") + " is not installed");
            }
            a.set("r_definition_state", Integer.valueOf(1));
            for (Rec p : processes(db, a.id()))
            {
                if (p.num("r_definition_state") == 2)
                {
                    Process.uninstall(db, p);
                }
            }
            db.changed();
            fetch(null);
        }
    }

    /** Makes the validated activity draft; validated processes using it become draft. */
    public void invalidate() throws DfException
    {
        Docbase db = db();
        synchronized (db)
        {
            Rec a = stored(6);
            if (a.num("r_definition_state") == 2)
            {
                throw new DfException("[DM_ACTIVITY_E_INSTALLED] Activity " + a.str("object_name")
                    + " is installed; uninstall it first");
            }
            toDraft(db, a);
            db.changed();
            fetch(null);
        }
    }
}
