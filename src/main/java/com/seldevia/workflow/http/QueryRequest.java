/*
 * Builds a query for the server. Each set... method records one action code from IQueryRequest
 * and, where the query needs it, a single string argument such as a type, folder type, group, user
 * or workflow id. sendRequest refuses to send until a setter has chosen an action, then defers to
 * Request. A second setter call replaces the first, so one request carries one query.
 */
package com.seldevia.workflow.http;

import java.io.Serializable;
import java.net.URL;

// To send QueryRequest, need to call one of the setter methods first
// before calling sendRequest() to communicate with server
public class QueryRequest extends Request 
    implements IQueryRequest, Serializable { 

    /**
     * -1 means no query chosen; every code in IQueryRequest is positive.
     */
    protected int m_action = -1;
    /**
     * Every parameterless setter resets this to null, so an argument from a previous query never
     * rides along with a query that takes none.
     */
    protected String m_arg1 = null;

    public QueryRequest() {
        super();
    }

    public int getAction() {
        return m_action;
    }

    public String getArg1() {
        return m_arg1;
    }

    /**
     * Returns null, without contacting the server, while m_action is still -1.
     */
    public IResponse sendRequest(URL url) {
        if (m_action < 0) {
            // no action found
            return null;
        }
        return super.sendRequest(url);
    }

    public void setQueryRestrictedPackageTypeInfo(String typeName) {
        m_action = QUERY_RESTRICTED_PACKAGE_TYPE_INFO;
        m_arg1 = typeName;
    }

    public void setQueryWorkflowMethods() {
        m_action = QUERY_WORKFLOW_METHODS;
        m_arg1 = null;
    }

    public void setQueryAllSuitableAliasSetsInDocbase() {
        m_action = QUERY_ALL_SUITABLE_ALIAS_SETS_IN_DOCBASE;
        m_arg1 = null;
    }

    public void setQueryAliasSetsUsedByLifecycle() {
        m_action = QUERY_ALIAS_SETS_USED_BY_LIFECYCLE;
        m_arg1 = null;
    }

    public void setQueryCabinets() {
        m_action = QUERY_CABINETS;
        m_arg1 = null;
    }

    public void setQueryFolders(String folderType) {
        m_action = QUERY_FOLDERS;
        m_arg1 = folderType;
    }

    public void setQueryProcesses(String processName) {
        m_action = QUERY_PROCESSES;
        m_arg1 = processName;
    }

    public void setQueryTypeAttrInfo(String typeName) {
        m_action = QUERY_TYPE_ATTR_INFO;
        m_arg1 = typeName;
    }

    public void setQueryTypeNLSInfo() {
        m_action = QUERY_TYPE_NLS_INFO;
        m_arg1 = null;
    }

    public void setQueryGroups() {
        m_action = QUERY_GROUPS;
        m_arg1 = null;
    }

    public void setQueryUsersInGroup(String groupName) {
        m_action = QUERY_USERS_IN_GROUP;
        m_arg1 = groupName;
    }

    public void setQueryAllUsers() {
        m_action = QUERY_ALL_USERS;
        m_arg1 = null;
    }

    /**
     * Named like a getter, but it is a query setter that stores QUERY_DART_OPERATIONS_FOR_TYPE
     * together with the type name.
     */
    public void setGetDartOperationsForType(String typeName) {
        m_action = QUERY_DART_OPERATIONS_FOR_TYPE;
        m_arg1 = typeName;
    }

    public void setQueryUserInfo(String userName) {
        m_action = QUERY_USER_INFO;
        m_arg1 = userName;
    }

    public void setQueryActivityTemplates(String type) {
        m_action = QUERY_ACTIVITY_TEMPLATES;
        m_arg1 = type;
    }

    public void setQueryProcessTemplates(String type) {
        m_action = QUERY_PROCESS_TEMPLATES;
        m_arg1 = type;
    }

    public void setQueryWorkitems(String workflowId) {
        m_action = QUERY_WORKITEMS;
        m_arg1 = workflowId;
    }

    public void setQueryWorkflowActInfo(String workflowId) {
        m_action = QUERY_WORKFLOW_ACT_INFO;
        m_arg1 = workflowId;
    }

    public void setQueryWorkflowAttributes(String workflowId) {
        m_action = QUERY_WORKFLOW_ATTR;
        m_arg1 = workflowId;
    }
}
