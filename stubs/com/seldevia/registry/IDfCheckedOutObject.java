/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.registry;

import com.seldevia.fc.common.DfException;

/**
 * Local copy of a checked-out object.
 */
public interface IDfCheckedOutObject
{
    /** @return path of the local file */
    String getFilePath() throws DfException;
}
