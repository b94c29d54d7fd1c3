/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.impl;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;

/**
 * Transaction control of a session host (server mode), over one session.
 */
public class SessionManager implements IDfSessionManager
{
    private final IDfSession m_session;

    public SessionManager(IDfSession session)
    {
        m_session = session;
    }

    public void beginTransaction() throws DfException
    {
        m_session.beginTrans();
    }

    public void commitTransaction() throws DfException
    {
        m_session.commitTrans();
    }

    public void abortTransaction() throws DfException
    {
        m_session.abortTrans();
    }

    public boolean isTransactionActive() throws DfException
    {
        return m_session.isTransactionActive();
    }
}
