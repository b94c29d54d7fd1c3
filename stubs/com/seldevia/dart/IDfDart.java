/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.dart;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Discovery of the components that apply to an object type.
 */
public interface IDfDart
{
    /**
     * @return the components registered for the type or one of its supertypes
     */
    IDfQualCompEnumeration discoverFunctionality(String typeName, IDfId objectId, String context, int maxCount)
        throws DfException;
}
