/*
 * Stand-in for the JLOOX diagram library (com.loox.jloox), written from the
 * Workflow Manager callers only; it is not the vendor's code.
 */
package com.loox.jloox;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * Root of every diagram object. Coordinates are world units (doubles).
 * The geometry the library itself uses comes from the package-private
 * bounds()/translate() pair, so a subclass overriding getWidth() (as
 * ImageNodeGroup does) changes what callers read but not how the library
 * centres, moves or attaches links.
 */
public abstract class LxComponent
{
    LxContainer m_parent = null;
    boolean m_selected = false;
    boolean m_selectable = true;
    boolean m_visible = true;
    boolean m_userMovable = true;
    boolean m_opaque = false;
    int m_layers = 1;
    Color m_lineColor = Color.black;
    float m_lineThickness = 1.0f;
    Vector m_handles = new Vector();
    private Vector m_mouseListeners = new Vector();
    private Vector m_motionListeners = new Vector();

    /**
     * Creates a component with the nine box handles: 0 centre, 1 NW, 2 W,
     * 3 SW, 4 S, 5 SE, 6 E, 7 NE, 8 N (links replace them by path handles).
     */
    LxComponent()
    {
        for (int i = 0; i < 9; i++)
            m_handles.addElement(new LxHandle(this));
    }

    // ---- geometry the subclasses provide ----

    /** @return the bounding box, world units */
    abstract Rectangle2D bounds();

    /** Moves the component (and its children) by dx, dy. */
    abstract void translate(double dx, double dy);

    /** Paints the component into g, which is in world coordinates. */
    abstract void paintShape(Graphics2D g);

    /**
     * @return whether (x, y) hits the component; tol is the pick tolerance
     * used for thin shapes
     */
    boolean contains(double x, double y, double tol)
    {
        return bounds().contains(x, y);
    }

    /** @return the handle list (links bring it up to date first) */
    Vector handleList()
    {
        return m_handles;
    }

    /** @return the position of box handle i */
    Point2D handlePoint(int i)
    {
        Rectangle2D b = bounds();
        double x = b.getX(), y = b.getY(), r = b.getMaxX(), d = b.getMaxY();
        double cx = b.getCenterX(), cy = b.getCenterY();
        double[][] p = {{cx, cy}, {x, y}, {x, cy}, {x, d}, {cx, d}, {r, d}, {r, cy}, {r, y}, {cx, y}};
        return (i >= 0 && i < p.length) ? new Point2D.Double(p[i][0], p[i][1]) : new Point2D.Double(cx, cy);
    }

    /** Moves by dx, dy and repaints. */
    void move(double dx, double dy)
    {
        if (dx != 0 || dy != 0)
        {
            translate(dx, dy);
            changed();
        }
    }

    /** Repaints the views of the graph holding this component. */
    void changed()
    {
        LxAbstractGraph g = getGraph();
        if (g != null)
            g.repaintViews(false);
    }

    /** Removes floating-point noise so integral positions read back exactly. */
    static double clean(double v)
    {
        double r = Math.rint(v);
        return Math.abs(v - r) < 1e-7 ? r : v;
    }

    void fireMouse(int kind, LxMouseEvent e)
    {
        Vector ls = (Vector) (kind == 4 ? m_motionListeners : m_mouseListeners).clone();
        for (int i = 0; i < ls.size(); i++)
        {
            Object l = ls.elementAt(i);
            switch (kind)
            {
                case 0: ((LxMouseListener) l).mousePressed(e); break;
                case 1: ((LxMouseListener) l).mouseReleased(e); break;
                case 2: ((LxMouseListener) l).mouseDoubleClicked(e); break;
                case 3: ((LxMouseListener) l).mousePopup(e); break;
                default: ((LxMouseMotionListener) l).mouseDragged(e); break;
            }
        }
    }

    boolean hasMotionListeners()
    {
        return !m_motionListeners.isEmpty();
    }

    /**
     * Paints the visible handles as small squares in g's current colour.
     * g is in view pixels; a world point p is at p * scale + offset.
     */
    void paintHandleMarks(Graphics2D g, double offX, double offY, double scaleX, double scaleY)
    {
        Vector hs = handleList();
        for (int i = 0; i < hs.size(); i++)
        {
            LxHandle h = (LxHandle) hs.elementAt(i);
            if (!h.m_visible)
                continue;
            Point2D p = h.point();
            int px = (int) Math.round(p.getX() * scaleX + offX) - 3;
            int py = (int) Math.round(p.getY() * scaleY + offY) - 3;
            if (h.m_filled)
                g.fillRect(px, py, 7, 7);
            else
                g.drawRect(px, py, 6, 6);
        }
    }

    // ---- public API used by the project ----

    /** Registers press/release/double-click/popup callbacks. */
    public void addMouseListener(LxMouseListener l)
    {
        m_mouseListeners.addElement(l);
    }

