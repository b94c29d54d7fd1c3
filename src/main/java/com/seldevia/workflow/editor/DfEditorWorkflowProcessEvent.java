package com.seldevia.workflow.editor;

import com.seldevia.workflow.model.DfWorkflowProcessModel;

import java.util.EventObject;

/**
 * Fired by a DfEditorWorkflowProcess when its process was opened, closed
 * or reconnected.
 */
public class DfEditorWorkflowProcessEvent extends EventObject
{
  //member data
  private DfWorkflowProcessModel m_process = null;

  /**
   * Constructor
   * @param source The editor process that initiated this event
   * @param process The process model the event is about
   */
  public DfEditorWorkflowProcessEvent(DfEditorWorkflowProcess source, DfWorkflowProcessModel process)
  {
    super(source);
    m_process = process;
  }

  /**
   * Returns the process model the event is about
   * @return the process model the event is about
   */
  public DfWorkflowProcessModel getProcess()
  {
    return m_process;
  }
}
