/*
 * Tests the desktop WorkflowTemplateMgr against a docbase folder that DocbaseTestSupport creates
 * once for the class and signs in to as dmadmin. Most tests build the three-activity template of
 * newTemplate(), save it into a folder and read it back through reopen, which compares describe()
 * with TEMPLATE and checks the definition state of the process and of every activity. Editor tests
 * put a template id under OBJECTID_ARG in the shared s_props and log in again so the editor opens
 * it, then work on the Swing event thread through invokeAndWait. Modal boxes are closed as they
 * open, and takeBoxes returns their text. The docbase and s_props are shared by all tests, so an
 * OBJECTID_ARG left by one test still applies to the next login unless it is removed.
 */
package com.seldevia.workflow.docbase;

import static com.seldevia.workflow.docbase.DocbaseTestSupport.TEMPLATE;
import static com.seldevia.workflow.docbase.DocbaseTestSupport.describe;
import static com.seldevia.workflow.docbase.DocbaseTestSupport.newTemplate;
import static com.seldevia.workflow.docbase.DocbaseTestSupport.session;
import static com.seldevia.workflow.docbase.DocbaseTestSupport.takeBoxes;
import static com.seldevia.workflow.docbase.DocbaseTestSupport.templateMgr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seldevia.fc.client.IDfProcess;
import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.docbase.common.DfcUtil;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.editor.DfActivityEditor;
import com.seldevia.workflow.editor.DfActivityUI;
import com.seldevia.workflow.editor.DfEditorWorkflowProcess;
import com.seldevia.workflow.editor.DfUIData;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.editor.DfWorkflowEditorTest;
import com.seldevia.workflow.editor.panel.DfActivityIdPanel;
import com.seldevia.workflow.editor.panel.DfDefaultOperationPanel;
import com.seldevia.workflow.editor.panel.DfPackagesPanel;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfLinkModel;
import com.seldevia.workflow.model.DfPerformerModel;
import com.seldevia.workflow.model.DfWorkflowProcessModel;
import com.seldevia.workflow.model.WorkflowUIData;
import com.loox.jloox.LxComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Templates saved, reopened, checked in, validated, installed and uninstalled through the
 * WorkflowTemplateMgr that EditorClassFactory creates on the desktop.
 */
public class WorkflowTemplateMgrTest
{
    /**
     * freshDocbase must run before login, because it resets the managers, s_props and the editor
     * that login uses; a refused sign-in fails the whole class here.
     */
    @BeforeClass
    public static void signIn() throws Exception
    {
        DocbaseTestSupport.freshDocbase();
        assertTrue(DocbaseTestSupport.login("dmadmin"));
    }

    /**
     * Without this step the temp docbase folder, the AWT box closer and the replaced factory
     * managers would stay in place for later test classes.
     */
    @AfterClass
    public static void restore()
    {
        DocbaseTestSupport.restore();
    }

    /**
     * Reads the template back from the docbase and checks its content and the definition state of it
     * and of its activities.
     */
    private static DfWorkflowProcessModel reopen(String id, int state) throws EditorException
    {
        // templateMgr() builds a new manager on each call, so the template is read from the
        // docbase and not from state kept by the manager that saved it.
        DfWorkflowProcessModel p = templateMgr().getProcessDefinition(id);
        // describe sorts its lines, so the order in which activities and flows are read back does
        // not affect this comparison.
        assertEquals(TEMPLATE, describe(p));
        // The states checked in this class are 0 after a save, 1 after validation and 2 after
        // install.
        assertEquals(state, p.getDefinitionState());
        for (Object a : p.getAllProcessActivities())
            assertEquals(state, ((DfActivityModel) a).getDefinitionState());
        return p;
    }

    /** @return the first table under c, depth first */
    private static JTable table(Container c)
    {
        for (Component child : c.getComponents())
        {
            // Each child is tested first and its subtree searched only if it is not itself a
            // table, which gives depth-first order; null means no table anywhere under c.
            JTable t = child instanceof JTable ? (JTable) child
                : child instanceof Container ? table((Container) child) : null;
            if (t != null)
                return t;
        }
        return null;
    }

    /** @return names of the objects of a type, through the manager query path for templates */
    private static Vector names(String type) throws EditorException
    {
        Vector names = new Vector();
        // queryProcessTemplates fills both vectors; only the names are kept and the ids go into a
        // throwaway vector.
        DocbaseUtil.getInstance().queryProcessTemplates("select r_object_id, object_name from " + type, names, new Vector());
        return names;
    }

