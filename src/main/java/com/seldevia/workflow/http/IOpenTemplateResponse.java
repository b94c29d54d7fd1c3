/*
 * Returns an opened template as a process model plus its WorkflowUIData, each with its own getter
 * and setter.
 */
package com.seldevia.workflow.http;

import com.seldevia.workflow.model.DfWorkflowProcessModel;
import com.seldevia.workflow.model.WorkflowUIData;

public interface IOpenTemplateResponse extends IResponse {
    public DfWorkflowProcessModel getTemplate();
    public void setTemplate(DfWorkflowProcessModel template);

    public WorkflowUIData getUIData();
    public void setUIData(WorkflowUIData uiData);
}
