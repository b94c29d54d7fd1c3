/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.impl;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Checks a template out for a user (what the desktop client does before the editor checks it in):
 * <pre>
 * java -Ddocbase.home=DIR com.seldevia.fc.impl.Checkout DOCBASE USER PROCESS-ID-OR-NAME
 * </pre>
 */
public class Checkout
{
    public static void main(String[] args)
    {
        if (args.length < 3)
        {
            System.err.println("usage: Checkout <docbase> <user> <processId-or-name>");
            System.exit(2);
        }
        try
        {
            IDfSession session = StartWorkflow.login(args[0], args[1]);
            IDfSysObject process = (IDfSysObject) session.getObject(new DfId(StartWorkflow.processId(session, args[2])));
            process.checkout();
            System.out.println(process.getObjectId() + " is checked out by " + process.getLockOwner());
            session.disconnect();
        }
        catch (DfException e)
        {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }
}
