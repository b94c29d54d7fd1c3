package com.seldevia.workflow.http;

import com.seldevia.workflow.common.EditorException;

import java.io.Serializable;

/**
 * Holds basic response information that'll be used for all the response objects
 * relayed between a client and server.
 * 
 */
///////////////////////////////////////////////////////////////////////////////
// Holds basic response information that'll be used for all the response objects
// relayed between a client and server.
//
///////////////////////////////////////////////////////////////////////////////
public class ResponseResult implements IResponse, Serializable {
    /**
     * Defaults to false, so a response that is never marked successful reads as a failure.
     */
    protected boolean m_success = false;

    /**
     * Null means no editor exception was recorded; getException then returns null.
     */
    protected EditorException m_exception = null;

    /**
     * Gets a boolean indicating whether or not the request was successful.
     * 
     * @return a boolean indicating whether or not the request was successful.
     */
    public boolean getSuccess() {
        return m_success;
    }

    /**
     * Sets a boolean indicating whether or not the request was successful.
     * 
     * @param success Set to true if the request was successful.
     */
    public void setSuccess(boolean success) {
        m_success = success;
    }

    /**
     * Gets the editor exception, if there's any, else null will be returned.
     * 
     * @return the editor exception, if there's any, else null will be returned.
     */
    public EditorException getException() {
        return m_exception;
    }

    /**
     * Sets the editor exception.
     * 
     * @param exception The editor exception.
     */
    public void setException(EditorException exception) {
        m_exception = exception;
    }
}
