/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Transaction control of a session host (server mode).
 */
public interface IDfSessionManager
{
    void beginTransaction() throws DfException;

    void commitTransaction() throws DfException;

    void abortTransaction() throws DfException;

    boolean isTransactionActive() throws DfException;
}
