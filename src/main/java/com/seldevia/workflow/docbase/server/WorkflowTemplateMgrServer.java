package com.seldevia.workflow.docbase.server;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;
import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.docbase.common.DfcUtil;
import com.seldevia.workflow.docbase.common.WorkflowTemplateMgrImpl;
import com.seldevia.workflow.http.GetObjectResponse;
import com.seldevia.workflow.http.GetValueResponse;
import com.seldevia.workflow.http.IGetObjectRequest;
import com.seldevia.workflow.http.IGetObjectResponse;
import com.seldevia.workflow.http.IGetValueRequest;
import com.seldevia.workflow.http.IGetValueResponse;
import com.seldevia.workflow.http.IOpenTemplateRequest;
import com.seldevia.workflow.http.IOpenTemplateResponse;
import com.seldevia.workflow.http.ISaveTemplateRequest;
import com.seldevia.workflow.http.ISaveTemplateResponse;
import com.seldevia.workflow.http.IWorkflowActionRequest;
import com.seldevia.workflow.http.IWorkflowActionResponse;
import com.seldevia.workflow.http.OpenTemplateResponse;
import com.seldevia.workflow.http.SaveTemplateResponse;
import com.seldevia.workflow.http.WorkflowActionResponse;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfWorkflowProcessModel;
import com.seldevia.workflow.model.WorkflowUIData;

import java.util.Vector;

/**
 * Server-side handlers for workflow template requests.
 * This particular implementation knows how to deal with Document Repositories
 * to perform activities on Process and Activity templates.
 */
public class WorkflowTemplateMgrServer
{
    /**
     * Retrieves an existing DfActivityModel persistent object by its object-id
     * @param session The DFC session
     * @param req The request
     * @return the response, or null if the request is invalid
     */
    public static synchronized IGetObjectResponse getActivityModel
        (IDfSession session, IGetObjectRequest req)
    {
        // Every handler here is static synchronized, so they all share one class lock and only one
        // request is served at a time. Only action 2 is handled; anything else, or a missing
        // session or request, returns null rather than a failure response.
        if (session == null || req == null
            || req.getAction() != 2)
            return null;

        String  id  = req.getId();
        IGetObjectResponse rsp = new GetObjectResponse();
        try
        {
            DfActivityModel model = new DfActivityModel(null);
            // The id must be set before loading, because loadActivityDefinition fills this
            // otherwise empty model from the object the id names.
            model.setBaseSysObjectId(id);
            WorkflowTemplateMgrImpl.loadActivityDefinition(session, model);
            rsp.setActivityModel(model);
            rsp.setSuccess(true);
        }
        catch(EditorException ex)
        {
            rsp.setSuccess(false);
            rsp.setException(ex);
        }
        return rsp;
    }

    /**
     * Opens a process template definition
     * @param session The DFC session
     * @param req The request
     * @return the response of the load operation
     */
    public static synchronized IOpenTemplateResponse loadProcessDefinition
        (IDfSession session, IOpenTemplateRequest req)
    {
        if (req == null || session == null)
            return null;

        String processId  = req.getProcessId();
        // An empty process id is treated the same as a missing one and returns null.
        if (processId == null || processId.length() == 0)
            return null;

        IOpenTemplateResponse rsp = new OpenTemplateResponse();
        try
        {
            rsp.setTemplate(WorkflowTemplateMgrImpl.loadProcess(session, processId));
            WorkflowUIData data
                = WorkflowTemplateMgrImpl.loadUIData(session, processId);
            rsp.setUIData(data);
            rsp.setSuccess(true);
        }
        catch(EditorException ex)
        {
            rsp.setSuccess(false);
            rsp.setException(ex);
        }
        return rsp;
    }

