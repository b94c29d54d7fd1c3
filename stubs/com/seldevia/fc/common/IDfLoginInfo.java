/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.common;

/**
 * Credentials for a new session.
 */
public interface IDfLoginInfo
{
    /** @param user user name (user_name, user_os_name or user_login_name of a dm_user) */
    void setUser(String user);

    /** @param password password or login ticket */
    void setPassword(String password);

    /** @param domain login domain, may be empty */
    void setDomain(String domain);
}
