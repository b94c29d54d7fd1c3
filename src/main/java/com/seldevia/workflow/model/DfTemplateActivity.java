/*
 * Records the attributes of one activity in a workflow template and later copies them onto a
 * DfActivityModel. Callers build the object with identity and display data, then feed string
 * name/value pairs through setAttr. setAttr parses each value into a typed field and sets a
 * matching bit in m_attrSet. setActivityModelAttrs then pushes only the flagged fields onto the
 * model. setAllAttrFlag marks every field as present, so that all values, defaults included, are
 * pushed.
 */
package com.seldevia.workflow.model;

import java.awt.Image;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Vector;

public class DfTemplateActivity implements Serializable
{
  public String m_name;
  /**
   * Transient, so a deserialized copy has a null image and only m_imageName remains to identify
   * it.
   */
  public transient Image m_image;
  public String m_imageName;

  /**
   * The bit positions used by setAttr and setActivityModelAttrs, 0 through 19, follow the same
   * order as these constants, and BITSET_SIZE counts them.
   */
  private final int DEFAULT_OPERATION = 0;
  private final int TRIGGER_THRESHOLD = 1;
  private final int TRIGGER_EVENT = 2;
  private final int PRE_TIMER = 3;
  private final int POST_TIMER = 4;
  private final int REPEATABLE_INVOKE = 5;
  private final int EXEC_TYPE = 6;
  private final int PERFORMER_TYPE = 7;
  private final int PERFORMER_FLAG = 8;
  private final int EXEC_SAVE_RESULTS = 9;
  private final int EXEC_TIME_OUT = 10;
  private final int EXEC_ERR_HANDLING = 11;
  private final int TRANSITION_TYPE = 12;
  private final int DESCRIPTION = 13;
  private final int PRIORITY = 14;
  private final int SIGN_OFF_REQUIRED = 15;
  private final int EXEC_METHOD_NAME = 16;
  private final int EXEC_METHOD_ID = 17;
  private final int PERFORMER_NAME = 18;
  private final int CONTROL_FLAG = 19;
  private final int BITSET_SIZE = 20;
  /**
   * One bit per attribute; a set bit means the matching field holds a value that must be copied to
   * the model rather than left at the model's own setting.
   */
  BitSet m_attrSet;

  String m_defaultOperation;
  int m_triggerThreshold;
  String m_triggerEvent;
  int m_preTimer;
  int m_postTimer;
  boolean m_repeatableInvoke;
  int m_execType;
  int m_performerType;
  int m_performerFlag;
  boolean m_execSaveResults;
  int m_execTimeOut;
  int m_execErrHandling;
  int m_transitionType;
  String m_description;
  int m_priority;
  boolean m_signOffRequired;
  String m_execMethodName;
  String m_execMethodId;
  Vector m_performerName;
  int m_controlFlag;
  public int m_index;
  public String m_id;

  public DfTemplateActivity(String id, String name, Image image, int index, String imageName)
  {
    // These defaults only reach a model when the matching bit is set, for example after
    // setAllAttrFlag; notable ones are a trigger threshold of 1, an execution time-out of 60 and
    // repeatable invocation switched on.
    m_defaultOperation = "";
    m_triggerThreshold = 1;
    m_triggerEvent = "";
    m_preTimer = 0;
    m_postTimer = 0;
    m_repeatableInvoke = true;
    m_execType = 0;
    m_performerType = 0;
    m_performerFlag = 0;
    m_execSaveResults = false;
    m_execTimeOut = 60;
    m_execErrHandling = 0;
    m_transitionType = 0;
    m_description = "";
    m_priority = 0;
    m_signOffRequired = false;
    m_execMethodName = "";
    m_execMethodId = "";
    m_performerName = new Vector();
    m_controlFlag = 0;
    m_index = 0;
    m_id = null;

    // Starts with every bit clear, so a fresh activity copies nothing onto a model until
    // attributes are set.
    m_attrSet = new BitSet(20);
    m_name = name;
    m_id = id;
    m_image = image;
    m_index = index;
    m_imageName = imageName;
  }

