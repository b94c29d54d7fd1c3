/*
 * Drives the workflow editor's Swing window and inspector dialogs end to end, running each check
 * on the event thread through the EditorFixture helpers. The tests share one static editor and
 * frame, so each canvas test calls newTemplate first and the class detaches the editor once all
 * tests finish. The helpers below find components by walking the container tree and matching
 * labels through the editor's resource bundle, so the tests follow the bundle rather than literal
 * text.
 */
package com.seldevia.workflow.editor;

import static com.seldevia.workflow.editor.EditorFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seldevia.workflow.editor.panel.DfLabelFontPanel;
import com.seldevia.workflow.editor.panel.DfLinkShowLabelPanel;
import com.seldevia.workflow.editor.panel.DfLinkStylePanel;
import com.seldevia.workflow.editor.panel.DfTimerPanel;
import com.seldevia.workflow.graphics.LabeledNodeGroup;
import com.seldevia.workflow.graphics.Link;
import com.seldevia.workflow.model.DfActivityModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * The editor's window and inspectors. The palette's "Change..."
 * dialog is not covered: it lists the docbase's templates.
 */
public class DfWorkflowEditorTest
{
    /** @return the components of class k under c, depth first */
    static Vector all(Component c, Class k)
    {
        // Matches are collected parent before children, and c itself counts when it matches;
        // callers depend on this order when they pick elements by index. No match gives an empty
        // vector.
        Vector v = new Vector();
        if (k.isInstance(c))
            v.addElement(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                v.addAll(all(child, k));
        return v;
    }

    /** @return the button under c labelled with the editor bundle string of key */
    public static AbstractButton button(Component c, String key)
    {
        // Returns the first match in depth-first order. The AssertionError carries the key, so a
        // failing test names the missing label.
        for (Object b : all(c, AbstractButton.class))
            if (DfWorkflowEditor.getResourceString(key).equals(((AbstractButton) b).getText()))
                return (AbstractButton) b;
        throw new AssertionError(key);
    }

    /** @return the labels of the entries of a palette file of the given type (A or P) */
    static Vector entries(String file, String type) throws Exception
    {
        // Keeps the second comma-separated field of each line starting with the type and a comma,
        // so a line "A,x,y" yields "x". The prefix includes the comma, so a longer type such as
        // "AB" does not match "A". If the resource is absent, getResourceAsStream returns null and
        // the reader constructor throws.
        Vector v = new Vector();
        BufferedReader r = new BufferedReader(new InputStreamReader(
                DfWorkflowEditorTest.class.getResourceAsStream("/palette/" + file), "UTF-8"));
        for (String line = r.readLine(); line != null; line = r.readLine())
            if (line.startsWith(type + ","))
                v.addElement(line.split(",")[1]);
        r.close();
        return v;
    }

    static Vector labels(DfTemplatePalette palette)
    {
        Vector v = new Vector();
        // Labels come in component index order, which the test compares with the file's order.
        // Every node in the palette graph is assumed to be a LabeledNodeGroup.
        for (int i = 0; i < palette.getGraph().getComponentCount(); i++)
            v.addElement(((LabeledNodeGroup) palette.getGraph().getComponent(i)).getLabel());
        return v;
    }

    @AfterClass
    public static void detachEditor() throws Exception
    {
        // The editor is static and shared by all tests, so it is released only once, after the
        // last test.
        detach();
    }

    @Test
    public void mainWindowHasMenusToolbarsAndPalettes() throws Exception
    {
        final DfWorkflowEditor ed = editor();
        // The palette files are read on the test thread, before the event-thread block.
        final Vector activities = entries("activity.txt", "A");
        final Vector processes = entries("process.txt", "P");
        onEdt(() ->
        {
            JMenuBar mb = s_frame.getJMenuBar();
            String[] menus = {"DF_WF_MENU_FILE", "DF_WF_MENU_EDIT", "DF_WF_MENU_VIEW", "DF_WF_MENU_TOOLS",
                    "DF_WF_MENU_ACTION", "DF_WF_MENU_HELP"};
            // Both the count and the order of the menus must match.
            assertEquals(menus.length, mb.getMenuCount());
            for (int i = 0; i < menus.length; i++)
            {
                assertEquals(DfWorkflowEditor.getResourceString(menus[i]), mb.getMenu(i).getText());
                assertTrue(mb.getMenu(i).getItemCount() > 0);
            }
            // four toolbars whose buttons show their images; Alignment shows on demand
            Vector bars = all(s_frame, JToolBar.class);
            assertEquals(4, bars.size());
            for (Object bar : bars)
                for (Component b : ((JToolBar) bar).getComponents())
                    if (b instanceof AbstractButton)
                        assertTrue(((AbstractButton) b).getIcon().getIconWidth() > 0);
            // Index 2 relies on the depth-first order of all(): the Alignment toolbar is the third
            // one found.
            JToolBar align = (JToolBar) bars.elementAt(2);
            assertEquals(DfWorkflowEditor.getResourceString("DF_WF_MENU_TOOLBAR_ALIGNMENT"), align.getName());
            assertFalse(align.isVisible());
            menuItem("DF_WF_MENU_TOOLBAR_ALIGNMENT").doClick();
            assertTrue(align.isVisible());
            // The second click hides the toolbar again, so later tests see the window as it
            // started.
            menuItem("DF_WF_MENU_TOOLBAR_ALIGNMENT").doClick();

            JTabbedPane tabs = ed.m_tabbedPane;
            assertEquals(DfWorkflowEditor.getResourceString("DF_WF_TAB_ACTIVITIES"), tabs.getTitleAt(0));
            assertEquals(DfWorkflowEditor.getResourceString("DF_WF_TAB_WORKFLOW"), tabs.getTitleAt(1));
            assertEquals(activities, labels(ed.m_activityPalette));
            assertEquals(processes, labels(ed.m_processPalette));
        });
    }

    @Test
    public void activityInspectorOpensEveryTabAndDisplaySetsTheLabelFont() throws Exception
    {
        // Starts from an empty template so that earlier tests' nodes don't interfere.
        newTemplate();
        onEdt(() ->
        {
            DfActivityUI a = addFromPalette(0, 250, 150);
            click(a, 0);
            menuItem("DF_WF_MENU_INSPECT_ACTIVITIES").doClick();
            DfActivityEditor insp = s_editor.getActivityEditor();
            assertTrue(insp.getWindow().isVisible());
            assertEquals("Manual Task", insp.m_nameTextField.getText());
            JTabbedPane tabs = insp.m_activityTabbedPane;
            String[] keys = {"DF_WF_ACT_PERFORMER", "DF_WF_ACT_DEFINITION", "DF_WF_ACT_TRIGGER",
                    "DF_WF_ACT_NOTIFICATION", "DF_WF_ACT_TRANSITION", "DF_WF_ACT_DISPLAY"};
            assertEquals(keys.length, tabs.getTabCount());
            for (int i = 0; i < keys.length; i++)
            {
                // A tab's component only shows once it is selected, so each tab is selected before
                // isShowing is checked.
                tabs.setSelectedIndex(i);
                assertEquals(DfWorkflowEditor.getResourceString(keys[i]), tabs.getTitleAt(i));
                assertTrue(tabs.getComponentAt(i).isShowing());
            }
            // Tab 5 is Display. The second combo box under the font panel, in depth-first order,
            // is the one whose "20" becomes the label's point size.
            Component font = (Component) all(tabs.getComponentAt(5), DfLabelFontPanel.class).firstElement();
            ((JComboBox) all(font, JComboBox.class).elementAt(1)).setSelectedItem("20");
            button(font, "DF_WF_FONT_BOLD_LABEL").doClick();
            insp.m_okBtn.doClick();

            assertFalse(insp.getWindow().isVisible());
            assertEquals(20, a.getLabelFont().getSize());
            // The style must equal BOLD exactly, so the label starts out neither bold nor italic,
            // and clicking the button switches bold on.
            assertEquals(Font.BOLD, a.getLabelFont().getStyle());
        });
    }

    @Test
    public void flowInspectorDisplaySetsStyleLabelAndFont() throws Exception
    {
        newTemplate();
        onEdt(() ->
        {
            DfActivityUI a = addFromPalette(0, 250, 150);
            // The two activities sit at different points so that the flow between them is a real
            // segment.
            DfActivityUI b = addFromPalette(1, 450, 250);
            DfLinkUI flow = drawFlow(a, b);
            click(flow, 0);
            menuItem("DF_WF_MENU_INSPECT_FLOWS").doClick();
            DfLinkEditor insp = s_editor.getLinkEditor();
            assertTrue(insp.getWindow().isVisible());
            JTabbedPane tabs = insp.m_linkTabbedPane;
            assertEquals(DfWorkflowEditor.getResourceString("DF_WF_PACKAGES_LABEL"), tabs.getTitleAt(0));
            assertEquals(DfWorkflowEditor.getResourceString("DF_WF_DISPLAY_LABEL"), tabs.getTitleAt(1));
            tabs.setSelectedIndex(1);
            Component display = tabs.getComponentAt(1);
            assertTrue(display.isShowing());
            // The defaults are checked first, so the later assertions prove the dialog changed
            // them.
            assertEquals(Link.SINGLE_LINE, flow.getLineStyle());
            assertTrue(flow.getShowLabel());

            button((Component) all(display, DfLinkStylePanel.class).firstElement(), "DF_WF_FLOW_SEGMENTED_LABEL").doClick();
            // In the show-label panel, the button with the packages label turns the flow's label
            // off.
            button((Component) all(display, DfLinkShowLabelPanel.class).firstElement(), "DF_WF_PACKAGES_LABEL").doClick();
            Component font = (Component) all(display, DfLabelFontPanel.class).firstElement();
            button(font, "DF_WF_FONT_ITALIC_LABEL").doClick();
            insp.m_okBtn.doClick();

            assertEquals(Link.POLY_LINE, flow.getLineStyle());
            // A segmented flow needs more than its two end points, meaning at least one bend.
            assertTrue(flow.getPathPointCount() > 2);
            assertFalse(flow.getShowLabel());
            assertEquals(Font.ITALIC, flow.getLabelFont().getStyle());
        });
    }

    /** OK in the activity inspector refuses a timer whose days are not a whole number and keeps the dialog open. */
    @Test
    public void activityInspectorRefusesATimerThatIsNotAWholeNumber() throws Exception
    {
        newTemplate();
        onEdt(() ->
        {
            DfActivityUI a = addFromPalette(0, 250, 150);
            click(a, 0);
            menuItem("DF_WF_MENU_INSPECT_ACTIVITIES").doClick();
            DfActivityEditor insp = s_editor.getActivityEditor();
            Component timer = (Component) all(insp.getWindow(), DfTimerPanel.class).firstElement();
            // This enables the timer; the days field is the first text field in the timer panel.
            button(timer, "DF_WF_ACTIVITY_NOT_TRIGGER_WITHIN").doClick();
            JTextField days = (JTextField) all(timer, JTextField.class).firstElement();
            days.setText("two");
            // "two" is not a whole number, so OK keeps the dialog open and shows exactly one
            // validation message. The model's timer stays at 0.
            insp.m_okBtn.doClick();
            assertTrue(insp.getWindow().isVisible());
            assertEquals(Arrays.asList(DfWorkflowEditor.getResourceString("DF_WF_VALIDATE_TIMER_ERR_MSG")), s_messages);
            assertEquals(0, ((DfActivityModel) a.getModel()).getPreTimer());
            days.setText("2");
            insp.m_okBtn.doClick();
            assertFalse(insp.getWindow().isVisible());
            // Two days are stored as 48, i.e. 2 × 24, so the pre-timer is kept in hours.
            assertEquals(48, ((DfActivityModel) a.getModel()).getPreTimer());
        });
    }
}
