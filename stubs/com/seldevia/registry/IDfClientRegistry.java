/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.registry;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Client-side record of checked-out local copies, and the client's key/value registry.
 */
public interface IDfClientRegistry
{
    /** @return the local copy of the object, or null */
    IDfCheckedOutObject getCheckedOutObjectById(IDfId id) throws DfException;

    /** @return the key/value registry */
    IDfRegistry getRegistry() throws DfException;

    /** Forgets a local copy. */
    void removeCheckedOutObject(IDfCheckedOutObject object) throws DfException;
}
