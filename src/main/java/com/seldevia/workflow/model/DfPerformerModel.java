package com.seldevia.workflow.model;

import com.seldevia.workflow.common.EditorException;

import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Vector;

/** <p>DfPerformerModel represents a performer in the process editor.  A
  * performer may either represent an activity's supervisor or at least
  * one nominal or acting performer. </p>
  *
  * See DfActivityModel and DfProcessModel.
  */

public class DfPerformerModel extends DfWorkflowObject
  implements Serializable {

  /** The minimum value of all the performer types. */
  public final static int PERFORMER_TYPE_FIRST = 0;

  /** Supervisor performer.  Used to draw routing lines but
      is not specified in the package. */
  public final static int SUPERVISOR = 0;

  /** Docbase cabinet owner.  Used to draw routing lines in the
      editor.  Not derived, though. */
  public final static int DOCBASE_OWNER = 1;

  /** Resolve performer by previous activity's performer(s) when the
      actual work is being initiated.  Used to draw routing lines in
      the editor.  Not derived, though. */
  public final static int LAST_PERFORMER = 2;

  /** User X:  Specifies a user name as the acting performer. */
  public final static int USER = 3;

  /** All in group X: Specifies a group alias as the acting performer. */
  public final static int ALL_IN_GROUP = 4;

  /** One from group X: Specifies a group alias as the acting performer. */
  public final static int ONE_IN_GROUP = 5;

  /** Least loaded: Derived performer used to draw routing lines in the
      editor.  The least loaded performer is selected from members
      of Group X. */
  public final static int LEAST_LOADED_IN_GROUP = 6;

  /** Some in group X: Specifies a group alias as the acting performer. */
  public final static int SOME_IN_GROUP = 8;

  /** Sequential performer: Specifies a group alias as the acting
      performer where the group alias represents a sequence of
      users. */
  public final static int SEQUENTIAL_PERFORMER = 9;

  /** The largest value of all the performer types. */
  public final static int PERFORMER_TYPE_LAST = 9;
 
  /**
   * The *_INDEX values are positions in s_performerTypeNames, not performer types. They part ways
   * from SOME_IN_GROUP on: SOME_IN_GROUP is 8 but its index is 6, and LEAST_LOADED_IN_GROUP has no
   * index at all.
   */
  public final static int SUPERVISOR_INDEX = 0;
  public final static int DOCBASE_OWNER_INDEX = 1;
  public final static int LAST_PERFORMER_INDEX = 2;
  public final static int USER_INDEX = 3;
  public final static int ALL_IN_GROUP_INDEX = 4;
  public final static int ONE_IN_GROUP_INDEX = 5;
  public final static int SOME_IN_GROUP_INDEX = 6;
  public final static int SEQUENTIAL_PERFORMER_INDEX = 7;

  /**
   * s_performerTypeNames is indexed by the *_INDEX constants. PERFORMER_NAMES is indexed directly
   * by the performer type, 0 to 9, so SOME_IN_GROUP reads slot 8. Slot 7 holds a name even though
   * no type constant here has the value 7.
   */
  public static final String[] s_performerTypeNames = new String[8];
  public static final String[] PERFORMER_NAMES = new String[10];

  /**
   * Every constructor calls this, so both static arrays are refilled for each new performer and
   * are shared by all instances. They hold only nulls until the first performer is built.
   */
  protected void initResourceStrings() {

    s_performerTypeNames[0] = DfWorkflowObject.getResourceString("DM_WF_INITIATOR");
    s_performerTypeNames[1] = DfWorkflowObject.getResourceString("DM_WF_DOCBASE_OWNER");
    s_performerTypeNames[2] = DfWorkflowObject.getResourceString("DM_WF_PREVIOUS_PERFORMER");
    s_performerTypeNames[3] = DfWorkflowObject.getResourceString("DM_WF_USER");
    s_performerTypeNames[4] = DfWorkflowObject.getResourceString("DM_WF_ALL_IN_GROUP");
    s_performerTypeNames[5] = DfWorkflowObject.getResourceString("DM_WF_ONE_IN_GROUP");
    s_performerTypeNames[6] = DfWorkflowObject.getResourceString("DM_WF_SOME_IN_GROUP");
    s_performerTypeNames[7] = DfWorkflowObject.getResourceString("DM_WF_SOME_IN_GROUP_SEQUENTIAL");

    PERFORMER_NAMES[0] = DfWorkflowObject.getResourceString("DM_WF_INITIATOR");
    PERFORMER_NAMES[1] = DfWorkflowObject.getResourceString("DM_WF_DOCBASE_OWNER");
    PERFORMER_NAMES[2] = DfWorkflowObject.getResourceString("DM_WF_PREVIOUS_PERFORMER");
    PERFORMER_NAMES[3] = DfWorkflowObject.getResourceString("DM_WF_USER");
    PERFORMER_NAMES[4] = DfWorkflowObject.getResourceString("DM_WF_ALL_IN_GROUP");
    PERFORMER_NAMES[5] = DfWorkflowObject.getResourceString("DM_WF_ONE_IN_GROUP");
    PERFORMER_NAMES[6] = DfWorkflowObject.getResourceString("DM_WF_LEAST_IN_GROUP");
    PERFORMER_NAMES[7] = DfWorkflowObject.getResourceString("DM_WF_RR_IN_GROUP");
    PERFORMER_NAMES[8] = DfWorkflowObject.getResourceString("DM_WF_SOME_IN_GROUP");
    PERFORMER_NAMES[9] = DfWorkflowObject.getResourceString("DM_WF_SOME_IN_GROUP_SEQUENTIAL");
  }


  /** Returns true if the specified name is an alias */
  public static boolean isAlias( String performerName ) {
    // An alias is any name starting with "%". Null and empty names are never aliases.
    return (performerName == null || performerName.length() == 0) ? false :
      performerName.startsWith( "%" );
  }
  /** The minimum value of all the performer flags. */
  public final static int PERFORMER_FLAG_FIRST = 0;

  /** Specifies that perfomers cannot hand off their workitems to
     another user, nor can they extend the deadline. */
  public final static int ALLOW_NONE = 0;

  /** Specifies that perfomers can hand off their workitems to
     another user. */
  public final static int ALLOW_DELEGATION = 1;

  /** Specifies that perfomers can extend the workitem deadline. */
  public final static int ALLOW_EXTENSION = 2;

  /** Specifies that perfomers can hand off their workitems to
     another user and extend the deadline. */
  public final static int ALLOW_BOTH = 3;

  /** The largest value of all the performer flags. */
  public final static int PERFORMER_FLAG_LAST = 3;

  /** control flags */

  /** The minimum value of all the control flags. */
  public final static int CONTROL_FLAG_FIRST = 0;

  /** specifies that manual and auto delegations that fail
      get refused back to the supervisor.  Default */
  public final static int AUTO_DELEGATE_FAIL_TO_SUPERVISOR = 0;

  /** specifies that manual and auto delegations that fail
      get refused back to the previous performer. */
  public final static int AUTO_DELEGATE_FAIL_TO_ORIG_PERF = 1;

  /** The largest value of all the control flags. */
  public final static int CONTROL_FLAG_LAST = 1;

  /** Specifies how a method is initiated.  A manual method requires
    * a user to start the work.  An automatic method gets started
    * via queue items or a reactivation notification. */
  public final static int MANUAL = 0;

  /** Specifies how a method is initiated.  An automatic method gets
    * started via qeuue items or a reactivation notification. */
  public final static int AUTOMATIC = 1;

  /**
   * MIN and MAX bound the range that setResolveType accepts. Keep them in step with the RESOLVE_BY
   * constants.
   */
  public final static int RESOLVE_BY_MIN_VALUE = 0;
  /** No package-specific resolution.  Default.*/
  public final static int RESOLVE_BY_NORMAL_PATH = 0;
  /** Package-specific resolution.  User described in a package. */
  public final static int RESOLVE_BY_PACKAGE = 1;
  /** Package-specific resolution of a previous activity's performer */
  public final static int RESOLVE_BY_PREV_PERFORMER = 2;
  public final static int RESOLVE_BY_MAX_VALUE = 2;

  /**
   * Indexed by the execution type: MANUAL is 0 and AUTOMATIC is 1.
   */
  static final String[] EXECUTION_NAMES = 
    {"Manual", "Automatic"
  };

  public final static int STOP_ON_FAILURE = 0;
  public final static int CONTINUE_ON_FAILURE = 1;

  /**
   * Indexed by the error handling value: STOP_ON_FAILURE is 0 and CONTINUE_ON_FAILURE is 1.
   */
  static final String[] EXECUTION_ERR_NAMES = 
  { "Stop",
    "Continue"
  };

  public static final int TIMEOUT_MIN = 0;
  public static final int TIMEOUT_DEFAULT = 60;

  /**
   * A new performer starts as a supervisor with no delegation or extension, manual execution and
   * no signoff.
   */
  protected int m_performerType = SUPERVISOR;
  protected int m_performerFlag = ALLOW_NONE;
  protected int m_controlFlag = AUTO_DELEGATE_FAIL_TO_SUPERVISOR;
  protected int m_executionType = MANUAL;
  protected String m_execMethodId = null;
  protected boolean m_saveExecResults = false;
  protected int m_execTimeOut = TIMEOUT_DEFAULT;
  protected int m_execErrHandling = STOP_ON_FAILURE;
  protected boolean m_signoffRequired = false;
  protected int m_resolveType = RESOLVE_BY_NORMAL_PATH;
  protected String m_resolvePkgName = "";
  /**
   * init replaces this with an empty vector, so it is never null after construction.
   */
  protected java.util.Vector m_performerName = null;

  protected DfActivityModel m_activity;

  // field names
  public final static String DF_WF_PERFORMER_TYPE = "performerType";
  public final static String DF_WF_PERFORMER_FLAG = "performerFlag";
  public final static String DF_WF_CONTROL_FLAG = "controlFlag";
  public final static String DF_WF_PERFORMER_EXEC_TYPE = "executionType";
  public final static String DF_WF_PERFORMER_EXEC_METHOD_ID = "execMethodId";
  public final static String DF_WF_PERFORMER_METHOD_RESULTS_SAVED =
    "methodResultsSaved";
  public final static String DF_WF_PERFORMER_SIGNOFF_REQUIRED =
    "signoffRequired";
  public final static String DF_WF_PERFORMER_EXEC_TIME_OUT =
    "execTimeOut";
  public final static String DF_WF_PERFORMER_EXEC_ERR_HANDLING =
    "execErrHandling";
  public final static String DF_WF_PERFORMER_RESOLVE_TYPE =
    "resolveType";
  public final static String DF_WF_PERFORMER_RESOLVE_PACKAGE_NAME =
    "resolvePackageName";

  
  public DfPerformerModel( DfActivityModel activity ) {
    init(activity);
  }

  /** Constructs a performer outside of the context of an activity or process */
  public DfPerformerModel() {
    init(null);
  }

  /**
   * Resource strings are loaded first. With an activity, property changes name the activity as
   * their source and the activity is registered as a listener. Without an activity, neither is set
   * up here.
   */
  private void init(DfActivityModel activity) {
    initResourceStrings();

    m_performerName = new java.util.Vector();
    m_activity = activity;
    m_execMethodId = null;
    if (m_activity != null) {
      m_pcs = new PropertyChangeSupport( m_activity );
      addPropertyChangeListener( activity );
    }
  }

  public DfActivityModel getActivity() {
    return m_activity;
  }

  /** A performer cannot be removed from the process definition on its own.
    * @return always false.
    */
  public boolean removeFromProcess() {
    return false;
  }

  /** Returns the performer type. One of the following constants:
    * SUPERVISOR, DOCBASE_OWNER, LAST_PERFORMER, USER, ALL_IN_GROUP,
    * ONE_IN_GROUP, LEAST_LOADED_IN_GROUP, SOME_IN_GROUP, 
    * SEQUENTIAL_PERFORMER.
    */
  public int getPerformerType() {
    return m_performerType;
  }

  /** Set the performer type to one of the following constants:
    * SUPERVISOR, DOCBASE_OWNER, LAST_PERFORMER, USER, ALL_IN_GROUP,
    * ONE_IN_GROUP, LEAST_LOADED_IN_GROUP, SOME_IN_GROUP,
    * SEQUENTIAL_PERFORMER.
    */
  public void setPerformerType(int performerType) {
    // A value equal to the current one, or outside PERFORMER_TYPE_FIRST..PERFORMER_TYPE_LAST, is
    // ignored silently and fires no event. The test is a plain range, so 7 passes even though no
    // type constant names it.
    if (m_performerType == performerType ||
        performerType < PERFORMER_TYPE_FIRST ||
        performerType > PERFORMER_TYPE_LAST) return;
    Integer oldValue = new Integer( m_performerType );
    m_performerType = performerType;
    firePropertyChange( DF_WF_PERFORMER_TYPE, oldValue,
      new Integer(m_performerType) );
  }

  /** Returns the performer flags. One of the following:
    * ALLOW_NONE, ALLOW_DELEGATION, ALLOW_EXTENSION, ALLOW_BOTH.
    */
  public int getPerformerFlag() {
    return m_performerFlag;
  }

  /** Set the performer flag. One of the following:
    * ALLOW_NONE, ALLOW_DELEGATION, ALLOW_EXTENSION, ALLOW_BOTH.
    */
  public void setPerformerFlag(int performerFlag) {
    // Only 0 to 3 is accepted, and an unchanged value fires nothing.
    if (m_performerFlag == performerFlag ||
        performerFlag < PERFORMER_FLAG_FIRST ||
        performerFlag > PERFORMER_FLAG_LAST) return;
    Integer oldValue = new Integer( m_performerFlag );
    m_performerFlag = performerFlag;
    firePropertyChange( DF_WF_PERFORMER_FLAG, oldValue,
      new Integer(m_performerFlag) );
  }

  /** Returns the type of control for an activity.  Currently supervisors can
    * configure auto-delegation failures to be routed to either the original
    * worklist or the supervisory worklist.  Values are:
    * AUTO_DELEGATE_FAIL_TO_SUPERVISOR, AUTO_DELEGATE_FAIL_TO_ORIG_PERF.
    */
  public int getControlFlag() {
    return m_controlFlag;
  }

  /** Set the type of control for an activity.  Currently supervisors can
    * configure auto-delegation failures to be routed to either the original
    * worklist or the supervisory worklist.  Values are:
    * AUTO_DELEGATE_FAIL_TO_SUPERVISOR, AUTO_DELEGATE_FAIL_TO_ORIG_PERF.
    */
  public void setControlFlag(int controlFlag) {
    if (m_controlFlag == controlFlag ||
        controlFlag < CONTROL_FLAG_FIRST ||
        controlFlag > CONTROL_FLAG_LAST) return;
    Integer oldValue = new Integer( m_controlFlag );
    m_controlFlag = controlFlag;
    firePropertyChange( DF_WF_CONTROL_FLAG, oldValue,
      new Integer(m_controlFlag) );
  }

  /** Returns the execution type.  Currently values are either MANUAL
    * or AUTOMATIC.
    */
  public int getExecutionType() {
    return m_executionType;
  }

  /** Set the execution type.  Currently values are either MANUAL
    * or AUTOMATIC.
    */
  public void setExecutionType(int executionType) {
    // Signoff is cleared before the range check, so its event fires first. It is cleared even when
    // the type is already AUTOMATIC.
    if (executionType == AUTOMATIC &&
        isSignoffRequired()) {
      setSignoffRequired(false);
    }

    // Only MANUAL (0) and AUTOMATIC (1) are accepted.
    if (m_executionType == executionType ||
        executionType < MANUAL ||
        executionType > AUTOMATIC) return;

    Integer oldValue = new Integer( m_executionType );
    m_executionType = executionType;
    firePropertyChange( DF_WF_PERFORMER_EXEC_TYPE, oldValue,
      new Integer(m_executionType) );
  }

  public String getExecMethodId() {
    return m_execMethodId;
  }

  /**
   * There is no equality or range check here. Every call fires an event, and null is stored as
   * given.
   */
  public void setExecMethodId(String execMethodId) {
    String oldValue = m_execMethodId;
    m_execMethodId = execMethodId;
    firePropertyChange( DF_WF_PERFORMER_EXEC_METHOD_ID, oldValue,
      m_execMethodId );
  }

  public boolean isMethodResultsSaved() {
    return m_saveExecResults;
  }

  public void setMethodResultsSaved(boolean saveExecResults) {
    if (saveExecResults == m_saveExecResults) return;

    Boolean oldValue = new Boolean( m_saveExecResults );
    m_saveExecResults = saveExecResults;
    firePropertyChange( DF_WF_PERFORMER_METHOD_RESULTS_SAVED, oldValue,
      new Boolean(m_saveExecResults) );
  }

  public boolean isSignoffRequired() {
    return m_signoffRequired;
  }

  /**
   * A true request on an automatic performer becomes false. So on an automatic performer this can
   * only clear the flag, and it returns without an event when the flag is already false.
   */
  public void setSignoffRequired(boolean signoffRequired) {

    // automatic performers never require a signoff
    if (signoffRequired &&
       (getExecutionType() == AUTOMATIC)) {
      
      signoffRequired = false;
    }

    if (signoffRequired == m_signoffRequired) return;

    Boolean oldValue = new Boolean( m_signoffRequired );
    m_signoffRequired = signoffRequired;
    firePropertyChange( DF_WF_PERFORMER_SIGNOFF_REQUIRED, oldValue,
      new Boolean(m_signoffRequired) );
  }

  public int getExecTimeOut() {
    return m_execTimeOut;
  }

  /**
   * Any int is stored as given, including zero and negative values.
   */
  public void setExecTimeOut(int execTimeOut) {
    if (m_execTimeOut == execTimeOut) return;
      
    Integer oldValue = new Integer( m_execTimeOut );
    m_execTimeOut = execTimeOut;
    firePropertyChange( DF_WF_PERFORMER_EXEC_TIME_OUT, oldValue,
      new Integer(m_execTimeOut) );
  }

  public int getExecErrHandling() {
    return m_execErrHandling;
  }

  public void setExecErrHandling(int execErrHandling) {
    // Only STOP_ON_FAILURE (0) and CONTINUE_ON_FAILURE (1) are accepted.
    if (m_execErrHandling == execErrHandling ||
       execErrHandling < STOP_ON_FAILURE ||
       execErrHandling > CONTINUE_ON_FAILURE) return;
    Integer oldValue = new Integer( m_execErrHandling );
    m_execErrHandling = execErrHandling;
    firePropertyChange( DF_WF_PERFORMER_EXEC_ERR_HANDLING, oldValue,
      new Integer(m_execErrHandling) );
  }

  public int getResolveType() {
    return m_resolveType;
  }

  public void setResolveType(int resolveType) {
    if (resolveType == m_resolveType ||
        resolveType < RESOLVE_BY_MIN_VALUE ||
        resolveType > RESOLVE_BY_MAX_VALUE)
      return;
    Integer oldValue = new Integer( m_resolveType );
    
    m_resolveType = resolveType;
    firePropertyChange( DF_WF_PERFORMER_RESOLVE_TYPE, oldValue,
      new Integer(m_resolveType) );
  }

  public String getResolvePackageName() {
    return m_resolvePkgName;
  }

  /**
   * The name is copied. Null is accepted and stored, so the getter can return null even though the
   * default is "". An event fires on every call, even when the name is unchanged.
   */
  public void setResolvePackageName(String pkgName)
    throws EditorException {
    String oldValue = m_resolvePkgName;

    if (pkgName != null)
      m_resolvePkgName = new String(pkgName);
    else
      m_resolvePkgName = null;

    firePropertyChange( DF_WF_PERFORMER_RESOLVE_PACKAGE_NAME, oldValue,
      m_resolvePkgName );
  }

  /** Returns true if the performer is an alias.
    */
  public boolean isAliasingPerformer(int index) {
    // This is the same rule as isAlias, applied to the name at index. An index out of range gives
    // false.
    String performerName = getPerformerName( index );
    return (performerName == null || performerName.length() == 0) ? false :
      performerName.startsWith( "%" );
  }

  /** Returns the alias set name or null if the performer is not an alias.
    */
  public String getAliasSetName(int index) {
    // Examples: "%set.name" gives "set". "%a.b.c" gives "a", since the first dot splits. "%name"
    // gives null, and "%.x" gives the empty string.
    String performerName = getPerformerName( index );
    if( performerName == null || performerName.length()==0 )
      return null;
    if( !isAliasingPerformer( index ) )
      return null;

    int dotPos = performerName.indexOf('.', 0);
    // disregard parsing errors

    // without a dot there is no alias set name
    if( dotPos==-1 )
      return null;

    return performerName.substring(1, dotPos);
  }

  /** Returns the alias name or null if the performer is not an alias.  ie
      "%set.name" returns "name".
    */
  public String getAliasName(int index) {
    // Examples: "%a.b.c" gives "b.c", "%name" gives "name", and "%" alone gives "".
    String performerName = getPerformerName( index );
    if( performerName == null || performerName.length()==0 )
      return null;
    if( !isAliasingPerformer( index ) )
      return null;

    int dotPos = performerName.indexOf('.', 0);
    // disregard parsing errors

    if( dotPos==-1 )
      return performerName.substring(1, performerName.length() );

    return performerName.substring(dotPos+1, performerName.length());

  }

  /**
   * Returns the live vector, not a copy. equals relies on it to compare names in order.
   */
  protected java.util.Vector getPerformerNameVector() {
    return m_performerName;
  }

  /** Returns the number of performers for this activity.
    */
  public int getPerformerNameCount() {
    return m_performerName.size();
  }

  /** Returns the name of an indexed performer or null if no such performer
    * exists.
    *
    * @param index  the 0-based index of the performer.
    */
  public String getPerformerName(int index) {
    // An index out of range returns null instead of throwing.
    if (index < 0 || index >= getPerformerNameCount()) return null;
    return (String)m_performerName.elementAt( index );
  }

  /** Adds a performer to the end of an activity's list of performers.
    * @param performerName     the name of the performer to be added.
    */
  public void addPerformerName(String performerName) {

    // Null or empty names are not stored, but the "name" event still fires, with null as the old
    // value.
    if ( performerName != null && performerName.length() > 0 ) {
        m_performerName.addElement( performerName );
    }
    firePropertyChange( "name", null, performerName);

  }

  /** Inserts a performer into the activity's list of performers.
    * @param performerName     the name of the performer to be added.
    * @param index       the 0-based position to be inserted at.
    */
  public void setPerformerName(int index, String performerName) {
    // This inserts and shifts later names up; it does not replace. Vector.add throws
    // ArrayIndexOutOfBoundsException for an index below 0 or above the current count. Null or
    // empty names are skipped but still fire the event.
    if ( performerName != null && performerName.length() > 0 ) {
        m_performerName.add( index, performerName );
    }
    firePropertyChange( "name", null, performerName);

  }

  /** Removes all performers from the activity's list of performers.
    */
  public void removeAllPerformerNames() {
    // No property change fires when the names are cleared.
    if (m_performerName != null && m_performerName.size() > 0) {
      m_performerName.removeAllElements();
    }
  }

  public synchronized void dump( String msg ) {
  }

  /** Compares this object to another for equality.  The performers are
    * considered equal if they have the same performer names, type, flag,
    * execution settings, signoff requirement and resolution settings. */
  public boolean equals(Object comparee) {
    // Names must match in the same order. The control flag is not part of equality.
    if (comparee == this) return true;

    if (!(comparee instanceof DfPerformerModel)) return false;

    DfPerformerModel compareePerformer = (DfPerformerModel)comparee;


    if (!m_performerName.equals(compareePerformer.getPerformerNameVector())) return false;


    if ((m_performerType != compareePerformer.getPerformerType())   ||
        (m_performerFlag != compareePerformer.getPerformerFlag())   ||
        (m_executionType != compareePerformer.getExecutionType())) {
      return false;
    }

    // Method id, saved results, timeout and error handling only count for automatic performers.
    // Two manual performers that differ only in these are equal.
    if (m_executionType == AUTOMATIC) {
      if (((m_execMethodId == null) && (compareePerformer.getExecMethodId() != null)) ||
        ((m_execMethodId != null) && (!m_execMethodId.equals(compareePerformer.getExecMethodId()))) ||
        (m_saveExecResults != compareePerformer.isMethodResultsSaved()) ||
        (m_execTimeOut != compareePerformer.getExecTimeOut()) ||
        (m_execErrHandling != compareePerformer.getExecErrHandling())
        )
        return false;
    }

    if (m_signoffRequired != compareePerformer.isSignoffRequired()) return false;

    // A null package name equals only another null.
    if ((m_resolveType != compareePerformer.m_resolveType) ||
        (m_resolvePkgName == null ? compareePerformer.m_resolvePkgName != null
          : !m_resolvePkgName.equals(compareePerformer.m_resolvePkgName)))
      return false;

    
    return true;
  }
 
}
