package com.seldevia.workflow.docbase.server;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.docbase.common.DfcUtil;
import com.seldevia.workflow.docbase.common.DocbaseUtilImpl;
import com.seldevia.workflow.http.GetValueResponse;
import com.seldevia.workflow.http.IGetValueRequest;
import com.seldevia.workflow.http.IGetValueResponse;
import com.seldevia.workflow.http.IQueryRequest;
import com.seldevia.workflow.http.IQueryResponse;
import com.seldevia.workflow.http.QueryResponse;

import java.util.Vector;

/**
 * Every method checks its own action code and returns null for a null session, a null request, a
 * different action or a missing required argument. Failures still return a response, with success
 * false and an EditorException.
 */
public class DocbaseUtilServer
{
	/**
	 * Action 15; Arg1 is the object ID. An empty or null ID gives null, not a failed response.
	 */
	public static synchronized IGetValueResponse getObjectAllowChangeOwner(
			IDfSession session, IGetValueRequest getValueRequest)
	{
		if (session != null && getValueRequest != null
				&& getValueRequest.getAction() == 15)
		{
			String sObjectID = getValueRequest.getArg1();
			if (sObjectID != null && sObjectID.length() != 0)
			{
				IGetValueResponse response = new GetValueResponse();

				try
				{
					boolean bAllowChangeOwner = DocbaseUtilImpl
						.getObjectAllowChangeOwner(session, sObjectID);
					response.setBooleanValue(bAllowChangeOwner);
					response.setSuccess(true);
				}
				catch (EditorException ee)
				{
					response.setSuccess(false);
					response.setException(ee);
				}
				return response;
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * Action 14; Arg1 must be the ID of a folder object.
	 */
	public static synchronized IGetValueResponse getObjectFolderPath(
			IDfSession session, IGetValueRequest getValueRequest)
	{
		if (session != null && getValueRequest != null
				&& getValueRequest.getAction() == 14)
		{
			String sFolderID = getValueRequest.getArg1();
			if (sFolderID != null && sFolderID.length() != 0)
			{
				IGetValueResponse response = new GetValueResponse();

				try
				{
					// Only DfException is caught, so any other exception thrown here, such as a
					// failed cast, reaches the caller.
					IDfFolder folder = (IDfFolder) session.getObject(DfcUtil.getId(sFolderID));
					// r_folder_path can hold several values; only the one getString returns is
					// sent back.
					response.setStringValue(folder.getString("r_folder_path"));
					response.setSuccess(true);
				}
				catch (DfException e)
				{
					response.setSuccess(false);
					response.setException(new EditorException(e.getMessage()));
				}

				return response;
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * Retrive a list of all cabinets.
	 * 
	 * @return  a new <code>IQueryResponse</code> containing
	 *            <li>Vector of all cabinet object name stored in column1</li>
	 */
	public static synchronized IQueryResponse queryCabinets(
			IDfSession session, IQueryRequest queryRequest)
	{
		// also serves queryFoldersInFolder (action 6) when no folder path is given
		if (session != null && queryRequest != null
				&& (queryRequest.getAction() == 5 || queryRequest.getAction() == 6))
		{
			// Also reached from queryFoldersInFolder with action 6, so the action check must keep
			// both values.
			IQueryResponse response = new QueryResponse();

			IDfQuery query = DfcUtil.getQuery();
			// only public cabinets and the user's own private cabinets
			query.setDQL("select object_name, is_private from dm_cabinet where (is_private=FALSE or owner_name=USER)");

			try
			{
				IDfCollection cabi_collection = query.execute(session,
						IDfQuery.DF_READ_QUERY);
				// If execute returns null, column1 is left unset but success is still true.
				if (cabi_collection != null)
				{
					Vector cabinets = new Vector();
					while (cabi_collection.next())
					{
						cabinets.addElement(cabi_collection
									.getString("object_name"));
					}
					cabi_collection.close();
					response.setColumn1(cabinets);
				}

				response.setSuccess(true);
			}
			catch (DfException e)
			{
				response.setSuccess(false);
				response.setException(new EditorException(e.getMessage()));
			}

			return response;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Retrive a list of subfolders under a given folder.
	 * 
	 * @param queryRequest
	 *            QueryRequest containing queryRequest.getArg1() - (String)Folder
	 *            object path
	 *            
	 * @return  a new <code>IQueryResponse</code> containing 
	 *            <li> Vector of all subfolder object name stored in column1 </li>
	 */
	public static synchronized IQueryResponse queryFoldersInFolder(
			IDfSession session, IQueryRequest queryRequest)
	{
		if (session != null && queryRequest != null
				&& queryRequest.getAction() == 6)
		{
			String sFolderPath = queryRequest.getArg1();
			// An empty path means the top level, so the cabinets are returned instead of
			// subfolders.
			if (sFolderPath == null || sFolderPath.length() == 0)
			{
				return queryCabinets(session, queryRequest);
			}

			IQueryResponse response = new QueryResponse();
			// The path is escaped before it goes inside the '%1' literal, so a quote in the path
			// cannot end the string. FOLDER without DESCEND matches direct children only.
			String dqlStr = EditorUtil.substStringParams(
					"select object_name from dm_folder where FOLDER('%1')"
					+ " order by 1", DfUtil.escapeQuotedString(sFolderPath),
					null, null);
			IDfQuery query = DfcUtil.getQuery();
			query.setDQL(dqlStr);
			try
			{
				IDfCollection collection = query.execute(session,
						IDfQuery.DF_READ_QUERY);
				if (collection != null)
				{
				    Vector attVect = new Vector();
				    while (collection.next())
				    {
				        attVect.addElement(collection
				                .getString("object_name"));
				    }
				    collection.close();
					response.setColumn1(attVect);
				}
				response.setSuccess(true);
			}
			catch (DfException e)
			{
				response.setSuccess(false);
				response.setException(new EditorException(e.getMessage()));
			}

			return response;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Retrive a list of dm_processs that under the given folder.
	 * 
	 * @param queryRequest
	 *            QueryRequest containing queryRequest.getArg1() as the folder object path
	 *            
	 * @return  a new <code>IQueryResponse</code> containing
	 *            <li>Vector of object_id in column1</li>
	 *            <li>Vector of object name in column2</li>
	 */
	public static synchronized IQueryResponse queryProcesses(
			IDfSession session, IQueryRequest queryRequest)
	{
		if (session != null && queryRequest != null
				&& queryRequest.getAction() == 8)
		{
			String sFolderPath = queryRequest.getArg1();
			if (sFolderPath == null || sFolderPath.length() == 0)
			{
				// Unlike queryFoldersInFolder, an empty path returns null and does not fall back
				// to cabinets.
				return null;
			}

			IQueryResponse response = new QueryResponse();

			String dqlStr = EditorUtil
					.substStringParams(
							"select object_name,r_object_id from dm_process where FOLDER('%1') order by 1",
							DfUtil.escapeQuotedString(sFolderPath), null, null);
			IDfQuery query = DfcUtil.getQuery();
			query.setDQL(dqlStr);
			try
			{
				IDfCollection processCol = query.execute(session, IDfQuery.DF_READ_QUERY);
				if (processCol != null)
				{
					Vector processIDs = new Vector();
					Vector processNames = new Vector();					
					while (processCol.next())
					{
				        // Column1 gets IDs and column2 gets names, the reverse of the select
				        // order; rows are sorted by object_name.
				        processIDs.addElement(processCol.getString("r_object_id"));
						processNames.addElement(processCol.getString("object_name"));
					}
					processCol.close();
					response.setColumn1(processIDs);
					response.setColumn2(processNames);
				}
				response.setSuccess(true);
			}
			catch (DfException e)
			{
				response.setSuccess(false);
				response.setException(new EditorException(e.getMessage()));
			}

			return response;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Query process templates with the given DQL
	 * 
	 * @param queryRequest
	 * 			Query Request containing the DQL string
	 * 
	 * @return  a new <code>IQueryResponse</code> containing
	 *            <li> Vector of process templates' object_id in column1</li>
	 *            <li> Vector of process templates' object_name in column2<br> 
	 */
	public static synchronized IQueryResponse queryProcessTemplates(
			IDfSession session, IQueryRequest queryRequest)
	{
		if (session != null && queryRequest != null
				&& queryRequest.getAction() == 17)
		{
			// Action 17 on a query request. The DQL comes from the request and runs as given; it
			// must select r_object_id and object_name or getString fails.
			String dql = queryRequest.getArg1();
			if (dql == null || dql.length() == 0)
			{
				return null;
			}

			IQueryResponse response = new QueryResponse();

			IDfQuery query = DfcUtil.getQuery();
			query.setDQL(dql);

			try
			{
				IDfCollection tpt_collection = query
						.execute(session, IDfQuery.DF_READ_QUERY);
				if (tpt_collection != null)
				{
					Vector processIDs = new Vector();
					Vector processNames = new Vector();

					while (tpt_collection.next())
					{
						processIDs.addElement(tpt_collection
									.getString("r_object_id"));
						processNames.addElement(tpt_collection
									.getString("object_name"));
					}
					tpt_collection.close();
					response.setColumn1(processIDs);
					response.setColumn2(processNames);
				}
				response.setSuccess(true);
			}
			catch (DfException e)
			{
				response.setSuccess(false);
				response.setException(new EditorException(e.getMessage()));
			}

			return response;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Query activity templates with the given query
	 * 
	 * @param queryRequest
	 * 			QueryRequest containing the query string
	 *          e.g. select r_object_id, object_name, a_special_app from ...
	 * 
	 * @return  a new <code>IQueryResponse</code> contains
	 *            <li> Vector of activity templates' object_id in column1</li>
	 *            <li> Vector of activity templates' object_name in column2</li> 
	 *            <li> Vector of activity templates' special attribute in column3</li>
	 */
	public static synchronized IQueryResponse queryActivityTemplates(
			IDfSession session, IQueryRequest queryRequest)
	{
		if (session != null && queryRequest != null
				&& queryRequest.getAction() == 16)
		{
			// Action 16. The request's DQL must select r_object_id, object_name and a_special_app,
			// the three columns read below.
			String dql = queryRequest.getArg1();
			if (dql == null || dql.length() == 0)
			{
				return null;
			}

			IQueryResponse response = new QueryResponse();

			IDfQuery query = DfcUtil.getQuery();
			query.setDQL(dql);

			try
			{
				IDfCollection tpt_collection = query.execute(session,
						IDfQuery.DF_READ_QUERY);
				if (tpt_collection != null)
				{
					Vector atIDs = new Vector();
					Vector atNames = new Vector();
					Vector atSpecialApps = new Vector();
					while (tpt_collection.next())
					{
						atIDs.addElement(tpt_collection
									.getString("r_object_id"));
						atNames.addElement(tpt_collection
									.getString("object_name"));
						atSpecialApps.addElement(tpt_collection
									.getString("a_special_app"));
					}
					tpt_collection.close();
					response.setColumn1(atIDs);
					response.setColumn2(atNames);
					response.setColumn3(atSpecialApps);
				}
				response.setSuccess(true);
			}
			catch (DfException e)
			{
				response.setSuccess(false);
				response.setException(new EditorException(e.getMessage()));
			}

			return response;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Query the list of existing workflow methods
	 * 
	 * @param queryRequest 
	 * 			QueryRequest
	 * 
	 * @return a new <code>IQueryResponse</code> containing
	 *            <li> Vector of workflow methods' object_id in column1</li>
	 *            <li> Vector of workflow methods' object_name in column2</li> 
	 */
	public static synchronized IQueryResponse queryWorkflowMethods(
			IDfSession session, IQueryRequest queryRequest)
	{
		if (session != null && queryRequest != null
				&& queryRequest.getAction() == 2)
		{
			IQueryResponse response = new QueryResponse();

			// Fixed query: only dm_method objects whose a_special_app is 'Workflow', sorted by
			// name.
			String dql = "select r_object_id, object_name from dm_method where a_special_app = 'Workflow' ORDER BY object_name";
			IDfQuery query = DfcUtil.getQuery();			
			query.setDQL(dql);

			try
			{
				IDfCollection colMethods = query.execute(session, IDfQuery.DF_READ_QUERY);
				if (colMethods != null)
				{
					Vector methodIDs = new Vector();
					Vector methodNames = new Vector();
					while (colMethods.next())
					{
						methodIDs.addElement(colMethods
									.getString("r_object_id"));
						methodNames.addElement(colMethods
									.getString("object_name"));
					}
					colMethods.close();
					response.setColumn1(methodIDs);
					response.setColumn2(methodNames);
				}
				response.setSuccess(true);
			}
			catch (DfException e)
			{
				response.setSuccess(false);
				response.setException(new EditorException(e.getMessage()));
			}

			return response;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Get query content for the given dm_query ID
	 * 
	 * @param getValueRequest
	 * 			get value request containing the object ID in Arg1
	 * 
	 * @return  a new <code>IGetValueResponse</code> containing
	 *              <li>the string query content</li>
	 */
	public static synchronized IGetValueResponse getDmQueryContent(
			IDfSession session, IGetValueRequest getValueRequest)
	{
		if (session != null && getValueRequest != null
				&& getValueRequest.getAction() == 11)
		{
			String sQueryID = getValueRequest.getArg1();
			if (sQueryID == null || sQueryID.length() == 0)
			{
				return null;
			}

			IGetValueResponse response = new GetValueResponse();
					try
					{
				// The content is decoded with the JVM's file.encoding system property, so results
				// can differ between hosts with different default encodings.
				response.setStringValue(DocbaseUtilImpl.getDmQueryContent(
						session, sQueryID, System.getProperty("file.encoding")));
						response.setSuccess(true);
					}
					catch (EditorException ee)
					{
						response.setSuccess(false);
						response.setException(ee);
					}
					
			return response;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Query whether the given object has the given attribute
	 * 
	 * @param getValueRequest
	 * 			GetValueRequest with the object ID in Arg1 and the
	 * 			attribute name in Arg2
	 * 
	 * @return  a new <code>IGetValueResponse</code> containing
	 *             <li> the boolean result</li>
	 */
	public static synchronized IGetValueResponse hasAttr(
			IDfSession session, IGetValueRequest getValueRequest)
	{
		if (session != null && getValueRequest != null
				&& getValueRequest.getAction() == 17)
		{
			// Neither argument is checked for null or empty here; both are passed on as they are.
			String sObjectID = getValueRequest.getArg1();
			String attrName = getValueRequest.getArg2();

			IGetValueResponse response = new GetValueResponse();
			try
			{
				boolean bHasAttr = DocbaseUtilImpl.hasAttr(session, sObjectID, attrName);
				response.setBooleanValue(bHasAttr);
				response.setSuccess(true);
			}
			catch (EditorException ee)
			{
				response.setSuccess(false);
				response.setException(ee);
			}

			return response;
		}
		else
		{
			return null;
		}
	}
}
