package com.seldevia.workflow.common;

/**
 * The end of the list is a null next exception, and getCount counts the exception it is called on
 * as well.
 */
public interface IEditorException
{
    /**
    * Get the number of exception which are saved previously.
    *
    * @param  none
    * @return integer
    */
    int getCount();

    /**
    * Return next exception of this exception in the exception list
    * (this exception can be head, body or tail).
    *
    * @param  none.
    * @return IEditorException.
    */
    IEditorException getNextException();
}
