/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Permission set of a sysobject.
 */
public interface IDfACL
{
    /** @return true if the user holds the extended permit (e.g. "_allow_change_owner") */
    boolean hasPermission(String permit, String userName) throws DfException;
}
