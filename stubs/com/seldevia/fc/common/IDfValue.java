/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.common;

/**
 * One attribute value.
 */
public interface IDfValue
{
    /** @return the value as a boolean */
    boolean asBoolean();

    /** @return the value as an int */
    int asInteger();
}
