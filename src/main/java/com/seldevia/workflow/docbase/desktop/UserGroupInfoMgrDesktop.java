package com.seldevia.workflow.docbase.desktop;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;
import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.docbase.EditorClassFactory;
import com.seldevia.workflow.docbase.SessionConfigMgr;
import com.seldevia.workflow.docbase.UserGroupInfoMgr;
import com.seldevia.workflow.docbase.common.DfcUtil;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.editor.DfWorkflowMessageDialog;

import java.util.Vector;

/**
 * This implements the functions that defined in <code>UserGroupInfoMgr</code>.
 * This class is responsible for retriving users set by those groups.
 */

public class UserGroupInfoMgrDesktop extends UserGroupInfoMgr
{

	/**
	 * get the user default group.
	 * 
	 * @return The user's default group.
	 */
	public String getUserDefaultGroup()
	{
		IDfSession session = SessionConfigMgrDesktop.getSession();
		if (session == null)
			return null;

		// Cached after the first success. If getUser returns null, the field stays null and the
		// lookup repeats on the next call.
		if (m_userDefaultGroup == null)
		{
			String userName = null;

			try
			{
				// getCurrentUser shows its own error dialog for an empty name, and getUser is
				// still called with that name.
				userName = getCurrentUser();
				IDfUser user = session.getUser(userName);

				if (user != null)
					m_userDefaultGroup = user.getUserGroupName();

			}
			catch (DfException dfex)
			{
				// not much we can do, inform the user
				DfWorkflowMessageDialog.showServerError(
						DfWorkflowEditor.s_mainFrame,
						DfWorkflowEditor.getResourceBundle(),
						"DF_WF_DEFAULT_GROUP_ERR_MSG",
						"DF_WF_EDITMODE_DIALOG_TITLE", userName, null, null,
						new EditorException(dfex.getMessage()));
			}
		}

		return m_userDefaultGroup;
	}

	/**
	 * @see com.seldevia.workflow.docbase.UserGroupInfoMgr
	 */
	public Vector getUsersInGroup(String groupName)
	{
		// A null group name returns null without querying.
		if (groupName == null)
			return null;

		// queryUsersInGroup stores its result in this table, so only the first request per group
		// hits the repository.
		Vector usersInGroup = (Vector) m_groupsToUsersTable.get(groupName);
		if (usersInGroup == null)
		{
			// when there's no buffer of data.
			usersInGroup = queryUsersInGroup(groupName);
		}
		return usersInGroup;
	}

	/**
	 * @see com.seldevia.workflow.docbase.UserGroupInfoMgr
	 */
	public Vector getAllUsers()
	{
		IDfSession session = SessionConfigMgrDesktop.getSession();
		if (session == null)
			return null;

		// get all users on repository
		if (m_allUsers == null)
		{
			// Assigned before the query, so a failed query leaves an empty list cached and later
			// calls return it without retrying.
			m_allUsers = new Vector();
			IDfQuery query = DfcUtil.getQuery();
			// Active (user_state 0) users that are not groups, ordered by the server.
			query
					.setDQL("select user_name, r_is_group from dm_user WHERE user_state = 0 and r_is_group=FALSE ORDER BY 1");

			try
			{
				IDfCollection collection = query.execute(session,
						IDfQuery.DF_READ_QUERY);
				if (collection != null)
				{
					while (collection.next())
						m_allUsers.addElement(collection
								.getString("user_name"));

					collection.close();
				}
			}
			catch (DfException e)
			{
				DfWorkflowMessageDialog.showServerError(
						DfWorkflowEditor.s_mainFrame,
						DfWorkflowEditor.getResourceBundle(),
						"DF_WF_GET_ALL_USERS_ERR_MSG",
						"DF_WF_EDITMODE_DIALOG_TITLE", null, null, null,
						new EditorException(e.getMessage()));
			}
		}
		return m_allUsers;
	}

	/**
	 * get the user's Default folder.
	 * 
	 * @return The user default folder name.
	 */
	public String getUserDefaultFolder()
	{
		IDfSession session = SessionConfigMgrDesktop.getSession();
		if (session == null)
			return null;

		if (m_userDefaultFolder == null)
		{
			IDfUser user = null;

			try
			{
				user = session.getUser(getCurrentUser());
				if (user != null)
					m_userDefaultFolder = user.getDefaultFolder();

			}
			catch (DfException e)
			{
				// default folder is not important... Catch the exception
				// and go on with the show...
			}
		}
		return m_userDefaultFolder;
	}

