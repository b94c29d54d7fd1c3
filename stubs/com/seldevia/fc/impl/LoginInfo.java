/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.impl;

import com.seldevia.fc.common.IDfLoginInfo;

/**
 * Credentials; the stand-in sign-in only checks that the user exists.
 */
public class LoginInfo implements IDfLoginInfo
{
    String m_user;
    String m_password;
    String m_domain;

    public void setUser(String user)
    {
        m_user = user;
    }

    public void setPassword(String password)
    {
        m_password = password;
    }

    public void setDomain(String domain)
    {
        m_domain = domain;
    }
}
