/*
 * Stand-in for the JLOOX diagram library (com.loox.jloox), written from the
 * Workflow Manager callers only; it is not the vendor's code.
 */
package com.loox.jloox;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * A Swing view of a graph: paints the components of its layers with
 * pixel = world x zoom (no offset), paints handles of the selected ones,
 * and prints. Edit modes: 1 = read-only (component mouse listeners still get
 * events), 2 = editable (click, shift/ctrl-click and rubber-band selection,
 * dragging the selection), 3 = display only.
 * Inside a JViewport the preferred size covers the graph extent x zoom, so a
 * JScrollPane scrolls it; a size set with setPreferredSize is then read in world
 * units (the callers pass graph bounds).
 */
public class LxAbstractView extends JComponent implements Printable
{
    private LxAbstractGraph m_graph = null;
    private double m_zoom = 1.0;
    private int m_editMode = 1;
    private boolean m_linkMode = false;
    private LxLayers m_layers = new LxLayers();
    private boolean m_selectionDisplayed = true;
    private int m_selectionDistance = 4;
    private boolean m_antialiasing = false;
    private int m_gridSize = 10;
    private Color m_gridColor = Color.lightGray;
    private int m_gridPolicy = 0;
    private boolean m_gridVisible = false;
    private boolean m_gridEnabled = false;
    private int m_marginX = 0;
    private int m_marginY = 0;
    private PrintData m_printData = null;

    // state of the current mouse press
    private LxComponent m_pressed = null;
    private Point2D m_pressWorld = null;
    private Point2D m_lastWorld = null;
    private boolean m_dragging = false;
    private double m_anchorX, m_anchorY, m_movedX, m_movedY;
    private Point m_bandStart = null;
    private Rectangle m_band = null;

    /** Creates a view with no graph, showing layer 0, zoom 1, read-only. */
    public LxAbstractView()
    {
        m_layers.setLayer(0, true);
        setFocusable(true);
        Interaction in = new Interaction();
        addMouseListener(in);
        addMouseMotionListener(in);
    }

    // ---- graph, modes, options ----

    /** @return the graph shown */
    public LxAbstractGraph getGraph()
    {
        return m_graph;
    }

    /** Shows a graph; the view leaves the old graph's view list and joins the new one's. */
    public void setGraph(LxAbstractGraph graph)
    {
        m_pressed = null;
        m_pressWorld = null;
        if (graph != m_graph)
        {
            if (m_graph != null)
                m_graph.m_views.removeElement(this);
            m_graph = graph;
            if (graph != null)
                graph.m_views.addElement(this);
        }
        revalidate();
        repaint();
    }

    /** @return the edit mode (1 read-only, 2 editable, 3 display only) */
    public int getEditMode()
    {
        return m_editMode;
    }

    /** Sets the edit mode (1 read-only, 2 editable, 3 display only). */
    public void setEditMode(int mode)
    {
        m_editMode = mode;
        m_dragging = false;
        m_band = null;
        repaint();
    }

    /** While true (the project draws links itself) the view neither selects nor drags. */
    public void setLinkMode(boolean on)
    {
        m_linkMode = on;
        m_dragging = false;
        m_band = null;
    }

    /** Selects the layers this view paints and hit-tests. */
    public void setLayers(LxLayers layers)
    {
        m_layers = layers;
        revalidate();
        repaint();
    }

    /** Whether handles of selected components are painted in this view. */
    public void setSelectionDisplayed(boolean on)
    {
        m_selectionDisplayed = on;
        repaint();
    }

    /** Pick tolerance in pixels. */
    public void setSelectionDistance(int d)
    {
        m_selectionDistance = d;
    }

    /** Turns antialiased rendering on or off. */
    public void setAntialiasingActivated(boolean on)
    {
        m_antialiasing = on;
        repaint();
    }

    /** Grid spacing, world units. */
    public void setMagneticGridSize(int size)
    {
        m_gridSize = size;
        repaint();
    }

