/*
 * Stand-in for the JLOOX diagram library (com.loox.jloox), written from the
 * Workflow Manager callers only; it is not the vendor's code.
 */
package com.loox.jloox;

import java.util.EventObject;

/**
 * Mouse event for a component. The delta is the movement since the previous
 * event of the same press, in world units (view pixels / zoom).
 */
public class LxMouseEvent extends EventObject
{
    private double m_dx;
    private double m_dy;

    LxMouseEvent(LxComponent source, double dx, double dy)
    {
        super(source);
        m_dx = dx;
        m_dy = dy;
    }

    /** @return horizontal movement since the previous event, world units */
    public double getDeltaX()
    {
        return m_dx;
    }

    /** @return vertical movement since the previous event, world units */
    public double getDeltaY()
    {
        return m_dy;
    }
}
