/*
 * Drives the editor's web mode end to end against a Jetty server in the same JVM, reaching the
 * docbase only through the managers EditorClassFactory returns. setUpClass saves the factory
 * state, starts the server with a docbase session for tuser1, reads the HTTP session id from the
 * sign-in path and shows a first applet for that session. The tests then rely on that setup having
 * run first. tearDownClass disposes every host that was shown, stops the server and gives the
 * saved factory state back. A window listener disposes modal dialogs as they open, so no box waits
 * for input.
 */
package com.seldevia.workflow.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.docbase.DocbaseUtil;
import com.seldevia.workflow.docbase.EditorClassFactory;
import com.seldevia.workflow.docbase.ResourceUtil;
import com.seldevia.workflow.docbase.SessionConfigMgr;
import com.seldevia.workflow.docbase.WorkflowInstanceMgr;
import com.seldevia.workflow.docbase.WorkflowTemplateMgr;
import com.seldevia.workflow.docbase.common.DfcUtil;
import com.seldevia.workflow.docbase.server.WorkflowEditorServlet;
import com.seldevia.workflow.docbase.webtop.UserGroupInfoMgrWebtop;
import com.seldevia.workflow.docbase.webtop.WorkflowTemplateMgrWebtop;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.editor.DfWorkflowEditorLauncherTest;
import com.seldevia.workflow.editor.DfWorkflowViewer;
import com.seldevia.workflow.http.IConstants;
import com.seldevia.workflow.http.QueryRequest;
import com.seldevia.workflow.http.Request;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfPerformerModel;
import com.seldevia.workflow.model.DfWorkflowObject;
import com.seldevia.workflow.model.DfWorkflowProcessModel;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web way: the editor servlet served by Jetty on 127.0.0.1 with a docbase
 * session kept in the HTTP session, the applet shown by the example host, and
 * the webtop managers (EditorClassFactory in web mode) sending each kind of
 * request through http/Request to WorkflowEditorServlet and RequestDispatcher.
 * Modal boxes are closed as they open.
 */
public class WebRoundTripTest
{
    /**
     * Shared by the applet parameters and by login, so the editor and the direct DFC sessions open
     * the same docbase.
     */
    static final String DOCBASE = "wfdocbase";

    /**
     * Every web host shown, in order, so tearDownClass can dispose each frame and stop each
     * applet; the runtime test adds a second host.
     */
    static final Vector s_hosts = new Vector();
    /**
     * Kept so tearDownClass removes the very listener instance that was added.
     */
    static AWTEventListener s_closer = null;
    /**
     * Factory state from before this class ran, restored in tearDownClass so later test classes in
     * the same JVM get their own managers back.
     */
    static Object[] s_saved = null;
    static Server s_server = null;
    static URL s_base = null;
    /**
     * Passed to each applet as its session id, so the applet's requests join the HTTP session that
     * holds the docbase session.
     */
    static String s_httpSessionId = null;

    @BeforeClass
    public static void setUpClass() throws Exception
    {
        // Gives each run its own new temporary directory as docbase.home, set before the server
        // signs in.
        System.setProperty("docbase.home", Files.createTempDirectory("wfdocbase").toString());
        // Saved before anything switches the factory to web mode, so restore brings back the
        // earlier managers.
        s_saved = DfWorkflowEditorLauncherTest.Factory.save();
        s_closer = e -> closeModalBox((WindowEvent) e);
        // Registered before the server and the applet start, so a box the editor opens during
        // setup is caught as well.
        Toolkit.getDefaultToolkit().addAWTEventListener(s_closer, AWTEvent.WINDOW_EVENT_MASK);

        // the web application's sign-in, as DfWorkflowWebHost.main does it
        s_server = DfWorkflowWebHost.serve(login("tuser1"), 0);
        // serve is given 0 rather than a fixed port, so the port actually used is read back from
        // the first connector to build the base URL.
        s_base = new URL("http://127.0.0.1:"
                + ((ServerConnector) s_server.getConnectors()[0]).getLocalPort() + "/");
        // Only the first line of the sign-in response is taken as the session id; readLine closes
        // the stream afterwards.
        s_httpSessionId = readLine(new URL(s_base, DfWorkflowWebHost.SIGN_IN_PATH).openStream());

        // the applet sets the servlet URL and logs in, with a new template
        showApplet(null);
    }

