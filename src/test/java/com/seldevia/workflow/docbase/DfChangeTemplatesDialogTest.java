/*
 * Drives the Activities palette's change dialog on the Swing event thread and checks what it adds
 * to the palette. The test starts from a fresh docbase, signs in as dmadmin and saves the
 * newTemplate process into /Templates/Workflow. It then finds the palette on the first tab of the
 * editor's window, clicks the first button of that tab, types the folder into the dialog and
 * presses its OK button. The tab title, the text of each closed box and the palette labels are
 * gathered into a Vector inside the event-thread block and asserted afterwards on the test thread.
 */
package com.seldevia.workflow.docbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.editor.DfTemplatePalette;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.graphics.LabeledNodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The palette's Change... button: its dialog puts the activity templates of a docbase folder on the
 * Activities palette.
 */
public class DfChangeTemplatesDialogTest
{
    /**
     * freshDocbase is called inside the test, so this puts back the docbase folder, the box closer
     * and the factory managers after each test.
     */
    @After
    public void restore()
    {
        DocbaseTestSupport.restore();
    }

    /** @return the first component of a class (and button text, if not null) under c, depth first */
    private static Component find(Container c, Class type, String text)
    {
        for (Component child : c.getComponents())
        {
            // The text check casts to JButton, so a non-null text only works when type is JButton
            // or a subclass of it.
            if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText())))
                return child;
            Component found = child instanceof Container ? find((Container) child, type, text) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * The result follows component order, and every component of the graph must be a
     * LabeledNodeGroup, or the cast fails.
     */
    private static Vector labels(DfTemplatePalette palette)
    {
        Vector v = new Vector();
        for (int i = 0; i < palette.getGraph().getComponentCount(); i++)
            v.addElement(((LabeledNodeGroup) palette.getGraph().getComponent(i)).getLabel());
        return v;
    }

    @Test
    public void changeFillsTheActivitiesPaletteFromAFolder() throws Exception
    {
        DocbaseTestSupport.freshDocbase();
        assertTrue(DocbaseTestSupport.login("dmadmin"));
        final DfWorkflowEditor editor = DocbaseTestSupport.editor();
        DocbaseTestSupport.templateMgr().saveProcessAs(DocbaseTestSupport.newTemplate(), "Contract approval", false,
            "/Templates/Workflow", false, null);
        final Vector before = new Vector();
        final Vector seen = new Vector();
        // The lambda cannot assign locals, so its results go out through the final Vectors that
        // were declared above it.
        SwingUtilities.invokeAndWait(() -> {
            // the editor's main panel (what start() puts in the frame) holds the palettes
            Component main = editor.getWorkflowViewer();
            // The search climbs to the top container so that find covers the whole window and not
            // only the viewer.
            while (main.getParent() != null)
                main = main.getParent();
            JTabbedPane tabs = (JTabbedPane) find((Container) main, JTabbedPane.class, null);
            seen.addElement(tabs.getTitleAt(0));
            Container panel = (Container) tabs.getComponentAt(0);
            DfTemplatePalette palette = (DfTemplatePalette) find(panel, DfTemplatePalette.class, null);
            before.addAll(labels(palette));
            // Drops the boxes left by the login and the save, so the next takeBoxes holds only the
            // dialog.
            DocbaseTestSupport.takeBoxes();
            // the modal dialog opens (the support closes it as it opens); fill it and press OK
            ((JButton) find(panel, JButton.class, null)).doClick();
            // The support disposes the modal dialog as soon as it opens, so doClick returns. The
            // dialog is still reachable through getChangeDialog, so its field and OK button can be
            // used afterwards.
            seen.addElement(DocbaseTestSupport.takeBoxes());
            ((JTextField) find(palette.getChangeDialog(), JTextField.class, null)).setText("/Templates/Workflow");
            ((JButton) find(palette.getChangeDialog(), JButton.class,
                DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"))).doClick();
            seen.addElement(DocbaseTestSupport.takeBoxes());
            seen.addElement(labels(palette));
        });
        // The results sit at fixed indices: 0 is the tab title, 1 is the dialog's box, 2 is the
        // result box and 3 is the labels.
        assertEquals(DfWorkflowEditor.getResourceString("DF_WF_TAB_ACTIVITIES"), seen.elementAt(0));
        String title = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_CHANGE_PALETTE_TITLE"),
            DfWorkflowEditor.getResourceString("DF_WF_ACT_ACTIVITY"), null, null);
        // startsWith is used because the box text is the title followed by the label and field
        // text collected from the dialog.
        assertTrue((String) seen.elementAt(1), ((String) seen.elementAt(1)).startsWith(title));
        // the docbase activities join the file entries, which "remove existing" keeps
        assertTrue((String) seen.elementAt(2), ((String) seen.elementAt(2)).contains("0 template(s) removed, 3 template(s) added"));
        // The test expects the three docbase activities appended in name order after the labels
        // that were already there.
        Vector expected = new Vector(before);
        expected.addAll(Arrays.asList("Draft", "Publish", "Review"));
        assertEquals(expected, seen.elementAt(3));
    }
}
