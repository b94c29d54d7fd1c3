/*
 * Holds the editable definition of one workflow activity: its scalar settings, named input and
 * output ports, incident links, routing conditions and activity listeners. Many scalar setters
 * drop out-of-range or unchanged values and otherwise fire a property change named by the
 * DF_WF_ACT_* constants, while performer settings are forwarded to a DfPerformerModel owned by the
 * activity. Ports live in two name-keyed tables, types 0 and 2 in the input table and type 1 in
 * the output table, and addPort keeps names unique across both. Links are registered through
 * addIncidentLink and removeIncidentLink, which keep the input-link count in step. Routing
 * conditions are an ordered name list plus two tables keyed by those names, and dirty marks on the
 * activity propagate to its parent process.
 */
package com.seldevia.workflow.model;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.Trace;

import java.beans.PropertyChangeEvent;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An abstract Activity definition.
 *
 * This class is owned by DfWorkflowProcessModel, and can exist only within a
 * DfWorkflowProcessModel context.
 *
 * @see com.seldevia.workflow.model.DfWorkflowProcessModel
 */
public class DfActivityModel
        extends DfWorkflowPersistentObject
        implements Serializable {

    // -----------------------------------------------------------------------
    // Member variables.
    // -----------------------------------------------------------------------
    /**
     * The parent process of this activity.
     */
    protected DfWorkflowProcessModel m_process;

    /**
     * All incident links.
     * Links are owned by the parent process, not by the source and dest activities.
     */
    protected Vector m_incidentLinks;

    /**
     * The input ports for this activity.
     */
    protected Hashtable m_inputPorts;

    /**
     * The output ports for this activity.
     */
    protected Hashtable m_outputPorts;

    /**
     * The performer of this activity.
     */
    protected DfPerformerModel m_performer;

    /**
     * When true, setRepeatable refuses to switch repeatable on, and enabling it through
     * setAllowRejectPrevSequential also clears the extendable flag and moves a TRANSITION_ALL
     * activity to TRANSITION_MANUAL. setRejectPrevSequentialOnLoad sets it without those side
     * effects.
     */
    protected boolean m_allowRejectPrevSequential = false;
    /**
     * Port names for the self reject input and output, set only by setRejectPrevSequentialOnLoad,
     * which also removes any ordinary port already carrying one of these names.
     */
    protected String m_selfRejectInputPortName = null;
    protected String m_selfRejectOutputPortName = null;

    /**
    *  trigger types
    */
    public static final int TRIGGER_TYPE_FIRST = 0;
    /**
     * TRIGGER_TYPE_FIRST and TRIGGER_TYPE_LAST bound the range setTriggerType accepts, so only
     * ALL_LINKS (0) and SOME_LINKS (1) can be stored; any other value is dropped without an event.
     */
    public static final int ALL_LINKS = 0;
    public static final int SOME_LINKS = 1;
    public static final int TRIGGER_TYPE_LAST = 1;

    /**
    *  trigger threshold
    */
    protected int m_triggerThreshold = 1;

    /**
    *  trigger type
    */
    protected int m_triggerType;

    /**
    *  number of input links
    */
    protected int m_numInputLinks;

    /**
    *  trigger event
    */
    protected String m_triggerEvent = "";

    /**
    *  use event
    */
    protected boolean m_useEvent;

    /**
    *  delay before the activity
    */
    protected int m_preTimer;

    /**
    *  delay after the activity
    */
    protected int m_postTimer;
    /*
    *  activity priority
    */
    protected int m_priority;

    /**
     * TRANSITION_TYPE_FIRST and TRANSITION_TYPE_LAST bound setTransitionType to 0..2. The chosen
     * type gates other setters: the select count and the transition flag are accepted only under
     * TRANSITION_MANUAL, and the evaluation count is refused under TRANSITION_AUTO.
     */
    public static final int TRANSITION_TYPE_FIRST = 0;
    public static final int TRANSITION_ALL = 0;
    public static final int TRANSITION_MANUAL = 1;
    public static final int TRANSITION_AUTO = 2;
    public static final int TRANSITION_TYPE_LAST = 2;

    /**
    *  transition type
    */
    protected int m_transitionType;

    /**
    *  transition select count
    */
    protected int m_transitionSelectCount;

    /**
     * Lowest value setTransitionEvalCount accepts; negative counts are ignored.
     */
    public static final int TRANSITION_EVAL_ALL = 0;

    /**
    *  Transition evaluation count
    */
    protected int m_transEvalCount;

    /**
     * TRANSITION_FLAG_FIRST and TRANSITION_FLAG_LAST bound setTransitionFlag to 0..4; values
     * outside that range are dropped.
     */
    public static final int TRANSITION_FLAG_FIRST = 0;
    public static final int TRANSITION_FLAG_TRIGGER_ALL = 0;
    public static final int TRANSITION_FLAG_TRIGGER_ONLY_REJECT = 1;
    public static final int TRANSITION_FLAG_TRIGGER_ONLY_FORWARD = 2;
    public static final int TRANSITION_FLAG_TRIGGER_ANY_REJECT = 3;
    public static final int TRANSITION_FLAG_TRIGGER_ANY_FORWARD = 4;
    public static final int TRANSITION_FLAG_LAST = 4;

    /**
    * Transition flag
    */
    protected int m_transFlag;

      /** the name of the conditional of Exceptional event */
    public static final String EXCEPTIONAL_CONDITION = "EXCEPTIONAL";

    /**
    * condition expressions by condition name
    */
    protected Hashtable m_conditionNameToConditionString;

    /** ports by condition name */
    protected Hashtable m_conditionNameToPorts;

    /** condition names */
    protected Vector m_conditions;

    /** set when routing conditions are added, removed or changed */
    protected boolean m_routingConditionsChanged = false;

    /**
    * The activity name of this activity.
    */
    protected String m_activityName;

    /**
    *  activity repeatable
    */
    protected boolean m_repeatable = true;

    /**
    *  activity types
    */
    public static final String START_ACTIVITY = "BEGIN";
    public static final String END_ACTIVITY = "END";
    public static final String INTER_ACTIVITY = "STEP";

    /**
    *  activity type
    */
    protected String m_activityType;

    /**
    *  preferred package operation
    */
    protected String m_preferredPackageOperation = "";

    /**
    *  ActivityModel listeners.
    */
    protected transient Vector m_activityListeners = null;

    /**
     * Object type of an activity.
     */
    public static final int ACTIVITY_TYPE = 1;
    /**
     * Shared by every activity and only ever incremented; addNewRoutingCondition appends its
     * current value to a clashing condition name, so suffixes keep growing across all activities
     * rather than restarting per activity.
     */
    public static int s_conditionCounter = 0;

    /**
    *  the special app name
    */
    protected String m_specialApp = "";

    /**
    *  the run time state of this activity
    */
    public static final int RT_STATE_FIRST = 0;
    /**
     * RT_STATE_FIRST and RT_STATE_LAST bound setState to 0..4, from DORMANT to FAILED.
     */
    public static final int DORMANT = 0;
    public static final int ACTIVE = 1;
    public static final int FINISHED = 2;
    public static final int HALTED = 3;
    public static final int FAILED = 4;
    public static final int RT_STATE_LAST = 4;

    /**
     * Starts as DORMANT (0) and changes only through setState, which keeps it within the RT_STATE
     * range.
     */
    protected int m_state = 0;

    // -----------------------------------------------------------------------
    // PropertyChange ids.
    // -----------------------------------------------------------------------
    public static final String DF_WF_ACT_TRIGGER_THRESHOLD = "triggerThreshold";
    /**
     * Property names passed to firePropertyChange by the matching setters; listeners tell which
     * setting changed by comparing the event's property name with these constants.
     */
    public static final String DF_WF_ACT_TRIGGER_TYPE = "triggerType";
    public static final String DF_WF_ACT_TRIGGER_EVENT = "triggerEvent";
    public static final String DF_WF_ACT_USE_EVENT = "useEvent";
    public static final String DF_WF_ACT_PRETIMER = "preTimer";
    public static final String DF_WF_ACT_POSTTIMER = "postTimer";
    public static final String DF_WF_ACT_PRIORITY = "priority";
    public static final String DF_WF_ACT_TRANSITION_TYPE = "transitionType";
    public static final String DF_WF_ACT_TRANSITION_SELECT_COUNT = "transitionSelectCount";
    public static final String DF_WF_ACT_TRANSITION_EVAL_COUNT = "transitionEvalCount";
    public static final String DF_WF_ACT_TRANSITION_FLAG = "transitionFlag";
    public static final String DF_WF_ACT_SPECIAL_APP = "specialApp";
    public static final String DF_WF_ACT_STATE = "state";
    public static final String DF_WF_ACT_PREFERRED_PKG_OPERATION = "preferredPackageOperation";
    public static final String DF_WF_ACT_NAME = "activityName";
    public static final String DF_WF_ACT_TYPE = "activityType";
    public static final String DF_WF_ACT_REPEATABLE = "repeatable";
    public static final String DF_WF_ACT_REJECT_PREVIOUS_SEQUENTIAL = "rejectPreviousSequential";

    /**
     * Resets the activity to a new, unnamed STEP activity in procModel, which is null for the
     * no-argument constructor; with no process, setDirty and propertyChange mark nothing upstream
     * and setActivityName skips its duplicate-name check. The name list m_conditions is not
     * touched here, so on a new object it stays null until the first addNewRoutingCondition.
     */
    public void init(DfWorkflowProcessModel procModel) {
        m_process = procModel;
        setDescription("");
        // Create empty performer
        m_performer = new DfPerformerModel( this );
        // Incident links are created lazily by addIncidentLink, so while this is null getAllLinks,
        // getInputLinks, getOutputLinks and getRevertInputLinks return null rather than an empty
        // Vector.
        m_incidentLinks = null;

        m_inputPorts = new Hashtable();
        m_outputPorts = new Hashtable();

        m_activityName = null;
        m_repeatable = true;
        m_activityType = INTER_ACTIVITY;
        m_objectType = ACTIVITY_TYPE;

        m_conditionNameToPorts = new Hashtable();
        m_conditionNameToConditionString = new Hashtable();
    }

        /**
         * Builds an activity that refers to procModel; nothing here registers the activity with
         * that process.
         */
        public  DfActivityModel( DfWorkflowProcessModel procModel ) {
        super();
        init( procModel );
    }

    /**
     * Builds an activity with no parent process; see init for what that changes.
     */
    public  DfActivityModel(){
        super();
        init( null );
    }

    // -----------------------------------------------------------------------
    // Copy for paste.
    // Copies some misc stuff, but not name, and not ports and
    // conditions for routing links.
    // -----------------------------------------------------------------------
    /**
     * Copy some fields from another activity.
     */
    public void copyContentForPaste(DfActivityModel source){
        // Copies settings one by one through the setters, so each value passes the same guards and
        // fires the same events as an edit would; name, ports and routing conditions are left as
        // they are. The order matters where setters depend on each other, as noted below.
        setActivityType(source.getActivityType());
        setDelegateable(source.isDelegateable());
        setDescription(source.getDescription());
        setKeywords(source.getKeywords());
        // Copying a dirty source calls setDirty(true), which also marks the parent process dirty;
        // copying a clean source clears only this activity's own flag.
        setDirty(source.isDirty());
        setExecErrHandling(source.getExecErrHandling());
        setExecMethodId(source.getExecMethodId());
        setExecTimeOut(source.getExecTimeOut());
        setExecutionType(source.getExecutionType());
        setExtendable(source.isExtendable());
        setInstructions(source.getInstructions());
        setMethodResultsSaved(source.isMethodResultsSaved());
        setObjectPrivate(source.isObjectPrivate());
        setOwnerName(source.getOwnerName());
        // Its side effects on the extendable flag and transition type are overwritten by the
        // setPerformerFlag and setTransitionType calls that follow, which copy the source's
        // values. It still runs before setRepeatable: with the flag on, setRepeatable(true) is
        // refused, so a target that is currently not repeatable stays that way.
        setAllowRejectPrevSequential(source.getAllowRejectPrevSequential());
        setPerformerFlag(source.getPerformerFlag());
        // Performer names are replaced, not merged: the target's list is emptied before each of
        // the source's names is added in index order.
        removeAllPerformerNames();
        int size = source.getPerformerNameCount();
        for(int i =0;i < size;i++)  {
            addPerformerName(source.getPerformerName(i));
        }
        setPerformerType(source.getPerformerType());
        setPriority(source.getPriority());
        setRepeatable(source.isRepeatable());
        setSignoffRequired(source.isSignoffRequired());
        setSpecialApp(source.getSpecialApp());
        setState(source.getState());
        // Transition type is set before the counts and flag because setTransitionMaxOutputCount
        // and setTransitionFlag act only under TRANSITION_MANUAL and setTransitionEvalCount is
        // refused under TRANSITION_AUTO; the performer type, copied above, must likewise already
        // be 4 or 8 for the evaluation count to take.
        setTransitionType(source.getTransitionType());
        setTriggerThreshold(source.getTriggerThreshold());
        setTriggerType(source.getTriggerType());
        setTriggerEvent(source.getTriggerEvent());
        setPreferredPackageOperation(source.getPreferredPackageOperation());
        setPostTimer(source.getPostTimer());
        setPreTimer(source.getPreTimer());
        setUseEvent(source.isUseEvent());
        setDelegateFailToSupervisor(source.isDelegateFailToSupervisor());
        // If the source is not manual, the max output count and flag calls are ignored, so the
        // target keeps its previous select count and flag rather than the source's.
        setTransitionMaxOutputCount(source.getTransitionMaxOutputCount());
        setTransitionEvalCount(source.getTransitionEvalCount());
        setTransitionFlag(source.getTransitionFlag());
    }

    // -----------------------------------------------------------------------
    // Copy content.
    // Copy some content from an existing Activity. This will replace today's
    // content.
    // Also copies ports and conditions for routing links.
    // -----------------------------------------------------------------------
    public void copyContent( DfActivityModel source ){
        // Copies the same settings as copyContentForPaste in the same order, and also rebuilds the
        // port tables and routing conditions from the source so that the copied conditions point
        // at this activity's own ports.
        setActivityType( source.getActivityType() );
        setDelegateable( source.isDelegateable() );
        setDescription( source.getDescription() );
        setKeywords( source.getKeywords() );
        setDirty( source.isDirty() );
        setExecErrHandling(source.getExecErrHandling());
        setExecMethodId(source.getExecMethodId());
        setExecTimeOut(source.getExecTimeOut());
        setExecutionType(source.getExecutionType());
        setExtendable(source.isExtendable());
        setInstructions(source.getInstructions());
        setMethodResultsSaved(source.isMethodResultsSaved());
        setObjectPrivate( source.isObjectPrivate() );
        setOwnerName( source.getOwnerName() );
        setAllowRejectPrevSequential( source.getAllowRejectPrevSequential() );
        setPerformerFlag(source.getPerformerFlag());
        removeAllPerformerNames();
        int size = source.getPerformerNameCount();
        for(int i =0;i < size;i++)  {
            addPerformerName(source.getPerformerName(i));
        }
        setPerformerType(source.getPerformerType());
        setPriority(source.getPriority());
        setRepeatable(source.isRepeatable());
        setSignoffRequired(source.isSignoffRequired());
        setSpecialApp(source.getSpecialApp());
        setState(source.getState());
        setTransitionType(source.getTransitionType());
        setTriggerThreshold(source.getTriggerThreshold());
        setTriggerType(source.getTriggerType());
        setTriggerEvent(source.getTriggerEvent());
        setPreferredPackageOperation( source.getPreferredPackageOperation() );
        setPostTimer(source.getPostTimer());
        setPreTimer(source.getPreTimer());
        setUseEvent(source.isUseEvent());

        // RIP through ports and create ports which we need.
        m_inputPorts.clear();
        m_outputPorts.clear();
        // The tables are emptied directly rather than through removePort, so links on the old
        // ports are not removed from the process and no port-removed events fire; each port
        // recreated below goes through addPort, which fires a port-added event and marks the
        // activity dirty.
        try{
            // True includes self reject ports (type 2); addPort keeps each source port's type, so
            // they land back in the input table.
            Vector ports = source.getInputPorts( true );
            int nInputPorts = 0;
            if( ports != null ){
                nInputPorts = ports.size();
                for( int i = 0; i < nInputPorts; i++ ){
                    DfPortModel portSrc = (DfPortModel)ports.elementAt( i );
                    // Keeps the source port's name; a clash cannot arise from the source alone,
                    // since both tables were just cleared and addPort kept the source's names
                    // unique across its two tables.
                    DfPortModel portDest = addPort( portSrc.getName(), portSrc.getType() );
                    // The source port's package objects are passed one by one, in the source's
                    // order, to the new port's addPackage; no link is carried over here.
                    Vector vec = portSrc.getPackages();
                    int nPkg = vec.size();
                    for( int j = 0; j < nPkg; j++ ){
                        DfPackageModel pkgSrc = (DfPackageModel)vec.elementAt( j );
                        portDest.addPackage( pkgSrc );
                    }
                }
            }
            // Output ports go through the same name, type and package copy.
            ports = source.getOutputPorts();
            if( ports != null ){
                int nOutputPorts = ports.size();
                for( int i = 0; i < nOutputPorts; i++ ){
                    DfPortModel portSrc = (DfPortModel)ports.elementAt( i );
                    DfPortModel portDest = addPort( portSrc.getName(), portSrc.getType() );
                    Vector vec = portSrc.getPackages();
                    int nPkg = vec.size();
                    for( int j = 0; j < nPkg; j++ ){
                        DfPackageModel pkgSrc = (DfPackageModel)vec.elementAt( j );
                        portDest.addPackage( pkgSrc );
                    }
                }
            }
        }
        catch( EditorException ex ){
            ;
        }

        // Now RIP through routing conditions.
        removeAllRoutingConditions();
        // Conditions are rebuilt in the source's order only after all ports exist, because each
        // condition's ports are resolved by name against the newly created ports.
        Vector vecCond = source.getAllRoutingConditions();
        if( vecCond != null ){
            int nCond = vecCond.size();
            for( int iCond = 0; iCond < nCond; iCond++ ){
                String strName = (String)vecCond.elementAt( iCond );
                String strExpression = source.getRoutingConditionExpression( strName );
                Vector vecPort = source.getRoutingConditionPorts( strName );
                // A source condition with no port Vector leaves vecCopy null, and
                // addNewRoutingCondition returns early on null ports, so such a condition is not
                // copied.
                Vector vecCopy = null;
                if( vecPort != null ){
                    vecCopy = new Vector();
                    for( int iPort = 0; iPort < vecPort.size(); iPort++ ){
                        // Ports are matched by name, so the copy refers to this activity's port
                        // objects; a source port with no same-named port here is left out of the
                        // condition.
                        DfPortModel portCopy = getPortByName( ((DfPortModel)vecPort.elementAt( iPort )).getName() );
                        if( portCopy != null )
                            vecCopy.addElement( portCopy );
                    }
                }
                // Because the tables were just cleared, a name normally survives unchanged; only a
                // null or empty name is replaced by the default condition name, with a counter
                // suffix if that default is already used.
                addNewRoutingCondition( strName, strExpression, vecCopy );
            }
        }
        // These four depend on the transition type and performer type copied above.
        setDelegateFailToSupervisor( source.isDelegateFailToSupervisor() );
        setTransitionMaxOutputCount( source.getTransitionMaxOutputCount() );
        setTransitionEvalCount( source.getTransitionEvalCount() );
        setTransitionFlag( source.getTransitionFlag() );
    }

    // -----------------------------------------------------------------------
    // setConditions
    // Sets routing conditions.
    // -----------------------------------------------------------------------
    public void setConditions(
                Hashtable expressions,
                Hashtable ports,
                Vector vecNames ){
        // Stores the caller's objects as given, without copying or validation, and without raising
        // the routing-changed flag. The caller keeps the three consistent: each name in vecNames
        // should be a key in both tables, mapped to a String expression and to a Vector of
        // DfPortModel, because the getters cast to those types.
        m_conditionNameToConditionString = expressions;
        m_conditionNameToPorts = ports;
        m_conditions = vecNames;
    }

    /**
     * Get the performer model.
     */
    public DfPerformerModel getPerformer() {
        return m_performer;
    }

    // -----------------------------------------------------------------------
    // Get parent process definition for this activity definition.
    // -----------------------------------------------------------------------
    public DfWorkflowProcessModel getProcess()
        { return m_process; }

    // -----------------------------------------------------------------------
    // Remove this activity from the parent process.
    // This removes all links first, to make life easy in the process.
    // -----------------------------------------------------------------------
    @Override
    public boolean removeFromProcess(){
        // Removes every incident link first, then asks the process to drop this activity; the
        // method always returns true.
        if( m_incidentLinks != null ){
            Vector vec;
            synchronized( m_incidentLinks ){
                // Works on a snapshot so the loop is unaffected if removing a link changes
                // m_incidentLinks, as removeIncidentLink does.
                vec = (Vector)m_incidentLinks.clone();
            }
            int nCount = vec.size();
            for(int i =0;i < nCount;i++)  {
                DfLinkModel link = (DfLinkModel)vec.elementAt( i );
                link.removeFromProcess();
            }
        }
        // Needs a parent process; an activity built with the no-argument constructor has none.
        m_process.removeObject( this );
        return true;
    }

    // -----------------------------------------------------------------------
    // addIncidentLink
    // -----------------------------------------------------------------------
    protected void addIncidentLink(
            DfLinkModel link,
            DfPortModel port )
        throws EditorException
    {
        // Attaches the link to the given port, then records it; the input-link count rises only
        // when this activity is the link's destination, mirroring the decrement in
        // removeIncidentLink.
        port.setLink( link );
        if( m_incidentLinks == null )
            m_incidentLinks = new Vector() ;
        synchronized( m_incidentLinks ){
            if (this == link.getDestinationActivity())
                m_numInputLinks++;
            m_incidentLinks.addElement( link );
        }
    }

        // -----------------------------------------------------------------------------------------
    // removeIncidentLink
    //
    // Package private - we do a callback.
    // -----------------------------------------------------------------------------------------
    void removeIncidentLink(DfLinkModel link)  {
        // Nothing happens when no link was ever added. Otherwise the link is detached from this
        // activity's end: the source port if this is the source, else the destination port.
        if (m_incidentLinks == null)  {
            return;
        }

        try  {
            if (link.getSourceActivity() == this) {
                link.getSourcePort().setLink(null);
            } else {
                link.getDestPort().setLink(null);
            }
        } catch (EditorException e) {
            // swallow the exception
        }

        synchronized (m_incidentLinks)  {
            // The count drops only if the link was actually in the list and this is its
            // destination, so removing an unknown link or the same link twice cannot push
            // m_numInputLinks below the number of input links held.
            if (m_incidentLinks.removeElement(link) && this == link.getDestinationActivity())  {
                m_numInputLinks--;
            }
        }
    }

    // -----------------------------------------------------------------------------------------
    // getNumInputLinks
    // Takes into account if you specify as true the inclusion of the reverse links
    // as well as the normal input links.
    // -----------------------------------------------------------------------------------------
    public int getNumInputLinks(boolean includeReverseLinks)  {
        // True returns the full count; false subtracts the revert input links. For example, with 3
        // input links of which 1 is a revert link, true gives 3 and false gives 2. With no links
        // recorded, both return the counter as is.
        if (includeReverseLinks)  {
            return m_numInputLinks;
        }

        Vector reverseLinks = getRevertInputLinks();

        if (reverseLinks == null)  {
            return m_numInputLinks;
        }

        return m_numInputLinks - reverseLinks.size();
    }

    // -----------------------------------------------------------------------
    // Get incident links.
    // -----------------------------------------------------------------------
    public Vector getAllLinks()  {
        // Returns a copy taken under the list's lock, so callers can iterate or change it without
        // affecting this activity; null means no link was ever added.
        if( m_incidentLinks == null ){
            return null;
        }
        Vector vecRet;
        synchronized( m_incidentLinks ){
            vecRet = (Vector)m_incidentLinks.clone();
        }
        return vecRet;
    }

    // -----------------------------------------------------------------------
    // getRevertInputLinks
    // -----------------------------------------------------------------------
    public Vector getRevertInputLinks()  {
        // Collects links that end at this activity and are revert links; returns null when no link
        // was ever added, otherwise a new, possibly empty Vector.
        if (m_incidentLinks == null)  {
            return null;
        }

        Vector vecLinks = new Vector();
        for (int i = 0; i < m_incidentLinks.size(); i++)  {
            DfLinkModel link = (DfLinkModel)m_incidentLinks.elementAt(i);
            if ((link.getDestinationActivity() == this) && link.isRevert()) {
                vecLinks.addElement(link);
            }
        }

        return vecLinks;
    }

    // -----------------------------------------------------------------------
    // getSelfRejectInputPortName
    // -----------------------------------------------------------------------
    public String getSelfRejectInputPortName(){
        return m_selfRejectInputPortName;
    }

    // -----------------------------------------------------------------------
    // getSelfRejectOutputPortName
    // -----------------------------------------------------------------------
    public String getSelfRejectOutputPortName(){
        return m_selfRejectOutputPortName;
    }

    // -----------------------------------------------------------------------
    // setRejectPrevSequentialOnLoad
    // -----------------------------------------------------------------------
    public void setRejectPrevSequentialOnLoad(
            boolean sequential,
            String outputPort,
            String inputPort )
    {
        // Used when loading: sets the flag and both names directly, with no property event and
        // none of the side effects of setAllowRejectPrevSequential.
        m_allowRejectPrevSequential = sequential;
        m_selfRejectInputPortName = inputPort;
        m_selfRejectOutputPortName = outputPort;

        //This avoid setting self reject ports as same name of normal ones
        DfPortModel port = getPortByName(m_selfRejectInputPortName);
        // removePort ignores null, so a null name or one with no matching port is skipped; a
        // matching ordinary port is removed together with its link, fires a port-removed event and
        // marks the activity dirty.
        removePort(port);
        port = getPortByName(m_selfRejectOutputPortName);
        removePort(port);
    }

    // -----------------------------------------------------------------------
    // getAllowRejectPrevSequential
    // -----------------------------------------------------------------------
    public boolean getAllowRejectPrevSequential(){
        return m_allowRejectPrevSequential;
    }

    // -----------------------------------------------------------------------
    // setAllowRejectPrevSequential
    // -----------------------------------------------------------------------
    public void setAllowRejectPrevSequential(boolean flag){
        // Fires the change event even when the value is unchanged.
        Boolean oldValue = new Boolean(m_allowRejectPrevSequential);
        m_allowRejectPrevSequential = flag;

        firePropertyChange(DF_WF_ACT_REJECT_PREVIOUS_SEQUENTIAL, oldValue,
            new Boolean(m_allowRejectPrevSequential));

        // Enabling also clears the extendable performer flag and turns TRANSITION_ALL into
        // TRANSITION_MANUAL, which fires its own transitionType event; disabling restores neither.
        if (m_allowRejectPrevSequential) {
            setExtendable(false);
            if (getTransitionType() == TRANSITION_ALL) {
                setTransitionType(TRANSITION_MANUAL);
            }
        }
    }

    // -----------------------------------------------------------------------
    // getTriggerThreshold
    // -----------------------------------------------------------------------
    public int getTriggerThreshold(){
        return m_triggerThreshold;
    }

    // -----------------------------------------------------------------------
    // setTriggerThreshold
    // -----------------------------------------------------------------------
    public void setTriggerThreshold(int t ){
        // Unchanged values are ignored; any int is accepted, with no range check.
        if (t == m_triggerThreshold)
            return;

        Integer oldValue = new Integer (m_triggerThreshold);
        m_triggerThreshold = t;
        firePropertyChange(DF_WF_ACT_TRIGGER_THRESHOLD, oldValue, new Integer(m_triggerThreshold));
    }

        // -----------------------------------------------------------------------
    // getTriggerType
    // -----------------------------------------------------------------------
    public int getTriggerType()
    {
        return m_triggerType;
    }

    // -----------------------------------------------------------------------
    // setTriggerType
    // -----------------------------------------------------------------------
    public void setTriggerType(int t) {
        // Ignores unchanged values and any value outside TRIGGER_TYPE_FIRST..TRIGGER_TYPE_LAST;
        // for example 2 is dropped with no event.
        if (t == m_triggerType ||
            t < TRIGGER_TYPE_FIRST || t > TRIGGER_TYPE_LAST) {
            return;
        }

        Integer oldValue = new Integer(m_triggerType);
        m_triggerType = t;
        firePropertyChange(DF_WF_ACT_TRIGGER_TYPE, oldValue, new Integer(m_triggerType));
    }

    // -----------------------------------------------------------------------
    // getTriggerEvent
    // -----------------------------------------------------------------------
    public String getTriggerEvent() {
        return m_triggerEvent;
    }
    
    // -----------------------------------------------------------------------
    // setTriggerEvent
    // -----------------------------------------------------------------------
    public void setTriggerEvent(String e) {
        // There is no equality check, so every call fires an event, and null is stored as given.
        String oldValue = m_triggerEvent;
        m_triggerEvent = e;

        firePropertyChange(DF_WF_ACT_TRIGGER_EVENT, oldValue, m_triggerEvent);
    }

    // -----------------------------------------------------------------------
    // isUseEvent
    // -----------------------------------------------------------------------
    public boolean isUseEvent() {
        return m_useEvent;
    }

    // -----------------------------------------------------------------------
    // setUseEvent
    // -----------------------------------------------------------------------
    public void setUseEvent(boolean flag) {
        // Only a real change fires an event; the timer and priority setters below follow the same
        // pattern with no range check.
        if (flag == m_useEvent) {
            return;
        }

        Boolean oldValue = new Boolean (m_useEvent);
        m_useEvent = flag;
        firePropertyChange(DF_WF_ACT_USE_EVENT, oldValue, new Boolean(m_useEvent));
    }

    // -----------------------------------------------------------------------
    // getPreTimer
    // -----------------------------------------------------------------------
    public int getPreTimer()
    {
        return m_preTimer;
    }

    // -----------------------------------------------------------------------
    // setPreTimer
    // -----------------------------------------------------------------------
    public void setPreTimer( int timer ){
        if (timer == m_preTimer)
            return;
        Integer oldValue = new Integer (m_preTimer);
        m_preTimer = timer;
        firePropertyChange(DF_WF_ACT_PRETIMER, oldValue, new Integer(m_preTimer));
    }

    // -----------------------------------------------------------------------
    // getPostTimer
    // -----------------------------------------------------------------------
    public int getPostTimer(){
        return m_postTimer;
    }

    // -----------------------------------------------------------------------
    // setPostTimer
    // -----------------------------------------------------------------------
    public void setPostTimer(int timer){
        if (timer == m_postTimer)
            return;
        Integer oldValue = new Integer (m_postTimer);
        m_postTimer = timer;
        firePropertyChange(DF_WF_ACT_POSTTIMER, oldValue, new Integer(m_postTimer));
    }

        // -----------------------------------------------------------------------
    // getPriority
    // -----------------------------------------------------------------------
    public int getPriority()
    {
        return m_priority;
    }

    // -----------------------------------------------------------------------
    // setPriority
    // -----------------------------------------------------------------------
    public void setPriority(int priority)
    {
        if (priority == m_priority) {
            return;
        }

        Integer oldVal = new Integer(m_priority);
        m_priority = priority;
        firePropertyChange(DF_WF_ACT_PRIORITY, oldVal, new Integer(priority));
    }

    // -----------------------------------------------------------------------
    // getTransitionMaxOutputCount
    // -----------------------------------------------------------------------
    public int getTransitionMaxOutputCount()  {
        // The select count lives in m_transitionSelectCount; this getter and its setter use the
        // max output count name for it.
        return m_transitionSelectCount;
    }

    // -----------------------------------------------------------------------
    // setTransitionMaxOutputCount
    // -----------------------------------------------------------------------
    public void setTransitionMaxOutputCount(int transitionSelectCount)  {
        // The value is kept only while the transition type is TRANSITION_MANUAL; otherwise the
        // call is ignored. There is no range or equality check, so an unchanged value still fires
        // an event.
        if (getTransitionType() != TRANSITION_MANUAL) {
            return;
        }

        Integer old = new Integer(m_transitionSelectCount);
        m_transitionSelectCount = transitionSelectCount;

        firePropertyChange(DF_WF_ACT_TRANSITION_SELECT_COUNT, old,
            new Integer(m_transitionSelectCount));
    }

    // -----------------------------------------------------------------------
    // getTransitionEvalCount
    // -----------------------------------------------------------------------
    public int getTransitionEvalCount(){
        return m_transEvalCount;
    }

    // -----------------------------------------------------------------------
    // setTransitionEvalCount
    // Only applies to performer types 4 and 8.
    // -----------------------------------------------------------------------
    public void setTransitionEvalCount(int transitionEvalCount){
        // Three guards, in order: ignored under TRANSITION_AUTO, ignored unless the performer type
        // is 4 or 8, ignored when negative. For example, with performer type 4 and
        // TRANSITION_MANUAL, a value of 2 is stored and fires an event; the same call with
        // performer type 3 does nothing. Zero is TRANSITION_EVAL_ALL.
        if (getTransitionType() == TRANSITION_AUTO) {
            return;
        }

        if (getPerformerType() != 4 &&
            getPerformerType() != 8) {
            return;
        }

        if (transitionEvalCount < TRANSITION_EVAL_ALL) {
            return;
        }

        Integer old = new Integer(m_transEvalCount);
        m_transEvalCount = transitionEvalCount;

        firePropertyChange(DF_WF_ACT_TRANSITION_EVAL_COUNT, old,
            new Integer(m_transEvalCount));
    }

    // -----------------------------------------------------------------------
    // getTransitionFlag
    // -----------------------------------------------------------------------
    public int getTransitionFlag()  {
        return m_transFlag;
    }

    // -----------------------------------------------------------------------
    // setTransitionFlag
    // -----------------------------------------------------------------------
    public void setTransitionFlag(int transitionFlag)  {
        // The range check comes first, then the TRANSITION_MANUAL requirement; an accepted value
        // fires an event even if unchanged.
        if (transitionFlag < TRANSITION_FLAG_FIRST ||
            transitionFlag > TRANSITION_FLAG_LAST) {
            return;
        }

        if (getTransitionType() != TRANSITION_MANUAL) {
            return;
        }

        Integer old = new Integer(m_transFlag);
        m_transFlag = transitionFlag;

        firePropertyChange(DF_WF_ACT_TRANSITION_FLAG, old,
                new Integer(m_transFlag));
    }

    // -----------------------------------------------------------------------
    // getTransitionType
    // -----------------------------------------------------------------------
    public int getTransitionType()  {
        return m_transitionType;
    }

    // -----------------------------------------------------------------------
    // setTransitionType
    // -----------------------------------------------------------------------
    public void setTransitionType(int t)  {
        // Changing the type does not reset the select count, evaluation count or flag already
        // stored; they only stop being editable under types their setters reject.
        if (t == m_transitionType ||
            t < TRANSITION_TYPE_FIRST || t > TRANSITION_TYPE_LAST)  {
            return;
        }

        Integer oldValue = new Integer(m_transitionType);
        m_transitionType = t;

        firePropertyChange(DF_WF_ACT_TRANSITION_TYPE, oldValue, new Integer(m_transitionType));
    }

    // -----------------------------------------------------------------------
    // getSpecialApp
    // -----------------------------------------------------------------------
    public String getSpecialApp()  {
        return m_specialApp;
    }

    // -----------------------------------------------------------------------
    // setSpecialApp
    // -----------------------------------------------------------------------
    public void setSpecialApp(String specialApp)  {
        // Compares with null in mind, so null can be stored and setting null twice fires no second
        // event.
        if (m_specialApp == null ? specialApp == null : m_specialApp.equals(specialApp))  {
            return;
        }

        String oldApp = m_specialApp;

        m_specialApp = specialApp;
        firePropertyChange(DF_WF_ACT_SPECIAL_APP, oldApp, m_specialApp);
    }

    // -----------------------------------------------------------------------
    // getState
    // -----------------------------------------------------------------------
    public int getState()  {
        return m_state;
    }

    // -----------------------------------------------------------------------
    // setState
    // -----------------------------------------------------------------------
    public void setState(int state)  {
        // Range check first (0..4), then equality; only an actual change fires an event.
        if (state > RT_STATE_LAST || state < RT_STATE_FIRST) {
            return;
        }

        if (state == m_state)  {
            return;
        }

        Integer oldVal = new Integer(m_state);
        m_state = state;

        firePropertyChange(DF_WF_ACT_STATE, oldVal, new Integer(m_state));
    }

    // -----------------------------------------------------------------------
    // generateNewPortName
    // Port type 1 is an output port.
    // -----------------------------------------------------------------------
    public String generateNewPortName( int portType )  {
        // Builds a localized untitled prefix plus a number, type 1 taking the output prefix and
        // every other type, self reject 2 included, the input prefix, and returns the first
        // candidate not used by any port in either table.
        String finalName = (portType == 1)
            ? DfWorkflowObject.getResourceString("DF_WF_UNTITLED_OUTPUT_PORT")
            : DfWorkflowObject.getResourceString("DF_WF_UNTITLED_INPUT_PORT");
        int id = 0;
        StringBuffer strBuf = new StringBuffer(finalName);
        // Tries suffix 0 first and counts upward: with ports named prefix0 and prefix1 already
        // present, the loop checks 0, then 1, then returns prefix2.
        strBuf.append(id++);
        DfPortModel port = getPortByName(strBuf.toString());
        while (port != null) {
            strBuf = new StringBuffer(finalName);
            strBuf.append(id++);
            port = getPortByName(strBuf.toString());
        }

        return strBuf.toString();
    }

    // -----------------------------------------------------------------------
    // getPortByName
    // -----------------------------------------------------------------------
    public DfPortModel getPortByName(String name)   {
        // Looks in the input table first and then the output table; since addPort refuses a name
        // already present in either table, a name added through it matches one port at most. A
        // null name returns null.
        if (name == null || (m_inputPorts == null && m_outputPorts == null))  {
            return null;
        }

        DfPortModel port = null;
        if (m_inputPorts != null) {
            port = (DfPortModel)m_inputPorts.get(name);
        }

        if (port != null) {
            return port;
        }

        if (m_outputPorts != null) {
            port = (DfPortModel)m_outputPorts.get(name);
        }

        return port;
    }

    // -----------------------------------------------------------------------
    // Add port to this activity with specific port type.
    // Port types: 0 input, 1 output, 2 self reject (kept with the input ports).
    // -----------------------------------------------------------------------
    public DfPortModel addPort( String name, int portType )
        throws EditorException{
        // A port with this name already exists
        if( getPortByName( name ) != null ){
            // A clash with either table is rejected, so an input and an output port cannot be
            // created here under one name.
            throw new EditorException(
                DfWorkflowObject.getResourceBundle(),
                4611,
                name,
                null,
                null );
        }

        // Types 0 and self reject 2 share the input table and type 1 uses the output table; a
        // missing table is created on demand.
        if( portType == 0  &&  m_inputPorts == null ){
            m_inputPorts = new Hashtable();
        }
        else if( portType == 2 &&  m_inputPorts == null ){
            m_inputPorts = new Hashtable();
        }
        else if( portType == 1 &&  m_outputPorts == null ){
            m_outputPorts = new Hashtable();
        }

        DfPortModel port = new DfPortModel( name, this, portType );
        // Any type other than 1 is stored with the input ports.
        if( portType == 1 )
            m_outputPorts.put( name, port );
        else
            m_inputPorts.put( name, port );

        // Listeners hear about the new port before the activity, and through setDirty the process,
        // is marked dirty.
        fireActivityPortEvent( true, port );

                setDirty( true );
        return port;
    }

    // -----------------------------------------------------------------------
    // removePort
    // -----------------------------------------------------------------------
    public void removePort( DfPortModel port )  {
        // Types 0 and 2 are looked up by name in the input table and any other type in the output
        // table. Only a registered port has its link removed from the process, and an output port
        // is also dropped from every routing condition. The port-removed event and setDirty run
        // whenever port is not null, even if it was not found in a table.
        if( port == null )
            return;

        if( port.getType() == 0 ||
            port.getType() == 2){
            if (m_inputPorts != null &&
                m_inputPorts.get(port.getName()) != null) {
                m_inputPorts.remove(port.getName());
                // Remove the link from the port if necessary
                DfLinkModel link = port.getLink();
                if (link != null)  {
                    link.removeFromProcess();
                }
            }
        }
        else  {
            if (m_outputPorts != null &&
                m_outputPorts.get(port.getName()) != null)  {
                m_outputPorts.remove(port.getName());
                // Remove the link from the port if necessary
                DfLinkModel link = port.getLink();
                if (link != null) {
                    link.removeFromProcess();
                }

                // Remove the output port from routing conditions
                // if it is an output port
                removePortFromRoutingConditions(port);
            }
        }

        fireActivityPortEvent (false, port);
        setDirty(true);
    }

    // -----------------------------------------------------------------------
    // setRoutingConditionChanged
    // -----------------------------------------------------------------------
    public void setRoutingConditionChanged( boolean changed )  {
        // The flag is raised by addNewRoutingCondition, removeRoutingCondition,
        // removeAllRoutingConditions and removePortFromRoutingConditions; only this method clears
        // it.
        m_routingConditionsChanged = changed;
    }

    // -----------------------------------------------------------------------
    // isRoutingConditionChanged
    // -----------------------------------------------------------------------
    public boolean isRoutingConditionChanged()  {
        return m_routingConditionsChanged;
    }

    // -----------------------------------------------------------------------
    // getPreferredPackageOperation
    // -----------------------------------------------------------------------
    public String getPreferredPackageOperation() {
        return m_preferredPackageOperation;
    }

    // -----------------------------------------------------------------------
    // setPreferredPackageOperation
    // -----------------------------------------------------------------------
    public void setPreferredPackageOperation(String op) {
        // Null-aware comparison as in setSpecialApp; only a real change fires an event.
        if (m_preferredPackageOperation == null ? op == null : m_preferredPackageOperation.equals(op)) {
            return;
        }

        String oldValue = m_preferredPackageOperation;
        m_preferredPackageOperation = op;

        firePropertyChange(DF_WF_ACT_PREFERRED_PKG_OPERATION, oldValue, m_preferredPackageOperation);
    }

    // -----------------------------------------------------------------------
    // getOutputPorts
    // -----------------------------------------------------------------------
    public Vector getOutputPorts(){
        // Returns a new Vector of the output ports, empty but never null; order follows Hashtable
        // enumeration, which is unspecified, so callers must not rely on it.
        Vector outputPorts = new Vector();
        if( m_outputPorts == null )
            return outputPorts;

        for(Enumeration e = m_outputPorts.elements();e.hasMoreElements();)  {
            outputPorts.addElement(e.nextElement());
        }

        return outputPorts;
    }

    // -----------------------------------------------------------------------
    // getInputPorts
    // -----------------------------------------------------------------------
    public Vector getInputPorts(boolean includeSelfRejectPort)  {
        Vector inputPorts = new Vector();
        if ( m_inputPorts == null )  {
            return inputPorts;
        }

        for(Enumeration e = m_inputPorts.elements();e.hasMoreElements();) {
            DfPortModel port = (DfPortModel)e.nextElement();

            // Self reject ports (type 2) share the input table and are filtered out here unless
            // includeSelfRejectPort is true; the result is a new Vector in unspecified Hashtable
            // order, never null.
            if (port.getType() == 2 && !includeSelfRejectPort)  {
                continue;
            }

            inputPorts.addElement(port);
        }

        return inputPorts;
    }

    // ----------------------------------------------------------------------------------------
    // getInputLinks
    // ----------------------------------------------------------------------------------------
    public Vector getInputLinks()  {
        // Links ending at this activity, revert links included; null when no link was ever added,
        // otherwise a new, possibly empty Vector.
        if (m_incidentLinks == null)  {
            return null;
        }

        Vector vecLinks = new Vector();
        for (int i = 0; i < m_incidentLinks.size(); i++)  {
            DfLinkModel link = (DfLinkModel)m_incidentLinks.elementAt(i);
            if (link.getDestinationActivity() == this) {
                vecLinks.addElement(link);
            }
        }

        return vecLinks;
    }

    // -----------------------------------------------------------------------
    // getAllRoutingConditions
    // -----------------------------------------------------------------------
    synchronized public Vector getAllRoutingConditions() {
        // Returns a copy of the names in insertion order, or null when there are none, so callers
        // must handle null rather than an empty Vector.
        if ((m_conditions == null) || (m_conditions.size() == 0)) {
            return null;
        }

        return (Vector)m_conditions.clone();
    }

    // -----------------------------------------------------------------------
    // getRoutingConditionExpression
    // -----------------------------------------------------------------------
    public String getRoutingConditionExpression( String condition ){
        // Null when there are no conditions or the name is unknown.
        if( (m_conditionNameToConditionString == null) ||
            (m_conditionNameToConditionString.size() == 0) )  {
            return null;
        }

        return (String)m_conditionNameToConditionString.get( condition );
    }

        /**
         * Returns the stored Vector itself, so changes a caller makes to it change the condition's
         * ports directly; null when there are no conditions or the name is unknown.
         */
        public Vector getRoutingConditionPorts( String condition )  {
        if ((m_conditionNameToPorts == null) ||
            (m_conditionNameToPorts.size() == 0)) {
            return null;
        }

        return (Vector)m_conditionNameToPorts.get(condition);
    }

    /**
     * Removes the port from every condition's port list and raises the changed flag only if at
     * least one list held it; a condition whose list becomes empty is kept.
     */
    public void removePortFromRoutingConditions(DfPortModel port)  {
        if ((m_conditionNameToPorts == null) ||
            (m_conditionNameToPorts.size() == 0)) {
            return;
        }

        for(Enumeration e = m_conditionNameToPorts.elements();e.hasMoreElements();)  {
            Vector vec = (Vector)e.nextElement();
            if (vec.removeElement(port)) {
                m_routingConditionsChanged = true;
            }
        }
    }

    // -----------------------------------------------------------------------
    // addNewRoutingCondition
    // -----------------------------------------------------------------------
    public void addNewRoutingCondition(String condition, String expression, Vector ports)  {
        // Nothing is added when expression or ports is null. A null or empty name gets the
        // localized default name, and a name already in use gets s_conditionCounter appended until
        // it is free. The final name is appended to the ordered list and mapped to the expression
        // and to the ports Vector, stored as given.
        if (expression == null || ports == null)  {
            return;
        }

        if (condition == null || condition.length() == 0)  {
            condition = DfWorkflowObject.getResourceString("DF_WF_UNTITLED_CONDITION_NAME");
        }

        // Create a new hashtable if necessary
        if (m_conditionNameToConditionString == null)  {
            m_conditionNameToConditionString = new Hashtable();
        }

        // Check for conflict condition
        do  {
            // With condition C taken and the counter at 5, the name becomes C5; if C5 is also
            // taken, the next try is C56, since the suffix is added to the already extended name.
            Object resultCondition = m_conditionNameToConditionString.get(condition);
            if (null == resultCondition) {
                break;
            }

            condition = condition + String.valueOf(s_conditionCounter++);
        } while (true);

        m_conditionNameToConditionString.put(condition, expression);

        if (m_conditions == null)  {
            m_conditions = new Vector();
        }
        m_conditions.addElement(condition);

        // Create a new hashtable if necessary
        if (m_conditionNameToPorts == null)  {
            m_conditionNameToPorts = new Hashtable();
        }

        m_conditionNameToPorts.put(condition, ports);

        // Set changed to true
        m_routingConditionsChanged = true;
    }

    // -----------------------------------------------------------------------
    // removeRoutingCondition
    // -----------------------------------------------------------------------
    public boolean removeRoutingCondition( String condition )  {
        // Membership is decided by the ordered name list; when found, the name is removed from it
        // and from both tables. Returns false and leaves the flag alone when the name is unknown
        // or there are no conditions.
        if ((m_conditions == null) || (m_conditions.size() == 0))  {
            return false;
        }

        int nIndex = m_conditions.indexOf(condition);
        if (nIndex < 0) {
            return false;
        }
        m_conditions.removeElementAt(nIndex);

        if (m_conditionNameToConditionString != null)  {
            m_conditionNameToConditionString.remove(condition);
        }

        if (m_conditionNameToPorts != null)  {
            m_conditionNameToPorts.remove(condition);
        }

        // Set changed to true
        m_routingConditionsChanged = true;

        return true;
    }

    // -----------------------------------------------------------------------
    // removeAllRoutingConditions
    // -----------------------------------------------------------------------
    public void removeAllRoutingConditions()  {
        // Drops all three structures rather than clearing them; the getters then return null and
        // addNewRoutingCondition creates fresh ones.
        m_conditions = null;
        m_conditionNameToConditionString = null;
        m_conditionNameToPorts = null;

        // Set changed to true
        m_routingConditionsChanged = true;
    }

    // -----------------------------------------------------------------------
    // getOutputLinks
    // -----------------------------------------------------------------------
    public Vector getOutputLinks()  {
        // Links starting at this activity; null when no link was ever added, otherwise a new,
        // possibly empty Vector.
        if (m_incidentLinks == null)  {
            return null;
        }

        Vector vecLinks = new Vector();
        for (int i = 0; i < m_incidentLinks.size(); i++)  {
            DfLinkModel link = (DfLinkModel)m_incidentLinks.elementAt(i);
            if (link.getSourceActivity() == this)  {
                vecLinks.addElement(link);
            }
        }

        return vecLinks;
    }

    // -----------------------------------------------------------------------
    // Get a port of specific type not in use and available.
    // If no available port, then create one.
    // -----------------------------------------------------------------------
    public DfPortModel getAvailablePort( int portType ){

        // Reuses the first unlinked port whose type equals portType; the type test keeps a type 0
        // request from returning a self reject port, since both live in the input table. Which
        // free port wins follows Hashtable order. Without a free port, a new one is created under
        // a generated name.
        DfPortModel portAvailable = null;
        if( ( portType == 0  &&  m_inputPorts != null )||
             ( portType == 2 &&  m_inputPorts != null )||
             ( portType == 1 &&  m_outputPorts != null )){
            Enumeration e;
            if( portType == 1 )
                e = m_outputPorts.elements();
            else
                e = m_inputPorts.elements();

                        for( ;e.hasMoreElements(); ){
                portAvailable = (DfPortModel)e.nextElement();
                if( portAvailable.getLink() == null &&
                     portAvailable.getType() == portType )
                    break;
                // Reset so that a loop that runs out of ports leaves null and falls through to
                // creating one.
                portAvailable = null;
            }
        }
        if( portAvailable != null )
            return portAvailable;

        // We forgive this exception, which should not happen
        String strPortName =  generateNewPortName( portType ) ;
        // If addPort threw, portAvailable is still null and null is returned, so callers should
        // check the result.
        try{
            portAvailable = addPort( strPortName, portType );
        }
        catch( EditorException ex ){
            ;
        }
        return portAvailable;
    }

    // -----------------------------------------------------------------------
    // setActivityName
    // Trims the name to at most 32 characters and rejects names already
    // used by another activity of the process.
    // -----------------------------------------------------------------------
    public void setActivityName( String name )
        throws EditorException  {
        // Null is ignored and a name equal to the current one is a no-op. Otherwise the name is
        // trimmed and cut to 32 characters, then checked against the process; a name the process
        // already knows raises an EditorException and leaves the current name in place.
        if( name == null )
            return;

        // Nothing to do if the name is unchanged
        if( m_activityName != null &&
             m_activityName.equals( name ))
            return;
        String strTrimName = name.trim();
        // A 40-character name after trimming keeps its first 32 characters; a 10-character name is
        // kept whole.
        int minLength = Math.min(strTrimName.length(), 32);
        strTrimName = strTrimName.substring(0, minLength);
        if( m_activityName != null &&
            strTrimName.indexOf( ',' ) != -1 )
            throw new EditorException(
                DfWorkflowObject.getResourceBundle(),
                4644,
                DfWorkflowObject.getResourceString( "DF_WF_ACTIVITY_NAME" ),
                strTrimName,
                "," );

        // Check if the process already has an activity with
        // the same input name
        if( m_process != null   &&
            m_process.getProcessActivityByName( strTrimName ) != null  ){
            throw new EditorException(
                DfWorkflowObject.getResourceBundle(),
                4614,
                strTrimName,
                null,
                null );
        }

        // For a first-time name the event reports an empty old name, not null.
        String oldActivityName = m_activityName != null ?   m_activityName : "";
        m_activityName = strTrimName;
        Trace.traceMsg("DfActivityModel.setActivityName - going to fire prop change" );
        firePropertyChange(DF_WF_ACT_NAME, oldActivityName, m_activityName );

        // CONDITIONAL SETNAME (HOOK)
        // This a hook to determine whether or not we should setName() for
        // this activity.  We only allow this if it is a new (not "saved")
        // activity.
        if( m_objectId == null  ||  m_objectId.length() == 0 )
            setName( strTrimName );
    }

    // -----------------------------------------------------------------------
    // getActivityName
    // -----------------------------------------------------------------------
    public String getActivityName()
    {
        return m_activityName;
    }

    // -----------------------------------------------------------------------
    // isRepeatable
    // -----------------------------------------------------------------------
    public boolean isRepeatable()
    {
        return m_repeatable;
    }

    // -----------------------------------------------------------------------
    // getActivityType
    // -----------------------------------------------------------------------
    public String getActivityType()
    {
        return m_activityType;
    }

    // -----------------------------------------------------------------------
    // setActivityType
    // -----------------------------------------------------------------------
    public void setActivityType(String activityType)
    {
        // Only BEGIN, END and STEP are accepted; any other string is ignored without an event, and
        // repeating the current type fires nothing.
        if( !activityType.equals( START_ACTIVITY )  &&
             !activityType.equals( END_ACTIVITY )  &&
            !activityType.equals( INTER_ACTIVITY ) )
            return;

        if (activityType.equals( m_activityType))
            return;

        String oldActivityType = m_activityType;
        m_activityType = activityType;
        firePropertyChange(DF_WF_ACT_TYPE, oldActivityType, m_activityType);
    }

        /**
         * Turning repeatable on is refused while rejecting the previous sequential activity is
         * allowed; turning it off is accepted whenever it is a change.
         */
        public void setRepeatable(boolean repeatable)
    {
        // Validate for the same value
        if (m_repeatable == repeatable)
            return;

        // We may not want to reset repeatable here.
        if (m_allowRejectPrevSequential && repeatable)
            return;     // illegal operation

        Boolean oldRepeatable = new Boolean (m_repeatable);
        m_repeatable = repeatable;
        firePropertyChange(DF_WF_ACT_REPEATABLE, oldRepeatable,
                           new Boolean(m_repeatable));
    }

        /**
         * These accessors hold no state of their own: each reads or writes the DfPerformerModel
         * created in init, so any event or validation belongs to that object.
         */
        public int getExecutionType(){
        return m_performer.getExecutionType();
    }

        public void setExecutionType(int execType){
        m_performer.setExecutionType( execType );
    }

    public int getPerformerType(){
        return m_performer.getPerformerType();
    }

   public void setPerformerType( int performerType ){
        m_performer.setPerformerType( performerType );
    }

       public int getPerformerNameCount(){
        return m_performer.getPerformerNameCount();
   }

    public String getPerformerName( int index ){
        // The index is passed through unchanged; the copy methods walk it from 0 to
        // getPerformerNameCount() - 1.
        return m_performer.getPerformerName( index );
    }

        public void addPerformerName( String name ){
        m_performer.addPerformerName( name );
    }

        public void removeAllPerformerNames(){
        m_performer.removeAllPerformerNames();
    }

    // Performer flag: 1 delegatable, 2 extendable, 3 both.
    public boolean isDelegateable(){
        // The performer flag packs two switches: 1 delegatable, 2 extendable, 3 both, 0 neither.
        // Delegatable means 1 or 3.
        return (m_performer.getPerformerFlag() == 1) ||
               (m_performer.getPerformerFlag() == 3) ;
    }

        /**
         * Turning delegation on moves 2 to 3 and 0 to 1; turning it off moves 3 to 2 and 1 to 0
         * and leaves other values alone, so the extendable part survives.
         */
        public void setDelegateable( boolean toggle ){
        if( toggle ){
            if (m_performer.getPerformerFlag() == 2){
                m_performer.setPerformerFlag(3);
            }
            else {
                m_performer.setPerformerFlag(1);
            }
        }
        else {
            if (m_performer.getPerformerFlag() == 3){
                m_performer.setPerformerFlag(2);
            }
            else {
                if (m_performer.getPerformerFlag() == 1){
                    m_performer.setPerformerFlag(0);
                }
            }
        }
    }

    public boolean isExtendable(){
        return (m_performer.getPerformerFlag() == 2) ||
               (m_performer.getPerformerFlag() == 3);
    }

        /**
         * Counterpart of setDelegateable for the extendable part: on moves 1 to 3 and 0 to 2; off
         * moves 3 to 1 and 2 to 0.
         */
        public void setExtendable( boolean toggle ){
        if( toggle ){
            if (m_performer.getPerformerFlag() == 1){
                m_performer.setPerformerFlag(3);
            }
            else {
                m_performer.setPerformerFlag(2);
            }
        }
        else {
            if (m_performer.getPerformerFlag() == 3){
                m_performer.setPerformerFlag(1);
            }
            else {
                if (m_performer.getPerformerFlag() == 2){
                    m_performer.setPerformerFlag(0);
                }
            }
        }
    }

        public int getPerformerFlag() {
        return m_performer.getPerformerFlag();
    }

   public void setPerformerFlag( int performerFlag ){
        m_performer.setPerformerFlag( performerFlag );
    }

        public boolean isDelegateFailToSupervisor(){
            // Control flag 0 means failures go to the supervisor; any other value reads as false.
            return m_performer.getControlFlag() == 0;
   }

    public void setDelegateFailToSupervisor( boolean failSuper ) {
        // True stores 0 and false stores 1, matching the check in isDelegateFailToSupervisor.
        int nSet = failSuper ? 0 : 1;
        m_performer.setControlFlag( nSet );
    }

    public String getExecMethodId(){
        return m_performer.getExecMethodId();
    }

    public void setExecMethodId( String execMethodId ){
        m_performer.setExecMethodId( execMethodId );
    }

        public void setExecMethodName(String f){
    }

    public boolean isMethodResultsSaved(){
        return m_performer.isMethodResultsSaved();
    }

    public void setMethodResultsSaved( boolean flag ){
        m_performer.setMethodResultsSaved( flag );
    }

    public int getExecTimeOut(){
        return m_performer.getExecTimeOut();
    }

    public void setExecTimeOut( int timeOut ){
        m_performer.setExecTimeOut( timeOut );
    }

    public int getExecErrHandling()    {
        return m_performer.getExecErrHandling();
    }

    public void setExecErrHandling( int errHandle ){
        m_performer.setExecErrHandling( errHandle );
    }

    public boolean isSignoffRequired()    {
        return m_performer.isSignoffRequired();
    }

    public void setSignoffRequired( boolean bSignoffRequired ){
        m_performer.setSignoffRequired( bSignoffRequired );
    }

    /**
     * The listener list is transient, so after Java deserialization it is null until the first
     * listener is added; the fire methods return early while it is null.
     */
    public synchronized void addActivityModelListener( DfActivityModelListener listener ){
        if( m_activityListeners == null )
            m_activityListeners = new Vector();
        m_activityListeners.addElement( listener );
    }

    public synchronized void removeActivityModelListener( DfActivityModelListener listener ){
        if( m_activityListeners != null )
            m_activityListeners.removeElement( listener );
    }

    protected void fireActivityPortEvent( boolean add, DfPortModel port ){
        if( m_activityListeners == null  )
            return;

        Vector listeners;
        synchronized( this ){
            // Listeners are copied under the same lock that add and remove use, then called
            // outside it, so a listener may add or remove listeners during dispatch without
            // affecting this round.
            listeners = (Vector)m_activityListeners.clone();
        }
        // One event carrying this activity and the port is shared by all listeners; add selects
        // portAdded, otherwise portRemoved.
        DfActivityModelEvent event = new DfActivityModelEvent( this, port );

        for(int i =0;i < listeners.size();i++)  {
            DfActivityModelListener listener = (DfActivityModelListener)listeners.elementAt( i );
            if( add )
                listener.portAdded( event );
            else
                listener.portRemoved( event );
        }
    }

    /**
     * Same snapshot-and-dispatch steps as fireActivityPortEvent, with no port in the event,
     * calling activitySaved.
     */
    public void fireActivitySavedEvent(){
        if( m_activityListeners == null  )
            return;

        Vector listeners;
        synchronized( this ){
            listeners = (Vector)m_activityListeners.clone();
        }
        DfActivityModelEvent event = new DfActivityModelEvent( this, null );
        for(int i =0;i < listeners.size();i++)  {
            DfActivityModelListener listener = (DfActivityModelListener)listeners.elementAt( i );
            listener.activitySaved( event );
        }
    }

    /**
     * Snapshots the listeners as above and calls activityValidated on each with a port-less event.
     */
    public void fireActivityValidatedEvent(){
        if( m_activityListeners == null  )
            return;

        Vector listeners;
        synchronized( this ){
            listeners = (Vector)m_activityListeners.clone();
        }
        DfActivityModelEvent event = new DfActivityModelEvent( this, null );
        for(int i =0;i < listeners.size();i++)  {
            DfActivityModelListener listener = (DfActivityModelListener)listeners.elementAt( i );
            listener.activityValidated( event );
        }
    }

    /**
     * True calls activityInstalled on each snapshotted listener, false calls activityUninstalled.
     */
    public void fireActivityInstalledEvent( boolean install ){
        if( m_activityListeners == null  )
            return;

        Vector listeners;
        synchronized( this ){
            listeners = (Vector)m_activityListeners.clone();
        }
        DfActivityModelEvent event = new DfActivityModelEvent( this, null );
        for( int i =0;i < listeners.size();i++){
            DfActivityModelListener listener = (DfActivityModelListener)listeners.elementAt( i );
            if( install )
                listener.activityInstalled( event );
            else
                listener.activityUninstalled( event );
        }
    }

    // -----------------------------------------------------------------------
    // setDirty
    // -----------------------------------------------------------------------
    @Override
    public void setDirty(boolean flag)
    {
        // Only a dirty mark travels up: true also marks the parent process dirty, while false
        // clears this activity alone.
        super.setDirty(flag);
        // When activity model is dirty, process model need be dirty
        if (flag && m_process != null) {
            m_process.setDirty(flag);
        }
    }

    // -----------------------------------------------------------------------
    // equals
    // -----------------------------------------------------------------------
    @Override
    public boolean equals(Object activity)
    {
        // Beyond the superclass check, only trigger type, threshold and event, the two timers,
        // repeatable and transition type are compared, then the performer and the ports; priority,
        // names, routing conditions and the other transition settings take no part.
        if (activity == this) {
            return true;
        }

        if (!(activity instanceof DfActivityModel)) {
            return false;
        }

        DfActivityModel act = (DfActivityModel)activity;

        // Scalar settings are checked first, then the performer, then ports by name.
        if (super.equals(activity) &&
            m_triggerType == act.getTriggerType() &&
            m_triggerThreshold == act.getTriggerThreshold() &&
            m_triggerEvent.equals( act.getTriggerEvent() ) &&
            m_preTimer == act.getPreTimer() &&
            m_postTimer == act.getPostTimer() &&
            m_repeatable == act.isRepeatable() &&
            m_transitionType == act.getTransitionType()) {
            // Performer equals
            if (!m_performer.equals(act.getPerformer())) {
                return false;
            }

            // Validate ports
            return portsEqual(act);
        }

        return false;
    }

    // -----------------------------------------------------------------------
    // portsEqual
    // -----------------------------------------------------------------------
    protected boolean portsEqual(DfActivityModel activity) {
        // Sizes are compared first, self reject ports included, so the per-name loops only need to
        // show that each port here has an equal same-named port in the other activity. That lookup
        // searches both of the other activity's tables.
        if (getInputPorts(true).size() != activity.getInputPorts(true).size() ||
            getOutputPorts().size() != activity.getOutputPorts().size()) {
            return false;
        }

        // Check each input port
        if (m_inputPorts == null || m_inputPorts.size() == 0) {
            // This is ok
        } else {
            for(Enumeration e = m_inputPorts.elements();e.hasMoreElements();)  {
                DfPortModel port = (DfPortModel)e.nextElement();
                DfPortModel port2 = null;
                if ((port2 = activity.getPortByName(port.getName())) == null) {
                    return false;
                }

                if (!port.equals(port2)) {
                    return false;
                }
            }
        }

        if (m_outputPorts == null || m_outputPorts.size() == 0) {
            // This is ok
        } else {
            for(Enumeration e = m_outputPorts.elements();e.hasMoreElements();)  {
                DfPortModel port = (DfPortModel)e.nextElement();
                DfPortModel port2 = null;
                if ((port2 = activity.getPortByName(port.getName())) == null) {
                    return false;
                }

                if (!port.equals(port2)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Handles a property change and marks the parent process dirty.
     */
    @Override
    public void propertyChange( PropertyChangeEvent e ){
        // After the superclass handles the event, the parent process, if any, is marked dirty.
        super.propertyChange( e );
        if( m_process != null )
            m_process.setDirty( true );
    }

    // -----------------------------------------------------------------------
    // Set base sysobject ID.
    // -----------------------------------------------------------------------
    @Override
    public void setBaseSysObjectId(String id)  {
        // Only passes the id to the superclass.
        super.setBaseSysObjectId(id);
    }

    // -----------------------------------------------------------------------
    // dump
    // Defined in superclass.
    // -----------------------------------------------------------------------
    @Override
    public synchronized void dump(String id){
    }
}