  /**
   * Matches pAttr exactly and case-sensitively against the known names; an unknown name, or a null
   * name or value, leaves the object unchanged.
   */
  public void setAttr(String pAttr, String pVal)
  {
    if ((pAttr == null) || (pVal == null))
      return;

    // Numeric values are parsed before anything is assigned, so a value such as "abc" for
    // pre_timer throws NumberFormatException, is swallowed below, and leaves both m_preTimer and
    // bit 3 untouched.
    try
    {
      if (pAttr.equals("default_operation"))
      {
        m_defaultOperation = pVal;
        m_attrSet.set(0);
      }
      else if (pAttr.equals("trigger_threshold"))
      {
        m_triggerThreshold = Integer.valueOf(pVal).intValue();
        m_attrSet.set(1);
      }
      else if (pAttr.equals("trigger_event"))
      {
        m_triggerEvent = pVal;
        m_attrSet.set(2);
      }
      else if (pAttr.equals("pre_timer"))
      {
        m_preTimer = Integer.valueOf(pVal).intValue();
        m_attrSet.set(3);
      }
      else if (pAttr.equals("post_timer"))
      {
        m_postTimer = Integer.valueOf(pVal).intValue();
        m_attrSet.set(4);
      }
      else if (pAttr.equals("repeatable_invoke"))
      {
        // Case-insensitive match: "true" or "True" give true, while any other text, such as "yes"
        // or "1", gives false and still marks the attribute as set.
        m_repeatableInvoke = pVal.toUpperCase().equals("TRUE");
        m_attrSet.set(5);
      }
      else if (pAttr.equals("exec_type"))
      {
        m_execType = Integer.valueOf(pVal).intValue();
        m_attrSet.set(6);
      }
      else if (pAttr.equals("performer_type"))
      {
        m_performerType = Integer.valueOf(pVal).intValue();
        m_attrSet.set(7);
      }
      else if (pAttr.equals("performer_flag"))
      {
        m_performerFlag = Integer.valueOf(pVal).intValue();
        m_attrSet.set(8);
      }
      else if (pAttr.equals("exec_save_results"))
      {
        m_execSaveResults = pVal.toUpperCase().equals("TRUE");
        m_attrSet.set(9);
      }
      else if (pAttr.equals("exec_time_out"))
      {
        m_execTimeOut = Integer.valueOf(pVal).intValue();
        m_attrSet.set(10);
      }
      else if (pAttr.equals("exec_err_handling"))
      {
        m_execErrHandling = Integer.valueOf(pVal).intValue();
        m_attrSet.set(11);
      }
      else if (pAttr.equals("transition_type"))
      {
        m_transitionType = Integer.valueOf(pVal).intValue();
        m_attrSet.set(12);
      }
      else if (pAttr.equals("description"))
      {
        m_description = pVal;
        m_attrSet.set(13);
      }
      else if (pAttr.equals("m_priority"))
      {
        // Priority is keyed by the attribute name "m_priority".
        m_priority = Integer.valueOf(pVal).intValue();
        m_attrSet.set(14);
      }
      else if (pAttr.equals("sign_off_required"))
      {
        m_signOffRequired = pVal.toUpperCase().equals("TRUE");
        m_attrSet.set(15);
      }
      else if (pAttr.equals("exec_method_name"))
      {
        m_execMethodName = pVal;
        m_attrSet.set(16);
      }
      else if (pAttr.equals("exec_method_id"))
      {
        m_execMethodId = pVal;
        m_attrSet.set(17);
      }
      else if (pAttr.equals("performer_name"))
      {
        // Each performer_name call appends, so repeated calls, duplicates included, build up an
        // ordered list instead of replacing the previous name.
        m_performerName.add(pVal);
        m_attrSet.set(18);
      }
      else if (pAttr.equals("control_flag")) {
        m_controlFlag = Integer.valueOf(pVal).intValue();
        m_attrSet.set(19);
      }
    }
    catch (NumberFormatException e)
    {
    }
  }

