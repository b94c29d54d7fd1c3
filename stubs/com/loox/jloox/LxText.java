/*
 * Stand-in for the JLOOX diagram library (com.loox.jloox), written from the
 * Workflow Manager callers only; it is not the vendor's code.
 */
package com.loox.jloox;

/**
 * Concrete text component.
 */
public class LxText extends LxAbstractText
{
    /** Creates an empty text. */
    public LxText()
    {
    }

    /** Creates a text with the given content. */
    public LxText(String text)
    {
        setText(text);
    }
}
