/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.common;

/**
 * Static helpers.
 */
public class DfUtil
{
    /**
     * Escapes a value for use inside a quoted DQL literal.
     *
     * @param value text
     * @return the text with every single quote doubled
     */
    public static String escapeQuotedString(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }
}