    @Test
    public void templateComesBackFromEveryStepWithItsContentAndState() throws Exception
    {
        WorkflowTemplateMgr mgr = templateMgr();
        DfWorkflowProcessModel p = newTemplate();
        WorkflowUIData layout = new WorkflowUIData();
        layout.m_nodeTable = new Hashtable();
        ((Hashtable) layout.m_nodeTable).put("Draft", "40,120");

        // The layout puts Draft at "40,120"; the same table is checked again after check-in to
        // show that the UI data survives a new version.
        mgr.saveProcessAs(p, "Contract approval", false, "/Templates/Workflow", false, layout);
        String first = p.getObjectId();
        // The id itself is the assertion message, so a failure shows the id that was actually
        // returned.
        assertTrue(first, first.startsWith("4b"));
        Vector names = new Vector();
        Vector ids = new Vector();
        // The folder must hold exactly this one template, with the same id the model now carries.
        DocbaseUtil.getInstance().queryProcessesInFolder("/Templates/Workflow", names, ids);
        assertEquals(Arrays.asList("Contract approval"), names);
        assertEquals(Arrays.asList(first), ids);

        p = reopen(first, 0);
        p.setDescription("Approval of contracts");
        // A plain save of an unchanged template keeps its object id.
        mgr.saveProcess(p, false, layout);
        assertEquals(first, p.getObjectId());

        ((IDfProcess) session().getObject(DfcUtil.getId(first))).checkout();
        p = reopen(first, 0);
        assertEquals("dmadmin", p.getLockOwner());
        assertEquals("Approval of contracts", p.getDescription());
        // Check-in creates a new version: the model gets a new object id, that id shares its
        // chronicle id with the first one, and the lock owner becomes empty.
        mgr.checkinProcess(p, false, layout);
        IDfProcess version = (IDfProcess) session().getObject(DfcUtil.getId(p.getObjectId()));
        assertFalse(first.equals(p.getObjectId()));
        assertEquals(first, version.getChronicleId().toString());
        assertEquals("", version.getLockOwner());
        p = reopen(p.getObjectId(), 0);
        assertEquals("40,120", ((Hashtable) p.getUIData().m_nodeTable).get("Draft"));

        // Each step changes the state on the model (0 to 1, 1 to 2, 2 back to 1), and reopen
        // confirms that the docbase stores the same state.
        assertTrue(mgr.validateProcess(p, true));
        assertEquals(1, p.getDefinitionState());
        reopen(p.getObjectId(), 1);
        assertTrue(mgr.installProcess(p, false, true));
        assertEquals(2, p.getDefinitionState());
        reopen(p.getObjectId(), 2);
        assertTrue(mgr.uninstallProcess(p, true));
        assertEquals(1, p.getDefinitionState());
        reopen(p.getObjectId(), 1);
    }

