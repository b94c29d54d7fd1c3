package com.seldevia.workflow.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.workflow.docbase.AliasInfoMgr;
import com.seldevia.workflow.docbase.DfWorkflowEventServer;
import com.seldevia.workflow.docbase.DocbaseUtil;
import com.seldevia.workflow.docbase.EditorClassFactory;
import com.seldevia.workflow.docbase.PackageOperationsMgr;
import com.seldevia.workflow.docbase.SessionConfigMgr;
import com.seldevia.workflow.docbase.TypeInfoMgr;
import com.seldevia.workflow.docbase.UserGroupInfoMgr;
import com.seldevia.workflow.docbase.WorkflowTemplateMgr;
import com.seldevia.workflow.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.workflow.help.WfHelpMgr;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfLinkModel;
import com.seldevia.workflow.model.DfPerformerModel;
import com.seldevia.workflow.model.DfTemplateProcess;
import com.seldevia.workflow.model.DfWorkflowProcessModel;
import com.seldevia.workflow.model.WorkflowUIData;
import com.loox.jloox.LxComponent;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Desktop start: the launcher turns its arguments into the startup
 * properties, logs in and opens the template given at start; without login
 * arguments the login dialog lists the docbase, refuses a user the docbase
 * does not hold and logs in a known one. Modal boxes are closed as they open
 * (their text kept); the login dialog is answered from s_logins.
 */
public class DfWorkflowEditorLauncherTest
{
    static final String DOCBASE = "wfdocbase";

    /** Title and text of the message boxes closed. */
    static final Vector s_boxes = new Vector();
    /** User names typed into the login dialog, one per Connect. */
    static final Vector s_logins = new Vector();
    /** Docbases the login dialog listed. */
    static final Vector s_listed = new Vector();

    /** Set once the login dialog is answered. */
    static volatile boolean s_loginDone = false;
    static AWTEventListener s_closer = null;
    static Object[] s_saved = null;

    @BeforeClass
    public static void setUpClass() throws Exception
    {
        // A new temporary directory on each run, so the docbase starts empty.
        System.setProperty("docbase.home", Files.createTempDirectory("wfdocbase").toString());
        System.setProperty("wfde.user.prefs", "off");
        // The factory's managers are saved and cleared so the launches here build their own;
        // tearDownClass puts them back.
        s_saved = Factory.save();
        // One listener for every window in the JVM; answer acts only on modal dialogs as they
        // open.
        s_closer = e -> answer((WindowEvent) e);
        Toolkit.getDefaultToolkit().addAWTEventListener(s_closer, AWTEvent.WINDOW_EVENT_MASK);
    }

    @AfterClass
    public static void tearDownClass()
    {
        Toolkit.getDefaultToolkit().removeAWTEventListener(s_closer);
        Factory.restore(s_saved);
    }

