/*
 * Gives access to the workflow model object behind a UI element.
 */
package com.seldevia.workflow.editor;

import com.seldevia.workflow.model.DfWorkflowObject;

public interface DfUIObject
{
    DfWorkflowObject getModel();
}
