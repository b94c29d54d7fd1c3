/*
 * Stand-in for the JLOOX diagram library (com.loox.jloox), written from the
 * Workflow Manager callers only; it is not the vendor's code.
 */
package com.loox.jloox;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

/**
 * A single line of text. Its size comes from the font metrics and is valid as
 * soon as the text or font is set; the top-left corner stays put.
 */
public class LxAbstractText extends LxComponent
{
    private static final FontRenderContext s_frc = new FontRenderContext(null, true, true);

    private String m_text = "";
    private Font m_font = new Font("Dialog", Font.PLAIN, 12);
    private double m_x = 0;
    private double m_y = 0;
    private double m_w = 0;
    private double m_h = 0;
    private float m_ascent = 0;

    /** Creates an empty text. */
    public LxAbstractText()
    {
        measure();
    }

    /** @return the text */
    public String getText()
    {
        return m_text;
    }

    /** Sets the text; the size is recomputed at once. */
    public void setText(String text)
    {
        m_text = (text == null) ? "" : text;
        measure();
        changed();
    }

    /** @return the font */
    public Font getFont()
    {
        return m_font;
    }

    /** Sets the font; the size is recomputed at once. */
    public void setFont(Font font)
    {
        if (font != null)
            m_font = font;
        measure();
        changed();
    }

    private void measure()
    {
        LineMetrics lm = m_font.getLineMetrics(m_text.length() > 0 ? m_text : "X", s_frc);
        m_ascent = lm.getAscent();
        m_h = Math.ceil(lm.getAscent() + lm.getDescent());
        m_w = (m_text.length() > 0) ? Math.ceil(m_font.getStringBounds(m_text, s_frc).getWidth()) : 0;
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
        if (m_text.length() == 0)
            return;
        g.setFont(m_font);
        g.setColor(Color.black);
        g.drawString(m_text, (float) m_x, (float) (m_y + m_ascent));
    }
}
