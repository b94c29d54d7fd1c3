/*
 * Stand-in for the JLOOX diagram library (com.loox.jloox), written from the
 * Workflow Manager callers only; it is not the vendor's code.
 */
package com.loox.jloox;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * A bitmap. Its size is the image's pixel size times the scale; changing the
 * image or the scale keeps the centre where it was.
 */
public class LxAbstractImage extends LxComponent
{
    private Image m_image = null;
    private double m_scaleX = 1.0;
    private double m_scaleY = 1.0;
    private double m_cx = 0;
    private double m_cy = 0;

    /** Creates an empty image component. */
    public LxAbstractImage()
    {
    }

    /** @return the image */
    public Image getImage()
    {
        return m_image;
    }

    /** Sets the bitmap. */
    public void setImage(Image image)
    {
        m_image = image;
        changed();
    }

    /** @return the horizontal scale, 1.0 = natural size */
    public double getScaleX()
    {
        return m_scaleX;
    }

    /** Sets the scale. */
    public void setScale(double sx, double sy)
    {
        m_scaleX = sx;
        m_scaleY = sy;
        changed();
    }

    Rectangle2D bounds()
    {
        double w = 0, h = 0;
        if (m_image != null)
        {
            w = Math.max(0, m_image.getWidth(null)) * m_scaleX;
            h = Math.max(0, m_image.getHeight(null)) * m_scaleY;
        }
        return new Rectangle2D.Double(m_cx - w / 2, m_cy - h / 2, w, h);
    }

    void translate(double dx, double dy)
    {
        m_cx += dx;
        m_cy += dy;
    }

    void paintShape(Graphics2D g)
    {
        if (m_image == null)
            return;
        Rectangle2D b = bounds();
        AffineTransform at = new AffineTransform(m_scaleX, 0, 0, m_scaleY, b.getX(), b.getY());
        g.drawImage(m_image, at, null);
    }
}
