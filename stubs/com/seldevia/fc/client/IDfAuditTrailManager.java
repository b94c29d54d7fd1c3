/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Registers audited events (rows of dmi_registry).
 */
public interface IDfAuditTrailManager
{
    /** Starts auditing the event on the object. */
    void registerEvent(IDfId objectId, String event) throws DfException;

    /** Stops auditing the event on the object. */
    void unregisterEvent(IDfId objectId, String event) throws DfException;
}
