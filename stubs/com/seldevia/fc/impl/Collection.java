/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.impl;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.common.DfException;

import java.util.List;

/**
 * Query result: the typed-object accessors read the current row.
 */
public class Collection extends TypedObject implements IDfCollection
{
    private final List<Rec> m_rows;
    private int m_pos = -1;
    private boolean m_closed;

    public Collection(List<Rec> rows)
    {
        super(null);
        m_rows = rows;
    }

    protected Rec rec() throws DfException
    {
        if (m_closed || m_pos < 0 || m_pos >= m_rows.size())
        {
            throw new DfException("[DM_API_E_NO_ROW] The collection is " + (m_closed ? "closed" : "not on a row"));
        }
        return m_rows.get(m_pos);
    }

    public boolean next() throws DfException
    {
        if (m_closed)
        {
            throw new DfException("[DM_API_E_NO_ROW] The collection is closed");
        }
        return ++m_pos < m_rows.size();
    }

    public void close() throws DfException
    {
        m_closed = true;
    }
}
