package com.seldevia.workflow.docbase;

import static org.junit.Assert.assertFalse;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.editor.DfWorkflowEditorLauncherTest;
import com.seldevia.workflow.help.WfHelpMgr;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfLinkModel;
import com.seldevia.workflow.model.DfPackageModel;
import com.seldevia.workflow.model.DfPerformerModel;
import com.seldevia.workflow.model.DfPortModel;
import com.seldevia.workflow.model.DfWorkflowProcessModel;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Shared set-up of the docbase tests: a fresh docbase folder per test class, the desktop managers
 * that EditorClassFactory creates, an editor built as the desktop launcher builds it, and modal
 * message boxes closed as they open, their text kept. What a test class changes in the factory, the
 * web switch and the editor statics is put back afterwards.
 */
final class DocbaseTestSupport extends EditorClassFactory
{
    static final String DOCBASE = "wfdocbase";

    /** Title and text of every modal box closed so far. */
    static final Vector s_boxes = new Vector();

    /** Startup properties of the editor of the current test class. */
    static Properties s_props = null;

    private static DfWorkflowEditor s_editor = null;
    private static JFrame s_frame = null;
    private static final AWTEventListener s_closer = e -> closeModalBox((WindowEvent) e);
    private static Object[] s_saved = null;

    /**
     * Points docbase.home to a new temp folder (seeded on first use) and selects the desktop managers.
     */
    static void freshDocbase() throws Exception
    {
        System.setProperty("docbase.home", Files.createTempDirectory("docbase-mgr-test").toString());
        s_saved = new Object[] {Boolean.valueOf(WfHelpMgr.isForWeb()), s_aliasInfoMgr, s_typeInfoMgr,
            s_userGroupInfoMgr, s_packageOperationsMgr, s_sessionConfigMgr, s_docbaseUtil, s_eventServer,
            DfWorkflowEditor.s_mainFrame, DfWorkflowEditor.s_mainContainer};
        WfHelpMgr.setForWeb(false, null);
        s_aliasInfoMgr = null;
        s_typeInfoMgr = null;
        s_userGroupInfoMgr = null;
        s_packageOperationsMgr = null;
        s_sessionConfigMgr = null;
        s_docbaseUtil = null;
        s_eventServer = null;
        s_props = new Properties();
        s_editor = null;
        Toolkit.getDefaultToolkit().addAWTEventListener(s_closer, AWTEvent.WINDOW_EVENT_MASK);
    }

    /**
     * Stops closing boxes, closes the editor of the test class, removes its docbase folder and puts
     * back the web switch, the managers and the editor's main frame that were set before freshDocbase().
     */
    static void restore()
    {
        Toolkit.getDefaultToolkit().removeAWTEventListener(s_closer);
        if (s_frame != null)
            s_frame.dispose();
        s_frame = null;
        File home = new File(System.getProperty("docbase.home"));
        for (File f : home.listFiles())
            f.delete();
        home.delete();
        WfHelpMgr.setForWeb(((Boolean) s_saved[0]).booleanValue(), null);
        s_aliasInfoMgr = (AliasInfoMgr) s_saved[1];
        s_typeInfoMgr = (TypeInfoMgr) s_saved[2];
        s_userGroupInfoMgr = (UserGroupInfoMgr) s_saved[3];
        s_packageOperationsMgr = (PackageOperationsMgr) s_saved[4];
        s_sessionConfigMgr = (SessionConfigMgr) s_saved[5];
        s_docbaseUtil = (DocbaseUtil) s_saved[6];
        s_eventServer = (DfWorkflowEventServer) s_saved[7];
        DfWorkflowEditor.s_mainFrame = (JFrame) s_saved[8];
        DfWorkflowEditor.s_mainContainer = (Container) s_saved[9];
    }

    /**
     * @return the editor of the test class, built as the desktop launcher builds it (start() not
     *         called); its startup properties are s_props
     */
    static DfWorkflowEditor editor() throws Exception
    {
        if (s_editor == null)
        {
            System.setProperty("wfde.user.prefs", "off");
            SwingUtilities.invokeAndWait(() -> {
                s_frame = new JFrame();
                s_editor = new DfWorkflowEditor(s_frame, null, s_props, false, null);
            });
        }
        return s_editor;
    }

    /**
     * @return the frame of the editor, which holds its menu bar
     */
    static JFrame frame()
    {
        return s_frame;
    }

