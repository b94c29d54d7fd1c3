/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.common;

/**
 * Object id: 16 hex digits, the first two naming the object type; "0000000000000000" is the null id.
 */
public interface IDfId
{
    /** @return the id text */
    String getId();

    /** @return true for the null id */
    boolean isNull();
}
