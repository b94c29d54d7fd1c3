/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.registry;

import com.seldevia.fc.common.DfException;

/**
 * Key/value registry of the client machine.
 */
public interface IDfRegistry
{
    /** Opens a key. */
    void openKey(String key) throws DfException;

    /** @return a value of the open key */
    String getStringValue(String name) throws DfException;
}
