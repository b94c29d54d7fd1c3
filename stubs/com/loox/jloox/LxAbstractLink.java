/*
 * Stand-in for the JLOOX diagram library (com.loox.jloox), written from the
 * Workflow Manager callers only; it is not the vendor's code.
 */
package com.loox.jloox;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * A link: a line through its path points (0 = source end, last = destination
 * end). A connected link is tied to a source and a destination handle; its end
 * points are re-read from those handles whenever the link is used, so they
 * follow the nodes. Link type 0 draws a straight line between the ends, any
 * other type a polyline through all points. It has one handle per path point.
 */
public class LxAbstractLink extends LxComponent
{
    private LxHandle m_src = null;
    private LxHandle m_dst = null;
    private Vector m_points = new Vector();
    private short m_linkType = 0;
    private int m_arrow = 0;
    private boolean m_startOnBorder = false;
    private String m_label = null;
    private Font m_labelFont = null;
    private boolean m_labelVisible = true;

    /** Free link with no handles; its geometry is only its path points. */
    LxAbstractLink()
    {
        m_handles.removeAllElements();
    }

    /**
     * Connected link from a source handle to a destination handle.
     */
    public LxAbstractLink(LxHandle src, LxHandle dst)
    {
        this();
        m_src = src;
        m_dst = dst;
        layout();
    }

    // ---- path ----

    /** Re-reads the end points from the handles and matches the handle list to the points. */
    private void layout()
    {
        if (m_src != null && m_dst != null)
        {
            Point2D a = m_src.point();
            Point2D b = m_dst.point();
            if (m_points.isEmpty())
            {
                m_points.addElement(a);
                m_points.addElement(b);
            }
            int n = m_points.size();
            if (n >= 2)
            {
                if (m_startOnBorder)
                {
                    boolean bends = n > 2 && m_linkType != 0;
                    Point2D a0 = a;
                    a = onBorder(m_src, a, bends ? (Point2D) m_points.elementAt(1) : b);
                    b = onBorder(m_dst, b, bends ? (Point2D) m_points.elementAt(n - 2) : a0);
                }
                m_points.setElementAt(a, 0);
                m_points.setElementAt(b, n - 1);
            }
        }
        while (m_handles.size() < m_points.size())
            m_handles.addElement(new LxHandle(this));
        while (m_handles.size() > m_points.size())
            m_handles.removeElementAt(m_handles.size() - 1);
    }

    /**
     * For a link tied to a centre handle, moves the end from the centre out to
     * the border of the component, in the direction of the next point.
     */
    private static Point2D onBorder(LxHandle h, Point2D p, Point2D toward)
    {
        if (h.m_component.handleList().indexOf(h) != 0)
            return p;
        Rectangle2D r = h.m_component.bounds();
        double dx = toward.getX() - p.getX(), dy = toward.getY() - p.getY();
        if (r.contains(toward) || (dx == 0 && dy == 0))
            return p;
        double s = Math.min(dx == 0 ? Double.MAX_VALUE : (r.getWidth() / 2) / Math.abs(dx),
                            dy == 0 ? Double.MAX_VALUE : (r.getHeight() / 2) / Math.abs(dy));
        return new Point2D.Double(p.getX() + s * dx, p.getY() + s * dy);
    }

    /** @return whether one end of the link is tied to a handle of c */
    boolean isTiedTo(LxComponent c)
    {
        return (m_src != null && m_src.m_component == c) || (m_dst != null && m_dst.m_component == c);
    }

    /** @return the points that are drawn */
    private Point2D[] drawnPoints()
    {
        layout();
        int n = m_points.size();
        if (n < 2)
            return new Point2D[0];
        if (m_linkType == 0)
            return new Point2D[] {(Point2D) m_points.elementAt(0), (Point2D) m_points.elementAt(n - 1)};
        Point2D[] ret = new Point2D[n];
        m_points.copyInto(ret);
        return ret;
    }

    Vector handleList()
    {
        layout();
        return m_handles;
    }

    Point2D handlePoint(int i)
    {
        return (Point2D) ((Point2D) m_points.elementAt(i)).clone();
    }

    /** Appends a path point (world units). */
    public void addPath(double x, double y)
    {
        m_points.addElement(new Point2D.Double(x, y));
        changed();
    }

    /** Replaces path point i. */
    public void replacePath(double x, double y, int i)
    {
        m_points.setElementAt(new Point2D.Double(x, y), i);
        changed();
    }

    /** Clears the path; a connected link gets its two ends back when next used. */
    public void removeAllPathPoints()
    {
        m_points.removeAllElements();
        changed();
    }

    /** @return the number of path points, both ends included */
    public int getPathPointCount()
    {
        layout();
        return m_points.size();
    }

