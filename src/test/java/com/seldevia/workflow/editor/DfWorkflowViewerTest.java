package com.seldevia.workflow.editor;

import static com.seldevia.workflow.editor.EditorFixture.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.loox.jloox.LxComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JViewport;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * The diagram through the editor's own view (issue 3): selection in the view
 * reaches the editor, dragged nodes take their flow ends along, alignment
 * lines nodes up, zoom scales what is painted.
 */
public class DfWorkflowViewerTest
{
    static boolean enabled(String menuKey)
    {
        return menuItem(menuKey).isEnabled();
    }

    @AfterClass
    public static void detachEditor() throws Exception
    {
        detach();
    }

    @Test
    public void selectionInTheViewReachesTheEditor() throws Exception
    {
        final DfEditorWorkflowProcess p = newTemplate();
        onEdt(() ->
        {
            DfActivityUI a = addFromPalette(0, 250, 150);
            DfActivityUI b = addFromPalette(1, 450, 150);
            DfLinkUI flow = drawFlow(a, b);

            click(a, 0);
            assertArrayEquals(new Object[] {a}, p.getViewer().getGraph().getSelectedObjects());
            assertTrue(enabled("DF_WF_MENU_EDIT_COPY") && enabled("DF_WF_MENU_DELETE")
                    && enabled("DF_WF_MENU_INSPECT_ACTIVITIES"));
            assertFalse(enabled("DF_WF_MENU_ALIGNMENT") || enabled("DF_WF_MENU_INSPECT_FLOWS"));
            click(b, InputEvent.SHIFT_DOWN_MASK);
            assertTrue(enabled("DF_WF_MENU_ALIGNMENT"));
            click(flow, 0);
            assertArrayEquals(new Object[] {flow}, p.getViewer().getGraph().getSelectedObjects());
            assertTrue(enabled("DF_WF_MENU_INSPECT_FLOWS"));
            assertFalse(enabled("DF_WF_MENU_INSPECT_ACTIVITIES") || enabled("DF_WF_MENU_ALIGNMENT"));
            // a click on empty canvas clears the selection
            mouse(p.getViewer(), MouseEvent.MOUSE_PRESSED, 350, 400, 0);
            mouse(p.getViewer(), MouseEvent.MOUSE_RELEASED, 350, 400, 0);
            assertEquals(0, p.getViewer().getGraph().getSelectedObjectCount());
            assertFalse(enabled("DF_WF_MENU_DELETE") || enabled("DF_WF_MENU_INSPECT_FLOWS"));
        });
    }

    @Test
    public void draggedNodeTakesItsFlowEndAlong() throws Exception
    {
        final DfEditorWorkflowProcess p = newTemplate();
        onEdt(() ->
        {
            DfActivityUI a = addFromPalette(0, 250, 150);
            DfActivityUI b = addFromPalette(1, 450, 150);
            DfLinkUI flow = drawFlow(a, b);
            int last = flow.getPathPointCount() - 1;
            Point2D from = flow.getPathPoint(0);

            DfWorkflowViewer v = p.getViewer();
            mouse(v, MouseEvent.MOUSE_PRESSED, 250, 150, 0);
            mouse(v, MouseEvent.MOUSE_DRAGGED, 300, 180, 0);
            mouse(v, MouseEvent.MOUSE_DRAGGED, 350, 210, 0);
            mouse(v, MouseEvent.MOUSE_RELEASED, 350, 210, 0);

            assertEquals(350, a.getCenterX(), 0);
            assertEquals(210, a.getCenterY(), 0);
            assertEquals(150, b.getCenterY(), 0);
            assertFalse(touches(a, from));
            assertTrue(touches(a, flow.getPathPoint(0)));
            assertTrue(touches(b, flow.getPathPoint(last)));
        });
    }

