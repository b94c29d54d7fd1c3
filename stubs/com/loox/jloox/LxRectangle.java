/*
 * Stand-in for the JLOOX diagram library (com.loox.jloox), written from the
 * Workflow Manager callers only; it is not the vendor's code.
 */
package com.loox.jloox;

/**
 * Concrete rectangle.
 */
public class LxRectangle extends LxAbstractRectangle
{
    /** Creates an empty rectangle at the origin. */
    public LxRectangle()
    {
    }
}
