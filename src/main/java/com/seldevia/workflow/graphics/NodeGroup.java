/*
 * Represents a non-resizable graph node that tracks the links touching it and five connection
 * points derived from its current bounds. Connector indices follow the side constants: right 0,
 * left 1, top 2, bottom 3, center 4. Only handles 0, 2, 4, 6 and 8 stay linkable, and the two
 * static methods translate between those handle indices and connector positions. Positions are
 * recomputed on each query, so they follow moves of the node. Access to the incident-link set is
 * synchronized on the set itself.
 */
package com.seldevia.workflow.graphics;

import com.loox.jloox.LxAbstractGroup;
import com.loox.jloox.LxHandle;

import java.awt.Graphics2D;

public class NodeGroup extends LxAbstractGroup
{
    protected ComponentSet m_incidentLinks;
    protected int m_type;
    /**
     * The size of m_connectors and the loop bound in getClosestConnector and getConnector.
     * updateConnectorPositions writes indices 0 through 4 directly.
     */
    protected int m_numConnectors = 5;

    protected java.awt.Point[] m_connectors = null;


    public NodeGroup()
    {
        super();
        m_incidentLinks = new ComponentSet();
        this.setUserResizable(false);
        this.setOpaque(true);

        // Handles other than 0, 2, 4, 6 and 8 are made unlinkable, which leaves five linkable
        // handles to match the five connectors.
        LxHandle[] handles = getHandles();
        for (int i = 0; i < handles.length; i++)
        {
            if (i == 0 || i == 2 || i == 4 || i == 6 || i == 8)
                continue;
            else
                handles[i].setLinkable(false);
        }
        m_connectors = new java.awt.Point[m_numConnectors];
        for (int i = 0; i < m_numConnectors; i++)
        {
            m_connectors[i] = new java.awt.Point();
        }
    }

    public void paintHandles(Graphics2D g, double startRotation,
                             double arcExtent, double radius, double angle)
    {
        super.paintStandardHandles(g, startRotation, arcExtent, radius, angle);
    }


    public static final int RIGHTSIDE = 0;
    public static final int LEFTSIDE = 1;
    public static final int TOPSIDE = 2;
    public static final int BOTTOMSIDE = 3;
    public static final int CENTER = 4;

    public int getType()
    {
        return m_type;
    }

    /**
     * The center is truncated to int by the casts.
     */
    public java.awt.Point getNodeLocation()
    {
        java.awt.Point pt = new java.awt.Point((int) getCenterX(), (int) getCenterY());
        return new java.awt.Point(pt);
    }

    public void setNodeLocation(java.awt.Point loc)
    {
        this.setCenter(loc.x, loc.y);
    }

    /**
     * Duplicates are ignored, so a link added twice appears once.
     */
    public void addIncidentLink(Link link)
    {
        synchronized (m_incidentLinks)
        {
            if (!m_incidentLinks.contains(link))
                m_incidentLinks.addTail(link);
        }
    }

    public void removeIncidentLink(Link link)
    {
        synchronized (m_incidentLinks)
        {
            m_incidentLinks.removeElement(link);
        }
    }

    /**
     * Returns a new ComponentSet filled through addTail, not the internal field itself.
     */
    public ComponentSet getIncidentLinks()
    {
        ComponentSet set = new ComponentSet(m_incidentLinks.size());
        set.addTail(m_incidentLinks);
        return set;
    }

    /**
     * Maps handle 0 to CENTER, 2 to LEFTSIDE, 4 to BOTTOMSIDE, 6 to RIGHTSIDE and 8 to TOPSIDE.
     * Any other handle gives -1. getHandleIndexFromConnectorPos is the exact inverse.
     */
    public static int getConnectorPosFromHandleIndex(int handleIdx)
    {
    	int key = -1;
        switch (handleIdx)
        {
        case 0:
            key = 4;
            break;
        case 2:
            key = LEFTSIDE;
            break;
        case 4:
            key = BOTTOMSIDE;
            break;
        case 6:
            key = RIGHTSIDE;
            break;
        case 8:
            key = TOPSIDE;
            break;
        default:
            break;
        }

        return key;
    }

    public static int getHandleIndexFromConnectorPos(int pos)
    {
        int key = -1;
        switch (pos)
        {
        case CENTER:
            key = 0;
            break;
        case LEFTSIDE:
            key = 2;
            break;
        case BOTTOMSIDE:
            key = 4;
            break;
        case RIGHTSIDE:
            key = 6;
            break;
        case TOPSIDE:
            key = 8;
            break;
        default:
            break;
        }

        return key;
    }

    /**
     * Ties go to the lower index because the comparison is strict. For example, with bounds x=0,
     * y=0, w=100, h=40, the point (90,25) is about 11.2 from right (100,20) and about 40.3 from
     * center (50,20), so the result is 0.
     */
    public synchronized int getClosestConnector(java.awt.Point pt)
    {
        updateConnectorPositions();
        int closest = 0;
        double closestD = m_connectors[0].distance(pt);
        for (int i = 1; i < m_numConnectors; i++)
        {
            double d = m_connectors[i].distance(pt);
            if (d < closestD)
            {
                closestD = d;
                closest = i;
            }
        }
        return closest;
    }

    /**
     * Returns a new Point, so callers cannot move the stored connector. An index outside 0 to 4
     * returns null.
     */
    public synchronized java.awt.Point getConnector(int which)
    {
        updateConnectorPositions();
        java.awt.Point ret = null;
        if (m_connectors != null && m_numConnectors > which && which >= 0)
        {
            ret = new java.awt.Point(m_connectors[which]);
        }
        return ret;
    }

    /**
     * Point.setLocation rounds the double coordinates to the nearest integers. The points are
     * updated in place, so callers synchronize on this node while reading them.
     */
    protected void updateConnectorPositions()
    {
        double cx = getCenterX();
        double cy = getCenterY();
        double x = getX();
        double y = getY();
        double w = getWidth();
        double h = getHeight();
        m_connectors[0].setLocation(x + w, cy);
        m_connectors[1].setLocation(x, cy);
        m_connectors[2].setLocation(cx, y);
        m_connectors[3].setLocation(cx, y + h);
        m_connectors[4].setLocation(cx, cy);
    }
}