    /** Registers drag callbacks. */
    public void addMouseMotionListener(LxMouseMotionListener l)
    {
        m_motionListeners.addElement(l);
    }

    /** @return the graph holding this component, directly or through a group; null when detached */
    public LxAbstractGraph getGraph()
    {
        if (m_parent instanceof LxAbstractGraph)
            return (LxAbstractGraph) m_parent;
        if (m_parent instanceof LxComponent)
            return ((LxComponent) m_parent).getGraph();
        return null;
    }

    /** @return the graph (top-level component) or group (child) holding this component */
    public LxContainer getParent()
    {
        return m_parent;
    }

    /** @return a name for the component (its class and identity) */
    public String getName()
    {
        return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    /** @return handle i */
    public LxHandle getHandle(int i)
    {
        return (LxHandle) handleList().elementAt(i);
    }

    /** @return the index of h among this component's handles, or -1 */
    public int getHandleIndex(LxHandle h)
    {
        return handleList().indexOf(h);
    }

    /** @return all handles */
    public LxHandle[] getHandles()
    {
        Vector hs = handleList();
        LxHandle[] ret = new LxHandle[hs.size()];
        hs.copyInto(ret);
        return ret;
    }

    /**
     * Paints the visible handles in g's current colour. The doubles map world
     * to g: pixel = world * scale + offset.
     */
    public void paintHandles(Graphics2D g, double offX, double offY, double scaleX, double scaleY)
    {
        paintHandleMarks(g, offX, offY, scaleX, scaleY);
    }

    /** @return left edge, world units */
    public double getX()
    {
        return clean(bounds().getX());
    }

    /** @return top edge, world units */
    public double getY()
    {
        return clean(bounds().getY());
    }

    /** @return width of the bounding box, world units */
    public double getWidth()
    {
        return clean(bounds().getWidth());
    }

    /** @return height of the bounding box, world units */
    public double getHeight()
    {
        return clean(bounds().getHeight());
    }

    /** @return x of the centre of the bounding box */
    public double getCenterX()
    {
        return clean(bounds().getCenterX());
    }

    /** @return y of the centre of the bounding box */
    public double getCenterY()
    {
        return clean(bounds().getCenterY());
    }

    /** Moves so the left edge is x. */
    public void setX(double x)
    {
        move(x - bounds().getX(), 0);
    }

    /** Moves so the top edge is y. */
    public void setY(double y)
    {
        move(0, y - bounds().getY());
    }

    /** Moves so the centre is (x, y). */
    public void setCenter(double x, double y)
    {
        Rectangle2D b = bounds();
        move(x - b.getCenterX(), y - b.getCenterY());
    }

    /** Moves so the centre is p. */
    public void setCenter(Point2D p)
    {
        setCenter(p.getX(), p.getY());
    }

    /** Moves horizontally so the centre x is x. */
    public void setCenterX(double x)
    {
        move(x - bounds().getCenterX(), 0);
    }

    /** Moves vertically so the centre y is y. */
    public void setCenterY(double y)
    {
        move(0, y - bounds().getCenterY());
    }

    /** @return whether the component may be selected */
    public boolean isSelectable()
    {
        return m_selectable;
    }

    /** Whether the component may be selected (children of nodes are not). */
    public void setSelectable(boolean selectable)
    {
        m_selectable = selectable;
    }

    /** @return the selection state */
    public boolean isSelected()
    {
        return m_selected;
    }

    /**
     * Selects or deselects a top-level component; the graph fires an ItemEvent
     * when the state changes. Detached components and group children are
     * never selected.
     */
    public void setSelected(boolean selected)
    {
        if (m_parent instanceof LxAbstractGraph)
            ((LxAbstractGraph) m_parent).select(this, selected);
    }

    /** @return the visibility flag */
    public boolean isVisible()
    {
        return m_visible;
    }

    /** Hides or shows the component; hidden children do not count in group bounds. */
    public void setVisible(boolean visible)
    {
        m_visible = visible;
        changed();
    }

    /** Adds the component to layer i or removes it (default: layer 0 only). */
    public void setLayer(int i, boolean on)
    {
        if (on)
            m_layers |= (1 << i);
        else
            m_layers &= ~(1 << i);
        changed();
    }

    /** Stroke colour of links and rectangles. */
    public void setLineColor(Color c)
    {
        m_lineColor = c;
        changed();
    }

    /** Stroke width of links and rectangles, world units. */
    public void setLineThickness(float t)
    {
        m_lineThickness = t;
        changed();
    }

    /** Opaque components are hit anywhere inside their bounds. */
    public void setOpaque(boolean opaque)
    {
        m_opaque = opaque;
    }

    /** Whether the user may drag the component in an editable view. */
    public void setUserMovable(boolean movable)
    {
        m_userMovable = movable;
    }

    /** The stand-in has no interactive resizing (the callers always pass false). */
    public void setUserResizable(boolean resizable)
    {
    }
}
