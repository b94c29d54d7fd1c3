/*
 * Returns the state reached after a workflow action, as an int.
 */
package com.seldevia.workflow.http;

public interface IWorkflowActionResponse extends IResponse {
    public int getNewState();
    public void setNewState(int state);
}
