/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Attribute definition of a type.
 */
public interface IDfAttr
{
    /** @return true for a repeating attribute */
    boolean isRepeating() throws DfException;
}
