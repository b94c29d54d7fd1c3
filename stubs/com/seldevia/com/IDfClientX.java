/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.com;

import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.operations.IDfFile;
import com.seldevia.registry.IDfClientRegistry;

/**
 * Factory of the client-side helper objects.
 */
public interface IDfClientX
{
    /** @return the client registry */
    IDfClientRegistry getClientRegistry() throws DfException;

    /** @return a local file */
    IDfFile getFile(String path) throws DfException;

    /** @return the id (null or "" give the null id) */
    IDfId getId(String id);

    /** @return an empty list */
    IDfList getList();

    /** @return empty credentials */
    IDfLoginInfo getLoginInfo();

    /** @return a new query */
    IDfQuery getQuery();
}
