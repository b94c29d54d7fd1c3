/*
 * Shows a scaled-down view, at zoom 0.1, of another viewer's Graph, with a draggable translucent
 * Porthole rectangle on layer 1 marking the visible area. When a drag of the porthole ends,
 * portholePanned scrolls the main viewer's JViewport to the porthole's position. The main viewer
 * can reposition the porthole through setPortholeArea, and these calls are ignored while a pan is
 * in progress. As a container listener on the shared graph, the navigator calls lower on the
 * porthole after every add or remove.
 */
package com.seldevia.workflow.graphics;

import com.seldevia.workflow.editor.DfWorkflowViewer;
import com.loox.jloox.LxAbstractRectangle;
import com.loox.jloox.LxContainerEvent;
import com.loox.jloox.LxContainerListener;
import com.loox.jloox.LxLayers;
import com.loox.jloox.LxMouseEvent;
import com.loox.jloox.LxMouseListener;
import com.loox.jloox.LxMouseMotionListener;

import java.awt.Point;

import javax.swing.JViewport;

public class Navigator extends EditViewer implements LxContainerListener
{
    private Porthole m_porthole;
    private EditViewer m_viewer;
    private boolean m_isPanning = false;

    public Navigator(EditViewer viewer)
    {
        super(true);
        m_viewer = viewer;
        Graph g = (Graph) m_viewer.getGraph();
        // This calls super.setGraph directly because the override below first detaches the
        // porthole and listener from a current graph.
        super.setGraph(g);
        this.setZoomFactor(0.1);
        this.setEditMode(1);
        this.setSelectionDisplayed(false);
        LxLayers layers = new LxLayers();
        layers.setLayer(0, true);
        layers.setLayer(1, true);
        this.setLayers(layers);
        createPorthole();
        g.add(m_porthole);
        g.addContainerListener(this);
    }

    /**
     * The order matters: the listener and porthole are detached from the old graph, then a fresh
     * porthole is created and attached to the new one.
     */
    public void setGraph(Graph g)
    {
        Graph currentGraph = (Graph) getGraph();
        currentGraph.removeContainerListener(this);
        currentGraph.remove(m_porthole);
        super.setGraph(g);
        createPorthole();
        g.add(m_porthole);
        g.addContainerListener(this);
    }

    public void addPortholeObject()
    {
        Graph g = (Graph) getGraph();
        if (g.getComponentIndex(m_porthole) == -1)
            g.add(m_porthole);
    }

    public void removePortholeObject()
    {
        Graph g = (Graph) getGraph();
        if (g.getComponentIndex(m_porthole) != -1)
            g.remove(m_porthole);
    }

    /**
     * Sizes of zero or less keep the porthole's current width or height.
     */
    public void setPortholeArea(java.awt.geom.Rectangle2D rect, java.awt.Point pos,
                                java.awt.Dimension ps)
    {
        // Position updates that arrive while portholePanned is moving the viewport are dropped.
        if (m_isPanning)
            return;
        m_porthole.setX(pos.getX());
        m_porthole.setY(pos.getY());
        if (ps.width > 0)
            m_porthole.setWidth(ps.getWidth());
        if (ps.height > 0)
            m_porthole.setHeight(ps.getHeight());
    }

    /**
     * Only acts when the porthole belongs to the current graph. componentRemoved below does the
     * same.
     */
    public void componentAdded(LxContainerEvent e)
    {
        Graph g = (Graph) getGraph();
        if (g == null)
            return;
        if (g.getComponentIndex(m_porthole) != -1)
        {
            g.lower(m_porthole);
        }
    }

    public void componentRemoved(LxContainerEvent e)
    {
        Graph g = (Graph) getGraph();
        if (g == null)
            return;
        if (g.getComponentIndex(m_porthole) != -1)
        {
            g.lower(m_porthole);
        }
    }

    public void componentRestacked(LxContainerEvent e)
    {
    }

    /**
     * The porthole exists only on layer 1, and it can be dragged but neither resized nor selected.
     */
    private void createPorthole()
    {
        m_porthole = new Porthole();
        m_porthole.setLayer(0, false);
        m_porthole.setLayer(1, true);
        m_porthole.setUserMovable(true);
        m_porthole.setUserResizable(false);
        m_porthole.setSelectable(false);
    }

    /**
     * Does nothing if the navigator has no parent. Only a DfWorkflowViewer is scrolled, and its
     * parent must be a JViewport or the cast throws. The porthole's world top-left corner is
     * converted to the main viewer's screen coordinates and then used as the view position.
     */
    protected void portholePanned()
    {
        if (this.getParent() == null)
            return;
        m_isPanning = true;
        if (m_viewer instanceof DfWorkflowViewer)
        {
            DfWorkflowViewer v = (DfWorkflowViewer) m_viewer;
            JViewport vp = (JViewport) v.getParent();
            Point np = new Point();
            np.setLocation(m_porthole.getX(), m_porthole.getY());
            Point onp = new Point();
            v.worldToScreen(np, onp);
            vp.setViewPosition(onp);
        }
        m_isPanning = false;
    }

    class Porthole extends LxAbstractRectangle implements LxMouseListener, LxMouseMotionListener
    {
        public Porthole()
        {
            super();
            this.setLocation(10.0, 10.0);
            setSize(400.0, 400.0);
            setLineThickness(10.0f);
            setPaint(java.awt.Color.white);
            setLineColor(java.awt.Color.black);
            setTransparency(0.5f);
            setOpaque(true);
            addMouseListener(this);
            addMouseMotionListener(this);
        }

        public void mouseDoubleClicked(LxMouseEvent ae)
        {
        }

        public void mousePopup(LxMouseEvent ae)
        {
        }

        public void mousePressed(LxMouseEvent ae)
        {
        }

        public void mouseReleased(LxMouseEvent ae)
        {
            portholePanned();
        }

        /**
         * Moves by the drag delta and clamps at zero. For example, x=5 with a delta of -12 gives
         * -7, which becomes 0.
         */
        public void mouseDragged(LxMouseEvent ae)
        {
            double nx = getX() + ae.getDeltaX();
            double ny = getY() + ae.getDeltaY();
            nx = Math.max(nx, 0);
            ny = Math.max(ny, 0);
            setX(nx);
            setY(ny);
        }
    }
}
