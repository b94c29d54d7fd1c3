/*
 * Stand-in for the JLOOX diagram library (com.loox.jloox), written from the
 * Workflow Manager callers only; it is not the vendor's code.
 */
package com.loox.jloox;

import java.awt.geom.Point2D;

/**
 * A handle of a component. Node handles are link attachment points; link
 * handles are its path points. The position is always computed from the
 * component, so it follows every move.
 */
public class LxHandle
{
    LxComponent m_component;
    boolean m_visible = true;
    boolean m_filled = false;
    boolean m_linkable = true;

    LxHandle(LxComponent component)
    {
        m_component = component;
    }

    /** @return the component this handle belongs to */
    public LxComponent getComponent()
    {
        return m_component;
    }

    /** @return whether the handle is painted */
    public boolean isVisible()
    {
        return m_visible;
    }

    /** Persistent visibility flag, respected when handles are painted. */
    public void setVisible(boolean visible)
    {
        m_visible = visible;
    }

    /** Paints the handle marker filled instead of outlined. */
    public void setFilled(boolean filled)
    {
        m_filled = filled;
    }

    /** Whether a link may be attached here (LxAbstractView.getHandleAt). */
    public void setLinkable(boolean linkable)
    {
        m_linkable = linkable;
    }

    /** @return the handle position, world units */
    Point2D point()
    {
        return m_component.handlePoint(m_component.handleList().indexOf(this));
    }
}
