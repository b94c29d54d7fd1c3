/*
 * Requests a workflow process template identified by its process id.
 */
package com.seldevia.workflow.http;

public interface IOpenTemplateRequest extends IRequest {
    public String getProcessId();
    public void setProcessId(String processId);
}
