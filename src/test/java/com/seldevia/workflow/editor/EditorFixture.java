package com.seldevia.workflow.editor;

import com.seldevia.workflow.docbase.EditorClassFactory;
import com.seldevia.workflow.docbase.webtop.SessionConfigMgrWebtop;
import com.seldevia.workflow.graphics.EditViewer;
import com.seldevia.workflow.help.WfHelpMgr;
import com.loox.jloox.LxComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * One editor for the whole test run, built as the desktop launcher builds it
 * (constructor, main panel in the frame, window shown), then switched to the
 * web managers (FORWEB), whose template manager makes a new template without
 * a docbase. No server runs in the tests: the session manager holds the
 * versions a compatible server reports. Modal boxes are answered by a timer,
 * which keeps their text.
 */
final class EditorFixture extends EditorClassFactory
{
    /** A step run on the event thread. */
    interface Step
    {
        void run() throws Exception;
    }

    static DfWorkflowEditor s_editor = null;
    /** The editor's window (the editor keeps it in a static). */
    static JFrame s_frame = null;
    /** Text of every modal box answered since the last new template. */
    static final Vector s_messages = new Vector();
    /**
     * Answers for the next modal boxes: an Integer clicks that button, a
     * String is typed into the box's text field before OK. Box with no
     * queued answer: the first button (OK / Yes).
     */
    static final Vector s_answers = new Vector();
    private static final Timer s_answerer = new Timer(20, e -> answerModalBoxes());
    private static final SessionConfigMgrWebtop s_session = new SessionConfigMgrWebtop()
    {
        {
            m_serverVersion = "5.3";
            m_dfcVersion = "5.3";
        }
    };

    /**
     * @return the editor, built on first use, shown, with the web managers
     * and the box answerer on until detach()
     */
    static synchronized DfWorkflowEditor editor() throws Exception
    {
        onEdt(() ->
        {
            s_answerer.start();
            if (s_editor == null)
            {
                System.setProperty("wfde.user.prefs", "off");
                s_frame = new JFrame();
                s_editor = new DfWorkflowEditor(s_frame, null, new Properties(), false, null);
                // the main panel is what start() puts in the frame
                Component main = s_editor.getWorkflowViewer();
                while (main.getParent() != null)
                    main = main.getParent();
                s_frame.getContentPane().add("Center", main);
                s_frame.setSize(1000, 700);
            }
            s_frame.setVisible(true);
            WfHelpMgr.setForWeb(true, null);
            s_sessionConfigMgr = s_session;
        });
        return s_editor;
    }

    /**
     * Gives back what editor() switched on (for the test classes that follow
     * in the same JVM): desktop managers, no box answerer, window hidden.
     */
    static void detach() throws Exception
    {
        onEdt(() ->
        {
            s_answerer.stop();
            WfHelpMgr.setForWeb(false, null);
            if (s_sessionConfigMgr == s_session)
                s_sessionConfigMgr = null;
            if (s_frame != null)
                s_frame.setVisible(false);
        });
    }

    /**
     * Starts a new template (Start and End only) through the editor's process.
     * @return the editor's process
     */
    static DfEditorWorkflowProcess newTemplate() throws Exception
    {
        final DfWorkflowEditor ed = editor();
        onEdt(() -> ed.getProcessModel().newProcess());
        s_messages.clear();
        s_answers.clear();
        return ed.getProcessModel();
    }

