package com.seldevia.workflow.model;

import java.util.EventListener;

/**
 * A workflow process listener is hooked on to a process model's events.
 * It is informed whenever an activity or a link is added to or removed from
 * the process, and whenever an operation (save, validate, install,
 * uninstall) was carried out on the process.
 */
public interface DfWorkflowProcessListener extends EventListener
{
    public void processObjectAdded( DfWorkflowProcessEvent event );
    public void processObjectRemoved( DfWorkflowProcessEvent event );
    public void processOperationInvoked( DfWorkflowProcessEvent event );
}