    @AfterClass
    public static void tearDownClass() throws Exception
    {
        // Runs on the event thread: all frames are disposed first, then each applet is stopped and
        // destroyed, before the server is stopped.
        SwingUtilities.invokeAndWait(() -> {
            for (Object h : s_hosts)
                ((DfWorkflowWebHost) h).m_frame.dispose();
            for (Object h : s_hosts)
            {
                ((DfWorkflowWebHost) h).m_applet.stop();
                ((DfWorkflowWebHost) h).m_applet.destroy();
            }
        });
        s_server.stop();
        Toolkit.getDefaultToolkit().removeAWTEventListener(s_closer);
        DfWorkflowEditorLauncherTest.Factory.restore(s_saved);
    }

    @Test
    public void templateSavedOpenedValidatedInstalledUninstalled() throws Exception
    {
        WorkflowTemplateMgr mgr = (WorkflowTemplateMgr) EditorClassFactory.createWorkflowTemplateMgr();
        // Shows the factory is in web mode: the template manager it makes is the webtop one.
        assertTrue(mgr instanceof WorkflowTemplateMgrWebtop);
        // save as, then open what the docbase holds
        String id = saveNewTemplate(mgr, "Web test").getObjectId();
        // The id itself is the failure message, so a wrong prefix shows what came back.
        assertTrue(id, id.startsWith("4b"));
        DfWorkflowProcessModel p = mgr.getProcessDefinition(id);
        assertEquals("Web test", p.getName());
        // The two activities and the single flow built by saveNewTemplate come back from the
        // docbase.
        assertEquals(2, p.getAllProcessActivities().size());
        assertEquals(1, p.getAllProcessLinks().size());
        // values and an activity definition
        assertEquals(2, mgr.getProcessActivityCount(id));
        assertEquals("Web test", mgr.getProcessObjectName(id));
        // getActivityDefinition exists only on the webtop manager, hence the cast; Draft's first
        // performer is the one saveNewTemplate added.
        DfActivityModel draft = ((WorkflowTemplateMgrWebtop) mgr).getActivityDefinition(p.getProcessActivityByName("Draft").getObjectId());
        assertEquals("tuser1", draft.getPerformerName(0));
        // save
        p.setDescription("saved over http");
        mgr.saveProcess(p, false, null);
        // Read from a fresh getProcessDefinition rather than from p, so it shows the description
        // reached the stored template.
        assertEquals("saved over http", mgr.getProcessDefinition(id).getDescription());
        // validate, install, uninstall (with the activities, as the editor asks) change the stored template
        assertTrue(mgr.validateProcess(p, true));
        // Each state is read back from a new definition after the call, so it reflects what was
        // stored.
        assertEquals(DfWorkflowProcessModel.STATE_VALIDATED, mgr.getProcessDefinition(id).getDefinitionState());
        assertTrue(mgr.installProcess(p, true, false));
        assertEquals(DfWorkflowProcessModel.STATE_INSTALLED, mgr.getProcessDefinition(id).getDefinitionState());
        assertTrue(mgr.uninstallProcess(p, true));
        assertEquals(DfWorkflowProcessModel.STATE_VALIDATED, mgr.getProcessDefinition(id).getDefinitionState());
        // The in-memory model follows the uninstall too, not only the stored template.
        assertEquals(DfWorkflowProcessModel.STATE_VALIDATED, p.getDefinitionState());
    }

