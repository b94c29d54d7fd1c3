/*
 * Desktop-mode repository helpers. Each method takes the current session from
 * SessionConfigMgrDesktop and returns early, with null or with no change, when the session or a
 * required argument is missing. It then runs a DFC lookup or a read-only DQL query. Most methods
 * rethrow DfException as an EditorException that carries only the message. The query methods
 * append to Vectors owned by the caller and fill them in the same loop, so entry i of an id vector
 * belongs to entry i of the matching name vector. The folder-path, change-owner, help-path and
 * query-content lookups swallow failures and return a default.
 */
package com.seldevia.workflow.docbase.desktop;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.registry.IDfRegistry;
import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.docbase.DocbaseUtil;
import com.seldevia.workflow.docbase.common.DfcUtil;
import com.seldevia.workflow.docbase.common.DocbaseUtilImpl;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.editor.DfWorkflowMessageDialog;
import com.seldevia.workflow.help.WfWin32Help;

import java.util.Vector;

/**
 * This class encapsulates some uncommon docbase util functions for desktop mode.
 * 
 * 
 */
public class DocbaseUtilDesktop extends DocbaseUtil
{
	public void reset()
	{
		super.reset();
	}

	/**
	 * Get method object name.
	 * 
	 * @param methodId the ID of the method object.
	 * @return the name of the method.
	 */
	public String getExecMethodName(String methodId) throws EditorException
	{
		// The session is fetched before the argument check, so a null session returns null instead
		// of throwing.
		IDfSession session = SessionConfigMgrDesktop.getSession();
		if (methodId == null || methodId.length() == 0 || (session == null))
		{
			return null;
		}

		String methodName = null;

		try
		{
			// The id string is converted with DfcUtil.getId and the result is read as a sysobject,
			// whose object_name is the method name.
			IDfSysObject sysObj = (IDfSysObject) (session.getObject(DfcUtil.getId(methodId)));
			if (sysObj != null)
			{
				methodName = sysObj.getObjectName();
			}
		}
		catch (DfException ex)
		{
			throw new EditorException(ex.getMessage());
		}
		return methodName;
	}

	/**
	 * Get method object ID.
	 * 
	 * @param methodName the name of the method object.
	 * @return the ID of the method.
	 */
	public String getExecMethodId(String methodName) throws EditorException
	{
		IDfSession session = SessionConfigMgrDesktop.getSession();
		if (methodName == null || methodName.length() == 0 || (session == null))
		{
			return null;
		}

		String methodId = null;

		try
		{
			// The name is quote-escaped before it is placed between single quotes, so a name such
			// as my'method still forms a valid qualification.
			String qualification = "dm_method where object_name = '" + DfUtil.escapeQuotedString(methodName) + "'";
			IDfPersistentObject method = session.getObjectByQualification(qualification);
			if (method != null)
			{
				methodId = method.getObjectId().toString();
			}
		}
		catch (DfException ex)
		{
			throw new EditorException(ex.getMessage());
		}
		return methodId;
	}

	public void queryWorkflowMethods(Vector methodIds, Vector methodNames) throws EditorException
	{
		IDfSession session = SessionConfigMgrDesktop.getSession();
		// Results are appended, not cleared, so entries already in the vectors stay in front of
		// the new rows.
		if (methodIds == null)
		{
			return;
		}
		if (methodNames == null)
		{
			return;
		}
		if (session == null)
		{
			return;
		}

		// Only methods marked with a_special_app 'Workflow' are listed, sorted by name; ids and
		// names are added in the same iteration to stay aligned.
		String dql = "select r_object_id, object_name from dm_method where a_special_app = 'Workflow' ORDER BY object_name";
		IDfQuery q = DfcUtil.getQuery();
		q.setDQL(dql);
		IDfCollection c;
		try
		{
			c = q.execute(session, IDfQuery.DF_READ_QUERY);
			if (c != null)
			{
				while (c.next())
				{
					methodIds.addElement(c.getString("r_object_id"));
					methodNames.addElement(c.getString("object_name"));
				}
				c.close();
			}
		}
		catch (DfException ex)
		{
			throw new EditorException(ex.getMessage());
		}
	}

