/*
 * Stand-in for the JLOOX diagram library (com.loox.jloox), written from the
 * Workflow Manager callers only; it is not the vendor's code.
 */
package com.loox.jloox;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * A group of child components (images, texts) that keep absolute world
 * coordinates. The group's bounds are the union of its visible children;
 * moving the group moves every child. It has its nine box handles from the
 * start, so links can be tied to it.
 */
public class LxAbstractGroup extends LxComponent implements LxContainer
{
    Vector m_children = new Vector();

    /** Creates an empty group. */
    public LxAbstractGroup()
    {
    }

    /** Adds a child on top; it keeps its world position. */
    public void add(LxComponent c)
    {
        m_children.addElement(c);
        c.m_parent = this;
        changed();
    }

    /** Detaches a child. */
    public void remove(LxComponent c)
    {
        if (m_children.removeElement(c))
        {
            c.m_parent = null;
            changed();
        }
    }

    /** @return the index of a child, or -1 */
    public int getComponentIndex(LxComponent c)
    {
        return m_children.indexOf(c);
    }

    /** The default handle painting (see LxComponent.paintHandles). */
    public void paintStandardHandles(Graphics2D g, double offX, double offY, double scaleX, double scaleY)
    {
        paintHandleMarks(g, offX, offY, scaleX, scaleY);
    }

    Rectangle2D bounds()
    {
        Rectangle2D all = null;
        Rectangle2D shown = null;
        for (int i = 0; i < m_children.size(); i++)
        {
            LxComponent c = (LxComponent) m_children.elementAt(i);
            Rectangle2D b = c.bounds();
            all = (all == null) ? b : all.createUnion(b);
            if (c.m_visible)
                shown = (shown == null) ? b : shown.createUnion(b);
        }
        if (shown != null)
            return shown;
        return (all != null) ? all : new Rectangle2D.Double();
    }

    void translate(double dx, double dy)
    {
        for (int i = 0; i < m_children.size(); i++)
            ((LxComponent) m_children.elementAt(i)).translate(dx, dy);
    }

    boolean contains(double x, double y, double tol)
    {
        if (m_opaque)
            return bounds().contains(x, y);
        for (int i = 0; i < m_children.size(); i++)
        {
            LxComponent c = (LxComponent) m_children.elementAt(i);
            if (c.m_visible && c.contains(x, y, tol))
                return true;
        }
        return false;
    }

    void paintShape(Graphics2D g)
    {
        for (int i = 0; i < m_children.size(); i++)
        {
            LxComponent c = (LxComponent) m_children.elementAt(i);
            if (c.m_visible)
                c.paintShape(g);
        }
    }
}