    /**
     * Saves a DfWorkflowProcessModel object.
     * @param man The DFC session manager
     * @param session The DFC session
     * @param req The request
     * @return the response of the save operation
     */
    public static synchronized ISaveTemplateResponse saveProcessDefinition
        (IDfSessionManager man, IDfSession session, ISaveTemplateRequest req)
    {
        ISaveTemplateResponse rsp = new SaveTemplateResponse();

        int op           = req.getSaveOperation();
        DfWorkflowProcessModel template = req.getTemplate();
        WorkflowUIData uiData    = req.getUIData();
        boolean createFolder     = req.getCreateFolder();
        String folderPath        = req.getFolderPath();
        if (req == null || session == null || op < 0 || template == null)
            return null;

        try
        {
            WorkflowTemplateMgrImpl.saveProcessUsingSessionManager(
                man, session, template, op, createFolder, folderPath);
            // This runs after the save and stores the UI data against the template's object id as
            // it stands once the save has finished.
            WorkflowTemplateMgrImpl.saveUIData
                (session, template.getObjectId(), uiData);

            rsp.setProcessId(template.getObjectId());

            rsp.setAliasSetId(template.getPerformerAliasSetId());

            // The client gets each activity's object id keyed by its activity name, so it can
            // match the saved ids back to its own activities.
            Vector acts = template.getAllProcessActivities();
            DfActivityModel tmp;
            int count = acts.size();
            for (int i=0; i<count; i++)
            {
                tmp = (DfActivityModel)acts.elementAt(i);
                rsp.setActivityId(tmp.getActivityName(), tmp.getObjectId());
            }

            rsp.setSuccess(true);
        }
        catch(EditorException ex)
        {
            rsp.setSuccess(false);
            rsp.setException(ex);
        }
        return rsp;
    }

    /**
     * Gets the number of process definitions that reference an
     * activity definition
     * @param session The DFC session
     * @param req The request
     * @return the response, or null if the request is invalid
     */
    public static synchronized IGetValueResponse getActivityReferencingProcessCount
        (IDfSession session, IGetValueRequest req)
    {
        if (session == null || req == null
            || req.getAction() != 4)
            return null;

        String  activityDefId  = req.getArg1();
        if (activityDefId == null || activityDefId.length() == 0)
            return null;

        IGetValueResponse rsp = new GetValueResponse();

        int count = 0;
        IDfQuery query = DfcUtil.getQuery();
        // DISTINCT makes each process count once, even when r_act_def_id is repeated and lists the
        // activity more than once. Doubling single quotes keeps the id inside the DQL string
        // literal; for example, a'b becomes a''b.
        query.setDQL(EditorUtil.substStringParams(
            "select DISTINCT r_object_id from dm_process where ANY r_act_def_id = '%1'",
                activityDefId.replace("'", "''"), null, null));
        try {
            IDfCollection coll = query.execute(session, 0);
            if (coll != null) {
                for (;;) {
                   if (! coll.next())
                        break;
                   count++;
                }
                coll.close();
            }
        } catch (DfException ex) {
            count = 0;
        }

        rsp.setIntValue(count);
        rsp.setSuccess(true);
        return rsp;
    }

    /**
     * Gets the number of active workflows for a process definition
     * @param session The DFC session
     * @param req The request
     * @return the response, or null if the request is invalid
     */
    public static synchronized IGetValueResponse getProcessActiveWorkflowCount
        (IDfSession session, IGetValueRequest req)
    {
        if (session == null || req == null
            || req.getAction() != 12)
            return null;

        String  processId  = req.getArg1();
        if (processId == null || processId.length() == 0)
            return null;

        IGetValueResponse rsp = new GetValueResponse();
        int count = 0;
        IDfQuery query = DfcUtil.getQuery();
        // Single quotes are doubled so the id cannot close the string literal early.
        query.setDQL(EditorUtil.substStringParams(
            "select r_runtime_state from dm_workflow WHERE process_id='%1'",
                processId.replace("'", "''"), null, null));
        try {
            IDfCollection coll = query.execute(session, 0);
            if (coll != null) {
                for (;;) {
                   if (! coll.next())
                        break;
                   int state = coll.getInt("r_runtime_state");
                   // Runtime states 4 and 2 are not counted as active
                   if (state != 4
                       && state != 2)
                       count++;
                }
                coll.close();
            }
            rsp.setIntValue(count);
            rsp.setSuccess(true);
        } catch (DfException ex) {
            rsp.setSuccess(false);
            rsp.setException(new EditorException(ex.getMessage()));
        }
        return rsp;
    }