	/**
	 * The caller's DQL runs as given; it must return r_object_id, object_name and a_special_app,
	 * because all three are read from each row.
	 */
	public void queryActivityTemplates(String dql, Vector activityTemplateNames, Vector activityTemplateIds,
			Vector specialApps) throws EditorException
	{
		if (dql == null || dql.length() == 0)
		{
			return;
		}
		if (activityTemplateNames == null)
		{
			return;
		}
		if (activityTemplateIds == null)
		{
			return;
		}
		if (specialApps == null)
		{
			return;
		}

		IDfSession session = SessionConfigMgrDesktop.getSession();
		if (session == null)
		{
			return;
		}

		IDfQuery q = DfcUtil.getQuery();
		q.setDQL(dql);

		IDfCollection c;
		try
		{
			c = q.execute(session, IDfQuery.DF_READ_QUERY);
			if (c != null)
			{
				while (c.next())
				{
					activityTemplateIds.addElement(c.getString("r_object_id"));
					activityTemplateNames.addElement(c.getString("object_name"));
					specialApps.addElement(c.getString("a_special_app"));
				}
				c.close();
			}
		}
		catch (DfException ex)
		{
			throw new EditorException(ex.getMessage());
		}
	}

	/**
	 * Despite its name, qualification is a complete DQL statement passed to setDQL; it must select
	 * r_object_id and object_name.
	 */
	public void queryProcessTemplates(String qualification, Vector names, Vector ids) throws EditorException
	{
		if (qualification == null || qualification.length() == 0)
		{
			return;
		}
		if (names == null)
		{
			return;
		}
		if (ids == null)
		{
			return;
		}

		IDfSession session = SessionConfigMgrDesktop.getSession();
		if (session == null)
		{
			return;
		}

		IDfQuery q = DfcUtil.getQuery();
		q.setDQL(qualification);

		IDfCollection c;
		try
		{
			c = q.execute(session, IDfQuery.DF_READ_QUERY);
			if (c != null)
			{
				while (c.next())
				{
					ids.addElement(c.getString("r_object_id"));
					names.addElement(c.getString("object_name"));
				}
				c.close();
			}
		}
		catch (DfException ex)
		{
			throw new EditorException(ex.getMessage());
		}
	}

	public Vector queryCabinets() throws EditorException
	{
		IDfSession session = SessionConfigMgrDesktop.getSession();
		if (session == null)
		{
			return null;
		}

		Vector cabinetVector = null;
		// Public cabinets are listed for everyone, and private ones only when owned by the current
		// user; is_private is selected but only object_name is collected.
		String dql = "select object_name, is_private from dm_cabinet where " + "(is_private=FALSE or owner_name=USER)";
		cabinetVector = new Vector();

		IDfQuery q = DfcUtil.getQuery();
		q.setDQL(dql);

		IDfCollection c;
		try
		{
			c = q.execute(session, IDfQuery.DF_READ_QUERY);
			if (c != null)
			{
				while (c.next())
				{
					cabinetVector.addElement(c.getString("object_name"));
				}
				c.close();
			}
		}
		catch (DfException ex)
		{
			throw new EditorException(ex.getMessage());
		}

		return cabinetVector;
	}

	public Vector queryFoldersInFolder(String folderPath) throws EditorException
	{
		IDfSession session = SessionConfigMgrDesktop.getSession();
		if (folderPath == null || folderPath.length() == 0)
		{
			return null;
		}
		if (session == null)
		{
			return null;
		}

		Vector folderVector = null;

		// The escaped path fills the %1 placeholder, e.g. /Temp gives FOLDER('/Temp'); without
		// DESCEND, FOLDER matches only the direct children of that folder.
		String dql = EditorUtil.substStringParams("select object_name from dm_folder where FOLDER('%1')" + " order by 1",
				DfUtil.escapeQuotedString(folderPath), null, null);
		
		// An empty vector, not null, comes back when the folder has no subfolders; null means a
		// missing path or session.
		folderVector = new Vector();

		IDfQuery q = DfcUtil.getQuery();
		q.setDQL(dql);

		IDfCollection c;
		try
		{
			c = q.execute(session, IDfQuery.DF_READ_QUERY);
			if (c != null)
			{
				while (c.next())
				{
					folderVector.addElement(c.getString("object_name"));
				}
				c.close();
			}
		}
		catch (DfException ex)
		{
			throw new EditorException(ex.getMessage());
		}

		return folderVector;
	}

