package com.seldevia.workflow.http;

import java.io.Serializable;

/**
 * The WorkflowActionResponse object contains information that the client can
 * use to update the workflow models on its end. Not all of the member data may
 * have values, depending on what action was performed.
 *
 */
///////////////////////////////////////////////////////////////////////////////
// The WorkflowActionResponse object contains information that the client can
// use to update the workflow models on its end. Not all of the member data may
// have values, depending on what action was performed.
///////////////////////////////////////////////////////////////////////////////
public class WorkflowActionResponse extends ResponseResult
    implements IWorkflowActionResponse, Serializable
{
    /**
     * -1 until setNewState is called; the state codes are not defined in this class.
     */
    protected int m_newState = -1;

    /**
     * Returns the new state of the workflow resultant from this response.
     *
     * @return the new state of the workflow resultant from this response.
     */
    public int getNewState()
    {
        return m_newState;
    }

    /**
     * Set the new state of the workflow resultant from this response.
     *
     * @param newState the new state of the workflow resultant from this
     *                 response.
     */
    public void setNewState(int newState)
    {
        m_newState = newState;
    }
}
