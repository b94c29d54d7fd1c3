package com.seldevia.workflow.editor;

import com.seldevia.workflow.model.DfWorkflowProcessModel;

import java.util.EventObject;

/**
 * Fired by a DfEditorWorkflowProcess when its process was opened, closed
 * or reconnected.
 */
public class DfEditorWorkflowProcessEvent extends EventObject
{
  /**
   * Constructor
   * @param source The editor process that initiated this event
   * @param process The process model the event is about (not kept)
   */
  public DfEditorWorkflowProcessEvent(DfEditorWorkflowProcess source, DfWorkflowProcessModel process)
  {
    super(source);
  }
}
