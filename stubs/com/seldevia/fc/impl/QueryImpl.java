/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.impl;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * DQL query run by the Dql evaluator against the session's docbase.
 */
public class QueryImpl implements IDfQuery
{
    private String m_dql;

    public void setDQL(String dql)
    {
        m_dql = dql;
    }

    public IDfCollection execute(IDfSession session, int queryType) throws DfException
    {
        if (!(session instanceof SessionImpl))
        {
            throw new DfException("[DM_QUERY_E_NO_SESSION] No session to run the query");
        }
        return new Collection(Dql.run((SessionImpl) session, m_dql));
    }
}
