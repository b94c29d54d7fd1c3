/*
 * Connects the editor's process and activity models to the docbase through the current desktop
 * session. Most public methods first get the session from SessionConfigMgrDesktop and, when none
 * is open, return early with a neutral value such as null, false, 0 or 1 instead of failing.
 * Loading and saving go through WorkflowTemplateMgrImpl. Validate, install and uninstall call the
 * IDfProcess object directly, re-fetch it, and copy the server's definition state back into the
 * model and its activities before firing a process operation event. Validate and install reject
 * models with no object id or with unsaved changes, so a save must come first.
 */
package com.seldevia.workflow.docbase.desktop;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.operations.IDfFile;
import com.seldevia.registry.IDfCheckedOutObject;
import com.seldevia.registry.IDfClientRegistry;
import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.docbase.WorkflowTemplateMgr;
import com.seldevia.workflow.docbase.common.DfcUtil;
import com.seldevia.workflow.docbase.common.WorkflowTemplateMgrImpl;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfAliasSetModel;
import com.seldevia.workflow.model.DfWorkflowObject;
import com.seldevia.workflow.model.DfWorkflowProcessModel;
import com.seldevia.workflow.model.WorkflowUIData;

/**
 * Desktop implementation of the workflow template manager. Performs the DFC calls to load, save, validate, install
 * and uninstall process and activity templates.
 */
public class WorkflowTemplateMgrDesktop extends WorkflowTemplateMgr
{

    /**
     * Loads the activity definition from the docbase into the given model.
     */
    public void loadActivityDefinition(DfActivityModel model) throws EditorException
    {
        IDfSession session = SessionConfigMgrDesktop.getSession();
        // With no session the model is left untouched and no error is raised, so callers cannot
        // tell a skipped load from a successful one.
        if (session == null)
        {
            return;
        }
        WorkflowTemplateMgrImpl.loadActivityDefinition(session, model);
    }

    public DfActivityModel getActivityDefinition(String objectId) throws EditorException
    {
        IDfSession session = SessionConfigMgrDesktop.getSession();
        if (session == null)
        {
            return null;
        }
        // The activity id is set on the base sysobject id before loading, so the shared loader
        // knows which docbase object to read into this fresh model.
        DfActivityModel model = new DfActivityModel(null);
        model.setBaseSysObjectId(objectId);
        WorkflowTemplateMgrImpl.loadActivityDefinition(session, model);
        return model;
    }

    public DfWorkflowProcessModel getProcessDefinition(String objectId) throws EditorException
    {
        DfWorkflowProcessModel model = null;
        IDfSession session = SessionConfigMgrDesktop.getSession();
        if (session == null)
        {
            return null;
        }
        model = WorkflowTemplateMgrImpl.loadProcess(session, objectId);
        // UI data is loaded separately from the process and attached afterwards, using the same
        // object id.
        WorkflowUIData uiData = WorkflowTemplateMgrImpl.loadUIData(session, objectId);
        model.setUIData(uiData);
        return model;
    }

    /**
     * Saves the process and its UI data, then resets the model's definition state and dirty flags.
     */
    protected void save(DfWorkflowProcessModel model, int saveMode, boolean keepOriginal, String docbase,
            WorkflowUIData uiData) throws EditorException
    {
        IDfSession session = SessionConfigMgrDesktop.getSession();
        if (session == null)
        {
            return;
        }
        // The process is saved before its UI data because saveUIData is keyed by
        // model.getObjectId(), read only after saveProcess returns. Any id that saveProcess
        // assigns to the model is therefore the one the UI data is stored under.
        WorkflowTemplateMgrImpl.saveProcess(session, model, saveMode, keepOriginal, docbase);
        WorkflowTemplateMgrImpl.saveUIData(session, model.getObjectId(), uiData);
        // Turn off the dirty bit for the alias set.
        DfAliasSetModel aliasModel = model.getPerformerAliasSet();
        if (aliasModel != null)
        {
            aliasModel.setDirty(false);
        }
        // After a successful save the activities are refreshed first, then the model's definition
        // state is reset to 0 and the event is fired. The dirty flag is cleared last, which lets
        // validateProcess and installProcess accept the model afterwards.
        updateActivitiesDefinitonAfterSave(model, null);
        model.setDefinitionState(0);
        model.fireProcessOperationInvoked(1);
        model.setDirty(false);
    }