    /** Grid colour. */
    public void setMagneticGridColor(Color c)
    {
        m_gridColor = c;
        repaint();
    }

    /** 1 = grid drawn as dots, otherwise as lines. */
    public void setMagneticGridDisplayPolicy(int policy)
    {
        m_gridPolicy = policy;
        repaint();
    }

    /** Draws the grid behind the diagram. */
    public void setMagneticGridVisible(boolean on)
    {
        m_gridVisible = on;
        repaint();
    }

    /** Snaps dragged components (their centre) to the grid. */
    public void setMagneticGridEnabled(boolean on)
    {
        m_gridEnabled = on;
    }

    /** @return the zoom factor (pixel = world x zoom) */
    public double getZoomFactor()
    {
        return m_zoom;
    }

    /** Sets the zoom factor and repaints. */
    public void setZoomFactor(double zoom)
    {
        setZoomFactor(zoom, false);
    }

    /** Sets the zoom factor; when adjust is true the view also revalidates, so a scroll pane follows. */
    public void setZoomFactor(double zoom, boolean adjust)
    {
        m_zoom = zoom;
        if (adjust)
            revalidate();
        repaint();
    }

    /** Sizes the view to the graph extent plus the given pixel margins. */
    public void fitToGraph(int marginX, int marginY)
    {
        m_marginX = marginX;
        m_marginY = marginY;
        revalidate();
    }

    /** @return the named built-in action ("zoom-graph-100"), or null */
    public Action getAction(String name)
    {
        if (!"zoom-graph-100".equals(name))
            return null;
        return new AbstractAction(name)
        {
            public void actionPerformed(ActionEvent e)
            {
                setZoomFactor(1.0, true);
            }
        };
    }

    /** @return the bounds of the graph's components in this view's layers, in view pixels */
    public Rectangle computeBounds()
    {
        if (m_graph == null)
            return new Rectangle();
        Rectangle2D b = m_graph.bounds(m_layers);
        int x = (int) Math.floor(b.getX() * m_zoom);
        int y = (int) Math.floor(b.getY() * m_zoom);
        return new Rectangle(x, y, (int) Math.ceil(b.getMaxX() * m_zoom) - x, (int) Math.ceil(b.getMaxY() * m_zoom) - y);
    }

    /**
     * @return the linkable handle of a selected node within the pick distance
     * of a view-pixel position, or null
     */
    public LxHandle getHandleAt(int px, int py)
    {
        if (m_graph == null)
            return null;
        Object[] comps = m_graph.m_components.toArray();
        for (int i = comps.length - 1; i >= 0; i--)
        {
            LxComponent c = (LxComponent) comps[i];
            if (c instanceof LxAbstractLink || !c.m_selected || !c.m_visible || !m_layers.shows(c))
                continue;
            LxHandle found = null;
            double best = Math.max(m_selectionDistance, 3);
            Vector hs = c.handleList();
            for (int j = 0; j < hs.size(); j++)
            {
                LxHandle h = (LxHandle) hs.elementAt(j);
                if (!h.m_visible || !h.m_linkable)
                    continue;
                Point2D p = h.point();
                double d = Point2D.distance(px, py, p.getX() * m_zoom, p.getY() * m_zoom);
                if (d <= best)
                {
                    best = d;
                    found = h;
                }
            }
            if (found != null)
                return found;
        }
        return null;
    }

    /** Sets what the next print() calls render. */
    public void setPrintData(PrintData data)
    {
        m_printData = data;
    }

    // ---- painting ----

    /**
     * In a JViewport: the graph extent (and any size set, read in world units)
     * times the zoom, plus the fitToGraph margins.
     */
    public Dimension getPreferredSize()
    {
        if (!(getParent() instanceof JViewport) || m_graph == null)
            return super.getPreferredSize();
        Rectangle2D b = m_graph.bounds(m_layers);
        double w = Math.max(0, b.getMaxX());
        double h = Math.max(0, b.getMaxY());
        if (isPreferredSizeSet())
        {
            Dimension set = super.getPreferredSize();
            w = Math.max(w, set.width);
            h = Math.max(h, set.height);
        }
        return new Dimension((int) Math.ceil(w * m_zoom) + m_marginX, (int) Math.ceil(h * m_zoom) + m_marginY);
    }

