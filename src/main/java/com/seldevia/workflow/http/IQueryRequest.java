/*
 * Lists the query actions a QueryRequest can carry. Each setter selects one action. Setters that
 * take a parameter, such as a type, folder type, group, user or workflow id, store it as the
 * single argument that getArg1 returns; parameterless setters take none.
 */
package com.seldevia.workflow.http;

public interface IQueryRequest extends IRequest {
    /**
     * Codes run from 1 to 20 and skip 7. All are positive, which QueryRequest relies on to tell
     * that no action was set.
     */
    public static final int QUERY_RESTRICTED_PACKAGE_TYPE_INFO = 1;
    public static final int QUERY_WORKFLOW_METHODS = 2;
    public static final int QUERY_ALL_SUITABLE_ALIAS_SETS_IN_DOCBASE = 3;
    public static final int QUERY_ALIAS_SETS_USED_BY_LIFECYCLE = 4;
    public static final int QUERY_CABINETS = 5;
    public static final int QUERY_FOLDERS = 6;
    public static final int QUERY_PROCESSES = 8;
    public static final int QUERY_TYPE_ATTR_INFO = 9;
    public static final int QUERY_TYPE_NLS_INFO = 10;
    public static final int QUERY_GROUPS = 11;
    public static final int QUERY_USERS_IN_GROUP = 12;
    public static final int QUERY_ALL_USERS = 13;
    public static final int QUERY_DART_OPERATIONS_FOR_TYPE = 14;
    public static final int QUERY_USER_INFO = 15;
    public static final int QUERY_ACTIVITY_TEMPLATES = 16;
    public static final int QUERY_PROCESS_TEMPLATES = 17;
    public static final int QUERY_WORKITEMS = 18;
    public static final int QUERY_WORKFLOW_ACT_INFO = 19;
    public static final int QUERY_WORKFLOW_ATTR = 20;

    public int getAction();

    public String getArg1();

    public void setQueryRestrictedPackageTypeInfo(String typeName);
    public void setQueryWorkflowMethods();
    public void setQueryAllSuitableAliasSetsInDocbase();
    public void setQueryAliasSetsUsedByLifecycle();
    public void setQueryCabinets();
    public void setQueryFolders(String folderType);
    public void setQueryProcesses(String processName);
    public void setQueryTypeAttrInfo(String typeName);
    public void setQueryTypeNLSInfo();
    public void setQueryGroups();
    public void setQueryUsersInGroup(String groupName);
    public void setQueryAllUsers();
    /**
     * Named setGet... unlike its neighbours, but QueryRequest maps it to
     * QUERY_DART_OPERATIONS_FOR_TYPE like any other query.
     */
    public void setGetDartOperationsForType(String typeName);
    public void setQueryUserInfo(String userName);
    public void setQueryActivityTemplates(String type);
    public void setQueryProcessTemplates(String type);
    public void setQueryWorkitems(String workflowId);
    public void setQueryWorkflowActInfo(String workflowId);
    public void setQueryWorkflowAttributes(String workflowId);
}