    public void checkinProcess(DfWorkflowProcessModel process, boolean workingCopyVersion, WorkflowUIData uiData)
            throws EditorException
    {
        // Checkin, save and save-as differ only in the save mode passed to save (3, 2 and 1). Only
        // save-as forwards keepOriginal and a target docbase.
        save(process, 3, false, null, uiData);
    }

    public void saveProcess(DfWorkflowProcessModel process, boolean workingCopyVersion, WorkflowUIData uiData)
            throws EditorException
    {
        save(process, 2, false, null, uiData);
    }

    public void saveProcessAs(DfWorkflowProcessModel process, String newName, boolean keepOriginal, String docbase,
            boolean workingCopyVersion, WorkflowUIData uiData) throws EditorException
    {
        // The new name is set on the model before saving, so the stored object carries it.
        process.setName(newName);
        save(process, 1, keepOriginal, docbase, uiData);
    }

    /**
     * Validate a process definition. This method should be called only on checked in objects.
     */
    public boolean validateProcess(DfWorkflowProcessModel process, boolean validateActivities) throws EditorException
    {
        IDfSession session = SessionConfigMgrDesktop.getSession();
        if (session == null)
        {
            return false;
        }
        // An object id is required because the template is looked up by it. A model that was never
        // saved has none and is rejected here.
        if (process.getObjectId() == null)
        {
            throw new EditorException(DfWorkflowObject.getResourceBundle(),
                    4636, process.getName(), null, null);
        }

        // A dirty model is rejected so that the server validates the same content the editor
        // shows.
        if (process.isDirty())
        {
            throw new EditorException(DfWorkflowObject.getResourceBundle(),
                    4637, process.getName(), null, null);
        }

        // States 1 and 2 skip the server call entirely and report success.
        if (process.getDefinitionState() == 1
                || process.getDefinitionState() == 2)
        {
            return true; // Already validated or installed
        }

        try
        {
            IDfProcess processTemplate = (IDfProcess) session.getObject(DfcUtil.getId(process.getObjectId()));

            if (validateActivities)
            {
                // First validate participants for every activity then process
                processTemplate.validateProcessAndActivities();
            }
            else
            {
                processTemplate.validate();
            }

            // fetch(null) reloads the object so getDefinitionState reflects what validate just
            // changed on the server rather than the cached value.
            processTemplate.fetch(null);
            if (processTemplate.getDefinitionState() == 1)
            {
                // Update the children activities if they were validated too,
                // then update the process itself.

                if (validateActivities)
                {
                    // Activity states are updated only when they were validated along with the
                    // process. Otherwise they keep their previous state.
                    updateActivitiesDefinitonState(process, 1);
                }

                // Here call set def state again to force raising a definition
                // state changed event.
                process.setDefinitionState(2);
                process.setDefinitionState(1);
                process.fireProcessOperationInvoked(5);
            }
            // True is returned even when the refreshed state is not 1. Only a DfException,
            // rethrown as EditorException, signals failure.
            return true;
        }
        catch (DfException x)
        {
            throw new EditorException(x.getMessage());
        }
    }

    /**
     * Install a process definition(from a checkin operation). This method should be called only on checked in process
     * objects.
     */
    public boolean installProcess(DfWorkflowProcessModel process, boolean force, boolean installActivities)
            throws EditorException
    {
        IDfSession session = SessionConfigMgrDesktop.getSession();
        if (session == null)
        {
            return false;
        }
        if (process.getObjectId() == null)
        {
            throw new EditorException(DfWorkflowObject.getResourceBundle(),
                    4638, process.getName(), null, null);
        }

        if (process.isDirty())
        {
            throw new EditorException(DfWorkflowObject.getResourceBundle(),
                    4639, process.getName(), null, null);
        }

        // Install requires the model to have left state 0, and validateProcess is what moves it to
        // 1. A freshly saved model, reset to 0 by save, must be validated first.
        if (process.getDefinitionState() == 0)
        {
            throw new EditorException(DfWorkflowObject.getResourceBundle(),
                    4640, process.getName(), null, null);
        }

        if (process.getDefinitionState() == 2)
        {
            return true; // Already installed
        }

        try
        {
            IDfProcess processTemplate = (IDfProcess) session.getObject(DfcUtil.getId(process.getObjectId()));
            // The force and installActivities flags are passed straight to the server. The
            // re-fetch lets the result be checked against state 2 before the model is touched.
            processTemplate.install(force, installActivities);
            processTemplate.fetch(null);

            if (processTemplate.getDefinitionState() == 2)
            {
                updateActivitiesDefinitonState(process, 2);
                // Update the currently selected object which is active
                process.setDefinitionState(2);
                process.fireProcessOperationInvoked(3);
            }
            return true;
        }
        catch (DfException x)
        {
            throw new EditorException(x.getMessage());
        }
    }

