/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Docbase user (dm_user).
 */
public interface IDfUser extends IDfPersistentObject
{
    /** @return client capability (4 or more may edit) */
    int getClientCapability() throws DfException;

    /** @return path of the default folder */
    String getDefaultFolder() throws DfException;

    /** @return default group */
    String getUserGroupName() throws DfException;

    /** @return privilege bits (16 superuser, 8 sysadmin) */
    int getUserPrivileges() throws DfException;

    /** @return extended privilege bits (8 config audit) */
    int getUserXPrivileges() throws DfException;

    /** @return true if the superuser bit is set */
    boolean isSuperUser() throws DfException;
}
