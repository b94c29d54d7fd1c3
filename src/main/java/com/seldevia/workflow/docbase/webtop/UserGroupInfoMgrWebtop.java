/*
 * Answers the editor's user and group questions in web mode by sending HTTP requests to
 * DfWorkflowEditor.getBaseURL(). The current user comes from the session configuration manager.
 * The default group, default folder, full user list and per-group member lists are each fetched on
 * first need and cached in inherited fields. Server errors on the default-group, all-users, group
 * and member queries go to DfWorkflowMessageDialog.showServerError with the main frame, while a
 * default-folder error is only traced. A value stays null after a failed request, so the next call
 * sends the request again.
 */
package com.seldevia.workflow.docbase.webtop;

import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.docbase.EditorClassFactory;
import com.seldevia.workflow.docbase.UserGroupInfoMgr;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.editor.DfWorkflowMessageDialog;
import com.seldevia.workflow.http.GetValueRequest;
import com.seldevia.workflow.http.IGetValueRequest;
import com.seldevia.workflow.http.IGetValueResponse;
import com.seldevia.workflow.http.IQueryRequest;
import com.seldevia.workflow.http.IQueryResponse;
import com.seldevia.workflow.http.IResponse;
import com.seldevia.workflow.http.QueryRequest;

import java.util.Hashtable;
import java.util.Vector;

/////////////////////////////////////////////////////////////////
// class UserGroupInfoMgrWebtop    ////////////////////////

public class UserGroupInfoMgrWebtop extends UserGroupInfoMgr {

    ///////    methods to be overridden in UserGroupInfoMgr /////////////
    ///////////////////////////////////////////////////////////////////////

    public String getUserDefaultGroup() {
        Trace.traceMsg("UserGroupInfoMgrWebtop.getUserDefaultGroup");
        // Caching is keyed on null alone, so an empty string returned by the server is kept and
        // not fetched again.
        if (m_userDefaultGroup == null) {
            // Resolving the user may itself send the user-info query through the session
            // configuration manager.
            String loginUser = getCurrentUser();
            IGetValueRequest req = new GetValueRequest();
            req.setGetUserDefaultGroup(loginUser);
            IResponse res = req.sendRequest(DfWorkflowEditor.getBaseURL());
            if (res != null && res.getSuccess() == true) {
                m_userDefaultGroup = ((IGetValueResponse) res).getStringValue();
            } else if (res != null && res.getException() != null) {
                // The login name is passed as a message parameter. A failed response with no
                // exception attached produces no message at all.
                DfWorkflowMessageDialog.showServerError(DfWorkflowEditor.s_mainFrame,
                        DfWorkflowEditor.getResourceBundle(), "DF_WF_DEFAULT_GROUP_ERR_MSG",
                        "DF_WF_EDITMODE_DIALOG_TITLE", loginUser, null, null, res.getException());
            }
        }
        return m_userDefaultGroup;
    }

    public Vector getAllUsers() {
        Trace.traceMsg("UserGroupInfoMgrWebtop.getAllUsers");
        if (m_allUsers == null) {
            IQueryRequest req = new QueryRequest();
            req.setQueryAllUsers();
            IResponse res = req.sendRequest(DfWorkflowEditor.getBaseURL());

            if (res != null && res.getSuccess() == true) {
                // The first column is cached as returned, in server order and unsorted.
                m_allUsers = ((IQueryResponse) res).getColumn1();
            } else if (res != null && res.getException() != null) {
                DfWorkflowMessageDialog.showServerError(DfWorkflowEditor.s_mainFrame,
                        DfWorkflowEditor.getResourceBundle(), "DF_WF_GET_ALL_USERS_ERR_MSG",
                        "DF_WF_EDITMODE_DIALOG_TITLE", null, null, null, res.getException());
            }
        }
        return m_allUsers;
    }

