/*
 * Asks the server for a single value, such as a version, a count, a name or a flag. A setGet...
 * method stores an action code from IGetValueRequest and up to two string arguments. sendRequest
 * refuses to send until such a setter has run, and otherwise defers to Request.
 */
package com.seldevia.workflow.http;

import java.io.Serializable;
import java.net.URL;

// To send GetValueRequest, need to call one of the setter methods first
// before calling sendRequest() to communicate with server
public class GetValueRequest extends Request 
    implements IGetValueRequest, Serializable { 

    /**
     * -1 means no action chosen; every code in IGetValueRequest is positive, so any setter moves
     * the request out of that state.
     */
    protected int m_action = -1;
    protected String m_arg1 = null;
    /**
     * Only setGetWorkflowActState and setGetTypeHasAttr write this; the other setters leave any
     * earlier value in place.
     */
    protected String m_arg2 = null;

    public GetValueRequest() {
        super();
    }

    public int getAction() {
        return m_action;
    }

    public String getArg1() {
        return m_arg1;
    }

    public String getArg2() {
        return m_arg2;
    }

    /**
     * Returns null without contacting the server when no setter was called, because m_action is
     * still -1.
     */
    public IResponse sendRequest(URL url) {
        if (m_action < 0) {
            // no action found
            return null;
        }
        return super.sendRequest(url);
    }

    /**
     * Touches neither argument, so values from an earlier action stay in m_arg1 and m_arg2.
     */
    public void setGetServerVersion() {
        m_action = GET_SERVER_VERSION;
    }

    public void setGetDFCVersion() {
        m_action = GET_DFC_VERSION;
    }

    public void setGetActivityReferencingProcessCount(String objectId) {
        m_action = GET_ACT_REF_PROCESS_COUNT;
        m_arg1 = objectId;
    }

    public void setGetProcessObjectName(String controlledObjectId) {
        m_action = GET_PROCESS_OBJECT_NAME;
        m_arg1 = controlledObjectId;
    }

    public void setGetProcessUserPermission(String controlledObjectId) {
        m_action = GET_PROCESS_USER_PERMISSION;
        m_arg1 = controlledObjectId;
    }

    public void setGetUserDefaultGroup(String userName) {
        m_action = GET_USER_DEFAULT_GROUP;
        m_arg1 = userName;
    }

    public void setGetUserDefaultFolder(String userName) {
        m_action = GET_USER_DEFAULT_FOLDER;
        m_arg1 = userName;
    }

    public void setGetDmQueryContent(String queryDescription) {
        m_action = GET_DMQUERY_CONTENT;
        m_arg1 = queryDescription;
    }

    public void setGetProcessActiveWorkflowCount(String processId) {
        m_action = GET_PROCESS_ACTIVE_WORKFLOW_COUNT;
        m_arg1 = processId;
    }

    public void setGetProcessActivityCount(String processId) {
        m_action = GET_PROCESS_ACTIVITY_COUNT;
        m_arg1 = processId;
    }

    public void setGetObjectFolderPath(String objectId) {
        m_action = GET_OBJECT_FOLDER_PATH;
        m_arg1 = objectId;
    }

    public void setGetObjectAllowChangeOwner(String objectId) {
        m_action = GET_OBJECT_ALLOW_CHANGE_OWNER;
        m_arg1 = objectId;
    }

    public void setGetWorkflowActState(String workflowId, int actNumber) {
        m_action = GET_WORKFLOW_ACT_STATE;
        m_arg1 = workflowId;
        // The activity number travels as text; for example 3 is stored as "3".
        m_arg2 = String.valueOf(actNumber);
    }

    public void setGetTypeHasAttr(String typeName, String attrName) {
        m_action = GET_TYPE_HAS_ATTR;
        m_arg1 = typeName;
        m_arg2 = attrName;
    }
}