    /** Leaves the editor as the window system would, without exiting. */
    @After
    public void disposeWindows() throws Exception
    {
        // Waits for the event thread, so the next test starts with no windows open.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    @Test
    public void startLogsInAndOpensTemplateGivenAsObjectId() throws Exception
    {
        String id = saveTemplate("Launch test");

        DfWorkflowEditor editor = DfWorkflowEditorLauncher.launch(new String[] {
            "DOCBASE=" + DOCBASE, "USERNAME=tuser1", "TICKET=x", "OBJECTID=" + id });

        // the open runs once its progress box is active
        DfWorkflowProcessModel process = null;
        // Polls for up to 500 × 20 ms = 10 s, because the template opens after launch returns and
        // is drawn later still.
        for (int i = 0; i < 500 && (process == null || !id.equals(process.getObjectId())
                || !drawn(editor).containsKey("Publish")); i++)
        {
            Thread.sleep(20);
            process = onEdt(editor);
        }
        // Null-safe, so a timeout fails here rather than with a NullPointerException.
        assertEquals(id, process == null ? null : process.getObjectId());
        assertEquals("Launch test", process.getName());
        assertEquals("tuser1", EditorClassFactory.getSessionConfigMgr().getLoginUserName());
        assertEquals(DOCBASE, EditorClassFactory.getSessionConfigMgr().getDocbaseName());
        assertFalse(WfHelpMgr.isForWeb());
        assertEquals(DfWorkflowEditor.EDIT_MODE, editor.getMode());
        assertTrue(editor.getMainFrame().isShowing());
        // both activities are drawn in the viewer
        Hashtable drawn = drawn(editor);
        assertTrue(drawn.keySet().toString(), drawn.containsKey("Draft") && drawn.containsKey("Publish"));
        // and the flow between them keeps its bend point
        boolean bent = false;
        // Path point 1 of 3 is the bend (150, 40) saved in saveTemplate, so the layout survived
        // save and open.
        for (LxComponent c : editor.getWorkflowViewer().getGraph().getComponents())
            bent |= c instanceof DfLinkUI && ((DfLinkUI) c).getPathPointCount() == 3
                    && new Point2D.Double(150, 40).equals(((DfLinkUI) c).getPathPoint(1));
        assertTrue(bent);
    }

    @Test
    public void movedWindowKeepsItsPositionForTheNextStart() throws Exception
    {
        final DfWorkflowEditor editor = DfWorkflowEditorLauncher.launch(new String[] {
            "DOCBASE=" + DOCBASE, "USERNAME=tuser1", "TICKET=x" });
        SwingUtilities.invokeAndWait(() -> editor.getMainFrame().setLocation(120, 90));
        Object saved = null;
        // The position is stored after the move, not during it; this polls for up to 100 × 20 ms =
        // 2 s.
        for (int i = 0; i < 100 && !new Point(120, 90).equals(saved); i++)
        {
            Thread.sleep(20);
            saved = DfUserPrefs.getSetting(DfUserPrefs.DF_EDITOR_MAIN_WINDOW_LOCATION);
        }
        assertEquals(new Point(120, 90), saved);
    }

    @Test
    public void loginDialogRefusesUnknownUserThenLogsIn() throws Exception
    {
        s_boxes.clear();
        // login takes names from the head of the list: "nobody" is refused first, then "tuser2"
        // connects.
        s_logins.add("nobody");
        s_logins.add("tuser2");

        // no login arguments: the login dialog opens and start returns once it is closed
        DfWorkflowEditor editor = DfWorkflowEditorLauncher.launch(new String[] { "DOCBASE=" + DOCBASE });
        for (int i = 0; i < 500 && !s_loginDone; i++)
            Thread.sleep(20);

        assertTrue(s_listed.toString(), s_listed.contains(DOCBASE));
        assertTrue(s_boxes.toString(), String.join("\n", s_boxes).contains(
                "Could not connect to repository " + DOCBASE + " as user nobody."));
        // Both names were used, so there was exactly one retry.
        assertTrue(s_logins.isEmpty());
        assertEquals("tuser2", EditorClassFactory.getSessionConfigMgr().getLoginUserName());
        // logged in with a new template: Start and End
        DfEditorWorkflowProcess process = editor.getProcessModel();
        assertTrue(process.getStartActivityUI() != null && process.getEndActivityUI() != null);
    }

    /** A ticket refused at start unlocks the window and opens the login dialog. */
    @Test
    public void refusedTicketAtStartOpensTheLoginDialog() throws Exception
    {
        // Reset, since an earlier test may have left the flag set; it is reset again at the end.
        s_loginDone = false;
        s_logins.add("tuser2");
        DfWorkflowEditor editor = DfWorkflowEditorLauncher.launch(new String[] {
            "DOCBASE=" + DOCBASE, "USERNAME=nobody", "TICKET=x" });
        for (int i = 0; i < 500 && !s_loginDone; i++)
            Thread.sleep(20);

        assertEquals("tuser2", EditorClassFactory.getSessionConfigMgr().getLoginUserName());
        assertFalse(editor.getGlassPane().isVisible());
        s_loginDone = false;
    }

    @Test
    public void workflowPaletteInsertLandsAtTheDropPointAndCopiesKeepTheirPlaces() throws Exception
    {
        String id = saveTemplate("Insert me");
        DfWorkflowEditor editor = DfWorkflowEditorLauncher.launch(new String[] {
            "DOCBASE=" + DOCBASE, "USERNAME=tuser1", "TICKET=x" });
        Object[] sel = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            // The open template is saved as a new object first; the palette then inserts the saved
            // template id into it twice.
            editor.getProcessModel().saveAs("Two copies", "/tuser1", false);
            editor.m_processPalette.addProcess(new DfTemplateProcess(id), new Point(300, 150));
            editor.m_processPalette.addProcess(new DfTemplateProcess(id), new Point(300, 450));
            // The selection is read in the same event-thread task, right after the second insert.
            sel[0] = editor.getWorkflowViewer().getSelectedObjects();
        });
        // the second copy is selected, laid out from its drop point, with its flow
        Hashtable drawn = drawn(editor);
        LxComponent draft1 = (LxComponent) drawn.get("Draft1");
        java.util.List selected = Arrays.asList((Object[]) sel[0]);
        // Draft1, Publish1 and the flow between them.
        assertEquals(3, selected.size());
        assertTrue(selected.contains(draft1) && selected.contains(drawn.get("Publish1")));
        // A tolerance of 20 pixels around the drop point (300, 450).
        assertEquals(300, draft1.getCenterX(), 20);
        assertEquals(450, draft1.getCenterY(), 20);
        // Publish1 keeps its place to the right of Draft1, as in the saved layout.
        assertTrue(((LxComponent) drawn.get("Publish1")).getCenterX() > 350);
        // The first copy stays at its own drop point, y = 150.
        assertEquals(150, ((LxComponent) drawn.get("Draft")).getCenterY(), 20);
        // a third copy, deleted, leaves the canvas
        SwingUtilities.invokeAndWait(() -> editor.m_processPalette.addProcess(new DfTemplateProcess(id), new Point(300, 650)));
        Hashtable third = drawn(editor);
        SwingUtilities.invokeAndWait(() -> {
            ((DfActivityModel) ((DfActivityUI) third.get("Draft2")).getModel()).removeFromProcess();
            ((DfActivityModel) ((DfActivityUI) third.get("Publish2")).getModel()).removeFromProcess();
        });
        // TreeSet makes the comparison independent of order; Initiate and End are activity UIs
        // too.
        assertEquals(new TreeSet(Arrays.asList("Draft", "Publish", "Draft1", "Publish1", "Initiate", "End")),
            new TreeSet(drawn(editor).keySet()));
        for (LxComponent c : editor.getWorkflowViewer().getGraph().getComponents())
            assertTrue(!(c instanceof DfUIObject) || c.getCenterY() < 600);
        // saved in place and read again, each copy of the one definition is where it was
        String saved = onEdt(editor).getObjectId();
        SwingUtilities.invokeAndWait(() -> {
            editor.getProcessModel().save();
            editor.getProcessModel().newProcess();
            editor.open(saved, false);
        });
        for (int i = 0; i < 500 && drawn(editor).get("Draft1") == null; i++)
            Thread.sleep(20);
        drawn = drawn(editor);
        // After reopening, each copy is where it was dropped.
        assertEquals(450, ((LxComponent) drawn.get("Draft1")).getCenterY(), 20);
        assertEquals(150, ((LxComponent) drawn.get("Draft")).getCenterY(), 20);
    }

    @Test
    public void startWithAWorkflowIdShowsThePalettesOnlyOutsideRuntimeMode() throws Exception
    {
        // a workflow id of no object: after the error, a new template in edit mode, with its palettes
        DfWorkflowEditor editor = DfWorkflowEditorLauncher.launch(new String[] {
            "DOCBASE=" + DOCBASE, "USERNAME=tuser1", "TICKET=x", "OBJECTID=4d00a1f0000fffff" });
        // The error box for the missing object has already been closed by s_closer.
        assertEquals(DfWorkflowEditor.EDIT_MODE, editor.getMode());
        assertTrue(editor.m_activityPalette != null
            && SwingUtilities.getWindowAncestor(editor.m_activityPalette) == editor.getMainFrame());
        // Windows are disposed between the two launches.
        disposeWindows();

        // a running workflow: runtime mode, no palette
        String id = saveTemplate("Run me");
        WorkflowTemplateMgr mgr = (WorkflowTemplateMgr) EditorClassFactory.createWorkflowTemplateMgr();
        DfWorkflowProcessModel p = mgr.getProcessDefinition(id);
        // The template is validated and installed before a workflow can be run from it.
        mgr.validateProcess(p, true);
        mgr.installProcess(p, false, true);
        IDfWorkflow wf = (IDfWorkflow) SessionConfigMgrDesktop.getSession().newObject("dm_workflow");
        wf.setString("process_id", id);
        wf.execute();
        editor = DfWorkflowEditorLauncher.launch(new String[] {
            "DOCBASE=" + DOCBASE, "USERNAME=tuser1", "TICKET=x", "OBJECTID=" + wf.getObjectId() });
        // The editor opens the template behind the workflow, so its id is the template's id.
        for (int i = 0; i < 500 && !id.equals(onEdt(editor).getObjectId()); i++)
            Thread.sleep(20);
        assertEquals(DfWorkflowEditor.RUNTIME_MODE, editor.getMode());
        assertTrue(SwingUtilities.getWindowAncestor(editor.m_activityPalette) == null);
    }

    /** @return the activities drawn in the viewer, by name, read on the event thread that draws them */
    private static Hashtable drawn(DfWorkflowEditor editor) throws Exception
    {
        Hashtable drawn = new Hashtable();
        SwingUtilities.invokeAndWait(() -> {
            for (LxComponent c : editor.getWorkflowViewer().getGraph().getComponents())
            {
                // Only activity UIs with activity models are collected; flows are skipped.
                if (c instanceof DfActivityUI && ((DfActivityUI) c).getModel() instanceof DfActivityModel)
                    drawn.put(((DfActivityModel) ((DfActivityUI) c).getModel()).getActivityName(), c);
            }
        });
        return drawn;
    }

    /**
     * Saves a template of two activities with the desktop managers as tuser1.
     *
     * @return its object id
     */
    static String saveTemplate(String name) throws Exception
    {
        SessionConfigMgr scm = EditorClassFactory.getSessionConfigMgr();
        // Templates are read and saved through this connection.
        assertTrue(scm.connectSession(DOCBASE, "tuser1", "x", null));
        WorkflowTemplateMgr mgr = (WorkflowTemplateMgr) EditorClassFactory.createWorkflowTemplateMgr();
        DfWorkflowProcessModel p = mgr.getProcessDefinition(null);
        DfActivityModel a = p.addNewActivity("Draft");
        a.setActivityType("BEGIN");
        a.setPerformerType(DfPerformerModel.USER);
        a.addPerformerName("tuser1");
        DfActivityModel b = p.addNewActivity("Publish");
        b.setActivityType("END");
        b.setPerformerType(DfPerformerModel.USER);
        b.addPerformerName("tuser1");
        // This is the template's only flow, so elementAt(0) below is it.
        p.linkActivities(a, null, b, null, null, false);
        // a segmented flow with one bend point
        WorkflowUIData layout = new WorkflowUIData();
        DfUIData flow = new DfUIData(1, 3, 2);
        // Three points with one bend in the middle, at (150, 40).
        flow.points = new Point[] {new Point(0, 0), new Point(150, 40), new Point(300, 0)};
        Hashtable links = new Hashtable();
        // Flow layouts are keyed by the link's identifier.
        links.put(((DfLinkModel) p.getAllProcessLinks().elementAt(0)).getIdentifier(), flow);
        layout.m_linkTable = links;
        mgr.saveProcessAs(p, name, false, "/tuser1", false, layout);
        // The object id is set by the save.
        return p.getObjectId();
    }

    private static DfWorkflowProcessModel onEdt(DfWorkflowEditor editor) throws Exception
    {
        DfWorkflowProcessModel[] p = new DfWorkflowProcessModel[1];
        // A one-element array, because the lambda cannot assign a local variable.
        SwingUtilities.invokeAndWait(() -> p[0] = editor.getProcessModel().getProcess());
        return p[0];
    }

    /**
     * Closes a modal box as it opens, keeping its text; types the next
     * user of s_logins into the login dialog and connects.
     */
    private static void answer(WindowEvent e)
    {
        if (e.getID() != WindowEvent.WINDOW_OPENED || !(e.getWindow() instanceof Dialog)
                || !((Dialog) e.getWindow()).isModal())
            return;
        Dialog d = (Dialog) e.getWindow();
        if (d instanceof DfWfLoginDialog)
        {
            // Deferred, so the dialog is driven after it has started to run.
            SwingUtilities.invokeLater(() -> login((DfWfLoginDialog) d));
            return;
        }
        // The title comes first, then every label's text.
        StringBuffer text = new StringBuffer(String.valueOf(d.getTitle()));
        collect(d, text, new Vector());
        s_boxes.add(text.toString());
        d.dispose();
        // Disposed and then hidden once more later, for the reason given at hideAgainLater.
        hideAgainLater(d);
    }

    /**
     * Hides a closed box once more, half a second later: a box shown from the
     * main thread and closed before its modal loop began keeps that thread waiting.
     * The box closers of the docbase and web tests call it too.
     */
    public static void hideAgainLater(Dialog d)
    {
        // A Swing Timer fires on the event thread once, 500 ms later.
        Timer again = new Timer(500, a -> { if (!d.isVisible()) d.setVisible(false); });
        again.setRepeats(false);
        again.start();
    }

    private static void login(DfWfLoginDialog d)
    {
        // a refused login's box runs a modal loop on this thread: begun outside the login
        // dialog's own loop, it would hold that loop, which the test's thread waits on, for ever
        if (!inModalLoop())
        {
            // Retries every 20 ms until this thread runs inside the dialog's modal loop.
            Timer again = new Timer(20, a -> login(d));
            again.setRepeats(false);
            again.start();
            return;
        }
        Vector fields = new Vector();
        collect(d, new StringBuffer(), fields);
        // A refused login leaves the dialog visible, so each pass types the next name; the loop
        // ends when the dialog closes or the names run out.
        while (d.isVisible() && !s_logins.isEmpty())
        {
            for (Object f : fields)
            {
                if (f instanceof JComboBox)
                {
                    // The docbase list is added on every pass, so duplicates are possible; the
                    // test only checks that it contains the docbase.
                    for (int i = 0; i < ((JComboBox) f).getItemCount(); i++)
                        s_listed.add(((JComboBox) f).getItemAt(i));
                }
                else if (f instanceof JPasswordField)
                    ((JPasswordField) f).setText("x");
            }
            // the first text field is the user name
            for (Object f : fields)
            {
                if (f instanceof JTextField)
                {
                    ((JTextField) f).setText((String) s_logins.remove(0));
                    break;
                }
            }
            // A refused login's box opens inside this click and is closed by s_closer.
            d.m_loginBtn.doClick();
        }
        hideAgainLater(d);
        // Set last, so the waiting test thread sees the dialog already answered.
        s_loginDone = true;
    }

    /** @return whether this event thread runs inside the modal loop of a box */
    private static boolean inModalLoop()
    {
        for (StackTraceElement frame : Thread.currentThread().getStackTrace())
        {
            // WaitDispatchSupport is the AWT secondary loop that modal dialogs run.
            if (frame.getClassName().startsWith("java.awt.WaitDispatchSupport"))
                return true;
        }
        return false;
    }

    private static void collect(Container c, StringBuffer text, Vector fields)
    {
        for (Component child : c.getComponents())
        {
            // Labels with no text are skipped.
            if (child instanceof JLabel && ((JLabel) child).getText() != null)
                text.append(' ').append(((JLabel) child).getText());
            // JPasswordField is a JTextField, so the password field is collected too; fields are
            // kept in component-tree order.
            if (child instanceof JTextField || child instanceof JComboBox)
                fields.add(child);
            if (child instanceof Container)
                collect((Container) child, text, fields);
        }
    }

    /** Saves, clears and puts back the managers the factory holds and the web switch. */
    public static class Factory extends EditorClassFactory
    {
        public static Object[] save()
        {
            // The array order must match the indices used in restore.
            Object[] saved = { Boolean.valueOf(WfHelpMgr.isForWeb()), s_aliasInfoMgr, s_typeInfoMgr,
                s_userGroupInfoMgr, s_packageOperationsMgr, s_sessionConfigMgr, s_docbaseUtil, s_eventServer };
            s_aliasInfoMgr = null;
            s_typeInfoMgr = null;
            s_userGroupInfoMgr = null;
            s_packageOperationsMgr = null;
            s_sessionConfigMgr = null;
            s_docbaseUtil = null;
            s_eventServer = null;
            // Switches to desktop mode for the launches.
            WfHelpMgr.setForWeb(false, null);
            return saved;
        }

        public static void restore(Object[] saved)
        {
            WfHelpMgr.setForWeb(((Boolean) saved[0]).booleanValue(), null);
            s_aliasInfoMgr = (AliasInfoMgr) saved[1];
            s_typeInfoMgr = (TypeInfoMgr) saved[2];
            s_userGroupInfoMgr = (UserGroupInfoMgr) saved[3];
            s_packageOperationsMgr = (PackageOperationsMgr) saved[4];
            s_sessionConfigMgr = (SessionConfigMgr) saved[5];
            s_docbaseUtil = (DocbaseUtil) saved[6];
            s_eventServer = (DfWorkflowEventServer) saved[7];
        }
    }
}
