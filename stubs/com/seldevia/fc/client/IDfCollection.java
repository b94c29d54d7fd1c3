/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Rows returned by a query; the accessors of IDfTypedObject read the current row.
 */
public interface IDfCollection extends IDfTypedObject
{
    /** @return true if moved to another row */
    boolean next() throws DfException;

    /** Releases the rows. */
    void close() throws DfException;
}
