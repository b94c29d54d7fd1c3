/*
 * Stand-in for the JLOOX diagram library (com.loox.jloox), written from the
 * Workflow Manager callers only; it is not the vendor's code.
 */
package com.loox.jloox;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * The diagram model: top-level components in z-order (index 0 = bottom), the
 * views showing it, and the selection they all share. Every selection change
 * is sent at once to the ItemListeners as an ItemEvent (SELECTED/DESELECTED,
 * item = the component); adds, removes and restacks go to the
 * LxContainerListeners.
 */
public class LxAbstractGraph implements LxContainer, ItemSelectable
{
    Vector m_components = new Vector();
    Vector m_selection = new Vector();
    Vector m_views = new Vector();
    private Vector m_itemListeners = new Vector();
    private Vector m_containerListeners = new Vector();

    /** Creates an empty graph. */
    public LxAbstractGraph()
    {
    }

    // ---- components ----

    /**
     * Adds a top-level component on top of the z-order; one already held is
     * taken out first, as AWT does (quietly: a subclass's remove() is not run).
     */
    public void add(LxComponent c)
    {
        m_components.removeElement(c);
        m_selection.removeElement(c);
        m_components.addElement(c);
        c.m_parent = this;
        c.m_selected = false;
        fireContainer(0);
        repaintViews(true);
    }

    /** Detaches a top-level component (deselecting it first); non-members are ignored. */
    public void remove(LxComponent c)
    {
        if (!m_components.contains(c))
            return;
        select(c, false);
        m_components.removeElement(c);
        c.m_parent = null;
        fireContainer(1);
        repaintViews(true);
    }

    /** Removes every component, one by one through remove(). */
    public void removeAll()
    {
        for (int i = m_components.size() - 1; i >= 0; i--)
        {
            if (i < m_components.size())
                remove((LxComponent) m_components.elementAt(i));
        }
    }

    /** Sends a component to the bottom of the z-order (fires componentRestacked only). */
    public void lower(LxComponent c)
    {
        if (m_components.removeElement(c))
        {
            m_components.insertElementAt(c, 0);
            fireContainer(2);
            repaintViews(false);
        }
    }

    /** @return the number of top-level components */
    public int getComponentCount()
    {
        return m_components.size();
    }

    /** @return top-level component i, in z-order */
    public LxComponent getComponent(int i)
    {
        return (LxComponent) m_components.elementAt(i);
    }

    /** @return the z-order index of a top-level component, or -1 */
    public int getComponentIndex(LxComponent c)
    {
        return m_components.indexOf(c);
    }

    /** @return a copy of the top-level components */
    public LxComponent[] getComponents()
    {
        LxComponent[] ret = new LxComponent[m_components.size()];
        m_components.copyInto(ret);
        return ret;
    }

    /** @return the links tied to the component through its handles (never null) */
    public LxAbstractLink[] getLinks(LxComponent c)
    {
        Vector v = new Vector();
        for (int i = 0; i < m_components.size(); i++)
        {
            Object o = m_components.elementAt(i);
            if (o instanceof LxAbstractLink && ((LxAbstractLink) o).isTiedTo(c))
                v.addElement(o);
        }
        LxAbstractLink[] ret = new LxAbstractLink[v.size()];
        v.copyInto(ret);
        return ret;
    }

    /** @return the topmost top-level component at a world point, or null */
    public LxComponent getComponentAt(double x, double y)
    {
        return componentAt(x, y, 3.0, null, false);
    }

    /**
     * Topmost visible component hit at (x, y). Nodes, rectangles and texts win
     * over links, so a link running over a node never hides it.
     * @param layers only components in these layers, or all when null
     * @param dragFirst prefer a component that has drag listeners
     */
    LxComponent componentAt(double x, double y, double tol, LxLayers layers, boolean dragFirst)
    {
        LxComponent link = null;
        LxComponent other = null;
        for (int i = m_components.size() - 1; i >= 0; i--)
        {
            LxComponent c = (LxComponent) m_components.elementAt(i);
            if (!c.m_visible || (layers != null && !layers.shows(c)) || !c.contains(x, y, tol))
                continue;
            if (dragFirst && c.hasMotionListeners())
                return c;
            if (c instanceof LxAbstractLink)
                link = (link == null) ? c : link;
            else
                other = (other == null) ? c : other;
        }
        return (other != null) ? other : link;
    }

