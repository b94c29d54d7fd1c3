package com.seldevia.workflow.http;

import com.seldevia.workflow.model.DfWorkflowProcessModel;
import com.seldevia.workflow.model.WorkflowUIData;

public interface ISaveTemplateRequest extends IRequest {
    /**
     * setSaveOperation takes one of these four codes, starting at 1.
     */
    public static final int SAVE_AS_NEW = 1;
    public static final int SAVE_SAME_VERSION = 2;
    public static final int SAVE_NEW_MINOR_VERSION = 3;
    public static final int SAVE_NEW_MAJOR_VERSION = 4;

    public int getSaveOperation();
    public void setSaveOperation(int operation);

    public DfWorkflowProcessModel getTemplate();
    public void setTemplate(DfWorkflowProcessModel template);

    public WorkflowUIData getUIData();
    public void setUIData(WorkflowUIData uiData);

    // Can be repository folder path to save template
    // or absolute local file path to save deployment file
    public String getFolderPath();
    public void setFolderPath(String folderPath);

    // For repository only
    public boolean getCreateFolder();
    public void setCreateFolder(boolean createFolder);
}