    @Test
    public void installedTemplateSavedAsNewNameSavesAgainAndRefusalsArrive() throws Exception
    {
        WorkflowTemplateMgr mgr = (WorkflowTemplateMgr) EditorClassFactory.createWorkflowTemplateMgr();
        DfWorkflowProcessModel p = saveNewTemplate(mgr, "Web installed");
        // The && short-circuits, so install runs only after a successful validate, and a false
        // from either fails the test.
        assertTrue(mgr.validateProcess(p, true) && mgr.installProcess(p, true, false));
        // Kept before saveProcessAs, after which p carries the copy's id.
        String installedId = p.getObjectId();
        // Save As a new name, then Save: the copy's activities are draft, as the server stored them
        mgr.saveProcessAs(p, "Web installed copy", false, "/tuser1", false, null);
        p.setDescription("saved after save as");
        mgr.saveProcess(p, false, null);
        // Read back by p's id, which now is the copy's.
        assertEquals("saved after save as", mgr.getProcessDefinition(p.getObjectId()).getDescription());
        // an installed activity (as the Workflow palette adds one) is refused with the server's message
        DfActivityModel added = p.addPersistentActivity(
                mgr.getProcessDefinition(installedId).getProcessActivityByName("Draft"), false);
        try
        {
            mgr.saveProcess(p, false, null);
            fail("saved an installed activity");
        }
        catch (EditorException e)
        {
            // The expected text is built from the same bundle and code with the added activity's
            // name, so the comparison needs no hard-coded message.
            assertEquals(new EditorException(DfWorkflowObject.getResourceBundle(), 4612,
                    added.getActivityName(), null, null).getMessage(), e.getMessage());
        }
    }

    @Test
    public void queriesValuesResourcesAndKeepAlive() throws Exception
    {
        // queries
        Vector cabinets = ((DocbaseUtil) EditorClassFactory.getDocbaseUtil()).queryCabinets();
        // The cabinet list is the failure message, so a miss shows what was returned.
        assertTrue(cabinets.toString(), cabinets.contains("tuser1") && cabinets.contains("Templates"));
        UserGroupInfoMgrWebtop users = (UserGroupInfoMgrWebtop) EditorClassFactory.getUserGroupInfoMgr();
        assertTrue(users.getAllUsers().toString(), users.getAllUsers().contains("tuser2")
                && users.getAllUsers().contains("dmadmin"));
        assertTrue(users.getGroups(true).contains("wf_reviewers"));
        SessionConfigMgr config = EditorClassFactory.getSessionConfigMgr();
        assertEquals("tuser1", config.getLoginUserName());
        // values
        assertTrue(config.getServerVersion().length() > 0);
        assertEquals("/tuser1", users.getUserDefaultFolder());
        // bundles, an image and the palette file from the servlet
        ResourceUtil resources = (ResourceUtil) EditorClassFactory.createResourceUtil();
        // Root-locale bundles from the class path are compared with the ones fetched through the
        // servlet for the same key.
        assertEquals(ResourceBundle.getBundle("com.seldevia.workflow.editor.resources", Locale.ROOT)
                .getString("DF_WF_CONNECT_FAIL_MSG"),
                resources.getEditorResourceBundle().getString("DF_WF_CONNECT_FAIL_MSG"));
        assertEquals(ResourceBundle.getBundle("com.seldevia.workflow.model.resources", Locale.ROOT)
                .getString("DM_WF_USER"), resources.getModelResourceBundle().getString("DM_WF_USER"));
        ImageIcon start = resources.getImageIcon("start.gif");
        // An ImageIcon whose image failed to load reports a width of -1, so a positive width shows
        // the image arrived.
        assertTrue(start != null && start.getIconWidth() > 0);
        // The servlet is asked for palette/activity without an extension; its content must equal
        // the class-path palette/activity.txt decoded as UTF-8.
        assertEquals(readAll(getClass().getClassLoader().getResourceAsStream("palette/activity.txt")),
                readAll(resources.getFileContent("palette/activity")));
        // keep-alive gets an empty success
        Request keepAlive = (Request) newInstance("com.seldevia.workflow.http.KeepSessionAliveRequest");
        assertTrue(keepAlive.sendRequest(DfWorkflowEditor.getBaseURL()).getSuccess());
        // without the HTTP session: time out, no answer
        QueryRequest orphan = new QueryRequest();
        orphan.setQueryCabinets();
        // constructUrl is given null where a session id would go, so the request carries no HTTP
        // session and no answer is expected.
        assertNull(orphan.sendRequest(Request.constructUrl(s_base.toString(), null, true)));
    }