	public void queryProcessesInFolder(String folderPath, Vector names, Vector ids) throws EditorException
	{
		IDfSession session = SessionConfigMgrDesktop.getSession();
		if (folderPath == null || folderPath.length() == 0)
		{
			return;
		}
		if (names == null)
		{
			return;
		}
		if (ids == null)
		{
			return;
		}
		if (session == null)
		{
			return;
		}

		// Same pattern as the folder query, but for dm_process objects; rows come back ordered by
		// object_name, the first selected column.
		String dql = EditorUtil.substStringParams("select object_name,r_object_id from dm_process where FOLDER('%1')" + " order by 1",
				DfUtil.escapeQuotedString(folderPath), null, null);

		IDfQuery q = DfcUtil.getQuery();
		q.setDQL(dql);

		IDfCollection c;
		try
		{
			c = q.execute(session, IDfQuery.DF_READ_QUERY);
			if (c != null)
			{
				while (c.next())
				{
					names.addElement(c.getString("object_name"));
					ids.addElement(c.getString("r_object_id"));
				}
				c.close();
			}
		}
		catch (DfException ex)
		{
			throw new EditorException(ex.getMessage());
		}
	}

	public String getHelpPath()
	{
		// This default survives whenever opening the registry key or reading the value throws,
		// since every exception is caught below.
		String helpPath = WfWin32Help.DEFAULT_HELP_URL;

		try
		{
			IDfRegistry reg = DfcUtil.getClientRegistry().getRegistry();
			reg.openKey(WfWin32Help.HELP_REG_KEY);
			helpPath = reg.getStringValue(WfWin32Help.HELP_REG_VALUE);
		}
		catch (Exception e)
		{
		}

		return helpPath;
	}

	public String getQueryStringFromQueryObject(String queryObjectId)
	{
		IDfSession session = SessionConfigMgrDesktop.getSession();
		// arg check
		if (queryObjectId == null || queryObjectId.length() == 0)
		{
			return null;
		}
		if (session == null)
		{
			return null;
		}

		String queryString = null;
		try
		{
			// The query object's content is decoded with the editor's configured encoding.
			queryString = DocbaseUtilImpl.getDmQueryContent(session, queryObjectId, DfWorkflowEditor
					.getEncoding());
		}
		catch (EditorException ex)
		{
			// On failure the user sees a server error dialog naming the query object id, and null
			// is returned, the same value as for a missing argument.
			DfWorkflowMessageDialog.showServerError(DfWorkflowEditor.s_mainFrame, DfWorkflowEditor
					.getResourceBundle(), "DF_WF_FETCH_TEMPLATES_QUERY_CONTENT_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE", queryObjectId, null, null, new EditorException(ex
							.getMessage()));
			return null;
		}

		return queryString;
	}

	/**
	 * Retrieve the folder path of the object
	 * 
	 * @param folderID Object ID
	 * @return String of a folder path. Or null if exception
	 */
	public String getObjectFolderPath(String folderID)
	{
		IDfSession session = SessionConfigMgrDesktop.getSession();
		if (folderID == null || folderID.length() == 0 || session == null)
		{
			return null;
		}

		String folderPath = null;
		try
		{
			// The id is expected to name a folder; getString on the repeating r_folder_path yields
			// its first value.
			IDfFolder folder = (IDfFolder) session.getObject(DfcUtil.getId(folderID));

			if (folder != null)
			{
				folderPath = folder.getString("r_folder_path");
			}
		}
		catch (DfException ex)
		{
			// empty
		}

		return folderPath;
	}

	/**
	 * Get the allow_change_owner attribute
	 * 
	 * @param objectId of the object
	 * @return Boolean
	 */
	public boolean getObjectAllowChangeOwner(String objectId)
	{
		IDfSession session = SessionConfigMgrDesktop.getSession();
		boolean allowChangeOwner = false;

		try
		{
			// The session is passed on even when null, and any EditorException is reduced to
			// false, so false covers both "not allowed" and "could not check".
			allowChangeOwner = DocbaseUtilImpl.getObjectAllowChangeOwner(session, objectId);
		}
		catch (EditorException ex)
		{
		}

		return allowChangeOwner;
	}

	public boolean hasAttr(String objectId, String attrName) throws EditorException
	{
		// No argument or session check happens here; DocbaseUtilImpl.hasAttr receives the values
		// as given and its EditorException propagates.
		return DocbaseUtilImpl.hasAttr(SessionConfigMgrDesktop.getSession(), objectId, attrName);
	}
}