    /** @return the union of the bounds of all components, whatever their layer */
    public Rectangle2D getBounds2D()
    {
        return bounds(null);
    }

    /** @return the union of the bounds of the components in the layers (all when null) */
    Rectangle2D bounds(LxLayers layers)
    {
        Rectangle2D r = null;
        for (int i = 0; i < m_components.size(); i++)
        {
            LxComponent c = (LxComponent) m_components.elementAt(i);
            if (layers != null && (!layers.shows(c) || !c.m_visible))
                continue;
            r = (r == null) ? c.bounds() : r.createUnion(c.bounds());
        }
        return (r != null) ? r : new Rectangle2D.Double();
    }

    // ---- selection ----

    /** Changes the selection state of a top-level component and fires an ItemEvent. */
    void select(LxComponent c, boolean on)
    {
        if (c.m_selected == on || (on && !c.m_selectable) || c.m_parent != this)
            return;
        c.m_selected = on;
        if (on)
            m_selection.addElement(c);
        else
            m_selection.removeElement(c);
        ItemEvent e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, c,
                on ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
        Vector ls = (Vector) m_itemListeners.clone();
        for (int i = 0; i < ls.size(); i++)
            ((ItemListener) ls.elementAt(i)).itemStateChanged(e);
        repaintViews(false);
    }

    /** Selects every selectable top-level component. */
    public void selectAll()
    {
        LxComponent[] all = getComponents();
        for (int i = 0; i < all.length; i++)
            select(all[i], true);
    }

    /** Clears the selection, one DESELECTED event per component. */
    public void unselectAll()
    {
        Object[] sel = m_selection.toArray();
        for (int i = 0; i < sel.length; i++)
            select((LxComponent) sel[i], false);
    }

    /** @return the selected components in selection order, as an LxComponent[] (never null) */
    public Object[] getSelectedObjects()
    {
        LxComponent[] ret = new LxComponent[m_selection.size()];
        m_selection.copyInto(ret);
        return ret;
    }

    /** @return the number of selected components */
    public int getSelectedObjectCount()
    {
        return m_selection.size();
    }

    /** @return selected component i */
    public LxComponent getSelectedObject(int i)
    {
        return (LxComponent) m_selection.elementAt(i);
    }

    /** Registers for selection changes. */
    public void addItemListener(ItemListener l)
    {
        m_itemListeners.addElement(l);
    }

    /** Unregisters a selection listener. */
    public void removeItemListener(ItemListener l)
    {
        m_itemListeners.removeElement(l);
    }

    // ---- listeners and views ----

    /** Registers for add/remove/restack notifications. */
    public void addContainerListener(LxContainerListener l)
    {
        m_containerListeners.addElement(l);
    }

    /** Unregisters a container listener. */
    public void removeContainerListener(LxContainerListener l)
    {
        m_containerListeners.removeElement(l);
    }

    private void fireContainer(int kind)
    {
        LxContainerEvent e = new LxContainerEvent(this);
        Vector ls = (Vector) m_containerListeners.clone();
        for (int i = 0; i < ls.size(); i++)
        {
            LxContainerListener l = (LxContainerListener) ls.elementAt(i);
            if (kind == 0)
                l.componentAdded(e);
            else if (kind == 1)
                l.componentRemoved(e);
            else
                l.componentRestacked(e);
        }
    }

    /** @return the number of views showing this graph */
    public int getViewCount()
    {
        return m_views.size();
    }

    /** @return view i, in the order the views were attached */
    public LxAbstractView getView(int i)
    {
        return (LxAbstractView) m_views.elementAt(i);
    }

    /** Repaints every view; revalidate also lets scrolled views pick up a new size. */
    void repaintViews(boolean revalidate)
    {
        for (int i = 0; i < m_views.size(); i++)
        {
            LxAbstractView v = (LxAbstractView) m_views.elementAt(i);
            if (revalidate)
                v.revalidate();
            v.repaint();
        }
    }
}
