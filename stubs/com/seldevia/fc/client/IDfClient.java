/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfLoginInfo;

/**
 * Client of the docbases held in the docbase home folder.
 */
public interface IDfClient
{
    /** @return client settings (primary_host) */
    IDfTypedObject getClientConfig() throws DfException;

    /** @return the docbases that can be reached */
    IDfDocbaseMap getDocbaseMap() throws DfException;

    /** @return a session for a user that the docbase holds */
    IDfSession newSession(String docbaseName, IDfLoginInfo loginInfo) throws DfException;
}
