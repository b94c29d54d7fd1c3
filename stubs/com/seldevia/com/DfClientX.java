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
import com.seldevia.fc.impl.ClientRegistry;
import com.seldevia.fc.impl.DfId;
import com.seldevia.fc.impl.DfList;
import com.seldevia.fc.impl.LoginInfo;
import com.seldevia.fc.impl.QueryImpl;
import com.seldevia.operations.IDfFile;
import com.seldevia.registry.IDfClientRegistry;

import java.io.File;

/**
 * Factory of the client-side helper objects.
 */
public class DfClientX implements IDfClientX
{
    public IDfClientRegistry getClientRegistry() throws DfException
    {
        return new ClientRegistry();
    }

    public IDfFile getFile(final String path) throws DfException
    {
        return () -> new File(path).delete();
    }

    public IDfId getId(String id)
    {
        return new DfId(id);
    }

    public IDfList getList()
    {
        return new DfList();
    }

    public IDfLoginInfo getLoginInfo()
    {
        return new LoginInfo();
    }

    public IDfQuery getQuery()
    {
        return new QueryImpl();
    }
}
