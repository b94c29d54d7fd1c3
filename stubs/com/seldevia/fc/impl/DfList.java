/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.impl;

import com.seldevia.fc.common.IDfList;

import java.util.ArrayList;

/**
 * List of strings handed to the docbase.
 */
public class DfList implements IDfList
{
    private final ArrayList<String> m_values = new ArrayList<String>();

    public void append(String value)
    {
        m_values.add(value);
    }

    /** @return the values, in order */
    public ArrayList<String> values()
    {
        return m_values;
    }
}
