/*
 * Stand-in for the JLOOX diagram library (com.loox.jloox), written from the
 * Workflow Manager callers only; it is not the vendor's code.
 */
package com.loox.jloox;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

/**
 * A rectangle: filled with its paint when one is set, outlined with the line
 * colour and thickness, drawn with its transparency as alpha (1 = opaque).
 */
public class LxAbstractRectangle extends LxComponent
{
    private double m_x = 0;
    private double m_y = 0;
    private double m_w = 0;
    private double m_h = 0;
    private Paint m_paint = null;
    private float m_alpha = 1.0f;

    /** Creates an empty rectangle at the origin. */
    public LxAbstractRectangle()
    {
    }

    /** Sets the top-left corner. */
    public void setLocation(double x, double y)
    {
        m_x = x;
        m_y = y;
        changed();
    }

    /** Sets width and height. */
    public void setSize(double w, double h)
    {
        m_w = w;
        m_h = h;
        changed();
    }

    /** Sets the width. */
    public void setWidth(double w)
    {
        setSize(w, m_h);
    }

    /** Sets the height. */
    public void setHeight(double h)
    {
        setSize(m_w, h);
    }

    /** Fill paint; null means outline only. */
    public void setPaint(Paint paint)
    {
        m_paint = paint;
        changed();
    }

    /** Alpha of fill and outline, 0..1. */
    public void setTransparency(float alpha)
    {
        m_alpha = alpha;
        changed();
    }

    Rectangle2D bounds()
    {
        return new Rectangle2D.Double(m_x, m_y, m_w, m_h);
    }

    void translate(double dx, double dy)
    {
        m_x += dx;
        m_y += dy;
    }

    void paintShape(Graphics2D g)
    {
        Composite old = g.getComposite();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, m_alpha))));
        Rectangle2D r = bounds();
        if (m_paint != null)
        {
            g.setPaint(m_paint);
            g.fill(r);
        }
        g.setStroke(new BasicStroke(m_lineThickness));
        g.setColor(m_lineColor);
        g.draw(r);
        g.setComposite(old);
    }
}
