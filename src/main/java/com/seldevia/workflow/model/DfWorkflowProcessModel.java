package com.seldevia.workflow.model;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.Trace;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A workflow template (dm_process) held in memory: its activities, the links
 * between them, the performer alias set, the act-choose-for settings, the
 * audit settings and the UI data of the diagram.
 *
 * The process owns its activities and links. Activities and links call
 * removeObject() when they remove themselves. The start and end nodes of
 * the editor are activities that refer to the process but are not part of
 * it; the links to and from them are kept as temporary links.
 *
 * Listeners are told when an activity or link is added or removed, and when
 * an operation (save, validate, install, uninstall) was done.
 * The model travels over HTTP in web mode, so listeners are transient.
 *
 * @see com.seldevia.workflow.model.DfActivityModel
 * @see com.seldevia.workflow.model.DfLinkModel
 */
public class DfWorkflowProcessModel
        extends DfWorkflowPersistentObject
        implements Serializable {

    // -----------------------------------------------------------------------
    // Constants.
    // -----------------------------------------------------------------------
    public static final int STATE_NEW = 0;
    public static final int STATE_VALIDATED = 1;
    public static final int STATE_INSTALLED = 2;

    public static final int OP_SAVE = 1;
    public static final int OP_INSTALL = 3;
    public static final int OP_UNINSTALL = 4;
    public static final int OP_VALIDATE = 5;

    /** Longest activity name the repository takes. */
    protected static final int MAX_ACTIVITY_NAME = 32;

    // PropertyChange ids.
    public static final String DF_WF_PROC_ALIAS_SET = "performerAliasSet";
    public static final String DF_WF_PROC_AUDIT = "auditSetting";

    // -----------------------------------------------------------------------
    // Member variables.
    // -----------------------------------------------------------------------
    /** The activities of the process, DfActivityModel. */
    protected Vector m_activities = new Vector();

    /** The links of the process, DfLinkModel. */
    protected Vector m_links = new Vector();

    /** Act-choose-for entries by the name of the chosen-for activity. */
    protected Hashtable m_actChooseForHash = new Hashtable();

    protected DfAliasSetModel m_performerAliasSet = null;
    protected String m_performerAliasSetId = null;

    /** User holding the checkout lock, "" when not locked. */
    protected String m_lockOwner = "";

    protected boolean m_auditSetting = false;
    protected boolean m_processTypeAuditSetting = false;

    /** The diagram data saved with the template. */
    protected transient WorkflowUIData m_uiData = null;

    /** Process listeners. */
    protected transient Vector m_processListeners = null;

    private static final int OBJECT_ADDED = 0;
    private static final int OBJECT_REMOVED = 1;

    /**
     * Constructor of an empty process.
     */
    public DfWorkflowProcessModel() {
        super();
    }

    /**
     * Set the defaults of a brand-new template, never saved.
     */
    public void initialize() {
        m_activities.removeAllElements();
        m_links.removeAllElements();
        m_actChooseForHash.clear();
        m_performerAliasSet = null;
        m_performerAliasSetId = null;
        m_uiData = null;
        m_objectId = null;
        m_definitionState = STATE_NEW;
        m_lockOwner = "";
        m_ownerName = "";
        m_creatorName = getResourceString(DfWorkflowModelResourceBundle.DF_WF_DEFAULT_CREATOR_NAME);
        m_description = "";
        m_instructions = "";
        m_keywords = new Vector();
        m_objectPrivate = false;
        m_auditSetting = false;
        m_processTypeAuditSetting = false;
        setDirty(false);
    }

    /**
     * A process is not part of another process.
     * @return always false
     */
    @Override
    public boolean removeFromProcess() {
        return false;
    }

    // -----------------------------------------------------------------------
    // Attributes.
    // -----------------------------------------------------------------------
    public String getLockOwner() {
        return m_lockOwner;
    }

    public void setLockOwner(String owner) {
        m_lockOwner = owner;
    }

    /**
     * Get the performer alias set of the process, null if none.
     */
    public DfAliasSetModel getPerformerAliasSet() {
        return m_performerAliasSet;
    }

    /**
     * Set the performer alias set of the process; its id becomes the
     * performer alias set id. null removes the alias set.
     */
    public void setPerformerAliasSet(DfAliasSetModel aliasSet) {
        DfAliasSetModel oldSet = m_performerAliasSet;
        m_performerAliasSet = aliasSet;
        String id = (aliasSet == null) ? null : aliasSet.getId();
        m_performerAliasSetId = (id == null || id.length() == 0) ? null : id;
        if (oldSet != aliasSet) {
            firePropertyChange(DF_WF_PROC_ALIAS_SET, oldSet, aliasSet);
        }
    }

    /**
     * Get the object id of the performer alias set: the id of the alias set
     * model once it has one, else the id that was set.
     */
    public String getPerformerAliasSetId() {
        if (m_performerAliasSet != null) {
            String id = m_performerAliasSet.getId();
            if (id != null && id.length() > 0) {
                return id;
            }
        }
        return m_performerAliasSetId;
    }

    public void setPerformerAliasSetId(String id) {
        m_performerAliasSetId = id;
    }

    /**
     * Is the process audited (dm_all_workflow registered on it).
     */
    public boolean getAuditSetting() {
        return m_auditSetting;
    }

    public void setAuditSetting(boolean flag) {
        if (flag == m_auditSetting) {
            return;
        }
        Boolean oldValue = new Boolean(m_auditSetting);
        m_auditSetting = flag;
        firePropertyChange(DF_WF_PROC_AUDIT, oldValue, new Boolean(flag));
    }

    /**
     * Is every process audited (dm_all_workflow registered on dm_process).
     */
    public boolean getProcessTypeAuditSetting() {
        return m_processTypeAuditSetting;
    }

    public void setProcessTypeAuditSetting(boolean flag) {
        m_processTypeAuditSetting = flag;
    }

    public WorkflowUIData getUIData() {
        return m_uiData;
    }

    public void setUIData(WorkflowUIData uiData) {
        m_uiData = uiData;
    }

    // -----------------------------------------------------------------------
    // Activities.
    // -----------------------------------------------------------------------
    /**
     * Add a new activity, not yet in the repository. If the name is
     * taken, a number is appended to it.
     * @param activityName the wanted activity name
     * @return the new activity
     */
    public DfActivityModel addNewActivity(String activityName)
        throws EditorException {
        Trace.traceMsg("DfWorkflowProcessModel.addNewActivity - " + activityName);
        DfActivityModel activity = new DfActivityModel(this);
        activity.setActivityName(generateUniqueActivityName(activityName));
        addActivity(activity);
        return activity;
    }

    /**
     * Add a new activity built from an activity of another process.
     * @param source the activity to copy
     * @param duplicate if true, the new activity is an independent copy
     * (content and ports copied, no object id); if false it refers to the
     * same repository definition as the source, which the caller loads
     * @return the new activity, whose name may differ from the source name
     */
    public DfActivityModel addPersistentActivity(DfActivityModel source, boolean duplicate)
        throws EditorException {
        DfActivityModel activity = new DfActivityModel(this);
        activity.setActivityName(generateUniqueActivityName(source.getActivityName()));
        if (duplicate) {
            activity.copyContent(source);
        }
        else {
            activity.copyContentForPaste(source);
            activity.setBaseSysObjectId(source.getObjectId());
            activity.setDefinitionState(source.getDefinitionState());
        }
        addActivity(activity);
        return activity;
    }

    /**
     * Add an activity that refers to a repository activity definition.
     * The caller loads the definition.
     * @param activityObjectId the object id of the dm_activity
     * @param activityName the activity name in the process
     * @param keepId if true, the activity keeps the object id
     * @return the new activity
     */
    public DfActivityModel addPersistentActivity(String activityObjectId, String activityName, boolean keepId)
        throws EditorException {
        Trace.traceMsg("DfWorkflowProcessModel.addPersistentActivity - " + activityName);
        DfActivityModel activity = new DfActivityModel(this);
        activity.setActivityName(generateUniqueActivityName(activityName));
        if (keepId) {
            activity.setBaseSysObjectId(activityObjectId);
        }
        addActivity(activity);
        return activity;
    }

    /**
     * Add an activity to the list, tell the listeners.
     */
    protected void addActivity(DfActivityModel activity) {
        m_activities.addElement(activity);
        fireProcessObjectEvent(OBJECT_ADDED, activity);
        setDirty(true);
    }

    /**
     * Make an activity name unique in this process: the name is trimmed to
     * the length the repository takes, and a number is appended while
     * another activity has it.
     */
    protected String generateUniqueActivityName(String name) {
        if (name == null) {
            return null;
        }
        String base = name.trim();
        if (base.length() > MAX_ACTIVITY_NAME) {
            base = base.substring(0, MAX_ACTIVITY_NAME);
        }
        String candidate = base;
        int count = 1;
        while (getProcessActivityByName(candidate) != null) {
            String suffix = String.valueOf(count++);
            int keep = Math.min(base.length(), MAX_ACTIVITY_NAME - suffix.length());
            candidate = base.substring(0, keep) + suffix;
        }
        return candidate;
    }

    /**
     * Get the activities of the process.
     * @return a new Vector of DfActivityModel, never null
     */
    public Vector getAllProcessActivities() {
        return (Vector)m_activities.clone();
    }

    /**
     * Enumerate the activities of the process.
     */
    public Enumeration allProcessActivities() {
        return getAllProcessActivities().elements();
    }

    /**
     * Find an activity by its activity name.
     * @return the activity, null if none has this name
     */
    public DfActivityModel getProcessActivityByName(String name) {
        if (name == null) {
            return null;
        }
        for (int i = 0; i < m_activities.size(); i++) {
            DfActivityModel activity = (DfActivityModel)m_activities.elementAt(i);
            if (name.equals(activity.getActivityName())) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Get the activities that refer to one repository activity definition.
     * @return a Vector of DfActivityModel, never null
     */
    public Vector getProcessActivitiesByDefinitionId(String objectId) {
        Vector result = new Vector();
        if (objectId == null) {
            return result;
        }
        for (int i = 0; i < m_activities.size(); i++) {
            DfActivityModel activity = (DfActivityModel)m_activities.elementAt(i);
            if (objectId.equals(activity.getObjectId())) {
                result.addElement(activity);
            }
        }
        return result;
    }

    // -----------------------------------------------------------------------
    // Links.
    // -----------------------------------------------------------------------
    /**
     * Link two activities.
     * @param srcAct the source activity
     * @param srcPort the source port name, null for any free output port
     * @param destAct the destination activity
     * @param destPort the destination port name, null for any free input port
     * @param linkIdentifier the flow identifier, null to generate one
     * @param revert true for a reject (revert) link
     * @return the new link
     */
    public DfLinkModel linkActivities(
            DfActivityModel srcAct,
            String srcPort,
            DfActivityModel destAct,
            String destPort,
            String linkIdentifier,
            boolean revert)
        throws EditorException {
        DfLinkModel link = new DfLinkModel(this, srcAct, srcPort, destAct, destPort, revert);
        String id = (linkIdentifier != null && linkIdentifier.length() > 0)
            ? linkIdentifier : DfLinkModel.generateUniqueIdentifier(this);
        try {
            link.setIdentifier(id);
        }
        catch (EditorException e) {
            // unhook the ports again
            link.removeFromProcess();
            throw e;
        }
        m_links.addElement(link);
        fireProcessObjectEvent(OBJECT_ADDED, link);
        setDirty(true);
        return link;
    }

    /**
     * Get the links of the process.
     * @return a new Vector of DfLinkModel, never null
     */
    public Vector getAllProcessLinks() {
        return (Vector)m_links.clone();
    }

    /**
     * Find a link by its flow identifier.
     * @return the link, null if none has this identifier
     */
    public DfLinkModel getLinkByIdentifier(String id) {
        if (id == null) {
            return null;
        }
        for (int i = 0; i < m_links.size(); i++) {
            DfLinkModel link = (DfLinkModel)m_links.elementAt(i);
            if (id.equals(link.getIdentifier())) {
                return link;
            }
        }
        return null;
    }

    /**
     * Remove an activity or a link from the process. Called back by
     * removeFromProcess() of the activity or link.
     */
    public void removeObject(DfWorkflowObject object) {
        // by identity: activities with equal content compare equal
        Vector list = (object instanceof DfLinkModel) ? m_links : m_activities;
        boolean removed = false;
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                if (list.elementAt(i) == object) {
                    list.removeElementAt(i);
                    removed = true;
                    break;
                }
            }
        }
        if (!removed) {
            return;
        }
        fireProcessObjectEvent(OBJECT_REMOVED, object);
        setDirty(true);
    }

    // -----------------------------------------------------------------------
    // Act-choose-for: the performer of an activity is chosen by the
    // performer of another activity ("dm_wf_start": the initiator).
    // -----------------------------------------------------------------------
    /**
     * Let the performer of one activity choose the performers of another.
     */
    public void addActChooseFor(String chooseByActivity, String chooseForActivity) {
        ActChooseForEntry entry = new ActChooseForEntry();
        entry.m_actChooseName = chooseForActivity;
        entry.m_actChooseBy = chooseByActivity;
        entry.m_actChooseFor = chooseForActivity;
        ActChooseForEntry old = (ActChooseForEntry)m_actChooseForHash.put(chooseForActivity, entry);
        if (old == null || !chooseByActivity.equals(old.m_actChooseBy)) {
            setDirty(true);
        }
    }

    /**
     * Remove the chooser of an activity's performers.
     */
    public void removeActChooseFor(String chooseForActivity) {
        if (m_actChooseForHash.remove(chooseForActivity) != null) {
            setDirty(true);
        }
    }

    /**
     * Get the activity whose performer chooses the performers of an activity.
     * @return the chooser activity name, "dm_wf_start", or null if not set
     */
    public String getActChooseByUsingActChooseFor(String chooseForActivity) {
        ActChooseForEntry entry = (ActChooseForEntry)m_actChooseForHash.get(chooseForActivity);
        return (entry == null) ? null : entry.m_actChooseBy;
    }

    /**
     * Get the act-choose-for entries (ActChooseForEntry by chosen-for activity name).
     */
    public Hashtable getActChooseForHash() {
        return m_actChooseForHash;
    }

    /**
     * Put a loaded act-choose-for entry.
     */
    public void putActChooseForHash(ActChooseForEntry entry) {
        m_actChooseForHash.put(entry.m_actChooseFor, entry);
    }

    /**
     * Remove all act-choose-for entries.
     */
    public void cleanActChooseForHash() {
        m_actChooseForHash.clear();
    }

    // -----------------------------------------------------------------------
    // Listeners and events.
    // -----------------------------------------------------------------------
    public synchronized void addWorkflowProcessListener(DfWorkflowProcessListener listener) {
        if (m_processListeners == null)
            m_processListeners = new Vector();
        m_processListeners.addElement(listener);
    }

    public synchronized void removeWorkflowProcessListener(DfWorkflowProcessListener listener) {
        if (m_processListeners != null)
            m_processListeners.removeElement(listener);
    }

    /**
     * Tell the listeners that an activity or link was added or removed.
     */
    protected void fireProcessObjectEvent(int kind, DfWorkflowObject object) {
        if (m_processListeners == null)
            return;

        Vector listeners;
        synchronized (this) {
            listeners = (Vector)m_processListeners.clone();
        }
        DfWorkflowProcessEvent event = new DfWorkflowProcessEvent(this, object, 0);
        for (int i = 0; i < listeners.size(); i++) {
            DfWorkflowProcessListener listener = (DfWorkflowProcessListener)listeners.elementAt(i);
            if (kind == OBJECT_ADDED)
                listener.processObjectAdded(event);
            else
                listener.processObjectRemoved(event);
        }
    }

    /**
     * Tell the listeners that an operation was done on the process.
     * @param op one of OP_SAVE, OP_INSTALL, OP_UNINSTALL, OP_VALIDATE
     */
    public void fireProcessOperationInvoked(int op) {
        if (m_processListeners == null)
            return;

        Vector listeners;
        synchronized (this) {
            listeners = (Vector)m_processListeners.clone();
        }
        DfWorkflowProcessEvent event = new DfWorkflowProcessEvent(this, null, op);
        for (int i = 0; i < listeners.size(); i++) {
            ((DfWorkflowProcessListener)listeners.elementAt(i)).processOperationInvoked(event);
        }
    }
}
