package com.seldevia.workflow.docbase;

import com.seldevia.workflow.editor.DfWorkflowEditor;

import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * UserGroupInfoMgr
 * This class contains utilities methods for querying the users and groups
 * of the docbase (user/group choosers, performer wizard) and caches the results.
 *
 */
public abstract class UserGroupInfoMgr {

    /** the pseudo group name standing for all users of the docbase */
    public static final String ALL_USERS_LABEL = DfWorkflowEditor.getResourceString("DF_WF_ALL_USERS_LABEL");

    /** a vector containing all user names */
    protected Vector m_allUsers = null;
    /** a vector containing the group names, ALL_USERS_LABEL first */
    protected Vector m_groups = null;
    /** a hashtable for retrieving the users (Vector) of a given group name */
    protected Hashtable m_groupsToUsersTable = new Hashtable();
    /** the default group of the login user */
    protected String m_userDefaultGroup = null;
    /** the default folder of the login user */
    protected String m_userDefaultFolder = null;

    /**
     * Returns the UserGroupInfoMgr for the current environment
     */
    public static UserGroupInfoMgr getInstance() {
        return EditorClassFactory.getUserGroupInfoMgr();
    }

    /**
     * reset the internal states of this class
     */
    public void reset() {
        m_allUsers = null;
        m_groups = null;
        m_groupsToUsersTable = new Hashtable();
        m_userDefaultGroup = null;
        m_userDefaultFolder = null;
    }

    /**
     *
     * @param groupsOnly true to leave out the ALL_USERS_LABEL pseudo group
     * @return a vector containing the group names
     */
    public Vector getGroups(boolean groupsOnly) {
        if (m_groups == null)
            buildGroupsList();
        if (!groupsOnly)
            return m_groups;
        Vector groups = new Vector(m_groups);
        groups.removeElement(ALL_USERS_LABEL);
        return groups;
    }

    /**
     *
     * @param name a user or group name
     * @return true if the name is one of the group names
     */
    public boolean isGroup(String name) {
        return name != null && getGroups(false).contains(name);
    }

    /**
     *
     * @param groupName the group name (or ALL_USERS_LABEL)
     * @return a vector containing the users of the group, or null
     */
    public Vector getUsersInGroup(String groupName) {
        if (groupName == null)
            return null;
        Vector users = (Vector) m_groupsToUsersTable.get(groupName);
        if (users == null)
            users = queryUsersInGroup(groupName);
        return users;
    }

    /**
     * @return the default group of the login user
     */
    public abstract String getUserDefaultGroup();

    /**
     * @return the default folder of the login user
     */
    public abstract String getUserDefaultFolder();

    /**
     * Queries the group names into m_groups, ALL_USERS_LABEL first
     */
    protected abstract void buildGroupsList();

    /**
     * Queries the users of a group and caches them in m_groupsToUsersTable
     * @param groupName the group name
     * @return a vector containing the users of the group, or null
     */
    protected abstract Vector queryUsersInGroup(String groupName);
}
