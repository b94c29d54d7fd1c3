/*
 * Answers client requests about users and groups: one user's default folder and default group, the
 * names of users that are not groups, the members of one group, and the public groups. Each static
 * synchronized method checks the session, the request and its own action code, and returns null
 * when any of these fails or when its required name argument is missing or empty. Single-user
 * lookups go through the session's user object, while the lists come from DQL queries whose rows
 * are copied into a Vector set as column 1. DfException becomes a failed response carrying an
 * EditorException with the same message.
 */
package com.seldevia.workflow.docbase.server;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;
import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.docbase.common.DfcUtil;
import com.seldevia.workflow.http.GetValueResponse;
import com.seldevia.workflow.http.IGetValueRequest;
import com.seldevia.workflow.http.IGetValueResponse;
import com.seldevia.workflow.http.IQueryRequest;
import com.seldevia.workflow.http.IQueryResponse;
import com.seldevia.workflow.http.QueryResponse;

import java.util.Vector;

/**
 * An agent that acts on the server side.
 * 
 */
public class UserGroupInfoMgrServer
{
	public static synchronized IGetValueResponse getUserDefaultFolder(IDfSession session, IGetValueRequest req)
	{
		if (session == null || req == null || req.getAction() != 10)
			return null;

		// argument
		String tUserName = req.getArg1();	// argument 1 is user name
		if (tUserName == null || tUserName.length() == 0)
			return null;

		IGetValueResponse resp = new GetValueResponse();

		try
		{
			String tDefaultFolder = null;
			// If the session finds no such user, the folder stays null and the response still
			// succeeds with a null string value.
			IDfUser user = session.getUser(tUserName);
			if (user != null)
				tDefaultFolder = user.getDefaultFolder();

			resp.setStringValue(tDefaultFolder);
			resp.setSuccess(true);
		}
		catch (DfException ex)
		{
			resp.setSuccess(false);
			resp.setException(new EditorException(ex.getMessage()));
		}

		return resp;
	}

	public static synchronized IGetValueResponse getUserDefaultGroup(IDfSession session, IGetValueRequest req)
	{
		if (session == null || req == null || req.getAction() != 9)
			return null;

		// argument
		String tUserName = req.getArg1();	// argument 1 is user name
		if (tUserName == null || tUserName.length() == 0)
			return null;

		IGetValueResponse resp = new GetValueResponse();

		try
		{
			String tDefaultGroup = null;
			// Same lookup as for the default folder: an unknown user gives success with a null
			// value rather than an error.
			IDfUser user = session.getUser(tUserName);
			if (user != null)
				tDefaultGroup = user.getUserGroupName();

			resp.setStringValue(tDefaultGroup);
			resp.setSuccess(true);
		}
		catch (DfException ex)
		{
			resp.setSuccess(false);
			resp.setException(new EditorException(ex.getMessage()));
		}

		return resp;
	}

	public static synchronized IQueryResponse queryAllUsers(IDfSession session, IQueryRequest req)
	{
		if (session == null || req == null || req.getAction() != 13)
			return null;

		IQueryResponse resp = new QueryResponse();

		// returns the names of active users, groups excluded

		IDfQuery query = DfcUtil.getQuery();
		// ORDER BY 1 sorts by user_name, so column 1 arrives in name order; r_is_group is selected
		// but only user_name is copied.
		query.setDQL("select user_name, r_is_group from dm_user WHERE user_state = 0 and r_is_group=FALSE ORDER BY 1");
		try
		{
			IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
			// A null collection leaves column 1 unset while the response still reports success.
			if (col != null)
			{
				Vector col1 = new Vector();		// user_name
				while (col.next())
				{
					col1.addElement(col.getString("user_name"));
				}
				col.close();
				resp.setColumn1(col1);
			}

			resp.setSuccess(true);
		}
		catch (DfException ex)
		{
			resp.setSuccess(false);
			resp.setException(new EditorException(ex.getMessage()));
		}

		return resp;
	}

	public static synchronized IQueryResponse queryUsersInGroup(IDfSession session, IQueryRequest req)
	{
		if (session == null || req == null || req.getAction() != 12)
			return null;

		// the group name
		String tGroupName = req.getArg1();
		if (tGroupName == null || tGroupName.length() == 0)
			return null;

		IQueryResponse resp = new QueryResponse();

		IDfQuery query = DfcUtil.getQuery();
		// quotes doubled for the DQL string literal
		String tGroupNameEscaped = tGroupName.replace("'", "''");
		// The escaped name replaces %1 in the template; for example a group named qa's team gives
		// group_name='qa''s team'.
		query.setDQL(EditorUtil.substStringParams("select users_names, group_name from dm_group WHERE group_name='%1'", tGroupNameEscaped, null, null));
		try
		{
			IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
			if (col != null)
			{
				Vector col1 = new Vector();		// users_names
				// users_names is repeating, so each row adds all of its values in order; if
				// several rows matched, their members are appended one after another with no
				// duplicates removed.
				while (col.next())
				{
					int i, n = col.getValueCount("users_names");
					for (i=0; i<n; i++)
						col1.addElement(col.getRepeatingString("users_names", i));
				}
				col.close();

				resp.setColumn1(col1);
			}

			resp.setSuccess(true);
		}
		catch (DfException ex)
		{
			resp.setSuccess(false);
			resp.setException(new EditorException(ex.getMessage()));
		}

		return resp;
	}

	public static synchronized IQueryResponse queryGroups(IDfSession session, IQueryRequest req)
	{
		if (session == null || req == null || req.getAction() != 11)
			return null;

		// returns the names of public groups

		IQueryResponse resp = new QueryResponse();

		IDfQuery query = DfcUtil.getQuery();
		// ORDER BY 1 sorts by group_name; is_private is selected for the filter but only
		// group_name is copied into column 1.
		query.setDQL("select group_name, is_private from dm_group WHERE is_private=FALSE ORDER BY 1");
		try
		{
			IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
			// A null collection leaves column 1 unset, and an empty result gives success with an
			// empty column.
			if (col != null)
			{
				Vector col1 = new Vector();		// group_name
				while (col.next())
				{
					col1.addElement(col.getString("group_name"));
				}

				col.close();
				resp.setColumn1(col1);
			}

			resp.setSuccess(true);
		}
		catch (DfException ex)
		{
			resp.setSuccess(false);
			resp.setException(new EditorException(ex.getMessage()));
		}

		return resp;
	}
}
