/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Object kept by the docbase. Changes stay in this handle until save().
 */
public interface IDfPersistentObject extends IDfTypedObject
{
    /** @return the object id (already set before the first save) */
    IDfId getObjectId() throws DfException;

    /** Writes the handle's changes to the docbase. */
    void save() throws DfException;

    /** Re-reads the object from the docbase, dropping unsaved changes. */
    void fetch(String typeNameIgnored) throws DfException;

    /** @return the session the object was obtained from */
    IDfSession getSession();
}
