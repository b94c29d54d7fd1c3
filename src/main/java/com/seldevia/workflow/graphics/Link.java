/*
 * Models a directed connection between two NodeGroup nodes, drawn as a library link between two
 * handles and remembering which connector index it uses on each end. On construction and on each
 * endpoint change, the link registers itself with the incident-link set of every node it touches,
 * and removed() unregisters it. checkValidity rejects a second link with the same source,
 * destination and both connector indices. The line style decides the library link type and whether
 * the path-point accessors do anything: they act only for POLY_LINE and otherwise return null,
 * zero or nothing.
 */
package com.seldevia.workflow.graphics;

import com.loox.jloox.LxAbstractLink;
import com.loox.jloox.LxHandle;

import java.awt.Font;
import java.awt.Point;
import java.awt.geom.Point2D;

public class Link extends LxAbstractLink
{
    protected int movingEndPoint = NONE;
    protected NodeGroup m_src = null;
    protected NodeGroup m_dest = null;
    protected int m_srcConnIdx;
    protected int m_destConnIdx;
    protected int m_lineStyle = SINGLE_LINE;

    public static final int SINGLE_LINE = 0;
    public static final int ARC_LINE = 1;
    public static final int POLY_LINE = 2;

    public static final int SOURCE = 1;
    public static final int DESTINATION = 2;
    public static final int NONE = 0;
    protected int m_type;

    /**
     * The handles' components must be NodeGroup instances, or the casts throw ClassCastException.
     * Both nodes record this link right away, so a link that is never passed to removed() stays in
     * their incident sets. Link type 0 is chosen only for SINGLE_LINE; both ARC_LINE and POLY_LINE
     * map to 2.
     */
    public Link(LxHandle src, int srcConnIdx, LxHandle dest, int destConnIdx,
                int lineStyle)
    {
        super(src, dest);
        this.setShowLabel(false);
        m_src = (NodeGroup) src.getComponent();
        m_dest = (NodeGroup) dest.getComponent();
        this.m_lineStyle = lineStyle;
        this.setLinkType((lineStyle == SINGLE_LINE) ? (short) 0 : (short) 2);
        this.m_srcConnIdx = srcConnIdx;
        this.m_destConnIdx = destConnIdx;
        m_src.addIncidentLink(this);
        m_dest.addIncidentLink(this);
        this.setStartOnBorder(true);
        this.setLineArrow(6);
        this.setLabelOrientation((short) 0);
    }

    /**
     * Paints the end handles in two colours by calling the superclass twice with different
     * visibility. Interior handles are hidden first. The first pass shows only the start handle,
     * in green. The second hides the start handle and shows the end handle, in blue. Both end
     * handles get back their earlier visibility, but interior handles stay hidden after this call.
     */
    public void paintHandles(java.awt.Graphics2D g, double x, double y, double w, double h)
    {
        LxHandle[] handles = getHandles();
        LxHandle firstHandle = getHandle(0);
        LxHandle lastHandle = getHandle(handles.length - 1);

        boolean bFirst = firstHandle.isVisible();
        boolean bLast = lastHandle.isVisible();
        firstHandle.setFilled(true);
        lastHandle.setFilled(true);
        if (handles.length > 2)
        {
            for (int i = 1; i < handles.length - 1; i++)
                handles[i].setVisible(false);
        }
        lastHandle.setVisible(false);
        g.setBackground(java.awt.Color.green);
        g.setColor(java.awt.Color.green);
        super.paintHandles(g, x, y, w, h);
        firstHandle.setVisible(false);
        lastHandle.setVisible(bLast);
        g.setBackground(java.awt.Color.blue);
        g.setColor(java.awt.Color.blue);
        super.paintHandles(g, x, y, w, h);
        firstHandle.setVisible(bFirst);
    }

    public int getType()
    {
        return m_type;
    }

    public void setLabelFont(java.awt.Font fnt, boolean bRepaint, String fontName)
    {
        Font fc = fnt;
        String strLabel = getLabel();
        // Font.canDisplayUpTo returns -1 when every character renders. For example, a label the
        // font fully covers keeps fnt, while a non-negative index switches to fontName at the same
        // style and size.
        if (strLabel != null && fnt.canDisplayUpTo(strLabel) >= 0)
        {
            if (fontName != null && fontName.length() > 0)
                fc = new Font(fontName, fnt.getStyle(), fnt.getSize());
        }
        this.setLabelFont(fc);
    }

    public void setLabelFont(String name, int size, int style, boolean bRepaint, String otherName)
    {
        java.awt.Font fnt = new java.awt.Font(name, style, size);
        setLabelFont(fnt, bRepaint, otherName);
    }

    /**
     * Returns the label that was set before this call, which may be null.
     */
    public String setLabel(String label, boolean bRepaint)
    {
        String prev = getLabel();
        this.setLabel(label);
        return prev;
    }

    public String getLabel()
    {
        return super.getLabel();
    }

    public void setShowLabel(boolean showLabel)
    {
        super.setLabelVisible(showLabel);
    }

    public boolean getShowLabel()
    {
        return this.isLabelVisible();
    }

