/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.dart;

import com.seldevia.fc.common.DfException;

/**
 * Components found by a discovery.
 */
public interface IDfQualCompEnumeration
{
    boolean hasMoreElements() throws DfException;

    IDfQualComp nextElement() throws DfException;
}
