/*
 * Lists the value-fetch actions and the contract GetValueRequest fulfils. A setter per action
 * stores its code and arguments, and getAction, getArg1 and getArg2 expose them to the receiving
 * side.
 */
package com.seldevia.workflow.http;

public interface IGetValueRequest extends IRequest {
    /**
     * Codes are positive and the sequence skips 3, 7 and 8, so a negative action can only mean
     * none was chosen.
     */
    public static final int GET_SERVER_VERSION = 1;
    public static final int GET_DFC_VERSION = 2;
    public static final int GET_ACT_REF_PROCESS_COUNT = 4;
    public static final int GET_PROCESS_OBJECT_NAME = 5;
    public static final int GET_PROCESS_USER_PERMISSION = 6;
    public static final int GET_USER_DEFAULT_GROUP = 9;
    public static final int GET_USER_DEFAULT_FOLDER = 10;
    public static final int GET_DMQUERY_CONTENT = 11;
    public static final int GET_PROCESS_ACTIVE_WORKFLOW_COUNT = 12;
    public static final int GET_PROCESS_ACTIVITY_COUNT = 13;
    public static final int GET_OBJECT_FOLDER_PATH = 14;
    public static final int GET_OBJECT_ALLOW_CHANGE_OWNER = 15;
    public static final int GET_WORKFLOW_ACT_STATE = 16;
    public static final int GET_TYPE_HAS_ATTR = 17;

    public int getAction();

    public String getArg1();
    public String getArg2();

    public void setGetServerVersion();
    public void setGetDFCVersion();
    /**
     * Single-argument setters fill only arg1.
     */
    public void setGetActivityReferencingProcessCount(String objectId);
    public void setGetProcessObjectName(String controlledObjectId);
    public void setGetProcessUserPermission(String controlledObjectId);
    public void setGetUserDefaultGroup(String userName);
    public void setGetUserDefaultFolder(String userName);
    public void setGetDmQueryContent(String queryDescription);
    public void setGetProcessActiveWorkflowCount(String processId);
    public void setGetProcessActivityCount(String processId);
    public void setGetObjectFolderPath(String objectId);
    public void setGetObjectAllowChangeOwner(String objectId);

    /**
     * These two also fill arg2; the activity number is passed as an int and stored as text.
     */
    public void setGetWorkflowActState(String workflowId, int actNumber);
    public void setGetTypeHasAttr(String typeName, String attrName);
}