    public NodeGroup getSrc()
    {
        return m_src;
    }

    public int getSourceConnector()
    {
        return m_srcConnIdx;
    }

    public int getDestinationConnector()
    {
        return m_destConnIdx;
    }

    public NodeGroup getDest()
    {
        return m_dest;
    }

    public int getLineStyle()
    {
        return m_lineStyle;
    }

    public void setLineStyle(int lineStyle, boolean bRepaint)
    {
        if (lineStyle != m_lineStyle)
        {
            m_lineStyle = lineStyle;
            this.setLinkType((lineStyle == SINGLE_LINE) ? (short) 0 : (short) 2);
        }
    }

    /**
     * Detaches this link from both nodes' incident-link sets. Either end may be null, and it is
     * then skipped.
     */
    public void removed()
    {
        if (m_src != null)
            m_src.removeIncidentLink(this);
        if (m_dest != null)
            m_dest.removeIncidentLink(this);
    }

    /**
     * Reports true when no link already joins the same ordered pair of nodes and connectors. A
     * null node or a negative index returns true without any scan. Only links whose source is src
     * and whose destination is dest count. For example, an existing link from A connector 0 to B
     * connector 1 makes (A,0,B,1) invalid but leaves (B,1,A,0) valid.
     */
    public static boolean checkValidity(NodeGroup src, int srcConnIdx,
                                        NodeGroup dest, int destConnIdx)
    {
        boolean validity = true;
        if (src == null || srcConnIdx < 0 || dest == null ||
                destConnIdx < 0)
            return validity;
        ComponentSet links = src.getIncidentLinks();
        ComponentIterator enumeration = new ComponentIterator(links);
        while (enumeration.hasMoreElements())
        {
            Link link = (Link) enumeration.nextElement();
            if (link.getSrc() == src && link.getDest() == dest &&
                    (srcConnIdx == link.getSourceConnector()) &&
                    (destConnIdx == link.getDestinationConnector()))
            {
                validity = false;
                break;
            }
        }
        return validity;
    }

    /**
     * Validation runs before any state changes, so a rejected move leaves the link untouched.
     * Re-attaching to the same node and connector finds this very link and returns false. The old
     * node drops the link before the field is reassigned, which keeps both nodes' incident sets
     * consistent. When the node is unchanged, only the connector index is updated.
     */
    public boolean changeEndPointLink(NodeGroup newNode, int movingEndPoint,
                                      int connIdx)
    {
        boolean valid = true;
        if (movingEndPoint == SOURCE)
            valid = Link.checkValidity(newNode, connIdx,
                    getDest(), getDestinationConnector());
        else
            valid = Link.checkValidity(getSrc(), getSourceConnector(),
                    newNode, connIdx);
        if (!valid)
            return false;
        if (movingEndPoint == SOURCE && newNode != m_src)
        {
            m_src.removeIncidentLink(this);
            m_src = newNode;
            m_src.addIncidentLink(this);
        } else if (movingEndPoint == DESTINATION && newNode != m_dest)
        {
            m_dest.removeIncidentLink(this);
            m_dest = newNode;
            m_dest.addIncidentLink(this);
        }
        if (movingEndPoint == DESTINATION)
            m_destConnIdx = connIdx;
        else
            m_srcConnIdx = connIdx;
        return true;
    }

    /**
     * Coordinates are cast to int and so truncated toward zero, for example 3.7 becomes 3 and -2.5
     * becomes -2.
     */
    public Point[] getPolyLinePoints()
    {
        Point[] ret = null;
        if (m_lineStyle == POLY_LINE)
        {
            ret = new Point[this.getPathPointCount()];
            for (int i = 0; i < this.getPathPointCount(); i++)
            {
                Point2D pt = getPathPoint(i);
                ret[i] = new Point((int) pt.getX(), (int) pt.getY());
            }
        }
        return ret;
    }

    public Point2D[] getPolyLinePoints2D()
    {
        Point2D[] ret = null;
        if (m_lineStyle == POLY_LINE)
        {
            ret = new Point2D[this.getPathPointCount()];
            for (int i = 0; i < this.getPathPointCount(); i++)
            {
                ret[i] = getPathPoint(i);
            }
        }
        return ret;
    }

    /**
     * Ignored unless the style is POLY_LINE. Existing path points are cleared first, so the array
     * replaces the whole path, and it must not be null.
     */
    public void setPolyLinePoints(Point[] points)
    {
        if (m_lineStyle != POLY_LINE)
            return;
        this.removeAllPathPoints();
        for (int i = 0; i < points.length; i++)
            this.addPath(points[i].getX(), points[i].getY());
    }

    public void setPolyLinePoints2D(Point2D[] points)
    {
        if (m_lineStyle != POLY_LINE)
            return;
        this.removeAllPathPoints();
        for (int i = 0; i < points.length; i++)
            this.addPath(points[i].getX(), points[i].getY());
    }

    public int getNumPoints()
    {
        int val = 0;
        if (m_lineStyle == POLY_LINE)
        {
            val = getPathPointCount();
        }
        return val;
    }
}
