/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.impl;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfLoginInfo;

/**
 * Starts a workflow of an installed template, through the client API:
 * <pre>
 * java -Ddocbase.home=DIR com.seldevia.fc.impl.StartWorkflow DOCBASE USER PROCESS-ID-OR-NAME [WORKFLOW-NAME]
 * </pre>
 * The user becomes the supervisor; the id of the new workflow (4d...) is printed, to be opened in
 * runtime mode.
 */
public class StartWorkflow
{
    public static void main(String[] args)
    {
        if (args.length < 3)
        {
            System.err.println("usage: StartWorkflow <docbase> <user> <processId-or-name> [workflow name]");
            System.exit(2);
        }
        try
        {
            IDfSession session = login(args[0], args[1]);
            String processId = processId(session, args[2]);
            IDfWorkflow wf = (IDfWorkflow) session.newObject("dm_workflow");
            wf.setString("process_id", processId);
            wf.setString("object_name", args.length > 3 ? args[3] : "");
            wf.execute();
            System.out.println(wf.getObjectId());
            session.disconnect();
        }
        catch (DfException e)
        {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }

    /** @return a session of the user on the docbase */
    static IDfSession login(String docbase, String user) throws DfException
    {
        IDfLoginInfo info = new LoginInfo();
        info.setUser(user);
        return DfClient.getLocalClient().newSession(docbase, info);
    }

    /** @return the argument if it is an id, else the id of the current process of that name */
    static String processId(IDfSession session, String idOrName) throws DfException
    {
        if (idOrName.matches("[0-9a-fA-F]{16}"))
        {
            return idOrName;
        }
        IDfQuery q = new QueryImpl();
        q.setDQL("select r_object_id from dm_process where object_name = '" + DfUtil.escapeQuotedString(idOrName) + "'");
        IDfCollection c = q.execute(session, IDfQuery.DF_READ_QUERY);
        if (!c.next())
        {
            throw new DfException("No process named " + idOrName);
        }
        String id = c.getString("r_object_id");
        if (c.next())
        {
            throw new DfException("Several processes are named " + idOrName + "; give the id");
        }
        c.close();
        return id;
    }
}