  /**
   * Marks all 20 attributes as present, so the next setActivityModelAttrs call writes every field,
   * including those still at their constructor defaults.
   */
  public void setAllAttrFlag()
  {
    m_attrSet.set(0);
    m_attrSet.set(1);
    m_attrSet.set(2);
    m_attrSet.set(3);
    m_attrSet.set(4);
    m_attrSet.set(5);
    m_attrSet.set(6);
    m_attrSet.set(7);
    m_attrSet.set(8);
    m_attrSet.set(9);
    m_attrSet.set(10);
    m_attrSet.set(11);
    m_attrSet.set(12);
    m_attrSet.set(13);
    m_attrSet.set(14);
    m_attrSet.set(15);
    m_attrSet.set(16);
    m_attrSet.set(17);
    m_attrSet.set(18);
    m_attrSet.set(19);
  }

  /**
   * Each flagged value overwrites the model's setting, while unflagged ones stay as the model had
   * them, so calling this on a fresh activity changes nothing.
   */
  public void setActivityModelAttrs(DfActivityModel aModel)
  {
    if (m_attrSet.get(0) == true)
    {
      aModel.setPreferredPackageOperation(m_defaultOperation);
    }

    if (m_attrSet.get(1) == true)
    {
      aModel.setTriggerThreshold(m_triggerThreshold);
    }

    if (m_attrSet.get(2) == true)
    {
      aModel.setTriggerEvent(m_triggerEvent);
    }

    if (m_attrSet.get(3) == true)
    {
      aModel.setPreTimer(m_preTimer);
    }

    if (m_attrSet.get(4) == true)
    {
      aModel.setPostTimer(m_postTimer);
    }

    if (m_attrSet.get(5) == true)
    {
      aModel.setRepeatable(m_repeatableInvoke);
    }

    if (m_attrSet.get(6) == true)
    {
      aModel.setExecutionType(m_execType);
    }

    if (m_attrSet.get(7) == true)
    {
      aModel.setPerformerType(m_performerType);
    }

    if (m_attrSet.get(8) == true)
    {
      aModel.setPerformerFlag(m_performerFlag);
    }

    if (m_attrSet.get(9) == true)
    {
      aModel.setMethodResultsSaved(m_execSaveResults);
    }

    if (m_attrSet.get(10) == true)
    {
      aModel.setExecTimeOut(m_execTimeOut);
    }

    if (m_attrSet.get(11) == true)
    {
      aModel.setExecErrHandling(m_execErrHandling);
    }

    if (m_attrSet.get(12) == true)
    {
      aModel.setTransitionType(m_transitionType);
    }

    if (m_attrSet.get(13) == true)
    {
      aModel.setDescription(m_description);
    }

    if (m_attrSet.get(14) == true)
    {
      aModel.setPriority(m_priority);
    }

    if (m_attrSet.get(15) == true)
    {
      aModel.setSignoffRequired(m_signOffRequired);
    }

    if (m_attrSet.get(16) == true)
    {
      aModel.setExecMethodName(m_execMethodName);
    }

    if (m_attrSet.get(17) == true)
    {
      aModel.setExecMethodId(m_execMethodId);
    }

    if (m_attrSet.get(18) == true)
    {
      // Names are added in the order they were supplied; with the bit set but an empty list,
      // nothing is added.
      for (int cou = 0; cou < m_performerName.size(); cou++)
      {
        aModel.addPerformerName((String)m_performerName.elementAt(cou));
      }

    }

    if (m_attrSet.get(19) == true) {
      // The flag is stored inverted: a control flag of 0 passes true to
      // setDelegateFailToSupervisor, while any other value, such as 1, passes false.
      aModel.setDelegateFailToSupervisor(m_controlFlag == 0);
    }
  }
}
