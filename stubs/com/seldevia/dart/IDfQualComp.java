/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.dart;

import com.seldevia.fc.common.DfException;

/**
 * Qualified component: an operation offered for objects of some types.
 */
public interface IDfQualComp
{
    /** @return functional class name of the component */
    String getFunctionalClassName() throws DfException;

    /** @return display label */
    String getLabel() throws DfException;
}