    /**
     * Uninstall a process definition(from a checkin operation). This method should be called only on checked in process
     * objects.
     */
    public boolean uninstallProcess(DfWorkflowProcessModel process, boolean deactivateActivities)
            throws EditorException
    {
        IDfSession session = SessionConfigMgrDesktop.getSession();
        if (session == null)
        {
            return false;
        }
        if (process.getObjectId() == null)
        {
            throw new EditorException(DfWorkflowObject.getResourceBundle(),
                    4641, process.getName(), null, null);
        }

        // Only a model in state 2, the state install produces, can be uninstalled. Any other state
        // raises an error.
        if (process.getDefinitionState() != 2)
        {
            throw new EditorException(DfWorkflowObject.getResourceBundle(),
                    4642, process.getName(), null, null);
        }

        try
        {
            IDfProcess processTemplate = (IDfProcess) session.getObject(DfcUtil.getId(process.getObjectId()));
            // Remember the lock owner so the process can be checked out again
            // by the login user afterwards.
            String originalLocker = processTemplate.getLockOwner();
            // Start transaction in case of error during the deactivation of
            // every activity
            session.beginTrans();
            try
            {
                // With deactivateActivities set and at least one activity, each activity whose
                // r_definition_state is 2 is uninstalled individually and the process itself is
                // not. For example, three activities where only the second is in state 2 lead to
                // exactly one activity uninstall. Without the flag, or with no activities, only
                // the process is uninstalled.
                int actIndexCount = processTemplate.getActivityCount();
                if (deactivateActivities && actIndexCount > 0)
                {
                    for (int i = 0; i < actIndexCount; i++)
                    {
                        IDfActivity activityTemplate = (IDfActivity) session.getObject(processTemplate
                                .getActivityDefId(i));
                        if (activityTemplate.getInt("r_definition_state") == 2)
                        {
                            activityTemplate.uninstall();
                        }
                    }
                }
                else if (!deactivateActivities || actIndexCount == 0)
                {
                    // if deactivateActivities false or no activities, just
                    // uninstall the process.
                    processTemplate.uninstall();
                }
                session.commitTrans();
            }
            catch (DfException x)
            {
                throw new EditorException(x.getMessage());
            }
            finally
            {
                // This check runs after commit as well, but the transaction is then no longer
                // active. So it only rolls back when an exception skipped commitTrans, undoing any
                // activity uninstalls already done in this loop.
                if (session.isTransactionActive())
                {
                    session.abortTrans();
                }
            }
            // When the login user held the lock before uninstalling and the object now has no lock
            // owner, it is checked out again so the user keeps editing rights.
            if (originalLocker != null && originalLocker.equals(session.getLoginUserName()))
            {
                processTemplate.fetch(null);
                String lockOwner = processTemplate.getLockOwner();
                if (lockOwner == null || lockOwner.length() == 0)
                {
                    processTemplate.checkout();
                }
            }
            processTemplate.fetch(null);

            // The model and its activities are moved back only when the server now reports state
            // 1. Activities receive 3 while the process model itself is set to 1.
            if (processTemplate.getDefinitionState() == 1)
            {
                updateActivitiesDefinitonState(process, 3);
                process.setDefinitionState(1);
                process.fireProcessOperationInvoked(4);
            }
            return true;
        }
        catch (DfException x)
        {
            throw new EditorException(x.getMessage());
        }
    }

    public int getActivityReferencingProcessCount(String objectId) throws EditorException
    {
        IDfSession session = SessionConfigMgrDesktop.getSession();
        if (session == null)
        {
            return 0;
        }

        int retval = 0;
        // Because r_act_def_id is repeating, ANY matches a process that lists this activity at any
        // position. DISTINCT makes each such process count once.
        String strQuery = "select DISTINCT r_object_id from dm_process where ANY r_act_def_id = '%1'";
        strQuery = EditorUtil.substStringParams(strQuery, quoteDqlValue(objectId), null, null);

        IDfQuery query = DfcUtil.getQuery();
        query.setDQL(strQuery);

        try
        {
            // The rows are only counted, not read. Unlike the other lookups, a DfException here is
            // swallowed and yields 0.
            IDfCollection collection = query.execute(session, IDfQuery.DF_READ_QUERY);
            if (collection != null)
            {
                while (collection.next())
                {
                    retval++;
                }

                collection.close();
            }

        }
        catch (DfException x)
        {
            retval = 0;
        }

        return retval;
    }

