/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.impl;

import com.seldevia.fc.common.IDfId;

/**
 * Object id; null or empty text gives the null id.
 */
public class DfId implements IDfId
{
    private final String m_id;

    public DfId(String id)
    {
        m_id = id == null || id.trim().length() == 0 ? Rec.NULL_ID : id.trim().toLowerCase();
    }

    public String getId()
    {
        return m_id;
    }

    public boolean isNull()
    {
        return m_id.equals(Rec.NULL_ID);
    }

    public String toString()
    {
        return m_id;
    }

    public boolean equals(Object o)
    {
        return o instanceof IDfId && ((IDfId) o).getId().equals(m_id);
    }

    public int hashCode()
    {
        return m_id.hashCode();
    }
}
