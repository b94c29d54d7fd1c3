/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.impl;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.registry.IDfCheckedOutObject;
import com.seldevia.registry.IDfClientRegistry;
import com.seldevia.registry.IDfRegistry;

/**
 * Client registry of a machine without the Windows client: no local checked-out copies, no registry keys.
 */
public class ClientRegistry implements IDfClientRegistry
{
    public IDfCheckedOutObject getCheckedOutObjectById(IDfId id) throws DfException
    {
        // Always null here; the client library returns the copy registered at checkout.
        return null;
    }

    public IDfRegistry getRegistry() throws DfException
    {
        return new IDfRegistry()
        {
            public void openKey(String key) throws DfException
            {
                throw new DfException("[DM_REGISTRY_E_NO_KEY] Registry key '" + key + "' does not exist");
            }

            public String getStringValue(String name) throws DfException
            {
                throw new DfException("[DM_REGISTRY_E_NO_KEY] No registry key is open");
            }
        };
    }

    public void removeCheckedOutObject(IDfCheckedOutObject object) throws DfException
    {
        throw new DfException("[DM_REGISTRY_E_NOT_FOUND] The object is not in the client registry");
    }
}
