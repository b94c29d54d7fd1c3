/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.common;

/**
 * List of values passed to the docbase (port names of a route case).
 */
public interface IDfList
{
    /** @param value appended value */
    void append(String value) throws DfException;
}
