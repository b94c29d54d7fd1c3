/*
 * A canvas view over a Graph that tracks its inner drawing area, wraps each selection change in
 * start/end batch notifications, and relays item-state changes to its own item listeners.
 * Construction registers the view as its own component listener and installs a fresh Graph, so
 * getGraph() is non-null before any selection call. Both listener vectors are created on first
 * add. The fire methods copy them under the view's lock and notify outside it, so a listener that
 * adds or removes listeners during a callback does not change the current round. InputBehavior
 * instances push themselves onto m_behavior and pop back with unstackSelf.
 */
package com.seldevia.workflow.graphics;

import com.loox.jloox.LxAbstractView;
import com.loox.jloox.LxComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/**
* EditViewer
* Extension of LxAbstractView with some extra functionality.
*/               

public class EditViewer extends LxAbstractView
        implements ComponentListener, ItemSelectable, ItemListener
{
    /**
     * Inner width and height in pixels, insets excluded; both stay 0 until the first resize event
     * arrives.
     */
    protected int m_xmax;
    protected int m_ymax;

    protected Navigator m_navigator;
    protected boolean m_isNavigator;

    /**
     * Both stay null until the first add call; the matching fire method returns at once while its
     * vector is null.
     */
    protected Vector m_itemListeners = null;
    protected Vector m_batchListeners = null;

    /**
     * Top of the behavior stack: each InputBehavior constructor stores the current value as its
     * predecessor and replaces it with itself.
     */
    protected InputBehavior m_behavior = null;

    protected boolean m_triggerPopupOnPress = false;
    protected boolean m_inMousePress = false;

    public LxComponent m_anchorObject;
    public Point m_anchorPoint;

    public EditViewer()
    {
        this(false);
    }

    public EditViewer(boolean isNavigator)
    {
        m_isNavigator = isNavigator;

        m_xmax = 0;
        m_ymax = 0;

        m_navigator = null;

        // Listening to itself is what keeps m_xmax and m_ymax in step with the view's size.
        addComponentListener(this);

        // Determine the initial behaviors
        m_behavior = null;
        m_anchorObject = null;
        m_anchorPoint = new Point(0, 0);

        // Calls the superclass setter directly to install an empty Graph, so the selection methods
        // can call getGraph() from the start.
        super.setGraph(new Graph());
    }

    public void setGraph(Graph graph)
    {
        super.setGraph(graph);
    }


    /**
     * Returns false only for edit mode 2; any other mode, including one set outside setReadOnly,
     * reads as read-only.
     */
    public boolean isReadOnly()
    {
        boolean retVal = true;

        // Edit mode 2 is the only editable mode
        if (getEditMode() == 2)
        {
            retVal = false;
        }
        else
        {
            retVal = true;
        }

        return retVal;
    }

    /**
     * true selects mode 1 and false selects mode 2, so isReadOnly() afterwards returns the value
     * just passed in.
     */
    public void setReadOnly(boolean enable)
    {
        if (enable)
        {
            setEditMode(1);
        }
        else
        {
            setEditMode(2);
        }
    }

    public int getXmax()
    {
        return m_xmax;
    }

    public int getYmax()
    {
        return m_ymax;
    }

    public void navigatorDeleted()
    {
        m_navigator = null;
    }

    public Navigator getNavigator()
    {
        return m_navigator;
    }

    // ComponentListener interface
    public void componentResized(ComponentEvent event)
    {
        // Update the largest coordinates we show in
        Dimension thisDimension = getSize();
        Insets insets = getInsets();
        int ymaxOld = m_ymax;
        int xmaxOld = m_xmax;
        // Example: a 400x300 view with insets of 2 on every side gives m_xmax 396 and m_ymax 296.
        m_xmax = thisDimension.width - (insets.left + insets.right);
        m_ymax = thisDimension.height - (insets.top + insets.bottom);
    }

    public void componentHidden(ComponentEvent event)
    {
    }

    public void componentMoved(ComponentEvent event)
    {
    }

    public void componentShown(ComponentEvent event)
    {
    }

    // Selection changes are wrapped in start/end batch events.
    public void selectOnlyObject(LxComponent gObject, Point pointLocation)
    {
        // The start event goes out before anything is unselected and the end event after, so
        // listeners can hold updates for the whole change. The pair is sent even when gObject is
        // null or not selectable, in which case the net effect is an empty selection.
        fireBatchEvent(GraphicalBatchEvent.START_SELECTION_CHANGES, true);

        getGraph().unselectAll();
        if (gObject != null)
        {
            if (gObject.isSelectable())
            {
                gObject.setSelected(true);
            }
        }

        fireBatchEvent(GraphicalBatchEvent.END_SELECTION_CHANGES, false);
    }

    public void selectOnlyObjects(ComponentSet gSet)
    {
        // A null set just clears the selection; null members and members that are not selectable
        // are skipped.
        fireBatchEvent(GraphicalBatchEvent.START_SELECTION_CHANGES, true);

        getGraph().unselectAll();
        if (gSet != null)
        {
            for (ComponentIterator gObjects = gSet.getIterator();
                 gObjects.hasMoreElements();)
            {
                LxComponent gObject = (LxComponent) gObjects.nextElement();
                if (gObject != null)
                {
                    if (gObject.isSelectable())
                    {
                        gObject.setSelected(true);
                    }
                }
            }
        }

        fireBatchEvent(GraphicalBatchEvent.END_SELECTION_CHANGES, false);

    }

    public void unselectAll()
    {
        fireBatchEvent(GraphicalBatchEvent.START_SELECTION_CHANGES, true);

        getGraph().unselectAll();

        fireBatchEvent(GraphicalBatchEvent.END_SELECTION_CHANGES, false);
    }

    public void deleteSelected()
    {

    }

    public void copy()
    {
    }

    public void paste()
    {
    }

    public Image getDragBackground()
    {
        Dimension size = getSize();
        // Paints the whole view into an offscreen image of its current size. The AWT createImage
        // call yields an image only while the view is displayable.
        Image dragBackground = createImage(size.width, size.height);
        Graphics bGc = dragBackground.getGraphics();
        DfRect sendObjectRect = new DfRect(0, 0, size.width - 1, size.height - 1);
        bGc.setClip(0, 0, size.width, size.height);
        Color tmpColor = bGc.getColor();
        bGc.setColor(getBackground());
        bGc.fillRect(sendObjectRect.x, sendObjectRect.y, sendObjectRect.width, sendObjectRect.height);
        // The original colour is restored before paint, so paint starts with the context's own
        // colour rather than the background fill colour.
        bGc.setColor(tmpColor);
        paint(bGc);
        bGc.dispose();
        bGc = null;

        return dragBackground;
    }

    public void popupMenu(Point e)
    {
    }

    /////////////////////////
    //
    // Item Selectable methods
    //
/////////////////////////

    /**
     * ItemListener method
     * used to be notified if any of the item I selected has changed its state
     */
    public void itemStateChanged(ItemEvent event)
    {
        // Re-fires the change with this view as source. The cast requires the event's item to be
        // an LxComponent.
        fireItemEvent((LxComponent) event.getItem(), event.getStateChange());
    }

    public synchronized void addItemListener(ItemListener l)
    {
        if (m_itemListeners == null)
        {
            m_itemListeners = new Vector();
        }

        m_itemListeners.addElement(l);
    }

    public synchronized void removeItemListener(ItemListener l)
    {
        if (m_itemListeners != null)
        {
            m_itemListeners.removeElement(l);
        }
    }

    /**
     * Returns null when no graph is installed, otherwise the graph's own selected-object array.
     */
    public Object[] getSelectedObjects()
    {
        Object[] retVal = null;

        if (getGraph() != null)
        {
            retVal = getGraph().getSelectedObjects();
        }

        return retVal;
    }

    protected void fireItemEvent(LxComponent gObject,
                                 int state)
    {
        Vector currentListeners = null;
        synchronized (this)
        {
            if (m_itemListeners == null)
            {
                return;
            }
            // Works on a copy taken under the lock, so listeners added or removed during delivery
            // only affect the next event.
            currentListeners = (Vector) m_itemListeners.clone();
        }

        // Fire the event
        ItemEvent event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
                                        gObject,
                                        state);
        for (int i = 0; i < currentListeners.size(); i++)
        {
            ItemListener listener = (ItemListener) currentListeners.elementAt(i);
            listener.itemStateChanged(event);
        }
    }

    /////////////////////////
    //
    // GraphicalBatchListener support
    //
