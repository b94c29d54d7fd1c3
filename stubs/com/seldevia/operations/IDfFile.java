/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.operations;

import com.seldevia.fc.common.DfException;

/**
 * A file on the local disk.
 */
public interface IDfFile
{
    /** @return true if the file was deleted */
    boolean deleteFile() throws DfException;
}