    @Test
    public void alignLinesSelectedActivitiesUp() throws Exception
    {
        final DfEditorWorkflowProcess p = newTemplate();
        onEdt(() ->
        {
            DfActivityUI a = addFromPalette(0, 250, 150);
            DfActivityUI b = addFromPalette(1, 450, 280);
            DfLinkUI flow = drawFlow(a, b);
            click(a, 0);
            click(b, InputEvent.SHIFT_DOWN_MASK);

            s_editor.align(1, 0); // left edges
            assertEquals(a.getX(), b.getX(), 0);
            assertEquals(280, b.getCenterY(), 0);
            s_editor.align(0, 3); // vertical centres
            assertEquals(a.getCenterY(), b.getCenterY(), 0);
            assertEquals(a.getX(), b.getX(), 0);
            // the flow still runs from a to b
            assertTrue(touches(a, flow.getPathPoint(0)));
            assertTrue(touches(b, flow.getPathPoint(flow.getPathPointCount() - 1)));
        });
    }

    @Test
    public void zoomScalesThePaintedGraph() throws Exception
    {
        final DfEditorWorkflowProcess p = newTemplate();
        onEdt(() ->
        {
            DfWorkflowViewer v = p.getViewer();
            menuItem("DF_WF_MENU_ZOOM_100").doClick();
            Dimension size100 = v.getPreferredSize();
            int painted100 = paintedWidth(v, size100);
            menuItem("DF_WF_MENU_ZOOM_200").doClick();
            assertEquals(2.0, v.getZoomFactor(), 0);
            Dimension size200 = v.getPreferredSize();
            assertEquals(2 * size100.width, size200.width, 2);
            assertEquals(2 * size100.height, size200.height, 2);
            assertEquals(2 * painted100, paintedWidth(v, size200), 0.05 * painted100);
            menuItem("DF_WF_MENU_ZOOM_100").doClick();
        });
    }

    @Test
    public void refusedPolylineFlowLeavesNoFlowAndNoHighlight() throws Exception
    {
        final DfEditorWorkflowProcess p = newTemplate();
        onEdt(() ->
        {
            DfActivityUI a = addFromPalette(0, 250, 150);
            DfStartActivityUI start = p.getStartActivityUI();
            assertNull(drawFlow(DfWorkflowEditor.VIEWER_POLYLINK_MODE, a, start));
            assertEquals(Arrays.asList(DfWorkflowEditor.getResourceString("DF_WF_LINK_TO_INITIATE_MSG")), s_messages);
            assertEquals(0, p.getProcess().getAllProcessLinks().size());
            assertFalse(start.isSelected());
        });
    }

    @Test
    public void fitAllShowsEveryNode() throws Exception
    {
        final DfEditorWorkflowProcess p = newTemplate();
        onEdt(() -> addFromPalette(0, 1400, 150));
        onEdt(() -> menuItem("DF_WF_MENU_ZOOM_TO_FIT").doClick());
        onEdt(() ->
        {
            DfWorkflowViewer v = p.getViewer();
            Rectangle shown = ((JViewport) v.getParent()).getViewRect();
            double z = v.getZoomFactor();
            for (LxComponent c : v.getGraph().getComponents())
                if (c instanceof DfActivityUI)
                    assertTrue(shown.contains(new Rectangle2D.Double(c.getX() * z, c.getY() * z,
                            c.getWidth() * z, c.getHeight() * z)));
        });
    }

    /** @return whether p is on or in the node's box (image and label) */
    static boolean touches(LxComponent node, Point2D p)
    {
        double w = 2 * (node.getCenterX() - node.getX()), h = 2 * (node.getCenterY() - node.getY());
        return new Rectangle2D.Double(node.getX() - 0.5, node.getY() - 0.5, w + 1, h + 1).contains(p);
    }

    /** @return the x just past the right-most pixel the view paints that is not background */
    static int paintedWidth(DfWorkflowViewer v, Dimension size)
    {
        BufferedImage img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        v.setSize(size);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, size.width, size.height);
        v.paint(g);
        g.dispose();
        for (int x = size.width - 1; x >= 0; x--)
            for (int y = 0; y < size.height; y++)
                if ((img.getRGB(x, y) & 0xffffff) != 0xffffff)
                    return x + 1;
        return 0;
    }
}