    @Test
    public void runtimeModeHaltsResumesAndAbortsWorkflow() throws Exception
    {
        WorkflowTemplateMgr mgr = (WorkflowTemplateMgr) EditorClassFactory.createWorkflowTemplateMgr();
        DfWorkflowProcessModel p = saveNewTemplate(mgr, "Web runtime");
        assertTrue(mgr.validateProcess(p, true) && mgr.installProcess(p, true, false));
        // a running workflow, made as the docbase's StartWorkflow makes it
        IDfSession session = login("tuser1");
        // The workflow is created through a direct docbase session, not through the servlet; the
        // editor only learns of it through the object id given to the applet.
        IDfWorkflow started = (IDfWorkflow) session.newObject("dm_workflow");
        started.setString("process_id", p.getObjectId());
        started.setString("object_name", "Web run");
        started.execute();
        String wfId = started.getObjectId().toString();
        session.disconnect();

        // A second host, given the workflow's id, so the editor opens it in runtime mode.
        final DfWorkflowEditor editor = showApplet(wfId);
        // the open runs once its progress box is active; read between events
        final DfWorkflowProcessModel[] open = new DfWorkflowProcessModel[1];
        // Polls up to 500 times with 20 ms pauses, about ten seconds, until the editor's process
        // has the template's id; each read runs on the event thread.
        for (int i = 0; i < 500 && (open[0] == null || !p.getObjectId().equals(open[0].getObjectId())); i++)
        {
            Thread.sleep(20);
            SwingUtilities.invokeAndWait(() -> open[0] = editor.getProcessModel().getProcess());
        }
        DfWorkflowProcessModel shown = open[0];
        // Compared through the id, with null when the wait ran out, so a timeout fails on this
        // assertion rather than with a NullPointerException further on.
        assertEquals(p.getObjectId(), shown == null ? null : shown.getObjectId());
        assertEquals(DfWorkflowEditor.RUNTIME_MODE, editor.getMode());
        final WorkflowInstanceMgr wf = editor.getWorkflowInstance();
        DfActivityModel draft = shown.getProcessActivityByName("Draft");
        assertEquals(1, wf.getState());
        assertEquals(DfActivityModel.ACTIVE, draft.getState());
        assertEquals(DfActivityModel.DORMANT, shown.getProcessActivityByName("Publish").getState());

        // Each action runs through invokeAndWait, so the states below are read only after it has
        // finished on the event thread.
        SwingUtilities.invokeAndWait(() -> wf.performHalt());
        assertEquals(3, wf.getState());
        assertEquals(DfActivityModel.HALTED, draft.getState());
        // the first activity alone, its state read back by GetValue 16
        SwingUtilities.invokeAndWait(() -> wf.resume(0));
        assertEquals(3, wf.getState());
        assertEquals(DfActivityModel.ACTIVE, draft.getState());
        // After this resume the workflow state equals its value before the halt.
        SwingUtilities.invokeAndWait(() -> wf.resume(-1));
        assertEquals(1, wf.getState());
        SwingUtilities.invokeAndWait(() -> wf.performAbort());
        assertEquals(4, wf.getState());
    }

