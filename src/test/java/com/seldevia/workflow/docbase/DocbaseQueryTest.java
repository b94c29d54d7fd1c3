/*
 * Integration tests of the docbase managers' listing queries against one seeded docbase that is
 * created once for the whole class. As dmadmin, the first test checks cabinets, folders, users and
 * groups, alias sets and workflow methods. As tuser1, the second checks the alias sets filtered by
 * owner, lifecycle use, restricted package types, references to activities and the audit settings
 * of a saved template. Each result is compared with a fixed list, so the order of that list is
 * part of the expectation unless it is sorted first.
 */
package com.seldevia.workflow.docbase;

import static com.seldevia.workflow.docbase.DocbaseTestSupport.login;
import static com.seldevia.workflow.docbase.DocbaseTestSupport.newTemplate;
import static com.seldevia.workflow.docbase.DocbaseTestSupport.session;
import static com.seldevia.workflow.docbase.DocbaseTestSupport.templateMgr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.workflow.docbase.common.DfcUtil;
import com.seldevia.workflow.docbase.desktop.UserGroupInfoMgrDesktop;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfAliasSetModel;
import com.seldevia.workflow.model.DfWorkflowProcessModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What the managers' queries list from the docbase, and the DQL clauses and errors they rest on.
 */
public class DocbaseQueryTest
{
    /**
     * Runs once for the class, so both tests share one docbase and one set of managers. Anything
     * one test saves is visible to the other.
     */
    @BeforeClass
    public static void freshDocbase() throws Exception
    {
        DocbaseTestSupport.freshDocbase();
    }

    @AfterClass
    public static void restore()
    {
        DocbaseTestSupport.restore();
    }

