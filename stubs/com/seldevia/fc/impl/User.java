/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.impl;

import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;

/**
 * Handle on a dm_user.
 */
public class User extends PersistentObject implements IDfUser
{
    public User(SessionImpl session, Rec rec, boolean isNew)
    {
        super(session, rec, isNew);
    }

    public int getClientCapability() throws DfException
    {
        return getInt("client_capability");
    }

    public String getDefaultFolder() throws DfException
    {
        return getString("default_folder");
    }

    public String getUserGroupName() throws DfException
    {
        return getString("user_group_name");
    }

    public int getUserPrivileges() throws DfException
    {
        return getInt("user_privileges");
    }

    public int getUserXPrivileges() throws DfException
    {
        return getInt("user_xprivileges");
    }

    public boolean isSuperUser() throws DfException
    {
        return (getUserPrivileges() & 16) != 0;
    }
}