/////////////////////////
    public synchronized void addGraphicalBatchListener(GraphicalBatchListener l)
    {
        if (m_batchListeners == null)
        {
            m_batchListeners = new Vector();
        }

        m_batchListeners.addElement(l);
    }

    public synchronized void removeGraphicalBatchListener(GraphicalBatchListener l)
    {
        if (m_batchListeners != null)
        {
            m_batchListeners.removeElement(l);
        }
    }

    /**
     * type and isStart are independent: isStart picks which callback runs, and type only travels
     * inside the event. For example, selectOnlyObject sends (START_SELECTION_CHANGES, true) and
     * then (END_SELECTION_CHANGES, false). Every listener in one round receives the same event
     * object.
     */
    protected void fireBatchEvent(int type, boolean isStart)
    {
        Vector currentListeners = null;
        synchronized (this)
        {
            if (m_batchListeners == null)
            {
                return;
            }
            currentListeners = (Vector) m_batchListeners.clone();
        }

        // Fire the event
        GraphicalBatchEvent batchEvent = new GraphicalBatchEvent(this, type);
        for (int i = 0; i < currentListeners.size(); i++)
        {
            GraphicalBatchListener listener =
                    (GraphicalBatchListener) currentListeners.elementAt(i);

            if (isStart)
            {
                listener.graphicalStartBatch(batchEvent);
            }
            else
            {
                listener.graphicalEndBatch(batchEvent);
            }
        }

    }
}
