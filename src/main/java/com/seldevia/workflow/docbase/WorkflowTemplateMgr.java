package com.seldevia.workflow.docbase;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfWorkflowProcessModel;
import com.seldevia.workflow.model.WorkflowUIData;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * WorkflowTemplateMgr
 * This class contains the methods for handling workflow templates in the docbase:
 * open, save, check in, save as, validate, install and uninstall process templates,
 * load activity templates and query template usage counts.
 * Abstract methods are provided for subclasses to reach the docbase
 * (directly on the desktop, over HTTP on the web).
 *
 */
public abstract class WorkflowTemplateMgr {

    /**
     * Checks whether the login user may change the owner of the process template.
     * A superuser always can; otherwise the template must exist in the docbase and
     * allow the current user to change its owner.
     *
     * @param model the process template
     * @return true if the owner name can be changed
     */
    public static boolean canChangeOwnerName(DfWorkflowProcessModel model) {
        Trace.traceMsg("WorkflowTemplateMgr.canChangeOwnerName");
        if (EditorClassFactory.getSessionConfigMgr().isLoginUserSuperUser())
            return true;
        if (model.getObjectId() == null)
            return false;
        return DocbaseUtil.getInstance().getObjectAllowChangeOwner(model.getObjectId());
    }

    /**
     * Updates the activities of a process after it was saved: sets the object id
     * the docbase gave each activity, and the draft state it saved it in, and
     * clears its dirty flag.
     *
     * @param process the saved process
     * @param activityNameToId activity name -> activity object id, or null when the
     *        activity models already carry their ids and states (desktop)
     */
    protected static void updateActivitiesDefinitonAfterSave(DfWorkflowProcessModel process,
                                                             Hashtable activityNameToId) {
        Enumeration activities = process.getAllProcessActivities().elements();
        while (activities.hasMoreElements()) {
            DfActivityModel activity = (DfActivityModel) activities.nextElement();
            if (activityNameToId != null) {
                String id = (String) activityNameToId.get(activity.getActivityName());
                if (id != null) {
                    activity.setBaseSysObjectId(id);
                    activity.setDefinitionState(0); // the docbase saves each activity as draft
                }
            }
            activity.setDirty(false);
        }
    }

    /**
     * Sets the definition state of every activity of the process.
     *
     * @param process the process
     * @param state the new activity definition state
     */
    protected void updateActivitiesDefinitonState(DfWorkflowProcessModel process, int state) {
        Enumeration activities = process.getAllProcessActivities().elements();
        while (activities.hasMoreElements())
            ((DfActivityModel) activities.nextElement()).setDefinitionState(state);
    }

    /**
     * Loads the activity definition (identified by the model's object id) into the model.
     */
    public abstract void loadActivityDefinition(DfActivityModel model) throws EditorException;

    /**
     * @param objectId the process object id, or null for a new process
     * @return the process definition with its UI data
     */
    public abstract DfWorkflowProcessModel getProcessDefinition(String objectId) throws EditorException;

    /**
     * Saves and checks in the process.
     *
     * @param unused not read by the managers (the editor passes whether the save is a save as)
     */
    public abstract void checkinProcess(DfWorkflowProcessModel process, boolean unused,
                                        WorkflowUIData uiData) throws EditorException;

    /**
     * Saves the process.
     */
    public abstract void saveProcess(DfWorkflowProcessModel process, boolean checkoutAfterCheckin,
                                     WorkflowUIData uiData) throws EditorException;

    /**
     * Saves the process under a new name.
     *
     * @param createFolder true to create the folder folderPath first
     * @param unused not read by the managers
     */
    public abstract void saveProcessAs(DfWorkflowProcessModel process, String newName, boolean createFolder,
                                       String folderPath, boolean unused, WorkflowUIData uiData)
            throws EditorException;

    /**
     * Validates the (saved) process.
     */
    public abstract boolean validateProcess(DfWorkflowProcessModel process, boolean validateActivities)
            throws EditorException;

    /**
     * Installs the (validated) process.
     *
     * @param installActivities true to install the process's activities too
     * @param resume true to resume the halted workflows of the process
     */
    public abstract boolean installProcess(DfWorkflowProcessModel process, boolean installActivities, boolean resume)
            throws EditorException;

    /**
     * Uninstalls the (installed) process.
     */
    public abstract boolean uninstallProcess(DfWorkflowProcessModel process, boolean deactivateActivities)
            throws EditorException;

    /**
     * @return the number of process templates referencing the activity
     */
    public abstract int getActivityReferencingProcessCount(String activityId) throws EditorException;

    /**
     * @return the number of activities of the process
     */
    public abstract int getProcessActivityCount(String processId) throws EditorException;

    /**
     * @return the number of workflows of the process that are neither finished nor terminated
     */
    public abstract int getProcessActiveWorkflowCount(String processId) throws EditorException;

    /**
     * @return the login user's permit level on the process
     */
    public abstract int getProcessPermitLevel(String processId) throws EditorException;

    /**
     * @return the object name of the process
     */
    public abstract String getProcessObjectName(String processId) throws EditorException;

    /**
     * Removes the local checked-out file of the process and its client registry entry.
     */
    public abstract void cleanUpRegistryAndLocalFile(String processId);
}
