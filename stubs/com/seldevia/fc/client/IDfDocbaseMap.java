/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Docbases listed by the docbroker.
 */
public interface IDfDocbaseMap
{
    int getDocbaseCount() throws DfException;

    String getDocbaseName(int index) throws DfException;

    /** @return server data of the docbase (i_logon_support) */
    IDfTypedObject getServerMapByName(String docbaseName) throws DfException;
}
