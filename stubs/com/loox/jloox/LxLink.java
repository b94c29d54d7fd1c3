/*
 * Stand-in for the JLOOX diagram library (com.loox.jloox), written from the
 * Workflow Manager callers only; it is not the vendor's code.
 */
package com.loox.jloox;

/**
 * Concrete free link: no handles, its geometry is only its path points.
 */
public class LxLink extends LxAbstractLink
{
    /** Creates an empty free link. */
    public LxLink()
    {
    }
}
