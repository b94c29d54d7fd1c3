/*
 * Returns an opened template to the client. The process model and its WorkflowUIData sit in two
 * independent fields, each null until set. The success flag and exception required by IResponse
 * come from ResponseResult.
 */
package com.seldevia.workflow.http;

import com.seldevia.workflow.model.DfWorkflowProcessModel;
import com.seldevia.workflow.model.WorkflowUIData;

import java.io.Serializable;

public class OpenTemplateResponse extends ResponseResult 
    implements IOpenTemplateResponse, Serializable {

    /**
     * Neither field depends on the other, so a response may carry one without the other.
     */
    protected DfWorkflowProcessModel m_process = null;
    protected WorkflowUIData m_uiData = null;

    public OpenTemplateResponse() {
        super();
    }

    public DfWorkflowProcessModel getTemplate() {
        return m_process;
    }

    public void setTemplate(DfWorkflowProcessModel template) {
        m_process = template;
    }

    public WorkflowUIData getUIData() {
        return m_uiData;
    }

    public void setUIData(WorkflowUIData uiData) {
        m_uiData = uiData;
    }
}