    /** Runs a step on the event thread and passes its failure on. */
    static void onEdt(final Step step) throws Exception
    {
        final Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                step.run();
            }
            catch (Throwable t)
            {
                failure[0] = t;
            }
        });
        if (failure[0] instanceof Exception)
            throw (Exception) failure[0];
        if (failure[0] != null)
            throw (Error) failure[0];
    }

    /**
     * @return the menu bar item labelled with the editor bundle string of key
     */
    static JMenuItem menuItem(String key)
    {
        return find(s_frame.getJMenuBar(), DfWorkflowEditor.getResourceString(key));
    }

    private static JMenuItem find(MenuElement m, String text)
    {
        if (m instanceof JMenuItem && !(m instanceof JMenu) && text.equals(((JMenuItem) m).getText()))
            return (JMenuItem) m;
        MenuElement[] subs = m.getSubElements();
        for (int i = 0; i < subs.length; i++)
        {
            JMenuItem found = find(subs[i], text);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Double-clicks entry i of the Activities palette and places the new
     * activity's centre at x, y (on the event thread).
     * @return the activity it added to the template
     */
    static DfActivityUI addFromPalette(int i, double x, double y)
    {
        DfTemplatePalette palette = s_editor.m_activityPalette;
        LxComponent entry = palette.getGraph().getComponent(i);
        palette.dispatchEvent(new MouseEvent(palette, MouseEvent.MOUSE_CLICKED, 0L, 0,
                (int) entry.getCenterX(), (int) entry.getCenterY(), 2, false, MouseEvent.BUTTON1));
        DfActivityUI added = (DfActivityUI) s_editor.getWorkflowViewer().getGraph().getSelectedObject(0);
        added.setCenter(x, y);
        return added;
    }

    /**
     * Draws a flow with the straight-flow tool: press on one node, drag to
     * the other, release, then back to select mode (on the event thread).
     * @return the new flow, or null when none was made
     */
    static DfLinkUI drawFlow(LxComponent from, LxComponent to)
    {
        return drawFlow(DfWorkflowEditor.VIEWER_LINK_MODE, from, to);
    }

    /** drawFlow with the tool of mode, e.g. DfWorkflowEditor.VIEWER_POLYLINK_MODE */
    static DfLinkUI drawFlow(String mode, LxComponent from, LxComponent to)
    {
        DfWorkflowViewer viewer = s_editor.getWorkflowViewer();
        s_editor.actionPerformed(new ActionEvent(viewer, 0, mode));
        mouse(viewer, MouseEvent.MOUSE_PRESSED, from.getCenterX(), from.getCenterY(), 0);
        mouse(viewer, MouseEvent.MOUSE_DRAGGED, to.getCenterX(), to.getCenterY(), 0);
        mouse(viewer, MouseEvent.MOUSE_RELEASED, to.getCenterX(), to.getCenterY(), 0);
        s_editor.actionPerformed(new ActionEvent(viewer, 0, DfWorkflowEditor.VIEWER_SELECT_MODE));
        Object[] sel = viewer.getGraph().getSelectedObjects();
        return (sel.length == 1 && sel[0] instanceof DfLinkUI) ? (DfLinkUI) sel[0] : null;
    }

    /**
     * Sends a left-button mouse event at a world point to a view.
     * @param modifiers extra modifiers, e.g. InputEvent.SHIFT_DOWN_MASK
     */
    static void mouse(EditViewer view, int id, double worldX, double worldY, int modifiers)
    {
        double zoom = view.getZoomFactor();
        view.dispatchEvent(new MouseEvent(view, id, 0L, InputEvent.BUTTON1_DOWN_MASK | modifiers,
                (int) Math.round(worldX * zoom), (int) Math.round(worldY * zoom), 1, false, MouseEvent.BUTTON1));
    }

    /** Clicks a node (press and release at its centre). */
    static void click(LxComponent node, int modifiers)
    {
        DfWorkflowViewer viewer = s_editor.getWorkflowViewer();
        mouse(viewer, MouseEvent.MOUSE_PRESSED, node.getCenterX(), node.getCenterY(), modifiers);
        mouse(viewer, MouseEvent.MOUSE_RELEASED, node.getCenterX(), node.getCenterY(), modifiers);
    }

    private static void answerModalBoxes()
    {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
        {
            if (!(windows[i] instanceof Dialog) || !((Dialog) windows[i]).isModal() || !windows[i].isShowing())
                continue;
            Vector texts = new Vector();
            Vector buttons = new Vector();
            Vector fields = new Vector();
            collect(windows[i], texts, buttons, fields);
            s_messages.addElement(String.join("\n", texts));
            Object answer = s_answers.isEmpty() ? Integer.valueOf(0) : s_answers.remove(0);
            int button = 0;
            if (answer instanceof String && !fields.isEmpty())
                ((JTextField) fields.elementAt(0)).setText((String) answer);
            else if (answer instanceof Integer)
                button = ((Integer) answer).intValue();
            if (button < buttons.size())
                ((AbstractButton) buttons.elementAt(button)).doClick();
            else
                windows[i].dispose();
        }
    }

    private static void collect(Component c, Vector texts, Vector buttons, Vector fields)
    {
        if (c instanceof JLabel && ((JLabel) c).getText() != null)
            texts.addElement(((JLabel) c).getText());
        if (c instanceof AbstractButton)
            buttons.addElement(c);
        if (c instanceof JTextField)
            fields.addElement(c);
        if (c instanceof Container)
        {
            Component[] cs = ((Container) c).getComponents();
            for (int i = 0; i < cs.length; i++)
                collect(cs[i], texts, buttons, fields);
        }
    }
}