    /**
     * Gets the number of activities in a process definition
     * @param session The DFC session
     * @param req The request
     * @return the response, or null if the request is invalid
     */
    public static synchronized IGetValueResponse getProcessActivityCount
        (IDfSession session, IGetValueRequest req)
    {
        if (session == null || req == null
            || req.getAction() != 13)
            return null;

        String  processId  = req.getArg1();
        if (processId == null || processId.length() == 0)
            return null;

        IGetValueResponse rsp = new GetValueResponse();
        int count = 0;
        try
        {
            // The id is assumed to name a dm_process; any DfException from the lookup is returned
            // as a failed response.
            IDfProcess process = (IDfProcess)
                session.getObject(DfcUtil.getId(processId));
            count = process.getActivityCount();
            rsp.setIntValue(count);
            rsp.setSuccess(true);
        }
        catch(DfException ex)
        {
            rsp.setSuccess(false);
            rsp.setException(new EditorException(ex.getMessage()));
        }
        return rsp;
    }

    /**
     * Gets the name of a process template
     * @param session The DFC session
     * @param req The request
     * @return the response, or null if the request is invalid
     */
    public static synchronized IGetValueResponse getProcessObjectName
        (IDfSession session, IGetValueRequest req)
    {
        if (session == null || req == null
            || req.getAction() != 5)
            return null;

        String  processId  = req.getArg1();
        if (processId == null || processId.length() == 0)
            return null;

        IGetValueResponse rsp = new GetValueResponse();
        String name = null;
        try
        {
            IDfProcess process = (IDfProcess)
                session.getObject(DfcUtil.getId(processId));
            name = process.getObjectName();
            rsp.setStringValue(name);
            rsp.setSuccess(true);
        }
        catch(DfException ex)
        {
            rsp.setSuccess(false);
            rsp.setException(new EditorException(ex.getMessage()));
        }
        return rsp;
    }

    /**
     * Gets the access permission for a process template
     * @param session The DFC session
     * @param req The request
     * @return the response, or null if the request is invalid
     */
    public static synchronized IGetValueResponse getProcessUserPermit
        (IDfSession session, IGetValueRequest req)
    {
        if (session == null || req == null
            || req.getAction() != 6)
            return null;

        String  processId  = req.getArg1();
        if (processId == null || processId.length() == 0)
            return null;

        IGetValueResponse rsp = new GetValueResponse();
        int permit = 1;
        try
        {
            IDfProcess process = (IDfProcess)
                session.getObject(DfcUtil.getId(processId));
            permit = process.getPermit();
            rsp.setIntValue(permit);
            rsp.setSuccess(true);
        }
        catch(DfException ex)
        {
            rsp.setSuccess(false);
            rsp.setException(new EditorException(ex.getMessage()));
        }
        return rsp;
    }

    /**
     * Validates a process template, and its activites
     * @param session The DFC session
     * @param req The request
     * @return the response of the validate operation
     */
    public static synchronized IWorkflowActionResponse validateTemplate
        (IDfSession session, IWorkflowActionRequest req)
    {
        if (session == null || req == null
            || req.getAction() != 1)
            return null;

        String id  = req.getId();
        if (id == null || id.length() == 0)
            return null;

        IWorkflowActionResponse rsp = new WorkflowActionResponse();

        boolean includeActivities = req.getIncludeActivities();

        try
        {
            // With includeActivities set, the process and its activities are validated together;
            // otherwise only the process is.
            IDfProcess obj = (IDfProcess)
                session.getObject(DfcUtil.getId(id));


            if (includeActivities)
                obj.validateProcessAndActivities();
            else
                obj.validate();


            // Return the object state that the action caused
            obj.fetch(null);
            rsp.setNewState(obj.getDefinitionState());
            rsp.setSuccess(true);
        }
        catch(DfException ex)
        {
            rsp.setSuccess(false);
            rsp.setException(new EditorException(ex.getMessage()));
        }
        return rsp;
    }