    /** @return a copy of path point i, world units */
    public Point2D getPathPoint(int i)
    {
        layout();
        return (Point2D) ((Point2D) m_points.elementAt(i)).clone();
    }

    /** 0 = straight line between the ends; 1 and 2 = polyline through the path points. */
    public void setLinkType(short type)
    {
        m_linkType = type;
        changed();
    }

    /** Arrowhead style; any non-zero style draws an arrow at the destination end. */
    public void setLineArrow(int arrow)
    {
        m_arrow = arrow;
        changed();
    }

    /** Ends tied to a centre handle start on the component border instead. */
    public void setStartOnBorder(boolean onBorder)
    {
        m_startOnBorder = onBorder;
        changed();
    }

    // ---- label ----

    /** @return the label text (null when none was set) */
    public String getLabel()
    {
        return m_label;
    }

    /** Sets the label drawn at the middle of the link. */
    public void setLabel(String label)
    {
        m_label = label;
        changed();
    }

    /** @return the label font, null when none was set */
    public Font getLabelFont()
    {
        return m_labelFont;
    }

    /** Sets the label font. */
    public void setLabelFont(Font font)
    {
        m_labelFont = font;
        changed();
    }

    /** @return whether the label is shown */
    public boolean isLabelVisible()
    {
        return m_labelVisible;
    }

    /** Shows or hides the label. */
    public void setLabelVisible(boolean visible)
    {
        m_labelVisible = visible;
        changed();
    }

    /** Label orientation; the stand-in only draws horizontal labels (the callers pass 0). */
    public void setLabelOrientation(short orientation)
    {
    }

    /** Lays out and repaints the label after its text or font changed. */
    public void updateLabel()
    {
        changed();
    }

    // ---- geometry ----

    Rectangle2D bounds()
    {
        Point2D[] p = drawnPoints();
        if (p.length == 0)
            return new Rectangle2D.Double();
        Rectangle2D r = new Rectangle2D.Double(p[0].getX(), p[0].getY(), 0, 0);
        for (int i = 1; i < p.length; i++)
            r.add(p[i]);
        return r;
    }

    void translate(double dx, double dy)
    {
        for (int i = 0; i < m_points.size(); i++)
        {
            Point2D p = (Point2D) m_points.elementAt(i);
            p.setLocation(p.getX() + dx, p.getY() + dy);
        }
    }

    boolean contains(double x, double y, double tol)
    {
        Point2D[] p = drawnPoints();
        double d = tol + m_lineThickness / 2;
        for (int i = 1; i < p.length; i++)
        {
            if (Line2D.ptSegDist(p[i - 1].getX(), p[i - 1].getY(), p[i].getX(), p[i].getY(), x, y) <= d)
                return true;
        }
        return false;
    }

    void paintShape(Graphics2D g)
    {
        Point2D[] p = drawnPoints();
        if (p.length < 2)
            return;
        g.setColor(m_lineColor);
        g.setStroke(new BasicStroke(m_lineThickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
        GeneralPath path = new GeneralPath();
        path.moveTo((float) p[0].getX(), (float) p[0].getY());
        for (int i = 1; i < p.length; i++)
            path.lineTo((float) p[i].getX(), (float) p[i].getY());
        g.draw(path);

        Point2D end = p[p.length - 1];
        Point2D from = p[p.length - 2];
        double dx = end.getX() - from.getX(), dy = end.getY() - from.getY();
        double len = Math.sqrt(dx * dx + dy * dy);
        if (m_arrow != 0 && len > 0)
        {
            double al = 9 + 2 * m_lineThickness, aw = 4 + m_lineThickness;
            double ux = dx / len, uy = dy / len;
            double bx = end.getX() - ux * al, by = end.getY() - uy * al;
            GeneralPath head = new GeneralPath();
            head.moveTo((float) end.getX(), (float) end.getY());
            head.lineTo((float) (bx - uy * aw), (float) (by + ux * aw));
            head.lineTo((float) (bx + uy * aw), (float) (by - ux * aw));
            head.closePath();
            g.setStroke(new BasicStroke(1f));
            g.fill(head);
        }

        if (m_labelVisible && m_label != null && m_label.length() > 0)
        {
            int mid = (p.length - 1) / 2;
            double mx = (p[mid].getX() + p[mid + 1].getX()) / 2;
            double my = (p[mid].getY() + p[mid + 1].getY()) / 2;
            Font f = (m_labelFont != null) ? m_labelFont : new Font("Dialog", Font.PLAIN, 12);
            g.setFont(f);
            g.setColor(Color.black);
            float w = (float) f.getStringBounds(m_label, g.getFontRenderContext()).getWidth();
            g.drawString(m_label, (float) mx - w / 2, (float) my - 4);
        }
    }
}
