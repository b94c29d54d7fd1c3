/*
 * Tests a running workflow seen through the editor's runtime mode. Before the class runs, tuser1
 * saves, validates and installs the template. Each test starts a workflow through the docbase
 * client as tuser1, then sets its id as OBJECTID in the shared s_props and signs in again, which
 * opens it in runtime mode. The states and the enabled menu actions are read after each halt,
 * resume or abort. Those calls run on the event thread because they may show boxes, and the box
 * closer records the text of each one. s_props keeps the last OBJECTID between logins, so every
 * test sets its own before signing in.
 */
package com.seldevia.workflow.docbase;

import static com.seldevia.workflow.docbase.DocbaseTestSupport.editor;
import static com.seldevia.workflow.docbase.DocbaseTestSupport.login;
import static com.seldevia.workflow.docbase.DocbaseTestSupport.takeBoxes;
import static com.seldevia.workflow.docbase.DocbaseTestSupport.templateMgr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.workflow.docbase.common.DfcUtil;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfWorkflowProcessModel;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A running workflow opened in the editor's runtime mode: its activity states, and halt, resume and
 * abort through the WorkflowInstanceMgr with the editor enabling them by user and state.
 */
public class WorkflowInstanceMgrTest
{
    /**
     * Set by installTemplate and used by startWorkflow as process_id and by the count checks.
     */
    private static String s_processId;

    /** tuser1 saves, validates and installs the template. */
    @BeforeClass
    public static void installTemplate() throws Exception
    {
        DocbaseTestSupport.freshDocbase();
        assertTrue(login("tuser1"));
        WorkflowTemplateMgr mgr = templateMgr();
        DfWorkflowProcessModel p = DocbaseTestSupport.newTemplate();
        mgr.saveProcessAs(p, "Contract approval", false, "/Templates/Workflow", false, null);
        // saveProcessAs has already given p its object id, which install keeps and s_processId
        // reads.
        mgr.validateProcess(p, true);
        mgr.installProcess(p, false, true);
        s_processId = p.getObjectId();
    }

    @AfterClass
    public static void restore()
    {
        DocbaseTestSupport.restore();
    }

    /**
     * Starts a workflow of the template through the docbase's own API, with tuser1 as supervisor.
     *
     * @return the workflow id
     */
    private static String startWorkflow(String name) throws Exception
    {
        // A separate session with its own login info is used, so the editor's session and login
        // user stay untouched.
        IDfLoginInfo info = DfcUtil.getLoginInfo();
        info.setUser("tuser1");
        IDfSession session = DfClient.getLocalClient().newSession(DocbaseTestSupport.DOCBASE, info);
        IDfWorkflow wf = (IDfWorkflow) session.newObject("dm_workflow");
        wf.setString("process_id", s_processId);
        wf.setString("object_name", name);
        // The object id is read from the Java object after the session is disconnected.
        wf.execute();
        session.disconnect();
        return wf.getObjectId().toString();
    }

    /** Signs in with the workflow as startup OBJECTID: the editor opens it in runtime mode. */
    private static WorkflowInstanceMgr open(String workflowId, String user) throws Exception
    {
        // login reads OBJECTID from s_props, and the value stays there for any later login in this
        // class.
        DocbaseTestSupport.s_props.setProperty(DfWorkflowEditor.OBJECTID_ARG, workflowId);
        assertTrue(login(user));
        // Runtime mode shows that the id was opened as a workflow and not as a template.
        assertEquals(DfWorkflowEditor.RUNTIME_MODE, editor().getMode());
        return editor().getWorkflowInstance();
    }

    /** @return the activity states shown by the editor */
    private static String states() throws Exception
    {
        // Reads the editor's loaded model, so it reports what the editor shows and not a fresh
        // query.
        DfWorkflowProcessModel p = editor().getProcessModel().getProcess();
        return "Draft=" + p.getProcessActivityByName("Draft").getState() + " Review="
            + p.getProcessActivityByName("Review").getState() + " Publish="
            + p.getProcessActivityByName("Publish").getState();
    }

    /** @return which of the runtime actions of the menu are enabled */
    private static String actions() throws Exception
    {
        // Every menu in the frame's bar is scanned for items whose text is one of the three
        // labels, marking each enabled one with "+" and each disabled one with "-", in menu order.
        // An example result is "Resume- Halt+ Abort+".
        final StringBuffer sb = new StringBuffer();
        final Vector labels = new Vector();
        labels.add(DfWorkflowEditor.getResourceString("DF_WF_MENU_RESUME"));
        labels.add(DfWorkflowEditor.getResourceString("DF_WF_MENU_HALT"));
        labels.add(DfWorkflowEditor.getResourceString("DF_WF_MENU_ABORT"));
        SwingUtilities.invokeAndWait(() -> {
            JMenuBar bar = DocbaseTestSupport.frame().getJMenuBar();
            for (int i = 0; i < bar.getMenuCount(); i++)
                for (Component c : bar.getMenu(i).getMenuComponents())
                    if (c instanceof JMenuItem && labels.contains(((JMenuItem) c).getText()))
                        sb.append(((JMenuItem) c).getText()).append(c.isEnabled() ? "+ " : "- ");
        });
        // trim drops the trailing space left after the last entry.
        return sb.toString().trim();
    }