	/**
	 * @see com.seldevia.workflow.docbase.UserGroupInfoMgr
	 */
	protected void buildGroupsList()
	{
		// Replaced before the session check, so when disconnected the list is empty rather than
		// left from the previous session.
		m_groups = new Vector(); // reset vector in case of reset

		IDfSession session = SessionConfigMgrDesktop.getSession();
		if (session == null)
			return;

		// The all-users label is always the first entry, ahead of the server-ordered group names.
		// queryUsersInGroup recognizes this label.
		m_groups.addElement(DfWorkflowEditor
				.getResourceString("DF_WF_ALL_USERS_LABEL"));

		IDfQuery query = DfcUtil.getQuery();
		query
				.setDQL("select group_name, is_private from dm_group WHERE is_private=FALSE ORDER BY 1");

		try
		{
			IDfCollection collection = query.execute(session,
					IDfQuery.DF_READ_QUERY);
			if (collection != null)
			{
				while (collection.next())
					m_groups
							.addElement(collection.getString("group_name"));

				collection.close();
			}
		}
		catch (DfException e)
		{
			DfWorkflowMessageDialog.showServerError(
					DfWorkflowEditor.s_mainFrame, DfWorkflowEditor
							.getResourceBundle(), "DF_WF_GET_GROUPS_ERR_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE", null, null, null,
					new EditorException(e.getMessage()));
		}
	}

	/**
	 * get the current login user name.
	 * 
	 * @return Current user name.
	 */
	public String getCurrentUser()
	{

		SessionConfigMgr sessionCfgMgr = EditorClassFactory
				.getSessionConfigMgr();
		// get logged in user name
		String userName = sessionCfgMgr.getLoginUserName();


		// is user name NULL?
		if (userName == null || userName.length() == 0)
		{
			DfWorkflowMessageDialog.showServerError(
					DfWorkflowEditor.s_mainFrame, DfWorkflowEditor
							.getResourceBundle(), "DF_WF_CURRENT_USER_ERR_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE", userName, null, null, null);
		}

		return userName;
	}

	/**
	 * Users in groups query
	 * 
	 * @param groupname
	 *            Reposiory group name to query for users in.
	 * @return Vector containing all users in the given group.
	 */
	protected Vector queryUsersInGroup(String groupname)
	{
		IDfSession session = SessionConfigMgrDesktop.getSession();
		if (session == null)
			return null;

		Vector usersInGroup = null;

		// Matched by the localized label text. The result is the same vector that getAllUsers
		// caches.
		if (groupname.equals(DfWorkflowEditor
				.getResourceString("DF_WF_ALL_USERS_LABEL")))
		{
			usersInGroup = getAllUsers();
		}
		else
		{
			usersInGroup = new Vector();
			IDfQuery query = DfcUtil.getQuery();
			// quotes in the group name are doubled for the DQL string literal
			query.setDQL(EditorUtil.substStringParams("select users_names, "
					+ "group_name from dm_group WHERE group_name='%1'",
					groupname.replace("'", "''"), null, null));
			try
			{
				IDfCollection collection = query.execute(session,
						IDfQuery.DF_READ_QUERY);
				if (collection != null)
				{
					while (collection.next())
					{
						// users_names is a repeating attribute, with one value per member.
						int uRange = collection.getValueCount("users_names");
						for (int uItm = 0; uItm < uRange; uItm++)
						{
							usersInGroup.addElement(collection
									.getRepeatingString("users_names", uItm));
						}
					}

					collection.close();
				}
			}
			catch (DfException e)
			{
				DfWorkflowMessageDialog.showServerError(
						DfWorkflowEditor.s_mainFrame,
						DfWorkflowEditor.getResourceBundle(),
						"DF_WF_GET_USERS_IN_GROUP_ERR_MSG",
						"DF_WF_EDITMODE_DIALOG_TITLE", groupname, null, null,
						new EditorException(e.getMessage()));
			}
		}

		// The all-users list is already server-ordered and is not sorted again. A failed group
		// query still caches an empty list.
		if (usersInGroup != null)
		{
			if (!groupname.equals(DfWorkflowEditor
					.getResourceString("DF_WF_ALL_USERS_LABEL")))
				usersInGroup = EditorUtil.sortStringUtil(usersInGroup, false);
			m_groupsToUsersTable.put(groupname, usersInGroup);
		}

		return usersInGroup;
	}

}
