/*
 * Answers client requests for server details over an open repository session: the client library
 * version, the server version, and one user's name, privileges and client capability. Each static
 * method first checks that the session and request are non-null and that the request carries that
 * method's own action code, returning null otherwise, then fills a new response object. Where a
 * repository call can throw DfException, it is caught and returned as a failed response carrying
 * an EditorException with the same message. The methods are static synchronized, so they lock on
 * the class object and run one at a time across threads.
 */
package com.seldevia.workflow.docbase.server;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.docbase.common.DfcUtil;
import com.seldevia.workflow.docbase.common.SessionConfigMgrImpl;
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
public class SessionConfigMgrServer 
{
	public static synchronized IGetValueResponse getDFCVersion(IDfSession session, IGetValueRequest req)
	{
		// Returns null, not a failed response, when the session or request is missing or the
		// action code is not 2, so callers must handle null apart from setSuccess(false).
		if (session == null || req == null || req.getAction() != 2)
			return null;

		IGetValueResponse resp = new GetValueResponse();

		// The version comes from the client library itself; the session is only checked for null
		// and is not otherwise used.
		resp.setStringValue(DfClient.getDFCVersion());
		resp.setSuccess(true);

		return resp;
	}

	public static synchronized IGetValueResponse getServerVersion(IDfSession session, IGetValueRequest req)
	{
		if (session == null || req == null || req.getAction() != 1)
			return null;

		IGetValueResponse resp = new GetValueResponse();

		try
		{
			// The version is asked of the server over the open session; a DfException here skips
			// setSuccess(true) and lands in the catch below.
			resp.setStringValue(session.getServerVersion());
			resp.setSuccess(true);
		}
		catch (DfException ex)
		{
			resp.setSuccess(false);
			resp.setException(new EditorException(ex.getMessage()));
		}

		return resp;
	}

	public static synchronized IQueryResponse queryUserInfo(IDfSession session, IQueryRequest req)
	{
		if (session == null || req == null || req.getAction() != 15)
			return null;

		// argument
		String tuserLoginName = req.getArg1();		// arg1: user login name
		// An empty or missing login name yields null, like a wrong action code, so no query is
		// run.
		if (tuserLoginName == null || tuserLoginName.length() == 0)
			return null;

		// quotes doubled for the DQL string literal
		String tuserLoginNameEscaped = tuserLoginName.replace("'", "''");

		IQueryResponse resp = new QueryResponse();

		// does server version support config status audit?
		boolean substatus, vtrue = true, vfalse = false;

		// This flag decides both the DQL text and what column 3 holds further down.
		substatus = SessionConfigMgrImpl.isServerSupportConfigAudit(session);
		
		// 5.3 version is sensitive to user_login_name when querying dm_user
		String userdbname = "user_login_name";
		// For servers below 5.3, the login name is compared against user_os_name instead.
		if (!SessionConfigMgrImpl.isServerVersion5_3_OrHigh(session))
			userdbname = "user_os_name";

		IDfCollection col = null;
		IDfQuery query = DfcUtil.getQuery();
		// Both forms select the same first columns and only the first adds user_xprivileges. For
		// example a login O'Neil ends up in the query as 'O''Neil'.
		if (substatus)
			query.setDQL("select user_name, client_capability, user_privileges, user_xprivileges from dm_user where "+userdbname+" = '"+tuserLoginNameEscaped+"'");
		else
			query.setDQL("select user_name, client_capability, user_privileges from dm_user where "+userdbname+" = '"+tuserLoginNameEscaped+"'");

		try
		{
			col = query.execute(session, 0);
			// Only the first matching row is read; any further rows with the same login name are
			// ignored.
			if (col.next())
			{
				Vector col1 = new Vector(1);	// user_name
				col1.addElement(col.getString("user_name"));
				resp.setColumn1(col1);

				Vector col2 = new Vector(1);	// user_privileges
				col2.addElement(col.getString("user_privileges"));
				resp.setColumn2(col2);

				Vector col3 = new Vector(1);	// user_xprivileges, or 8 when not supported
				// Column 3 holds a string in both branches, so clients read it the same way
				// whichever form of the query ran.
				if (substatus)
					col3.addElement(col.getString("user_xprivileges"));
				else
					col3.addElement(String.valueOf(8));
				
				resp.setColumn3(col3);

				Vector col4 = new Vector(1);	// client_capability
				col4.addElement(col.getString("client_capability"));
				resp.setColumn4(col4);

				resp.setSuccess(vtrue);
			}
		}
		catch (DfException ex)
		{
			resp.setSuccess(vfalse);
			resp.setException(new EditorException(ex.getMessage()));
		}
		finally
		{
			// Closing runs whether or not the query failed, and an error while closing is
			// swallowed so it cannot replace the response already built.
			try
			{
				if (col != null)
					col.close();
			}
			catch (DfException ex)
			{
			}
		}

		return resp;
	}
}
