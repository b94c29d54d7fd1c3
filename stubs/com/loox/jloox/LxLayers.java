/*
 * Stand-in for the JLOOX diagram library (com.loox.jloox), written from the
 * Workflow Manager callers only; it is not the vendor's code.
 */
package com.loox.jloox;

/**
 * A set of layer numbers (0..31) that a view paints and hit-tests. A component
 * is shown by a view when its own layer set and the view's set intersect.
 */
public class LxLayers
{
    int m_bits = 0;

    /** Creates an empty layer set. */
    public LxLayers()
    {
    }

    /**
     * Turns layer i on or off in this set.
     */
    public void setLayer(int i, boolean on)
    {
        if (on)
            m_bits |= (1 << i);
        else
            m_bits &= ~(1 << i);
    }

    boolean shows(LxComponent c)
    {
        return (m_bits & c.m_layers) != 0;
    }
}
