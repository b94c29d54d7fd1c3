package com.seldevia.workflow.editor;

import java.util.EventListener;

/**
 * An editor process listener is hooked on to a DfEditorWorkflowProcess.
 * It is informed whenever a process is opened, closed or reconnected.
 */
public interface DfEditorWorkflowProcessListener extends EventListener
{
  public void processClosed( DfEditorWorkflowProcessEvent event );
  public void processOpened( DfEditorWorkflowProcessEvent event );
  public void processReconnect( DfEditorWorkflowProcessEvent event );
}