    /**
     * Installs a process template, its activites, or none
     * @param session The DFC session
     * @param req The request
     * @return the response of the install operation
     */
    public static synchronized IWorkflowActionResponse installTemplate
        (IDfSession session, IWorkflowActionRequest req)
    {
        if (session == null || req == null
            || req.getAction() != 2)
            return null;

        String  id = req.getId();
        if (id == null || id.length() == 0)
            return null;

        IWorkflowActionResponse rsp = new WorkflowActionResponse();

        boolean includeActivities = req.getIncludeActivities();
        boolean resume = req.getResume();

        try
        {
            // The includeActivities and resume flags go to install unchanged.
            IDfProcess obj = (IDfProcess) session.getObject(DfcUtil.getId(id));

            obj.install(includeActivities, resume);

            // Return the object state that the action caused
            obj.fetch(null);
            rsp.setNewState(obj.getDefinitionState());
            rsp.setSuccess(true);
        }
        catch(DfException ex)
        {
            rsp.setSuccess(false);
            rsp.setException(new EditorException(ex.getMessage()));
        }
        return rsp;
    }

    /**
     * UnInstalls a process template or its activites
     * @param man The DFC session manager
     * @param session The DFC session
     * @param req The request
     * @return the response of the uninstall operation
     */
    public static synchronized IWorkflowActionResponse uninstallTemplateUsingSessionManager
        (IDfSessionManager man, IDfSession session, IWorkflowActionRequest req)
    {
        if (session == null || req == null
            || req.getAction() != 3)
            return null;

        String id  = req.getId();
        if (id == null || id.length() == 0)
            return null;

        IWorkflowActionResponse rsp = new WorkflowActionResponse();

        boolean includeActivities
         = req.getIncludeActivities();

        try
        {
            IDfProcess obj = (IDfProcess)
                session.getObject(DfcUtil.getId(id));

            // The lock owner is read before the uninstall, so the lock can be taken back
            // afterwards if the uninstall drops it.
            String owner = obj.getLockOwner();

            // The session manager's transaction is used when one is given; otherwise the session's
            // own transaction is used. Commit and abort further down must take the same branch.
            if (man == null)
                session.beginTrans();
            else
                man.beginTransaction();

            try
            {
                int count = obj.getActivityCount();
                // When activities are included and there are any, only the activities are
                // uninstalled and the process itself is left alone. In every other case the
                // process is uninstalled.
                if (includeActivities && count > 0)
                {
                    IDfActivity act;
                    for (int i=0; i<count; i++)
                    {
                        act = (IDfActivity)
                            session.getObject(obj.getActivityDefId(i));
                        // Only installed activities (state 2) are uninstalled
                        if (act.getInt("r_definition_state")
                            == 2)
                            act.uninstall();
                    }
                }
                else if ( !includeActivities || count == 0)
                    obj.uninstall();

                // Success is set only after the commit succeeds, so the refetch below runs only
                // for a committed uninstall.
                if (man == null)
                    session.commitTrans();
                else
                    man.commitTransaction();

                rsp.setSuccess(true);
            }
            finally
            {
              // After a normal commit no transaction is active and nothing is aborted. If anything
              // failed before the commit, the open transaction is rolled back here, and the
              // DfException then reaches the outer catch.
              if (man == null)
              {
                  if (session.isTransactionActive()) {
                      session.abortTrans();
                  }
              }
              else if(man.isTransactionActive()) {
                  man.abortTransaction();
              }
            }

            // Process/Activity definitions are not updated so need to refetch
            if (rsp.getSuccess())
            {
                // Only when the current user held the lock beforehand is the process refetched and
                // checked out again, and only if the uninstall left it with no lock owner.
                if (owner != null && owner.equals(session.getLoginUserName()))
                {
                    obj.fetch(null);
                    String newOwner = obj.getLockOwner();
                    if (newOwner == null || newOwner.length() == 0)
                        obj.checkout();
                }

                // Return the object state that the action caused
                obj.fetch(null);
                rsp.setNewState(obj.getDefinitionState());
                rsp.setSuccess(true);
            }
        }
        catch(DfException ex)
        {
            rsp.setSuccess(false);
            rsp.setException(new EditorException(ex.getMessage()));
        }
        return rsp;
    }
}
