package com.seldevia.workflow.graphics;

import com.loox.jloox.LxAbstractGraph;
import com.loox.jloox.LxComponent;

import java.util.Vector;

/**
 * Graph   : as class provides notifications when objects are added / removed from the Graph.
 */
public class Graph extends LxAbstractGraph
{
    /**
     * Created by the first addGraphListener. null means no listeners.
     */
    protected Vector m_graphListeners = null;

    /**
     * creates a new Graph
     */
    public Graph()
    {
        m_graphListeners = null;
    }

    public void add(LxComponent graphObject)
    {
        super.add(graphObject);
    }

    /**
     * @param object LxComponent object that is being removed from this Graph
     */

    public void remove(LxComponent object)
    {
        // A Link is told it was removed only after the base class has taken it out of the graph.
        super.remove(object);
        if (object instanceof Link)
        {
            ((Link) object).removed();
        }
    }

    /**
     * @param gObject  LxComponent object to insert into this Graph
     */
    public void insert(LxComponent gObject, boolean updateConnectors)
    {
        // Listeners are notified after the object is already in the graph.
        add(gObject);
        fireObjectInsertedEvent(gObject);
    }

    /**
     * @param gSet ComponentSet containing LxComponent objects to insert into this
     * Graph.
     */
    public void insert(ComponentSet gSet, boolean updateConnectors)
    {
        // An empty set adds nothing and fires no events.
        if (gSet.size() == 0)
        {
            return;
        }
        // One insert event per object, in iterator order. Nothing batches them at this level.
        for (ComponentIterator i = gSet.getIterator(); i.hasMoreElements();)
        {
            LxComponent gObject = (LxComponent) i.nextElement();
            add(gObject);
            fireObjectInsertedEvent(gObject);
        }
    }

    /**
     * @param gObject LxComponent object  to remove from this Graph
     */
    public void remove(LxComponent gObject, boolean deleteConnections)
    {
        // The object is already removed, and a Link already notified, when listeners hear of it.
        remove(gObject);
        fireObjectRemovedEvent(gObject);
    }

    /**
     * @param gSet ComponentSet containing LxComponent objects to remove from this
     * Graph.
     */
    public void remove(ComponentSet gSet, boolean deleteConnections)
    {
        if (gSet.size() == 0)
        {
            return;
        }
        // One remove event per object, in iterator order.
        for (ComponentIterator i = gSet.getIterator(); i.hasMoreElements();)
        {
            LxComponent gObject = (LxComponent) i.nextElement();
            remove(gObject);
            fireObjectRemovedEvent(gObject);
        }
    }

    /**
     * Add a listener for insertions and removals
     * @param l New GraphListener to add
     */
    public synchronized void addGraphListener(GraphListener l)
    {
        if (m_graphListeners == null)
        {
            m_graphListeners = new Vector();
        }

        // Adding the same listener twice makes it receive every event twice.
        m_graphListeners.addElement(l);
    }

    /**
     * Remove a GraphListener
     * @param l Listener to remove
     */
    public synchronized void removeGraphListener(GraphListener l)
    {
        if (m_graphListeners == null)
        {
            return;
        }

        m_graphListeners.removeElement(l);
    }

    protected void fireObjectRemovedEvent(LxComponent gObject)
    {
        Vector currentListeners = null;
        synchronized (this)
        {
            if (m_graphListeners == null)
            {
                return;
            }
            // The list is copied under the lock so listeners run without it and may change
            // registrations mid-notification.
            currentListeners = (Vector) m_graphListeners.clone();
        }

        // Fire the event
        GraphEvent event = new GraphEvent(this, gObject);
        for (int i = 0; i < currentListeners.size(); i++)
        {
            ((GraphListener) currentListeners.elementAt(i)).graphObjectRemoved(event);
        }
    }

    protected void fireObjectInsertedEvent(LxComponent gObject)
    {
        Vector currentListeners = null;
        synchronized (this)
        {
            if (m_graphListeners == null)
            {
                return;
            }
            currentListeners = (Vector) m_graphListeners.clone();
        }

        // Fire the event
        GraphEvent event = new GraphEvent(this, gObject);
        for (int i = 0; i < currentListeners.size(); i++)
        {
            ((GraphListener) currentListeners.elementAt(i)).graphObjectInserted(event);
        }
    }
}
