package com.seldevia.workflow.model;

import java.io.Serializable;
import java.util.EventObject;

/**
 * Fired by a DfWorkflowProcessModel when an activity or a link is added or
 * removed, or when an operation was carried out on the process.
 */
public class DfWorkflowProcessEvent extends EventObject implements Serializable
{
  //member data
  private DfWorkflowObject m_object = null;

  /**
   * Constructor
   * @param process The process object model that initiated this event
   * @param object The activity or link added or removed, null for an operation
   * @param operation The operation invoked (DfWorkflowProcessModel.OP_*), 0 otherwise (not kept)
   */
  public DfWorkflowProcessEvent(DfWorkflowProcessModel process, DfWorkflowObject object, int operation)
  {
    super(process);
    m_object = object;
  }

  /**
   * Returns the activity or link that was added or removed.
   * @return the object model, null for an operation event.
   */
  public DfWorkflowObject getObject()
  {
    return m_object;
  }
}
