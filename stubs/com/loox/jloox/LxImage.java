/*
 * Stand-in for the JLOOX diagram library (com.loox.jloox), written from the
 * Workflow Manager callers only; it is not the vendor's code.
 */
package com.loox.jloox;

/**
 * Concrete image component, empty until setImage.
 */
public class LxImage extends LxAbstractImage
{
    /** Creates an empty image component. */
    public LxImage()
    {
    }
}