    /**
     * Signs in through the editor's loginAndOpen, which opens the template or workflow named by OBJECTID
     * in s_props (a new template if none), and waits until it is open.
     *
     * @return false if the sign-in was refused
     */
    static boolean login(String user) throws Exception
    {
        final DfWorkflowEditor editor = editor();
        final String id = s_props.getProperty(DfWorkflowEditor.OBJECTID_ARG);
        final boolean[] ok = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            ok[0] = editor.loginAndOpen(DOCBASE, user, "secret", null, null, false, id, false);
        });
        // a template or workflow is read once its progress box is active
        String title = DfWorkflowEditor.getResourceString("DF_WF_OPEN_OPS");
        for (int i = 0; i < 250 && showing(title); i++)
            Thread.sleep(20);
        assertFalse("still opening", showing(title));
        return ok[0];
    }

    /**
     * Builds, in the process model, the template the tests save: Draft (BEGIN, user tuser1) to Review
     * (group wf_reviewers) with package "contract" on that flow, then Review to Publish (END) under the
     * route case "approved".
     *
     * @return the new template, never saved
     */
    static DfWorkflowProcessModel newTemplate() throws EditorException
    {
        DfWorkflowProcessModel p = templateMgr().getProcessDefinition(null);
        DfActivityModel draft = p.addNewActivity("Draft");
        draft.setActivityType("BEGIN");
        draft.setPerformerType(DfPerformerModel.USER);
        draft.addPerformerName("tuser1");
        DfActivityModel review = p.addNewActivity("Review");
        review.setPerformerType(DfPerformerModel.ALL_IN_GROUP);
        review.addPerformerName("wf_reviewers");
        DfActivityModel publish = p.addNewActivity("Publish");
        publish.setActivityType("END");
        DfLinkModel toReview = p.linkActivities(draft, null, review, null, null, false);
        toReview.getSourcePort().addNewPackage("contract", "wf_contract", "CURRENT", "dm_view");
        toReview.getDestPort().addNewPackage("contract", "wf_contract", "CURRENT", "dm_view");
        DfLinkModel toPublish = p.linkActivities(review, null, publish, null, null, false);
        Vector ports = new Vector();
        ports.addElement(toPublish.getSourcePort());
        review.setTransitionType(2);
        review.addNewRoutingCondition("approved", "contract.r_object_type = 'wf_contract'", ports);
        return p;
    }

    /** What describe() gives for the template of newTemplate(). */
    static final String TEMPLATE = "Draft BEGIN performer 3 tuser1\n"
        + "Draft->Review packages [contract wf_contract CURRENT dm_view]/[contract wf_contract CURRENT dm_view]\n"
        + "Publish END performer 0\n"
        + "Review STEP performer 4 wf_reviewers route approved: contract.r_object_type = 'wf_contract' -> [Publish]\n"
        + "Review->Publish packages []/[]";

    /**
     * @return the activities (type, performer, route cases) and flows (packages at both ends) of a
     *         template, one sorted line each
     */
    static String describe(DfWorkflowProcessModel p)
    {
        Vector lines = new Vector();
        for (Object o : p.getAllProcessActivities())
        {
            DfActivityModel a = (DfActivityModel) o;
            String line = a.getActivityName() + " " + a.getActivityType() + " performer " + a.getPerformerType();
            for (int i = 0; i < a.getPerformerNameCount(); i++)
                line += " " + a.getPerformerName(i);
            Vector cases = a.getAllRoutingConditions();
            for (int i = 0; cases != null && i < cases.size(); i++)
            {
                Vector targets = new Vector();
                for (Object port : a.getRoutingConditionPorts((String) cases.get(i)))
                    targets.addElement(((DfPortModel) port).getLink().getDestinationActivity().getActivityName());
                line += " route " + cases.get(i) + ": " + a.getRoutingConditionExpression((String) cases.get(i))
                    + " -> " + targets;
            }
            lines.addElement(line);
        }
        for (Object o : p.getAllProcessLinks())
        {
            DfLinkModel l = (DfLinkModel) o;
            lines.addElement(l.getSourceActivity().getActivityName() + "->" + l.getDestinationActivity().getActivityName()
                + " packages " + packages(l.getSourcePackages()) + "/" + packages(l.getDestinationPackages()));
        }
        Collections.sort(lines);
        return String.join("\n", lines);
    }

    private static String packages(Vector packages)
    {
        Vector text = new Vector();
        for (Object o : packages)
        {
            DfPackageModel k = (DfPackageModel) o;
            text.addElement(k.getName() + " " + k.getType() + " " + k.getVersion() + " " + k.getOperation());
        }
        return text.toString();
    }

    /**
     * @return a new template manager, as the editor gets one
     */
    static WorkflowTemplateMgr templateMgr()
    {
        return (WorkflowTemplateMgr) createWorkflowTemplateMgr();
    }

    /**
     * @return the session of the login user
     */
    static IDfSession session()
    {
        return SessionConfigMgrDesktop.getSession();
    }

    /**
     * @return the text of the boxes closed since the last call
     */
    static String takeBoxes()
    {
        synchronized (s_boxes)
        {
            String s = String.join("\n", s_boxes);
            s_boxes.clear();
            return s;
        }
    }

    private static boolean showing(String title) throws Exception
    {
        final boolean[] showing = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                showing[0] |= w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle());
        });
        return showing[0];
    }

    private static void closeModalBox(WindowEvent e)
    {
        if (e.getID() != WindowEvent.WINDOW_OPENED || !(e.getWindow() instanceof Dialog)
            || !((Dialog) e.getWindow()).isModal())
            return;
        Dialog d = (Dialog) e.getWindow();
        StringBuffer text = new StringBuffer(String.valueOf(d.getTitle()));
        collectText(d, text);
        s_boxes.add(text.toString());
        d.dispose();
        DfWorkflowEditorLauncherTest.hideAgainLater(d);
    }

    static void collectText(Container c, StringBuffer text)
    {
        for (Component child : c.getComponents())
        {
            if (child instanceof JLabel && ((JLabel) child).getText() != null)
                text.append(' ').append(((JLabel) child).getText());
            else if (child instanceof JTextComponent)
                text.append(' ').append(((JTextComponent) child).getText());
            if (child instanceof Container)
                collectText((Container) child, text);
        }
    }
}
