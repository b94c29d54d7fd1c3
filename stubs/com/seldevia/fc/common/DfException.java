/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.common;

/**
 * Error raised by the docbase; callers only read its message.
 */
public class DfException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * @param message readable description of the failure
     */
    public DfException(String message)
    {
        super(message);
    }
}
