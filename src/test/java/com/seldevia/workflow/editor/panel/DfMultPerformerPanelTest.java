/*
 * Checks that the sequential performers page of the performer wizard removes the exact row the
 * user selected when a name is listed twice. The panel is built on the event thread from a real
 * editor and loaded with a duplicate name, and the names left after Remove are copied out for the
 * assertion once invokeAndWait returns.
 */
package com.seldevia.workflow.editor.panel;

import static org.junit.Assert.assertEquals;

import com.seldevia.workflow.editor.DfActivityEditor;
import com.seldevia.workflow.editor.DfWorkflowEditor;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The sequential performers page of the performer wizard.
 */
public class DfMultPerformerPanelTest
{
    /** Remove takes out the selected row, not the first row of the same name. */
    @Test
    public void removeTakesOutTheSelectedCopyOfANameListedTwice() throws Exception
    {
        // Set before the editor is constructed inside invokeAndWait below, the same way
        // EditorFixture sets it.
        System.setProperty("wfde.user.prefs", "off");
        // the editor's warning that no Unicode font is found is closed
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            // Any dialog that opens is disposed, not only the font warning, so a box raised while
            // the editor is built cannot stall the step on the event thread.
            if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof Dialog)
                ((Dialog) e.getSource()).dispose();
        }, AWTEvent.WINDOW_EVENT_MASK);
        // Filled inside invokeAndWait, so it is complete by the time the assertion on the test
        // thread reads it.
        final Vector left = new Vector();
        SwingUtilities.invokeAndWait(() -> {
            DfWorkflowEditor editor = new DfWorkflowEditor(new JFrame(), null, new Properties(), false, null);
            DfMultUserGroupPanel panel = (DfMultUserGroupPanel) new DfPerformerInfoWizard(
                new DfPerformerPanel(new DfActivityEditor(editor))).buildMultUserGroupPanel();
            // Indexes 0 and 2 both hold tuser1; selecting index 2 means a removal that took the
            // first match by name would leave dmadmin, tuser1 instead of the expected tuser1,
            // dmadmin.
            panel.loadActivityInfo(new Vector(Arrays.asList("tuser1", "dmadmin", "tuser1")), false);
            panel.m_selectedList.setSelectedIndex(2);
            panel.m_removeButton.doClick();
            left.addAll(panel.getSelectedNames());
        });
        assertEquals(Arrays.asList("tuser1", "dmadmin"), left);
    }
}