    public int getProcessActivityCount(String objectId) throws EditorException
    {
        IDfSession session = SessionConfigMgrDesktop.getSession();
        if (session == null)
        {
            return 0;
        }
        int retval = 0;
        try
        {
            IDfProcess processTemplate = (IDfProcess) session.getObject(DfcUtil.getId(objectId));
            retval = processTemplate.getActivityCount();
        }
        catch (DfException x)
        {
            throw new EditorException(x.getMessage());
        }
        return retval;
    }

    public int getProcessActiveWorkflowCount(String processId) throws EditorException
    {
        IDfSession session = SessionConfigMgrDesktop.getSession();
        if (session == null)
        {
            return 0;
        }
        int retval = 0;
        // Every workflow started from the process is fetched and filtered in Java. A workflow
        // counts as active unless its state is terminated or finished, so three rows in the states
        // running, finished and halted give 2.
        String strQuery = "select r_runtime_state from dm_workflow WHERE process_id='%1'";
        strQuery = EditorUtil.substStringParams(strQuery, quoteDqlValue(processId), null, null);
        IDfQuery query = DfcUtil.getQuery();
        query.setDQL(strQuery);
        try
        {
            IDfCollection collection = query.execute(session, IDfQuery.DF_READ_QUERY);
            if (collection != null)
            {
                while (collection.next())
                {
                    int wfstate = collection.getInt("r_runtime_state");
                    if (wfstate != IDfWorkflow.DF_WF_STATE_TERMINATED && wfstate != IDfWorkflow.DF_WF_STATE_FINISHED)
                        retval = retval + 1;
                }

                collection.close();
            }
        }
        catch (DfException x)
        {
            throw new EditorException(x.getMessage());
        }
        return retval;
    }

    /**
     * Doubles single quotes so the value can be placed inside a DQL string literal.
     */
    private static String quoteDqlValue(String value)
    {
        // For example, O'Brien becomes O''Brien, which keeps the apostrophe inside the quoted %1
        // literal. A null value passes through as null.
        return value == null ? null : value.replace("'", "''");
    }

    public int getProcessPermitLevel(String objectId) throws EditorException
    {
        IDfSession session = SessionConfigMgrDesktop.getSession();
        if (session == null)
        {
            // The value 1 is returned both when there is no session and as the initial result. A
            // failed lookup throws instead.
            return 1;
        }

        int retval = 1;
        try
        {
            IDfProcess process = (IDfProcess) session.getObject(DfcUtil.getId(objectId));
            retval = process.getPermit();
        }
        catch (DfException x)
        {
            throw new EditorException(x.getMessage());
        }

        return retval;
    }

    /**
     * Removes the checked-out local file and the index in client registry. File in local has an unique path.
     * 
     * @param objectId process object ID
     */
    public void cleanUpRegistryAndLocalFile(String objectId)
    {
        // A null id, or an object with no client registry entry, is a silent no-op.
        if (objectId == null)
            return;

        try
        {
            IDfClientRegistry registry = DfcUtil.getClientRegistry();
            IDfId objId = DfcUtil.getId(objectId);

            IDfCheckedOutObject checkedOutObject = registry.getCheckedOutObjectById(objId);
            if (checkedOutObject == null)
                return;

            // The local file is deleted before the registry entry is removed. Any DfException in
            // these steps is ignored, so a partly finished cleanup is not reported.
            String path = checkedOutObject.getFilePath();
            IDfFile localFile = DfcUtil.getFile(path);
            if (localFile != null)
                localFile.deleteFile();

            // unregister
            registry.removeCheckedOutObject(checkedOutObject);
        }
        catch (DfException e)
        {
        }
    }

    public String getProcessObjectName(String masterId) throws EditorException
    {
        IDfSession session = SessionConfigMgrDesktop.getSession();
        if (session == null)
        {
            return null;
        }
        String name = null;

        try
        {
            // The id is looked up directly as a process, so an id of another object type fails the
            // cast rather than returning a name.
            IDfProcess template = (IDfProcess) session.getObject(DfcUtil.getId(masterId));
            name = template.getObjectName();
        }
        catch (DfException x)
        {
            throw new EditorException(x.getMessage());
        }

        return name;
    }
}