    /**
     * Shows the applet in the example host, as the browser would, for the
     * signed-in HTTP session.
     *
     * @return the editor in the applet
     */
    static DfWorkflowEditor showApplet(String objectId) throws Exception
    {
        Properties params = new Properties();
        params.put(DfWorkflowEditor.DOCBASE_ARG, DOCBASE);
        params.put(DfWorkflowEditor.USERNAME_ARG, "tuser1");
        params.put(DfWorkflowEditor.TICKET_ARG, "x");
        // Together with the session id below, puts the applet in web mode for the signed-in HTTP
        // session.
        params.put(DfWorkflowEditor.IS_FOR_WEB_ARG, "true");
        params.put(DfWorkflowEditor.SESSION_ID_ARG, s_httpSessionId);
        if (objectId != null)
            params.put(DfWorkflowEditor.OBJECTID_ARG, objectId);
        // The applet is loaded from the servlet's applet path under the base URL.
        DfWorkflowWebHost host = new DfWorkflowWebHost(params, new URL(s_base, IConstants.WEB_WFM_APPLET_PATH));
        s_hosts.add(host);
        host.show();
        // The editor is reached through the first DfWorkflowViewer found in the applet's content
        // pane; if none is found, this line throws a NullPointerException.
        return ((DfWorkflowViewer) find(host.m_applet.getContentPane(), DfWorkflowViewer.class)).getEditor();
    }

    /**
     * Saves a new template (Draft, the first activity, flows to Publish, the
     * last) into /tuser1.
     */
    static DfWorkflowProcessModel saveNewTemplate(WorkflowTemplateMgr mgr, String name) throws Exception
    {
        // Passing null yields a new, unsaved template; it has no object id until saveProcessAs
        // below.
        DfWorkflowProcessModel p = mgr.getProcessDefinition(null);
        DfActivityModel a = p.addNewActivity("Draft");
        a.setActivityType("BEGIN");
        a.setPerformerType(DfPerformerModel.USER);
        a.addPerformerName("tuser1");
        DfActivityModel b = p.addNewActivity("Publish");
        b.setActivityType("END");
        b.setPerformerType(DfPerformerModel.USER);
        b.addPerformerName("tuser2");
        p.linkActivities(a, null, b, null, null, false);
        // Saves under the given name into /tuser1; afterwards p holds the stored object id that
        // the tests read.
        mgr.saveProcessAs(p, name, false, "/tuser1", false, null);
        return p;
    }

    static IDfSession login(String user) throws Exception
    {
        // Each call opens a new docbase session for user, which the caller owns and must
        // disconnect.
        IDfLoginInfo loginInfo = DfcUtil.getLoginInfo();
        loginInfo.setUser(user);
        loginInfo.setPassword("x");
        return DfClient.getLocalClient().newSession(DOCBASE, loginInfo);
    }

    static Object newInstance(String className) throws Exception
    {
        // setAccessible lets a constructor that is not public be called as well.
        java.lang.reflect.Constructor c = Class.forName(className).getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    static String readLine(InputStream in) throws IOException
    {
        // try-with-resources closes the reader and with it the stream, even when reading fails.
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in)))
        {
            return r.readLine();
        }
    }

    static String readAll(InputStream in) throws IOException
    {
        try (InputStream is = in)
        {
            // Reads every byte and decodes it as UTF-8; the stream is closed even when reading
            // fails.
            return new String(is.readAllBytes(), "UTF-8");
        }
    }

    /**
     * Depth-first search: returns the first match in component order, or null when there is none.
     */
    static Component find(Container c, Class type)
    {
        for (Component child : c.getComponents())
        {
            // A match is returned as is, without searching its own children.
            Component found = type.isInstance(child) ? child
                    : (child instanceof Container ? find((Container) child, type) : null);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Closes a modal box (the Unicode font notice) as it opens. */
    private static void closeModalBox(WindowEvent e)
    {
        // Only a modal dialog's WINDOW_OPENED event is acted on; every other window event passes
        // untouched.
        if (e.getID() == WindowEvent.WINDOW_OPENED && e.getWindow() instanceof Dialog
                && ((Dialog) e.getWindow()).isModal())
        {
            e.getWindow().dispose();
            DfWorkflowEditorLauncherTest.hideAgainLater((Dialog) e.getWindow());
        }
    }
}