    public String getUserDefaultFolder() {
        Trace.traceMsg("UserGroupInfoMgrWebtop.getUserDefaultFolder");
        if (m_userDefaultFolder == null) {
            IGetValueRequest req = new GetValueRequest();
            req.setGetUserDefaultFolder(getCurrentUser());
            IResponse res = req.sendRequest(DfWorkflowEditor.getBaseURL());
            if (res != null && res.getSuccess() == true) {
                m_userDefaultFolder = ((IGetValueResponse) res).getStringValue();
            } else if (res != null && res.getException() != null) {
                Trace.traceMsg("UserGroupInfoMgrWebtop.getUserDefaultFolder - exception " + res.getException().getMessage());
            }
        }
        return m_userDefaultFolder;
    }

    ///////////////////    Internal methods ///////////////////////////

    protected void buildGroupsList() {
        Trace.traceMsg("UserGroupInfoMgrWebtop.buildGroupsList");

        // The list is rebuilt on every call, so it reflects the server's current groups. It starts
        // with the all-users label even when the query fails.
        m_groups = new Vector();

        // global group
        m_groups.addElement(ALL_USERS_LABEL);

        IQueryRequest req = new QueryRequest();
        req.setQueryGroups();
        IResponse res = req.sendRequest(DfWorkflowEditor.getBaseURL());
        if (res != null && res.getSuccess() == true) {
            IQueryResponse resp = (IQueryResponse) res;
            Vector v = resp.getColumn1();
            int size = v.size();
            // groups
            for (int i = 0; i < size; i++) {
                // Entries keep the server's order, after the all-users label at index 0.
                m_groups.addElement(v.elementAt(i));
                Trace.traceMsg("UserGroupInfoMgrWebtop.buildGroupsList - added " + v.elementAt(i));
            }
        } else if (res != null && res.getException() != null) {
            DfWorkflowMessageDialog.showServerError(DfWorkflowEditor.s_mainFrame,
                    DfWorkflowEditor.getResourceBundle(), "DF_WF_GET_GROUPS_ERR_MSG",
                    "DF_WF_EDITMODE_DIALOG_TITLE", null, null, null, res.getException());
        }
    }

    public String getCurrentUser() {
        Trace.traceMsg("UserGroupInfoMgrWebtop.getCurrentUser");
        return EditorClassFactory.getSessionConfigMgr().getLoginUserName();
    }

    protected Vector queryUsersInGroup(String groupName) {
        Trace.traceMsg("UserGroupInfoMgrWebtop.queryUsersInGroup");
        // The table is created here on first use, so a null table from the base class is handled.
        if (m_groupsToUsersTable == null) {
            m_groupsToUsersTable = new Hashtable();
        }

        Vector users = (Vector) m_groupsToUsersTable.get(groupName);

        if (users == null) {
            // get all users
            if (groupName.equals(DfWorkflowEditor.getResourceString(
                    "DF_WF_ALL_USERS_LABEL"))) {
                users = getAllUsers();
            } else {
                IQueryRequest req = new QueryRequest();
                req.setQueryUsersInGroup(groupName);
                IResponse res = req.sendRequest(DfWorkflowEditor.getBaseURL());

                if (res != null && res.getSuccess() == true) {
                    users = ((IQueryResponse) res).getColumn1();
                    if (users != null) {
                        if (!groupName.equals(DfWorkflowEditor.getResourceString(
                                "DF_WF_ALL_USERS_LABEL"))) {
                            // Member lists for ordinary groups are sorted by
                            // EditorUtil.sortStringUtil with false as its flag before caching. A
                            // null column or a failed request caches nothing, so the group is
                            // queried again next time.
                            users = EditorUtil.sortStringUtil(users, false);
                        }
                        m_groupsToUsersTable.put(groupName, users);
                    }
                } else if (res != null && res.getException() != null) {
                    DfWorkflowMessageDialog.showServerError(DfWorkflowEditor.s_mainFrame,
                            DfWorkflowEditor.getResourceBundle(), "DF_WF_GET_USERS_IN_GROUP_ERR_MSG",
                            "DF_WF_EDITMODE_DIALOG_TITLE", groupName, null, null, res.getException());
                }
            }
        }

        // Returns null after a failed request, or when the server returns no member column.
        return users;
    }
}
