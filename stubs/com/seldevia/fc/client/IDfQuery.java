/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * DQL query.
 */
public interface IDfQuery
{
    /** Read-only query. */
    int DF_READ_QUERY = 0;

    /** @param dql query text */
    void setDQL(String dql);

    /** @return the rows */
    IDfCollection execute(IDfSession session, int queryType) throws DfException;
}