    /**
     * Runs r on the event thread and waits, so any box it opens is closed and recorded before the
     * test goes on.
     */
    private static void onEdt(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    @Test
    public void supervisorHaltsResumesAndAbortsTheWorkflow() throws Exception
    {
        String id = startWorkflow("Contract 1");
        final WorkflowInstanceMgr run = open(id, "tuser1");
        assertEquals("Contract 1", run.getName());
        assertEquals(s_processId, run.getProcessId());
        // Right after the start, the test expects the workflow at 1, Draft at 1, and Review and
        // Publish at 0.
        assertEquals(1, run.getState());
        assertEquals("Draft=1 Review=0 Publish=0", states());
        assertEquals(1, templateMgr().getProcessActiveWorkflowCount(s_processId));

        onEdt(() -> run.performHalt());
        assertEquals(3, run.getState());
        assertEquals("Draft=3 Review=0 Publish=0", states());
        // A new instance read from the docbase must also give 3, which shows the halt was stored
        // and not only held in run.
        assertEquals(3, WorkflowInstanceMgr.getInstance(editor().getProcessModel(), id).getState());

        // The test expects resume(-1) to bring the workflow and Draft back to 1.
        onEdt(() -> run.resume(-1));
        assertEquals(1, run.getState());
        assertEquals("Draft=1 Review=0 Publish=0", states());
        // a change of run state is no edit of the template
        assertFalse(editor().getProcessModel().getProcess().isDirty());
        onEdt(() -> run.performAbort());
        assertEquals(4, run.getState());
        assertEquals(4, WorkflowInstanceMgr.getInstance(editor().getProcessModel(), id).getState());
        // The aborted workflow no longer counts as active for the process, going from 1 to 0.
        assertEquals(0, templateMgr().getProcessActiveWorkflowCount(s_processId));
    }

    @Test
    public void runtimeActionsAreForTheSupervisorAndSuperusersWhileTheWorkflowRunsOrIsHalted() throws Exception
    {
        String id = startWorkflow("Contract 2");
        open(id, "tuser1");
        // For the supervisor of a running workflow, Halt and Abort are enabled and Resume is not.
        assertEquals("Resume- Halt+ Abort+", actions());

        // another user: nothing enabled, and a halt is refused by the docbase
        final WorkflowInstanceMgr other = open(id, "tuser2");
        assertEquals("Resume- Halt- Abort-", actions());
        // Clears older boxes, so the check below sees only the box from the refused halt.
        takeBoxes();
        onEdt(() -> other.performHalt());
        assertTrue(takeBoxes().contains(DfWorkflowEditor.getResourceString("DF_WF_WORKFLOW_HALT_FAILED_MSG")));
        // The refused halt leaves the state at 1.
        assertEquals(1, other.getState());

        // a superuser who does not supervise it
        final WorkflowInstanceMgr admin = open(id, "dmadmin");
        // dmadmin does not supervise this workflow but gets the same actions as the supervisor.
        assertEquals("Resume- Halt+ Abort+", actions());
        onEdt(() -> admin.performHalt());
        // Once the workflow is halted, Resume becomes enabled and Halt disabled.
        assertEquals("Resume+ Halt- Abort+", actions());

        // Even with the workflow halted, a user who is not its supervisor still has nothing
        // enabled.
        open(id, "tuser2");
        assertEquals("Resume- Halt- Abort-", actions());
        final WorkflowInstanceMgr supervisor = open(id, "tuser1");
        assertEquals("Resume+ Halt- Abort+", actions());
        onEdt(() -> supervisor.performAbort());
        // After the abort, no action is enabled, even for the supervisor.
        assertEquals("Resume- Halt- Abort-", actions());
    }

    /** A workflow id of no object: after the error the editor opens a new template in edit mode. */
    @Test
    public void missingWorkflowFallsBackToEditMode() throws Exception
    {
        // The test expects this id to match no object, so opening it reports an error.
        DocbaseTestSupport.s_props.setProperty(DfWorkflowEditor.OBJECTID_ARG, "4d00a1f0000fffff");
        assertTrue(login("tuser1"));
        assertEquals(DfWorkflowEditor.EDIT_MODE, editor().getMode());
        // A null object id marks the opened template as new and never saved.
        assertNull(editor().getProcessModel().getProcess().getObjectId());
    }
}