    /**
     * Paints the background, the grid, the components of the view's layers
     * and the handles of the selected ones, relative to g's transform.
     */
    protected void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g.create();
        try
        {
            Rectangle clip = g2.getClipBounds();
            if (clip == null)
                clip = new Rectangle(0, 0, getWidth(), getHeight());
            g2.setColor(getBackground() != null ? getBackground() : Color.white);
            g2.fill(clip);
            if (m_antialiasing)
            {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }
            if (m_gridVisible)
                paintGrid(g2, clip);
            if (m_graph == null)
                return;
            AffineTransform at = g2.getTransform();
            g2.scale(m_zoom, m_zoom);
            paintGraph(g2);
            g2.setTransform(at);
            if (m_selectionDisplayed)
            {
                Object[] sel = m_graph.m_selection.toArray();
                for (int i = 0; i < sel.length; i++)
                {
                    LxComponent c = (LxComponent) sel[i];
                    if (!c.m_visible || !m_layers.shows(c))
                        continue;
                    g2.setColor(Color.black);
                    paintSelection(c, g2);
                }
            }
            if (m_band != null)
            {
                g2.setColor(Color.gray);
                g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] {3f, 3f}, 0f));
                g2.draw(m_band);
            }
        }
        finally
        {
            g2.dispose();
        }
    }

    /**
     * Paints the selection feedback of one selected component (its handles).
     * g is in view pixels.
     */
    public void paintSelection(LxComponent comp, Graphics2D g)
    {
        comp.paintHandles(g, 0, 0, m_zoom, m_zoom);
    }

    private void paintGrid(Graphics2D g, Rectangle clip)
    {
        double step = m_gridSize * m_zoom;
        if (step < 4)
            return;
        g.setColor(m_gridColor);
        int i0 = (int) Math.floor(clip.x / step), i1 = (int) Math.ceil((clip.x + clip.width) / step);
        int j0 = (int) Math.floor(clip.y / step), j1 = (int) Math.ceil((clip.y + clip.height) / step);
        for (int i = i0; i <= i1; i++)
        {
            int x = (int) Math.round(i * step);
            if (m_gridPolicy != 1)
            {
                g.drawLine(x, clip.y, x, clip.y + clip.height);
                continue;
            }
            for (int j = j0; j <= j1; j++)
                g.fillRect(x, (int) Math.round(j * step), 1, 1);
        }
        if (m_gridPolicy != 1)
        {
            for (int j = j0; j <= j1; j++)
            {
                int y = (int) Math.round(j * step);
                g.drawLine(clip.x, y, clip.x + clip.width, y);
            }
        }
    }

    /** Paints the visible components of the view's layers; g is in world units. */
    private void paintGraph(Graphics2D g)
    {
        Object[] comps = m_graph.m_components.toArray();
        for (int i = 0; i < comps.length; i++)
        {
            LxComponent c = (LxComponent) comps[i];
            if (!c.m_visible || !m_layers.shows(c))
                continue;
            Graphics2D gc = (Graphics2D) g.create();
            c.paintShape(gc);
            gc.dispose();
        }
    }

    // ---- printing ----

    /**
     * Renders page pageIndex of the print data: the graph is scaled to fit the
     * print bounds (keeping its aspect ratio), which are cut into pages of the
     * print data's imageable size, numbered row by row. The print data's own
     * page format (with its orientation) is applied.
     */
    public int print(Graphics g, PageFormat pf, int pageIndex)
    {
        if (m_printData == null || m_graph == null)
            return NO_SUCH_PAGE;
        PageFormat f = m_printData.m_format;
        double iw = f.getImageableWidth();
        double ih = f.getImageableHeight();
        Rectangle pb = (m_printData.m_bounds != null) ? m_printData.m_bounds
                                                      : new Rectangle(0, 0, (int) iw, (int) ih);
        int across = Math.max(1, (int) Math.round(pb.width / iw));
        int down = Math.max(1, (int) Math.round(pb.height / ih));
        if (pageIndex >= across * down)
            return NO_SUCH_PAGE;
        Graphics2D g2 = (Graphics2D) g.create();
        g2.transform(new AffineTransform(f.getMatrix()));
        g2.translate(f.getImageableX(), f.getImageableY());
        g2.clip(new Rectangle2D.Double(0, 0, iw, ih));
        g2.translate(-(pageIndex % across) * iw, -(pageIndex / across) * ih);
        Rectangle2D b = m_graph.bounds(m_layers);
        double sx = (b.getWidth() > 0) ? pb.width / b.getWidth() : Double.MAX_VALUE;
        double sy = (b.getHeight() > 0) ? pb.height / b.getHeight() : Double.MAX_VALUE;
        double s = Math.min(sx, sy);
        if (s == Double.MAX_VALUE)
            s = 1.0;
        g2.translate(pb.x, pb.y);
        g2.scale(s, s);
        g2.translate(-b.getX(), -b.getY());
        if (m_antialiasing)
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        paintGraph(g2);
        g2.dispose();
        return PAGE_EXISTS;
    }

    /**
     * What print() renders: a page format and the print bounds (points) that
     * the graph is fitted into, a whole number of imageable pages across and down.
     */
    public class PrintData
    {
        private PageFormat m_format;
        private Rectangle m_bounds;

        /**
         * @param view the view to print (this outer view is printed)
         * @param options unused by the stand-in (the callers pass null)
         * @param format page format, orientation included
         * @param bounds print area, imageable width x pages across by height x pages down
         */
        public PrintData(LxAbstractView view, Object options, PageFormat format, Rectangle bounds)
        {
            m_format = format;
            m_bounds = bounds;
        }

        /** @return the page format to print with */
        public PageFormat getPageFormat()
        {
            return m_format;
        }
    }

    // ---- built-in interaction ----

    private Point2D toWorld(Point p)
    {
        return new Point2D.Double(p.x / m_zoom, p.y / m_zoom);
    }

    private boolean isEditable()
    {
        return m_editMode == 2 && !m_linkMode;
    }

    /** Selects the hit component alone unless it is already selected (for popups). */
    private void selectForPopup(LxComponent hit)
    {
        if (isEditable() && hit != null && hit.m_selectable && !hit.m_selected)
        {
            m_graph.unselectAll();
            hit.setSelected(true);
        }
    }

    /**
     * Mouse handling registered before any listener of a subclass, so the
     * selection is up to date when the project's own listeners run. It
     * consumes nothing.
     */
    private class Interaction extends MouseAdapter
    {
        public void mousePressed(MouseEvent e)
        {
            m_pressWorld = null;
            m_pressed = null;
            m_dragging = false;
            m_band = null;
            if (m_graph == null || m_editMode == 3)
                return;
            if (isRequestFocusEnabled())
                requestFocusInWindow();
            Point2D w = toWorld(e.getPoint());
            LxComponent hit = m_graph.componentAt(w.getX(), w.getY(), m_selectionDistance / m_zoom,
                                                  m_layers, !isEditable());
            if (e.isPopupTrigger())
            {
                selectForPopup(hit);
                if (hit != null)
                    hit.fireMouse(3, new LxMouseEvent(hit, 0, 0));
                return;
            }
            m_pressWorld = w;
            m_lastWorld = w;
            m_pressed = hit;
            if (isEditable() && SwingUtilities.isLeftMouseButton(e))
            {
                boolean extend = e.isShiftDown() || e.isControlDown();
                if (hit != null && hit.m_selectable)
                {
                    if (extend)
                        hit.setSelected(!hit.m_selected);
                    else if (!hit.m_selected)
                    {
                        m_graph.unselectAll();
                        hit.setSelected(true);
                    }
                    if (hit.m_selected && hit.m_userMovable)
                    {
                        Rectangle2D b = hit.bounds();
                        m_anchorX = b.getCenterX();
                        m_anchorY = b.getCenterY();
                        m_movedX = 0;
                        m_movedY = 0;
                        m_dragging = true;
                    }
                }
                else
                {
                    if (!extend)
                        m_graph.unselectAll();
                    m_bandStart = e.getPoint();
                    m_band = new Rectangle(m_bandStart);
                }
            }
            if (hit != null)
            {
                hit.fireMouse(0, new LxMouseEvent(hit, 0, 0));
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
                {
                    final LxComponent dc = hit;
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            dc.fireMouse(2, new LxMouseEvent(dc, 0, 0));
                        }
                    });
                }
            }
        }

        public void mouseDragged(MouseEvent e)
        {
            if (m_graph == null || m_pressWorld == null)
                return;
            Point2D w = toWorld(e.getPoint());
            double dx = w.getX() - m_lastWorld.getX();
            double dy = w.getY() - m_lastWorld.getY();
            m_lastWorld = w;
            if (m_pressed != null)
                m_pressed.fireMouse(4, new LxMouseEvent(m_pressed, dx, dy));
            if (m_dragging && isEditable())
            {
                double tx = m_anchorX + w.getX() - m_pressWorld.getX();
                double ty = m_anchorY + w.getY() - m_pressWorld.getY();
                if (m_gridEnabled && m_gridSize > 0)
                {
                    tx = Math.rint(tx / m_gridSize) * m_gridSize;
                    ty = Math.rint(ty / m_gridSize) * m_gridSize;
                }
                double mx = tx - m_anchorX - m_movedX;
                double my = ty - m_anchorY - m_movedY;
                if (mx != 0 || my != 0)
                {
                    Object[] sel = m_graph.m_selection.toArray();
                    for (int i = 0; i < sel.length; i++)
                    {
                        LxComponent c = (LxComponent) sel[i];
                        if (c.m_userMovable && m_layers.shows(c))
                            c.translate(mx, my);
                    }
                    m_movedX += mx;
                    m_movedY += my;
                    m_graph.repaintViews(false);
                }
            }
            else if (m_band != null)
            {
                m_band = new Rectangle(m_bandStart);
                m_band.add(e.getPoint());
                repaint();
            }
        }

        public void mouseReleased(MouseEvent e)
        {
            if (m_graph == null || m_editMode == 3)
                return;
            if (e.isPopupTrigger())
            {
                Point2D w = toWorld(e.getPoint());
                LxComponent hit = m_graph.componentAt(w.getX(), w.getY(), m_selectionDistance / m_zoom,
                                                      m_layers, !isEditable());
                selectForPopup(hit);
                if (hit != null)
                    hit.fireMouse(3, new LxMouseEvent(hit, 0, 0));
            }
            if (m_pressWorld == null)
                return;
            LxComponent pressed = m_pressed;
            m_pressed = null;
            m_pressWorld = null;
            if (m_band != null)
            {
                Rectangle2D r = new Rectangle2D.Double(m_band.x / m_zoom, m_band.y / m_zoom,
                                                       m_band.width / m_zoom, m_band.height / m_zoom);
                m_band = null;
                if (r.getWidth() > 0 && r.getHeight() > 0)
                {
                    Object[] comps = m_graph.m_components.toArray();
                    for (int i = 0; i < comps.length; i++)
                    {
                        LxComponent c = (LxComponent) comps[i];
                        Rectangle2D b = c.bounds();
                        if (c.m_visible && m_layers.shows(c) && r.contains(b.getMinX(), b.getMinY())
                            && r.contains(b.getMaxX(), b.getMaxY()))
                            c.setSelected(true);
                    }
                }
                repaint();
            }
            if (m_dragging)
            {
                m_dragging = false;
                m_graph.repaintViews(true);
            }
            if (pressed != null)
                pressed.fireMouse(1, new LxMouseEvent(pressed, 0, 0));
        }
    }
}