    @Test
    public void definitionStepsFollowTheStateRules() throws Exception
    {
        // the desktop manager's own checks: a template never saved is not validated (4636),
        // one that is not installed is not uninstalled (4642)
        WorkflowTemplateMgr mgr = templateMgr();
        // The template is only built, so it has no object id yet; validation must refuse it with
        // an EditorException.
        DfWorkflowProcessModel p = newTemplate();
        try
        {
            mgr.validateProcess(p, true);
            fail("a template never saved was validated");
        }
        catch (EditorException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("never saved and cannot be validated"));
        }
        // A save leaves the template at state 0, which is enough to make uninstall refuse it.
        mgr.saveProcessAs(p, "Rules", false, "/Templates/Samples", false, null);
        try
        {
            mgr.uninstallProcess(p, false);
            fail("a template that is not installed was uninstalled");
        }
        catch (EditorException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("not installed and cannot be uninstalled"));
        }
    }

    @Test
    public void failedSavesLeaveNothingBehind() throws Exception
    {
        WorkflowTemplateMgr mgr = templateMgr();
        // Snapshot of every process name, taken before the save that fails.
        Vector processes = names("dm_process");
        DfWorkflowProcessModel p = newTemplate();
        try
        {
            // The target folder does not exist, and the exception message must name that folder.
            mgr.saveProcessAs(p, "Lost", false, "/Templates/Missing", false, null);
            fail("saved into a missing folder");
        }
        catch (EditorException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("/Templates/Missing"));
        }
        // A failed saveProcessAs leaves the model without an object id and adds no dm_process
        // object.
        assertNull(p.getObjectId());
        assertEquals(processes, names("dm_process"));

        // a check-in without checkout fails after new activity versions were saved: all are rolled back
        mgr.saveProcessAs(p, "Kept", true, "/Templates", false, null);
        String id = p.getObjectId();
        // Snapshot of the activity names taken after "Kept" is saved, so any activity version
        // added by the failing check-in would show up as a difference.
        Vector activities = names("dm_activity");
        try
        {
            // Nothing is checked out, so check-in must throw; the empty catch is there because
            // only what happens afterwards is checked.
            mgr.checkinProcess(p, false, null);
            fail("checked in a template that is not checked out");
        }
        catch (EditorException e)
        {
        }
        assertEquals(activities, names("dm_activity"));
        // The template can still be read at its old id, with its content and state 0.
        assertEquals(id, reopen(id, 0).getObjectId());
    }

    /**
     * Save in the editor of a template holding two copies of one activity definition that now differ asks
     * whether to save them as new definitions; No (the box closed) stops the save.
     */
    @Test
    public void saveAsksAboutCopiesOfOneActivityThatDifferAndNoStopsIt() throws Exception
    {
        WorkflowTemplateMgr mgr = templateMgr();
        // The saved "Parts" template supplies a persistent Review activity; "Uses parts" is the
        // template the editor opens.
        final DfWorkflowProcessModel source = newTemplate();
        mgr.saveProcessAs(source, "Parts", false, "/Templates/Samples", false, null);
        DfWorkflowProcessModel main = newTemplate();
        mgr.saveProcessAs(main, "Uses parts", false, "/Templates/Samples", false, null);
        // Logging in again with OBJECTID_ARG set makes loginAndOpen open "Uses parts" in the
        // editor.
        DocbaseTestSupport.s_props.setProperty(DfWorkflowEditor.OBJECTID_ARG, main.getObjectId());
        assertTrue(DocbaseTestSupport.login("dmadmin"));
        final DfEditorWorkflowProcess editing = DocbaseTestSupport.editor().getProcessModel();
        // Clears box text left by the login, so the assertion below only sees boxes opened by this
        // save.
        takeBoxes();
        SwingUtilities.invokeAndWait(() -> {
            DfActivityModel review = source.getProcessActivityByName("Review");
            // Review is added twice from one definition, and the second copy gets a pre-timer, so
            // the two copies now differ.
            editing.addPersistentActivity(review, false, true, new DfUIData(new Point(100, 60), null, "palette/activity.gif"));
            ((DfActivityModel) editing.addPersistentActivity(review, false, true,
                new DfUIData(new Point(200, 60), null, "palette/activity.gif")).getModel()).setPreTimer(60);
            editing.save();
        });
        // The inconsistency question was shown; the closer disposed of it, which counts as No.
        assertTrue(takeBoxes().contains(DfWorkflowEditor.getResourceString("DF_WF_ONE_INCONSISTENT_ACTIVITY_MSG")));
        // The save stopped, so the process is still marked as changed.
        assertTrue(editing.getProcess().isDirty());
    }

    /** A save in the editor that the docbase refuses (an activity of an installed template) leaves the template changed. */
    @Test
    public void refusedSaveInTheEditorLeavesTheTemplateChanged() throws Exception
    {
        WorkflowTemplateMgr mgr = templateMgr();
        final DfWorkflowProcessModel installed = newTemplate();
        mgr.saveProcessAs(installed, "Installed parts", false, "/Templates/Samples", false, null);
        // Validation and install bring the template to state 2 before its Review activity is
        // reused.
        mgr.validateProcess(installed, true);
        mgr.installProcess(installed, false, true);
        // Review is read back from the docbase, so the editor adds the stored definition of the
        // installed template.
        final DfActivityModel review = mgr.getProcessDefinition(installed.getObjectId()).getProcessActivityByName("Review");
        DfWorkflowProcessModel main = newTemplate();
        mgr.saveProcessAs(main, "Uses installed parts", false, "/Templates/Samples", false, null);
        DocbaseTestSupport.s_props.setProperty(DfWorkflowEditor.OBJECTID_ARG, main.getObjectId());
        assertTrue(DocbaseTestSupport.login("dmadmin"));
        final DfEditorWorkflowProcess editing = DocbaseTestSupport.editor().getProcessModel();
        SwingUtilities.invokeAndWait(() -> {
            editing.addPersistentActivity(review, false, true, new DfUIData(new Point(100, 60), null, "palette/activity.gif"));
            editing.save();
        });
        // the docbase keeps the template as it was
        assertEquals(3, mgr.getProcessDefinition(main.getObjectId()).getAllProcessActivities().size());
        // The refused save does not clear the dirty flag, so the editor change is not lost.
        assertTrue(editing.getProcess().isDirty());
    }

    /** The exceptional route case is saved with no expression, also when it follows another case. */
    @Test
    public void exceptionalRouteCaseComesBackWithoutAnExpression() throws Exception
    {
        WorkflowTemplateMgr mgr = templateMgr();
        DfWorkflowProcessModel p = newTemplate();
        DfActivityModel review = p.getProcessActivityByName("Review");
        // Archive gives Review a second outgoing flow, whose source port is the only target of the
        // new case.
        DfActivityModel archive = p.addNewActivity("Archive");
        archive.setActivityType("END");
        Vector ports = new Vector();
        ports.addElement(p.linkActivities(review, null, archive, null, null, false).getSourcePort());
        // The EXCEPTIONAL case is added after the existing "approved" case and has an empty
        // expression.
        review.addNewRoutingCondition("EXCEPTIONAL", "", ports);
        mgr.saveProcessAs(p, "Routed", false, "/Templates/Samples", false, null);
        review = mgr.getProcessDefinition(p.getObjectId()).getProcessActivityByName("Review");
        // After the round trip through the docbase, the expression is still empty for the case
        // that comes second.
        assertEquals("", review.getRoutingConditionExpression("EXCEPTIONAL"));
    }

    /** Uninstall in the editor asks first; closing that box leaves the template installed. */
    @Test
    public void closingTheUninstallQuestionLeavesTheTemplateInstalled() throws Exception
    {
        WorkflowTemplateMgr mgr = templateMgr();
        DfWorkflowProcessModel p = newTemplate();
        mgr.saveProcessAs(p, "Stays installed", false, "/Templates/Samples", false, null);
        mgr.validateProcess(p, true);
        mgr.installProcess(p, false, true);
        DocbaseTestSupport.s_props.setProperty(DfWorkflowEditor.OBJECTID_ARG, p.getObjectId());
        assertTrue(DocbaseTestSupport.login("dmadmin"));
        final DfEditorWorkflowProcess editing = DocbaseTestSupport.editor().getProcessModel();
        // Clears box text from the login, so only boxes from the uninstall call are checked.
        takeBoxes();
        SwingUtilities.invokeAndWait(() -> editing.uninstall());
        assertTrue(takeBoxes().contains(DfWorkflowEditor.getResourceString("DF_WF_UNINSTALL_ACT_TITLE")));
        // The question box was closed without an answer, so the docbase copy stays installed at
        // state 2.
        assertEquals(2, mgr.getProcessDefinition(p.getObjectId()).getDefinitionState());
    }

    /**
     * The activity inspector's default operation and the flow inspector's package table, loaded and saved
     * (the operation cell edited), keep the operations the template holds.
     */
    @Test
    public void inspectorPanelsKeepThePackageOperations() throws Exception
    {
        final DfWorkflowProcessModel p = newTemplate();
        final DfActivityModel draft = p.getProcessActivityByName("Draft");
        // A non-default operation on Draft, which must survive a load and save of the
        // default-operation panel.
        draft.setPreferredPackageOperation("dm_checkin");
        final DfLinkModel toReview = (DfLinkModel) draft.getAllLinks().firstElement();
        // With no OBJECTID_ARG, login opens a new template, so nothing saved earlier is loaded
        // into the editor.
        DocbaseTestSupport.s_props.remove(DfWorkflowEditor.OBJECTID_ARG);
        assertTrue(DocbaseTestSupport.login("dmadmin"));
        final DfWorkflowEditor editor = DocbaseTestSupport.editor();
        SwingUtilities.invokeAndWait(() -> {
            DfDefaultOperationPanel operation = new DfDefaultOperationPanel(editor.getActivityEditor());
            operation.loadObject(draft);
            operation.saveObject(draft);
            DfPackagesPanel packages = new DfPackagesPanel(editor.getLinkEditor());
            packages.loadObject(toReview);
            JTable table = table(packages);
            // Editing the fourth cell of the first package row and then stopping the edit sends
            // the cell value back through the table model before saveObject.
            table.editCellAt(0, 3);
            table.getCellEditor().stopCellEditing();
            packages.saveObject(toReview);
        });
        assertEquals("dm_checkin", draft.getPreferredPackageOperation());
        // TEMPLATE lists dm_view at both ends of Draft->Review, so a match shows that the package
        // operations were unchanged.
        assertEquals(TEMPLATE, describe(p));
    }

    /** The activity inspector's id panel counts the templates that use a saved activity. */
    @Test
    public void activityIdPanelCountsTheTemplatesThatUseTheActivity() throws Exception
    {
        WorkflowTemplateMgr mgr = templateMgr();
        DfWorkflowProcessModel first = newTemplate();
        mgr.saveProcessAs(first, "Reviewed once", false, "/Templates/Samples", false, null);
        final DfActivityModel review = first.getProcessActivityByName("Review");
        // The second template starts empty and gets a docbase id first, so Review can be added to
        // it as a persistent activity by its object id.
        DfWorkflowProcessModel second = templateMgr().getProcessDefinition(null);
        mgr.saveProcessAs(second, "Reviewed twice", false, "/Templates/Samples", false, null);
        second.addPersistentActivity(review.getObjectId(), "Review", true);
        // After this save the same Review definition is used by two templates.
        mgr.saveProcess(second, false, null);
        final DfWorkflowEditor editor = DocbaseTestSupport.editor();
        final StringBuffer text = new StringBuffer();
        SwingUtilities.invokeAndWait(() -> {
            DfActivityIdPanel panel = new DfActivityIdPanel(editor.getActivityEditor());
            panel.loadObject(review);
            DocbaseTestSupport.collectText(panel, text);
        });
        // The id panel must show the multi-use message with its count parameter set to "2".
        assertTrue(text.toString(), text.toString().contains(EditorUtil.substStringParams(
            DfWorkflowEditor.getResourceString("DF_WF_ACTIVITY_MULTI_USE_MSG"), "2", null, null)));
    }

    /**
     * The performer wizard of an activity whose performer title the previous performer resolves opens on that
     * activity's own title, not on the title of the activity after it.
     */
    @Test
    public void performerWizardOpensOnTheActivitysOwnTitle() throws Exception
    {
        DfWorkflowProcessModel p = newTemplate();
        // Name and performer title pairs, read two at a time: Draft gets %Author and Review gets
        // %Approver.
        String[] titles = {"Draft", "%Author", "Review", "%Approver"};
        for (int i = 0; i < titles.length; i += 2)
        {
            DfActivityModel a = p.getProcessActivityByName(titles[i]);
            a.removeAllPerformerNames();
            a.addPerformerName(titles[i + 1]);
            // Both activities resolve their performer through the previous performer, the case
            // this test checks.
            a.getPerformer().setResolveType(DfPerformerModel.RESOLVE_BY_PREV_PERFORMER);
        }
        templateMgr().saveProcessAs(p, "Titles", false, "/Templates/Samples", false, null);
        DocbaseTestSupport.s_props.setProperty(DfWorkflowEditor.OBJECTID_ARG, p.getObjectId());
        assertTrue(DocbaseTestSupport.login("dmadmin"));
        final DfWorkflowEditor editor = DocbaseTestSupport.editor();
        takeBoxes();
        SwingUtilities.invokeAndWait(() -> {
            // Only the Draft activity is left selected, so the inspector opens on Draft.
            for (LxComponent c : editor.getWorkflowViewer().getGraph().getComponents())
                c.setSelected(c instanceof DfActivityUI && "Draft".equals(((DfActivityUI) c).getLabel()));
            DfActivityEditor inspector = editor.getActivityEditor();
            inspector.showObjectEditor();
            // The button found by its resource key opens the performer wizard; the closer records
            // its text and closes it, and then the inspector window is disposed.
            DfWorkflowEditorTest.button(inspector.getWindow(), "DF_WF_SELECT_PERFORMER_LABEL").doClick();
            inspector.getWindow().dispose();
        });
        String wizard = takeBoxes();
        // The wizard must show Draft's own title, Author, and must not contain Approver, the title
        // of Review, which follows Draft.
        assertTrue(wizard, wizard.contains("Performer alias: Author") && !wizard.contains("Approver"));
    }
}
