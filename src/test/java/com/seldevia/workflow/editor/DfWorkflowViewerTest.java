/*
 * Checks the diagram through the editor's own viewer: mouse selection drives which Edit, Alignment
 * and Inspect menu items are enabled, the zoom items set the zoom factor, and Fit brings each
 * activity into the viewport. It also checks that a flow drawn into the Initiate node is refused
 * and leaves no link or highlight, and what Delete keeps when End is selected. Each test starts
 * from newTemplate and uses EditorFixture's mouse, click and drawFlow helpers; detachEditor runs
 * once after the class.
 */
package com.seldevia.workflow.editor;

import static com.seldevia.workflow.editor.EditorFixture.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.loox.jloox.LxComponent;
import com.seldevia.workflow.model.DfActivityModel;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import javax.swing.JViewport;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * The diagram through the editor's own view: selection in the view
 * reaches the editor, the zoom menu sets the view's zoom factor, Fit shows every
 * node, a refused flow leaves nothing behind.
 */
public class DfWorkflowViewerTest
{
    /**
     * Menu state is the observable effect of the view's selection reaching the editor.
     */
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
            // A single activity enables copy, delete and activity inspection. Alignment needs two
            // or more nodes, and flow inspection needs a flow.
            assertTrue(enabled("DF_WF_MENU_EDIT_COPY") && enabled("DF_WF_MENU_DELETE")
                    && enabled("DF_WF_MENU_INSPECT_ACTIVITIES"));
            assertFalse(enabled("DF_WF_MENU_ALIGNMENT") || enabled("DF_WF_MENU_INSPECT_FLOWS"));
            // Shift extends the selection, so a and b are both selected and Alignment becomes
            // available.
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
    public void zoomMenuSetsTheZoomFactor() throws Exception
    {
        final DfEditorWorkflowProcess p = newTemplate();
        onEdt(() ->
        {
            menuItem("DF_WF_MENU_ZOOM_200").doClick();
            assertEquals(2.0, p.getViewer().getZoomFactor(), 0);
            menuItem("DF_WF_MENU_ZOOM_100").doClick();
            assertEquals(1.0, p.getViewer().getZoomFactor(), 0);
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
            // Flows into Initiate are refused, so drawFlow returns null and shows the Initiate
            // message.
            assertNull(drawFlow(DfWorkflowEditor.VIEWER_POLYLINK_MODE, a, start));
            assertEquals(Arrays.asList(DfWorkflowEditor.getResourceString("DF_WF_LINK_TO_INITIATE_MSG")), s_messages);
            assertEquals(0, p.getProcess().getAllProcessLinks().size());
            // The target highlighted during the drag must be cleared after the refusal.
            assertFalse(start.isSelected());
        });
    }

    @Test
    public void fitAllShowsEveryNode() throws Exception
    {
        final DfEditorWorkflowProcess p = newTemplate();
        // At x = 1400 the node lies far right of the other nodes, giving Fit something to bring
        // into view. Placing, fitting and measuring are separate onEdt steps.
        onEdt(() -> addFromPalette(0, 1400, 150));
        onEdt(() -> menuItem("DF_WF_MENU_ZOOM_TO_FIT").doClick());
        onEdt(() ->
        {
            DfWorkflowViewer v = p.getViewer();
            Rectangle shown = ((JViewport) v.getParent()).getViewRect();
            double z = v.getZoomFactor();
            // Node bounds are in diagram units, so they are scaled by z before the comparison with
            // the viewport rectangle. At z = 0.5, a node at x 1400 is expected at 700.
            for (LxComponent c : v.getGraph().getComponents())
                if (c instanceof DfActivityUI)
                    assertTrue(shown.contains(new Rectangle2D.Double(c.getX() * z, c.getY() * z,
                            c.getWidth() * z, c.getHeight() * z)));
        });
    }

    /** Delete leaves Initiate and End: the activity flowing into a selected End keeps its conditional routing. */
    @Test
    public void deleteWithEndSelectedLeavesEndAndTheRoutingIntoIt() throws Exception
    {
        final DfEditorWorkflowProcess p = newTemplate();
        // An array, because the lambdas cannot assign to a local variable but later steps need the
        // nodes.
        final DfActivityUI[] nodes = new DfActivityUI[2];
        onEdt(() ->
        {
            nodes[0] = addFromPalette(0, 250, 150);
            nodes[1] = addFromPalette(1, 450, 300);
            drawFlow(p.getStartActivityUI(), nodes[0]);
            drawFlow(nodes[0], nodes[1]);
            drawFlow(nodes[1], p.getEndActivityUI());
            ((DfActivityModel) nodes[0].getModel()).setTransitionType(2);
            ((DfActivityModel) nodes[1].getModel()).setTransitionType(2);
            // End and nodes[0] are selected, while nodes[1] is not.
            click(p.getEndActivityUI(), 0);
            click(nodes[0], InputEvent.SHIFT_DOWN_MASK);
            menuItem("DF_WF_MENU_DELETE").doClick();
        });
        onEdt(() ->
        {
            // Only nodes[1] remains among the process activities. End survives despite being
            // selected, and nodes[0] is removed along with its two flows.
            assertEquals(Arrays.asList(nodes[1].getModel()), p.getProcess().getAllProcessActivities());
            assertEquals(2, ((DfActivityModel) nodes[1].getModel()).getTransitionType());
            // The one remaining link is nodes[1] to End, so nodes[1] keeps transition type 2.
            assertEquals(1, p.getProcess().getAllProcessLinks().size());
        });
    }
}
