/*
 * Requests a template by process id, which has to be set before sending.
 */
package com.seldevia.workflow.http;

import java.io.Serializable;
import java.net.URL;

public class OpenTemplateRequest extends Request 
    implements IOpenTemplateRequest, Serializable { 

    protected String m_processId = null;

    public OpenTemplateRequest() {
        super();
    }

    public String getProcessId() {
        return m_processId;
    }

    public void setProcessId(String processId) {
        m_processId = processId;
    }

    /**
     * Returns null without sending when the id is null or empty; for example, after
     * setProcessId("") this returns null.
     */
    public IResponse sendRequest(URL url) {
        if (m_processId == null || m_processId.length() == 0) {
            return null;
        }

        return super.sendRequest(url);
    }
}