    /**
     * Sorts a copy, so the order in which the query returns cabinets is not asserted.
     */
    private static List sorted(Vector v)
    {
        Vector copy = new Vector(v);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void listsWhatTheDocbaseHolds() throws Exception
    {
        assertTrue(login("dmadmin"));
        DocbaseUtil util = DocbaseUtil.getInstance();
        // Natural String order puts uppercase first, which gives "System", "Templates", "dmadmin".
        assertEquals(Arrays.asList("System", "Templates", "dmadmin"), sorted(util.queryCabinets()));
        assertEquals(Arrays.asList("Samples", "Workflow"), util.queryFoldersInFolder("/Templates"));
        assertEquals(Arrays.asList("Components", "Lifecycles", "Methods", "Queries"), util.queryFoldersInFolder("/System"));

        UserGroupInfoMgrDesktop users = (UserGroupInfoMgrDesktop) UserGroupInfoMgr.getInstance();
        List all = Arrays.asList("dmadmin", "tguest", "tuser1", "tuser2");
        assertEquals(all, users.getAllUsers());
        // With false, the test expects the all-users label first, followed by the groups in name
        // order.
        assertEquals(Arrays.asList(UserGroupInfoMgr.ALL_USERS_LABEL, "wf_admins", "wf_designers", "wf_reviewers"),
            users.getGroups(false));
        assertEquals(Arrays.asList("tguest", "tuser1", "tuser2"), users.getUsersInGroup("wf_reviewers"));
        // Asking for the members of the all-users label yields every user.
        assertEquals(all, users.getUsersInGroup(UserGroupInfoMgr.ALL_USERS_LABEL));
        assertEquals("wf_admins", users.getUserDefaultGroup());
        assertEquals("/dmadmin", users.getUserDefaultFolder());

        AliasInfoMgr aliases = AliasInfoMgr.getInstance();
        assertEquals(Arrays.asList("wf_lifecycle_aliases", "wf_review_aliases"), aliases.getAliasSetNamesVector());
        // The lookup goes from name to id to model, because getAliasSetModel takes the id.
        DfAliasSetModel review = aliases.getAliasSetModel(aliases.getIdFromAliasSetName("wf_review_aliases"));
        assertEquals("wf_review_aliases", review.getName());
        // Both alias entries are joined into one string, so a failure shows them together.
        assertEquals("reviewer=tuser2 approvers=wf_designers", review.getAliasName(0) + "=" + review.getAliasValue(0)
            + " " + review.getAliasName(1) + "=" + review.getAliasValue(1));

        Vector ids = new Vector();
        Vector names = new Vector();
        // queryWorkflowMethods fills two parallel vectors, so index i of ids belongs to index i of
        // names.
        util.queryWorkflowMethods(ids, names);
        assertEquals(Arrays.asList("wf_archive_package", "wf_send_notification"), names);
        // Index 1 is wf_send_notification, following the name order asserted on the line above.
        assertEquals(ids.get(1), util.getExecMethodId("wf_send_notification"));
        assertEquals("wf_archive_package", util.getExecMethodName((String) ids.get(0)));
    }

    @Test
    public void queriesFollowTheLoginUserAndTheirClauses() throws Exception
    {
        // ANY on repeating categories and owners
        assertTrue(login("tuser1"));
        AliasInfoMgr aliases = AliasInfoMgr.getInstance();
        // getOwnerAliasSetNames returns an Enumeration, and Collections.list turns it into a List
        // so it can be compared. Only the lifecycle set is expected for tuser1.
        assertEquals(Arrays.asList("wf_lifecycle_aliases"), Collections.list(aliases.getOwnerAliasSetNames()));
        // The test expects a set that tuser1 does not own to be reported as not editable.
        assertFalse(aliases.isAliasSetEditable("wf_review_aliases"));
        assertTrue(aliases.isAliasSetUsedByLifecycle(aliases.getIdFromAliasSetName("wf_lifecycle_aliases")));
        assertFalse(aliases.isAliasSetUsedByLifecycle(aliases.getIdFromAliasSetName("wf_review_aliases")));

        // ANY on the supertypes of every ancestor, NOT(SUBSTR(...)) and order by
        assertEquals(Arrays.asList("wf_contract", "wf_invoice", "wf_purchase_order"),
            EditorClassFactory.getTypeInfoMgr().queryRestrictedPackageTypeInfo("dm_document"));

        // ANY on the activity ids of a process, and the audit settings: by id, and for the type through
        // a sub-query on dm_type
        WorkflowTemplateMgr mgr = templateMgr();
        // Saving the template with audit switched on gives it an object id, which is used below.
        DfWorkflowProcessModel p = newTemplate();
        p.setAuditSetting(true);
        mgr.saveProcessAs(p, "Audited", false, "/tuser1/Drafts", false, null);
        DfActivityModel draft = p.getProcessActivityByName("Draft");
        assertEquals(1, mgr.getActivityReferencingProcessCount(draft.getObjectId()));
        // An id that matches no activity counts 0 rather than failing.
        assertEquals(0, mgr.getActivityReferencingProcessCount("4c00a1f0ffffffff"));
        p = mgr.getProcessDefinition(p.getObjectId());
        assertTrue(p.getAuditSetting());
        // The type-level audit reads false until the event is registered for dm_process below.
        assertFalse(p.getProcessTypeAuditSetting());
        // The id of the dm_process type comes from dm_type, because registerEvent takes an object
        // id.
        IDfQuery q = DfcUtil.getQuery();
        q.setDQL("select r_object_id from dm_type where name = 'dm_process'");
        IDfCollection c = q.execute(session(), IDfQuery.DF_READ_QUERY);
        // next() must return true before getId can read the row.
        assertTrue(c.next());
        session().getAuditTrailManager().registerEvent(c.getId("r_object_id"), "dm_all_workflow");
        c.close();
        // The definition is read again, because the earlier model was loaded before the event was
        // registered.
        assertTrue(mgr.getProcessDefinition(p.getObjectId()).getProcessTypeAuditSetting());
    }
}
